/*
 * Runs a pull-to-refresh feed list. Loading, list refresh and comment deletion are empty hooks in
 * this class. Items live in mItemList, which the FeedListAdapter is built on. The protected
 * toContentSpan and toCommentSpan turn an item's text into styled, clickable spans and store them
 * back on the item; tapping these opens member, team, topic, match or comment screens. Comment
 * taps start FeedCommentActivity for a result; onActivityResult then reloads that feed's comments
 * from the local comment database and rebuilds their spans. The share icon opens a ShareDialog
 * that hands a platform code to ShareHelper, checking weibo authorisation first.
 */
package com.briralix.ball.application.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.briralix.ball.R;
import com.briralix.ball.application.feed.adapter.FeedListAdapter;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.help.ShareHelper;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own adapter icon listener, so comment, share and delete taps arrive as positions
 * into mItemList.
 */
public class BaseFeedListActivity extends BaseTitleBarActivity implements FeedListAdapter.IOnIconClickListener
{
    
    /**
     * Request code for every FeedCommentActivity launch here; onActivityResult acts only on
     * results that carry it.
     */
    protected static final int ACTIVITY_RESULT_COMMENT = 0x11;
    
    /**
     * Page number for loading. A header pull resets it to 1 before reloading, while a footer pull
     * reloads with its current value; nothing else in this class changes it.
     */
    protected int mPageIndex = 1;
    
    protected List<FeedListItem> mDataList;
    
    /**
     * Items the adapter is built on. Icon callback positions index this list, and onActivityResult
     * updates its items in place and then passes it back to the adapter.
     */
    protected List<FeedListItem> mItemList;
    
    protected FeedListAdapter mFeedAdapter;
    
    protected CommonPullRefreshView mCommonPullRefreshView;
    
    protected CommonPullRefreshListView mListView;
    
    /**
     * Inner layout of the list header inflated in init; it is protected, so subclasses can reach
     * it.
     */
    protected LinearLayout mLinearLayoutHeadView;
    
    /**
     * Inner layout of the list footer, inflated from the same layout file as the header.
     */
    protected LinearLayout mLinearLayoutFootView;
    
    /**
     * Id of the logged-in user, read once in onCreate; onActivityResult uses it to query the
     * comment database.
     */
    protected int mLoginId = 0;
    
    /**
     * Held in a field so the item-click listener it was built with can dismiss it; a new one
     * replaces it on every share tap.
     */
    protected ShareDialog mShareDialog;
    
