/*
 * Shows one team's space: a list header with the team avatar, cover image and counts, above a
 * pull-to-refresh list of posts rebuilt from local database tables. onCreate fixes the viewer's
 * relation to the team (own team, partner team or other team) once. That value decides the title
 * button, the header parts, the refresh gestures and whether comments appear. Network tasks for
 * post pages, cover and space images, post creation and deletion answer through IFeedBack
 * callbacks, often relayed through mHandler. A sync or edit ends in updateList, which queues
 * retrieveSpaceItems to refill mDataItems and updateListView to copy it into mItems, the list the
 * adapter shows.
 */
package com.briralix.ball.application.space.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.activity.AddCommentActivity;
import com.briralix.ball.application.dashboard.activity.ShareSpaceActivity;
import com.briralix.ball.application.dashboard.work.BackGroundTaskGetImage;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.work.BackgroundTaskUploadOneImage;
import com.briralix.ball.application.space.SpaceManager;
import com.briralix.ball.application.space.adapter.TeamSpaceAdapter;
import com.briralix.ball.application.space.interfaces.ICommentButtonClickListener;
import com.briralix.ball.application.space.model.TeamSpaceEntity;
import com.briralix.ball.application.space.work.BackGroundTaskDownloadBigImage;
import com.briralix.ball.application.space.work.BackgroundTaskCreatePost;
import com.briralix.ball.application.space.work.BackgroundTaskDeleteOnePost;
import com.briralix.ball.application.space.work.BackgroundTaskGetPostsList;
import com.briralix.ball.application.space.work.BackgroundTaskSpaceImageUpload;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateTeam;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.database.PartnerDatabaseHelper;
import com.briralix.ball.common.database.PostCommentDatabaseHelper;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.EnterTextWithTipDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Partner;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonPullRefreshListView;
import com.briralix.ball.common.view.CommonPullRefreshView;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.http.collector.ImageUploadCollector;
import com.briralix.ball.http.collector.SpacePostListCollector;
import com.briralix.ball.http.collector.model.GroupUpdateParams;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageCropUtil;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own ICommentButtonClickListener. onCreate stores this in mListener
 * before initData hands it to TeamSpaceAdapter. The comment spans built in
 * setCommentIntoSpannableString call it when another user's comment text is tapped.
 */
