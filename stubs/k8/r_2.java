// Stand-in for a component library's deferred value (outside code): b starts as the marker d.
package k8;

public class r_2 {
	public static final Object d = new Object();
	public Object a;
	public Object b = d;
}
