/*
 * Stand-in for the Umeng feedback SDK's feedback screen (no registry serves the SDK): a text
 * field and a send button; the text goes to the server stand-in (com.umeng.common.UmengServer),
 * which keeps it.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.common.UmengServer;

import java.io.IOException;

/**
 * The feedback screen that UMFeedbackService.openUmengFeedbackSDK opens. An empty text is not
 * sent; once the server has the text the screen closes.
 */
public class SendFeedbackActivity extends Activity {

    private static final String LOG_TAG = SendFeedbackActivity.class.getSimpleName();

    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Feedback");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mContentEditText = new EditText(this);
        mContentEditText.setHint("Tell us what you think");
        layout.addView(mContentEditText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button sendButton = new Button(this);
        sendButton.setText("Send");
        sendButton.setOnClickListener(v -> send());
        layout.addView(sendButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(layout);
    }

    private void send() {
        final String content = mContentEditText.getText().toString();
        if (content.trim().length() == 0) {
            return;
        }
        new Thread(() -> {
            boolean sent = false;
            try {
                UmengServer.request("/app/feedback/", "package", getPackageName(), "content", content);
                sent = true;
            } catch (IOException e) {
                Log.w(LOG_TAG, "feedback not sent: " + e);
            }
            final boolean done = sent;
            runOnUiThread(() -> {
                Toast.makeText(this, done ? "Thank you for your feedback" : "Sending failed, try again",
                        Toast.LENGTH_SHORT).show();
                if (done) {
                    finish();
                }
            });
        }, LOG_TAG).start();
    }
}
