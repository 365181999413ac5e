/*
 * Turns search responses from the HTTP collectors into list items and id-to-name maps for the
 * search screens, and exposes the keyword history inherited from BaseApplication. getInstance
 * creates one shared instance lazily. The user conversion reads the logged-in id from
 * LoginApplication to drop the searcher's own entry. The team conversion is told by its caller
 * which group to drop, while getKeywordTeamMap reads that group from the login user's membership.
 * Each converter returns null when the collector is null or its list is null or empty, so callers
 * must handle null apart from an empty list.
 */
package com.briralix.ball.application.search;

import android.content.Context;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.search.model.SearchItemTeam;
import com.briralix.ball.application.search.model.SearchItemUser;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.collector.SearchGroupListCollector;
import com.briralix.ball.http.collector.SearchUserListCollector;
import com.briralix.ball.http.collector.model.MemberShipCollector;
import com.briralix.ball.http.collector.model.SearchGroupCollector;
import com.briralix.ball.http.collector.model.SearchUserCollector;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchApplication extends BaseApplication {

    private static SearchApplication mInstance;

    private SearchApplication() {
    }

    public static SearchApplication getInstance() {
        if (mInstance == null) {
            mInstance = new SearchApplication();
        }
        return mInstance;
    }

    /**
     * Builds one SearchItemUser per search result and skips the entry whose id equals the
     * logged-in user's id, so the result can be an empty list when the only hit is the searcher.
     * Distance is shown as the raw value plus a unit, so a distance of 2.5 becomes "2.5km".
     */
    public List<SearchItemUser> getUserListItemList(SearchUserListCollector collector) {
        Context context = FindBallApp.getContext();
        int loginUserId = LoginApplication.getInstance().getLoginId();

        if (collector != null) {
            List<SearchUserCollector> list = collector.getUser();
            if (list != null && list.size() > 0) {
                List<SearchItemUser> itemList = new ArrayList<SearchItemUser>();
                for (SearchUserCollector element : list) {
                    if (element.getUser_id() == loginUserId) {
                        continue;
                    }
                    SearchItemUser item = new SearchItemUser();
                    item.setDistance(element.getDistance() + "km");

                    // A district with no known region name falls back to the localized unknown
                    // text, so the location set on the item is never null.
                    String location = DataUtils.getLivingRegion(element.getDistrict());
                    if (null == location) {
                        location = context.getResources().getString(R.string.common_text_unknown);
                    }

                    // if the friendship is not 1 and not my own, then it is not my friend
                    if (element.getFrienship() == 1 || element.getUser_id() == loginUserId) {
                        item.setIsFriend(true);
                    } else {
                        item.setIsFriend(false);
                    }

                    item.setLocation(location);
                    item.setName(element.getNick_name());

                    MemberShipCollector memberShip = element.getMember_ship();
                    if (memberShip != null) {
                        // Role 0 and no team name are used when the user has no membership, when
                        // the group id is -999, or when the membership status is anything but 0.
                        // Only a status-0 membership in another group carries its role and group
                        // name over.
                        if (memberShip.getGroup_id() == -999 || memberShip.getStatus() != 0) {
                            item.setRole(0);
                            item.setTeamName(null);
                        } else {
                            item.setRole(memberShip.getRole());
                            item.setTeamName(memberShip.getGroup_name());
                        }
                    } else {
                        item.setRole(0);
                        item.setTeamName(null);
                    }

                    // Both the MD5 string of the head image URL and the URL itself are stored on
                    // the item.
                    item.setUserHeader(MD5Utils.genMD5String(element.getHead_image_url()));
                    item.setUserHeaderUrl(element.getHead_image_url());
                    item.setUserId(element.getUser_id());

                    itemList.add(item);
                }
                return itemList;
            }
        }
        return null;
    }

    /**
     * Builds SearchItemTeam items and leaves out the group whose id equals currentGroupId. For
     * partnership and is_recruiting, only the value 1 counts as true.
     */
    public List<SearchItemTeam> getTeamListItemList(SearchGroupListCollector collector,
            int currentGroupId) {
        if (collector != null) {
            List<SearchGroupCollector> list = collector.getGroup();
            if (list != null && list.size() > 0) {
                List<SearchItemTeam> itemList = new ArrayList<SearchItemTeam>();
                for (SearchGroupCollector element : list) {
                    if (currentGroupId == element.getGroup_id()) {
                        continue;
                    }

                    SearchItemTeam item = new SearchItemTeam();

                    if (element.getPartnership() == 1) {
                        item.setFriendTeam(true);
                    } else {
                        item.setFriendTeam(false);
                    }
                    item.setGroupHeader(MD5Utils.genMD5String(element.getHead_image_url()));
                    item.setGroupHeaderUrl(element.getHead_image_url());
                    item.setGroupId(element.getGroup_id());
                    item.setGroupName(element.getName());
                    item.setIsRecruiting(element.getIs_recruiting() == 1 ? true : false);
                    item.setLocation(element.getSite());
                    item.setMatchsNumber(element.getMatch_times());
                    item.setPlayersNumber(element.getTotal_members());
                    item.setDistrict(element.getDistrict());

                    itemList.add(item);
                }
                return itemList;
            }
        }

        return null;
    }

    public Map<Integer, String> getKeywordTeamMap(SearchGroupListCollector collector) {
        if (collector != null) {
            // With no logged-in user or no membership this stays 0, so only a group with id 0
            // would be left out of the map.
            int currentGroupId = 0;
            User u = LoginApplication.getInstance().getLoginUser();
            if (null != u && null != u.getMemberShip()) {
                currentGroupId = u.getMemberShip().getGroupId();
            }

            List<SearchGroupCollector> list = collector.getGroup();
            if (list != null && list.size() > 0) {
                // Keys are group ids, so if the response repeats an id, the later name replaces
                // the earlier one.
                Map<Integer, String> map = new HashMap<Integer, String>();
                for (SearchGroupCollector g : list) {
                    if (currentGroupId != g.getGroup_id()) {
                        map.put(g.getGroup_id(), g.getName());
                    }
                }
                return map;
            }
        }
        return null;
    }

    /**
     * Unlike the list conversion, this map keeps the logged-in user's own entry, and a repeated id
     * keeps the last nickname seen.
     */
    public Map<Integer, String> getKeywordUserMap(SearchUserListCollector collector) {
        if (collector != null) {
            List<SearchUserCollector> list = collector.getUser();
            if (list != null && list.size() > 0) {
                Map<Integer, String> map = new HashMap<Integer, String>();
                for (SearchUserCollector u : list) {
                    map.put(u.getUser_id(), u.getNick_name());
                }
                return map;
            }
        }
        return null;
    }

    /**
     * These three overrides only delegate to BaseApplication with the same arguments.
     */
    @Override
    public void clearHistorySearchListByKey(String key) {
        super.clearHistorySearchListByKey(key);
    }

    @Override
    public List<String> getHistorySearchListByKey(int maxLength, String key) {
        return super.getHistorySearchListByKey(maxLength, key);
    }

    @Override
    public void addHistorySearchKeywordByKey(String keyWord, String key, int maxLength) {
        super.addHistorySearchKeywordByKey(keyWord, key, maxLength);
    }
}
