/*
 * Shows the comments for one news item and lets the logged-in user add a comment of at most 50
 * characters after trimming. onCreate validates the intent extras, builds the list with a count
 * header, and fetches comments through NewsCommentsWorker; a successful result replaces the list
 * shown. A new comment is inserted at the top before NewsCommentCreateWorker sends it. If that
 * call fails, the comment is removed again and the no-comment image returns when nothing is left.
 * mEntityList, mAdapter and mTextViewHeader are shared by the fetch callback, the local insert and
 * the failure rollback.
 */
package com.briralix.ball.application.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.adapter.NewsCommentAdapter;
import com.briralix.ball.application.news.model.NewsCommentEntity;
import com.briralix.ball.application.news.work.NewsCommentCreateWorker;
import com.briralix.ball.application.news.work.NewsCommentsWorker;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.collector.NewsCommentListCollector;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentActivity extends BaseTitleBarActivity {

    /**
     * Intent extra keys read in initData; a missing extra defaults to -1, which fails validation
     * and closes the activity.
     */
    public static final String KEY_NEWS_ID = "com.briralix.ball.application.news.activity.NewsCommentActivity.key.news.id";

    public static final String KEY_NEWS_TYPE = "com.briralix.ball.application.news.activity.NewsCommentActivity.key.news.type";

    private CommonPullRefreshView mPullToRefreshCommit;

    private ImageView mImageViewNoCommit;

    private CommonPullRefreshListView mListViewCommit;

    private Button mButtonComment;

    private TextView mTextViewHeader;

    private EditText mEditTextComment;

    private NewsCommentAdapter mAdapter;

    private List<NewsCommentEntity> mEntityList;

    /**
     * Holds the comment most recently inserted locally, so the create callback can find and remove
     * it if the server call fails.
     */
    private NewsCommentEntity mEntity;

    private User mUser;

    /**
     * Set after initData, before any tap can post a comment, and sent as the author id by
     * createCommentOnServer.
     */
    private int mLoginId;

    private int mNewsId;

    private int mNewsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.news_comment_text_title));
        initView();
        initData();
        mLoginId = LoginApplication.getInstance().getLoginId();
    }

    private void initView() {
        mPullToRefreshCommit = (CommonPullRefreshView) findViewById(R.id.activity_news_comment_pull_refresh_view);
        mImageViewNoCommit = (ImageView) findViewById(R.id.activity_news_comment_imageview_no_comment);
        mListViewCommit = (CommonPullRefreshListView) findViewById(R.id.activity_news_comment_pull_refresh_list_view);
        mButtonComment = (Button) findViewById(R.id.comment_add_layout_add_button);
        mEditTextComment = (EditText) findViewById(R.id.comment_add_layout_edit_text);
        mButtonComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed before checking, so "  hi  " is sent as "hi" (length 2), input of only
                // spaces is rejected as empty, and 51 or more characters after trimming are
                // rejected too.
                String content = mEditTextComment.getText().toString().trim();
                if (!StrUtils.isEmpty(content) && content.length() <= 50) {
                    // The box is cleared and the list updated before the server call, so the
                    // comment appears at once without waiting for the network.
                    mEditTextComment.setText("");
                    hideSoftKeyboard(mEditTextComment);
                    createCommentOnUI(content);
                    createCommentOnServer(content);
                } else {
                    showToast(getResources().getString(R.string.news_video_text_comment_length, DataUtils.TEXT_LENGTH_50));
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mUser = LoginApplication.getInstance().getLoginUser();
            if (mUser == null) {
                finish();
            }
            mNewsId = intent.getIntExtra(KEY_NEWS_ID, -1);
            mNewsType = intent.getIntExtra(KEY_NEWS_TYPE, -1);
            // Only news types 1 and 2 carry comments.
            if (mNewsId < 1 || (mNewsType != 1 && mNewsType != 2)) {
                finish();
                // finish() only schedules the close, so this return stops the list, header and
                // fetch from being set up for an invalid item.
                return;
            }
            mEntityList = new ArrayList<NewsCommentEntity>();
            mAdapter = new NewsCommentAdapter(this, mEntityList);
            // The header text starts blank and is filled with the comment count once data arrives
            // or a comment is added.
            View header = LayoutInflater.from(this).inflate(R.layout.activity_news_comment_list_header, null);
            mTextViewHeader = (TextView) header.findViewById(R.id.activity_news_comment_list_header_textview);
            mTextViewHeader.setText("");
            mListViewCommit.addHeaderView(header);
            mListViewCommit.setAdapter(mAdapter);
            getDataFromServer();
        }
    }

    private void getDataFromServer() {
        startProgressDialog(getResources().getString(R.string.common_text_getting_data), false, true);
        NewsCommentsWorker work = new NewsCommentsWorker(mNewsId, mNewsType, new IFeedBack() {

            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                // The dialog is dismissed on every outcome; on failure nothing else changes, so
                // the list stays empty and the header blank.
                dismissProgressDialog();
                if (isSucceed) {
                    // State 180002: there are no comments.
                    if (state == 180002) {
                        mImageViewNoCommit.setVisibility(View.VISIBLE);
                        mPullToRefreshCommit.setVisibility(View.GONE);
                        mEntityList.clear();
                    } else if (data != null && data instanceof NewsCommentListCollector) {
                        // The converted list replaces mEntityList, so later local inserts and
                        // rollbacks work on this list and pass it back to the adapter with
                        // updateData.
                        List<NewsCommentEntity> list = NewsApplication.getInstance().getNewsComments((NewsCommentListCollector) data);
                        if (list != null) {
                            mEntityList = list;
                            mTextViewHeader.setText(getResources().getString(R.string.news_text_comments_count, mEntityList.size()));
                            mAdapter.updateData(list);
                        }
                    }
                }
            }
        });
        work.execute();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        hideSoftKeyboard(mEditTextComment);
        finish();
    }

    private void createCommentOnUI(String content) {
        // isShown is false while the list view is hidden after an empty result, so the first new
        // comment brings the list back and hides the no-comment image.
        if (!mPullToRefreshCommit.isShown()) {
            mPullToRefreshCommit.setVisibility(View.VISIBLE);
            mImageViewNoCommit.setVisibility(View.GONE);
        }
        mEntity = new NewsCommentEntity();
        mEntity.setCommentTime(new DateTime());
        mEntity.setContent(content);
        mEntity.setNewsId(mNewsId);
        mEntity.setNewsType(mNewsType);
        mEntity.setUserHeadPath(mUser.getUserHeaderImage());
        mEntity.setUserHeadUrl(mUser.getUserHeaderImageUrl());
        mEntity.setUserId(mUser.getLoginId());
        mEntity.setUserName(mUser.getNickName());
        // Index 0 puts the new comment first; with 3 comments loaded, the list grows to 4 and the
        // header shows 4.
        mEntityList.add(0, mEntity);
        mAdapter.updateData(mEntityList);
        mTextViewHeader.setText(getResources().getString(R.string.news_text_comments_count, mEntityList.size()));
    }

    private void createCommentOnServer(String content) {
        if (!StrUtils.isEmpty(content) && content.length() <= 50) {
            // The same 50-character check guards the server call; on success nothing is changed,
            // so the local entry stays as inserted.
            NewsCommentCreateWorker work = new NewsCommentCreateWorker(mLoginId, mNewsId, 1, mNewsType, content, new IFeedBack() {

                @Override
                public void callBack(boolean isSucceed, int state, String msg, Object data) {
                    if (!isSucceed) {
                        showToast(getResources().getString(R.string.news_video_text_comment_create_fail));
                        // The contains check skips removal if the entry is no longer in the list.
                        // Example: a first comment on an empty item takes the count from 0 to 1
                        // locally; failure removes it, the adapter count is 0 again, so the
                        // no-comment image returns and the header shows 0.
                        if (mEntityList.contains(mEntity)) {
                            mEntityList.remove(mEntity);
                            mAdapter.updateData(mEntityList);
                        }
                        if (mAdapter.getCount() == 0) {
                            mPullToRefreshCommit.setVisibility(View.GONE);
                            mImageViewNoCommit.setVisibility(View.VISIBLE);
                        }
                        mTextViewHeader.setText(getResources().getString(R.string.news_text_comments_count, mEntityList.size()));
                    }
                }
            });
            work.execute();
        }
    }
}
