/*
 * Builds the about screen with a title bar, the app version and tappable contact and agreement
 * entries. The activity is the single click listener for the tel, email and two layout rows, and
 * onClick tells them apart by view id. The agreement text gets its own clickable span, which opens
 * WebViewActivity with a URL and a title passed as string extras. setContentView has to run before
 * initView, because every findViewById there reads from that layout.
 */
package com.briralix.ball.application.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;

public class AboutUsActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private TextView mTextViewVersion;
    private LinearLayout mLinearLayoutSina;
    private LinearLayout mLinearLayoutWeiChat;
    private TextView mTextViewProtocal;
    private TextView mTextViewContactEmail;
    private TextView mTextViewContactTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the layout first is required: findViewById returns null until the layout is
        // set, and the setText calls in initView would then throw.
        setContentView(R.layout.activity_setting_about_us);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.setting_about_us));
        initView();
    }

    private void initView() {
        mTextViewVersion = (TextView) findViewById(R.id.setting_about_us_version);
        mTextViewProtocal = (TextView) findViewById(R.id.setting_about_us_text_view_protocal);
        mLinearLayoutSina = (LinearLayout) findViewById(R.id.setting_about_us_linear_layout_sina);
        mLinearLayoutWeiChat = (LinearLayout) findViewById(R.id.setting_about_us_linear_layout_weixin);
        // The value from FindBallApp.getAppVersion fills the placeholder in the version format
        // string.
        mTextViewVersion.setText(getString(R.string.setting_about_us_version, FindBallApp.getAppVersion()));
        mTextViewContactEmail = (TextView) findViewById(R.id.setting_about_us_textview_contact_email);
        mTextViewContactTel = (TextView) findViewById(R.id.setting_about_us_textview_contact_tel);
        // All four views share the one onClick below, which tells them apart by view id.
        mTextViewContactEmail.setOnClickListener(this);
        mTextViewContactTel.setOnClickListener(this);
        mLinearLayoutSina.setOnClickListener(this);
        mLinearLayoutWeiChat.setOnClickListener(this);

        String protocalString = getResources()
                .getString(R.string.setting_about_us_protocal);
        SpannableString spannableString = new SpannableString(protocalString);
        // The span runs from 0 to the string's length, so a tap anywhere in the agreement text
        // fires it. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                // The extras are keyed by fully qualified string names, so WebViewActivity must
                // read exactly these keys.
                intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.EXTRA_URL",
                        "http://www.appmaker.example/useragreement.html");
                intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.title",
                        getResources().getString(R.string.setting_protocol));
                startActivity(intent);
            }
        }, 0, protocalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A second span over the same 0 to length range recolors the text, overriding the default
        // link color.
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.COMMON_FONT_PROTOCAL_COLOR)),
                0, protocalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewProtocal.setText(spannableString);
        // Without LinkMovementMethod the TextView passes no touch events to the ClickableSpan, so
        // taps would do nothing.
        mTextViewProtocal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        // The call goes to super first, then finish closes this screen and returns to the previous
        // activity.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_about_us_textview_contact_tel:
                dial(getResources().getString(R.string.setting_about_us_tel));
                break;
            case R.id.setting_about_us_textview_contact_email:
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri
                        .parse("mailto:" + getResources().getString(R.string.setting_about_us_email)));
                // If no installed app handles mailto, startActivity would throw
                // ActivityNotFoundException, so the intent is resolved first and a toast is shown
                // instead.
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                } else {
                    showToast(getResources().getString(R.string.setting_no_app_execute_this_action));
                }
                break;
            case R.id.setting_about_us_text_view_protocal:
                // This path passes only the URL extra and no title, unlike the span handler above.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("com.briralix.ball.application.setting.activity.WebViewActivity.EXTRA_URL",
                        "http://www.appmaker.example/useragreement.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
