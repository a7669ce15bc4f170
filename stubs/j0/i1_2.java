// Stand-in for the camera library's surface processor (outside code).
package j0;

public interface i1_2 {
	void a(w1_2 request);
}
