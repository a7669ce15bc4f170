/*
 * Relays a broadcast to MainActivity with its action and extras, starting it from a new thread.
 */
package com.dmidevelopers.dmistocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch.DispatchTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Opens the main screen with the action of a received broadcast, off the main thread. */
public class DmiActionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final PendingResult pendingResult = this.goAsync();
		final Function0<Unit> work = () -> {
			// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
			// context such as a receiver's.
			context.startActivity(new Intent(context, MainActivity.class)
				.setAction(intent.getAction())
				.putExtras(intent)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return Unit.INSTANCE;
		};
		// Case 25 runs the work and finishes the pending result even if startActivity throws.
		new Thread(new DispatchTask(25, work, pendingResult)).start();
	}
}
