/*
 * Sends comment create and delete requests to the server and mirrors their outcome in the local
 * databases. Each public method builds request parameters, runs an HttpRequest into an
 * HttpResponse whose collector parses the reply, and, when given a NetResult, copies network
 * availability and status into it. Local tables are then changed according to success or failure.
 * createComment and deleteComment work on PreComment rows; createFeedComment works on feed
 * comments and, on failure, also rewrites the feed's favour count and favour record. The class is
 * a lazily created singleton with no state of its own.
 */
package com.briralix.ball.application.comment;

import android.content.Context;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.common.database.AnnounceDatabaseHelper;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.FeedDatabaseHelper;
import com.briralix.ball.common.database.FeedFavourDatabaseHelper;
import com.briralix.ball.common.database.PreCommentDatabaseHelper;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Feed;
import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.common.model.NetResult;
import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.http.HttpRequest;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.BaseCollector;
import com.briralix.ball.http.collector.CommentCreateParams;
import com.briralix.ball.http.collector.CommentDeleteParams;
import com.briralix.ball.http.collector.CommentInfoCollector;
import com.briralix.ball.http.collector.model.CommentDeleteFullParams;
import com.briralix.ball.http.collector.model.CommentDeleteListParams;
import com.briralix.ball.http.request.CommentCreateRequest;
import com.briralix.ball.http.request.FeedCommentCreateRequest;
import com.briralix.ball.http.request.PreCommentDeleteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Business logic class which is used to manipulate comments.
 */
public class CommentApplication {

    private static final String LOG_TAG = CommentApplication.class.getSimpleName();

    private static CommentApplication mInstance;

