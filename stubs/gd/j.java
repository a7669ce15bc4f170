// Stand-in for a coroutine library's continuation (outside code), handed in by its caller.
package gd;

public interface j {
	void C(hd.d_2 value);
}
