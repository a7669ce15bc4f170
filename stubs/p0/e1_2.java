// Stand-in for the camera library's consumer (outside code), handed in by its caller.
package p0;

public interface e1_2 {
	void d(Object value);
}
