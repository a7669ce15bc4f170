// Stand-in for the Flutter engine's channel holder (host, not rebuilt).
package r6;

public class e_2 {
	public Object b;
	public Object c;
	public Object d;
}
