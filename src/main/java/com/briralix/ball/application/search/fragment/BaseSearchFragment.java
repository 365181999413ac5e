/*
 * Holds the search filters shared by the search result fragments: a keyword, a city id, a district
 * id, a flag for whether the district id applies, and two integer arguments. onCreate reads the
 * starting values from the fragment's argument Bundle under the FRAGMENT_ARGS_* keys. updateData
 * and onKeywordChanged overwrite them later, and subclasses override both to run their own queries
 * after calling up.
 */
package com.briralix.ball.application.search.fragment;

import android.os.Bundle;

import com.briralix.ball.common.fragment.BaseCordovaFragment;
import com.briralix.ball.lib.log.SysLog;

public class BaseSearchFragment extends BaseCordovaFragment {
    private static final String LOG_TAG = BaseSearchFragment.class.getSimpleName();

    /**
     * Filter state that subclasses read when building requests; the strings stay null when
     * onCreate gets no arguments or a key is absent.
     */
    protected String mKeyword;
    protected String mCityId;
    protected String mDistrictId;
    /**
     * Two integer filters whose meaning each subclass chooses; 0 when absent from the arguments,
     * since Bundle.getInt defaults to 0.
     */
    protected int mArg0;
    protected int mArg1;
    /**
     * Both subclasses filter by mDistrictId when this is true and by mCityId otherwise.
     */
    protected boolean mIsDistrictValid = false;

    /**
     * Bundle keys a caller puts into the fragment's arguments so that onCreate can load the
     * starting filters.
     */
    public static final String FRAGMENT_ARGS_KEYWORD = "com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.keyword";
    public static final String FRAGMENT_ARGS_CITY_ID = "com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.city.id";
    public static final String FRAGMENT_ARGS_DISTRICT_ID = "com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.district.id";

    public static final String FRAGMENT_ARGS_ARG0 = "com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.arg0";
    public static final String FRAGMENT_ARGS_AGR1 = "com.briralix.ball.application.search.fragment.BaseSearchFragment.arg.arg1";
    public static final String FRAGMENT_IS_DISTRICT_VALID = "com.briralix.ball.application.search.fragment.BaseSearchFragment.is.district.valid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its default: null strings, 0 for the ints and false
        // for the flag.
        Bundle args = this.getArguments();
        if (args != null) {
            mKeyword = args.getString(FRAGMENT_ARGS_KEYWORD);
            mCityId = args.getString(FRAGMENT_ARGS_CITY_ID);
            mDistrictId = args.getString(FRAGMENT_ARGS_DISTRICT_ID);
            mArg0 = args.getInt(FRAGMENT_ARGS_ARG0);
            mArg1 = args.getInt(FRAGMENT_ARGS_AGR1);
            mIsDistrictValid = args.getBoolean(FRAGMENT_IS_DISTRICT_VALID);

            SysLog.debug(SysLog.SL_MODULE_SEARCH, LOG_TAG, "onCreate()->mKeyword:" + mKeyword +
                ";mCityId:" + mCityId + ";mDistrictId:" + mDistrictId +
                ";mIsDistrictValid" + mIsDistrictValid + 
                ";mArg0:" + mArg0 + ";mArg1:" + mArg1);
        }
    }

    /**
     * Replaces the whole filter in one call and only logs it here; subclasses call this first and
     * then reload with the new values.
     */
    public void updateData(String keyword, String cityId, String districtId,
        boolean isDistrictValid, int arg0, int arg1) {
        mKeyword = keyword;
        mCityId = cityId;
        mDistrictId = districtId;
        mArg0 = arg0;
        mArg1 = arg1;
        mIsDistrictValid = isDistrictValid;

        SysLog.debug(SysLog.SL_MODULE_SEARCH, LOG_TAG, "updateData()->keyword:" + keyword +
            ";cityId:" + cityId + ";districtId:" + districtId +
            ";isDistrictValid" + isDistrictValid + 
            ";arg0:" + arg0 + ";arg1:" + arg1);
    }

    /**
     * Stores only the keyword and leaves the other filters as they were.
     */
    public void onKeywordChanged(String keyword) {
        mKeyword = keyword;
    }

    /**
     * Tells the caller whether the fragment handled a key press itself; the base answers false, so
     * it never does.
     */
    public boolean onKeyDownEvenConsumed() {
        return false;
    }
}
