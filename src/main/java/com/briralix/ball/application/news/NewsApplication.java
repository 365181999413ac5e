/*
 * Turns news and video items into entity lists for display, taking them either from network
 * collector objects or from rows in the local news database, and keeps that database in step with
 * the network data. getMediaList and getVideoList map a collector list to entities and, when
 * flushLocalDB is set, replace the stored rows for that news type and login id with freshly built
 * News rows. getNewsMediaFromLocalDB and getNewsVideoFromLocalDB read those rows back, splitting
 * the comma-joined image column into lists again. Videos are written and read under news type 18.
 * Search results live in the singleton's fields: setSearchResultMedia and setSearchResultVideo
 * replace them, and the matching getters hand them out.
 */
package com.briralix.ball.application.news;

import android.content.Context;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.news.model.NewsCommentEntity;
import com.briralix.ball.application.news.model.NewsMediaEntity;
import com.briralix.ball.application.news.model.NewsVideoEntity;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.NewsDatabaseHelper;
import com.briralix.ball.common.model.News;
import com.briralix.ball.http.collector.NewsCommentListCollector;
import com.briralix.ball.http.collector.model.NewsCommentListInfoCollector;
import com.briralix.ball.http.collector.model.NewsTextInfoCollector;
import com.briralix.ball.http.collector.model.NewsTextListInfoCollector;
import com.briralix.ball.http.collector.model.NewsVideoListInfoCollector;
import com.briralix.ball.http.collector.model.UserCollector;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsApplication extends BaseApplication {

    public static final String   LOG_TAG                        = NewsApplication.class
                                                                        .getSimpleName();
    public static final int      SPACE_POST_RETRIEVE_COUNT      = 50;
    private static final String  NEWS_SEARCH_KEY_WORD           = "com.briralix.ball.application.news.NewsApplication.search.key.word";
    private static final int     NEWS_SEARCH_KEY_WORD_MAX_LENGTH= 8;
    /**
     * Latest search results, created on first use and cleared on each set call; null until
     * setSearchResultMedia or setSearchResultVideo has run once.
     */
    private List<NewsMediaEntity> mMediaList;
    private List<NewsVideoEntity> mVideoList;
    /**
     * Totals passed in by the caller of the set methods, stored as given, so they can differ from
     * the size of the held lists.
     */
    private int                  mMediaCount;
    private int                  mVideoCount;
    private static NewsApplication mInstance                     = null;

    /**
     * Private so instances come only through getInstance.
     */
    private NewsApplication() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NewsApplication getInstance() {
        if (null == mInstance) {
            mInstance = new NewsApplication();
        }

        return mInstance;
    }

    /**
     * Returns null rather than an empty list when the database has no rows for this type and login
     * id. Otherwise builds one entity per row, in the order the helper returns them.
     */
    public List<NewsMediaEntity> getNewsMediaFromLocalDB(Context context, int newsType, int loginId) {
        List<NewsMediaEntity> tempList = null;
        List<News> newsList = NewsDatabaseHelper.getInstance(context).getNewsListByNewsType(
                newsType, loginId);
        if (null == newsList || newsList.isEmpty()) {
            return tempList;
        }

        tempList = new ArrayList<NewsMediaEntity>();
        NewsMediaEntity mediaEntity = null;
        for (News news : newsList) {
            mediaEntity = new NewsMediaEntity();
            mediaEntity.setCommentCount(news.getCommentCount());
            mediaEntity.setContent(news.getContent());
            mediaEntity.setCreatedTime(news.getCreateTime());
            mediaEntity.setId(news.getId());

            String thumbUrl = news.getThumb();
            // Thumbnail fields are set only for a non-empty thumb; otherwise they keep the
            // entity's defaults.
            if (!StrUtils.isEmpty(thumbUrl)) {
                mediaEntity.setImageThumbUrl(thumbUrl);
                mediaEntity.setImageThumbName(MD5Utils.genMD5String(thumbUrl));
            }

            if (!StrUtils.isEmpty(news.getImages())) {
                // The images column holds URLs joined by commas, as written by getMediaList. Each
                // URL keeps a paired name from MD5Utils.genMD5String at the same index.
                String[] urls = news.getImages().split(",");
                // Guards input made only of commas: String.split drops trailing empty strings, so
                // "," yields zero elements and no image lists are set.
                if (urls.length >= 1) {
                    List<String> imageNames = new ArrayList<String>();
                    List<String> imageUrls = new ArrayList<String>();
                    for (int i = 0; i < urls.length; i++) {
                        String imageUrl = urls[i];
                        imageUrls.add(imageUrl);
                        imageNames.add(MD5Utils.genMD5String(imageUrl));
                    }

                    mediaEntity.setImagePath(imageNames);
                    mediaEntity.setImageUrls(imageUrls);
                }
            }

            mediaEntity.setNewsId(news.getNewsId());
            mediaEntity.setShared(news.isShared());
            mediaEntity.setSource(news.getCopyFrom());
            mediaEntity.setTitle(news.getTitle());
            mediaEntity.setSummary(news.getSummary());
            // The updated time takes the stored create time, the same value as the created time.
            mediaEntity.setUpdatedTime(news.getCreateTime());
            tempList.add(mediaEntity);
        }

        return tempList;
    }

    /**
     * Reads rows of news type 18, the type getVideoList writes. Returns null when there are none.
     */
    public List<NewsVideoEntity> getNewsVideoFromLocalDB(Context context, int loginId) {
        List<NewsVideoEntity> tempList = null;
        List<News> newsList = NewsDatabaseHelper.getInstance(context).getNewsListByNewsType(
                18, loginId);
        if (null == newsList || newsList.isEmpty()) {
            return tempList;
        }

        tempList = new ArrayList<NewsVideoEntity>();
        NewsVideoEntity videoEntity = null;
        for (News news : newsList) {
            videoEntity = new NewsVideoEntity();
            videoEntity.setCommentCount(news.getCommentCount());
            videoEntity.setContent(news.getContent());
            videoEntity.setCreatedTime(news.getCreateTime());
            videoEntity.setId(news.getId());

            String thumb = news.getThumb();
            if (!StrUtils.isEmpty(thumb)) {
                videoEntity.setImageThumbUrl(thumb);
                videoEntity.setImageThumbName(MD5Utils.genMD5String(thumb));
            }
            videoEntity.setNewsId(news.getNewsId());
            videoEntity.setPlayTimes(news.getPlayedTimes());
            videoEntity.setShared(news.isShared());
            videoEntity.setSource(news.getCopyFrom());
            videoEntity.setTitle(news.getTitle());
            videoEntity.setUpdatedTime(news.getCreateTime());
            videoEntity.setVideoTime(news.getVideoLength());
            videoEntity.setVideoUrl(news.getVideoPlayUrl());
            tempList.add(videoEntity);
        }

        return tempList;
    }

    /**
     * Returns null for a null or empty input. Any item whose images value fails to parse as a JSON
     * array is skipped entirely: it is left out of the returned list and is not stored.
     */
    public List<NewsMediaEntity> getMediaList(
            List<NewsTextListInfoCollector> mediaList, int newsType, boolean flushLocalDB, int loginId) {
        if (null == mediaList || mediaList.isEmpty()) {
            return null;
        }

        List<NewsMediaEntity> tempList = new ArrayList<NewsMediaEntity>();
        List<News> newsList = new ArrayList<>();
        NewsMediaEntity news = null;
        for (NewsTextListInfoCollector newsInfo : mediaList) {
            news = new NewsMediaEntity();
            news.setNewsId(newsInfo.getId());
            try {
                JSONArray jArray = new JSONArray(newsInfo.getImages());
                List<String> imageUrls = new ArrayList<String>();
                List<String> imagePaths = new ArrayList<String>();
                // An empty array leaves the image and thumbnail fields unset. Otherwise the first
                // URL also becomes the thumbnail, e.g. ["u1","u2"] gives thumb u1.
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        String url = jArray.getString(i);
                        imageUrls.add(url);
                        imagePaths.add(MD5Utils.genMD5String(url));
                    }
                    news.setImageUrls(imageUrls);
                    news.setImagePath(imagePaths);
                    news.setImageThumbUrl(imageUrls.get(0));
                    news.setImageThumbName(MD5Utils.genMD5String(imageUrls.get(0)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            news.setTitle(newsInfo.getTitle());
            news.setSummary(newsInfo.getSummary());
            news.setCommentCount(newsInfo.getComment_count());
            news.setCreatedTime(new DateTime(newsInfo.getCreated_time()));
            news.setUpdatedTime(new DateTime(newsInfo.getUpdated_time()));

            tempList.add(news);

            // Without flushing, only the entity list is built and the database is not touched.
            if (!flushLocalDB) {
                continue;
            }
            News newsModel = new News();
            newsModel.setCommentCount(news.getCommentCount());
            newsModel.setCopyFrom(news.getSource());
            newsModel.setCreateTime(news.getCreatedTime());

            newsModel.setContent(news.getContent());

            List<String> imageUrlList = news.getImageUrls();
            if (null != imageUrlList && !imageUrlList.isEmpty()) {
                // stored as a comma-separated list
                String imageUrls = "";
                int length = imageUrlList.size();
                // Only the last URL gets no trailing comma, so three URLs a, b and c give "a,b,c".
                // getNewsMediaFromLocalDB splits on the same character.
                for (int i = 0; i < length; i++) {
                    if (i == length - 1) {
                        imageUrls += imageUrlList.get(i);
                    } else {
                        imageUrls += imageUrlList.get(i) + ",";
                    }
                }
                newsModel.setImages(imageUrls);
            }

            newsModel.setSummary(news.getSummary());
            newsModel.setIsShared(news.isShared());
            newsModel.setLoginId(loginId);
            newsModel.setNewsId(news.getNewsId());
            newsModel.setNewsType(newsType);
            newsModel.setThumb(news.getImageThumbUrl());
            newsModel.setTitle(news.getTitle());

            newsList.add(newsModel);
        }

        // Delete comes before insert, so the stored rows for this type and login id hold only this
        // batch. Items skipped on a parse error are dropped from storage too. The helper is opened
        // with the app context from FindBallApp rather than a caller-supplied one.
        if (flushLocalDB) {
            NewsDatabaseHelper.getInstance(FindBallApp.getContext()).deleteNewsByNewsType(newsType, loginId);
            NewsDatabaseHelper.getInstance(FindBallApp.getContext()).insert(newsList, loginId);
        }

        return tempList;
    }

    /**
     * Same flow as getMediaList for videos, always under news type 18. Returns null for a null or
     * empty input.
     */
    public List<NewsVideoEntity> getVideoList(List<NewsVideoListInfoCollector> videoList, boolean flushLocalDB, int loginId) {
        if (null == videoList || videoList.isEmpty()) {
            return null;
        }

        List<NewsVideoEntity> tempList = new ArrayList<NewsVideoEntity>();
        List<News> newsList = new ArrayList<>();
        NewsVideoEntity video = null;
        for (NewsVideoListInfoCollector videoInfo : videoList) {
            video = new NewsVideoEntity();
            video.setNewsId(videoInfo.getId());
            video.setVideoUrl(videoInfo.getVideo_url());
            video.setFlashUrl(videoInfo.getFlash_url());
            video.setVideoTime(videoInfo.getVideo_time());
            // Thumbnail JSON is parsed only when present. An item with an empty value is kept
            // without a thumbnail, but one whose value fails to parse is dropped from both the
            // result and the stored rows.
            if (!StrUtils.isEmpty(videoInfo.getVideo_thumb())) {
                try {
                    JSONArray jArray = new JSONArray(videoInfo.getVideo_thumb());
                    if (jArray.length() > 0) {
                        video.setImageThumbUrl(jArray.getString(0));
                        video.setImageThumbName(MD5Utils.genMD5String((jArray.getString(0))));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            video.setTitle(videoInfo.getTitle());
            video.setSource(videoInfo.getCopyfrom());
            video.setPlayTimes(videoInfo.getPlay_time());
            video.setCommentCount(videoInfo.getComment_count());
            video.setCreatedTime(new DateTime(videoInfo.getCreated_time()));
            video.setUpdatedTime(new DateTime(videoInfo.getUpdated_time()));
            tempList.add(video);

            if (!flushLocalDB) {
                continue;
            }
            News newsModel = new News();

            newsModel.setCommentCount(video.getCommentCount());
            newsModel.setCopyFrom(video.getSource());
            newsModel.setCreateTime(video.getCreatedTime());
            newsModel.setIsShared(video.isShared());
            newsModel.setLoginId(loginId);
            newsModel.setNewsId(video.getNewsId());
            newsModel.setNewsType(18);
            newsModel.setPlayedTimes(video.getPlayTimes());
            newsModel.setVideoLength(video.getVideoTime());
            newsModel.setVideoPlayUrl(video.getVideoUrl());
            newsModel.setThumb(video.getImageThumbUrl());
            newsModel.setTitle(video.getTitle());
            newsList.add(newsModel);
        }

        // Replaces every stored type 18 row for this login id with the rows built above.
        if (flushLocalDB) {
            NewsDatabaseHelper.getInstance(FindBallApp.getContext()).deleteNewsByNewsType(18, loginId);
            NewsDatabaseHelper.getInstance(FindBallApp.getContext()).insert(newsList, loginId);
        }

        return tempList;
    }

    /**
     * mediaList must not be null, since the for-each loop dereferences it. The held list is
     * cleared first, so each call replaces the previous results instead of appending to them.
     */
    public void setSearchResultMedia(int count, List<NewsTextListInfoCollector> mediaList) {
        this.mMediaCount = count;
        if (null == mMediaList) {
            mMediaList = new ArrayList<NewsMediaEntity>();
        }
        mMediaList.clear();
        for (NewsTextListInfoCollector newsInfo : mediaList) {
            NewsMediaEntity news = getNewsMediaEntity(newsInfo);
            if (null != news) {
                mMediaList.add(news);
            }
        }
    }

    /**
     * Builds one entity from a single-item collector. A parse error only leaves the image fields
     * unset and the entity is still returned. Unlike the list mapping, it also fills source,
     * content and the shared flag.
     */
    public NewsMediaEntity getNewsMediaEntivy (NewsTextInfoCollector newsInfo){
        NewsMediaEntity news = new NewsMediaEntity();
            news.setNewsId(newsInfo.getId());
            try {
                JSONArray jArray = new JSONArray(newsInfo.getImages());
                List<String> imageUrls = new ArrayList<String>();
                List<String> imagePaths = new ArrayList<String>();
                if (jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        String url = jArray.getString(i);
                        imageUrls.add(url);
                        imagePaths.add(MD5Utils.genMD5String(url));
                    }
                    news.setImageUrls(imageUrls);
                    news.setImagePath(imagePaths);
                    news.setImageThumbUrl(imageUrls.get(0));
                    news.setImageThumbName(MD5Utils.genMD5String(imageUrls.get(0)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            news.setTitle(newsInfo.getTitle());
            news.setSource(newsInfo.getCopyfrom());
            news.setContent(newsInfo.getContent());
            news.setSummary(newsInfo.getSummary());
            news.setCommentCount(newsInfo.getComment_count());
            news.setCreatedTime(new DateTime(newsInfo.getCreated_time()));
            news.setUpdatedTime(new DateTime(newsInfo.getUpdated_time()));
            // Only information_share equal to 1 counts as shared; 0, 2 or any other value gives
            // false.
            news.setShared(newsInfo.getInformation_share() == 1 ? true : false);
        return news;
    }

    /**
     * Mapping used by setSearchResultMedia. A parse error leaves images and thumbnail unset but
     * keeps the item, unlike getMediaList, which drops it. It does not set source, content or the
     * shared flag.
     */
    private NewsMediaEntity getNewsMediaEntity(NewsTextListInfoCollector newsInfo) {
        NewsMediaEntity news = new NewsMediaEntity();
        news.setNewsId(newsInfo.getId());
        try {
            JSONArray jArray = new JSONArray(newsInfo.getImages());
            List<String> imageUrls = new ArrayList<String>();
            List<String> imagePaths = new ArrayList<String>();
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    String url = jArray.getString(i);
                    imageUrls.add(url);
                    imagePaths.add(MD5Utils.genMD5String(url));
                }
                news.setImageUrls(imageUrls);
                news.setImagePath(imagePaths);
                news.setImageThumbUrl(imageUrls.get(0));
                news.setImageThumbName(MD5Utils.genMD5String(imageUrls.get(0)));
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        news.setTitle(newsInfo.getTitle());
        news.setSummary(newsInfo.getSummary());
        news.setCommentCount(newsInfo.getComment_count());
        news.setCreatedTime(new DateTime(newsInfo.getCreated_time()));
        news.setUpdatedTime(new DateTime(newsInfo.getUpdated_time()));

        return news;
    }

    /**
     * videoList must not be null. The held list is cleared and refilled, and the count is stored
     * as given.
     */
    public void setSearchResultVideo(int count, List<NewsVideoListInfoCollector> videoList) {
        this.mVideoCount = count;
        if (null == mVideoList) {
            mVideoList = new ArrayList<NewsVideoEntity>();
        }
        mVideoList.clear();
        for (NewsVideoListInfoCollector videoInfo : videoList) {
            NewsVideoEntity video = getNewsVideoEntity(videoInfo);
            if (null != video) {
                mVideoList.add(video);
            }
        }
    }

    /**
     * Same field mapping as the loop in getVideoList, except that a thumbnail parse error keeps
     * the item without a thumbnail instead of dropping it.
     */
    private NewsVideoEntity getNewsVideoEntity(NewsVideoListInfoCollector videoInfo) {
        NewsVideoEntity video = new NewsVideoEntity();
        video.setNewsId(videoInfo.getId());
        video.setVideoUrl(videoInfo.getVideo_url());
        video.setFlashUrl(videoInfo.getFlash_url());
        video.setVideoTime(videoInfo.getVideo_time());
        if (!StrUtils.isEmpty(videoInfo.getVideo_thumb())) {
            try {
                JSONArray jArray = new JSONArray(videoInfo.getVideo_thumb());
                if (jArray.length() > 0) {
                    video.setImageThumbUrl(jArray.getString(0));
                    video.setImageThumbName(MD5Utils.genMD5String(jArray.getString(0)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        video.setTitle(videoInfo.getTitle());
        video.setSource(videoInfo.getCopyfrom());
        video.setPlayTimes(videoInfo.getPlay_time());
        video.setCommentCount(videoInfo.getComment_count());
        video.setCreatedTime(new DateTime(videoInfo.getCreated_time()));
        video.setUpdatedTime(new DateTime(videoInfo.getUpdated_time()));

        return video;
    }

    public int getSearchResultMediaCount() {
        return mMediaCount;
    }

    public int getSearchResultVideoCount() {
        return mVideoCount;
    }

    /**
     * Returns the held list itself, not a copy, so a later setSearchResultMedia call clears and
     * refills the very list a caller got here.
     */
    public List<NewsMediaEntity> getSearchResultMediaList() {
        return mMediaList;
    }

    /**
     * Returns the held video list itself; it is null until setSearchResultVideo has run once.
     */
    public List<NewsVideoEntity> getSearchResultVideoList() {
        return mVideoList;
    }
    /**
     * These three overrides only pass their arguments through to BaseApplication.
     */
    @Override
    public void clearHistorySearchListByKey(String key) {
        super.clearHistorySearchListByKey(key);
    }
    @Override
    public List<String> getHistorySearchListByKey(int count, String key) {
        return super.getHistorySearchListByKey(count, key);
    }
    @Override
    public void addHistorySearchKeywordByKey(String keyword, String key, int maxLength) {
        super.addHistorySearchKeywordByKey(keyword, key, maxLength);
    }

    /**
     * Returns null when data is null or has no comments. It can return an empty list when every
     * entry is filtered out. An entry is kept only when its content and its user are both
     * non-null.
     */
    public List<NewsCommentEntity> getNewsComments(NewsCommentListCollector data) {
        List<NewsCommentEntity> entityList = null;
        if (null != data) {
            List<NewsCommentListInfoCollector> collectorList = data.getComments();
            if (null != collectorList && !collectorList.isEmpty()) {
                entityList = new ArrayList<NewsCommentEntity>();
                NewsCommentEntity entity = null;
                for (NewsCommentListInfoCollector c : collectorList) {
                    entity = new NewsCommentEntity();
                    entity.setCommentId(c.getComment_id());
                    entity.setUserId(c.getCreator_id());
                    entity.setContent(c.getContent());
                    entity.setCommentTime(new DateTime(c.getCreated_time()));

                    UserCollector uc = c.getUser();
                    if (c.getContent() != null && uc != null) {
                        // Replaces the user id first taken from creator_id with the id of the
                        // embedded user. The head image path is MD5Utils.genMD5String of the head
                        // image URL.
                        entity.setUserId(uc.getUser_id());
                        entity.setUserHeadUrl(uc.getHead_image_url());
                        entity.setUserName(uc.getNickname());
                        entity.setUserHeadPath(MD5Utils.genMD5String(uc.getHead_image_url()));
                        entityList.add(entity);
                    }
                }
            }
        }

        return entityList;
    }

}
