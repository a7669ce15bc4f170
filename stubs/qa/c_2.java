// Stand-in for a library's value consumer (outside code), handed in by its caller.
package qa;

public interface c_2 {
	void I(Object value);
}
