/*
 * Shows the first feed page: it fills the list from locally stored feed items for tag 0 before any
 * network call, then starts a refresh half a second later. A header banner above the list shows
 * how many stored messages of type 8 the logged-in user has. The count is read on creation and
 * read again each time a first-page reload finishes fetching comment replies. Tapping the banner
 * opens the message screen and hides the banner shortly afterwards.
 */
package com.briralix.ball.application.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.feed.FeedApplication;
import com.briralix.ball.application.feed.activity.FeedMessageActivity;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.work.FeedCommentReplyListWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.Message;

import java.util.List;

public class FeedAllFragment extends BaseFeedFragment{
    private TextView mTextViewNewMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // The header is inflated without a parent and added to the base class's header container.
        // The banner starts hidden with a count of zero until updateHeadView reads the real count.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_feed_list_head_view, null);
        mTextViewNewMessage = (TextView) headView.findViewById(R.id.layout_feed_list_head_view_textview_message);
        mTextViewNewMessage.setVisibility(View.GONE);
        mLinearLayoutHeadView.addView(headView);
        mTextViewNewMessage.setText(mContext.getResources().getString(R.string.feed_text_you_receive_new_msg, 0));

        mFeedTag = 0;
        List<FeedListItem> list = FeedApplication.getInstance().getFeedFromLocal(mContext, mFeedTag, mLoginId);
        if (list != null && !list.isEmpty()) {
            // Each cached item gets its content and comment spans built before it joins mDataList
            // and the list is redrawn.
            for (FeedListItem item : list) {
                toContentSpan(item);
                toCommentSpan(item);
            }
            mDataList.addAll(list);
            updateListView();
        }
        updateHeadView();
        mTextViewNewMessage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent(mContext,FeedMessageActivity.class);
                startActivity(intent);
                // Hiding is delayed 500 ms, so the banner disappears after the message screen has
                // been asked to open rather than at the moment of the tap.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                        mTextViewNewMessage.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
        
        // The refresh is posted to run 500 ms later on this thread's handler, after onCreateView
        // has returned the view.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                mListView.setRefreshing();
            }
        }, 500);
        return view;
    }

    @Override
    protected void getDataFromServer() {
        // The page index is read before the superclass call, so the check below uses the value
        // this request started with, whatever that call does to mPageIndex.
        int pageIndex = mPageIndex;
        super.getDataFromServer();
        // Only reload comment replies when the first page is requested
        if(pageIndex == 1){
            FeedCommentReplyListWorker work = new FeedCommentReplyListWorker(mContext,mLoginId, new IFeedBack() {
                
                @Override
                public void callBack(boolean isSucceed, int state, String msg, Object data) {
                  // The worker answers later through this callback. If the fragment has been
                  // detached by then, the header is left alone. The success flag is not checked,
                  // so the banner is reread from the database even after a failed request.
                  if(isDetached()){
                      return;
                  }
                  updateHeadView();
                }
            });
            work.execute();
        }
    }
    
    private void updateHeadView(){
        
      // Counts type 8 messages for mLoginId. For example, three stored rows show the banner with
      // 3, while a null or empty list hides it.
      List<Message> list = MessageDatabaseHelper.getInstance(mContext).getMessageByMessageType(8, mLoginId);
      if(list != null && list.size() > 0) {
          mTextViewNewMessage.setText(mContext.getResources().getString(R.string.feed_text_you_receive_new_msg, list.size()));
          mTextViewNewMessage.setVisibility(View.VISIBLE);
      }else {
          mTextViewNewMessage.setVisibility(View.GONE);
      }
    }
}
