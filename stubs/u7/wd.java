// Stand-in for the Kotlin closeFinally helper (outside code).
package u7;

public final class wd {
	public static void a(final java.io.Closeable closeable, final Throwable failure) {
		try {
			closeable.close();
		}
		catch (final Throwable closeFailure) {
			failure.addSuppressed(closeFailure);
		}
	}
}
