// Stand-in for a plugin's intent consumer (outside code), handed in by its caller.
package b9;

public interface i_2 {
	void a(android.content.Intent intent);
}