    /**
     * Held so its OK handler can dismiss it before weibo authorisation starts.
     */
    protected TipDialog mTipDialog;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_base_feed );
        // setContentView must come first because init looks up the pull-refresh views inside that
        // layout.
        init();

        // Until this line mLoginId keeps its default of 0.
        mLoginId = LoginApplication.getInstance().getLoginId();
    }
    
    private void init()
    {
        // Header and footer inflate the same layout separately so each has its own view tree,
        // because one view cannot be added to the list twice.
        View headView = LayoutInflater.from( this ).inflate( R.layout.layout_list_view_common_head_view, null );
        mLinearLayoutHeadView = (LinearLayout)headView.findViewById( R.id.layout_list_view_common_head_view_linearlayout );
        View footView = LayoutInflater.from( this ).inflate( R.layout.layout_list_view_common_head_view, null );
        mLinearLayoutFootView = (LinearLayout)footView.findViewById( R.id.layout_list_view_common_head_view_linearlayout );
        mCommonPullRefreshView = (CommonPullRefreshView)findViewById( R.id.activity_base_feed_common_pull_refresh_view );
        mListView = (CommonPullRefreshListView)findViewById( R.id.activity_base_feed_common_pull_refresh_list_view );
        // Header and footer are added before setAdapter, which is the order ListView requires on
        // older Android versions.
        mListView.addHeaderView( headView );
        mListView.addFooterView( footView );
        mListView.setOnHeaderRefreshListener( new CommonPullRefreshListView.OnHeaderRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // A header pull starts again from the first page.
                mPageIndex = 1;
                getDataFromServer();
            }
            
        } );
        
        mListView.setOnFooterRefreshListener( new CommonPullRefreshListView.OnFooterRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // A footer pull reloads with mPageIndex left as it is here.
                getDataFromServer();
            }
            
        } );
        mDataList = new ArrayList<FeedListItem>();
        mItemList = new ArrayList<FeedListItem>();
        // The adapter is built on mItemList and reports icon taps back to this activity.
        mFeedAdapter = new FeedListAdapter( this, mItemList, this );
        mListView.setAdapter( mFeedAdapter );
    }
    
    /**
     * Empty hook called by both refresh listeners; it does nothing in this class.
     */
    protected void getDataFromServer()
    {
        
    }
    
    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void updateListView()
    {
        
    }
    
    /*************************************** use for @someone or #topic# ***************************************************/

    private SpannableString getSpannableString( String content, boolean userLinked, String userSplit, final int userId,
            boolean groupLinked, String groupSplit, final int groupId )
    {
        // Links the first @user and the first @group mention when both flags are set and userSplit
        // is not empty. Only when both mentions are found does each get a blue, non-underlined
        // clickable span: the user mention opens the member page with userId, and the group
        // mention opens the team page with groupId. With one flag set, the four-argument overload
        // handles it. With neither flag, or with a mention missing, content comes back unstyled,
        // so the result is never null.
        SpannableString string = null;
        // Both search keys carry the @ prefix, and their lengths fix where the spans end; for
        // example, userSplit "Ann" gives "@Ann", spanning 4 characters from uFirst.
        String uSplit = "@"+userSplit;
        String gSplit = "@"+groupSplit;
        if ( userLinked && groupLinked )
        {
            // Only userSplit is checked for emptiness; an empty one leaves content plain.
            if ( !StrUtils.isEmpty( userSplit ) )
            {
                int uFirst;// user start position
                int gFirst;// group start position
                if ( userSplit.equals( groupSplit ) )
                {
                    uFirst = content.indexOf( uSplit );
                    
                    // When both names are the same, the first mention is taken out so the second
                    // indexOf finds the next mention; adding uSplit.length() maps the index back
                    // to the original content. Example: "@A x @A" gives uFirst 0 and gFirst 4 + 2
                    // = 6. uSplit is quoted so replaceFirst matches it literally.
                    String tempContent = content.replaceFirst( Pattern.quote( uSplit ), "" );
                    gFirst = tempContent.indexOf( gSplit );
                    if ( gFirst >= 0 )
                    {
                        gFirst += uSplit.length();
                    }
                }
                else
                {
                    // With different names, each search is independent and finds its own first
                    // occurrence.
                    uFirst = content.indexOf( uSplit );
                    gFirst = content.indexOf( gSplit );
                }
                // If either mention is absent, no span is set at all, not even for the one that
                // was found.
                if ( uFirst >= 0 && gFirst >= 0 )
                {
                    string = new SpannableString( content );
                    string.setSpan( new ClickableSpan()
                    {
                        
                        @Override
                        public void updateDrawState( TextPaint ds )
                        {
                            // Keeps the rest of the default link drawing but removes its
                            // underline.
                            super.updateDrawState( ds );
                            ds.setUnderlineText( false );
                        }
                        
                        @Override
                        public void onClick( View widget )
                        {
                            Intent intent = new Intent( BaseFeedListActivity.this, TeamMemberInfoActivity.class );
                            intent.putExtra( TeamMemberInfoActivity.USER_ID, userId );
                            startActivity( intent );
                        }
                        
                    }, uFirst, uFirst + uSplit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                    
                    string.setSpan( new ForegroundColorSpan( getResources().getColor(
                            R.color.COMMON_FONT_COLOR_BLUE ) ), uFirst, uFirst + uSplit.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    
                    string.setSpan( new ClickableSpan()
                    {
                        
                        @Override
                        public void updateDrawState( TextPaint ds )
                        {
                            super.updateDrawState( ds );
                            ds.setUnderlineText( false );
                        }
                        
                        @Override
                        public void onClick( View widget )
                        {
                            if ( BaseFeedListActivity.this != null )
                            {
                                
                                Intent intent = new Intent( BaseFeedListActivity.this, ViewTeamInfoActivity.class );
                                intent.putExtra(
                                        "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                        groupId );
                                startActivity( intent );
                            }
                        }
                        
                    }, gFirst, gFirst + gSplit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                    
                    string.setSpan( new ForegroundColorSpan( getResources().getColor(
                            R.color.COMMON_FONT_COLOR_BLUE ) ), gFirst, gFirst + gSplit.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                }
                else
                {
                    string = new SpannableString( content );
                }
                
            }
            else
            {
                string = new SpannableString( content );
            }
        }
        else if ( userLinked )
        {
            
            // User only: type 1 sends taps to the member page.
            string = getSpannableString( content, uSplit, userId, 1 );
        }
        else if ( groupLinked )
        {
            
            // Group only: type 0 sends taps to the team page.
            string = getSpannableString( content, gSplit, groupId, 0 );
        }
        else
        {
            string = new SpannableString( content );
        }
        return string;
    }
    
    private SpannableString getSpannableString( String content, String split, final int linkId, final int type )
    {
        SpannableString span = null;
        int first = content.indexOf( split );
        if ( first < 0 )
        {
            span = new SpannableString( content );
        }
        else
        {
            span = new SpannableString( content );
            span.setSpan( new ClickableSpan()
            {
                
                @Override
                public void updateDrawState( TextPaint ds )
                {
                    super.updateDrawState( ds );
                    ds.setUnderlineText( false );
                }
                
                @Override
                public void onClick( View widget )
                {
                    if ( BaseFeedListActivity.this != null )
                    {
                        if ( type == 0 )
                        {
                            Intent intent = new Intent( BaseFeedListActivity.this, ViewTeamInfoActivity.class );
                            intent.putExtra(
                                    "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                    linkId );
                            startActivity( intent );
                        }
                        else if ( type == 1 )
                        {
                            Intent intent = new Intent( BaseFeedListActivity.this, TeamMemberInfoActivity.class );
                            intent.putExtra( TeamMemberInfoActivity.USER_ID, linkId );
                            startActivity( intent );
                        }
                    }
                }
            }, first, first + split.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
            
            span.setSpan( new ForegroundColorSpan( getResources()
                    .getColor( R.color.COMMON_FONT_COLOR_BLUE ) ), first, first + split.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        }
        return span;
    }
    
    /**
     * Builds the display span of entity from its content and stores it with setContentSpan. Every
     * path stores a span, and null or empty content stores an empty one. The sub type picks the
     * rules. 0x016A links mentions. 0x016B links a group mention, its topics and the text around
     * them. 0x016C to 0x0171 link topics. Any other type stays plain.
     */
    protected void toContentSpan( final FeedListItem entity )
    {
        final String content = entity.getContent();
        if ( StrUtils.isEmpty( content ) )
        {
            SpannableString span = new SpannableString( "" );
            entity.setContentSpan( span );
        }
        else
        {
            // span starts as the whole content with no styling. The branches below add spans to
            // it, except 0x016A, which replaces it.
            SpannableString span = new SpannableString( content );
            int start, end;
            // The label lets the topic loop in 0x016B leave the whole switch rather than only its
            // own loop.
            spanSwitch:
            switch ( entity.getSubType() )
            {
                case 0x016A:// link group and user
                {
                    
                    span = getSpannableString( content, entity.isUserLinked(), entity.getReplaceNickname(),
                            entity.getLinkUserId(), entity.isGroupLinked(), entity.getReplaceGroupname(),
                            entity.getLinkGroupId() );
                    if ( span != null )
                    {
                        entity.setContentSpan( span );
                    }
                    else
                    {
                        entity.setContentSpan( new SpannableString( content ) );
                    }
                    
                    break;
                }
                case 0x016B:
                {
                    // Needs both the group flag and a group name; otherwise the content is stored
                    // plain.
                    if ( entity.isGroupLinked() && entity.getReplaceGroupname() != null )
                    {
                        final int groupId = entity.getLinkGroupId();
                        // The item id is captured as the challenge id sent with every match-detail
                        // tap below.
                        final int challengeId = entity.getItemId();
                        String split = "@" + entity.getReplaceGroupname();
                        int first = content.indexOf( split );
                        // Without the mention nothing is linked, so topics and challenge text stay
                        // plain too.
                        if ( first < 0 )
                        {
                        	entity.setContentSpan( span );
                            break;
                        }
                        span.setSpan( new ClickableSpan()
                        {

                            @Override
                            public void updateDrawState( TextPaint ds )
                            {
                                super.updateDrawState( ds );
                                ds.setUnderlineText( false );
                            }

                            @Override
                            public void onClick( View widget )
                            {
                                if ( BaseFeedListActivity.this != null )
                                {

                                    Intent intent = new Intent( BaseFeedListActivity.this,
                                            ViewTeamInfoActivity.class );
                                    intent.putExtra(
                                            "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                            groupId );
                                    startActivity( intent );
                                }
                            }

                        }, first, first + split.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );

                        span.setSpan( new ForegroundColorSpan( getResources().getColor(
                                R.color.COMMON_FONT_COLOR_BLUE ) ), first, first + split.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

                        // split is quoted so content.split cuts the text at the literal group
                        // mention. Only str[1], the
                        // part after the first mention, is searched for topics.
                        String[] str = content.split( Pattern.quote( split ) );
                        List<String> topics = entity.getFeedTopicsList();
                        if ( topics != null && topics.size() > 0 )
                        {
                            // When the mention is the last text in content, str has at most one
                            // element and topics are skipped.
                            if ( str.length > 1 )
                            {
                                // Offset of str[1] within content: the text before the mention
                                // plus the mention itself, so headLength + first maps a topic back
                                // to content. Example: "@Tigers vs us #derby# tonight" splits into
                                // "" and " vs us #derby# tonight". headLength is 0 + 7 = 7,
                                // "#derby#" sits at 7 in str[1], and its span covers 14 to 21.
                                int headLength = str[0].length() + split.length();
                                for ( final String topic : topics )
                                {
                                    // split is reused for each topic key, which is why the mention
                                    // key is rebuilt as tsplit further down.
                                    split = "#" + topic + "#";
                                    first = str[1].indexOf( split );
                                    // A missing topic stores the span and leaves the switch, so
                                    // later topics and all challenge text spans are not added.
                                    if ( first < 0 )
                                    {
                                    	entity.setContentSpan( span );
                                        break spanSwitch;
                                    }
                                    // Tapping a topic opens FeedTopicActivity with the bare topic
                                    // text, without the '#' marks.
                                    span.setSpan( new ClickableSpan()
                                    {

                                        @Override
                                        public void updateDrawState( TextPaint ds )
                                        {
                                            super.updateDrawState( ds );
                                            ds.setUnderlineText( false );
                                        }

                                        @Override
                                        public void onClick( View widget )
                                        {
                                            if ( BaseFeedListActivity.this != null )
                                            {
                                                Intent intent = new Intent( BaseFeedListActivity.this,
                                                        FeedTopicActivity.class );
                                                intent.putExtra(
                                                        "com.briralix.ball.application.feed.activity.FeedTopicActivity.intent.key.topic",
                                                        topic );
                                                startActivity( intent );
                                            }
                                        }

                                    }, headLength + first, headLength + first + split.length(),
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                                    span.setSpan( new ForegroundColorSpan( getResources()
                                            .getColor( R.color.COMMON_FONT_COLOR_BLUE ) ),
                                            headLength + first, headLength + first + split.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

                                }
                            }
                        }
                        
                        // Collects character positions in content: the first and last index of the
                        // mention, then each '#' in order. Each pair after the first bounds a
                        // stretch of plain challenge text, either between the mention and a topic
                        // or between two topics.
                        List<Integer> tagPositionList = new ArrayList<Integer>();
                        String chanllengeContent = content;
                        
                        String tsplit = "@" + entity.getReplaceGroupname();
                        int f = chanllengeContent.indexOf( tsplit );
                        
                        if ( chanllengeContent.contains( tsplit ) && f >= 0 )
                        {
                            // l is the index of the mention's last character, not one past it.
                            int l = f + tsplit.length() - 1;
                            tagPositionList.add( f );
                            tagPositionList.add( l );
                        }
                        
                        boolean hasTag = true;
                        for ( ; hasTag; )
                        {
                            // Each '#' found is swapped for '@' in the working copy so the next
                            // indexOf finds the following one. The swap keeps the length, so
                            // positions still match content. A '#' at index 0, or no '#' left,
                            // ends the scan.
                            int id = chanllengeContent.indexOf( "#" );
                            if ( id > 0 )
                            {
                                tagPositionList.add( id );
                                chanllengeContent = chanllengeContent.replaceFirst( "#", "@" );
                            }
                            else
                            {
                                hasTag = false;
                            }
                        }
                        
                        // An unpaired last '#' is dropped so the list holds only whole pairs.
                        if ( tagPositionList.size() > 0 && tagPositionList.size() % 2 == 1 )
                        {
                            tagPositionList.remove( tagPositionList.size() - 1 );
                        }
                        
                        if ( tagPositionList.size() >= 2 )
                        {
                            // Starting at index 1 pairs each closing position with the next
                            // opening one. For [0, 6, 14, 20] from the example above, i = 1 links
                            // 7 to 14, the text " vs us " between the mention and "#derby#", and
                            // the loop stops at i = 3.
                            for ( int i = 1; i < tagPositionList.size() - 1; i = i + 2 )
                            {
                                start = tagPositionList.get( i ) + 1;
                                end = tagPositionList.get( i + 1 );
                                
                                // Gaps of one character, or none, are not linked.
                                if ( start + 1 == end )
                                {
                                    continue;
                                }
                                else if ( start >= end )
                                {
                                    continue;
                                }
                                
                                span.setSpan( new ClickableSpan()
                                {
                                    
                                    @Override
                                    public void updateDrawState( TextPaint ds )
                                    {
                                        super.updateDrawState( ds );
                                        ds.setUnderlineText( false );
                                    }
                                    
                                    @Override
                                    public void onClick( View widget )
                                    {
                                        // Checks isFinishing, so no screen is started from an
                                        // activity that is closing.
                                        if ( !BaseFeedListActivity.this.isFinishing() )
                                        {
                                            Intent intent = new Intent( BaseFeedListActivity.this,
                                                    MatchDetailActivity.class );
                                            intent.putExtra(
                                                    "com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id",
                                                    challengeId );
                                            startActivity( intent );
                                        }
                                    }
                                    
                                }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                                // Challenge text is drawn in the light black colour, not the blue
                                // used for mentions and topics.
                                span.setSpan(
                                        new ForegroundColorSpan( getResources().getColor(
                                                R.color.COMMON_FONT_COLOR_BLACK_LIGHT ) ), start, end,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                                
                            }
                            // The text after the last kept position is linked as well, up to the
                            // end. In the example 20 < 28, so " tonight" from 21 to 29 gets a
                            // span. With no '#' at all, the list holds only the mention, and
                            // everything after it is linked.
                            if ( tagPositionList.get( tagPositionList.size() - 1 ) < chanllengeContent
                                    .length() - 1 )
                            {
                                span.setSpan( new ClickableSpan()
                                {
                                    
                                    @Override
                                    public void updateDrawState( TextPaint ds )
                                    {
                                        super.updateDrawState( ds );
                                        ds.setUnderlineText( false );
                                    }
                                    
                                    @Override
                                    public void onClick( View widget )
                                    {
                                        if ( !BaseFeedListActivity.this.isFinishing() )
                                        {
                                            Intent intent = new Intent( BaseFeedListActivity.this,
                                                    MatchDetailActivity.class );
                                            intent.putExtra(
                                                    "com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id",
                                                    challengeId );
                                            startActivity( intent );
                                        }
                                    }
                                    
                                }, tagPositionList.get( tagPositionList.size() - 1 ) + 1, chanllengeContent
                                        .length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                                span.setSpan( new ForegroundColorSpan( getResources().getColor(
                                        R.color.COMMON_FONT_COLOR_BLACK_LIGHT ) ), tagPositionList
                                        .get( tagPositionList.size() - 1 ) + 1, chanllengeContent.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                            }
                            
                        }
                        // for challenge end
                        entity.setContentSpan( span );
                    }
                    else
                    {
                        entity.setContentSpan( span );
                    }
                	break;
                }
                case 0x016C:
                case 0x016D:
                case 0x016E:
                case 0x016F:
                case 0x0171:
                case 0x0170:
                {
                    // Each topic key is wrapped in '#' on both sides, and only the first
                    // occurrence of each is linked.
                    List<String> topics = entity.getFeedTopicsList();
                    if ( topics != null && topics.size() > 0 )
                    {
                        for ( final String topic : topics )
                        {
                            String split = "#" + topic + "#";
                            int first = content.indexOf( split );
                            if ( first < 0 )
                            {
                            	// This break leaves only the topic loop, so topics after a missing
                            	// one stay plain; the span is still stored below.
                            	entity.setContentSpan( span );
                                break;
                            }
                            span.setSpan( new ClickableSpan()
                            {

                                @Override
                                public void updateDrawState( TextPaint ds )
                                {
                                    super.updateDrawState( ds );
                                    ds.setUnderlineText( false );
                                }

                                @Override
                                public void onClick( View widget )
                                {
                                    Intent intent = new Intent( BaseFeedListActivity.this, FeedTopicActivity.class );
                                    intent.putExtra(
                                            "com.briralix.ball.application.feed.activity.FeedTopicActivity.intent.key.topic",
                                            topic );
                                    startActivity( intent );
                                }

                            }, first, first + split.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );

                            span.setSpan( new ForegroundColorSpan( getResources().getColor(
                                    R.color.COMMON_FONT_COLOR_BLUE ) ), first, first + split.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                        }
                    }

                    entity.setContentSpan( span );

                    break;
                }
                default:
                {
                    entity.setContentSpan( span );
                    break;
                }
            }
            
        }
    }
    
    /********************************* COMMENT *********************************************/
    
    /**
     * Builds the comment spans of the item.
     * @param item
     */
    protected void toCommentSpan( FeedListItem item )
    {
        // Turns each comment with non-empty content into one span and stores the resulting list
        // with setComments; a null or empty comment list stores null instead.
        List<Comment> comments = item.getCommentList();
        
        if ( comments != null && comments.size() > 0 )
        {
            List<SpannableString> commetSpans = new ArrayList<SpannableString>();
            // i counts every comment, including empty ones, so isLast is true only for the final
            // comment in the list. If that comment is empty, no span gets the trailing padding.
            int i = 0;
            for ( Comment comment : comments )
            {
                String content = comment.getContent();
                if ( !StrUtils.isEmpty( content ) )
                {
                    // Passes the login id stored on the comment itself, which decides later
                    // whether a tap replies or deletes.
                    SpannableString span = setCommentToSpannableString( comment, ( i == ( comments.size() - 1 ) ),
                            comment.getLoginId() );
                    if ( span != null )
                    {
                        commetSpans.add( span );
                    }
                    i++;
                }
                else
                {
                    i++;
                }
            }
            item.setComments( commetSpans );
        }
        else
        {
            item.setComments( null );
        }
        
    }
    
    /**
     * @param comment
     * @param isLast
     * @param loginId
     * @return
     */
    private SpannableString setCommentToSpannableString( final Comment comment, boolean isLast, final int loginId )
    {
        // Lays a comment out as a newline, the name, optional reply text, ": ", the content and a
        // newline. Example: name "Ann", no reply and content "hi" give "\nAnn: hi\n" of length 9.
        // The leading newline is shrunk to size 8. Range 1 to 4 ("Ann") opens the creator's member
        // page, range 1 to 9 handles reply or delete, and range 0 to 4 takes the darker grey.
        final String creatorTextName = comment.getCreatorUserName();
        // A null or empty name becomes "", which leaves the name span empty.
        String name = creatorTextName != null && !StrUtils.isEmpty( creatorTextName ) ? creatorTextName : "";
        int repliedUserId = comment.getRepliedUserId();
        String huiFu = "";
        // Reply text is added only for a positive replied user id: the resource string followed by
        // that user's name.
        if ( repliedUserId > 0 )
        {
            huiFu = getResources().getString( R.string.team_image_album_page_huifu ) + comment.getRepliedUserName();
        }
        String neiRong = comment.getContent();
        String commentText = "\n" + name + huiFu + ": " + neiRong + "\n";
        SpannableString spannableString = new SpannableString( commentText );
        
        // Only the last comment gets four spaces appended. In the example the length becomes 13,
        // and the 8-pixel size span covers 8 to 13, the closing newline plus the spaces.
        if ( isLast )
        {
            spannableString = new SpannableString( commentText + "    " );
            spannableString.setSpan(
                    new AbsoluteSizeSpan( 8 ),
                    spannableString.length() - 5,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            | android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        }
        // shrink the leading line break
        
        spannableString.setSpan(
                new AbsoluteSizeSpan( 8 ),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        | android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        // The name range, 1 to name.length() + 1, lies inside the wider range of the next
        // clickable span.
        spannableString.setSpan( new ClickableSpan()
        {
            @Override
            public void updateDrawState( TextPaint ds )
            {
                super.updateDrawState( ds );
                ds.setUnderlineText( false );
            }
            
            @Override
            public void onClick( View widget )
            {
                gotoUserInfoPage( comment.getCreatorUserId() );
            }
        }, 1, name.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
        
        // This span ends at commentText.length(), so the spaces appended to the last comment are
        // not part of it.
        spannableString.setSpan( new ClickableSpan()
        {
            @Override
            public void updateDrawState( TextPaint ds )
            {
                super.updateDrawState( ds );
                // Draws its range in its own grey instead of the link colour.
                ds.setColor( getResources().getColor( R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER ) );
                ds.setUnderlineText( false );
            }
            
            @Override
            public void onClick( View widget )
            {
                int creatorId = comment.getCreatorUserId();
                // loginId comes from the comment, not from mLoginId. A comment by someone else
                // opens FeedCommentActivity to reply to its creator; one's own comment goes to
                // deleteComment.
                if ( creatorId != loginId )
                {
                    // reply to the commenter
                    Intent intent = new Intent( BaseFeedListActivity.this, FeedCommentActivity.class );
                    intent.putExtra( "com.briralix.ball.application.feed.activity.FeedCommentActivity.feed.id",
                            comment.getFeedId() );
                    intent.putExtra(
                            "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.head.url",
                            comment.getCreatorUserHeadUrl() );
                    intent.putExtra(
                            "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.id",
                            comment.getCreatorUserId() );
                    intent.putExtra(
                            "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.name",
                            comment.getCreatorUserName() );
                    startActivityForResult( intent, ACTIVITY_RESULT_COMMENT );
                }
                else
                {
                    // own comment
                    deleteComment( comment );
                }
            }
        }, 1, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        spannableString.setSpan( new ForegroundColorSpan( getResources().getColor(
                R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER ) ), 0, name.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        return spannableString;
    }
    
    /**
     * Empty hook, reached when a comment's creator id equals the login id it carries; it does
     * nothing in this class.
     */
    protected void deleteComment( Comment comment )
    {
        
    }
    
    /**
     * Opens the member page; each comment's name span calls this with the creator's id.
     */
    private void gotoUserInfoPage( int userId )
    {
        
        Intent intent = new Intent( this, TeamMemberInfoActivity.class );
        intent.putExtra( TeamMemberInfoActivity.USER_ID, userId );
        startActivity( intent );
    }
    
    /********************************* COMMENT end *********************************************/
    
    @Override
    protected void performTitleBarLeftButtonClick()
    {
        // The left title button also closes this screen after the base handling.
        super.performTitleBarLeftButtonClick();
        finish();
    }
    
    @Override
    protected void onActivityResult( final int requestCode , final int resultCode , final Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Only successful results from the comment screen started here are handled; any other
        // result reaches only the base class.
        if ( resultCode == RESULT_OK && requestCode == ACTIVITY_RESULT_COMMENT )
        {
            if ( data != null )
            {
                // The update is posted to a Handler on the current thread, so it runs after
                // onActivityResult returns.
                Handler handler = new Handler();
                handler.post( new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // A missing feed id gives -1, which the check below rejects.
                        int feedId = data.getIntExtra(
                                "com.briralix.ball.application.feed.activity.FeedCommentActivity.activity.result.intent.key.feed.id",
                                -1 );
                        if ( mItemList != null && mItemList.size() > 0 && feedId > 0 )
                        {
                            for ( FeedListItem item : mItemList )
                            {
                                if ( item.getFeedId() == feedId )
                                {
                                    // Comments are reloaded from the local database for this feed
                                    // and the logged-in user, not read from the result intent.
                                    List<Comment> commentList = CommentDatabaseHelper
                                            .getInstance( BaseFeedListActivity.this ).getCommentByFeedId( feedId,
                                                    mLoginId );
                                    if ( commentList != null && commentList.size() > 0 )
                                    {
                                        item.setCommentList( commentList );
                                        toCommentSpan( item );
                                    }
                                    else
                                    {
                                        // With no stored comments, both the raw list and the built
                                        // spans are cleared, so the item shows none.
                                        item.setCommentList( null );
                                        item.setComments( null );
                                    }
                                    // Only the first item with this feed id is updated.
                                    break;
                                }
                            }
                            // The adapter is refreshed whenever the list is non-empty and the id
                            // is valid, even if no item matched.
                            mFeedAdapter.updateList( mItemList );
                        }
                    }
                } );
            }
        }
    }
    /**
     * Delete taps do nothing in this class.
     */
    @Override
    public void onDeleteIconClickListener( int postion )
    {
        
    }
    @Override
    public void onCommentIconClickListener( int postion )
    {
        // Opens the comment screen for the tapped feed with no replied user; the result comes back
        // to onActivityResult under ACTIVITY_RESULT_COMMENT.
        Intent intent = new Intent( BaseFeedListActivity.this, FeedCommentActivity.class );
        intent.putExtra( "com.briralix.ball.application.feed.activity.FeedCommentActivity.feed.id",
                mItemList.get( postion ).getFeedId() );
        startActivityForResult( intent, ACTIVITY_RESULT_COMMENT );
    }

    @Override
    public void onShareIconClickListener( int postion )
    {
        // Positions past the end of the list are ignored. The item is captured here, so the choice
        // made later in the dialog still shares this item.
        if ( mItemList != null && mItemList.size() >= postion + 1 )
        {
            final FeedListItem item = mItemList.get( postion );
            mShareDialog = new ShareDialog( this, new ShareDialog.IOnShareItemClickListener()
            {
                @Override
                public void onItemClick( int select )
                {
                    // The dialog closes first, before any sharing or authorisation starts.
                    if ( mShareDialog != null )
                    {
                        mShareDialog.dismiss();
                    }

                    switch ( select )
                    {
                    case 0:
                        // Choice 0 needs weibo authorisation. When it is present, a progress
                        // dialog is shown and the feed is shared with platform code 5.
                        if ( AugSnsSDK.isAuthorised( "weibo" ) )
                        {
                            startProgressDialog(
                                    getResources().getString( R.string.common_text_sharing ), false, true );
                            shareFeed( BaseFeedListActivity.this, item, 5 );
                        }
                        else
                        {
                            // When weibo is not authorised, a tip dialog offers to authorise
                            // again; it is shown only if the activity is not finishing.
                            if ( !isFinishing() )
                            {
                                mTipDialog = new TipDialog( BaseFeedListActivity.this,
                                        new TipDialog.ITipDialogListener()
                                        {

                                            @Override
                                            public void onOkClick()
                                            {
                                                if ( mTipDialog != null && mTipDialog.isShowing() )
                                                {
                                                    mTipDialog.dismiss();
                                                }
                                                // After a successful authorisation the share goes
                                                // ahead with the same item and platform code 5; a
                                                // failure only shows a toast.
                                                ShareHelper.getInstance().authSina( BaseFeedListActivity.this,
                                                        new ShareHelper.ISinaAuthListener()
                                                        {

                                                            @Override
                                                            public void authFinish( boolean isSuccess, Object mObj )
                                                            {
                                                                if ( isSuccess )
                                                                {
                                                                    showToast( getResources().getString(
                                                                            R.string.common_text_auth_success ) );
                                                                    startProgressDialog( getResources().getString(
                                                                            R.string.common_text_sharing ), false,
                                                                            true );
                                                                    shareFeed( BaseFeedListActivity.this, item, 5 );
                                                                }
                                                                else
                                                                {
                                                                    String content = getResources().getString(
                                                                            R.string.common_text_auth_failed );
                                                                    showToast( content );
                                                                }

                                                            }

                                                        });
                                            }

                                            // Cancel adds no action of its own here.
                                            @Override
                                            public void onCancelClick()
                                            {

                                            }
                                        }, false );
                                mTipDialog.setText( getResources().getString( R.string.common_text_tip ),
                                        getResources().getString( R.string.friend_page_text_invite_sina_auth_out_date ) );
                                mTipDialog.setButtonsText(
                                        getResources().getString( R.string.friend_page_text_invite_sina_relogin ),
                                        getResources().getString( R.string.friend_page_text_invite_sina_do_not_dispose ) );
                                mTipDialog.setCancelable( false );
                                mTipDialog.show();
                            }
                        }
                        break;
                        // Choices 1 and 2 share at once with codes 6 and 7, with no authorisation
                        // check and no progress dialog.
                        case 1:
                        shareFeed( BaseFeedListActivity.this, item, 6 );
                        break;
                        case 2:
                        shareFeed( BaseFeedListActivity.this, item, 7 );
                        break;
                    default:
                        break;
                    }
                }
            } );
            mShareDialog.show();
        }
        
    }
    
    /**
     * Shares through ShareHelper and reports the outcome by toast: a success string, or the
     * message the helper returns on failure.
     */
    protected void shareFeed( Activity activity, FeedListItem entity, int sharePlatform )
    {
        ShareHelper.getInstance().shareFeed( activity, sharePlatform, entity, new ShareHelper.IShareListener()
        {

            @Override
            public void shareFinish( boolean isSuccess, String mMsg, Object mObj )
            {
                // The progress dialog is dismissed on every outcome, including after codes 6 and
                // 7, which start no progress dialog here.
                dismissProgressDialog();
                if ( isSuccess )
                {
                    showToast( getResources().getString( R.string.common_text_share_success ) );
                }
                else
                {
                    showToast( mMsg );
                }
            }
        } );
    }
}
