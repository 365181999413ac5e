/*
 * Creates a space post on the server from text and image ids. On success it records the server
 * time as the space's last sync time and stores the returned post, its SpaceImage rows and its
 * image files locally. doInBackground builds the id list, sends SpacePostCreateRequest and calls
 * savePost. onPostExecute turns the HttpResponse status into an IFeedBack call, with status 0
 * meaning success.
 */
package com.briralix.ball.application.space.work;

import android.os.AsyncTask;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.SpaceOnePostCollector;
import com.briralix.ball.http.request.SpacePostCreateRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundTaskCreatePost extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskCreatePost.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private List<Integer> mImages;
    private String mContent;
    private int mCreatorId;
    private int mLoginId;
    private List<SpaceImage> mSpaceImages;
    private List<String> mLocalPathList;
    private int mGroupId;

    /**
     * Used when only image ids are known. The login id is captured here from LoginApplication,
     * mGroupId stays 0, and savePost stores only the post row.
     */
    public BackgroundTaskCreatePost(int creatorId, String content, List<Integer> images,
            IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCreatorId = creatorId;
        mContent = content;
        mImages = images;
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    /**
     * Used when SpaceImage objects and their local files are known. mLoginId is left at 0 here, so
     * the returned post is converted with 0 before savePost overwrites its login id with
     * mCreatorId.
     */
    public BackgroundTaskCreatePost(int creatorId, int groupId, String content,
            List<SpaceImage> images, List<String> localPathList, IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mCreatorId = creatorId;
        mGroupId = groupId;
        mContent = content;
        mSpaceImages = images;
        mLocalPathList = localPathList;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        // Image ids are taken from mSpaceImages when given; otherwise the ids passed to the first
        // constructor are used.
        if (mSpaceImages != null) {
            mImages = new ArrayList<Integer>();
            for (SpaceImage spaceImage : mSpaceImages) {
                mImages.add(spaceImage.getImageId());
            }
        }
        HttpRequest request = new SpacePostCreateRequest(mCreatorId, mContent, mImages);

        SpaceOnePostCollector collector = new SpaceOnePostCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        // When the request never started, the callback is dropped and null is returned, so
        // onPostExecute reports nothing.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else {
            if (response.isSuccess()) {
                // save the last sync time of the space
                DataUtils.setLastSyncTime(FindBallApp.getContext(), mCreatorId, mGroupId,
                        "space_request_lastSyncTime", collector.getServer_time());
                Post onePost = collector.getPost().toPost(mLoginId);
                savePost(onePost);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mIFeedBack != null) {
            if (result != null) {
                HttpResponse response = (HttpResponse) result;
                // On failure, the third argument carries the message mapped from the status
                // instead of TASK_NAME; the response is passed in both cases.
                if (response.getStatus() == 0) {
                    mIFeedBack.callBack(true, 0, TASK_NAME, result);
                } else {
                    String errorMessage = DataUtils.getResponseErrorMsg(response.getStatus());
                    mIFeedBack.callBack(false, 0, errorMessage, result);
                }

            } else {
                mIFeedBack
                        .callBack(false, 0, FindBallApp.getContext()
                                .getResources().getString(R.string.common_text_unknown_error), null);
            }
        }
    }

    private void savePost(Post onePost) {
        // The stored post is keyed by the creator id, whatever login id was used in toPost.
        onePost.setLoginId(mCreatorId);

        // save post to database
        PostDatabaseHelper.getInstance(FindBallApp.getContext()).insert(onePost);
        // Without SpaceImage objects only the post row is saved. Otherwise mLocalPathList must be
        // non-null and no longer than mSpaceImages, since local file i is saved to the path of
        // image i.
        if (mSpaceImages == null) {
            return;
        }

        // save spaceImages to database
        for (SpaceImage spaceimage : mSpaceImages) {
            // Each image row is linked to the server-assigned post id before it is inserted.
            spaceimage.setPostId(onePost.getPostId());
            SpaceImageDatabaseHelper.getInstance(FindBallApp.getContext()).insert(spaceimage);
        }

        // save files to sdCard, change file's name
        for (int i = 0; i < mLocalPathList.size(); i++) {
            // save file to sdCard
            DataUtils.saveSpaceBitmapToSDCard(mLocalPathList.get(i), mSpaceImages.get(i).getPath());
        }
    }
}
