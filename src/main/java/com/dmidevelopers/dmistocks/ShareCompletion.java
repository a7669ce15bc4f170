/*
 * Runs on the UI thread after a share is copied. It starts MainActivity only when copied is above
 * zero, and it always finishes the share screen.
 */
package com.dmidevelopers.dmistocks;

import android.app.Activity;
import android.content.Intent;

/* The share screen's continuation on the UI thread: opens the main screen when files were copied. */
public final class ShareCompletion implements Runnable {
	public final int copied;
	public final Object activity;
	public final int variant;

	public ShareCompletion(final int copied, final Object activity, final int variant) {
		this.copied = copied;
		this.activity = activity;
		this.variant = variant;
	}

	@Override
	public void run() {
		// The activity field must hold an Activity or the cast throws.
		final Activity activity = (Activity)this.activity;
		if (this.copied > 0) {
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
		activity.finish();
	}
}
