/*
 * Progress dialog that swaps the standard content for a custom layout with a title and a text
 * line. Both are held in static fields shared by all instances.
 */
package com.briralix.ball.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.briralix.ball.R;

public class CustomerProgressDialog extends ProgressDialog {
    private static String mStrTitle   = "title";
    private static String mStrContent = "content";
    private TextView mTVTitle;
    private TextView mTVContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_progress_dialog);
        mTVTitle = (TextView) findViewById(R.id.customer_progress_dialog_tv_title);
        mTVContent = (TextView) findViewById(R.id.customer_progress_dialog_tv_text);
        mTVTitle.setText(mStrTitle);
        mTVContent.setText(mStrContent);

    }

    /**
     * Outside-touch and back-key cancelling are fixed at construction from the two flags.
     */
    public CustomerProgressDialog(Context context, boolean canceledOnTouchOutside, boolean cancelable) {
        super(context);
        this.setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
    }

    /**
     * Taking a String makes this an overload, not an override, of Dialog.setTitle(CharSequence),
     * so only String arguments bind here. The value is stored for onCreate and pushed to the view
     * at once if the view already exists.
     */
    public void setTitle(String title) {
        mStrTitle = title;
        if (mTVTitle != null) {
            mTVTitle.setText(title);
        }
    }

    /**
     * Stored for onCreate and applied to the view immediately once it exists.
     */
    public void setContent(String content) {
        mStrContent = content;
        if (mTVContent != null) {
            mTVContent.setText(content);
        }
    }

}
