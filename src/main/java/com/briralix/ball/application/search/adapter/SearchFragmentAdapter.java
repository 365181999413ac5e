/*
 * Provides the two pages of a search result pager: page 0 lists matching users and page 1 lists
 * matching teams. Both pages are built from the keyword and the result lists given at
 * construction. FragmentPagerAdapter calls getItem to create a page's fragment only when it does
 * not already hold one for that position.
 */
package com.briralix.ball.application.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.application.search.fragment.SearchGroupFragment;
import com.briralix.ball.application.search.fragment.SearchUserFragment;

import java.util.List;

public class SearchFragmentAdapter extends FragmentPagerAdapter {

    /**
     * getCount always returns this, so the pager asks getItem only for positions 0 and 1.
     */
    private final static int NUM_ITEMS = 2;
    private String mKeyword;
    private List<AddFriendUserItem> mUserList;
    private List<AddPartnerTeamItem> mGroupList;

    public SearchFragmentAdapter(FragmentManager fm, String keyWord, List<AddFriendUserItem> userItemList,
            List<AddPartnerTeamItem> teamItemList) {
        super(fm);
        mKeyword = keyWord;
        mUserList = userItemList;
        mGroupList = teamItemList;
    }

    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * Each call builds a new fragment from the keyword and the lists held since construction.
     */
    public Fragment getItem(int position) {

        Fragment ret = SearchUserFragment.newInstance(mUserList, mKeyword);
        switch (position) {
        case 0: // user results page
            ret = SearchUserFragment.newInstance(mUserList, mKeyword);
            break;
        case 1: // team results page
            ret = SearchGroupFragment.newInstance(mGroupList, mKeyword);
            break;
        // Any other position keeps the user page created before the switch.
        default:
            break;
        }
        return ret;
    }

}
