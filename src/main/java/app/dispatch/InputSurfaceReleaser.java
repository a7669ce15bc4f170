/*
 * Passed as a request's completion callback. Whatever the result, it releases the SurfaceTexture
 * and then the Surface paired with it, after which the Surface reports itself invalid, as
 * CameraTest checks.
 */
package app.dispatch;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.function.Consumer;

/* Releases an input's texture and surface once the request is done with them. */
public final class InputSurfaceReleaser implements Consumer<Object> {
	public final DualSurfaceProcessor processor;
	public final SurfaceTexture surfaceTexture;
	public final Surface surface;

	public InputSurfaceReleaser(final DualSurfaceProcessor processor, final SurfaceTexture surfaceTexture, final Surface surface) {
		this.processor = processor;
		this.surfaceTexture = surfaceTexture;
		this.surface = surface;
	}

	@Override
	public void accept(final Object result) {
		this.surfaceTexture.release();
		this.surface.release();
	}
}
