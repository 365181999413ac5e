/*
 * Compound card that inflates a team layout into itself and shows a head image and a team name.
 * Both constructors run initView, which inflates the layout and caches the two child views; the
 * setters look their child up again before writing, while the getters read the cached fields.
 */
package com.briralix.ball.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;

public class CommonTeamCardView extends LinearLayout {

    private CommonHeadImageView mCommonHeadImageView;
    private TextView mTextViewTeamName;

    public CommonTeamCardView(Context context) {
        super(context);
        initView(context);
    }

    public CommonTeamCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_team_card, this);
        mCommonHeadImageView = (CommonHeadImageView) findViewById(R.id.team_card_user_header_image);
        mTextViewTeamName = (TextView) findViewById(R.id.team_card_team_name);
    }

    public void setTeamHeaderImage(String imageUrl) {
        mCommonHeadImageView = (CommonHeadImageView) findViewById(R.id.team_card_user_header_image);
        // decodeFile reads the argument as a local file path, not a network address; it yields
        // null when the file is missing or can't be decoded, and that null is passed on unchanged.
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl);
        mCommonHeadImageView.setHeadImage(bmp);
    }

    public ImageView getTeamHeaderImageView() {
        return mCommonHeadImageView.getHeadImage();
    }

    public void setTeamName(String teamName) {
        mTextViewTeamName = (TextView) findViewById(R.id.team_card_team_name);
        mTextViewTeamName.setText(teamName);
    }

    public String getTeamName() {
        // Returns the displayed text, so it reflects whatever setTeamName last wrote, or the
        // layout's initial text if it was never called.
        return mTextViewTeamName.getText().toString();
    }

}
