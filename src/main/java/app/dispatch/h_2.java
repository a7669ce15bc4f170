package app.dispatch;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.function.Consumer;

/* Releases an input's texture and surface once the request is done with them. */
public final class h_2 implements Consumer<Object> {
	public final i_2 a;
	public final SurfaceTexture b;
	public final Surface c;

	public h_2(final i_2 a, final SurfaceTexture b, final Surface c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public void accept(final Object result) {
		this.b.release();
		this.c.release();
	}
}
