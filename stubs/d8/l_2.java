// Stand-in for a library's task callback (outside code), handed in by its caller.
package d8;

public interface l_2 {
	void b(Object value);

	void a(Exception error);
}
