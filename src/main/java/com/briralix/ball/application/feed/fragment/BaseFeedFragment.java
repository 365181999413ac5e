/*
 * Shows a paged list of feed items fetched from the server and turns each item's text and comments
 * into styled, clickable spans that open user, group, topic, match or comment screens. Page loads
 * go through FeedListWorker. Its callback replaces or extends mDataList, then updateListView
 * copies that list into mItemList, which FeedListAdapter displays, and switches between the list
 * and an empty view. Spans are built once per item when it loads, and comment spans are rebuilt
 * whenever an item's comments change. Adapter icon callbacks start sharing, commenting and
 * deleting. Deletions update the local lists and the comment database without waiting for their
 * server workers, and activityResult reloads an item's comments from that database.
 */
package com.briralix.ball.application.feed.fragment;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirex.mobile.socialengine.AugSnsSDK;
import com.briralix.ball.R;
import com.briralix.ball.application.comment.worker.CommentDeleteWorker;
import com.briralix.ball.application.feed.activity.FeedCommentActivity;
import com.briralix.ball.application.feed.activity.FeedTopicActivity;
import com.briralix.ball.application.feed.adapter.FeedListAdapter;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.work.FeedDeleteWorker;
import com.briralix.ball.application.feed.work.FeedListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.fragment.BaseFragment;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.lib.help.ShareHelper;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the adapter's icon listener, so share, comment and delete taps arrive as positions, and
 * every handler below uses them as indexes into mItemList.
 */
public class BaseFeedFragment extends BaseFragment implements FeedListAdapter.IOnIconClickListener {
    // ///////////////////////////////////////////////////////////////////////////
    // private fields
    // ///////////////////////////////////////////////////////////////////////////
    /**********************
     * COMPONENT
     *********************/
    protected Activity mContext;

    /**
     * Linear layout inside the header view that initView adds to the list; this class only looks
     * it up.
     */
    protected LinearLayout mLinearLayoutHeadView;

    /**
     * Pull-to-refresh list: a header pull reloads from page 1, a footer pull requests mPageIndex,
     * and hiddenFooter controls whether a further page can be pulled.
     */
    protected CommonPullRefreshListView mListView;

    /**
     * Wrapper around the list; every place that shows mViewNotFound hides this view, and the
     * reverse.
     */
    protected CommonPullRefreshView mCommonPullRefreshView;

    /**
     * Adapter built over mItemList in initData; it also receives the list's scrolling state, so it
     * must exist before onCreateView registers it.
     */
    protected FeedListAdapter mFeedAdapter;

    /**
     * Empty view holding a tappable image that retries loading when the network is up.
     */
    protected View mViewNotFound;

    /**
     * Dialog from the latest share tap, kept so its item callback can dismiss it.
     */
    private ShareDialog mShareDialog;

    /**
     * Shared by the delete-comment, delete-feed and re-authorisation dialogs; each new dialog
     * replaces the reference, so the cancel handlers dismiss whichever dialog was created last.
     */
    private TipDialog mTipDialog;

    /**
     * Request code for FeedCommentActivity, which is started through the host activity;
     * activityResult reloads the commented item's comments when this code comes back.
     */
    protected final static int ACTIVITY_RESULT_COMMENT = 1;

    /**
     * Request code that makes activityResult restart the list refresh.
     */
    protected final static int ACTIVITY_RESULT_CREATE_FEED = 2;

    /**********************
     * DATA
     *********************/
    protected int mPageIndex = 1;

    /**
     * Feed category passed to FeedListWorker on every request, 0 unless changed.
     */
    protected int mFeedTag = 0;

    /**
     * Id of the logged-in user, read once in onCreateView and used for feed requests and comment
     * database calls.
     */
    protected int mLoginId;

    /**
     * All valid items loaded so far across pages; cleared when page 1 arrives, and the source that
     * updateListView copies into mItemList.
     */
    protected List<FeedListItem> mDataList;

    /**
     * The list the adapter shows and the one whose positions the icon callbacks receive;
     * updateListView rebuilds it from mDataList.
     */
    protected List<FeedListItem> mItemList;

