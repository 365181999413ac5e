/*
 * Fetches one page of feeds for a topic on a background thread and returns them as a FeedTopic,
 * with page 1 also carrying the matched competition, stadium and topic count. Each server feed
 * becomes a FeedListItem, shaped by its sub type, with images filtered and the local favour record
 * applied. For each feed that passes the checks, the local comment cache is replaced with the
 * comments from the response. onPostExecute then reports either the FeedTopic or the error message
 * left in mErrorMsg to the IFeedBack. If the request never started, the callback is cleared so
 * that no report is made.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.model.FeedTopic;
import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.FeedFavourDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.FeedListCollector;
import com.briralix.ball.http.collector.FeedListResultCollector;
import com.briralix.ball.http.collector.model.CompetitionInfoModelCollector;
import com.briralix.ball.http.collector.model.FeedInfoExtraCollector;
import com.briralix.ball.http.collector.model.FeedListFeedsCollector;
import com.briralix.ball.http.collector.model.FeedListSearchResultCollector;
import com.briralix.ball.http.collector.model.ImageCollector;
import com.briralix.ball.http.collector.model.StadiumCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.request.FeedListRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedTopicWorker extends AsyncTask<Integer, Integer, Object> {

    /**
     * Passed as the message argument of a successful callback, so the receiver can tell which
     * worker delivered the result.
     */
    public static final String TASK_NAME = FeedTopicWorker.class.getSimpleName();

    private Context mContext;
    /**
     * Only a value of 1 gets the competition, stadium and related topic count from the search
     * result.
     */
    private int mPageIndex;
    private int mLoginId;
    private String mTopic;
    /**
     * Set to null in doInBackground when the request never started, which makes onPostExecute skip
     * the callback entirely.
     */
    private IFeedBack mIFeedBack;
    /**
     * Filled only on the failure branch and read back in onPostExecute when the result is null.
     */
    private String mErrorMsg;

    public FeedTopicWorker(Context context, int loginId, String topic, int pageIndex,
            IFeedBack iFeedBack) {
        this.mContext = context;
        this.mLoginId = loginId;
        this.mTopic = topic;
        this.mPageIndex = pageIndex;
        this.mIFeedBack = iFeedBack;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // The page size is fixed at 20 feeds per request.
        HttpRequest request = new FeedListRequest(this.mTopic, this.mPageIndex, 20);

        FeedListCollector collector = new FeedListCollector();

        HttpResponse response = new HttpResponse(collector);

        // The parsed body and the error message are read back from the collector passed into the
        // response, not from the response itself.
        request.doRequest(response, true);

        FeedTopic feedTopic = null;

        // feedTopic stays null here, and because the callback is cleared, no failure is reported
        // either.
        if (response.isRequestNotStarted()) {
            this.mIFeedBack = null;
        } else if (response.isSuccess()) {
            feedTopic = new FeedTopic();

            List<FeedListItem> itemList = new ArrayList<FeedListItem>();

            FeedListItem item = null;

            // These are the sub_type values the switch recognises; 0 and any value not listed fall
            // through to the default branch and mark the item invalid.
            final int dynamic_type_default = 0;
            final int dynamic_type_group_talk = 362;
            final int dynamic_type_activity = 363;
            final int dynamic_type_user_friends = 364;
            final int dynamic_type_group = 365;
            final int dynamic_type_user_talk = 366;
            final int dynamic_type_stadium = 367;
            final int dynamic_type_competition = 368;
            final int dynamic_type_my_competition = 369;

            FeedListResultCollector result = collector.getResult();
            if (result != null) {
                List<FeedListFeedsCollector> dynamics = result.getDynamics();
                // dynamic_type_default is 0, so this is a non-empty check; with no feeds,
                // setRelatedFeeds is never called, yet a non-null FeedTopic is still returned and
                // reported as success.
                if (dynamics != null && dynamics.size() > dynamic_type_default) {
                    for (FeedListFeedsCollector dynamic : dynamics) {
                        item = new FeedListItem();
                        item.setLoginId(this.mLoginId);

                        item.setFeedId(dynamic.getId());
                        item.setContent(dynamic.getContent());
                        item.setTime(new DateTime(dynamic.getCreated_time()));
                        item.setFavourCount(dynamic.getFavour_count());

                        // With no user, the title, head image and item id stay unset.
                        UserCollector User = dynamic.getUser();
                        if (User == null) {
                            // Invalid items are kept in the list but skip further processing
                            item.setIsValide(false);
                            itemList.add(item);
                            continue;
                        }
                        item.setHeadImageUrl(User.getHead_image_url());
                        item.setItemId(User.getUser_id());
                        item.setTitle(User.getUser_name());

                        item.setSubType(dynamic.getSub_type());
                        FeedInfoExtraCollector extraInfo = dynamic.getExtra();
                        // Each branch that stops early adds the item before continue, so invalid
                        // items keep their position in server order but skip images, favour lookup
                        // and the comment cache.
                        switch (dynamic.getSub_type()) {
                            // A group talk needs extra info: it links both the group and a user,
                            // and the user shown in the extra can differ from the feed author set
                            // above.
                            case dynamic_type_group_talk:
                                if (extraInfo == null) {
                                    item.setIsValide(false);
                                    itemList.add(item);
                                    continue;
                                } else {
                                    item.setIsGroupLinked(true);
                                    item.setLinkGroupId(extraInfo.getGroup_id());
                                    item.setReplaceGroupname(extraInfo.getGroup_name());
                                    item.setIsUserLinked(true);
                                    item.setLinkUserId(extraInfo.getUser_id());
                                    item.setReplaceNickname(extraInfo.getUser_name());
                                    final JSONArray topicArray = extraInfo.getTags();
                                    if (topicArray != null && topicArray.length() > 0) {
                                        List<String> topicList = new ArrayList<String>();
                                        for (int i = 0; i < topicArray.length(); i++) {
                                            topicList.add(topicArray.optString(i));
                                        }
                                        item.setFeedTopicsList(topicList);
                                    }
                                }
                                break;
                            // An activity also needs extra info; here itemId is overwritten with
                            // the challenge id, replacing the author id set earlier.
                            case dynamic_type_activity:
                                if (extraInfo == null) {
                                    item.setIsValide(false);
                                    itemList.add(item);
                                    continue;
                                } else {
                                    item.setIsGroupLinked(true);
                                    item.setLinkGroupId(extraInfo.getGroup_id());
                                    item.setReplaceGroupname(extraInfo.getGroup_name());
                                    item.setItemId(extraInfo.getChallenge_id());
                                    final JSONArray topicArray = extraInfo.getTags();
                                    if (topicArray != null && topicArray.length() > 0) {
                                        List<String> topicList = new ArrayList<String>();
                                        for (int i = 0; i < topicArray.length(); i++) {
                                            topicList.add(topicArray.optString(i));
                                        }
                                        item.setFeedTopicsList(topicList);
                                    }
                                }
                                break;
                            // For these two types the extra info is optional and supplies only
                            // tags; such feeds are never marked deletable.
                            case dynamic_type_user_friends:
                            case dynamic_type_stadium:
                                if (extraInfo != null) {
                                    final JSONArray topicArray = extraInfo.getTags();
                                    if (topicArray != null && topicArray.length() > 0) {
                                        List<String> topicList = new ArrayList<String>();
                                        for (int i = 0; i < topicArray.length(); i++) {
                                            topicList.add(topicArray.optString(i));
                                        }
                                        item.setFeedTopicsList(topicList);
                                    }
                                }
                                break;
                            case dynamic_type_group:
                            case dynamic_type_user_talk:
                            case dynamic_type_competition:
                            case dynamic_type_my_competition:
                                // Deletion is offered only for these four types and only to the
                                // author, e.g. mLoginId 42 and user_id 42 sets canDelete, while
                                // user_id 7 leaves it false.
                                if (User.getUser_id() == this.mLoginId) {
                                    item.setCanDelete(true);
                                }
                                if (extraInfo != null) {
                                    final JSONArray topicArray = extraInfo.getTags();
                                    if (topicArray != null && topicArray.length() > 0) {
                                        List<String> topicList = new ArrayList<String>();
                                        for (int i = 0; i < topicArray.length(); i++) {
                                            topicList.add(topicArray.optString(i));
                                        }
                                        item.setFeedTopicsList(topicList);
                                    }
                                }
                                break;
                            // Sub type 0 shares the default path, so both unknown and zero types
                            // produce invalid items.
                            case dynamic_type_default:
                            default:
                                item.setIsValide(false);
                                itemList.add(item);
                                continue;
                        }
                        // Images with an empty URL are dropped, e.g. three images with one blank
                        // URL give two ImageInfo entries; if all are blank, an empty list is still
                        // set.
                        List<ImageCollector> imageCollectorList = dynamic.getImages();
                        if (imageCollectorList != null && imageCollectorList.size() > 0) {
                            List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
                            for (ImageCollector imageCollector : imageCollectorList) {
                                if (!StrUtils.isEmpty(imageCollector.getImage_url())) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.setHeight(imageCollector.getHeight());
                                    imageInfo.setWidth(imageCollector.getWidth());
                                    imageInfo.setImageUrl(imageCollector.getImage_url());
                                    imageInfoList.add(imageInfo);
                                }
                            }
                            item.setmImageInfoList(imageInfoList);
                        }

                        // The local favour record for this feed and login overrides the server's
                        // view: when it is favoured, the item is marked self-favoured and its
                        // count is raised to at least 1.
                        FeedFavour feedFavour = FeedFavourDatabaseHelper.getInstance(mContext)
                                .getFeedFavourByFeedId(item.getFeedId(), item.getLoginId());
                        if (feedFavour != null) {
                            int currentFavoredCount = item.getFavourCount();
                            if (feedFavour.isFavoured()) {
                                item.setIsSelfFavoured(true);
                                // For example, a server count of 0 becomes 1 so the user's own
                                // favour shows up, while a count of 5 is left unchanged; a record
                                // that is not favoured changes nothing.
                                if (currentFavoredCount <= 0) {
                                    item.setFavourCount(1);
                                }
                            }
                        }

                        // The comments are converted before the cache is cleared, so the list
                        // below comes only from this response.
                        List<Comment> commentList = dynamic.toComments(mLoginId);

                        // Cached comments for the feed are deleted even when the response has
                        // none, so the local cache ends up matching what the server just returned.
                        CommentDatabaseHelper.getInstance(mContext).deleteCommentByFeedId(
                                dynamic.getId(), mLoginId);

                        if (commentList != null && commentList.size() > 0) {
                            for (Comment comment : commentList) {
                                // Each comment is tied to this feed before insertion so that the
                                // deletion by feed id above will find it on the next refresh.
                                comment.setFeedId(dynamic.getId());
                                CommentDatabaseHelper.getInstance(mContext).insertWithCheck(
                                        comment);
                            }

                            item.setCommentList(commentList);
                        }
                        itemList.add(item);
                    }
                    // Invalid items stay in the list, flagged through setIsValide(false), so
                    // consumers must check that flag themselves.
                    feedTopic.setRelatedFeeds(itemList);
                }

                // The search result is handled even when the dynamics list is null or empty.
                FeedListSearchResultCollector searchResult = result.getSearch_result();
                if (searchResult != null) {
                    // Later pages leave competition, stadium and topic count unset on the
                    // FeedTopic.
                    if (this.mPageIndex == 1) {

                        CompetitionInfoModelCollector competitionCollector = searchResult
                                .getCompetition();
                        StadiumCollector stadiumCollector = searchResult.getStadium();

                        if (competitionCollector != null) {
                            Competition competition = new Competition();
                            competition.setCompetitionId(competitionCollector.getId());
                            competition.setImageUrl(competitionCollector.getCover_url());
                            competition.setArea(competitionCollector.getArea());
                            competition.setName(competitionCollector.getTitle());
                            competition.setStatus(competitionCollector.getStatus());
                            competition.setFromDate(competitionCollector.getStart_date());
                            competition.setToDate(competitionCollector.getEnd_date());
                            competition.setSignedMembers(competitionCollector.getSigned_members());
                            competition.setTotalMembers(competitionCollector.getTotal_members());
                            competition.setLoginId(this.mLoginId);
                            competition.setCompetitionType(competitionCollector
                                    .getMatch_people_type());
                            feedTopic.setCompetition(competition);
                        }

                        if (stadiumCollector != null) {
                            Stadium stadium = new Stadium();
                            stadium.setImageUrl(stadiumCollector.getImage_url());
                            stadium.setStadiumType(stadiumCollector.getStadium_type());
                            stadium.setAddress(stadiumCollector.getAddress());
                            stadium.setStadiumId(stadiumCollector.getId());
                            stadium.setName(stadiumCollector.getName());
                            stadium.setLoginId(this.mLoginId);
                            feedTopic.setStadium(stadium);
                        }
                        // The count is set whenever a search result is present on page 1, even
                        // when neither a competition nor a stadium came back.
                        feedTopic.setRelatedTopicCount(searchResult.getDynamics_count());
                    }
                }
            }
        } else {
            // The collector's own message is preferred; an empty one falls back to a message
            // derived from the HTTP status.
            this.mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(this.mErrorMsg)) {
                this.mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
            }
        }

        // The return is null on failure or when the request never started, and non-null on
        // success, even with no feeds.
        return feedTopic;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A null callback means the request never started, and the outcome is then dropped
        // silently.
        if (this.mIFeedBack != null) {
            if (result != null) {
                // On success, TASK_NAME goes in the message slot and the FeedTopic as the data; on
                // failure, the error text goes in the message slot with no data.
                this.mIFeedBack.callBack(true, 0, TASK_NAME, result);
            } else {
                this.mIFeedBack.callBack(false, 0, mErrorMsg, null);
            }
        }
    }
}