public class TeamSpaceActivity extends BaseTitleBarActivity implements
        ICommentButtonClickListener {
    /**
     * These header views belong to the list header inflated in initView, not to the activity
     * layout, so they are looked up on that inflated view and scroll with the list.
     */
    private TextView mTextViewTeamName, mTextViewTeamMember;
    private TextView mTextViewTeamPartner, mTextViewTeamMatch;
    private TextView mTextViewAddFengMian;

    /**
     * The list raises the header and footer pull events. The surrounding refresh view is switched
     * off only for teams that are neither the user's own nor a partner.
     */
    private CommonPullRefreshListView mListViewImageAlbum;
    private CommonPullRefreshView mRefreshViewImageAlbum;

    private ImageView mImageViewTeamImage, mImageViewFengMian;
    private LinearLayout mLinearLayoutPartner;

    /**
     * Scratch list refilled by retrieveSpaceItems. The adapter never sees it directly, only the
     * copy that updateListView makes into mItems.
     */
    private List<TeamSpaceEntity> mDataItems;

    private TeamSpaceAdapter mAdapter;

    private TipDialog mTipDialog;
    private ShareDialog mShareDialog;
    private EnterTextWithTipDialog mCommonEditDialog;
    private ListDialog mListDialog;
    
    /**
     * Read from the GROUP_ID extra with -1 as default; any negative value ends the activity in
     * onCreate.
     */
    private int mGroupId;
    private int mLoginId;

    private BackgroundTaskGetPostsList mLatestPostTask, mOldPostTask;

    /**
     * Set only when the login user's membership is in this group. It lets the user change the
     * cover and delete any post, not just their own.
     */
    private boolean mIsLeader = false;
    
    /**
     * Both are set in onCommentClickListener just before they are sent as extras to
     * AddCommentActivity.
     */
    private int mReplyId;
    private int mDesId;

    public static String GROUP_ID = "com.briralix.ball.application.space.activity.TeamSpaceActivity.group.id";
    public static String COVER_IMAGE_HEIGHT = "com.briralix.ball.application.space.activity.TeamSpaceActivity.conver.image.height";

    /**
     * The list object the adapter was built with. updateListView and the delete callback change
     * this same object in place and then pass it to refresh, and share, delete and comment clicks
     * index into it by adapter position.
     */
    private List<TeamSpaceEntity> mItems;

    private boolean mShowComment = false;
    private boolean mHasFooter = false;

    /**
     * mLastSyncTime is passed unchanged as the first time bound of every latest-posts request.
     * mEndSyncTime takes any positive end_sync_time a response returns and becomes the second
     * bound of the next older-posts request.
     */
    private long mLastSyncTime = 0, mEndSyncTime = 0;
    private int mSelectPosition;
    /**
     * Holds just the one image from the latest space upload. It is cleared and refilled there and
     * later handed to CreateOnePostFromService.
     */
    private List<SpaceImage> mSpaceImages;
    
    private ICommentButtonClickListener mListener;

    /**
     * mCoverImageName holds the group's cover file name from mGroup. While a new cover is chosen,
     * it holds the local path of the picked or captured picture until the upload succeeds.
     * mCoverImageUrl is reloaded from mGroup each time the no-argument updateCoverImage runs.
     */
    private Group mGroup;
    private String mCoverImageName;
    private String mCoverImageUrl;
    
    /**
     * Codes 2 and 3 belong to adding a space post from the title bar button. Codes 4 and 5 belong
     * to replacing the cover after a tap on the cover image. onActivityResult tells them apart.
     */
    private final int REQUEST_CODE_ADD_IMAGE = 2;
    private final int REQUEST_CODE_ADD_CAMERA = 3;
    private final int REQUEST_CODE_PICTURE = 4;
    private final int REQUEST_CODE_CAMERA = 5;
    /**
     * Message codes for mHandler. HANDLER_INFO_GET_IMAGE_SUCCESSFUL is also the state the cover
     * download callback must report before the downloaded file is shown.
     */
    private final int HANDLER_INFO_ERROR_NET = 0;
    private final int HANDLER_INFO_CREATE_IMAGE = 1;
    private final int HANDLER_INFO_GET_IMAGE_SUCCESSFUL = 3;
    private final int HANDLER_INFO_CREATE_POST_SUCCESSFUL = 4;

    private final int TEAM_TYPE_SELF_TEAM = 16;
    private final int TEAM_TYPE_FRIEND_TEAM = 17;
    private final int TEAM_TYPE_STRANGE_TEAM = 18;

    /**
     * Starts as the other-team value; onCreate may raise it to own team or partner team, and
     * nothing changes it afterwards.
     */
    private int mTeamType = TEAM_TYPE_STRANGE_TEAM;

    private BroadcastReceiver mReceiver;
    
    /**
     * Page size for both post requests. It is also the size a page of older posts must reach for
     * the footer to stay visible.
     */
    private static final int RETRIEVE_MAX_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_image_space);
        // The receiver is registered before the checks that may finish the activity. onDestroy
        // still runs after finish and unregisters it.
        registerBroadcastReceiver();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mGroupId = intent.getIntExtra(GROUP_ID, -1);

        User user = LoginApplication.getInstance().getLoginUser();
        // Without a valid group id or a logged-in user there is nothing to show, so the activity
        // closes before any view setup.
        if (mGroupId < 0 || user == null) {
            finish();
            return;
        }
        mLoginId = user.getLoginId();

        // With no membership the page uses the other-team view. Membership in this group gives the
        // own-team view with an add button in the title bar. Membership elsewhere looks up the
        // partner row between the user's group and this group, and only status 1 raises it to the
        // partner view.
        MemberShip m = user.getMemberShip();
        if (m == null) {
            mTeamType = TEAM_TYPE_STRANGE_TEAM;
            initTitleBar(R.drawable.img_back, getResources()
                    .getString(R.string.team_image_album_page_title));
        } else {
            if (m.getGroupId() == mGroupId) {
                mTeamType = TEAM_TYPE_SELF_TEAM;
                mIsLeader = DataUtils.isLeader(m.getRole());
                initTitleBar(R.drawable.img_back, getResources()
                        .getString(R.string.team_image_album_page_title),
                        R.drawable.btn_add);
            } else {
                initTitleBar(R.drawable.img_back, getResources()
                        .getString(R.string.team_image_album_page_title));
                Partner partner = PartnerDatabaseHelper.getInstance(
                        TeamSpaceActivity.this).getPartnerByGroupIdFriendId(
                        m.getGroupId(), mGroupId, mLoginId);
                if (partner != null && partner.getStatus() == 1) {
                    mTeamType = TEAM_TYPE_FRIEND_TEAM;
                }
            }
        }
        // Must be set before initData, because the adapter receives mListener when it is
        // constructed there.
        mListener = this;

        // Order matters: initView creates the header views that initData wires and updateTeamInfo
        // fills. updateTeamInfo may finish the activity if the group is not in the local table.
        // updateList(true) then starts the first refresh or local load.
        initView();
        initData();
        updateTeamInfo();
        updateList(true);
    }

    /**
     * The header is added here, before initData calls setAdapter, the order older ListView
     * versions require for header views.
     */
    private void initView() {
        mListViewImageAlbum = (CommonPullRefreshListView) findViewById(R.id.activity_team_space_page_list_view);
        mRefreshViewImageAlbum = (CommonPullRefreshView) findViewById(R.id.activity_team_space_page_pull_refresh_view);

        View layout = LayoutInflater.from(this).inflate(
                R.layout.list_item_team_space_title, null);

        mLinearLayoutPartner = (LinearLayout) layout
                .findViewById(R.id.list_title_team_linearlayout_partner);
        mImageViewFengMian = (ImageView) layout
                .findViewById(R.id.list_title_team_space_fengmian);
        mImageViewTeamImage = (ImageView) layout
                .findViewById(R.id.list_title_team_space_team_image);
        mTextViewTeamName = (TextView) layout
                .findViewById(R.id.list_title_team_space_team_name);
        mTextViewTeamMember = (TextView) layout
                .findViewById(R.id.list_title_team_space_text_view_member);
        mTextViewTeamPartner = (TextView) layout
                .findViewById(R.id.list_title_team_space_text_view_partner);
        mTextViewTeamMatch = (TextView) layout
                .findViewById(R.id.list_title_team_space_text_view_match);
        mTextViewAddFengMian = (TextView) layout
                .findViewById(R.id.list_title_team_space_add_fengmian);
        mListViewImageAlbum.addHeaderView(layout);
    }

    private void initData() {
        mSpaceImages = new ArrayList<SpaceImage>();
        mItems = new ArrayList<TeamSpaceEntity>();
        mDataItems = new ArrayList<TeamSpaceEntity>();

        // The adapter gets mItems, the comment listener, and mIOnSpaceItemClickListener for its
        // share, delete and comment buttons. That field initializer already ran at construction,
        // so it is not null here.
        mAdapter = new TeamSpaceAdapter(this, mItems, mListener, mIOnSpaceItemClickListener);
        mListViewImageAlbum.setAdapter(mAdapter);
        mListViewImageAlbum
                .setOnScrollingStateListener(mAdapter);

        // A pull on the header asks for posts newer than the last sync; a pull on the footer asks
        // for the next older page.
        mListViewImageAlbum
                .setOnHeaderRefreshListener(new CommonPullRefreshListView.OnHeaderRefreshListener() {
                    @Override
                    public void onRefresh() {
                        retrievesLatestPosts();
                    }
                });

        mListViewImageAlbum
                .setOnFooterRefreshListener(new CommonPullRefreshListView.OnFooterRefreshListener() {
                    @Override
                    public void onRefresh() {
                        retrievesOldPosts();
                    }
                });

        mImageViewTeamImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamSpaceActivity.this,
                        ViewTeamInfoActivity.class);
                intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", mGroupId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        });
        // Every tap opens addChooseImageDialog, which returns at once unless the user leads this
        // team.
        mImageViewFengMian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addChooseImageDialog();
            }
        });
    }

    private void updateTeamInfo() {

        // The group row comes from the local table for this group and login user. If it is missing
        // the activity finishes, since every later step reads mGroup.
        mGroup = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(
                mGroupId, mLoginId);
        if (mGroup == null) {
            finish();
            return;
        }
        mTextViewTeamName.setText(mGroup.getName());
        mTextViewTeamMatch.setText(String.valueOf(mGroup.getMatchTimes()));
        mTextViewTeamMember
                .setText(String.valueOf(mGroup.getTotalMembers()));

        // The cached avatar lives under external storage in a fixed folder, named by the MD5 of
        // the URL, so a given URL always maps to the same file and a new URL to a new file.
        String url = mGroup.getHeaderImageUrl();
        String sdCard = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String path = sdCard
                + "/findball/images/userheader/small/"
                + MD5Utils.genMD5String(url);

        // Both calls set the avatar; updateTeamHeadImage runs second, so its rounded bitmap is
        // what stays on screen.
        DataUtils.updateImageView(mImageViewTeamImage, path, url,
                R.drawable.img_avatar_default_team);
        updateTeamHeadImage(path, url);

        updateCoverImage();
    }

    /**
     * Corner radius is the bitmap density times 0.03, cast to int: density 480 gives 14 px and
     * density 160 gives 4 px. A cached file wins. Otherwise the rounded default is shown and, if
     * DataUtils.canLoadImages allows, a download replaces it once it succeeds with a Bitmap.
     */
    private void updateTeamHeadImage(String path, String url) {

        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            Bitmap newBmp = ImageCropUtil.toRoundCorner(bmp,
                    (int) (bmp.getDensity() * 0.03));
            mImageViewTeamImage.setImageDrawable(new BitmapDrawable(newBmp));
        } else {
            Drawable drawable = getResources().getDrawable(
                    R.drawable.img_avatar_default_team);
            // The cast succeeds only while the default team avatar resource decodes to a
            // BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            mImageViewTeamImage.setImageBitmap(ImageCropUtil.toRoundCorner(
                    bitmap, (int) (bitmap.getDensity() * 0.03)));
            if (DataUtils.canLoadImages()) {
                BackGroundTaskGetImage task = new BackGroundTaskGetImage(path,
                        url, true, new IFeedBack() {
                            @Override
                            public void callBack(boolean isSucceed, int state,
                                    String msg, Object data) {
                                if (isSucceed && data != null
                                        && data instanceof Bitmap) {
                                    Bitmap bitmap = (Bitmap) data;
                                    mImageViewTeamImage
                                            .setImageBitmap(ImageCropUtil
                                                    .toRoundCorner(bitmap,
                                                            (int) (bitmap
                                                                    .getDensity() * 0.03)));
                                }
                            }

                        }, 0);
                task.execute(100);
            }
        }
    }

    /**
     * With a cover URL, the local file is looked up under the big-image folder by mCoverImageName
     * and drawn or downloaded by the three-argument overload. Without one, the default background
     * is shown and the add-cover label appears only for the own team's leader, the one user
     * addChooseImageDialog lets through.
     */
    private void updateCoverImage() {
        mCoverImageName = mGroup.getCoverImage();
        mCoverImageUrl = mGroup.getCoverImageUrl();

        if (!StrUtils.isEmpty(mCoverImageUrl)) {
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/big/" + mCoverImageName;
            updateCoverImage(mImageViewFengMian, path, mCoverImageUrl);
        } else {
            mImageViewFengMian
                    .setImageResource(R.drawable.bkg_teamspace_header);
            if (mTeamType == TEAM_TYPE_SELF_TEAM && mIsLeader) {
                mTextViewAddFengMian.setVisibility(View.VISIBLE);
            } else {
                mTextViewAddFengMian.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * isFirstCall is true only from onCreate; later calls skip the partner count and the forced
     * refresh and only recompute mShowComment and reload rows. The other-team branch runs on every
     * call and keeps the list on local data, with no pull refresh and no footer.
     */
    private void updateList(boolean isFirstCall) {
        if (mTeamType == TEAM_TYPE_SELF_TEAM) {
            if (isFirstCall) {
                List<Partner> list = PartnerDatabaseHelper.getInstance(this)
                        .getFriendListByUserId(mGroupId, mLoginId);
                mTextViewTeamPartner.setText(String.valueOf(list != null ? list
                        .size() : 0));
                mListViewImageAlbum.setRefreshing();
            }

            mShowComment = true;
        } else if (mTeamType == TEAM_TYPE_FRIEND_TEAM) {
            if (isFirstCall) {
                mLinearLayoutPartner.setVisibility(View.GONE);
                mListViewImageAlbum.setRefreshing();
            }
            mShowComment = false;
        } else {
            mLinearLayoutPartner.setVisibility(View.GONE);
            mRefreshViewImageAlbum.setAllowRefresh(false);
            mListViewImageAlbum.hiddenFooter(true);
            mShowComment = false;
        }
        // The rebuild is posted to a Handler on the calling thread's looper, so it runs after
        // onCreate or the current callback has returned rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                retrieveSpaceItems(mShowComment);
                updateListView();
            }
        });

    }

    /**
     * A logged-out user always leaves. Only the own-team view also needs a membership: if it has
     * become null while the page was paused, the page closes, while the other views stay.
     */
    @Override
    protected void onResume() {
        super.onResume();

        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
            return;
        }

        MemberShip m = user.getMemberShip();
        if (m != null || mTeamType != TEAM_TYPE_SELF_TEAM) {
            return;
        }
        finish();
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    /**
     * The right button exists only in the own-team title bar set up in onCreate.
     */
    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        addChooseCameraOrTukuDialog();
    }

    /**
     * Rows are built from the local tables: posts for this group, their space images, creators and
     * comments. Example: posts A without images, then B and C, give two rows, B at index 0 and C
     * at 1. A post that is skipped never advances the counter passed to the comment spans, so the
     * counter matches the row position in mItems after updateListView.
     */
    private void retrieveSpaceItems(boolean showComment) {
        // Cleared first so that an empty or missing post list leaves no rows, and the posted
        // updateListView then empties the screen.
        mDataItems.clear();
        List<Post> postList = PostDatabaseHelper.getInstance(this)
                .getAllPostByUserId(mGroupId, mLoginId);
        if (postList == null || postList.isEmpty()) {
            return;
        }
        String title;
        TeamSpaceEntity e;
        int i = 0;
        User user;

        int count = 0;
        boolean isSelfFavour = false;
        boolean hasSelfReplied = false;

        for (Post post : postList) {
            List<SpaceImage> spaceImages = SpaceImageDatabaseHelper.getInstance(
                    this).getSpaceImageByPostId(post.getPostId(), mLoginId);
            if (spaceImages == null || spaceImages.isEmpty()) {
                continue;
            }
            e = new TeamSpaceEntity();

            e.setSpaceImage(spaceImages);// 设置图片
            e.setId(post.getId());// 设置Id（DB自增字段）
            e.setPostId(post.getPostId());
            e.setCreatorId(post.getCreatorId());
            DateTime createTime = post.getCreateTime();
            if (createTime == null) {
                createTime = new DateTime();
            }
            e.setCreateTime(createTime);

            int creatorId = post.getCreatorId();
            // The delete button is offered for the user's own posts and, for a leader, for every
            // post.
            e.setCanDelete(creatorId == mLoginId || mIsLeader);
            user = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(
                    creatorId, mLoginId);
            if (user == null) {
                continue;
            }
            e.setCreatorName(user.getNickName());
            e.setUserHeadName(user.getUserHeaderImage());
            e.setUserHeadUrl(user.getUserHeaderImageUrl());

            // An empty title marks a plain post whose content is its text. Otherwise the title is
            // JSON with id, content and type. Types 1 and 2 become shared-item rows with a fixed
            // label, and any other type drops the post. A title that fails to parse, or lacks the
            // content key, also drops it, since getString throws there.
            title = post.getTitle();
            if (StrUtils.isEmpty(title)) {
                e.setTitle(post.getContent());
                e.setPostType(0);
            } else {
                try {
                    JSONObject news = new JSONObject(title);

                    e.setNewsId(news.optInt("id"));
                    e.setNewsSummary(news.getString("content"));

                    int newsType = news.optInt("type");
                    e.setNewsType(newsType);
                    
                    if (newsType == 1) {
                        e.setPostType(1);
                        e.setNewsTitle(post.getContent());
                        e.setTitle("分享了一篇文章");
                    } else if (newsType == 2) {
                        e.setPostType(2);
                        e.setNewsTitle(post.getContent());
                        e.setTitle("分享了一个视频");
                    } else {
                        continue;
                    }
                   
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    continue;
                }
            }
            // 点赞相关
            e.setFavourCount(post.getRatingCount());
            e.setIsSelfFavour(post.isRating());
            e.setShowComment(showComment);

            // Views without comments store zero counts and no comment text for every post,
            // whatever the comment table holds.
            if (!showComment) {
                e.setCommentCount(0);
                e.setIsSelfComment(false);
                e.setComments(null);
                mDataItems.add(e);
                i += 1;
                continue;
            }

            // 评论相关
            List<PostComment> desComments = PostCommentDatabaseHelper
                    .getInstance(this).getPostCommentsByPostId(
                            post.getPostId(), mLoginId);
            if (desComments == null || desComments.isEmpty()) {
                e.setCommentCount(0);
                e.setIsSelfComment(false);
                e.setComments(null);
                mDataItems.add(e);
                i += 1;
                continue;
            }
            // The counters are declared outside the post loop, so they are reset here for each
            // post.
            count = 0;
            isSelfFavour = false;
            hasSelfReplied = false;
            SpannableString spanableInfo;
            List<SpannableString> comments = new ArrayList<SpannableString>();
            int length = desComments.size();
            PostComment comment = null;
            e.setIsSelfComment(false);

            // Rows with rating 1 are likes: they add no text and no count. Example: five rows of
            // which two are likes give a comment count of 3 and three spans. hasSelfReplied turns
            // true if any counted row belongs to the user.
            for (int j = 0; j < length; j++) {
                comment = desComments.get(j);
                if (1 == comment.getRating()) {
                    if (!isSelfFavour && comment.getCreatorId() == mLoginId) {
                        isSelfFavour = true;
                    }
                    continue;
                }
                if (!hasSelfReplied && comment.getCreatorId() == mLoginId) {
                    hasSelfReplied = true;
                }
                count += 1;
                // isLast compares with the last row of the whole list, likes included, so when
                // that row is a like no span gets the trailing padding.
                spanableInfo = setCommentIntoSpannableString(comment, post.getPostId(), i, j == length - 1);
                comments.add(spanableInfo);
            }

            e.setCommentCount(count);
            e.setIsSelfComment(hasSelfReplied);
            e.setComments(comments);

            i += 1;
            mDataItems.add(e);
        }
    }

    /**
     * Builds one comment line as newline, creator name, optional reply part, ": ", content,
     * newline. Example: creator "Al", no reply, content "hi" gives an 8-char text; the name span
     * covers 1 to 3 and the content span 1 to 8. With isLast, four spaces are appended for a
     * length of 12, and the last five chars, from the closing newline on, shrink to size 8.
     */
    private SpannableString setCommentIntoSpannableString(
            final PostComment comment, final int desId, final int position ,
            boolean isLast) {

        // A comment creator without a local user row is shown with an empty name.
        User creator = UserDatabaseHelper.getInstatnce(this)
                .getUserInfoByUserId(comment.getCreatorId(), mLoginId);
        String creatorTextName = creator == null ? "" : creator.getNickName();
        creatorTextName = StrUtils.isEmpty(creatorTextName) ? ""
                : creatorTextName;

        int replyUserId = comment.getReplyUserId();
        User user = null;
        // A reply part is added only for a positive reply user id that exists locally. It is the
        // reply string resource followed by that user's nickname.
        if (replyUserId > 0) {
            user = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(
                    replyUserId, mLoginId);
        }
        String huiFu = "";
        if (user != null) {
            huiFu = getResources().getString(
                    R.string.team_image_album_page_huifu)
                    + user.getNickName();
        }
        String neiRong = comment.getContent();

        String commentText = "\n" + creatorTextName + huiFu + ": " + neiRong
                + "\n";

        SpannableString spannableString = new SpannableString(commentText);

        if (isLast) {
            spannableString = new SpannableString(commentText + "    ");
            spannableString.setSpan(new AbsoluteSizeSpan(8),
                    spannableString.length() - 5, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The leading newline gets size 8, so the gap it opens between stacked comments is drawn
        // at that size instead of the full text size.
        spannableString.setSpan(new AbsoluteSizeSpan(8), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 添加userNameClickspan
        spannableString.setSpan(new ClickableSpan() {
            // The name span keeps the inherited link drawing minus the underline, and a tap opens
            // that creator's member page. When the creator is unknown the name is empty and the
            // span runs from 1 to 1.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                gotoUserInfoPage(comment.getCreatorId());
            }

        }, 1, creatorTextName.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 添加点击的内容ClickableSpan
        spannableString.setSpan(new ClickableSpan() {
            // The content span paints grey and covers everything from just after the leading
            // newline to the end of commentText. The name therefore falls inside it too, while the
            // padding added for the last comment does not.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(
                        R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Tapping another user's comment passes the post id, the row position, that user's
                // id and the type read from the comment title JSON to mListener; a title that
                // fails to parse makes the tap do nothing. Tapping one's own comment asks whether
                // to delete it.
                int creatorId = comment.getCreatorId();
                if (creatorId != mLoginId) {
                    int type = 0;
                    if (!StrUtils.isEmpty(comment.getTitle())) {
                        try {
                            type = new JSONObject(comment.getTitle()).optInt("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    mListener.onClick(desId, position, creatorId, type);
                } else {
                    addIsDeleteDialog(comment, position);
                }
            }
        }, 1, commentText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Gives the leading newline and the creator name the bolder grey colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER)), 0,
                creatorTextName.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Copies into the adapter's list instead of swapping references, so the adapter and the click
     * handlers keep working on the same mItems object.
     */
    private void updateListView() {
        mItems.clear();
        mItems.addAll(mDataItems);
        mAdapter.refresh(mItems);
    }

    @Override
    public void onClick(int desId, int position, final int replyId, int type) {
        
    }

    /**
     * Asks for up to RETRIEVE_MAX_COUNT posts using mLastSyncTime, with -1 where retrievesOldPosts
     * passes mEndSyncTime, and tells the task whether this is the user's own team. The list is
     * then rebuilt from the local tables via updateList(false), not from the collector's posts.
     * The refresh indicator is closed on success and on failure alike.
     */
    private void retrievesLatestPosts() {
        boolean isSelfTeam = mTeamType == TEAM_TYPE_SELF_TEAM;
        mLatestPostTask = new BackgroundTaskGetPostsList(this, mLastSyncTime,
                -1, RETRIEVE_MAX_COUNT, mLoginId, mGroupId, isSelfTeam,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        dismissProgressDialog();
                        if (isSucceed) {
                            SpacePostListCollector collector = (SpacePostListCollector) data;
                            if (collector.getLast_sync_time() > 0) {
                                // the last sync time is not kept
                            }
                            // Taking end_sync_time from this response as well means the first
                            // footer pull continues from where this response ended.
                            if (collector.getEnd_sync_time() > 0) {
                                mEndSyncTime = collector.getEnd_sync_time();
                            }

                            updateList(false);

                        } else {
                            sendErrorInfo(msg);
                        }
                        mListViewImageAlbum.onRefreshComplete();
                    }
                });

        mLatestPostTask.execute(100);
    }

    /**
     * Same request as retrievesLatestPosts with the bounds swapped: -1 comes first and
     * mEndSyncTime second. Failure is shown through sendErrorInfo and the pull indicator is closed
     * either way.
     */
    private void retrievesOldPosts() {
        boolean isSelfTeam = mTeamType == TEAM_TYPE_SELF_TEAM;
        mOldPostTask = new BackgroundTaskGetPostsList(this, -1, mEndSyncTime,
                RETRIEVE_MAX_COUNT, mLoginId, mGroupId, isSelfTeam,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed) {
                            SpacePostListCollector collector = (SpacePostListCollector) data;
                            if (collector.getLast_sync_time() > 0) {
                                // the last sync time is not kept
                            }
                            if (collector.getEnd_sync_time() > 0) {
                                mEndSyncTime = collector.getEnd_sync_time();
                            }
                            // The footer stays visible only when a full page of
                            // RETRIEVE_MAX_COUNT posts came back. This comparison
                            // decides whether more pages are offered.
                            if (collector.getPosts() != null
                                    && collector.getPosts().size() >= RETRIEVE_MAX_COUNT) {
                                hideFooter(false);
                            } else {
                                hideFooter(true);
                            }
                            updateList(false);
                        } else {
                            sendErrorInfo(msg);
                        }
                        mListViewImageAlbum.onRefreshComplete();
                    }
                });

        mOldPostTask.execute(100);
    }

    /**
     * Uploads the file at mCoverImageName. On success the MD5 of the server URL becomes the new
     * name: the local file and that name go to DataUtils.saveSpaceBitmapToSDCard, and a camera
     * capture is removed. mCoverImageName is overwritten only afterwards, since both steps need
     * the old path. updateCoverImage then reloads mCoverImageUrl from mGroup before
     * updateCoverImageFromServicne sends it. Failure goes to mHandler, which closes the progress
     * dialog and shows the message.
     */
    private void toSendImageHeaderToService(final boolean isNeedDelete) {
        startProgressDialog(getResources().getString(
                R.string.team_image_album_page_toast_shuaxin_ing), false, true);

        String url = mCoverImageName;
        BackgroundTaskUploadOneImage task = new BackgroundTaskUploadOneImage(
                url, new IFeedBack() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {

                        if (isSucceed) {
                            dismissProgressDialog();
                            HttpResponse<ImageUploadCollector> response = (HttpResponse<ImageUploadCollector>) data;
                            ImageUploadCollector collector = response
                                    .getCollector();
                            String url = collector.getImage_url();
                            String name = MD5Utils.genMD5String(url);

                            DataUtils.saveSpaceBitmapToSDCard(
                                    mCoverImageName, name);
                            // 如果是拍照的话，要删除临时照片图片
                            if (isNeedDelete) {
                                FileUtils.removeFile(mCoverImageName);
                            }
                            mCoverImageName = name;
                            mGroup.setCoverImage(name);
                            mGroup.setCoverImageUrl(url);
                            updateCoverImage();
                            updateCoverImageFromServicne();
                        } else {
                            Message mesg = new Message();
                            mesg.obj = msg;
                            mesg.what = HANDLER_INFO_ERROR_NET;
                            mHandler.sendMessage(mesg);
                        }
                    }
                });
        task.execute(100);
    }

    /**
     * Sends only the cover URL in the update parameters. On success mGroup, already holding the
     * new name and URL, is written to the local group table, so a later updateTeamInfo shows the
     * new cover.
     */
    private void updateCoverImageFromServicne() {
        GroupUpdateParams params = new GroupUpdateParams();

        params.setCover_image_url(mCoverImageUrl);
        BackgroundTaskUpdateTeam task = new BackgroundTaskUpdateTeam(params,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed) {
                            GroupDatabaseHelper.getInstatnce(
                                    TeamSpaceActivity.this).update(mGroup);
                        } else {
                            Message mesg = new Message();
                            mesg.obj = msg;
                            mesg.what = HANDLER_INFO_ERROR_NET;
                            mHandler.sendMessage(mesg);
                        }
                    }
                });
        task.execute(100);

    }

    /**
     * mLocalFileList is created on first use and otherwise cleared, so it holds exactly this one
     * path, and the same list object later reaches CreateOnePostFromService. On success the
     * progress dialog closes and the user is asked for a description before the post is created.
     */
    private void uploadSpaceImageIntoService(String path) {
        if (mLocalFileList == null) {
            mLocalFileList = new ArrayList<String>();
            mLocalFileList.add(path);
        } else {
            mLocalFileList.clear();
            mLocalFileList.add(path);
        }

        BackgroundTaskSpaceImageUpload task = new BackgroundTaskSpaceImageUpload(
                mLocalFileList, new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed) {
                            dismissProgressDialog();

                            SpaceImage spaceImage = (SpaceImage) data;
                            mSpaceImages.clear();
                            mSpaceImages.add(spaceImage);

                            addEnterDescriptionDialog(spaceImage);
                        } else {
                            Message mesg = new Message();
                            mesg.obj = msg;
                            mesg.what = HANDLER_INFO_ERROR_NET;
                            mHandler.sendMessage(mesg);
                        }
                    }
                }, mLoginId);
        task.execute(100);
    }

    private void CreateOnePostFromService(int creatorId, String context,
            List<SpaceImage> images, List<String> localFileList) {
        startProgressDialog(getResources().getString(
                R.string.team_image_album_page_toast_create_ing), false, true);

        // Success is relayed through mHandler as HANDLER_INFO_CREATE_POST_SUCCESSFUL, whose case
        // closes the progress dialog and rebuilds the list. Failure becomes an error toast the
        // same way.
        BackgroundTaskCreatePost task = new BackgroundTaskCreatePost(
                creatorId, mGroupId, context, images, localFileList,
                new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed) {
                            HttpResponse response = (HttpResponse) data;
                            Message msge = new Message();
                            msge.obj = response.getCollector();
                            msge.what = HANDLER_INFO_CREATE_POST_SUCCESSFUL;
                            mHandler.sendMessage(msge);
                        } else {
                            Message mesg = new Message();
                            mesg.obj = msg;
                            mesg.what = HANDLER_INFO_ERROR_NET;
                            mHandler.sendMessage(mesg);
                        }
                    }
                });
        task.execute(100);
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so this
     * listener already exists when initData passes it to the adapter. Each callback receives an
     * adapter position and reads the entry from mItems at that moment.
     */
    private TeamSpaceAdapter.IOnSpaceItemClickListener mIOnSpaceItemClickListener = new TeamSpaceAdapter.IOnSpaceItemClickListener() {

        @Override
        public void onShareClickListener(final int position) {
            mShareDialog = new ShareDialog(TeamSpaceActivity.this,
                    new ShareDialog.IOnShareItemClickListener() {
                        @Override
                        public void onItemClick(int select) {
                            if (mShareDialog != null) {
                                mShareDialog.dismiss();
                            }
                            TeamSpaceEntity entity = mItems.get(position);
                            int postId = entity.getPostId();
                            int type = entity.getPostType();
                            int newsId = entity.getNewsId();

                            int spaceType;
                            // Post type maps to the share page's space type: 0 to 4, 1 to 5,
                            // anything else to 6.
                            if (type == 0) {
                                spaceType = 4;
                            } else if (type == 1) {
                                spaceType = 5;
                            } else {
                                spaceType = 6;
                            }
                            String imageUrl = "";
                            // For plain posts every image URL is appended with a comma after it,
                            // so two images give "u1,u2," with a trailing comma. Shared items send
                            // their news id instead.
                            if (type == 0) {
                                List<SpaceImage> imgs = mItems.get(position).getSpaceImage();
                                if (imgs != null) {
                                    for (SpaceImage img : imgs) {
                                        imageUrl  += img.getImageUrl() + ",";
                                    }
                                }
                            }
                            // The three share choices differ only in the share type extra, which
                            // is 1, 2 or 3 for select 0, 1 or 2. Post id, space type and the URL
                            // list or news id are the same in each.
                            switch (select) {
                                case 0:
                                {
                                    Intent intent = new Intent(TeamSpaceActivity.this,
                                            ShareSpaceActivity.class);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id",
                                            postId);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type",
                                            1);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type",
                                            spaceType);
                                    
                                    if (spaceType == 4) {
                                        intent.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls", imageUrl);                                
                                    } else {
                                        intent.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id",
                                                newsId);
                                    }
                                    TeamSpaceActivity.this.startActivity(intent);
                                    break;
                                }
                                case 1:
                                {
                                    Intent intent = new Intent(TeamSpaceActivity.this,
                                            ShareSpaceActivity.class);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id",
                                            postId);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type",
                                            2);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type",
                                            spaceType);
                                    
                                    if (spaceType == 4) {
                                        intent.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls", imageUrl);                                
                                    } else {
                                        intent.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id",
                                                newsId);
                                    }
                                    TeamSpaceActivity.this.startActivity(intent);
                                    break;
                                }
                                case 2:
                                {
                                    Intent intent = new Intent(TeamSpaceActivity.this,
                                            ShareSpaceActivity.class);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id",
                                            postId);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type",
                                            3);
                                    intent.putExtra(
                                            "com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type",
                                            spaceType);
                                    
                                    if (spaceType == 4) {
                                        intent.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls", imageUrl);                                
                                    } else {
                                        intent.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id",
                                                newsId);
                                    }
                                    TeamSpaceActivity.this.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });

            mShareDialog.show();
        }

        @Override
        public void onDeleteClickListener(final int position) {
            mTipDialog = new TipDialog(TeamSpaceActivity.this,
                    new TipDialog.ITipDialogListener() {

                        @Override
                        public void onOkClick() {

                            // The post id is read from mItems only when OK is pressed, and the
                            // delete task reports through mIFeedBack.
                            BackgroundTaskDeleteOnePost task = new BackgroundTaskDeleteOnePost(
                                    TeamSpaceActivity.this, mItems
                                            .get(position).getPostId(),
                                    mLoginId, mIFeedBack);
                            task.execute(new Integer[0]);
                        }

                        @Override
                        public void onCancelClick() {
                            mTipDialog.dismiss();
                        }
                    }, false);

            mTipDialog.setText(getResources().getString(
                    R.string.team_image_album_page_dialog_delete_description),
                    getResources().getString(
                            R.string.team_image_album_page_dialog_sure_to_delete_description));
            mTipDialog
                    .setButtonsText(
                            getResources()
                                    .getString(
                                            R.string.team_image_album_page_dialog_button_ok),
                            getResources()
                                    .getString(
                                            R.string.team_image_album_page_dialog_button_cancel)

                    );
            mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
            mTipDialog.show();
        }

        @Override
        public void onCommentClickListener(final int position) {
            int replyId = -1;
            
            mSelectPosition = position;
            String hint = "";
            if (replyId != -1) {
                hint = UserDatabaseHelper
                        .getInstatnce(TeamSpaceActivity.this)
                        .getUserInfoByUserId(replyId, mLoginId)
                        .getNickName();
                hint = getResources().getString(
                        R.string.team_image_album_page_huifu)
                        + hint
                        + ":";
            }
            // The selected post's id, the reply id, the hint and the post type travel as extras.
            // The page is started without a result; the list refreshes when SpaceReceiver receives
            // the comment broadcasts.
            mDesId = mItems.get(position).getPostId();
            mReplyId = replyId;
            Intent intent = new Intent(TeamSpaceActivity.this,
                    AddCommentActivity.class);
            intent.putExtra("com.briralix.ball.application.dashboard.activity.AddCommentActivity.post_id", mDesId);
            intent.putExtra("com.briralix.ball.application.dashboard.activity.AddCommentActivity.reply.user.id",
                    mReplyId);
            intent.putExtra("com.briralix.ball.application.dashboard.activity.AddCommentActivity.comment.hint", hint);
            intent.putExtra("com.briralix.ball.application.dashboard.activity.AddCommentActivity.comment.type", mItems.get(position)
                    .getPostType());
            startActivity(intent);
        }
    };

    /**
     * Delete callback: data carries the removed post id. Only the first matching row in mItems is
     * removed, while mDataItems keeps the post until the next rebuild reads the local tables
     * again. A toast follows either outcome.
     */
    private IFeedBack mIFeedBack = new IFeedBack() {
        @Override
        public void callBack(boolean isSucceed, int state, String msg,
                Object data) {
            if (isSucceed) {

                int postId = (Integer) data;
                TeamSpaceEntity item;
                for (int i = 0; i < mItems.size(); i++) {
                    item = mItems.get(i);

                    if (item.getPostId() == postId) {
                        mItems.remove(i);
                        mAdapter.refresh(mItems);
                        break;
                    }
                }

                showToast(getString(R.string.team_image_album_page_toast_post_deleting_success));
            } else {
                showToast(msg);
            }
        }
    };

    private List<String> mLocalFileList;

    /**
     * Created while the activity is constructed on the main thread, so messages sent from
     * background callbacks or from SaveImageThread are handled on the main thread, where views and
     * dialogs can be changed.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_INFO_ERROR_NET: {
                    dismissProgressDialog();
                    showToast((String) msg.obj);
                }
                    break;
                // Receives a path that SaveImageThread has checked and starts the space-image
                // upload with it.
                case HANDLER_INFO_CREATE_IMAGE: {
                    uploadSpaceImageIntoService(String.valueOf(msg.obj));
                }
                    break;
                // Same steps as the success branch of toSendImageHeaderToService, except that the
                // file at the old mCoverImageName is removed in every case.
                case HANDLER_INFO_GET_IMAGE_SUCCESSFUL: {
                    dismissProgressDialog();
                    ImageUploadCollector mImageUploadCollector = (ImageUploadCollector) msg.obj;
                    String url = mImageUploadCollector.getImage_url();
                    String name = MD5Utils.genMD5String(url);

                    DataUtils
                            .saveSpaceBitmapToSDCard(mCoverImageName, name);
                    // 如果是拍照的话，要删除临时照片图片
                    FileUtils.removeFile(mCoverImageName);

                    mCoverImageName = name;
                    mGroup.setCoverImage(name);
                    mGroup.setCoverImageUrl(url);

                    updateCoverImage();
                    updateCoverImageFromServicne();
                }
                    break;
                case HANDLER_INFO_CREATE_POST_SUCCESSFUL: {
                    dismissProgressDialog();
                    // Posts are rebuilt from the local tables; the collector carried in msg.obj is
                    // not read here.
                    updateList(false);
                }
                    break;

            }

        };
    };

    private void addChooseImageDialog() {
        // Only the own team's leader may change the cover. The map keys 0 and 1 are what
        // onItemClick receives: the camera leads to REQUEST_CODE_CAMERA and the gallery to
        // REQUEST_CODE_PICTURE, and onActivityResult handles both.
        if (!(mTeamType == TEAM_TYPE_SELF_TEAM && mIsLeader)) {
            return;
        }

        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1,
                getResources().getString(R.string.common_text_option_pictures));
        mListDialog = new ListDialog(TeamSpaceActivity.this, map,
                new ListDialog.IListDialog() {
                    @Override
                    public void onItemClick(int key) {
                        switch (key) {
                            case 0: {
                                startCameraActivity(REQUEST_CODE_CAMERA);
                            }
                                break;
                            case 1: {
                                startPicturePickActivity(REQUEST_CODE_PICTURE);
                            }
                                break;

                        }
                        mListDialog.dismiss();
                    }
                });
        mListDialog
                .setDialogTitle(getResources().getString(
                        R.string.register_page_register_dialog_xuanxiang));
        mListDialog.show();

    }

    private void addEnterDescriptionDialog(final SpaceImage spaceImage) {
        // Shown after a space image uploads. OK creates the post with the image's creator, the
        // typed text, and the same mSpaceImages and mLocalFileList that the upload filled. An
        // empty entry is replaced by a default text built from two string resources with 1 between
        // them.
        mCommonEditDialog = new EnterTextWithTipDialog(
                TeamSpaceActivity.this,
                new EnterTextWithTipDialog.IEnterTextWithTipDialogOneButtonListener() {
                    @Override
                    public void onOKClick(String enterText) {
                        String description = StrUtils.isEmpty(enterText) ? (getResources()
                                .getString(
                                        R.string.team_image_album_page_description_1)
                                + 1
                                + getResources()
                                        .getString(
                                                R.string.team_image_album_page_description_2))
                                : enterText;

                        CreateOnePostFromService(spaceImage.getCreatorId(),
                                description, mSpaceImages, mLocalFileList);
                    }
                });

        mCommonEditDialog.setKeyCodeClickDismiss(false);
        mCommonEditDialog.setButtonLayoutVisibleState(0, 8);
        mCommonEditDialog
                .setTextOfDialog(
                        (getResources()
                                .getString(
                                        R.string.team_image_album_page_dialog_title_text)),
                        getResources()
                                .getString(
                                        R.string.team_image_album_page_dialog_context_text_1)
                                + 1
                                + getResources()
                                        .getString(
                                                R.string.team_image_album_page_dialog_context_text_2),
                        getResources()
                                .getString(
                                        R.string.team_image_album_page_dialog_edittext_hint_say),
                        getResources()
                                .getString(
                                        R.string.team_image_album_page_dialog_button_ok));
        mCommonEditDialog.setCancelOutsideTouch(false);
        mCommonEditDialog.show();
    }

    private void addIsDeleteDialog(final PostComment comment, final int position) {
        // Reached only from a tap on the user's own comment. OK hands the comment to SpaceManager,
        // deletes its local row by comment id and rebuilds the list, so the comment disappears at
        // once.
        mTipDialog = new TipDialog(TeamSpaceActivity.this,
                new TipDialog.ITipDialogListener() {

                    @Override
                    public void onOkClick() {
                        SpaceManager.getInstance().addDeleteComment(comment);
                        PostCommentDatabaseHelper
                                .getInstance(TeamSpaceActivity.this).delete(
                                        comment.getCommentId(), mLoginId);
                        updateList(false);
                    }

                    @Override
                    public void onCancelClick() {
                        mTipDialog.dismiss();
                    }
                }, false);

        mTipDialog.setText(
                getResources().getString(
                        R.string.team_image_album_page_dialog_delete_comment),
                getResources()
                        .getString(
                                R.string.team_image_album_page_dialog_sure_to_delete_comment));
        mTipDialog
                .setButtonsText(
                        getResources().getString(
                                R.string.team_image_album_page_dialog_button_ok),
                        getResources()
                                .getString(
                                        R.string.team_image_album_page_dialog_button_cancel)

                );
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(getResources().getColor(
                R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();
    }

    /**
     * Title bar choices for a new space post. The camera returns through REQUEST_CODE_ADD_CAMERA
     * and the capture is uploaded here. The picture option opens AddTeamImageActivity with the
     * group id and, on REQUEST_CODE_ADD_IMAGE, only rebuilds the list.
     */
    private void addChooseCameraOrTukuDialog() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, getResources().getString(R.string.common_text_option_camera));
        map.put(1,
                getResources().getString(R.string.common_text_option_pictures));

        mListDialog = new ListDialog(TeamSpaceActivity.this, map,
                new ListDialog.IListDialog() {
                    @Override
                    public void onItemClick(int key) {
                        switch (key) {
                            case 0:
                            {
                                startCameraActivity(REQUEST_CODE_ADD_CAMERA);
                            }
                                break;
                            case 1:
                            {
                                Intent intent = new Intent(TeamSpaceActivity.this,
                                        AddTeamImageActivity.class);
                                intent.putExtra(
                                        AddTeamImageActivity.INTENT_KEY_MAIN_ID,
                                        mGroupId);
                                startActivityForResult(intent,
                                        REQUEST_CODE_ADD_IMAGE);

                            }
                                break;
                        }
                        mListDialog.dismiss();
                    }
                });

        mListDialog.setDialogTitle(getResources().getString(
                R.string.register_page_register_dialog_xuanxiang));
        mListDialog.show();
    }

    /**
     * Opens the member page for a user id; the name spans in comments call it.
     */
    private void gotoUserInfoPage(int userId) {
        Intent intent = new Intent(this, TeamMemberInfoActivity.class);
        intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
        startActivity(intent);
    }

    private void updateCoverImage(final ImageView view,
            final String localPath, final String imageUrl) {
        // A local file, scaled by ImageUtils, is shown at once; otherwise the default background
        // stays until the download below finishes.
        Bitmap bmp = ImageUtils.getBigScaledBitMap(localPath);
        if (bmp != null) {
            setCoverImage(view, bmp);
        } else {
            // 先填充默认的封面图片
            view.setImageResource(R.drawable.bkg_teamspace_header);
            loadCoverImage(view, localPath, imageUrl);
        }
    }

    private void loadCoverImage(final ImageView view, final String localPath,
            final String imageUrl) {
        // The download task gets the view, the local path and the URL. On success with state
        // HANDLER_INFO_GET_IMAGE_SUCCESSFUL this callback reads the file at localPath again rather
        // than the callback data, and shows it only if it decodes.
        BackGroundTaskDownloadBigImage mDownloadBigImage = new BackGroundTaskDownloadBigImage(
                this, view, localPath, imageUrl, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state,
                            String msg, Object data) {
                        if (isSucceed
                                && state == HANDLER_INFO_GET_IMAGE_SUCCESSFUL) {
                            Bitmap bmp = ImageUtils
                                    .getBigScaledBitMap(localPath);
                            if (bmp != null) {
                                setCoverImage(view, bmp);
                            }
                        }
                    }
                });
        mDownloadBigImage.execute();
    }

    private void setCoverImage(ImageView view, Bitmap bmp) {
        // Whenever a real cover is drawn the add-cover label is set to GONE, not the INVISIBLE
        // used in updateCoverImage.
        view.setImageBitmap(bmp);
        // 已有封面时隐藏添加封面字样
        mTextViewAddFengMian.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Cancelled or failed results are ignored. The cover flow and the post flow are told apart
        // by request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICTURE: {
                    // A gallery result is turned into a file path: the MediaStore DATA column when
                    // the content query returns a row that has it, else the URI's own path. A null
                    // URI falls back to the camera capture file. An empty path starts no upload,
                    // and false keeps the picked file.
                    Uri uriPath = data.getData();
                    String fileRealPath = null;
                    if (uriPath != null) {
                        String imgUriPath = uriPath.getPath();
                        Cursor cursor = getContentResolver().query(uriPath,
                                null, null, null, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            fileRealPath = columnIndex >= 0 ? cursor.getString(columnIndex) : imgUriPath;
                        } else {
                            fileRealPath = imgUriPath;
                        }
                    } else {
                        fileRealPath = DataUtils.IMAGE_CAPTURE_URI.getPath();
                    }
                    mCoverImageName = fileRealPath;
                    if (!StrUtils.isEmpty(mCoverImageName)) {
                        toSendImageHeaderToService(false);
                    }
                }
                    break;
                case REQUEST_CODE_ADD_IMAGE:
                    updateList(false);
                    break;
                case REQUEST_CODE_CAMERA: {
                    // The capture file is uploaded as the cover and removed after a successful
                    // upload.
                    mCoverImageName = DataUtils.IMAGE_CAPTURE_URI.getPath();
                    if (!StrUtils.isEmpty(mCoverImageName)) {
                        toSendImageHeaderToService(true);
                    }
                }
                    break;
                case REQUEST_CODE_ADD_CAMERA: {
                    // The progress dialog opened here is closed by the success branch of
                    // uploadSpaceImageIntoService or by the error case in mHandler.
                    startProgressDialog(
                            getResources().getString(
                                    R.string.picture_filter_page_please_wait),
                            false, true);

                    uploadSpaceImageIntoService(
                            DataUtils.IMAGE_CAPTURE_URI.getPath());
                }
                    break;
            }
        }
    }

    private void hideFooter(boolean isHidden) {
        // Keeps mHasFooter in step with what the list shows.
        mHasFooter = !isHidden;
        mListViewImageAlbum.hiddenFooter(isHidden);
    }

    /**
     * Checks a picture on a worker thread by decoding only its bounds, which reads the size
     * without loading pixels. Zero width or height, or an exception, sends an error message. A
     * readable file's path goes to mHandler as HANDLER_INFO_CREATE_IMAGE for upload on the main
     * thread.
     */
    private class SaveImageThread extends Thread {
        private String mFilePath;

        public SaveImageThread(String path) {
            mFilePath = path;
        }

        @Override
        public void run() {
            if (mFilePath != null && mFilePath != "") {
                try {
                    //+判断大小
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(mFilePath, options);
                    if (options.outWidth == 0 || options.outHeight == 0) {
                        sendErrorInfo(getResources().getString(
                                R.string.picture_filter_page_get_picture_failed));
                        return;
                    }

                } catch (Exception e) {
                    sendErrorInfo(getResources().getString(
                            R.string.picture_filter_page_get_picture_failed));
                    return;
                }

                Message msg = new Message();
                msg.obj = mFilePath;
                msg.what = HANDLER_INFO_CREATE_IMAGE;
                mHandler.sendMessage(msg);
            } else {
                sendErrorInfo(getResources().getString(
                        R.string.picture_filter_page_get_picture_failed));
            }
        }
    }

    /**
     * Goes through mHandler so it can be called from any thread; the handler closes any progress
     * dialog and shows content as a toast.
     */
    private void sendErrorInfo(String content) {
        Message mesg = new Message();
        mesg.obj = content;
        mesg.what = HANDLER_INFO_ERROR_NET;
        mHandler.sendMessage(mesg);
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // The two actions report that comment creation completed or failed; SpaceReceiver handles
        // both.
        filter.addAction("com.briralix.ball.application.space.SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED");
        filter.addAction("com.briralix.ball.application.space.SEND_BROADCAST_ACTION_CREATE_COMMENT_FAILED");
        mReceiver = new SpaceReceiver();
        registerReceiver(mReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Clearing the field makes a second call do nothing.
            mReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A refresh still running when the page pauses is marked complete.
        if (mListViewImageAlbum.isRefreshing()) {
            mListViewImageAlbum.onRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    /**
     * Both outcomes rebuild the list from the local tables; a failure also shows a toast first.
     */
    private class SpaceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.briralix.ball.application.space.SEND_BROADCAST_ACTION_CREATE_COMMENT_COMMPLETED"
                    .equals(intent.getAction())) {
                updateList(false);
            } else if ("com.briralix.ball.application.space.SEND_BROADCAST_ACTION_CREATE_COMMENT_FAILED"
                    .equals(intent.getAction())) {
                showToast(getString(R.string.comment_create_request_failed));
                updateList(false);
            }
        }
    }
}
