// Stand-in for the camera library's camera state (outside code), handed in by its caller.
package h0;

public interface h_2 {
	void b();
}
