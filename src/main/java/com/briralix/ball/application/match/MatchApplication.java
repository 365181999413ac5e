/*
 * Wraps the match server calls and the local state they feed. Each call builds a request, passes
 * it an HttpResponse wrapping a collector, and on success copies the collector's data into the
 * match or group databases, the stored sync time, or an in-memory map. retriveMatchList pages a
 * team's match list, either from the last sync time or from an offset. getMatchFromServer stores
 * one match and its applying groups. The team-side view of a match lives in mGroupMatches:
 * retriveMatchByMatchId fills it, and the other methods that read it return null or false, or do
 * nothing, until it has been filled for that match and login.
 */
package com.briralix.ball.application.match;

import android.content.Context;
import android.util.Log;

import com.briralix.ball.R;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.MatchDatabaseHelper;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.Match;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.MatchInfoCollector;
import com.briralix.ball.http.collector.MatchListInfoCollector;
import com.briralix.ball.http.collector.SpecialMatchInfoCollector;
import com.briralix.ball.http.request.MatchInfoListRequest;
import com.briralix.ball.http.request.MatchInfoRequest;
import com.briralix.ball.http.request.SpeicalMatchInfoRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchApplication {
    private final static String LOG_TAG = MatchApplication.class.getSimpleName();
    /**
     * Created lazily by getInstance, and the constructor is private, so every caller shares one
     * instance and therefore one mGroupMatches map.
     */
    private static MatchApplication mInstance = null;

    private MatchApplication() {
    }

    public static MatchApplication getInstance() {
        if (mInstance == null) {
            mInstance = new MatchApplication();
        }
        return mInstance;
    }

    /**
     * A negative offset asks for changes since the stored sync time; any other offset asks for a
     * page from that offset. Both send a page size of 10.
     */
    public HttpResponse retriveMatchList(int loginId, int groupId, Context context, long offset, boolean isRefresh) {
        final boolean isLastSyncRequest = (offset < 0);

        HttpRequest request = null;
        if (isLastSyncRequest) {
            // The stored time is keyed by login, group and this key name, so each team of each
            // login keeps its own sync point.
            long lastSyncTime = DataUtils.getLastSyncTime(context, loginId, groupId, "match_list_request_lastSyncTime");
            request = new MatchInfoListRequest(lastSyncTime, 10, groupId);
        } else {
            request = new MatchInfoListRequest(10, groupId, offset);
        }
        MatchListInfoCollector collector = new MatchListInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isSuccess()) {
            // The new sync time is saved only after a successful call, so a failed call is
            // repeated from the same time.
            if (isLastSyncRequest) {
                long time = collector.getLast_sync_time();
                Log.v(LOG_TAG, "collector.getLastSyncTime(): " + time);
                DataUtils.setLastSyncTime(context, loginId, groupId, "match_list_request_lastSyncTime", time);
            }
            if (isRefresh) {
                collector.getMatchInfoList();
                // Only a refresh starting at offset 0 drops the login's stored matches; for
                // example offset -1 with isRefresh set keeps them, and so does offset 20.
                if (offset == 0) {
                    MatchDatabaseHelper.getInstance(context).delete(loginId);
                }
            }
        }
        return response;
    }

    public HttpResponse getMatchFromServer(Context context, int matchId, int challengeId, int loginGroupId, int loginId) {
        HttpRequest request = new MatchInfoRequest(matchId, challengeId);
        MatchInfoCollector collector = new MatchInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (response.isSuccess()) {
            // The match is built with the login's group and id before it is stored.
            Match match = collector.toMatch(loginGroupId, loginId);
            MatchDatabaseHelper.getInstance(context).insertWithCheck(match);

            // Every group the collector returns is written with insertWithCheck, whether or not a
            // local copy was found.
            List<Group> list = collector.toApplyGroupList(loginId);
            if (list != null && list.size() > 0) {
                for (Group group : list) {
                    Group g = GroupDatabaseHelper.getInstatnce(context).getGroupInfoByGroupId(group.getGroupId(), loginId);
                    if (g != null) {
                        g.setName(group.getName());
                        group.setHeaderImageUrl(group.getHeaderImageUrl());
                        group.setHeaderImage(MD5Utils.genMD5String(group.getHeaderImageUrl()));
                        group.setTotalMembers(group.getTotalMembers());
                        group.setMatchTimes(group.getMatchTimes());
                    }
                    GroupDatabaseHelper.getInstatnce(context).insertWithCheck(group);
                }
            }
            // the older match page's view of this match is fetched again, so it shows the change
            if (getMatchByMatchId(context, matchId, loginId) != null) {
                // The result of this refetch is not checked; the caller still gets the response of
                // the first request.
                retriveMatchByMatchId(context, matchId, loginId);
            }
        }
        return response;
    }
  
    /**
     * Status 2 with a start time gives "waiting for score" once more than an hour has passed since
     * the start, otherwise "date success". Status 6 gives the score from groupId's side: with A
     * scoring 3 and B scoring 1, A sees "3 : 1" and any other groupId sees "1 : 3". A null match,
     * a null start time or any other status keeps the unknown-status text.
     */
    public String getDisplayedStatus(Context context, Match match, int groupId){
        String status = context.getResources().getString(R.string.match_info_match_status_match_unknown_status);
        if(match != null){
            switch(match.getStatus()){
                case 2:
                    if(match.getStartTime()!=null){
                        // A start in the future makes this negative, so it shows "date success"; a
                        // start 90 minutes ago gives 5400000, which is over the limit.
                        long during = (new DateTime().getTime() - match.getStartTime().getTime());
                        // more than one hour after the start the score is awaited
                        if(during > 3600000L){
                            status = context.getString(R.string.match_text_status_waiting_for_input_score);
                        }else{
                            status = context.getString(R.string.match_text_status_date_success);
                        }
                    }
                    break;
                case 6:
                    if(groupId == match.getGroupAId()){
                        status = match.getGroupAscore()+" : "+match.getGroupBscore();
                    }else{
                        status = match.getGroupBscore()+" : "+match.getGroupAscore();
                    }
                    break;
                default:
                    break;
            }
        }

        return status;
    }

    // ---------------------------------------------------------------- the older match page
    // (MatchInfoActivity) shows a match from one team's side: its scores, result and status.

    /** Matches as one team sees them, by "matchId:loginId", as last fetched or changed. */
    private final Map<String, Match> mGroupMatches = new HashMap<String, Match>();

    /**
     * Fetches one match as the login user's team sees it and keeps it for getMatchByMatchId. The
     * response is returned even on failure, so callers must check isSuccess themselves.
     */
    public HttpResponse retriveMatchByMatchId(Context context, int matchId, int loginId) {
        SpecialMatchInfoCollector collector = new SpecialMatchInfoCollector();
        HttpResponse response = new HttpResponse(collector);
        new SpeicalMatchInfoRequest(matchId).doRequest(response, true);
        if (response.isSuccess() && collector.getSpecialMatchCollector() != null) {
            // Puts and gets both lock the map, so callers on different threads never see it
            // half-updated.
            synchronized (mGroupMatches) {
                // The key for match 12 and login 5 is "12:5". A later fetch replaces the entry and
                // drops any status, score or result set through the update methods.
                mGroupMatches.put(matchId + ":" + loginId, collector.getSpecialMatchCollector().toMatch(loginId));
            }
        }
        return response;
    }

    /**
     * The match last fetched by retriveMatchByMatchId for this login, with the changes made since;
     * null before it is fetched.
     */
    public Match getMatchByMatchId(Context context, int matchId, int loginId) {
        synchronized (mGroupMatches) {
            return mGroupMatches.get(matchId + ":" + loginId);
        }
    }

    /**
     * A team's leader may enter the score once the match has started.
     */
    public boolean isMatchReady(Context context, int matchId, int groupId, int loginId, boolean isLeader) {
        Match match = getMatchByMatchId(context, matchId, loginId);
        // Both ends are inclusive: a start time equal to now already counts as ready. A null
        // cached match or a different team gives false.
        return isLeader && match != null && match.getGroupId() == groupId && match.getStartTime() != null
                && match.getStartTime().getTime() <= DateTime.now().getTime();
    }

    /**
     * Keeps the status and the scores the team's side now has, once the server has taken them.
     */
    public void updateMatchGroupStatusScoreByMatchId(Context context, int matchId, int loginId, int groupId,
            int status, int score, int oppScore) {
        Match match = getMatchByMatchId(context, matchId, loginId);
        // The group check means a team other than the cached side changes nothing.
        if (match != null && match.getGroupId() == groupId) {
            // The same status value goes into both the match status and the team's own match
            // status.
            match.setStatus(status);
            match.setMatchGroupStatus(status);
            match.setScore(score);
            match.setOppGroupScore(oppScore);
        }
    }

    /**
     * Keeps the team's result as the page reads it (1 won, 2 lost, 3 drawn).
     */
    public void updateMatchGroupResultByMatchId(Context context, int matchId, int loginId, int groupId,
            int result) {
        Match match = getMatchByMatchId(context, matchId, loginId);
        if (match != null && match.getGroupId() == groupId) {
            match.setResult(result);
        }
    }
}
