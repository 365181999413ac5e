/*
 * Provides a search title bar for Cordova-based screens: a keyword field with a clear button and
 * two clickable side areas, whose events are forwarded to protected hook methods that subclasses
 * override. onCreate requests the custom title window feature, and the bar's views are looked up
 * only when a subclass first calls initTitleBar, which installs the layout and listeners once.
 * Subclasses read and set the keyword and move focus through the protected helpers instead of
 * touching the views.
 */
package com.briralix.ball.application.search.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseCordovaActivity;

public class BaseSearchActivity extends BaseCordovaActivity implements OnClickListener {
    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;
    private ImageView mImageViewCancel;
    private EditText mEditTextInput;
    /**
     * Set after the first initComponents call and used only as a marker, so repeated initTitleBar
     * calls do not install the title layout or attach listeners again.
     */
    private BaseSearchActivity mInstance;

    private void getComponents() {
        if (mInstance == null) {
            initComponents();
            mInstance = this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before any content view is set, which is
        // why it happens here while the layout is applied later in initComponents.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving focus to the left area keeps the keyword field from holding focus on resume. This
        // view is assigned only inside initTitleBar, so a subclass has to call it before onResume
        // runs.
        mLinearLayoutLeft.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initComponents() {
        // Uses the feature requested in onCreate to place the search bar layout in the window
        // title.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_base_search);
        mLinearLayoutLeft = (LinearLayout) findViewById(R.id.base_serach_linearlayout_left);
        mLinearLayoutRight = (LinearLayout) findViewById(R.id.base_serach_linearlayout_right);
        mImageViewCancel = (ImageView) findViewById(R.id.base_serach_imageview_cancel);
        mEditTextInput = (EditText) findViewById(R.id.base_serach_edittext_keyword);

        // The clear button starts hidden, and the watcher below shows it only while the field
        // holds at least one character.
        mImageViewCancel.setVisibility(View.GONE);
        mEditTextInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    mImageViewCancel.setVisibility(View.VISIBLE);
                } else {
                    mImageViewCancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current text, untrimmed, to the subclass hook after every edit,
                // including the edit made by the clear button.
                afterTextChangedListener(s.toString());
            }
        });

        mEditTextInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                performOnFocusChanged(hasFocus);
            }
        });

        mImageViewCancel.setOnClickListener(this);
        mLinearLayoutLeft.setOnClickListener(this);
        mLinearLayoutRight.setOnClickListener(this);
    }

    protected void afterTextChangedListener(String text) {

    }

    /**
     * Override this method to do the event handle when the input focus changes.
     */
    protected void performOnFocusChanged(boolean hasFocus) {
    };

    /**
     * Override this method to do the event handle when click cancel button.
     */
    protected void performCancelButtonClicked() {
    };

    /**
     * Override this method to do the event handle when click left title bar
     * button.
     */
    protected void performTitleBarLeftButtonClick() {
    }

    /**
     * Override this method to do the event handle when click right title bar
     * button.
     */
    protected void performTitleBarRightButtonClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_serach_linearlayout_left:
                performTitleBarLeftButtonClick();
                break;
            case R.id.base_serach_imageview_cancel:
                // Clearing the text fires the watcher, which hides the clear button and reports an
                // empty string to afterTextChangedListener before performCancelButtonClicked runs.
                mEditTextInput.requestFocus();
                mEditTextInput.setText("");
                performCancelButtonClicked();
                break;
            case R.id.base_serach_linearlayout_right:
                performTitleBarRightButtonClick();
                break;
            default:
                break;
        }
    }

    /**
     * Get input text.
     */
    protected String getTitlebarInputText() {
        // The text is trimmed, so input of only spaces comes back as an empty string.
        return mEditTextInput.getText().toString().trim();
    }

    /**
     * Remove focus from the input, or give it back.
     */
    protected void removeEditTextFocus(boolean removeFocus) {
        if (removeFocus) {
            mLinearLayoutLeft.requestFocus();
        } else {
            mEditTextInput.requestFocus();
        }
    }

    /**
     * Set input text.
     */
    protected void updateEditTextText(String text) {
        // A null text is ignored and leaves the field unchanged.
        if (text != null) {
            mEditTextInput.setText(text);
        }
    }

    /**
     * Init title bar.
     * 
     * @param isHideRight
     *            hide right button.
     * @param hint
     *            set hint content.
     */
    protected void initTitleBar(boolean isHideRight, String hint) {
        getComponents();
        // An empty hint keeps whatever hint the layout defines.
        if (!StrUtils.isEmpty(hint)) {
            mEditTextInput.setHint(hint);
        }
        if (isHideRight) {
            mLinearLayoutRight.setVisibility(View.GONE);
        } else {
            mLinearLayoutRight.setVisibility(View.VISIBLE);
        }
    }
}