    private CommentApplication() {
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static CommentApplication getInstance() {
        if (mInstance == null) {
            mInstance = new CommentApplication();
        }
        return mInstance;
    }


    /**
     * Returns true only when the server reports success. On success, the server's copy of the
     * comment is stored locally after login id, reply id, type and creator group are copied onto
     * it from the argument. The server-assigned comment id, create time and table id are then
     * written back into the argument.
     */
    public boolean createComment(PreComment comment, NetResult netResult) {
    	boolean success = true;
        CommentCreateParams commentCreateParams = new CommentCreateParams();
        commentCreateParams.setCreator_id(comment.getCreatorId());
        commentCreateParams.setReply_id(comment.getReplyId());
        commentCreateParams.setType(comment.getType());
        commentCreateParams.setContent(comment.getContent());

        HttpRequest request = new CommentCreateRequest(commentCreateParams);
        CommentInfoCollector collector = new CommentInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        // fill network result
        if (netResult != null) {
            netResult.setIsNetAvailable(response.isNetAvailable());
            netResult.setResponseStatus(response.getStatus());
        }

        if(response.isSuccess() && (collector != null)){
        	PreComment cmt = collector.getComment().getComment();
        	cmt.setLoginId(comment.getLoginId());
        	cmt.setReplyId(comment.getReplyId());
        	cmt.setType(comment.getType());
        	cmt.setCreatorGroupId(comment.getCreatorGroupId());
        	PreCommentDatabaseHelper.getInstance(FindBallApp.getContext()).insert(cmt);
        	comment.setCommentId(cmt.getCommentId());
        	comment.setCreateTime(cmt.getCreateTime());
        	comment.setTableId(cmt.getTableId());
        	if(comment.getType() == 0){
        	}
        }else{
        	success = false;
        }
    	return success;
    }
    
    /**
     * Returns true when the server accepts the request, and extendTag picks the local follow-up.
     * With tag 3, a success stores the server's id and create time on the local row and a failure
     * deletes that row. For any other tag, a failure reverses the feed's favour state as shown
     * below.
     */
    public boolean createFeedComment(Comment comment) {
    	Context context = FindBallApp.getContext();
    	int loginId = comment.getLoginId();
    	int feedId = comment.getFeedId();
    	int repliedUserId = 0;
    	// Non-positive replied user ids are sent as 0.
    	if(comment.getRepliedUserId() > 0){
    		repliedUserId = comment.getRepliedUserId();
    	}
 
    	HttpRequest request = new FeedCommentCreateRequest(feedId, repliedUserId, comment.getContent(), comment.getExtendTag());
        CommentInfoCollector collector = new CommentInfoCollector();
        HttpResponse response = new HttpResponse(collector);

        request.doRequest(response, true);

        if(response.isSuccess()){
        	if(comment.getExtendTag() == 3){
        		
        		Comment cmt = collector.toComment(loginId);
        		// toComment may yield null, in which case the local row keeps its old id and time.
        		if(cmt != null)
        		{
        			comment.setCreateTime(cmt.getCreateTime());
        			comment.setCommentId(cmt.getCommentId());
        			CommentDatabaseHelper.getInstance(context).update(comment);
        		}
        	}else if(comment.getExtendTag() == 1){
        	}
        	return true;
        }else{
        	if(comment.getExtendTag() == 3){
        		// Delete the comment that could not be sent
        		CommentDatabaseHelper.getInstance(context).deleteCommentById(comment.getId(), loginId);
        		
        	}else{
        		// Only a feed already cached for this login is adjusted; if none is found, nothing
        		// changes locally.
        		Feed feed = FeedDatabaseHelper.getInstance(context).getFeedByFeedId(feedId, loginId);
        		if(feed != null){
        			int favourCount = feed.getFavourCount();
        			// After a failed tag 1 request, the feed is set to not favoured and its count
        			// drops by one but not below zero (4 becomes 3, 0 stays 0). Any stored favour
        			// record is also removed.
        			if(comment.getExtendTag() == 1){
        				feed.setIsSelfFavoured(false);
        				if(favourCount > 0){
        					favourCount--;
        				}else{
        					favourCount = 0;
        				}
        				feed.setFavourCount(favourCount);
        				FeedFavour feedFavour = FeedFavourDatabaseHelper.getInstance(context).getFeedFavourByFeedId(feedId, loginId);
        				if(feedFavour != null)
        					FeedFavourDatabaseHelper.getInstance(context).deleteFeedFavourByFeedId(feedId, loginId);
        				
        			}else{
        				//Update feedFavour(isFavoured = true)
        				feed.setIsSelfFavoured(true);
        				// For other tags the reverse happens: the count rises by one, and the old
        				// favour record is removed before a new one marked favoured is inserted.
        				favourCount++;
        				feed.setFavourCount(favourCount);
        				FeedFavour feedFavour = FeedFavourDatabaseHelper.getInstance(context).getFeedFavourByFeedId(feedId, loginId);
        				if(feedFavour != null)
        					FeedFavourDatabaseHelper.getInstance(context).deleteFeedFavourByFeedId(feedId, loginId);
        				FeedFavour newFeedFavour = new FeedFavour();
        	        	newFeedFavour.setFeedId(feedId);
        	        	newFeedFavour.setLoginId(loginId);
        	        	newFeedFavour.setIsFavoured(true);
        	        	FeedFavourDatabaseHelper.getInstance(context).insertWithCheck(newFeedFavour);
        				
        			}
        			// Persists the changed flag and count for both branches.
        			FeedDatabaseHelper.getInstance(context).updateByFeedId(feed);
        			
        		}
        		
        		
        	}
        	return false;
        }
    }

    /**
     * Expects a non-empty list, since get(0) below throws on an empty one. The list is sorted in
     * place by reply id so that comments replying to the same item sit together. They are grouped
     * into one CommentDeleteListParams per reply id, and all groups go out in a single request
     * with the given type. On success each local row is deleted, and for type 1 the announce
     * counts are lowered; any failed response returns false.
     */
    public boolean deleteComment(List<PreComment> deleteCommentList, int type, NetResult netResult) {

    	StepComparatorComment comparator = new StepComparatorComment();
    	Collections.sort(deleteCommentList, comparator);
    	int oldReplyId = deleteCommentList.get(0).getReplyId();
    	List<CommentDeleteParams> comments = new ArrayList<CommentDeleteParams>();
    	List<CommentDeleteListParams> params = new ArrayList<CommentDeleteListParams>();
    	CommentDeleteFullParams fullParams = new CommentDeleteFullParams(); 
    	// The loop runs one step past the end so the last open group is flushed when i equals the
    	// size. Example: reply ids [5, 3, 5] sort to [3, 5, 5] and yield groups 3:[first] and
    	// 5:[second, third].
    	for(int i = 0; i <= deleteCommentList.size(); i++){
    		if(i < deleteCommentList.size()){
    			PreComment comment = deleteCommentList.get(i);
            	CommentDeleteParams commentparam = new CommentDeleteParams();
            	
            	commentparam.setComment_id(comment.getCommentId());
            	commentparam.setTable_id(comment.getTableId());
            	if(oldReplyId == comment.getReplyId()){
            		
            		comments.add(commentparam);
            		
            	}else{
            		CommentDeleteListParams delcomment = new CommentDeleteListParams();
            		delcomment.setReplyId(oldReplyId);
            		delcomment.setCommentDeleteParamsList(comments);
            		params.add(delcomment);
            		// Starts a new group. The finished list stays referenced by its params object,
            		// so a fresh list is created instead of clearing the old one.
            		oldReplyId = comment.getReplyId();
            		
            		comments = new ArrayList<CommentDeleteParams>();
            		comments.add(commentparam);
            		
            	}
    		}else{
    			CommentDeleteListParams delcomment = new CommentDeleteListParams();
        		delcomment.setReplyId(oldReplyId);
        		delcomment.setCommentDeleteParamsList(comments);
        		params.add(delcomment);
    		}
    	}
    	fullParams.setCommentDeleteFullParams(params);
    	fullParams.setType(type);
        HttpRequest request = new PreCommentDeleteRequest(fullParams);
        BaseCollector collector = new BaseCollector();

        HttpResponse response = new HttpResponse(collector);
        request.doRequest(response, true);

        if (netResult != null) {
            netResult.setIsNetAvailable(response.isNetAvailable());
            netResult.setResponseStatus(response.getStatus());
        }
        if (response.isSuccess()) {
        	
        	for(PreComment cmt: deleteCommentList){
        		PreCommentDatabaseHelper.getInstance(FindBallApp.getContext()).deleteCommentById(cmt.getCommentId(), cmt.getLoginId());
        	}
        	
        	if(type == 0 && !deleteCommentList.isEmpty()){
        	}
        	
        	if(type == 1 && !deleteCommentList.isEmpty()){
        		// Each announce's comment count is reduced by one for every deleted comment
        		// that replies to it.
        		for(PreComment cmt: deleteCommentList){
        			AnnounceDatabaseHelper.getInstatnce(FindBallApp.getContext()).addCommentCount(cmt.getReplyId(), cmt.getLoginId(), -1);
        		}
        	}
        	
        	
        } else {
        	if(response.getStatus() == HttpResponse.STATUS_COMMENT_NO_DELETE_PERMISSION){
        		
        	}
        	return false;
        } 
        return true;
    }
    
    /**
     * Orders comments by ascending reply id, which the grouping in deleteComment relies on. The
     * explicit comparison avoids the overflow that subtracting large ids could cause.
     */
    class StepComparatorComment implements Comparator<PreComment>
	{ 
		public int compare(PreComment larg, PreComment rarg) 
		{ 
			int leftReplyId=larg.getReplyId(); 
			int rightReplyId=rarg.getReplyId(); 
			return leftReplyId>rightReplyId?1:leftReplyId == rightReplyId?0:-1; 
		} 
	}
}
