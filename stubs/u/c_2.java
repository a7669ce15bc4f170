// Stand-in for the camera library's presence state (outside code).
package u;

public class c_2 {
	public boolean f;
	public final Object b = new Object();
	public Object c;
	public int e;
	public final java.util.List<Object> d = new java.util.ArrayList<>();
}
