/*
 * Collects an email address twice, validates it and submits it through
 * BackgroundTaskForgetPassword while a progress dialog is shown. The task's callback does not
 * touch views; it posts a message to handler. The handler dismisses the dialog and then either
 * shows a success toast and closes the screen, or shows the message returned by the request.
 */
package com.briralix.ball.application.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briralix.ball.R;
import com.briralix.ball.application.login.work.BackgroundTaskForgetPassword;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;

public class ForgetPasswordActivity extends BaseTitleBarActivity {
	private EditText mEditTextEmail;
	private EditText mEditTextEmailAgain;
	private Button mButtonSubmit;
	/**
	 * Message codes sent from the task callback to handler.
	 */
	private final int HANDLE_MES_SUCCESS = 1;
	private final int HANDLE_MES_ERROR_NET = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);

		this.initTitleBar(R.drawable.img_back, this.getResources().getString(
				R.string.forget_password_page_textview_forget_passwoed));
		mEditTextEmail = (EditText) this
				.findViewById(R.id.forget_password_activity_edittext_enter_email);
		mEditTextEmailAgain = (EditText) this
				.findViewById(R.id.forget_password_activity_edittext_enter_email_again);
		mButtonSubmit = (Button) this
				.findViewById(R.id.forget_password_activity_button_submit);
		mButtonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, fields match, then email format. The first failure
				// shows a toast and stops, so no request is sent. The second field is only
				// compared with the first, not checked on its own.
				String emailEnter = mEditTextEmail.getText().toString();
				if (StrUtils.isEmpty(emailEnter)) {
					showToast(getResources().getString(R.string.forget_password_page_toast_can_not_null));
					return;
				} 
				if (!emailEnter.equals(mEditTextEmailAgain.getText().toString())) {
					showToast(getResources().getString(R.string.forget_password_page_toast_email_not_match));
					return;
				}
				if (!StrUtils.isEmail(emailEnter)) {
					showToast(getResources().getString(R.string.forget_password_page_toast_email_not_true));
					return;
				}
				// progress dialog appear
				ForgetPasswordActivity.this
						.startProgressDialog(ForgetPasswordActivity.this
								.getResources().getString(
										R.string.binding_page_please_wait),
								false, true);

				// submit the email to the server
				BackgroundTaskForgetPassword backgroundTaskForgetPassword = new BackgroundTaskForgetPassword(
						emailEnter, new IFeedBack() {
							// The outcome is relayed through handler so that all dialog and toast
							// work happens on the thread that created the handler.
							@Override
							public void callBack(boolean isSucceed,
									int status, String msg, Object response) {
								if (isSucceed == true) {
									handler.sendEmptyMessage(HANDLE_MES_SUCCESS);
								}
								else {
									// The error text travels in msg.obj, and handler casts it back
									// to String.
									Message mesg = new Message();
									mesg.obj = msg;
									mesg.what = HANDLE_MES_ERROR_NET;
									handler.sendMessage(mesg);
								}

							}
						});
				backgroundTaskForgetPassword
						.execute(100);
			}
		});

	}

	/**
	 * Created during field initialisation on the activity's thread, so messages are handled there;
	 * every message dismisses the progress dialog before the switch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ForgetPasswordActivity.this.dismissProgressDialog();
			switch (msg.what) {
			case HANDLE_MES_SUCCESS:
				// post the message to the server success
				// showToast it
				showToast(getResources()
						.getString(
								R.string.forget_password_page_toast_send_successful));
				// On success the screen closes after the toast. After an error it stays open, so
				// the user can correct the address and resubmit.
				finish();
				break;
			case HANDLE_MES_ERROR_NET:
				String errorMessage = (String) msg.obj;
				showToast(errorMessage);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void performTitleBarLeftButtonClick() {
		super.performTitleBarLeftButtonClick();
		// The title bar's back button closes the screen without waiting for a pending request.
		finish();
	}

}
