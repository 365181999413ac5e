/*
 * Queues comment creations, comment deletions and image deletions, and sends them through
 * SpaceApplication when dispatch runs. Single-item adders count the item as new and call
 * BaseManager's excuteQueue; list adders only enqueue. Each process step resets its new-item
 * counter and handles only items queued before the pass began, so anything added during the pass,
 * retries included, waits for the next dispatch. Creations go one at a time, with matching praises
 * cancelled in pairs; deletions go as one batch per queue.
 */
package com.briralix.ball.application.space;

import android.content.Intent;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.common.database.PostCommentDatabaseHelper;
import com.briralix.ball.common.model.NetResult;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.service.BaseManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SpaceManager {

	/**
	 * Actions for the broadcast sent after each queued creation; both carry the comment under
	 * SEND_BROADCAST_EXTRA_COMMENT.
	 */
	public static final String SEND_BROADCAST_ACTION_CREATE_COMMENT_FAILED = "com.briralix.ball.application.space.SEND_BROADCAST_ACTION_CREATE_COMMENT_FAILED";
	public static final String SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED = "com.briralix.ball.application.space.SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED";

	public static final String SEND_BROADCAST_EXTRA_COMMENT = "com.briralix.ball.application.space.SEND_BROADCAST_EXTRA_COMMENT";
	public static final String SEND_BROADCAST_EXTRA_CONTENT = "com.briralix.ball.application.space.SEND_BROADCAST_EXTRA_CONTENT";
	public static final String SEND_BROADCAST_EXTRA_POST_ID = "com.briralix.ball.application.space.SEND_BROADCAST_EXTRA_POST_ID";
	public static final String SEND_BROADCAST_EXTRA_COMMENT_ID = "com.briralix.ball.application.space.SEND_BROADCAST_EXTRA_COMMENT_ID";
	public static final String SEND_BROADCAST_EXTRA_REPLY_USER_ID = "com.briralix.ball.application.space.SEND_BROADCAST_EXTRA_REPLY_USER_ID";

	private static SpaceManager mInstatnce;
	private List<PostComment> mCreateCommentList;
	private List<PostComment> mDeleteCommentList;
	private List<SpaceImage> mDeleteSpaceImageList;

	/**
	 * Counts items added since the current pass started; size minus this count is the number of
	 * older items a pass may still take. Each process method resets its counter to 0 first.
	 */
	private int mNewCreateCommentCount = 0;
	private int mNewDeleteCommentCount = 0;
	private int mNewDeleteSpaceImageCount = 0;

	private SpaceManager() {
		init();
	}

	public static SpaceManager getInstance() {
		if (mInstatnce == null) {
			mInstatnce = new SpaceManager();
		}

		return mInstatnce;
	}

	public void addCreateComment(PostComment comment) {
		mNewCreateCommentCount++;
		mCreateCommentList.add(comment);
		BaseManager.getInstance().excuteQueue();
	}

	public void addDeleteComment(PostComment comment) {
		mNewDeleteCommentCount++;
		mDeleteCommentList.add(comment);
		BaseManager.getInstance().excuteQueue();
	}

	/**
	 * A bulk add counts its items as new but does not trigger the queue; processDeleteComments
	 * uses it to put a failed batch back.
	 */
	public void addDeleteComments(List<PostComment> commentList) {
		if ((commentList == null) || commentList.isEmpty()) {
			return;
		}
		mNewDeleteCommentCount += commentList.size();
		mDeleteCommentList.addAll(commentList);
	}

	public void addDeleteSpaceImage(SpaceImage spaceImage) {
		mNewDeleteSpaceImageCount++;
		mDeleteSpaceImageList.add(spaceImage);
		BaseManager.getInstance().excuteQueue();
	}

	/**
	 * Same as addDeleteComments but for images; processDeleteSpaceImages uses it to re-queue a
	 * failed batch.
	 */
	public void addDeleteSpaceImages(List<SpaceImage> deleteSpaceImageList) {
		if ((deleteSpaceImageList == null) || deleteSpaceImageList.isEmpty()) {
			return;
		}
		mNewDeleteSpaceImageCount += deleteSpaceImageList.size();
		mDeleteSpaceImageList.addAll(deleteSpaceImageList);
	}

	/**
	 * Does nothing while logged out, so queued items stay until a later dispatch after login.
	 * Creations are processed before deletions.
	 */
	public void dispatch() {
		if (LoginApplication.getInstance().isLogin()) {
			processCreateComments();
			processDeleteComments();
			processDeleteSpaceImages();
		}
	}

	private void processCreateComments() {
		if (mCreateCommentList.isEmpty()) {
			return;
		}
		NetResult netResult = null;
		mNewCreateCommentCount = 0;

		PostComment comment = null;

		// Example: three items are queued and the counter is 0. If the first fails with the
		// network available, it is re-appended and the counter becomes 1, so the loop sees 3 - 1 =
		// 2 older items left and stops before reaching the retried one.
		while (mCreateCommentList.size() - mNewCreateCommentCount > 0) {
			comment = dequeueCreateComment();
			if (comment != null) {
				netResult = new NetResult();
				if (SpaceApplication.getInstance().createComment(comment, netResult)) {
					sendCreateCommentBroadcast(comment, SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED);
				} else {
					// Server reached but not accepted: the comment is retried on a later pass.
					// With no network, the local comment row is removed and listeners are told it
					// failed.
					if (netResult.isNetAvailable()) {
						addCreateComment(comment);
					} else {
						PostCommentDatabaseHelper.getInstance(FindBallApp.getContext()).deleteCommentById(comment.getId(), comment.getLoginId());
						sendCreateCommentBroadcast(comment, SEND_BROADCAST_ACTION_CREATE_COMMENT_FAILED);
					}
				}
			}
		}
	}

	/**
	 * Takes the head item. For a praise, it scans backwards over the older items of this pass,
	 * stopping before the last one (hence -2), removes each praise for the same post and flips
	 * the keep flag for each one found. An odd number of such praises cancels the head praise,
	 * and the next item is taken instead.
	 */
	private PostComment dequeueCreateComment() {
		PostComment comment = mCreateCommentList.remove(0);
		PostComment item = null;
		boolean isNeedCreateComment = true;
		// if retract praise comment, remove this comment and praise pairs
		if (comment.getRating() == 1) {
			// Example: for [P7, P7, X, Y] with no new items, the head P7 is taken and the scan
			// starts at index 1 of [P7, X, Y]. It removes the P7 at index 0 and cancels the head,
			// so X is returned and [Y] remains.
			for (int i = mCreateCommentList.size() - mNewCreateCommentCount - 2; i >= 0; i--) {
				item = mCreateCommentList.get(i);
				if (item.getRating() == 1 && item.getPostId() == comment.getPostId()) {
					if (!isNeedCreateComment) {
						isNeedCreateComment = true;
					} else {
						isNeedCreateComment = false;
					}
					mCreateCommentList.remove(i);
				}
			}
		}

		// The replacement item is returned without its own praise scan; it is null when no older
		// item is left, which the caller skips.
		if (!isNeedCreateComment) {
			if (mCreateCommentList.size() - mNewCreateCommentCount > 0) {
				comment = mCreateCommentList.remove(0);
			} else {
				comment = null;
			}
		}

		return comment;
	}

	/**
	 * Any type other than the completed action yields the failed action.
	 */
	private void sendCreateCommentBroadcast(PostComment comment, String type) {
		Intent intent = new Intent();
		if (SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED.equals(type)) {
			intent.setAction(SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED);
			intent.putExtra(SEND_BROADCAST_EXTRA_COMMENT, comment);
		} else {
			intent.setAction(SEND_BROADCAST_ACTION_CREATE_COMMENT_FAILED);
			intent.putExtra(SEND_BROADCAST_EXTRA_COMMENT, comment);
		}

		FindBallApp.getContext().sendBroadcast(intent);
	}

	private void processDeleteComments() {
		if (mDeleteCommentList.isEmpty()) {
			return;
		}
		NetResult netResult = null;
		mNewDeleteCommentCount = 0;
		List<PostComment> processList = new ArrayList<PostComment>();

		// Every older item goes into one batch, which SpaceApplication then groups by post.
		while (mDeleteCommentList.size() - mNewDeleteCommentCount > 0) {
			processList.add(dequeueDeleteComment());
		}
		netResult = new NetResult();
		// A failed batch is re-queued only when the network was available; otherwise it is not
		// queued again.
		if (!SpaceApplication.getInstance().deleteComment(processList, netResult)) {
			if (netResult.isNetAvailable()) {
				addDeleteComments(processList);
			}
		}

	}

	private PostComment dequeueDeleteComment() {
		return mDeleteCommentList.remove(0);
	}

	private void processDeleteSpaceImages() {
		if (mDeleteSpaceImageList.isEmpty()) {
			return;
		}
		NetResult netResult = null;
		mNewDeleteSpaceImageCount = 0;
		List<SpaceImage> processList = new ArrayList<SpaceImage>();

		while (mDeleteSpaceImageList.size() - mNewDeleteSpaceImageCount > 0) {
			processList.add(dequeueSpaceImage());
		}

		netResult = new NetResult();
		// Same retry rule as comment deletion.
		if (!SpaceApplication.getInstance().deleteSpaceImages(processList, netResult)) {
			if (netResult.isNetAvailable()) {
				addDeleteSpaceImages(processList);
			}
		}

	}

	private SpaceImage dequeueSpaceImage() {
		return mDeleteSpaceImageList.remove(0);
	}

	/**
	 * Orders comments by ascending post id without subtraction, so extreme ids cannot overflow.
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
	 * Called from the constructor so all three queues exist before any add or dispatch.
	 */
	private void init() {
		mCreateCommentList = new ArrayList<PostComment>();
		mDeleteCommentList = new ArrayList<PostComment>();
		mDeleteSpaceImageList = new ArrayList<SpaceImage>();
	}

}
