// Stand-in for the renderer's GL checks (outside code): prepared state and GL thread.
package b1;

import java.util.concurrent.atomic.AtomicBoolean;

public final class i_2 {
	public static void d(final AtomicBoolean initialized, final boolean expected) {
		if (initialized.get() != expected) {
			throw new IllegalStateException(expected ? "Renderer is not initialized." : "Renderer is already initialized.");
		}
	}

	public static void c(final Thread glThread) {
		if (Thread.currentThread() != glThread) {
			throw new IllegalStateException("Method call must be made on the GL thread.");
		}
	}
}
