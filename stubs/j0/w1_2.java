// Stand-in for the camera library's surface request (the camera device is not rebuilt): keeps what it was given.
package j0;

import android.util.Size;
import android.view.Surface;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class w1_2 {
	public final Size b;
	public final boolean d;
	public Surface surface;
	public Consumer<Object> onDone;

	public w1_2(final Size b, final boolean d) {
		this.b = b;
		this.d = d;
	}

	/**
	 * Ignores the executor and never calls onDone, unlike CameraX, which runs it once the surface
	 * is released.
	 */
	public void a(final Surface surface, final Executor executor, final Consumer<Object> onDone) {
		this.surface = surface;
		this.onDone = onDone;
	}
}
