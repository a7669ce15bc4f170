// Stand-in for a library's error report (outside code).
package j2;

public final class b_2 {
	public static void f(final String message) {
		throw new IllegalStateException(message);
	}
}
