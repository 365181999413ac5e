/*
 * Shows a topic page: a header card for the stadium or competition the topic is tied to, a
 * related-feed count, and the related feed list managed by BaseFeedListActivity. onCreate reads
 * the topic from the intent, adds the header view and starts the first load. getDataFromServer
 * runs FeedTopicWorker for page mPageIndex, stores the stadium, competition and count, fills
 * mDataList with valid feeds, and updateListView copies mDataList into mItemList for the adapter.
 * A page shorter than 20 is treated as the last. Deleting a feed or a comment asks for
 * confirmation in a TipDialog, then updates the local lists and starts a server worker.
 */
package com.briralix.ball.application.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.comment.worker.CommentDeleteWorker;
import com.briralix.ball.application.competition.activity.CompetitionInfoActivity;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.model.FeedTopic;
import com.briralix.ball.application.feed.work.FeedDeleteWorker;
import com.briralix.ball.application.feed.work.FeedTopicWorker;
import com.briralix.ball.application.stadium.activity.StadiumDetailActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Competition;
import com.briralix.ball.common.model.Stadium;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

public class FeedTopicActivity extends BaseFeedListActivity implements View.OnClickListener
{
    /**
     * Extra carrying the topic string; when it is empty, onCreate closes the activity straight
     * away.
     */
    public static final String INTENT_KEY_TOPIC = "com.briralix.ball.application.feed.activity.FeedTopicActivity.intent.key.topic";

    /**
     * Related-topic count from the last successful response, written into the header each time
     * updateListView runs.
     */
    private int mTopicNumbers;

    private String mTopic;

    private TextView mTextViewRelatedFeedCount;

    private ImageView mImageViewNotFound;

    private View mViewNotFound;

    private LinearLayout mLinearLayoutCompetition;

    private LinearLayout mLinearLayoutDivide;

    private RelativeLayout mRelativeLayoutStadium;

    private ImageView mImageViewStadiumHead;

    private TextView mTextViewStadiumName;

    private TextView mTextViewStadiumSite;

    private TextView mTextViewStadiumType;

    private ImageView mImageViewStadiumRecommend;

    private ImageView mImageViewCompetitionHead;

    private TextView mTextViewCompetitionName;

    private TextView mTextViewCompetitionSite;

    private TextView mTextViewCompetitionStatus;

    private TextView mTextViewCompetitionTypeAndTeams;

    private TextView mTextViewCompetitionTime;

    /**
     * Replaced on each successful response and may be null; when it is set, the header shows the
     * stadium card and the competition card is hidden.
     */
    private Stadium mStadium;

    /**
     * Shown in the header only when no stadium came back; onClick checks it for null before
     * opening the competition screen.
     */
    private Competition mCompetition;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        if ( intent != null )
        {
            mTopic = intent.getStringExtra( INTENT_KEY_TOPIC );
            if ( StrUtils.isEmpty( mTopic ) )
            {
                // Returning after finish stops the views from being bound and keeps a request from
                // being sent with an empty topic.
                finish();
                return;
            }
            initTitleBar( R.drawable.img_back, mTopic );
        }

