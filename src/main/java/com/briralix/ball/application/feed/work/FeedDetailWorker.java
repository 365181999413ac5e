/*
 * Fetches a single feed by its id on a background thread and turns the response's one feed record
 * into a FeedListItem, which is handed to the callback on the UI thread. doInBackground sends the
 * request and then fills the item in a fixed order: author, sub-type-specific extra data, images,
 * local favour state and comments. The feed's comments are also replaced in the local comment
 * store for this feed and login. onPostExecute reports success whenever an item was built, and
 * otherwise reports failure with mErrorMsg; clearing mIFeedBack in doInBackground is how a request
 * that never started ends with no callback at all.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.FeedFavourDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.FeedDetailCollector;
import com.briralix.ball.http.collector.model.FeedInfoExtraCollector;
import com.briralix.ball.http.collector.model.FeedListFeedsCollector;
import com.briralix.ball.http.collector.model.ImageCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.request.FeedDetailRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedDetailWorker extends AsyncTask<Void, Integer, Object>{
    private int mFeedId;
    private int mLoginId;
    private Context mContext;
    /**
     * Set to null in doInBackground when the request never started, which makes onPostExecute skip
     * the callback entirely.
     */
    private IFeedBack mIFeedBack;
    /**
     * Written on the background thread only on the failure path and read afterwards in
     * onPostExecute, so it stays null on success.
     */
    private String mErrorMsg;

    public FeedDetailWorker(int feedId, int loginId, IFeedBack back) {
        this.mFeedId = feedId;
        this.mLoginId = loginId;
        this.mIFeedBack = back;
    }

    @Override
    protected Object doInBackground(Void... params) {
        FeedListItem feedDetailItem = null;
        HttpRequest httpRequest = new FeedDetailRequest(mFeedId);
        FeedDetailCollector collector = new FeedDetailCollector();
        HttpResponse response = new HttpResponse(collector);
        httpRequest.doRequest(response, false);
        // Returns null without notifying anyone: the callback is dropped first, so the caller sees
        // neither success nor failure.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            return feedDetailItem;
        }
        if (response.isSuccess()) {
            FeedListFeedsCollector detailCollector = collector.getDynamic();
            feedDetailItem = new FeedListItem();
            feedDetailItem.setLoginId(mLoginId);
            feedDetailItem.setFeedId(detailCollector.getId());
            feedDetailItem.setContent(detailCollector.getContent());
            feedDetailItem.setTime(new DateTime(detailCollector.getCreated_time()));
            feedDetailItem.setFavourCount(detailCollector.getFavour_count());
            UserCollector userCollector = detailCollector.getUser();
            // Without an author the item is returned marked invalid, skipping images, favour and
            // comments; it is still non-null, so onPostExecute reports it as a success.
            if (userCollector == null) {
                feedDetailItem.setIsValide(false);
                return feedDetailItem;
            }
            feedDetailItem.setHeadImageUrl(userCollector.getHead_image_url());
            // The author's user id is stored as the item id here, and the 363 branch below
            // overwrites it with the challenge id.
            feedDetailItem.setItemId(userCollector.getUser_id());
            feedDetailItem.setTitle(userCollector.getUser_name());
            feedDetailItem.setSubType(detailCollector.getSub_type());
            FeedInfoExtraCollector extraCollector = detailCollector.getExtra();
            // The sub-type decides how the extra data is read. 364 to 369 only pick up optional
            // tags, while 362 and 363 require extra data. Any other value marks the item invalid
            // and returns early, before images and comments are processed.
            switch (detailCollector.getSub_type()) {
                case 364:
                case 365:
                case 366:
                case 367:
                case 368:
                case 369:
                    if (extraCollector != null) {
                        JSONArray tagsArray = extraCollector.getTags();
                        // Tags are optional, so a missing or empty array leaves the topics list
                        // unset rather than setting an empty list.
                        if (tagsArray != null && tagsArray.length() > 0) {
                            List<String> tagList = new ArrayList<String>();
                            for (int i = 0; i < tagsArray.length(); i++) {
                                tagList.add(tagsArray.optString(i));
                            }
                            feedDetailItem.setFeedTopicsList(tagList);
                        }
                    }
                    break;
                case 363:
                    // This sub-type cannot be shown without its extra data, so a missing extra
                    // makes the item invalid and ends processing here.
                    if (extraCollector == null) {
                        feedDetailItem.setIsValide(false);
                        return feedDetailItem;
                    }
                    feedDetailItem.setIsGroupLinked(true);
                    feedDetailItem.setLinkGroupId(extraCollector.getGroup_id());
                    feedDetailItem.setReplaceGroupname(extraCollector.getGroup_name());
                    // This replaces the author id set earlier, so for this sub-type the item id
                    // refers to the challenge and not the user.
                    feedDetailItem.setItemId(extraCollector.getChallenge_id());
                    JSONArray tagsArray = extraCollector.getTags();
                    if (tagsArray != null && tagsArray.length() > 0) {
                        List<String> tagList = new ArrayList<String>();
                        for (int i = 0; i < tagsArray.length(); i++) {
                            tagList.add(tagsArray.optString(i));
                        }
                        feedDetailItem.setFeedTopicsList(tagList);
                    }
                    break;
                case 362:
                    // This branch needs extra data too, because both the group link and the user
                    // link come from it.
                    if (extraCollector == null) {
                        feedDetailItem.setIsValide(false);
                        return feedDetailItem;
                    }
                    feedDetailItem.setIsGroupLinked(true);
                    feedDetailItem.setLinkGroupId(extraCollector.getGroup_id());
                    feedDetailItem.setReplaceGroupname(extraCollector.getGroup_name());
                    feedDetailItem.setIsUserLinked(true);
                    feedDetailItem.setLinkUserId(extraCollector.getUser_id());
                    feedDetailItem.setReplaceNickname(extraCollector.getUser_name());
                    JSONArray memberTagsArray = extraCollector.getTags();
                    if (memberTagsArray != null && memberTagsArray.length() > 0) {
                        List<String> tagList = new ArrayList<String>();
                        for (int i = 0; i < memberTagsArray.length(); i++) {
                            tagList.add(memberTagsArray.optString(i));
                        }
                        feedDetailItem.setFeedTopicsList(tagList);
                    }
                    break;
                default:
                    feedDetailItem.setIsValide(false);
                    return feedDetailItem;
            }
            // set Image info list
            List<ImageCollector> imageCollectors = detailCollector.getImages();
            // Entries with an empty image url are skipped; if every entry is skipped, an empty
            // list is still set on the item.
            if (imageCollectors != null && imageCollectors.size() > 0) {
                List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
                for (ImageCollector imageCollector : imageCollectors) {
                    if (StrUtils.isEmpty(imageCollector.getImage_url())) {
                        continue;
                    }
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setHeight(imageCollector.getHeight());
                    imageInfo.setWidth(imageCollector.getWidth());
                    imageInfo.setImageUrl(imageCollector.getImage_url());
                    imageInfoList.add(imageInfo);
                }
                feedDetailItem.setmImageInfoList(imageInfoList);
            }
            // if feed has been favoured records, set isSelfFavoured = true
            FeedFavour feedFavour = FeedFavourDatabaseHelper.getInstance(mContext).getFeedFavourByFeedId(feedDetailItem.getFeedId(), feedDetailItem.getLoginId());
            // Only a local record marked as favoured changes the item. The count is then raised to
            // at least 1, so a server count of 0 is shown as 1 next to the user's own favour. A
            // record that is not favoured leaves the server count as it is.
            if (feedFavour != null) {
                int favourCount = feedDetailItem.getFavourCount();
                if (feedFavour.isFavoured()) {
                    feedDetailItem.setIsSelfFavoured(true);
                    if (favourCount <= 0) {
                        feedDetailItem.setFavourCount(1);
                    }
                }
            }
            List<Comment> commentList = detailCollector.toComments(mLoginId);
            // Cached comments for this feed and login are deleted before the new ones are
            // inserted, so comments gone from the server do not linger. The deletion also runs
            // when the server returns no comments, which leaves the cache empty.
            CommentDatabaseHelper.getInstance(mContext).deleteCommentByFeedId(detailCollector.getId(), mLoginId);
            if (commentList != null && commentList.size() > 0) {
                for (Comment comment : commentList) {
                    // Each comment is stamped with the feed id before it is stored, so a later
                    // delete by feed id finds it.
                    comment.setFeedId(detailCollector.getId());
                    CommentDatabaseHelper.getInstance(mContext).insertWithCheck(comment);
                }
                feedDetailItem.setCommentList(commentList);
            }
        } else {
            // The server's own message is preferred, and a message derived from the status is used
            // only when that message is empty.
            mErrorMsg = collector.getError_msg();
            if (StrUtils.isEmpty(mErrorMsg)) {
                mErrorMsg = DataUtils.getResponseErrorMsg(collector.getStatus());
            }
        }
        return feedDetailItem;
    }

    @Override
    protected void onPostExecute(Object feedDetailItem) {
        super.onPostExecute(feedDetailItem);
        if (mIFeedBack != null) {
            if (feedDetailItem != null) {
                // On success the message argument is an empty string and the built item is passed
                // as the payload.
                mIFeedBack.callBack(true, 0, "", feedDetailItem);
            } else {
                mIFeedBack.callBack(false, 0, mErrorMsg, feedDetailItem);
            }
        }
    }

}
