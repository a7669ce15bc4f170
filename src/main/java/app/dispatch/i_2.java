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
public final class i_2 implements SurfaceTexture.OnFrameAvailableListener, i1_2 {
	public final c_2 a;
	public final Executor c;
	public final Handler d;
	public int e;
	public final Map<l_2, Surface> h = new HashMap<>();
	public SurfaceTexture i;
	public SurfaceTexture j;

	public i_2(final c_2 a, final Executor c, final Handler d) {
		this.a = a;
		this.c = c;
		this.d = d;
	}

	@Override
	public void a(final w1_2 request) {
		this.c.execute(new DispatchTask(0, this, request));
	}

	public void b(final l_2 output) {
		this.c.execute(new DispatchTask(1, this, output));
	}

	@Override
	public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
		surfaceTexture.updateTexImage();
	}
}
