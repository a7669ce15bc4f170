package f0;

import android.app.Activity;
import android.content.Intent;

import com.dmidevelopers.dmistocks.MainActivity;

/* The share screen's continuation on the UI thread: opens the main screen when files were copied. */
public final class c_2 implements Runnable {
	public final int a;
	public final Object b;
	public final int c;

	public c_2(final int a, final Object b, final int c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public void run() {
		final Activity activity = (Activity)this.b;
		if (this.a > 0) {
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
		activity.finish();
	}
}
