/*
 * Keeps one app-wide spinner dialog in static state. getProgressDialogBox hands out a single
 * shared instance and records the caller's context, which the next start uses to build a
 * non-cancelable ProgressDialog. The running flag blocks a second dialog until stop dismisses it
 * and clears both the dialog and the stored context.
 */
package com.talvirex.mobile.socialengine.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogBox {

	private static boolean isProgressDialogRunning = false;

	private static ProgressDialog progressDialog;

	private static Context context;

	private static ProgressDialogBox progressDialogBox;

	private ProgressDialogBox() {

	}

	private void showProgressDialog(String message) {

		// A start while a dialog is showing is ignored, so its message never replaces the one on
		// screen.
		if (!isProgressDialogRunning) {
			isProgressDialogRunning = true;
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Synchronized so that two first calls cannot create two instances; every call overwrites the
	 * stored context, even while a dialog is up.
	 */
	public synchronized static ProgressDialogBox getProgressDialogBox(Context callingActivityContext) {

		if (progressDialogBox == null) {
			progressDialogBox = new ProgressDialogBox();
		}
		context = callingActivityContext;
		return progressDialogBox;
	}

	public void start() {
		showProgressDialog("Loading...");
	}

	public void start(String message) {
		showProgressDialog(message);
	}

	public void stop() {
		isProgressDialogRunning = true;
		isProgressDialogRunning = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		context = null;
	}

	public static boolean isProgressDialogRunning() {
		return isProgressDialogRunning;
	}

}
