/*
 * Gathers the URIs a share carries and passes them to DispatchTask case 28 on a new thread. That
 * task copies supported files into a new inbox batch and then finishes this screen.
 */
package com.dmidevelopers.dmistocks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.dispatch.DispatchTask;

import java.util.ArrayList;
import java.util.List;

/* Receives files shared into the app and copies them into the inbox off the UI thread. */
public class ShareActivity extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = this.getIntent();
		final List<Uri> uris = new ArrayList<>();
		// Only ACTION_SEND_MULTIPLE carries a list; every other action is read as one URI, and an
		// absent extra leaves the list empty.
		if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			final List<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
			if (streams != null) {
				uris.addAll(streams);
			}
		}
		else {
			final Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
			if (stream != null) {
				uris.add(stream);
			}
		}
		new Thread(new DispatchTask(28, this, uris)).start();
	}
}
