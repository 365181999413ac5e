/*
 * Shows the home plaza screen. It inflates fragment_square, sends taps on ten tiles to onClick,
 * shows a shortened city name and loads adverts into a ScrollLayout. The city id comes from the
 * located-city setting when that is non-empty, otherwise from the logged-in user's city. That id
 * is then put into the search intents and the advert request. onFragmentResumed repeats this
 * resolution and refetches adverts when the tab changed or the city differs from the one seen last
 * time. Every intent and settings lookup uses mActivity, which BaseHomeMenuFragment sets in
 * onCreate.
 */
package com.briralix.ball.application.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.application.challenge.activity.ChallengeBoardActivity;
import com.briralix.ball.application.home.AdvertiseListWorker;
import com.briralix.ball.application.home.view.ScrollLayout;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.map.activity.ChooseCityActivity;
import com.briralix.ball.application.match.activity.MatchListActivity;
import com.briralix.ball.application.news.activity.NewsBoardActivity;
import com.briralix.ball.application.search.activity.CommonSearchActivity;
import com.briralix.ball.application.search.activity.SearchHomeActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.QRScanActivity;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Advertise;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.util.DataUtils;

import java.util.List;

public class PlazaFragment extends BaseHomeMenuFragment implements View.OnClickListener {

    private ScrollLayout mScrollLayoutAdvert;

    private LinearLayout mLinearLayoutTopLeft;

    private LinearLayout mLinearLayoutTopSearch;
    
    private LinearLayout mLinearLayoutQRcode;

    private LinearLayout mLinearLayoutRecentMatch;

    private LinearLayout mLinearLayoutChallenge;

    private LinearLayout mLinearLayoutAroundTeam;

    private LinearLayout mLinearLayoutAroundUser;

    private LinearLayout mLinearLayoutNews;

    private LinearLayout mLinearLayoutCompetition;

    private LinearLayout mLinearLayoutStadium;

    private TextView mTextViewCity;

    private User mUser;
    /**
     * The resolved city id. It is null when no city is stored and no user is logged in, and is
     * then passed as null in the search intents.
     */
    private String mCityId;
    
    /**
     * The city id recorded at the last resume with a logged-in user. onFragmentResumed compares
     * against it to skip advert requests when nothing changed.
     */
    private String mPreCity = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the login user once; the shortcuts use it without a null check.
        mUser = LoginApplication.getInstance().getLoginUser();
        if (mUser == null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_square, container, false);

        // Must run before the city label is set below, because mTextViewCity is only assigned
        // here.
        initView(v);

        String cityId = SettingDatabaseHelper.getInstatnce(mActivity).getValue("com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id", 0);
        if (StrUtils.isEmpty(cityId)) {
            mCityId = mUser != null ? mUser.getCity() : null;
        } else {
            mCityId = cityId;
        }
        // A null name leaves the city label with whatever text the layout gives it.
        String cityName = DataUtils.getLivingRegion(mCityId);
        if (cityName != null) {
            // Names longer than three characters keep their first two and gain "...": "ABCDE"
            // becomes "AB..." and "ABCD" becomes "AB...", while "ABC" is shown in full.
            if (cityName.length() > 3) {
                cityName = cityName.substring(0, 2) + "...";
            }
            mTextViewCity.setText(cityName);
        }
        
        // Requested once here as soon as the view exists; later loads come from onFragmentResumed.
        getAdFromServer();

