/*
 * Holds what input setup checks first: initialized must be true and glThread must be the running
 * thread, or DispatchTask case 0 throws IllegalStateException.
 */
package app.dispatch;

import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/* The surface processor's renderer: prepared state, GL thread, input textures and output surface. */
public class SurfaceRenderer {
	public final AtomicBoolean initialized = new AtomicBoolean();
	public Thread glThread;
	public int primaryTextureId;
	public int secondaryTextureId;
	public Surface output;

	public void setOutputSurface(final Surface surface) {
		this.output = surface;
	}
}