    // ///////////////////////////////////////////////////////////////////////////
    // life cycle methods
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.activity_findball_feed, container, false);
        // mContext must be set before initView, which inflates the header and builds listeners
        // with it.
        mContext = getActivity();
        mLoginId = LoginApplication.getInstance().getLoginId();
        // initView must run first: it looks up mListView, on which initData then sets the adapter,
        // and the header view is added before that adapter is set.
        initView(view);
        initData();
        // Registered only after initData, because mFeedAdapter is still null before it runs.
        mListView.setOnScrollingStateListener(mFeedAdapter);
        return view;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // init related methods
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * Init the view
     * 
     * @param v
     */
    private void initView(View v) {
        // Inflated with a null parent, so the layout parameters of the XML root are not applied to
        // the header.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_list_view_common_head_view, null);
        mLinearLayoutHeadView = (LinearLayout) headView
                .findViewById(R.id.layout_list_view_common_head_view_linearlayout);
        mViewNotFound = v.findViewById(R.id.activity_findball_feed_view_not_found);
        // The image inside the empty view is the tap target for retrying, not the whole empty
        // view.
        ImageView imageView = (ImageView) mViewNotFound.findViewById(R.id.layout_common_image_view);

        mCommonPullRefreshView = (CommonPullRefreshView) v
                .findViewById(R.id.activity_findball_feed_common_pull_refresh_view);
        mListView = (CommonPullRefreshListView) v.findViewById(R.id.activity_findball_feed_list_view_feed);

        // The empty view starts hidden; updateListView and the no-network path show it when there
        // is nothing to list.
        imageView.setImageResource(R.drawable.img_no_feed);
        mViewNotFound.setVisibility(View.GONE);
        mListView.addHeaderView(headView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network only a toast appears and the empty view stays; with network the
                // list returns and a refresh is started in code.
                if (!NetworkUtils.isNetWorkAvailable(mContext))
                    showToast(mContext.getResources().getString(R.string.common_text_net_problem));
                else {
                    // The list is made visible before setRefreshing so the refresh runs on a shown
                    // list.
                    mCommonPullRefreshView.setVisibility(View.VISIBLE);
                    mViewNotFound.setVisibility(View.GONE);
                    mListView.setRefreshing();
                }
            }
        });
        mListView.setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                // A header pull always restarts at page 1, so the worker callback clears mDataList
                // and replaces items instead of appending them.
                mPageIndex = 1;
                getDataFromServer();
            }
        });
        mListView.setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull sends mPageIndex unchanged; the previous full page has already
                // advanced it.
                getDataFromServer();
            }
        });
    }

    /**
     * Init the Data
     */
    private void initData() {
        // data
        mDataList = new ArrayList<FeedListItem>();
        // mItemList is handed to the adapter here and passed again to every updateList call, so it
        // is cleared and refilled, never replaced.
        mItemList = new ArrayList<FeedListItem>();
        // adapter
        mFeedAdapter = new FeedListAdapter(mContext, mItemList, this);
        mListView.setAdapter(mFeedAdapter);
    }

    /**
     * Get the data from server
     */
    protected void getDataFromServer() {
        // Without network no worker runs; the refresh indicator is ended and, if nothing is listed
        // yet, the empty view replaces the list.
        if (!NetworkUtils.isNetWorkAvailable(mContext)) {
            showToast(mContext.getResources().getString(R.string.common_text_net_problem));
            // Posted rather than run inline, so onRefreshComplete runs after the refresh callback
            // that led here has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    if (mItemList.isEmpty()) {
                        mCommonPullRefreshView.setVisibility(View.GONE);
                        mViewNotFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // The two -1 arguments are passed as they stand; mPageIndex is the page requested,
            // counting from 1.
            FeedListWorker worker = new FeedListWorker(mContext, mLoginId, mFeedTag, -1, -1, mPageIndex,
                    new IFeedBack() {
                        @Override
                        public void callBack(boolean isSucceed, int state, String msg, Object data) {
                            // The response can arrive after the fragment is detached; returning
                            // here keeps the callback away from views and lists that are no longer
                            // shown.
                            if (isDetached()) {
                                return;
                            }
                            // The refresh indicator ends on success and failure alike.
                            mListView.onRefreshComplete();
                            if (isSucceed) {
                                // Page 1 replaces all loaded items; any later page is appended to
                                // mDataList.
                                if (mPageIndex == 1) {
                                    mDataList.clear();
                                }
                                List<FeedListItem> tempList = null;
                                // data is cast unchecked to a list of FeedListItem; null data adds
                                // nothing, and the footer is then hidden below.
                                if (data != null) {
                                    tempList = (List<FeedListItem>) data;
                                }
                                if (tempList != null && !tempList.isEmpty()) {
                                    for (FeedListItem item : tempList) {
                                        // Only items passing isValide are kept, and their content
                                        // and comment spans are built here, before the items reach
                                        // the adapter.
                                        if (item.isValide()) {
                                            toContentSpan(item);
                                            toCommentSpan(item);
                                            mDataList.add(item);
                                        }
                                    }
                                }
                                // a full page means there may be more to load
                                if (tempList != null && tempList.size() >= 10) {
                                    mPageIndex++;
                                    mListView.hiddenFooter(false);
                                } else {
                                    mListView.hiddenFooter(true);
                                }
                            } else {
                                // On failure the loaded items stay and mPageIndex is not changed,
                                // so the next pull asks for the same page again.
                                showToast(msg);
                                // If the footer was visible it is hidden for 1000 ms and then
                                // shown again, so further footer pulls remain possible.
                                if (!mListView.isFooterHiden()) {
                                    mListView.hiddenFooter(true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.hiddenFooter(false);
                                        }
                                    }, 1000);
                                }
                            }
                            // Runs after every response, so the empty view always follows the
                            // current contents of mDataList.
                            updateListView();
                        }
                    });
            worker.execute();
        }
    }

    /**
     * @category Update list view
     */
    protected void updateListView() {
        // The adapter holds mItemList itself, so the list is refilled in place.
        mItemList.clear();
        if (mDataList != null && mDataList.size() > 0) {
            mViewNotFound.setVisibility(View.GONE);
            mCommonPullRefreshView.setVisibility(View.VISIBLE);
            mItemList.addAll(mDataList);
        } else {
            // With no data the footer is hidden as well, so the empty state offers no load-more
            // pull.
            mViewNotFound.setVisibility(View.VISIBLE);
            mCommonPullRefreshView.setVisibility(View.GONE);
            mListView.hiddenFooter(true);
        }
        mFeedAdapter.updateList(mItemList);
    }

    /**
     * Link the Nickname&GroupName
     * 
     * @param content
     * @param userLinked
     * @param userSplit
     * @param userId
     * @param groupLinked
     * @param groupSplit
     * @param groupId
     * @return
     */
    private SpannableString getSpannableString(String content, boolean userLinked, final String userSplit,
            final int userId, boolean groupLinked, final String groupSplit, final int groupId) {
        // Both names are searched with a leading @, so a user name Tom matches only the text @Tom.
        final String uSplit = "@" + userSplit;
        final String gSplit = "@" + groupSplit;
        SpannableString string;

        // Links are made only when both flags are set and both mentions are found; one flag alone
        // falls through to the single-link overload.
        if (userLinked && groupLinked) {
            // An empty user name leaves the whole text plain, even if a group name is set.
            if (StrUtils.isEmpty(userSplit)) {
                string = new SpannableString(content);
            } else {
                int uFirst, gFirst;
                if (userSplit.equals(groupSplit)) {
                    // same name twice: look for the group name after the user name
                    uFirst = content.indexOf(uSplit);
                    // Pattern.quote makes replaceFirst treat the name literally. Removing the
                    // first user mention and adding its length back maps the group index onto the
                    // original text, which holds only when the user mention comes first. Example:
                    // content @Tom made @Tom with both names Tom gives uFirst 0, tempContent '
                    // made @Tom' with @Tom at 6, shifted by 4 to 10, the second @Tom.
                    String tempContent = content.replaceFirst(Pattern.quote(uSplit), "");
                    gFirst = tempContent.indexOf(gSplit);
                    if (gFirst >= 0) {
                        gFirst += uSplit.length();
                    }
                } else {
                    // With different names each mention is found by its first occurrence in the
                    // full text.
                    uFirst = content.indexOf(uSplit);
                    gFirst = content.indexOf(gSplit);
                }
                // If either mention is missing, neither is linked: the links are added only as a
                // pair.
                if (uFirst < 0 || gFirst < 0) {
                    string = new SpannableString(content);
                } else {
                    string = new SpannableString(content);
                    // The user link opens TeamMemberInfoActivity only while the fragment still has
                    // an activity and is attached.
                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (getActivity() != null && !isDetached()) {
                                Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
                                intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
                                startActivity(intent);
                            }

                        }
                    }, uFirst, uFirst + uSplit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // The blue colour covers exactly the range of the click span, including the @.
                    string.setSpan(
                            new ForegroundColorSpan(mContext.getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),
                            uFirst, uFirst + uSplit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The group link opens ViewTeamInfoActivity with the group id, under the same
                    // attachment check.
                    string.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (getActivity() != null && !isDetached()) {
                                Intent intent = new Intent(mContext, ViewTeamInfoActivity.class);
                                intent.putExtra(
                                        "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                        groupId);
                                startActivity(intent);
                            }
                        }
                    }, gFirst, gFirst + gSplit.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    string.setSpan(
                            new ForegroundColorSpan(mContext.getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),
                            gFirst, gFirst + gSplit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } else if (userLinked) {
            // Only the user side is linked: type 1 makes the single-link overload open the member
            // page.
            string = getSpannableString(content, uSplit, userId, 1);
        } else if (groupLinked) {
            // Only the group side is linked: type 0 makes the single-link overload open the group
            // page.
            string = getSpannableString(content, gSplit, groupId, 0);
        } else {
            string = new SpannableString(content);
        }
        return string;
    }

    /**
     * gain taged string
     * 
     * @param content
     * @param split
     * @param linkId
     * @param type
     *            (0代表群组，1代表用户)
     * @return
     */
    private SpannableString getSpannableString(String content, String split, final int linkId, final int type) {
        SpannableString s;
        // Only the first occurrence is linked; later repeats of the same mention stay plain.
        int first = content.indexOf(split);
        if (first < 0) { // split not found in content
            s = new SpannableString(content);
        } else {
            s = new SpannableString(content);
            // type chooses the target: 0 opens the group page with linkId, 1 opens the member
            // page, and any other value gives blue text that does nothing when tapped.
            s.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (getActivity() != null && !isDetached()) {
                        if (type == 0) {
                            Intent intent = new Intent(mContext, ViewTeamInfoActivity.class);
                            intent.putExtra(
                                    "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                    linkId);
                            startActivity(intent);
                        } else if (type == 1) {
                            Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
                            intent.putExtra(TeamMemberInfoActivity.USER_ID, linkId);
                            startActivity(intent);
                        }
                    }

                }
            }, first, first + split.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The colour span uses the same range as the click span, first to first plus the
            // mention length.
            s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COMMON_FONT_COLOR_BLUE)),
                    first, first + split.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * @category Set all #tag# inside content when entity is in crate challenge
     * 
     * @param entity
     */
    protected void toContentSpan(final FeedListItem entity) {
        // Every path through the switch below sets a content span on the item, and empty content
        // gets an empty one.
        String content = entity.getContent();
        if (StrUtils.isEmpty(content)) {
            SpannableString span = new SpannableString("");
            entity.setContentSpan(span);
        } else {
            SpannableString span = new SpannableString(content);
            // The subtype decides the styling; the label lets the topic loop in case 363 leave the
            // whole switch in one step.
            contentSwitch: switch (entity.getSubType()) {
            // Subtype 362 links the user and group mentions through the seven-argument
            // getSpannableString.
            case 362:
                /*---------------标注创建者与群组名------------------------*/
                span = getSpannableString(entity.getContent(), entity.isUserLinked(), entity.getReplaceNickname(),
                        entity.getLinkUserId(), entity.isGroupLinked(), entity.getReplaceGroupname(),
                        entity.getLinkGroupId());
                if (span != null) {
                    entity.setContentSpan(span);
                } else {
                    entity.setContentSpan(new SpannableString(content));
                }
                break;
            // Subtype 363 links the first @group mention, then the listed #topic# markers after
            // it, then colours the plain stretches between tags as links to the match, all on the
            // same span.
            case 363:
                // 标注群组名
                if (entity.isGroupLinked() && entity.getReplaceGroupname() != null) {
                    final int groupId = entity.getLinkGroupId();
                    // The item id serves as the challenge id that MatchDetailActivity is opened
                    // with.
                    final int challengeId = entity.getItemId();
                    String split = "@" + entity.getReplaceGroupname();
                    int first = content.indexOf(split);
                    // If the mention is absent, the text stays plain and no topic or tag styling
                    // is tried.
                    if (first < 0) {
                        entity.setContentSpan(span); // 此条挑战创建没有群组
                    } else {
                        // The group mention becomes a blue link to the group page, covering the @
                        // and the name.
                        span.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                if (getActivity() != null && !isDetached()) {
                                    // want to go to the atted group page
                                    Intent intent = new Intent(mContext, ViewTeamInfoActivity.class);
                                    intent.putExtra(
                                            "com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
                                            groupId);
                                    startActivity(intent);
                                }

                            }
                        }, first, first + split.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                R.color.COMMON_FONT_COLOR_BLUE)), first, first + split.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        /*----------------------蓝色标注话题--------------------*/
                        String[] strs = content.split(Pattern.quote(split));
                        // extra feed topic
                        List<String> topics = entity.getFeedTopicsList();
                        // The split at the group mention makes strs[1] the text after the first
                        // mention, up to any second one, and len is where strs[1] starts in
                        // content. Example: for 'hi @G #t#', strs[0] 'hi ' gives len 3 + 2 = 5,
                        // and #t# is at 1 in strs[1], so the topic span covers 6 to 9.
                        if (topics != null && topics.size() > 0 && strs.length > 1) {
                            int len = strs[0].length() + split.length();
                            for (final String topic : topics) {
                                // split is reused for the topic marker here, which is why tsplit
                                // is rebuilt below.
                                split = "#" + topic + "#";
                                // 只在群组名之后寻找话题
                                first = strs[1].indexOf(split);
                                // A single missing topic ends the whole switch: the links made so
                                // far stay, and the tag colouring below is skipped.
                                if (first < 0) {
                                    entity.setContentSpan(span);
                                    break contentSwitch;
                                }
                                // The topic link opens FeedTopicActivity with the bare topic text,
                                // without the # signs.
                                span.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        if (getActivity() != null && !isDetached()) {
                                            Intent intent = new Intent(mContext, FeedTopicActivity.class);
                                            // add params
                                            intent.putExtra(
                                                    "com.briralix.ball.application.feed.activity.FeedTopicActivity.intent.key.topic",
                                                    topic);
                                            startActivity(intent);
                                        }

                                    }
                                }, first + len, first + len + split.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                                        R.color.COMMON_FONT_COLOR_BLUE)), first + len, first + len + split.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        /*----------------记录所有的tag标签---------------------*/
                        List<Integer> tagPositionList = new ArrayList<Integer>();

                        // Working copy whose # signs become @ one at a time, so each indexOf finds
                        // the next one; the length never changes, so the recorded indexes match
                        // content.
                        String chanllengeContent = content;
                        String tsplit = "@" + entity.getReplaceGroupname();

                        int f = chanllengeContent.indexOf(tsplit);
                        // The list starts with the first and last index of the group mention, so
                        // the first pair below begins just after the mention.
                        if (chanllengeContent.contains(tsplit) && f >= 0) {
                            int l = f + tsplit.length() - 1;
                            tagPositionList.add(f);
                            tagPositionList.add(l);
                        }

                        boolean hasTag = true;
                        while (hasTag) {
                            // find the tag
                            int id = chanllengeContent.indexOf("#");
                            // A # at index 0 also ends the scan, since only positive indexes are
                            // recorded.
                            if (id > 0) {
                                tagPositionList.add(id);
                                // replace
                                chanllengeContent = chanllengeContent.replaceFirst("#", "@");
                            } else {
                                hasTag = false;
                            }
                        }

                        // An odd count drops the last index, so an unmatched # is ignored and the
                        // list holds pairs.
                        if (0 < tagPositionList.size() && tagPositionList.size() % 2 == 1) {
                            tagPositionList.remove(tagPositionList.size() - 1);
                        }

                        // 在这个循环里描述#之间的的话题
                        if (tagPositionList.size() >= 2) {
                            // Steps two at a time over pairs (i, i+1) from i = 1: each pair is the
                            // end of one tag and the start of the next, so the text between tags
                            // is linked, not the topics. Example: '@G vs #t# go' records 0, 1, 6,
                            // 8; the pair 1, 6 links ' vs ' from 2 to 6, and the tail step links '
                            // go' from 9 to 12.
                            for (int i = 1; i < tagPositionList.size() - 1; i++) {
                                int one = tagPositionList.get(i) + 1;
                                int two = tagPositionList.get(i + 1);
                                i++;

                                // Stretches of one character, as well as empty or reversed ranges,
                                // are skipped.
                                if ((one + 1 != two) && (one < two)) {
                                    span.setSpan(new ClickableSpan() {
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setUnderlineText(false);
                                        }

                                        @Override
                                        public void onClick(View widget) {
                                            if (getActivity() != null && !isDetached()) {
                                                // These stretches open the match page with the
                                                // challenge id taken from the item id.
                                                Intent intent = new Intent(mContext, MatchDetailActivity.class);
                                                intent.putExtra(
                                                        "com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id",
                                                        challengeId);
                                                startActivity(intent);
                                            }

                                        }
                                    }, one, two, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    // The stretches use the light black colour, not the blue used
                                    // for mentions and topics.
                                    span.setSpan(
                                            new ForegroundColorSpan(mContext.getResources().getColor(
                                                    R.color.COMMON_FONT_COLOR_BLACK_LIGHT)), one, two,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                            }
                            // 尾巴的话题
                            if (tagPositionList.get(tagPositionList.size() - 1) < chanllengeContent.length() - 1) {
                                // The text after the last recorded index also becomes a link,
                                // unless that index is the final character.
                                span.setSpan(new ClickableSpan() {
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                    }

                                    @Override
                                    public void onClick(View widget) {
                                        if (getActivity() != null && !isDetached()) {
                                            Intent intent = new Intent(mContext, MatchDetailActivity.class);
                                            intent.putExtra(
                                                    "com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id",
                                                    challengeId);
                                            startActivity(intent);
                                        }

                                    }
                                }, tagPositionList.get(tagPositionList.size() - 1) + 1, chanllengeContent.length(),
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                span.setSpan(
                                        new ForegroundColorSpan(mContext.getResources().getColor(
                                                R.color.COMMON_FONT_COLOR_BLACK_LIGHT)),
                                        tagPositionList.get(tagPositionList.size() - 1) + 1, chanllengeContent.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        // Set once all three passes are done; the early exit in the topic loop
                        // sets the span on its own.
                        entity.setContentSpan(span);
                    }
                } else {
                    entity.setContentSpan(span);
                }
                break;
            // Subtypes 364 to 369 link only topics, each at its first #topic# occurrence anywhere
            // in the content.
            case 364:
            case 365:
            case 366:
            case 367:
            case 368:
            case 369:
                List<String> topics = entity.getFeedTopicsList();
                if (topics != null && topics.size() > 0) {
                    for (final String topic : topics) {
                        String split = "#" + topic + "#";
                        // Topics are searched in content in list order, each independently of
                        // where the previous one was found.
                        int first = content.indexOf(split);
                        if (first < 0) { // topic not found, stop marking
                            entity.setContentSpan(span);
                            break;
                        }
                        // last is the exclusive end, so the range covers both # signs.
                        int last = first + split.length();
                        span.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View widget) {
                                if (getActivity() != null && !isDetached()) {
                                    Intent intent = new Intent(mContext, FeedTopicActivity.class);
                                    // add params
                                    intent.putExtra(
                                            "com.briralix.ball.application.feed.activity.FeedTopicActivity.intent.key.topic",
                                            topic);
                                    startActivity(intent);
                                }

                            }
                        }, first, last, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        span.setSpan(
                                new ForegroundColorSpan(mContext.getResources()
                                        .getColor(R.color.COMMON_FONT_COLOR_BLUE)), first, last,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Runs whether the topic loop finished or stopped early, and also when there are
                // no topics.
                entity.setContentSpan(span);
                break;
            default:
                // Any other subtype shows its content unstyled.
                entity.setContentSpan(span);
                break;
            }
        }
    }

    /**
     * @category convert the comments of the item into spans
     * @param item
     */
    protected void toCommentSpan(final FeedListItem item) {
        List<Comment> comments = item.getCommentList();
        if (comments != null && comments.size() > 0) {
            List<SpannableString> commetSpans = new ArrayList<SpannableString>();
            // i counts every comment, empty ones included, so isLast is true only for the final
            // list entry; if that entry is empty, no span gets the trailing padding.
            int i = 0;
            for (Comment comment : comments) {
                String content = comment.getContent();
                // Comments with empty content produce no span, so the span list can be shorter
                // than the comment list.
                if (!StrUtils.isEmpty(content)) {
                    // The comment's own stored login id is passed on and decides whether a tap
                    // replies or deletes.
                    SpannableString span = setCommentToSpannableString(comment, i == (comments.size() - 1),
                            comment.getLoginId());
                    if (span != null) {
                        commetSpans.add(span);
                    }
                    i = i + 1;
                } else {
                    i = i + 1;
                    continue;
                }
            }
            // convert comments into span array
            item.setComments(commetSpans);
        } else {
            // No comments leaves the item's spans null, not an empty list.
            item.setComments(null);
        }
    }

    /**
     * 
     * @param comment
     * @param isLast
     * @param loginId
     * @return 评论内容格式化，着色
     */
    private SpannableString setCommentToSpannableString(final Comment comment, boolean isLast, final int loginId) {
        SpannableString spannableString;
        // 创建者名字
        String creatorTextName = comment.getCreatorUserName();
        // A missing creator name becomes empty text, so the ranges below still start at 1 and stay
        // inside the text.
        if (StrUtils.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }
        // 回复给对方
        int repliedUserId = comment.getRepliedUserId();
        String huiFu = "";
        // The reply label and the replied user's name are added only for a positive replied user
        // id.
        if (repliedUserId > 0) {
            huiFu = mContext.getResources().getString(R.string.team_image_album_page_huifu)
                    + comment.getRepliedUserName();
        }
        // 内容
        String neiRong = comment.getContent();

        // Layout is a newline, the name, the reply part, ': ', the content and a newline; creator
        // Ann with no reply and content ok gives a 9-character text that starts and ends with a
        // newline.
        String commentText = "\n" + creatorTextName + huiFu + ": " + neiRong + "\n";

        spannableString = new SpannableString(commentText);
        // 如果这条评论是最后一条
        if (isLast) {
            // The last comment gets four trailing spaces, and an 8-pixel size span covers the
            // closing newline plus those spaces, 8 to 13 in the Ann example.
            spannableString = new SpannableString(commentText + "    ");
            spannableString.setSpan(new AbsoluteSizeSpan(8), spannableString.length() - 5, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 第一行行高为8
        spannableString.setSpan(new AbsoluteSizeSpan(8), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 创建者可点击
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Tapping the name opens the creator's member page; its range starts at 1, just
                // past the leading newline, and runs 1 to 4 for Ann.
                gotoUserInfoPage(comment.getCreatorUserId());
            }
        }, 1, creatorTextName.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 整条评论可点击：回复或删除
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // This span covers the whole comment after its first character and sets the gray
                // colour every time the text is drawn.
                ds.setColor(mContext.getResources().getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

                int creatorId = comment.getCreatorUserId();
                // loginId is the id stored on the comment, not mLoginId: if the creator differs,
                // the tap opens a reply to the creator; otherwise it asks whether to delete the
                // comment.
                if (creatorId != loginId) {
                    Intent intent = new Intent(mContext, FeedCommentActivity.class);
                    intent.putExtra("com.briralix.ball.application.feed.activity.FeedCommentActivity.feed.id",
                            comment.getFeedId());
                    intent.putExtra(
                            "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.head.url",
                            comment.getCreatorUserHeadUrl());
                    intent.putExtra("com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.id",
                            comment.getCreatorUserId());
                    intent.putExtra(
                            "com.briralix.ball.application.feed.activity.FeedCommentActivity.replied.user.name",
                            comment.getCreatorUserName());
                    // Started through the host activity, so the result goes to the activity;
                    // activityResult handles this same request code.
                    mContext.startActivityForResult(intent, ACTIVITY_RESULT_COMMENT);
                } else {
                    deleteComment(comment);
                }

            }
        }, 1, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 用户名前景色
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER)), 0, creatorTextName.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The creator colour span starts at 0 and so also covers the leading newline; this method
        // never returns null.
        return spannableString;
    }

    /**
     * delete comment
     * 
     * @param comment
     */
    protected void deleteComment(final Comment comment) {
        // Without network only a toast appears and no dialog is built.
        if (!NetworkUtils.isNetWorkAvailable(mContext)) {
            showToast(getResources().getString(R.string.common_text_net_problem));
        } else {
            mTipDialog = new TipDialog(mContext, new TipDialog.ITipDialogListener() {

                @Override
                public void onOkClick() {
                    // Only the first item with the comment's feed id is updated, and the method
                    // returns after it.
                    int feedId = comment.getFeedId();
                    if (mItemList != null) {
                        for (FeedListItem item : mItemList) {
                            if (item.getFeedId() != feedId) {
                                continue;
                            }
                            // The server delete runs with a null callback, and the local copy is
                            // removed at once without waiting for it.
                            CommentDeleteWorker work = new CommentDeleteWorker(comment.getCommentId(), null);
                            work.execute();
                            // A comment with a positive comment id is removed by that id; any
                            // other comment is removed by its local id.
                            if (comment.getCommentId() > 0) {
                                CommentDatabaseHelper.getInstance(mContext).deleteCommentByCommentId(
                                        comment.getCommentId(), mLoginId);
                            } else {
                                CommentDatabaseHelper.getInstance(mContext)
                                        .deleteCommentById(comment.getId(), mLoginId);
                            }
                            // The comments are reloaded from the database rather than edited in
                            // memory, so the item shows what the database now holds.
                            List<Comment> list = CommentDatabaseHelper.getInstance(mContext).getCommentByFeedId(feedId,
                                    mLoginId);
                            item.setCommentList(list);
                            // The comment spans are rebuilt from the reloaded list before the
                            // adapter refreshes.
                            toCommentSpan(item);
                            mFeedAdapter.updateList(mItemList);
                            return;
                        }
                    }
                }

                @Override
                public void onCancelClick() {
                    // Cancel closes the dialog; OK has no dismiss call of its own here.
                    mTipDialog.dismiss();
                }
            }, false);
            // Title, message, buttons, icon and red title colour are all set before show.
            mTipDialog.setText(getResources().getString(R.string.team_image_album_page_dialog_delete_comment),
                    getResources().getString(R.string.team_image_album_page_dialog_sure_to_delete_comment));
            mTipDialog.setButtonsText(getResources().getString(R.string.team_image_album_page_dialog_button_ok),
                    getResources().getString(R.string.team_image_album_page_dialog_button_cancel));
            mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
            mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
            mTipDialog.show();
        }
    }

    /**
     * Opens the member page for userId; the creator-name link in each comment calls it.
     */
    private void gotoUserInfoPage(int userId) {
        Intent intent = new Intent(mContext, TeamMemberInfoActivity.class);
        intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
        startActivity(intent);
    }

    /**
     * Takes request and result codes like Activity.onActivityResult; any result other than
     * RESULT_OK is ignored.
     */
    public void activityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case ACTIVITY_RESULT_COMMENT:
                if (data != null) {

                    // The comment reload is posted so that it runs after the current result
                    // handling returns, and the runnable first checks that the fragment is still
                    // attached and not being removed.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (isDetached() || isRemoving()) {
                                return;
                            }
                            if (mListView != null) {

                                // A missing feed id reads as -1 and, like any non-positive id,
                                // stops the update.
                                int feedId = data.getIntExtra(
                                        "com.briralix.ball.application.feed.activity.FeedCommentActivity.activity.result.intent.key.feed.id",
                                        -1);
                                if (mItemList == null || mItemList.size() <= 0 || feedId <= 0) {
                                    return;
                                }

                                for (FeedListItem item : mItemList) {
                                    if (item.getFeedId() != feedId) {
                                        continue;
                                    }

                                    // The item's comments are replaced with the database rows for
                                    // that feed, and an empty result clears both the comment list
                                    // and its spans.
                                    List<Comment> commentList = CommentDatabaseHelper.getInstance(mContext)
                                            .getCommentByFeedId(feedId, mLoginId);
                                    if (commentList != null && commentList.size() > 0) {
                                        item.setCommentList(commentList);
                                        toCommentSpan(item);
                                    } else {
                                        item.setCommentList(null);
                                        item.setComments(null);
                                    }
                                    break;
                                }
                                // The adapter refreshes even when no item matched the feed id.
                                mFeedAdapter.updateList(mItemList);
                            }
                        }
                    });
                }
                break;
            case ACTIVITY_RESULT_CREATE_FEED:
                // Unlike the comment case, this check runs at once rather than posted.
                if (isDetached() || isRemoving()) {
                    return;
                }
                if (mListView != null) {
                    // setRefreshing is the same call the empty view uses to start a reload.
                    mListView.setRefreshing();
                }

                break;
            default:
                break;
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // click related methods
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onShareIconClickListener(int position) {
        // Nothing happens while the host activity is finishing; the item is captured now, so later
        // callbacks share the item that was tapped.
        if (!mContext.isFinishing()) {
            final FeedListItem item = mItemList.get(position);
            mShareDialog = new ShareDialog(mContext, new ShareDialog.IOnShareItemClickListener() {
                @Override
                public void onItemClick(int select) {
                    // The dialog closes before any choice is handled.
                    if (mShareDialog != null) {
                        mShareDialog.dismiss();
                    }
                    switch (select) {
                    case 0:
                        // Choice 0 needs the SDK authorisation for weibo: with it, the item is
                        // shared as type 5 behind a progress dialog; without it, a tip dialog
                        // offers to authorise first.
                        if (AugSnsSDK.isAuthorised("weibo")) {
                            startProgressDialog(mContext, mContext.getResources().getString(R.string.common_text_sharing),
                                    false, true);
                            shareFeed(mContext, item, 5);
                        } else if (!mContext.isFinishing()) {
                            mTipDialog = new TipDialog(mContext, new TipDialog.ITipDialogListener() {
                                @Override
                                public void onOkClick() {
                                    if (mTipDialog != null && mTipDialog.isShowing()) {
                                        mTipDialog.dismiss();
                                    }
                                    // After a successful authSina the share goes on with the same
                                    // item and type 5; a failure shows only a toast.
                                    ShareHelper.getInstance().authSina(mContext, new ShareHelper.ISinaAuthListener() {
                                        @Override
                                        public void authFinish(boolean isSuccess, Object object) {
                                            if (isSuccess) {
                                                showToast(mContext.getResources().getString(
                                                        R.string.common_text_auth_success));
                                                startProgressDialog(mContext, mContext.getResources().getString(
                                                        R.string.common_text_sharing), false, true);
                                                shareFeed(mContext, item, 5);
                                            } else {
                                                String content = mContext.getResources().getString(R.string.common_text_auth_failed);
                                                showToast(content);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }, false);
                            mTipDialog.setText(
                                    mContext.getResources().getString(
                                            R.string.common_text_tip),
                                    mContext.getResources().getString(
                                            R.string.friend_page_text_invite_sina_auth_out_date));
                            mTipDialog.setButtonsText(
                                    mContext.getResources().getString(
                                            R.string.friend_page_text_invite_sina_relogin),
                                    mContext.getResources().getString(
                                            R.string.friend_page_text_invite_sina_do_not_dispose));
                            // Not cancelable, so the prompt stays until one of its buttons is
                            // pressed.
                            mTipDialog.setCancelable(false);
                            mTipDialog.show();
                        }
                        break;
                    case 1:
                        // Choices 1 and 2 share as types 6 and 7 with no authorisation check.
                        shareFeed(mContext, item, 6);
                        break;
                    case 2:
                        shareFeed(mContext, item, 7);
                        break;
                    default:
                        break;
                    }
                }
            });
            mShareDialog.show();
        }
    }

    /**
     * Passes the type and item to ShareHelper; the finish callback closes the progress dialog on
     * every outcome before the toast.
     */
    private void shareFeed(Activity activity, FeedListItem item, int type) {
        ShareHelper.getInstance().shareFeed(activity, type, item, new ShareHelper.IShareListener() {
            @Override
            public void shareFinish(boolean isSuccess, String msg, Object object) {
                dismissProgressDialog(mContext);
                if (isSuccess) {
                    showToast(mContext.getResources().getString(R.string.common_text_share_success));
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    public void onCommentIconClickListener(int position) {
        // position indexes mItemList, and the comment screen gets only the feed id, with no
        // replied-user extras.
        Intent intent = new Intent(mContext, FeedCommentActivity.class);
        intent.putExtra("com.briralix.ball.application.feed.activity.FeedCommentActivity.feed.id",
                mItemList.get(position).getFeedId());
        mContext.startActivityForResult(intent, ACTIVITY_RESULT_COMMENT);
    }

    @Override
    public void onDeleteIconClickListener(final int position) {
        // Without network only a toast appears, as in deleteComment.
        if (!NetworkUtils.isNetWorkAvailable()) {
            showToast(getResources().getString(R.string.common_text_net_problem));
        } else {
            mTipDialog = new TipDialog(mContext, new TipDialog.ITipDialogListener() {

                @Override
                public void onOkClick() {
                    // The feed id and the object to drop are read before mItemList.remove shifts
                    // the positions, and mDataList drops that same object.
                    int feedId = mItemList.get(position).getFeedId();
                    mDataList.remove(mItemList.get(position));
                    mItemList.remove(position);
                    // The adapter refreshes before the server delete is even started.
                    mFeedAdapter.updateList(mItemList);
                    // The null callback means the lists stay as they are whatever the server
                    // answers.
                    FeedDeleteWorker work = new FeedDeleteWorker(feedId, null);
                    work.execute();
                }

                @Override
                public void onCancelClick() {
                    mTipDialog.dismiss();
                }
            }, false);
            mTipDialog.setText(getResources().getString(R.string.team_image_album_page_dialog_delete_description),
                    getResources().getString(R.string.team_image_album_page_dialog_sure_to_delete_description));
            mTipDialog.setButtonsText(getResources().getString(R.string.team_image_album_page_dialog_button_ok),
                    getResources().getString(R.string.team_image_album_page_dialog_button_cancel));
            // Unlike the delete-comment dialog, this one keeps the default title colour.
            mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
            mTipDialog.show();
        }
    }
}
