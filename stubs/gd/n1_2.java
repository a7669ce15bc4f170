// Stand-in for the coroutine library's job (outside code), handed in by its caller.
package gd;

public interface n1_2 {
	void d(java.util.concurrent.CancellationException cause);
}
