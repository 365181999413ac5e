/*
 * Shows the shared progress dialog with a localized loading string and starts a Timer that, from
 * its own thread, posts a message to a Handler. The Handler then stops the dialog if it is still
 * running, so a forgotten dialog closes itself. init should run on the main thread, so that the
 * Handler binds to the main Looper, and it stores the application context that the timeout path
 * uses.
 */
package com.talvirex.mobile.socialengine.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a waiting progress dialog that is dismissed automatically after a timeout.
 */
public class WaitingDialogUtil {

	private static RefreshTimerTask mRefreshTask;
	private static RefreshHandler mHandler;
	private static Context mAppContext;

	/**
	 * Used as both the first delay and the repeat period of the Timer; multiplied by 1000, so 60
	 * becomes 60000 ms.
	 */
	private static final int DIALOG_TIMEOUT_CHECKER_PERIOD = 60;// seconds
	private static Timer mRefreshTimer;
	private static final int MESSAGE_DIALOG_TIMEOUT_CHECKER = 0;;

	public static void init(Context context) {

		// The stored static context is the application-wide one, not the Activity that was passed
		// in.
		if (context instanceof Activity) {
			context = context.getApplicationContext();
		}

		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		mAppContext = context;
		mHandler = new RefreshHandler();
	}

	public static void startWaitingDialog(Context context) {
		try {
			ProgressDialogBox alertDialog = ProgressDialogBox.getProgressDialogBox(context);
			String msg = context.getString(ResourceUtil.getResource("R.string.se_loading"));

			if (alertDialog != null) {
				alertDialog.start(msg);
			}
			// Covers callers that never ran init, so the timer task always has a handler to post
			// to.
			if (mHandler == null) {
				mHandler = new RefreshHandler();
			}
			// Any earlier Timer is cancelled before a new one is made, and only the latest
			// is kept for stopTimerTask.
			stopTimerTask();
			mRefreshTask = new RefreshTimerTask();
			mRefreshTimer = new Timer();
			mRefreshTimer.schedule(mRefreshTask, DIALOG_TIMEOUT_CHECKER_PERIOD * 1000, DIALOG_TIMEOUT_CHECKER_PERIOD * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopWaitingDialog(Context context) {
		ProgressDialogBox alertDialog = ProgressDialogBox.getProgressDialogBox(context);
		if (alertDialog != null) {
			alertDialog.stop();
			stopTimerTask();
		}
	}

	/**
	 * Cancelling the Timer stops any further runs, and nulling it makes a second call do nothing.
	 */
	private static void stopTimerTask() {
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTask.cancel();
			mRefreshTimer = null;
		}
	}

	static class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_DIALOG_TIMEOUT_CHECKER:
				if (ProgressDialogBox.isProgressDialogRunning()) {
					// Stops the dialog through the stored application context;
					// getProgressDialogBox records that context as the shared one before stop
					// clears it.
					stopWaitingDialog(mAppContext);

				}
				break;
			}
		}

	}

	static class RefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message; the dialog itself is touched
			// in handleMessage on the Handler's thread.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MESSAGE_DIALOG_TIMEOUT_CHECKER);
			}
		}
	}

}
