/*
 * Sends space post operations to the server and mirrors the results into the local post, comment,
 * image and user tables. Each public method builds a request and pairs it with a collector inside
 * an HttpResponse. It calls doRequest(response, true), copies network availability and status into
 * an optional NetResult, and updates the local database only when the request succeeds. Deletions
 * are batched per post: the input list is sorted by post id and split into one parameter group per
 * post. Post retrieval hands each parsed post to savePostInfoToLocal, which stores the post and
 * its new images, plus its comments and the users they name when selfTeam is set.
 */
package com.briralix.ball.application.space;

import android.content.Context;
import android.util.Log;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.BaseApplication;
import com.briralix.ball.common.database.PostCommentDatabaseHelper;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.model.NetResult;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.CommentDeleteParams;
import com.briralix.ball.http.collector.SpaceInfoCommentCollector;
import com.briralix.ball.http.collector.SpaceInfoCommentParams;
import com.briralix.ball.http.collector.SpaceOnePostCollector;
import com.briralix.ball.http.collector.SpacePostListCollector;
import com.briralix.ball.http.collector.model.CommentSpaceCollector;
import com.briralix.ball.http.collector.model.DeleteCommentPostListParams;
import com.briralix.ball.http.collector.model.ImageCollector;
import com.briralix.ball.http.collector.model.SpaceImageDeleteParams;
import com.briralix.ball.http.collector.model.SpacePostListItemCollector;
import com.briralix.ball.http.request.SpaceImageDeleteRequest;
import com.briralix.ball.http.request.SpaceInfoByPostIdRequest;
import com.briralix.ball.http.request.SpaceInfoCommentCreateRequest;
import com.briralix.ball.http.request.SpaceInfoCommentDeleteRequest;
import com.briralix.ball.http.request.SpaceInfoListRequest;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpaceApplication extends BaseApplication {

    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static SpaceApplication mInstance = null;
    public static final String LOG_TAG = SpaceApplication.class.getSimpleName();

    // Retrieve posts count( maximum)
    public static final int SPACE_POST_RETRIEVE_COUNT = 20;

    private SpaceApplication() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SpaceApplication getInstance() {
        if (mInstance == null) {
            mInstance = new SpaceApplication();
        }

        return mInstance;
    }

    /**
     * Posts a new comment or praise and updates local data to match. Returns true when the server
     * accepts it and either returns a comment or, for a praise, the post is found locally;
     * otherwise false. SpaceManager uses that result to choose between retrying and reporting
     * failure. When a comment comes back, the caller's comment object receives the server's
     * comment id, table id and create time.
     */
    public boolean createComment(PostComment comment, NetResult netResult) {
        boolean isNeedPraise = false;
        SpaceInfoCommentParams params = new SpaceInfoCommentParams();
        params.setCreator_id(comment.getCreatorId());
        params.setReply_user_id(comment.getReplyUserId());
        params.setPost_id(comment.getPostId());
        params.setContent(comment.getContent());
        params.setRating(comment.getRating());
        params.setType(comment.getType());
        HttpRequest request = new SpaceInfoCommentCreateRequest(params);
        SpaceInfoCommentCollector collector = new SpaceInfoCommentCollector();
        HttpResponse response = new HttpResponse(collector);
        // The collector wrapped by the response is read after this call for the parsed comment.
        request.doRequest(response, true);
        // NetResult is optional; it is filled whether or not the request succeeded, so the caller
        // can tell a network outage from a server rejection.
        if (netResult != null) {
            netResult.setIsNetAvailable(response.isNetAvailable());
            netResult.setResponseStatus(response.getStatus());
        }
        if (response.isSuccess()) {
            if (collector.getComment() != null) {
                int loginId = LoginApplication.getInstance().getLoginId();
                PostComment result = collector.getComment().toPostComment(loginId);
                // Rating 1 marks a praise: no comment row is stored, and the local post's praise
                // flag is toggled instead. For example, a praised post with count 3 becomes
                // unpraised with 2, an unpraised post with 3 becomes praised with 4, and a count
                // already at 0 stays 0 when unpraising.
                if (comment.getRating() == 1) {
                    Post post = PostDatabaseHelper.getInstance(FindBallApp.getContext()).getPostByPostId(comment.getPostId(), comment.getLoginId());
                    if (post != null) {
                        if (post.isRating()) {
                            post.setIsRating(false);
                            post.setRatingCount(post.getRatingCount() > 0 ? post.getRatingCount() - 1 : 0);
                        } else {
                            post.setIsRating(true);
                            post.setRatingCount(post.getRatingCount() + 1);
                        }
                        PostDatabaseHelper.getInstance(FindBallApp.getContext()).update(post);
                    }
                } else {
                    // Replaces the locally created row, keyed by the local id, with the server's
                    // version, so the table holds one row for this comment carrying the server
                    // ids.
                    PostCommentDatabaseHelper.getInstance(FindBallApp.getContext()).deleteCommentById(comment.getId(), comment.getLoginId());
                    PostCommentDatabaseHelper.getInstance(FindBallApp.getContext()).insert(result);
                }
                // Copies the server-assigned ids back onto the caller's object, which SpaceManager
                // then broadcasts on success.
                comment.setCommentId(result.getCommentId());
                comment.setTableId(result.getTableId());
                comment.setCreateTime(result.getCreateTime());
                isNeedPraise = true;
            } else {
                // Success without a parsed comment: a praise still toggles the local post, and
                // true is returned only when that post exists; a plain comment returns false.
                if (comment.getRating() == 1) {
                    Post post = PostDatabaseHelper.getInstance(FindBallApp.getContext()).getPostByPostId(comment.getPostId(), comment.getLoginId());
                    if (post != null) {
                        if (post.isRating()) {
                            post.setIsRating(false);
                            post.setRatingCount(post.getRatingCount() > 0 ? post.getRatingCount() - 1 : 0);
                        } else {
                            post.setIsRating(true);
                            post.setRatingCount(post.getRatingCount() + 1);
                        }
                        PostDatabaseHelper.getInstance(FindBallApp.getContext()).update(post);
                        isNeedPraise = true;
                    }
                }
            }

        }

        return isNeedPraise;
    }

    /**
     * Sends one delete request covering all the given comments, grouped by post. The list must be
     * non-empty, since get(0) throws otherwise, and it is sorted in place. Example: comments on
     * posts [5, 3, 5] sort to [3, 5, 5] and become two groups, post 3 with one comment and post 5
     * with two. Returns whether the server accepted the batch; local rows are not touched here.
     */
    public boolean deleteComment(List<PostComment> processList, NetResult netResult) {
        StepComparatorPostComment comparator = new StepComparatorPostComment();
        // The grouping below only detects a change of post id, so equal ids must be adjacent;
        // unsorted, [5, 3, 5] would produce three groups.
        Collections.sort(processList, comparator);
        int oldpostId = processList.get(0).getPostId();
        List<CommentDeleteParams> comments = new ArrayList<CommentDeleteParams>();
        List<DeleteCommentPostListParams> params = new ArrayList<DeleteCommentPostListParams>();
        // Runs one step past the end; the extra step (i == size) flushes the last open group,
        // which no change of id would otherwise close.
        for (int i = 0; i <= processList.size(); i++) {
            if (i < processList.size()) {
                PostComment comment = processList.get(i);
                CommentDeleteParams commentparam = new CommentDeleteParams();
                commentparam.setComment_id(comment.getCommentId());
                commentparam.setTable_id(comment.getTableId());
                if (oldpostId == comment.getPostId()) {
                    comments.add(commentparam);
                } else {
                    DeleteCommentPostListParams delcomment = new DeleteCommentPostListParams();
                    delcomment.setPost_id(oldpostId);
                    delcomment.setComments(comments);
                    params.add(delcomment);
                    oldpostId = comment.getPostId();
                    comments = new ArrayList<CommentDeleteParams>();
                    comments.add(commentparam);
                }
            } else {
                DeleteCommentPostListParams delcomment = new DeleteCommentPostListParams();
                delcomment.setPost_id(oldpostId);
                delcomment.setComments(comments);
                params.add(delcomment);
            }

        }
        HttpRequest request = new SpaceInfoCommentDeleteRequest(params);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (netResult != null) {
            netResult.setIsNetAvailable(response.isNetAvailable());
            netResult.setResponseStatus(response.getStatus());
        }
        return response.isSuccess();

    }

    /**
     * Uses the same batching as deleteComment, but each group holds the image ids of one post; the
     * list must likewise be non-empty and is sorted in place. Example: images (post 2, id 10),
     * (post 1, id 11), (post 2, id 12) sort stably and become post 1 [11] and post 2 [10, 12].
     */
    public boolean deleteSpaceImages(List<SpaceImage> processList, NetResult netResult) {
        StepComparatorSpaceImage stepComparator = new StepComparatorSpaceImage();
        Collections.sort(processList, stepComparator);
        List<SpaceImageDeleteParams> posts = new ArrayList<SpaceImageDeleteParams>();
        List<Integer> images = new ArrayList<Integer>();
        int oldpostId = processList.get(0).getPostId();
        // The extra step at i == size closes the last group, as in deleteComment.
        for (int i = 0; i <= processList.size(); i++) {
            if (i < processList.size()) {
                SpaceImage image = processList.get(i);
                if (oldpostId == image.getPostId()) {
                    images.add(image.getImageId());
                } else {
                    SpaceImageDeleteParams spaceParam = new SpaceImageDeleteParams();
                    spaceParam.setPost_id(oldpostId);
                    spaceParam.setImages(images);
                    posts.add(spaceParam);
                    oldpostId = image.getPostId();
                    images = new ArrayList<Integer>();
                    images.add(image.getImageId());
                }
            } else {
                SpaceImageDeleteParams spaceParam = new SpaceImageDeleteParams();
                spaceParam.setPost_id(oldpostId);
                spaceParam.setImages(images);
                posts.add(spaceParam);
            }

        }
        HttpRequest request = new SpaceImageDeleteRequest(posts);
        BaseCollector collector = new BaseCollector();
        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);
        if (netResult != null) {
            netResult.setIsNetAvailable(response.isNetAvailable());
            netResult.setResponseStatus(response.getStatus());
        }
        return response.isSuccess();
    }

    /**
     * Fetches a page of posts for a group and stores it locally. A non-negative lastSyncTime
     * selects the constructor taking (groupId, lastSyncTime, count); a negative one selects the
     * one taking (groupId, count, endSyncTime). The response is returned so callers can read its
     * status.
     */
    public HttpResponse retrievePostsList(long lastSyncTime, long endSyncTime, int count, Context context, int loginId, int groupId, boolean selfTeam) {
        HttpRequest request = null;
        if (lastSyncTime >= 0) {

            // updating
            request = new SpaceInfoListRequest(groupId, lastSyncTime, count);
        } else {

            // Retrieving
            request = new SpaceInfoListRequest(groupId, count, endSyncTime);
        }

        SpacePostListCollector collector = new SpacePostListCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(LOG_TAG, response.toString());

        if (response.isSuccess()) {
            List<SpacePostListItemCollector> posts = collector.getPosts();
            // A lastSyncTime of exactly 0 is treated as a full reload: every local post, comment
            // and image for this login is removed before the new page is saved. The server's sync
            // time is recorded only for the user's own team.
            if (lastSyncTime == 0) {
                PostDatabaseHelper.getInstance(context).deleteAllPost(loginId);
                PostCommentDatabaseHelper.getInstance(context).deleteAllComment(loginId);
                SpaceImageDatabaseHelper.getInstance(context).deleteAllSpaceImage(loginId);
                if (selfTeam) {
                    DataUtils.setLastSyncTime(context, loginId, groupId, "space_request_lastSyncTime", collector.getLast_sync_time());
                }
            }
            // Posts are saved in server order; selfTeam decides whether their comments and
            // commenters are stored too.
            for (SpacePostListItemCollector post : posts) {
                savePostInfoToLocal(post, context, loginId,selfTeam);
            }
        }

        return response;
    }

    /**
     * Re-fetches one post and replaces its local copy. The post, its comments and its images are
     * deleted by post id before saving, so items removed on the server disappear locally. Comments
     * are stored here because selfTeam is passed as true. Nothing local changes when the request
     * fails or the server returns no post.
     */
    public HttpResponse retrievePostByPostId(int postId, Context context, int loginId, int groupId) {
        HttpRequest request = new SpaceInfoByPostIdRequest(postId);

        SpaceOnePostCollector collector = new SpaceOnePostCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);
        Log.v(LOG_TAG, response.toString());

        if (response.isSuccess()) {

            SpacePostListItemCollector post = collector.getPost();
            if (post != null) {
                PostDatabaseHelper.getInstance(context).delete(postId, loginId);
                PostCommentDatabaseHelper.getInstance(context).deleteByPostId(postId, loginId);
                SpaceImageDatabaseHelper.getInstance(context).deleteByDescId(postId, loginId);
                savePostInfoToLocal(post, context, loginId,true);
            }
        }

        return response;
    }

    /**
     * Converts one server post into local rows for the given login. A post whose image list is
     * null is skipped entirely, including its author. An image already stored under the same image
     * id is left as it is, so repeated syncs do not duplicate it.
     */
    private void savePostInfoToLocal(SpacePostListItemCollector post, Context context, int loginId,boolean selfTeam) {
        Post newPost = post.toPost(loginId);
        List<ImageCollector> imageCollectors = post.getImages();
        if (imageCollectors != null) {
            PostDatabaseHelper.getInstance(context).insert(newPost);
            for (ImageCollector imageCollector : imageCollectors) {
                SpaceImage spaceImage = imageCollector.toSpace(loginId);
                SpaceImage localSpaceImage = SpaceImageDatabaseHelper.getInstance(context).getSpaceImageByImageId(spaceImage.getImageId(), loginId);
                if (localSpaceImage == null) {
                    SpaceImageDatabaseHelper.getInstance(context).insert(spaceImage);
                }
            }
            if (selfTeam) {
                List<CommentSpaceCollector> commentCollectors = post.getComments();
                if ((commentCollectors != null) && (!commentCollectors.isEmpty())) {
                    for (CommentSpaceCollector commentCollector : commentCollectors) {
                        PostComment comment = commentCollector.toPostComment(loginId);
                        PostCommentDatabaseHelper.getInstance(context).insert(comment);
                        // An existing user row is loaded first, so insertWithCheck rewrites only
                        // nickname, id, login and deleted flag and keeps the other stored fields.
                        User commentUser = UserDatabaseHelper.getInstatnce(context).getUserInfoByUserId(comment.getCreatorId(), loginId);
                        if (commentUser == null) {
                            commentUser = new User();
                        }
                        commentUser.setNickName(commentCollector.getCreator_nickname());
                        commentUser.setUserId(commentCollector.getCreator_id());
                        commentUser.setLoginId(loginId);
                        commentUser.setIsDeleted(false);
                        UserDatabaseHelper.getInstatnce(context).insertWithCheck(commentUser);
                        int reply_id = comment.getReplyUserId();
                        // A reply user id of -1 is skipped, so no second user is stored for that
                        // comment.
                        if (reply_id != -1) {
                            User replyUser = UserDatabaseHelper.getInstatnce(context).getUserInfoByUserId(reply_id, loginId);
                            if (replyUser == null) {
                                replyUser = new User();
                            }
                            replyUser.setNickName(commentCollector.getReply_user_nickname());
                            replyUser.setUserId(reply_id);
                            replyUser.setLoginId(loginId);
                            replyUser.setIsDeleted(false);
                            UserDatabaseHelper.getInstatnce(context).insertWithCheck(replyUser);
                        }
                    }
                }
            }

            // The post's author is saved last, after images and comments, whether or not selfTeam
            // is set.
            User user = post.getUser().toUser(loginId);
            user.setLoginId(loginId);
            UserDatabaseHelper.getInstatnce(context).insertWithCheck(user);
        }
    }

    /**
     * Orders comments by ascending post id; comparing rather than subtracting keeps very large or
     * negative ids from overflowing.
     */
    class StepComparatorPostComment implements Comparator<PostComment> {

        @Override
        public int compare(PostComment lhs, PostComment rhs) {
            int n1 = lhs.getPostId();
            int n2 = rhs.getPostId();
            return n1 > n2 ? 1 : (n1 == n2 ? 0 : -1);
        }

    }

    /**
     * Same ordering for images, so image deletions can be grouped by post.
     */
    class StepComparatorSpaceImage implements Comparator<SpaceImage> {

        @Override
        public int compare(SpaceImage lhs, SpaceImage rhs) {
            int n1 = lhs.getPostId();
            int n2 = rhs.getPostId();
            return n1 > n2 ? 1 : (n1 == n2 ? 0 : -1);
        }

    }

}
