// Stand-in for a library's handle (outside code), handed in by its caller.
package w9;

public interface a_2 {
	void g();
}
