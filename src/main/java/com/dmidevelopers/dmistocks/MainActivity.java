/*
 * Hosts the main screen; loadShared replies from a new thread with the inbox paths, or with an
 * empty list when they cannot be read.
 */
package com.dmidevelopers.dmistocks;

import android.app.Activity;

import app.dispatch.DispatchTask;

import qb.p_2;

/* The app's main screen. The Flutter engine it hosts is not rebuilt; its side calls loadShared. */
public class MainActivity extends Activity {
	public void loadShared(final p_2 result) {
		new Thread(new DispatchTask(26, this, result)).start();
	}
}
