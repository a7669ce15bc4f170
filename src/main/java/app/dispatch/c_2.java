package app.dispatch;

import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

/* The surface processor's renderer: prepared state, GL thread, input textures and output surface. */
public class c_2 {
	public final AtomicBoolean a = new AtomicBoolean();
	public Thread c;
	public int n;
	public int o;
	public Surface output;

	public void g(final Surface surface) {
		this.output = surface;
	}
}
