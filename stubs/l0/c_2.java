// Stand-in for a library's collection holder (outside code).
package l0;

public class c_2 {
	public java.util.Collection<?> a;
}
