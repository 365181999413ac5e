/*
 * Deletes one post on the server. When the server confirms, it removes the post's comments, the
 * post row, its image files and its image rows from local storage for the given login id.
 * doInBackground does the request and the cleanup. onPostExecute reports success with the post id,
 * a permission message, or a status-mapped error through IFeedBack.
 */
package com.briralix.ball.application.space.work;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.PostCommentDatabaseHelper;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.request.SpaceDeletePostRequest;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;

import java.util.List;

public class BackgroundTaskDeleteOnePost extends AsyncTask<Integer, Integer, Object> {
    public static final String TASK_NAME = BackgroundTaskDeleteOnePost.class.getSimpleName();

    private IFeedBack mIFeedBack;
    private int mPostId;
    private Context mContext;
    private int mLoginId;

    /**
     * loginId scopes every local deletion; the context supplies the database helpers and the
     * permission message.
     */
    public BackgroundTaskDeleteOnePost(Context context, int postid, int loginId,
            IFeedBack iFeedBack) {
        mIFeedBack = iFeedBack;
        mPostId = postid;
        mContext = context;
        mLoginId = loginId;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        HttpRequest request = new SpaceDeletePostRequest(mPostId);

        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        // A request that never started yields null and no callback.
        if (response.isRequestNotStarted()) {
            mIFeedBack = null;
            response = null;
        } else {
            // delete the post, its comments and its images according to postId
            if (response.isSuccess()) {
                // Comments are deleted before the post row; both are keyed by post id and login
                // id.
                PostCommentDatabaseHelper.getInstance(mContext)
                        .deleteByPostId(mPostId, mLoginId);
                PostDatabaseHelper.getInstance(mContext)
                        .delete(mPostId, mLoginId);

                // Image rows are read before deleteByDescId removes them, because their paths are
                // needed to find the files.
                List<SpaceImage> spaceImages = SpaceImageDatabaseHelper.getInstance(mContext)
                        .getSpaceImageByPostId(mPostId, mLoginId);
                if (null != spaceImages && !spaceImages.isEmpty()) {
                    for (SpaceImage spaceImage : spaceImages) {
                        // Each image path is removed from both the small and the big directory
                        // under external storage. For example, path p gives
                        // .../findball/images/userheader/small/p and .../big/p.
                        FileUtils.removeFile(Environment
                                .getExternalStorageDirectory().toString()
                                + "/findball/images/userheader/small/"
                                + spaceImage.getPath());
                        FileUtils.removeFile(Environment
                                .getExternalStorageDirectory().toString()
                                + "/findball/images/userheader/big/"
                                + spaceImage.getPath());
                    }
                    SpaceImageDatabaseHelper.getInstance(mContext).deleteByDescId(
                            mPostId, mLoginId);
                }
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
                // A post the server reports as already missing counts as deleted, so the caller
                // gets the post id either way. The local cleanup in doInBackground runs only when
                // isSuccess is true.
                if (response.isSuccess()
                        || response.getStatus() == HttpResponse.STATUS_SPACE_POST_NOT_EXISTS) {
                    mIFeedBack
                            .callBack(
                                    true,
                                    0,
                                    TASK_NAME,
                                    mPostId
                                    );
                } else if (response.getStatus() == HttpResponse.STATUS_SPACE_NO_PERMISSION_TO_DELETE_POST) {
                    // Lack of permission gets its own message instead of the generic status
                    // mapping.
                    mIFeedBack
                            .callBack(
                                    false,
                                    0,
                                    mContext.getString(R.string.team_image_album_page_toast_post_deleting_no_permission),
                                    result);
                } else {
                    String errorMessage = DataUtils.getResponseErrorMsg(response.getStatus());
                    mIFeedBack
                            .callBack(false, 0, errorMessage, result);
                }
            } else {
                mIFeedBack
                        .callBack(false, 0, FindBallApp.getContext()
                                .getResources().getString(R.string.common_text_unknown_error), null);
            }
        }
    }
}