        return v;
    }

    private void initView(View v) {
        mLinearLayoutTopLeft = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_left);

        mLinearLayoutTopSearch = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_search);

        mLinearLayoutRecentMatch = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_recent_match);

        mLinearLayoutChallenge = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_challenge);

        mLinearLayoutAroundTeam = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_around_team);

        mLinearLayoutAroundUser = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_around_user);

        mLinearLayoutNews = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_news);

        mLinearLayoutCompetition = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_competition);

        mLinearLayoutStadium = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_stadium);

        mLinearLayoutQRcode = (LinearLayout) v.findViewById(R.id.fragment_square_linearlayout_qr_code);
        
        mScrollLayoutAdvert = (ScrollLayout) v.findViewById(R.id.fragment_square_scrolllayout_advert);

        mTextViewCity = (TextView) v.findViewById(R.id.fragment_square_textview_city);

        mLinearLayoutTopLeft.setOnClickListener(this);

        mLinearLayoutTopSearch.setOnClickListener(this);

        mLinearLayoutRecentMatch.setOnClickListener(this);

        mLinearLayoutChallenge.setOnClickListener(this);

        mLinearLayoutAroundTeam.setOnClickListener(this);

        mLinearLayoutAroundUser.setOnClickListener(this);

        mLinearLayoutNews.setOnClickListener(this);

        mLinearLayoutCompetition.setOnClickListener(this);

        mLinearLayoutStadium.setOnClickListener(this);

        mLinearLayoutQRcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to exactly one navigation method; any other id is ignored.
        switch (v.getId()) {
        case R.id.fragment_square_linearlayout_left:
            gotoChooseCityPage();
            break;
        case R.id.fragment_square_linearlayout_search:
            gotoSearchPage();
            break;
        case R.id.fragment_square_linearlayout_competition:
            gotoCompetitionPage();
            break;
        case R.id.fragment_square_linearlayout_challenge:
            gotoChallengePage();
            break;
        case R.id.fragment_square_linearlayout_stadium:
            gotoStadiumPage();
            break;
        case R.id.fragment_square_linearlayout_news:
            gotoNewsPage();
            break;
        case R.id.fragment_square_linearlayout_around_user:
            gotoTeamMemberPage();
            break;
        case R.id.fragment_square_linearlayout_around_team:
            gotoTeamPage();
            break;
        case R.id.fragment_square_linearlayout_recent_match:
            gotoTeamMatchListActivity();
            break;
        case R.id.fragment_square_linearlayout_qr_code:
            gotoQrcodePage();
            break;
        default:
            break;
        }
    }

    private void gotoTeamMatchListActivity() {
        // With a membership, its group id goes into the intent for the match list; without one,
        // the same activity starts with no extra.
        MemberShip ms = mUser.getMemberShip();
        if (ms != null) {
            Intent intent = new Intent(mActivity, MatchListActivity.class);
            intent.putExtra("com.briralix.ball.application.match.activity.MatchListActivitiy.group.id", ms.getGroupId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, MatchListActivity.class);
            startActivity(intent);
        }
    }

    private void gotoSearchPage() {
        Intent intent = new Intent(mActivity, SearchHomeActivity.class);
        // Passes the current mCityId, which reflects the last onCreateView or resume.
        intent.putExtra("com.briralix.ball.application.search.activity.SearchHomeActivity.intent.key.city.id", mCityId);
        startActivity(intent);
    }

    private void gotoChooseCityPage() {
        Intent intent = new Intent(mActivity, ChooseCityActivity.class);
        startActivity(intent);
    }

    private void gotoChallengePage() {
        Intent intent = new Intent(mActivity, ChallengeBoardActivity.class);
        startActivity(intent);
    }

    private void gotoNewsPage() {
        Intent intent = new Intent(mActivity, NewsBoardActivity.class);
        startActivity(intent);
    }

    private void gotoTeamMemberPage() {
        Intent intent = new Intent(mActivity, CommonSearchActivity.class);
        // The four CommonSearchActivity launchers differ only in this search type number (2, 3, 4
        // and 1) and all pass the same city id extra.
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 2);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
        startActivity(intent);
    }

    private void gotoTeamPage() {
        Intent intent = new Intent(mActivity, CommonSearchActivity.class);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 3);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
        startActivity(intent);
    }

    private void gotoCompetitionPage() {
        Intent intent = new Intent(mActivity, CommonSearchActivity.class);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 4);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
        startActivity(intent);
    }

    private void gotoStadiumPage() {
        Intent intent = new Intent(mActivity, CommonSearchActivity.class);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.search.type", 1);
        intent.putExtra("com.briralix.ball.application.search.activity.CommonSearchActivity.city.id", mCityId);
        startActivity(intent);
    }
    
    private void gotoQrcodePage() {
        Intent intent = new Intent(mActivity, QRScanActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFragmentResumed(boolean changeTab) {
        // The user is read again on every resume. With no user, the city, label, adverts and
        // mPreCity all stay as they were.
        mUser = LoginApplication.getInstance().getLoginUser();
        if (mUser == null) {
            if (mActivity != null) {
            }
        } else {
            String cityId = SettingDatabaseHelper.getInstatnce(mActivity).getValue("com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id", 0);
            if (StrUtils.isEmpty(cityId)) {
                mCityId = mUser.getCity();
            } else {
                mCityId = cityId;
            }
            String cityName = DataUtils.getLivingRegion(mCityId);
            if (cityName != null) {
                if (cityName.length() > 3) {
                    cityName = cityName.substring(0, 2) + "...";
                }
                mTextViewCity.setText(cityName);
            }
            
            // Example: with the tab unchanged, a city of "A" that matches mPreCity "A" means no
            // fetch, while a new city "B" fetches. A tab change always fetches.
            if (!changeTab) {
                if (!mPreCity.equals(mCityId)) {
                    getAdFromServer();
                }
            } else {
                getAdFromServer();
            }
            // Recorded after the fetch decision, so the next resume compares against this city.
            mPreCity = mCityId;
        }
    }

    @Override
    public void onFragmentPaused(boolean isTabChanged) {

    }

    private void getAdFromServer() {
        // Skips the request when the city has no known name or no user is logged in, so the
        // adverts stay as they were.
        String cityName = DataUtils.getLivingRegion(mCityId);
        if (StrUtils.isEmpty(cityName) || mUser == null) {
            return;
        }
        // The constructor receives every input: context, city id, city name, login id and the
        // callback.
        AdvertiseListWorker work = new AdvertiseListWorker(mActivity, mCityId, cityName, mUser.getLoginId(), new IFeedBack() {
            
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                // On failure the call does nothing, so the adverts already shown stay in place. On
                // success the data is cast to a list of Advertise.
                if (isSucceed) {
                    @SuppressWarnings("unchecked")
                    List<Advertise> list = (List<Advertise>) data;
                    mScrollLayoutAdvert.updateAdvertise(list);
                }
            }
        });
        // Started with an empty argument array, because the constructor already holds everything
        // the worker needs.
        work.execute(new Integer[] {});
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
