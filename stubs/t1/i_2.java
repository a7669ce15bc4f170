// Stand-in for the concurrent library's completer (outside code), handed in by its caller.
package t1;

public interface i_2 {
	void a(Object value);
}
