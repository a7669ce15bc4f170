// Stand-in for a library's state notifier (outside code), handed in by its caller.
package p3;

public interface w_2 {
	void a();
}
