/*
 * Takes camera input requests and output surfaces through its callbacks and queues each onto the
 * executor as a DispatchTask, so all surface setup runs in the executor's order on its thread.
 * Inputs end up in primaryTexture or secondaryTexture, and outputs in outputSurfaces and the
 * renderer. Arriving frames are consumed directly in onFrameAvailable.
 */
package app.dispatch;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import j0.i1_2;
import j0.w1_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import z0.l_2;

/* Surface processor: input and output surfaces are set up on its executor by DispatchTask cases 0 and 1. */
public final class DualSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener, i1_2 {
	public final SurfaceRenderer renderer;
	public final Executor executor;
	public final Handler handler;
	public int inputSurfaceCount;
	/**
	 * Each output's close listener removes its entry, so the map holds only outputs not yet
	 * closed.
	 */
	public final Map<l_2, Surface> outputSurfaces = new HashMap<>();
	public SurfaceTexture primaryTexture;
	public SurfaceTexture secondaryTexture;

	public DualSurfaceProcessor(final SurfaceRenderer renderer, final Executor executor, final Handler handler) {
		this.renderer = renderer;
		this.executor = executor;
		this.handler = handler;
	}

	@Override
	public void a(final w1_2 request) {
		this.executor.execute(new DispatchTask(0, this, request));
	}

	public void onOutputSurface(final l_2 output) {
		this.executor.execute(new DispatchTask(1, this, output));
	}

	@Override
	public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
		surfaceTexture.updateTexImage();
	}
}
