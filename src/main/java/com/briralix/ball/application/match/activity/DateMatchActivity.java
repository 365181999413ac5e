/*
 * Menu screen offering three ways to set up a match: search for teams, enter a team from outside
 * the app, or publish a challenge. Each resume rereads the login user and their group and closes
 * the screen when either is missing. The search path opens CommonSearchActivity with search type
 * 3, an empty keyword and a city id taken from settings, falling back to the user's own city. The
 * outside-team path opens EditMatchActivity with match type 3 and no team id, unlike the opponent
 * list, which uses type 2 and passes the chosen team.
 */
package com.briralix.ball.application.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.challenge.activity.ChallengePublishActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;

public class DateMatchActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private LinearLayout mLinearLayoutFromSearching;
    private LinearLayout mLinearLayoutFromOffTeam;
    private LinearLayout mLinearLayoutFromChallenge;
    private int mLoginId;
    private int mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_date);
        initView();
    }

    private void initView() {
        mLinearLayoutFromSearching = (LinearLayout) findViewById(R.id.date_match_linear_layout_date_from_searching_teams);
        mLinearLayoutFromOffTeam = (LinearLayout) findViewById(R.id.date_match_linear_layout_date_from_off_teams);
        mLinearLayoutFromChallenge = (LinearLayout) findViewById(R.id.date_match_linear_layout_date_from_challenge);
        
        // All three rows share this activity's onClick, which tells them apart by view id.
        mLinearLayoutFromSearching.setOnClickListener(this);
        mLinearLayoutFromOffTeam.setOnClickListener(this);
        mLinearLayoutFromChallenge.setOnClickListener(this);
        initTitleBar(R.drawable.bg_common_title_bar_left_button, getString(R.string.match_date_match));
    }
    
    /**
     * Run on every resume so membership changes made elsewhere are picked up. A user without a
     * membership has no group, and the screen closes. A missing user closes the screen too, as in
     * gotoSearchActivity.
     */
    private void updateData(){
        User user = LoginApplication.getInstance().getLoginUser();
        if(user == null){
            finish();
            return;
        }
        // Kept for the current login; reread on every resume.
        mLoginId = user.getLoginId();
        MemberShip memberShip = user.getMemberShip();
        if(memberShip == null){
            finish();
        }else{
            // The group comes from the user's membership.
            mGroupId = memberShip.getGroupId();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void onClick(View v) {
        // Each row opens a different screen; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.date_match_linear_layout_date_from_searching_teams:
               gotoSearchActivity();
                break;
            case R.id.date_match_linear_layout_date_from_off_teams:
                Intent intent = new Intent(this, EditMatchActivity.class);
                // Type 3 is sent without a partner group id, since the team is entered by hand.
                intent.putExtra("com.briralix.ball.application.match.activity.EditMatchActivity.match.type", 3);
                startActivity(intent);
                break;
            case R.id.date_match_linear_layout_date_from_challenge:
                Intent intentChallenge = new Intent(this,ChallengePublishActivity.class);
                startActivity(intentChallenge);
                break;

            default:
                break;
        }
    }
    
    private void gotoSearchActivity() {
        User user = LoginApplication.getInstance().getLoginUser();
        if(user==null){
            finish();
            return;
        }
        // The city id saved in settings takes priority over the user's profile city.
        String location = SettingDatabaseHelper.getInstatnce(this).getValue(
                "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
                0);
        // An empty setting falls back to the city stored on the user.
        if (StrUtils.isEmpty(location)) {
            location = user.getCity();
        }
        Intent intent = new Intent(this, CommonSearchActivity.class);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 3);
        // An empty keyword makes the search start with no term, limited only by type and city.
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.key.word", "");
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", location);
        startActivity(intent);
    }

    
    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }
}