        initView();
        // Starts the first load of the list and header.
        mListView.setRefreshing();
    }

    /**
     * inflate the head view and bind its widgets.
     */
    private void initView()
    {
        // Inflated with no parent and then added into the base class's header container, so its
        // widgets scroll with the list.
        View view = LayoutInflater.from( this ).inflate( R.layout.layout_feed_topic_head_view, null );
        mRelativeLayoutStadium = (RelativeLayout) view.findViewById( R.id.layout_feed_topic_head_view_relativelayout_stadium );
        mLinearLayoutCompetition = (LinearLayout) view.findViewById( R.id.layout_feed_topic_head_view_linearlayout_competition );
        mLinearLayoutDivide = (LinearLayout) view.findViewById( R.id.layout_feed_topic_head_view_linearlayout_divide );

        mImageViewCompetitionHead = (ImageView) view.findViewById( R.id.layout_feed_topic_head_view_imageview_competition_image );
        mImageViewStadiumHead = (ImageView) view.findViewById( R.id.layout_feed_topic_head_view_imageview_stadium_image );
        mImageViewStadiumRecommend = (ImageView) view.findViewById( R.id.layout_feed_topic_head_view_imageview_stadium_recommend );

        mTextViewCompetitionName = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_competition_name );
        mTextViewCompetitionSite = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_competition_site );
        mTextViewCompetitionStatus = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_competition_status );
        mTextViewCompetitionTypeAndTeams = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_competition_type_and_teams );
        mTextViewCompetitionTime = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_competition_time );

        mTextViewStadiumName = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_stadium_name );
        mTextViewStadiumSite = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_stadium_site );
        mTextViewStadiumType = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_stadium_type );

        mTextViewRelatedFeedCount = (TextView) view.findViewById( R.id.layout_feed_topic_head_view_textview_related_feed );

        // The not-found view belongs to the activity layout, not the header, so it is looked up on
        // the activity.
        mViewNotFound = findViewById( R.id.activity_base_feed_view_not_found );
        mImageViewNotFound = (ImageView) mViewNotFound.findViewById( R.id.layout_common_image_view );

        mLinearLayoutHeadView.addView( view );

        mImageViewNotFound.setImageResource( R.drawable.img_no_feed );
        // Stays hidden until a load finds nothing to show.
        mViewNotFound.setVisibility( View.GONE );

        // Turns off the pull refresh view's own refresh; this screen loads from setRefreshing and
        // from paging.
        mCommonPullRefreshView.setAllowRefresh( false );

        mRelativeLayoutStadium.setOnClickListener( this );
        mLinearLayoutCompetition.setOnClickListener( this );
    }

    /**
     * get data from the network.
     */
    @Override
    protected void getDataFromServer()
    {
        super.getDataFromServer();

        // When offline, no worker runs; only the refresh state and the empty view are updated.
        if ( !NetworkUtils.isNetWorkAvailable( this ) )
        {
            showToast( getResources().getString( R.string.common_text_net_problem ) );

            // Ends the refresh in a later main-thread message instead of calling it inline.
            Handler handler = new Handler();
            handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mListView.onRefreshComplete();
                        // Switches to the empty view only when nothing is on screen, so a list
                        // that loaded earlier stays visible while offline.
                        if ( mItemList.isEmpty() )
                        {
                            mCommonPullRefreshView.setVisibility( View.GONE );
                            mViewNotFound.setVisibility( View.VISIBLE );
                        }
                    }
                } );
        }
        else
        {
            // Requests page mPageIndex of feeds for this topic on behalf of mLoginId; the callback
            // below handles both success and failure.
            FeedTopicWorker worker = new FeedTopicWorker( this, mLoginId, mTopic, mPageIndex, new IFeedBack()
                {

                    @Override
                    public void callBack( boolean isSucceed, int state, String msg, Object data )
                    {
                        // Ends the refresh indicator whatever the outcome.
                        mListView.onRefreshComplete();
                        if ( isSucceed )
                        {
                            if ( data != null )
                            {
                                FeedTopic f = (FeedTopic) data;
                                mStadium = f.getStadium();
                                mCompetition = f.getCompetition();
                                mTopicNumbers = f.getRelatedTopicCount();

                                // The header is refreshed on every successful page, even when that
                                // page has no feeds.
                                updateHeadView();

                                List<FeedListItem> tempList = f.getRelatedFeeds();

                                if ( !( tempList == null || tempList.isEmpty() ) )
                                {
                                    // Page 1 replaces the stored feeds; later pages are appended
                                    // to them.
                                    if ( mPageIndex == 1 )
                                    {
                                        mDataList.clear();
                                    }

                                    for ( FeedListItem entity : tempList )
                                    {
                                        // Invalid entries are skipped; content and comment spans
                                        // are built here, before the entry enters the list.
                                        if ( entity.isValide() )
                                        {
                                            toContentSpan( entity );
                                            toCommentSpan( entity );
                                            mDataList.add( entity );
                                        }
                                    }
                                }

                                // The page size is 20, counted on the raw response, including
                                // invalid entries. A page of 20 moves mPageIndex from 1 to 2 and
                                // shows the footer for the next load; a page of 7 hides the footer
                                // and keeps the index.
                                if ( tempList == null || tempList.size() < 20 )
                                {
                                    mListView.hiddenFooter( true );
                                }
                                else
                                {
                                    mPageIndex++;
                                    mListView.hiddenFooter( false );
                                }
                            }

                        }
                        else
                        {
                            showToast( msg );

                            // On failure, a visible footer is hidden for 1000 ms and then shown
                            // again; a footer that was already hidden stays hidden.
                            if ( !mListView.isFooterHiden() )
                            {
                                mListView.hiddenFooter( true );
                                new Handler().postDelayed( new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            mListView.hiddenFooter( false );
                                        }
                                    }, 1000 );
                            }
                        }

                        // Runs after success and failure alike, so mItemList is always rebuilt
                        // from mDataList.
                        updateListView();
                    }
                } );
            worker.execute();
        }
    }

    /**
     * update the head view
     */
    private void updateHeadView()
    {
        // All three sections are hidden first, so a card from an earlier response doesn't stay
        // when the new one lacks it.
        mRelativeLayoutStadium.setVisibility( View.GONE );
        mLinearLayoutCompetition.setVisibility( View.GONE );
        mLinearLayoutDivide.setVisibility( View.GONE );

        // The stadium has priority: the competition card is filled only when there is no stadium.
        if ( mStadium == null )
        {
            if ( mCompetition != null )
            {
                mLinearLayoutCompetition.setVisibility( View.VISIBLE );
                mLinearLayoutDivide.setVisibility( View.VISIBLE );

                mTextViewCompetitionName.setText( mCompetition.getName() );
                mTextViewCompetitionSite.setText( mCompetition.getArea() + "" );

                // The in-progress text is the fallback for status values outside 0 to 3, and in
                // that case the text color is left as it was.
                String status = getResources().getString( R.string.competition_status_in_progress );
                switch ( mCompetition.getStatus() )
                {
                    case 0:
                        status = getResources().getString( R.string.competition_status_applying );
                        mTextViewCompetitionStatus.setTextColor( getResources().getColor( R.color.COMMON_SCORE_GREEN ) );
                        break;
                    case 1:
                        status = getResources().getString( R.string.competition_status_arranging );
                        mTextViewCompetitionStatus.setTextColor( getResources().getColor( R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER ) );
                        break;
                    case 2:
                        status = getResources().getString( R.string.competition_status_in_progress );
                        mTextViewCompetitionStatus.setTextColor( getResources().getColor( R.color.COMMON_SCORE_GREEN ) );
                        break;
                    case 3:
                        status = getResources().getString( R.string.competition_status_completed );
                        mTextViewCompetitionStatus.setTextColor( getResources().getColor( R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER ) );
                        break;
                    default:
                        break;
                }
                mTextViewCompetitionStatus.setText( status );
                mTextViewCompetitionTime.setText( mCompetition.getFromDate() + "-" + mCompetition.getToDate() );
                // Joins the competition type and the formatted team count with a fixed run of
                // spaces on a single line.
                String str = mCompetition.getCompetitionType() + "            "
                        + getResources().getString( R.string.feed_text_total_team_numbers, mCompetition.getTotalMembers() );

                mTextViewCompetitionTypeAndTeams.setText( str );

                String imageUrl = mCompetition.getImageUrl();
                if ( !StrUtils.isEmpty( imageUrl ) )
                {
                    // The local cache path ends in the MD5 of the URL, so each image URL maps to
                    // one file name; it is passed to updateImageView with a loading placeholder.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/"
                            + MD5Utils.genMD5String( imageUrl );
                    updateImageView( mImageViewCompetitionHead, path, imageUrl, R.drawable.img_loading_pic, true );
                }
            }
        }
        else
        {
            mRelativeLayoutStadium.setVisibility( View.VISIBLE );
            mLinearLayoutDivide.setVisibility( View.VISIBLE );

            mTextViewStadiumName.setText( mStadium.getName() );
            mTextViewStadiumSite.setText( mStadium.getAddress() );
            mTextViewStadiumType.setText( mStadium.getStadiumType() );

            String imageUrl = mStadium.getImageUrl();
            if ( !StrUtils.isEmpty( imageUrl ) )
            {
                // Builds the stadium image's cache path the same way as the competition image, but
                // with a stadium placeholder.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/findball/images/userheader/small/"
                        + MD5Utils.genMD5String( imageUrl );
                updateImageView( mImageViewStadiumHead, path, imageUrl, R.drawable.img_loading_stadium, true );
            }

            if ( mStadium.isRecommend() )
            {
                mImageViewStadiumRecommend.setVisibility( View.GONE );
            }
            else
            {
                mImageViewStadiumRecommend.setVisibility( View.GONE );
            }

        }

    }

    @Override
    protected void updateListView()
    {
        super.updateListView();
        // mItemList is rebuilt from scratch out of mDataList on every call.
        mItemList.clear();

        mTextViewRelatedFeedCount.setText( getResources().getString( R.string.feed_text_relate_feed_topics, mTopicNumbers ) );

        // The empty state needs no stadium, no competition and no feeds; a header card alone keeps
        // the list visible.
        if ( mCompetition == null && mStadium == null && ( mDataList == null || mDataList.size() <= 0 ) )
        {
            mCommonPullRefreshView.setVisibility( View.GONE );
            mViewNotFound.setVisibility( View.VISIBLE );
            mListView.hiddenFooter( true );
        }
        else
        {
            mViewNotFound.setVisibility( View.GONE );
            mCommonPullRefreshView.setVisibility( View.VISIBLE );
            mItemList.addAll( mDataList );
        }

        mFeedAdapter.updateList( mItemList );
    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            // The header cards open detail screens only when the matching model has loaded.
            case R.id.layout_feed_topic_head_view_relativelayout_stadium:
                if ( mStadium != null )
                {
                    Intent intent = new Intent( this, StadiumDetailActivity.class );
                    intent.putExtra( "com.briralix.ball.application.stadium.activity.StadiumDetailActivity.stadium.id", mStadium.getStadiumId() );
                    startActivity( intent );
                }
                break;
            case R.id.layout_feed_topic_head_view_linearlayout_competition:
                if ( mCompetition != null )
                {
                    Intent intent = new Intent( this, CompetitionInfoActivity.class );
                    intent.putExtra( "com.briralix.ball.competition.info.from.date", mCompetition.getFromDate() );
                    intent.putExtra( "com.briralix.ball.competition.info.head.url", mCompetition.getImageUrl() );
                    intent.putExtra( "com.briralix.ball.competition.info.id", mCompetition.getCompetitionId() );
                    intent.putExtra( "com.briralix.ball.competition.info.status", mCompetition.getStatus() );
                    intent.putExtra( "com.briralix.ball.competition.infp.title.name", mCompetition.getName() );
                    intent.putExtra( "com.briralix.ball.competition.info.to.date", mCompetition.getToDate() );
                    // Combines clear-top and brought-to-front, so an existing competition screen
                    // in the task is reused rather than stacked again.
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
                    startActivity( intent );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onShareIconClickListener( int position )
    {
        super.onShareIconClickListener( position );
    }

    /**
     * response to delete the feed when the delete icon is clicked.
     */
    @Override
    public void onDeleteIconClickListener( final int position )
    {
        if ( !NetworkUtils.isNetWorkAvailable() )
        {
            showToast( getResources().getString( R.string.common_text_net_problem ) );
        }
        else
        {
            mTipDialog = new TipDialog( this, new TipDialog.ITipDialogListener()
                {

                    @Override
                    public void onOkClick()
                    {
                        // The feed id is read before removal. The entry goes from both mDataList
                        // and mItemList, and the adapter refreshes at once; the server delete
                        // starts only afterwards, with null as its second argument, so its result
                        // isn't handled here.
                        int feedId = mItemList.get( position ).getFeedId();
                        mDataList.remove( mItemList.get( position ) );
                        mItemList.remove( position );
                        mFeedAdapter.updateList( mItemList );
                        FeedDeleteWorker work = new FeedDeleteWorker( feedId, null );
                        work.execute();
                    }

                    @Override
                    public void onCancelClick()
                    {
                        // Only cancel dismisses the dialog explicitly here.
                        mTipDialog.dismiss();
                    }
                }, false );

            mTipDialog.setText( getResources().getString( R.string.team_image_album_page_dialog_delete_description ),
                    getResources().getString( R.string.team_image_album_page_dialog_sure_to_delete_description ) );
            mTipDialog.setButtonsText( getResources().getString( R.string.team_image_album_page_dialog_button_ok ),
                    getResources().getString( R.string.team_image_album_page_dialog_button_cancel ) );
            mTipDialog.setTitleIconResouce( R.drawable.img_popup_error );

            mTipDialog.show();
        }
    }

    /**
     * delete the comment from the server and local.
     * 
     * @param comment
     */
    @Override
    protected void deleteComment( final Comment comment )
    {
        if ( !NetworkUtils.isNetWorkAvailable( this ) )
        {
            showToast( getResources().getString( R.string.common_text_net_problem ) );
        }
        else
        {
            mTipDialog = new TipDialog( this, new TipDialog.ITipDialogListener()
                {

                    @Override
                    public void onOkClick()
                    {

                        // Finds the first displayed feed with the comment's feed id; the break
                        // stops after it, and nothing happens when no displayed feed matches.
                        int feedId = comment.getFeedId();

                        if ( mItemList != null )
                        {
                            for ( FeedListItem item : mItemList )
                            {
                                if ( item.getFeedId() == feedId )
                                {

                                    // The server delete is started before the local row is
                                    // removed, with null as its second argument.
                                    CommentDeleteWorker work = new CommentDeleteWorker( comment.getCommentId(), null );
                                    work.execute();
                                    // A positive comment id deletes the local row by comment id;
                                    // otherwise it deletes by the comment's local id.
                                    if ( comment.getCommentId() > 0 )
                                    {
                                        CommentDatabaseHelper.getInstance( FeedTopicActivity.this ).deleteCommentByCommentId( comment.getCommentId(), mLoginId );

                                    }
                                    else
                                    {
                                        CommentDatabaseHelper.getInstance( FeedTopicActivity.this ).deleteCommentById( comment.getId(), mLoginId );
                                    }

                                    // Reloads the feed's remaining comments from the local
                                    // database and rebuilds the comment span, so the shown text
                                    // matches the database.
                                    List<Comment> list = CommentDatabaseHelper.getInstance( FeedTopicActivity.this ).getCommentByFeedId( feedId, mLoginId );
                                    item.setCommentList( list );

                                    toCommentSpan( item );

                                    mFeedAdapter.updateList( mItemList );
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelClick()
                    {
                        mTipDialog.dismiss();
                    }
                }, false );

            mTipDialog.setText( getResources().getString( R.string.team_image_album_page_dialog_delete_comment ),
                    getResources().getString( R.string.team_image_album_page_dialog_sure_to_delete_comment ) );
            mTipDialog.setButtonsText( getResources().getString( R.string.team_image_album_page_dialog_button_ok ),
                    getResources().getString( R.string.team_image_album_page_dialog_button_cancel ) );
            mTipDialog.setTitleIconResouce( R.drawable.img_popup_error );
            mTipDialog.setTitleTextColor( getResources().getColor( R.color.COMMON_FONT_COLOR_WRANING_RED ) );
            mTipDialog.show();
        }
    }
}
