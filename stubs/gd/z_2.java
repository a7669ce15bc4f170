// Stand-in for a coroutine library's static call (outside code): keeps its last argument.
package gd;

public final class z_2 {
	public static v_2 last;

	public static void f(final v_2 value) {
		last = value;
	}
}
