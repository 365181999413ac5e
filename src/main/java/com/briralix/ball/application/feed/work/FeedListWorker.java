/*
 * Loads one page of feeds for a tag, filtered by competition, group and city, on a background
 * thread. It builds a FeedListItem for each server record, caches the result locally and reports
 * the list to the callback. The city id comes from the settings store, falling back to the
 * logged-in user's city. Page 1 clears the cached feeds for the tag and login, and only items from
 * pages 1 and 2 are inserted into the cache; each feed's comments are replaced in the comment
 * store. On success the callback gets the list (possibly empty) with TASK_NAME as its message, and
 * on failure it gets mErrorMsg.
 */
package com.briralix.ball.application.feed.work;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.model.ImageInfo;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.FeedDatabaseHelper;
import com.briralix.ball.common.database.FeedFavourDatabaseHelper;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.FeedListCollector;
import com.briralix.ball.http.collector.FeedListResultCollector;
import com.briralix.ball.http.collector.model.FeedInfoExtraCollector;
import com.briralix.ball.http.collector.model.FeedListFeedsCollector;
import com.briralix.ball.http.collector.model.ImageCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.http.request.FeedListRequest;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedListWorker extends AsyncTask<Integer, Integer, Object> {
	/**
	 * Passed as the message on success so a callback shared by several tasks can tell which one
	 * answered.
	 */
	public static final String TASK_NAME = FeedListWorker.class
			.getSimpleName();
	private Context mContext;
	private int mLoginId;
	/**
	 * Sent with the request, stamped on every item and used to scope the cache deletion done on
	 * page 1.
	 */
	private int mTag;
    private int mCompetitionId;
	private int mGroupId;
	/**
	 * A value of 1 clears the cache before inserting, and values up to 2 are cached; deeper pages
	 * are only returned.
	 */
	private int mPageIndex;
	private String mErrorMsg;
	private IFeedBack mIFeedBack;

	public FeedListWorker(Context context, int loginId, int tag, int competitionId, int groupId,
			int pageIndex, IFeedBack back) {
		this.mContext = context;
		this.mLoginId = loginId;
		this.mTag = tag;
		this.mCompetitionId = competitionId;
		this.mGroupId = groupId;
		this.mPageIndex = pageIndex;
		this.mIFeedBack = back;
	}

	@Override
	protected Object doInBackground(Integer... args) {
		List<FeedListItem> feedList = null;
		String locatedCityId = SettingDatabaseHelper.getInstatnce(mContext)
				.getValue(
						"com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id",
						0);
		
		// An empty stored city id falls back to the logged-in user's city; with no logged-in user
		// it stays as read from the settings store.
		if (StrUtils.isEmpty(locatedCityId)) {
			User user = LoginApplication.getInstance().getLoginUser();
			if (user != null) {
				locatedCityId = user.getCity();
			}
		}

		// The page size is fixed at 10 items per request.
		HttpRequest httpRequest = new FeedListRequest(mTag, mCompetitionId,mGroupId, locatedCityId,
				mPageIndex, 10);
		FeedListCollector collector = new FeedListCollector();
		HttpResponse response = new HttpResponse(collector);
		httpRequest.doRequest(response, true);
		// The callback is dropped so that a request which never started produces no callback.
		if (response.isRequestNotStarted()) {
			mIFeedBack = null;
			return feedList;
		}
		if (response.isSuccess()) {
			// The list is created before the result is checked, so a successful response with no
			// result still yields an empty list, which is reported as success and not as failure.
			feedList = new ArrayList<FeedListItem>();
			FeedListResultCollector resultCollector = collector.getResult();
			if (resultCollector != null) {
				// Page 1 acts as a refresh, so cached rows for this tag and login are removed
				// before this page's items are inserted below.
				if (mPageIndex == 1) {
					FeedDatabaseHelper.getInstance(mContext).deleteFeedByTag(mTag, mLoginId);
				}
				List<FeedListFeedsCollector> feedListFeedsCollectors = resultCollector.getDynamics();
				if (feedListFeedsCollectors != null && feedListFeedsCollectors.size() > 0) {
					for (FeedListFeedsCollector feedListFeedsCollector : feedListFeedsCollectors) {
						FeedListItem feedListItem = new FeedListItem();
						feedListItem.setLoginId(mLoginId);
						feedListItem.setFeedId(feedListFeedsCollector.getId());
						feedListItem.setFeedTag(mTag);
						feedListItem.setContent(feedListFeedsCollector.getContent());
						feedListItem.setTime(new DateTime(feedListFeedsCollector.getCreated_time()));
						feedListItem.setFavourCount(feedListFeedsCollector.getFavour_count());
						UserCollector userCollector = feedListFeedsCollector.getUser();
						// Invalid items are still added to the returned list, but they skip
						// images, favour, caching and comments.
						if (userCollector == null) {
							feedListItem.setIsValide(false);
							feedList.add(feedListItem);
							continue;
						}
						feedListItem.setHeadImageUrl(userCollector.getHead_image_url());
						feedListItem.setItemId(userCollector.getUser_id());
						feedListItem.setTitle(userCollector.getUser_name());
						feedListItem.setSubType(feedListFeedsCollector.getSub_type());
						FeedInfoExtraCollector extraCollector = feedListFeedsCollector.getExtra();
						// The sub-type decides how the extra data is read. 362 and 363 require
						// extra data; 365, 366, 368 and 369 also mark the item deletable when its
						// author is the logged-in user. Any value not listed is added as an
						// invalid item.
						switch (feedListFeedsCollector.getSub_type()) {

						case 364:
						case 367:
							if (extraCollector != null) {
								JSONArray tagsArray = extraCollector.getTags();
								if (tagsArray != null && tagsArray.length() > 0) {
									List<String> tagList = new ArrayList<String>();
									for (int i = 0; i < tagsArray.length(); i++) {
										tagList.add(tagsArray.optString(i));
									}
									feedListItem.setFeedTopicsList(tagList);
								}
							}
							break;
						case 363:
							if (extraCollector == null) {
								feedListItem.setIsValide(false);
								feedList.add(feedListItem);
								continue;
							}
							feedListItem.setIsGroupLinked(true);
							feedListItem.setLinkGroupId(extraCollector.getGroup_id());
							feedListItem.setReplaceGroupname(extraCollector.getGroup_name());
							// The challenge id replaces the author id set above as this item's id.
							feedListItem.setItemId(extraCollector.getChallenge_id());
							JSONArray tagsArray = extraCollector.getTags();
							if (tagsArray != null && tagsArray.length() > 0) {
								List<String> tagList = new ArrayList<String>();
								for (int i = 0; i < tagsArray.length(); i++) {
									tagList.add(tagsArray.optString(i));
								}
								feedListItem.setFeedTopicsList(tagList);
							}
							break;
						case 362:
							if (extraCollector == null) {
								feedListItem.setIsValide(false);
								feedList.add(feedListItem);
								continue;
							}
							feedListItem.setIsGroupLinked(true);
							feedListItem.setLinkGroupId(extraCollector.getGroup_id());
							feedListItem.setReplaceGroupname(extraCollector.getGroup_name());
							feedListItem.setIsUserLinked(true);
							feedListItem.setLinkUserId(extraCollector.getUser_id());
							feedListItem.setReplaceNickname(extraCollector.getUser_name());
							JSONArray memberTagsArray = extraCollector.getTags();
							if (memberTagsArray != null && memberTagsArray.length() > 0) {
								List<String> tagList = new ArrayList<String>();
								for (int i = 0; i < memberTagsArray.length(); i++) {
									tagList.add(memberTagsArray.optString(i));
								}
								feedListItem.setFeedTopicsList(tagList);
							}
							break;
						case 365:
						case 366:
							// For example, with mLoginId 42 an item written by user 42 gets
							// canDelete set, and any other author leaves it unchanged.
							if (userCollector.getUser_id() == mLoginId) {
								feedListItem.setCanDelete(true);
							}
							if (extraCollector != null) {
								JSONArray memberTagsArray2 = extraCollector.getTags();
								if (memberTagsArray2 != null && memberTagsArray2.length() > 0) {
									List<String> tagList = new ArrayList<String>();
									for (int i = 0; i < memberTagsArray2.length(); i++) {
										tagList.add(memberTagsArray2.optString(i));
									}
									feedListItem.setFeedTopicsList(tagList);
								}
							}
							break;
						case 368:
						case 369:
							if (userCollector.getUser_id() == mLoginId) {
								feedListItem.setCanDelete(true);
							}
							if (extraCollector != null) {
								JSONArray memberTagsArray3 = extraCollector.getTags();
								if (memberTagsArray3 != null && memberTagsArray3.length() > 0) {
									List<String> tagList = new ArrayList<String>();
									for (int i = 0; i < memberTagsArray3.length(); i++) {
										tagList.add(memberTagsArray3.optString(i));
									}
									feedListItem.setFeedTopicsList(tagList);
								}
							}
							break;
						default:
							feedListItem.setIsValide(false);
							feedList.add(feedListItem);
							continue;
						}
						
						// set Image info list
						List<ImageCollector> imageCollectors = feedListFeedsCollector.getImages();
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
							feedListItem.setmImageInfoList(imageInfoList);
						}

						// if feed has been favoured records, set isSelfFavoured
						// = true
						FeedFavour feedFavour = FeedFavourDatabaseHelper
								.getInstance(mContext).getFeedFavourByFeedId(
										feedListItem.getFeedId(), feedListItem.getLoginId());
						// A local favoured record sets isSelfFavoured and lifts a server count of
						// 0 or less to 1, so the item never shows the user's favour with a zero
						// count.
						if (feedFavour != null) {
							int favourCount = feedListItem.getFavourCount();
							if (feedFavour.isFavoured()) {
								feedListItem.setIsSelfFavoured(true);
								if (favourCount <= 0) {
									feedListItem.setFavourCount(1);
								}
							}
						}
						// Only the first two pages are cached. An item on page 3 is returned to
						// the caller but never inserted into the feed store.
						if (mPageIndex <= 2) {
							FeedDatabaseHelper.getInstance(mContext).insertWithCheck(feedListItem);
						}
						
						List<Comment> commentList = feedListFeedsCollector.toComments(mLoginId);
						// Cached comments for the feed are removed before the new ones are
						// inserted, even when none come back, so the store mirrors the server's
						// latest list.
						CommentDatabaseHelper.getInstance(mContext).deleteCommentByFeedId(feedListFeedsCollector.getId(), mLoginId);
						if (commentList != null && commentList.size() > 0) {
							for (Comment comment : commentList) {
									comment.setFeedId(feedListFeedsCollector.getId());
									CommentDatabaseHelper.getInstance(mContext).insertWithCheck(comment);
							}
							feedListItem.setCommentList(commentList);
						}
						
						feedList.add(feedListItem);
					}
				}
			}
		} else {
			mErrorMsg = collector.getError_msg();
			if (StrUtils.isEmpty(mErrorMsg)) {
				// The server's message wins, and a message derived from the response status is
				// used only when it is empty.
				mErrorMsg = DataUtils.getResponseErrorMsg(response.getStatus());
			}
		}
		return feedList;
	}

	@Override
	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		if (mIFeedBack != null) {
			// Any non-null result, an empty list included, counts as success.
			if (object != null) {
				mIFeedBack.callBack(true, 0, TASK_NAME, object);
			} else {
				mIFeedBack.callBack(false, 0, mErrorMsg, null);
			}
		}
	}
}
