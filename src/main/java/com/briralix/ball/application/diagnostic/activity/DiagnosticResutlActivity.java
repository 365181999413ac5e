/*
 * Shows a single diagnostic result as text under a title, both read from intent extras.
 * DiagnosticsActivity starts it through startResultActivity with the list row's label as the
 * content. Both extras are optional: a missing title falls back to a string resource, and the
 * content passes through StrUtils.notNullStr before display.
 */
package com.briralix.ball.application.diagnostic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;

public class DiagnosticResutlActivity extends BaseTitleBarActivity{

    /**
     * Senders must use these exact constants as extra keys; any other key leaves both fields
     * unread.
     */
    public static final String DIAGNOSTIC_RESULT_EXTRA_NAME_TITLE_NAME = "om.briralix.ball.application.diagnostic.activity.DiagnosticResutlActivity.title.name";
    public static final String DIAGNOSTIC_RESULT_EXTRA_NAME_RESULT_CONTENT = "om.briralix.ball.application.diagnostic.activity.DiagnosticResutlActivity.result.content";
    private String mTitleName;
    private String mResultContent;
    private TextView mTextViewResult;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_result);
        mTitleName = getIntent().getStringExtra(DIAGNOSTIC_RESULT_EXTRA_NAME_TITLE_NAME);
        mResultContent = getIntent().getStringExtra(DIAGNOSTIC_RESULT_EXTRA_NAME_RESULT_CONTENT);
        // A title that StrUtils.isEmpty rejects, including an absent extra, is replaced by the
        // default result title resource.
        if (StrUtils.isEmpty(mTitleName)) {
            initTitleBar(getResources().getString(R.string.common_btn_back),
                    getString(R.string.diagnostic_result_title_name), null);
        } else {
            initTitleBar(getResources().getString(R.string.common_btn_back),
                    mTitleName, null);
        }
        mTextViewResult = (TextView)findViewById(R.id.diagnostic_result_text_view);
        mTextViewResult.setText(StrUtils.notNullStr(mResultContent));
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }
}
