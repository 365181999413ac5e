/*
 * Serves the feed screen in three ways: it reads stored feeds with their comments from local
 * databases, holds the latest page received for each feed category and merges those pages into one
 * time-ordered list, and keeps that list as JSON text in the settings table for each login. The
 * paging state lives in this single shared instance. Each setter stores a page and either records
 * the oldest creation time seen or advances the competition page number, and resetAllCondition
 * starts everything over. Callers set pages first, then ask the isNeedReqeust methods whether more
 * remain and getFeedEntityList for the merged items.
 */
package com.briralix.ball.application.feed;

import android.content.Context;

import com.briralix.ball.application.competition.model.CompetitionFeedEntity;
import com.briralix.ball.application.feed.model.FeedEntity;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.FeedDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Feed;
import com.briralix.ball.http.collector.FeedAreaCollector;
import com.briralix.ball.http.collector.FeedBaseCollector;
import com.briralix.ball.http.collector.FeedCompetitionCollector;
import com.briralix.ball.http.collector.FeedGroupAreaCollector;
import com.briralix.ball.http.collector.FeedGroupCollector;
import com.briralix.ball.http.collector.FeedSystemCollector;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedApplication extends BaseApplication {

    private static final String LOG_TAG = FeedApplication.class
            .getSimpleName();

    /**
     * Created on the first getInstance call and shared after that, so all paging state below
     * survives between screens.
     */
    private static FeedApplication mInstance;

    public static FeedApplication getInstance() {
        if (null == mInstance) {
            mInstance = new FeedApplication();
        }
        return mInstance;
    }

    public List<FeedListItem> getFeedFromLocal(Context context,
            int feedTag, int loginId) {
        FeedDatabaseHelper feedDBHelper = FeedDatabaseHelper
                .getInstance(context);
        // Returns null, not an empty list, when nothing is stored for this tag and login.
        List<Feed> feedList = feedDBHelper.getFeedListByFeedTag(feedTag,
                loginId, 20);
        if (null != feedList && !feedList.isEmpty()) {
            List<FeedListItem> feedItemList = new ArrayList<FeedListItem>();
            FeedListItem feedListItem;
            for (Feed feed : feedList) {
                feedListItem = new FeedListItem();
                feedListItem.fromFeed(feed);
                // Comments are looked up once per feed, by that feed's id and the same login.
                CommentDatabaseHelper commentDBHelper = CommentDatabaseHelper
                        .getInstance(context);
                List<Comment> commentList = commentDBHelper.getCommentByFeedId(
                        feed.getFeedId(), loginId);
                // Items without stored comments keep whatever comment list FeedListItem starts
                // with.
                if (null != commentList && commentList.size() > 0) {
                    feedListItem.setCommentList(commentList);
                }
                feedItemList.add(feedListItem);
            }
            return feedItemList;
        }
        return null;
    }

    // ---------------------------------------------------------------- the older aggregated feed
    // (FeedFragment): the latest page of each category is kept here between requests.

    /** Items per request; a full page means older items may follow. */
    private static final int FEED_PAGE_LENGTH = 20;

    /**
     * Settings key under which insertFeed writes the JSON array and getFeedFromLocalDB reads it
     * back, together with the login id.
     */
    private static final String FEED_CACHE_KEY = "com.briralix.ball.application.feed.FeedApplication.feed.cache";

    /**
     * Latest page per category; each stays null until its setter runs or after resetAllCondition,
     * and a null page is never full.
     */
    private List<FeedAreaCollector> mFeedArea;
    private List<FeedGroupCollector> mFeedGroup;
    private List<FeedSystemCollector> mFeedSystem;
    private List<FeedGroupAreaCollector> mFeedGroupArea;
    private List<FeedCompetitionCollector> mFeedCompetition;

    /** Creation time (seconds) of the oldest item received per category; older pages start there. */
    private long mEndAsycTimeFeedArea;
    private long mEndAsycTimeFeedGroup;
    private long mEndAsycTimeFeedSystem;
    private long mEndAsycTimeFeedGroupArea;

    /** The next page of competition activities to request, from 1. */
    private int mFeedCompetitionsPageIndex = 1;

    /** Forgets every category, so the next pages start again from the newest items. */
    public void resetAllCondition() {
        // Clearing the pages makes every isNeedReqeust method return false until new pages are
        // set.
        mFeedArea = null;
        mFeedGroup = null;
        mFeedSystem = null;
        mFeedGroupArea = null;
        mFeedCompetition = null;
        mEndAsycTimeFeedArea = 0;
        mEndAsycTimeFeedGroup = 0;
        mEndAsycTimeFeedSystem = 0;
        mEndAsycTimeFeedGroupArea = 0;
        mFeedCompetitionsPageIndex = 1;
    }

    public void setFeedArea(List<FeedAreaCollector> areas) {
        mFeedArea = areas;
        // A null or empty page leaves the previous end time as it was; otherwise the page's own
        // oldest time replaces it.
        mEndAsycTimeFeedArea = getOldestTime(areas, mEndAsycTimeFeedArea);
    }

    public void setFeedGroup(List<FeedGroupCollector> groups) {
        mFeedGroup = groups;
        mEndAsycTimeFeedGroup = getOldestTime(groups, mEndAsycTimeFeedGroup);
    }

    public void setFeedSystem(List<FeedSystemCollector> systems) {
        mFeedSystem = systems;
        mEndAsycTimeFeedSystem = getOldestTime(systems, mEndAsycTimeFeedSystem);
    }

    public void setFeedGroupArea(List<FeedGroupAreaCollector> groupAreas) {
        mFeedGroupArea = groupAreas;
        mEndAsycTimeFeedGroupArea = getOldestTime(groupAreas, mEndAsycTimeFeedGroupArea);
    }

    public void setFeedCompetition(List<FeedCompetitionCollector> competitions) {
        mFeedCompetition = competitions;
        // Any non-null page, even an empty one, moves the page number on, while null keeps it.
        // Example: starting at 1, two delivered pages make getFeedCompetitionsPageIndex return 3.
        if (competitions != null) {
            mFeedCompetitionsPageIndex++;
        }
    }

    /** A category is asked again only while its last page was full. */
    public boolean isNeedReqeustFeedArea() {
        return isFullPage(mFeedArea);
    }

    public boolean isNeedReqeustFeedGroup() {
        return isFullPage(mFeedGroup);
    }

    public boolean isNeedReqeustFeedSystem() {
        return isFullPage(mFeedSystem);
    }

    public boolean isNeedReqeustFeedGroupArea() {
        return isFullPage(mFeedGroupArea);
    }

    public boolean isNeedRequestFeedCompetition() {
        return isFullPage(mFeedCompetition);
    }

    public long getEndAsycTimeFeedArea() {
        return mEndAsycTimeFeedArea;
    }

    public long getEndAsycTimeFeedGroup() {
        return mEndAsycTimeFeedGroup;
    }

    public long getEndAsycTimeFeedSystem() {
        return mEndAsycTimeFeedSystem;
    }

    public long getEndAsycTimeFeedGroupArea() {
        return mEndAsycTimeFeedGroupArea;
    }

    public int getFeedCompetitionsPageIndex() {
        return mFeedCompetitionsPageIndex;
    }

    private static boolean isFullPage(List<?> list) {
        // Example: a page of 20 items is full, so the category is asked again; 19 items or a null
        // list end it.
        return list != null && list.size() >= FEED_PAGE_LENGTH;
    }

    private static long getOldestTime(List<? extends FeedBaseCollector> list, long current) {
        if (list == null || list.isEmpty()) {
            return current;
        }
        // The result is the page's own minimum and is not compared with current. Example: times
        // 1500, 1200 and 1800 give 1200 whatever current held.
        long oldest = Long.MAX_VALUE;
        for (FeedBaseCollector item : list) {
            oldest = Math.min(oldest, item.getCreated_time());
        }
        return oldest;
    }

    /**
     * The items of the pages last received, all categories together, newest first.
     */
    public List<FeedEntity> getFeedEntityList() {
        // Entities are rebuilt from the stored pages on every call, so the result follows
        // whichever pages were set last.
        List<FeedEntity> list = new ArrayList<FeedEntity>();
        addFeedEntities(list, mFeedArea, FeedEntity.HEAD_TYPE_AREA);
        addFeedEntities(list, mFeedGroup, FeedEntity.HEAD_TYPE_TEAM);
        addFeedEntities(list, mFeedSystem, FeedEntity.HEAD_TYPE_SYSTEM);
        addFeedEntities(list, mFeedGroupArea, FeedEntity.HEAD_TYPE_AREA_GROUP);
        // Competition items are shown with the system head type; collectors whose conversion
        // returns null are dropped.
        if (mFeedCompetition != null) {
            for (FeedCompetitionCollector collector : mFeedCompetition) {
                CompetitionFeedEntity competition = collector.toCompetitionFeedEntity();
                if (competition != null) {
                    FeedEntity entity = new FeedEntity();
                    entity.setHeadType(FeedEntity.HEAD_TYPE_SYSTEM);
                    entity.setItemId(competition.getFeedId());
                    entity.setTitle(competition.getTitle());
                    entity.setContent(competition.getContent());
                    // The competition's own time wins; otherwise the collector's creation time in
                    // seconds is multiplied by 1000 to get milliseconds.
                    entity.setTime(competition.getTime() != null ? competition.getTime()
                            : new DateTime(collector.getCreated_time() * 1000));
                    entity.setHeadImageUrl(competition.getHeadImageUrl());
                    list.add(entity);
                }
            }
        }
        // Comparing rhs with lhs sorts newest first, and because Collections.sort is stable, items
        // with equal times keep the order area, team, system, area group, competition.
        Collections.sort(list, new Comparator<FeedEntity>() {
            @Override
            public int compare(FeedEntity lhs, FeedEntity rhs) {
                return Long.compare(rhs.getTime().getTime(), lhs.getTime().getTime());
            }
        });
        return list;
    }

    /**
     * Each item's content is the JSON text of what it reports (a post, a match, an announcement,
     * a space post); system notices are plain text.
     */
    private static void addFeedEntities(List<FeedEntity> list, List<? extends FeedBaseCollector> items,
            int headType) {
        // A null page adds nothing.
        if (items == null) {
            return;
        }
        for (FeedBaseCollector item : items) {
            FeedEntity entity = new FeedEntity();
            entity.setHeadType(headType);
            // Creation times are in seconds; DateTime is given milliseconds, so 1500 becomes
            // 1500000.
            entity.setTime(new DateTime(item.getCreated_time() * 1000));
            JSONObject content = null;
            try {
                // Content that is not a JSON object is shown as raw text; a NullPointerException
                // from parsing leaves empty content instead.
                content = new JSONObject(item.getContent());
            } catch (JSONException e) {
                entity.setContent(item.getContent());
            } catch (NullPointerException e) {
                entity.setContent("");
            }
            if (content != null) {
                // Only team items pass their own type on, which selects the match, announcement or
                // space case below; other categories pass 0.
                fillFeedEntity(entity, content, headType == FeedEntity.HEAD_TYPE_TEAM ? item.getType() : 0);
            }
            list.add(entity);
        }
    }

    private static void fillFeedEntity(FeedEntity entity, JSONObject content, int groupType) {
        // User fields are read first so that the match case can overwrite the title and head image
        // with team A's name and image.
        JSONObject user = content.optJSONObject("user");
        if (user != null) {
            entity.setTitle(user.optString("nickname"));
            entity.setHeadImageUrl(user.optString("head_image_url"));
            entity.setLinkUserId(user.optInt("user_id"));
        }
        // Every case starts from the content text; announcements also copy it into the subcontent.
        entity.setContent(content.optString("content"));
        switch (groupType) {
            case FeedGroupCollector.GROUP_TYPE_MATCH:
                entity.setItemId(content.optInt("match_id"));
                entity.setContentType(FeedEntity.CONTENT_TYPE_MATCH);
                entity.setShowSubcontent(true);
                entity.setTitle(content.optString("group_a_name"));
                entity.setTeamName(content.optString("group_a_name"));
                entity.setTeamScore(content.optString("group_a_score"));
                entity.setHeadImageUrl(content.optString("group_a_head_image_url"));
                entity.setOppTeamName(content.optString("group_b_name"));
                entity.setOppTeamScore(content.optString("group_b_score"));
                entity.setOppTeamHeaderUrl(content.optString("group_b_head_image_url"));
                entity.setPlace(content.optString("site"));
                break;
            case FeedGroupCollector.GROUP_TYPE_ANNOUNCE:
                entity.setItemId(content.optInt("announce_id"));
                entity.setContentType(FeedEntity.CONTENT_TYPE_ANNOUNCE);
                entity.setShowSubcontent(true);
                entity.setSubcontent(content.optString("content"));
                break;
            case FeedGroupCollector.GROUP_TYPE_SPACE:
                entity.setItemId(content.optInt("post_id"));
                entity.setContentType(FeedEntity.CONTENT_TYPE_SPACE);
                entity.setShowSubcontent(true);
                List<String> urls = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                JSONArray images = content.optJSONArray("images");
                // Takes at most the first 8 images, each either an object holding image_url or a
                // plain string; the genMD5String of each URL becomes its matching name at the same
                // index.
                for (int i = 0; images != null && i < images.length() && i < 8; i++) {
                    String url = images.optJSONObject(i) != null ? images.optJSONObject(i).optString("image_url")
                            : images.optString(i);
                    urls.add(url);
                    names.add(MD5Utils.genMD5String(url));
                }
                entity.setImageUrlList(urls);
                entity.setImageNameList(names);
                break;
            default:
                // Other items take their id from the id field, and optInt gives 0 when that field
                // is absent.
                entity.setItemId(content.optInt("id"));
                break;
        }
    }

    /**
     * Keeps the list shown for this login, so the feed page has content before the network
     * answers. Only what the list shows is kept.
     */
    public void insertFeed(Context context, List<FeedEntity> list, int loginId) {
        // Only eight display fields are written, so restored items lose match scores, subcontent,
        // images and the content type details they came with.
        JSONArray array = new JSONArray();
        // A null list stores an empty array, which getFeedFromLocalDB reads back as an empty list
        // rather than null.
        if (list != null) {
            for (FeedEntity entity : list) {
                JSONObject item = new JSONObject();
                try {
                    item.put("id", entity.getItemId());
                    item.put("head_type", entity.getHeadType());
                    item.put("content_type", entity.getContentType());
                    item.put("title", entity.getTitle());
                    item.put("content", entity.getContent());
                    item.put("time", entity.getTime().getTime());
                    item.put("head_image_url", entity.getHeadImageUrl());
                    item.put("link_user_id", entity.getLinkUserId());
                } catch (JSONException e) {
                    continue;
                }
                array.put(item);
            }
        }
        // The text is stored under FEED_CACHE_KEY together with loginId, so each login keeps its
        // own copy.
        SettingDatabaseHelper.getInstatnce(context).insertWithCheck(FEED_CACHE_KEY, array.toString(), loginId);
    }

    /**
     * The list last kept by insertFeed for this login; null when there is none.
     */
    public List<FeedEntity> getFeedFromLocalDB(Context context, int loginId) {
        String value = SettingDatabaseHelper.getInstatnce(context).getValue(FEED_CACHE_KEY, loginId);
        // Missing or empty stored text yields null, the same as no cache.
        if (value == null || value.length() == 0) {
            return null;
        }
        List<FeedEntity> list = new ArrayList<FeedEntity>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FeedEntity entity = new FeedEntity();
                entity.setItemId(item.optInt("id"));
                entity.setHeadType(item.optInt("head_type"));
                entity.setContentType(item.optInt("content_type"));
                entity.setTitle(item.optString("title"));
                entity.setContent(item.optString("content"));
                // Times were stored as milliseconds, so they go straight back into DateTime; a
                // missing time gives 0.
                entity.setTime(new DateTime(item.optLong("time")));
                entity.setHeadImageUrl(item.optString("head_image_url"));
                entity.setLinkUserId(item.optInt("link_user_id"));
                list.add(entity);
            }
        } catch (JSONException e) {
            // One malformed entry discards the whole list, and the caller gets null as if nothing
            // were stored.
            return null;
        }
        return list;
    }
}
