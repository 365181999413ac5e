/*
 * Shows one team-space post, picked by the post id passed in the intent, with its images or shared
 * news card, creator, like count and comments. onCreate requires a logged-in user and then starts
 * a background fetch of the post. Both that fetch's success callback and onResume call getData and
 * then updateData. getData reads the post, its images, its creator and its comments from local
 * database helpers into mItem, and updateData binds mItem to the views and attaches the click
 * handlers. Comments, likes and deletions are queued through SpaceManager, and the screen is then
 * rebuilt the same way. mPostId, mReplyId and mType are shared between onAddComment,
 * insertOneDesComment and the like handler.
 */
package com.briralix.ball.application.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.dashboard.activity.ShareSpaceActivity;
import com.briralix.ball.application.feed.activity.GalleryActivity;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.news.activity.NewsMediaActivity;
import com.briralix.ball.application.news.activity.NewsVideoActivity;
import com.briralix.ball.application.space.SpaceManager;
import com.briralix.ball.application.space.model.TeamSpaceEntity;
import com.briralix.ball.application.space.work.BackgroundTaskGetPostByPostId;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.database.PostCommentDatabaseHelper;
import com.briralix.ball.common.database.PostDatabaseHelper;
import com.briralix.ball.common.database.SpaceImageDatabaseHelper;
import com.briralix.ball.common.database.UserDatabaseHelper;
import com.briralix.ball.common.dialog.ShareDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.Post;
import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.common.model.User;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceDetailActivity extends BaseTitleBarActivity
{
    /**
     * Like button. It shows the favour count, and each click toggles its highlighted state and
     * queues a like entry.
     */
    private TextView mTextViewZan;

    /**
     * Comment button. It opens the input bar for a top-level comment on the post.
     */
    private TextView mTextViewPinglun;

    private TextView mTextViewShare;

    /**
     * Comment input bar. It is hidden at start, shown by onAddComment, and hidden again after a
     * successful submit or on the back key.
     */
    private RelativeLayout mLinearLayoutAddComment;

    private EditText mEditTextComment;

    private Button mButtonSubmit;

    private TextView mTextUserName;

    private TextView mTextImageDescriotion;

    private TextView mTextCreateTime;

    private TextView mTextComments;

    /**
     * Holds five views in the id order set in initView: slots 0 to 3 are the post images and slot
     * 4 is the creator's avatar.
     */
    private CommonHeadImageView[] mCommonHeadImageView;

    /**
     * Login id of the current user. It is refreshed in onCreate and onResume and passed to every
     * database helper lookup.
     */
    private int mLoginId;

    /**
     * Group id from the user's membership. It keeps its old value when the user has no membership,
     * and it is only sent to the background fetch.
     */
    private int mGroupId;

    /**
     * Id of the shown post. It comes from the intent extra, is -1 when the extra is missing, and
     * onAddComment assigns it again.
     */
    private int mPostId;

    /**
     * User being replied to, or -1 for a top-level comment. onAddComment sets it and
     * insertOneDesComment reads it.
     */
    private int mReplyId;

    /**
     * Post type taken from mItem in updateData: 0 for images, 1 for an article, 2 for a video. It
     * is stamped onto new comments and likes and also picks the news target on click.
     */
    private int mType;

    private LinearLayout mLinearLayoutAllImages;
    
    private LinearLayout mLinearLayoutNews;
    private ImageView mImageViewNewsHead;
    private ImageView mImageViewNewsCover;
    private TextView mTextViewNewsTitle;
    private TextView mTextViewNewsSummary;

    /**
     * Intent extra key that carries the post id to this activity.
     */
    public static final String POST_ID = "com.briralix.ball.application.space.activity.SpaceDetailActivity.post.id";

    private ShareDialog mShareDialog;
    
    private TipDialog mTipDialog;
    
    /**
     * View model rebuilt by getData on each refresh. It stays null until the post exists locally,
     * and updateData does nothing while it is null.
     */
    private TeamSpaceEntity mItem;
    
    /**
     * News id parsed from the title JSON in updateData. It keeps -1 until a parse succeeds.
     */
    private int mNewsId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // When the intent is missing, the activity finishes before any view or user state is set
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_space_detail);

        Intent intent = this.getIntent();
        if (null != intent)
        {
            // A missing extra gives -1, which is then used for every lookup.
            mPostId = intent.getIntExtra(POST_ID, -1);
        }
        else
        {
            this.finish();
            return;
        }
        // Views are bound before the login check, so finishing for a missing user happens with the
        // layout already inflated.
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.space_detail_text_title));
        initView();

        // A logged-in user is required, because every database lookup is keyed by the login id.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null)
        {
            mLoginId = user.getLoginId();
            MemberShip memberShip = user.getMemberShip();
            if (memberShip != null)
            {
                mGroupId = memberShip.getGroupId();
            }
        }
        else
        {
            this.finish();
            return;
        }

        // onResume runs after onCreate, so any local copy of the post is shown while this fetch is
        // still running.
        getPostFromServer();
    }

    private void initView()
    {
        // The order of these ids decides the slot indexes in mCommonHeadImageView: four post
        // images first, then the creator's avatar at index 4.
        int[] imageIds = new int[]
        {
                R.id.space_detail_list_item_image_1, R.id.space_detail_list_item_image_2,
                R.id.space_detail_list_item_image_3, R.id.space_detail_list_item_image_4,
                R.id.space_detail_list_item_user_head_image
        };
        mCommonHeadImageView = new CommonHeadImageView[5];
        for (int i = 0; i < imageIds.length; i++)
        {
            mCommonHeadImageView[i] = (CommonHeadImageView) findViewById(imageIds[i]);
        }
        mTextUserName = (TextView) findViewById(R.id.space_detail_list_item_user_name);
        mTextImageDescriotion = (TextView) findViewById(R.id.space_detail_list_item_picture_description);
        mTextCreateTime = (TextView) findViewById(R.id.space_detail_list_item_textview_time);
        mTextViewPinglun = (TextView) findViewById(R.id.space_detail_list_item_textview_pinglun);
        mTextViewShare = (TextView) findViewById(R.id.space_detail_list_item_textview_share);
        mTextViewZan = (TextView) findViewById(R.id.space_detail_list_item_textview_zan);
        mTextComments = (TextView) findViewById(R.id.space_detail_list_item_linearlayout_comments);
        mLinearLayoutAddComment = (RelativeLayout) findViewById(R.id.activity_team_space_linearlayout_comment);
        mEditTextComment = (EditText) findViewById(R.id.comment_add_layout_edit_text);
        mLinearLayoutAllImages = (LinearLayout) findViewById(R.id.space_detail_list_item_linearlayout_all_images);
        mLinearLayoutNews = (LinearLayout) findViewById(R.id.space_detail_list_item_teamspace_linearlayout_news);
        mImageViewNewsHead = (ImageView) findViewById(R.id.space_detail_list_item_teamspace_imageview_news);
        mImageViewNewsCover = (ImageView) findViewById(R.id.space_detail_list_item_teamspace_imageview_cover);
        mTextViewNewsTitle = (TextView) findViewById(R.id.space_detail_list_item_textview_news_title);
        mTextViewNewsSummary = (TextView) findViewById(R.id.space_detail_list_item_textview_news_summary);
        mButtonSubmit = (Button) findViewById(R.id.comment_add_layout_add_button);
        // On submit the keyboard is hidden first. Only when the insert succeeds is the screen
        // rebuilt, the text cleared and the bar hidden. For empty or too-long text the bar stays
        // open so the user can edit.
        mButtonSubmit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideSoftKeyboard(mEditTextComment);

                if (insertOneDesComment(mEditTextComment.getText().toString().trim()))
                {
                    getData();

                    updateData();

                    mEditTextComment.setText("");

                    mLinearLayoutAddComment.setVisibility(View.GONE);
                }
            }
        });
        // The input bar starts hidden; it only appears through onAddComment.
        mLinearLayoutAddComment.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isReturn = false;
        // Back first closes an open comment bar and consumes the key. Only when the bar is hidden
        // does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLinearLayoutAddComment.getVisibility() == View.VISIBLE)
        {
            mLinearLayoutAddComment.setVisibility(View.GONE);
            isReturn = true;
        }
        else
        {
            isReturn = super.onKeyDown(keyCode, event);
        }

        return isReturn;
    }

    /**
     * Stores a new comment on the post and hands it to the space manager.
     * 
     * @param comment
     *            the comment text
     * @return isSuccess
     */
    private boolean insertOneDesComment(String comment)
    {
        boolean isSuccess = false;
        // Text that is empty after trimming returns false with no toast.
        if (!StrUtils.isEmpty(comment))
        {
            // Text longer than DataUtils.TEXT_LENGTH_50 shows a length toast and returns false, so
            // nothing is stored.
            if (comment.length() > DataUtils.TEXT_LENGTH_50)
            {
                showToast(this.getResources().getString(R.string.common_toast_text_length, DataUtils.TEXT_LENGTH_50));
            }
            else
            {
                // Rating 0 marks this entry as a text comment. The like handler uses rating 1, and
                // getData relies on that value to tell the two apart.
                PostComment des = new PostComment();
                des.setCreateTime(DateTime.now());
                des.setContent(comment);
                des.setCreatorId(mLoginId);
                des.setIsDeleted(false);
                des.setLoginId(mLoginId);
                des.setPostId(mPostId);
                des.setRating(0);
                des.setReplyUserId(mReplyId);

                // The local insert returns the row id, which is set on the same object before
                // SpaceManager gets it. This way the queued comment and the stored row share an
                // id.
                int commentId = PostCommentDatabaseHelper.getInstance(SpaceDetailActivity.this).insert(des);
                des.setId(commentId);
                des.setType(mType);
                SpaceManager.getInstance().addCreateComment(des);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    private void getPostFromServer()
    {
        // Shows a progress dialog until the callback below dismisses it.
        this.startProgressDialog("获取数据中...", false, true);

        // The callback runs on both outcomes. On success it rebuilds the screen from the local
        // database, and on failure it shows the server message.
        BackgroundTaskGetPostByPostId getPostByPostId = new BackgroundTaskGetPostByPostId(mPostId, mLoginId, mGroupId,
                new IFeedBack()
                {
                    @Override
                    public void callBack(boolean isSucceed, int responseCode, String msg, Object data)
                    {
                        SpaceDetailActivity.this.dismissProgressDialog();
                        if (isSucceed)
                        {
                            getData();
                            updateData();
                        }
                        else
                        {
                            showToast(msg);
                            // Response code 100005 closes the screen; any other failure leaves it
                            // open with whatever local data is shown.
                            if (responseCode == 100005)
                            {
                                finish();
                            }
                        }
                    }
                });
        getPostByPostId.execute();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The user is read again on each resume, so a logout in another screen finishes this one.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user != null)
        {
            mLoginId = user.getLoginId();
            MemberShip memberShip = user.getMemberShip();
            if (memberShip != null)
            {
                mGroupId = memberShip.getGroupId();
            }
        }
        else
        {
            this.finish();
            return;
        }
        
        // Rebuilds from local data on every resume, so changes made in screens opened from here
        // appear on return.
        getData();

        updateData();

    }

    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        // Finishes after the base handling, so the back arrow always closes the screen.
        this.finish();
    }

    private void getData()
    {
        // When the post is not stored locally, mItem keeps its previous value; on the first load
        // that is null, so updateData draws nothing.
        Post post = PostDatabaseHelper.getInstance(this).getPostByPostId(mPostId, mLoginId);

        if (post != null)
        {
            mItem = new TeamSpaceEntity();
            List<SpaceImage> imageList = SpaceImageDatabaseHelper.getInstance(this).getSpaceImageByPostId(
                    post.getPostId(), mLoginId);
            // A post without any stored image closes the screen. This applies to news posts too,
            // whose first image is used as the news head.
            if (imageList != null && !imageList.isEmpty())
            {
                mItem.setSpaceImage(imageList);
            }
            else
            {
                this.finish();
                return;
            }
            
            mItem.setId(post.getId());
            mItem.setPostId(post.getPostId());
            mItem.setCreatorId(post.getCreatorId());
            DateTime createTime = post.getCreateTime();
            // A missing create time is replaced with a new DateTime, so updateData can format it.
            if (createTime == null)
            {
                createTime = new DateTime();
            }
            mItem.setCreateTime(createTime);

            int creatorId = post.getCreatorId();
            // A creator with no local user row also closes the screen, since the name and avatar
            // are required.
            User user = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(creatorId, mLoginId);
            if (user != null)
            {
                mItem.setCreatorName(user.getNickName());
                mItem.setUserHeadName(user.getUserHeaderImage());
                mItem.setUserHeadUrl(user.getUserHeaderImageUrl());
            }
            else
            {
                this.finish();
                return;
            }
            // An empty title marks a plain image post whose content is the description. Otherwise
            // the title is JSON carrying id, content and type, and the post's content becomes the
            // news title.
            if (StrUtils.isEmpty(post.getTitle()))
            {
                mItem.setTitle(post.getContent());
                mItem.setPostType(0);
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(post.getTitle());
                    mItem.setNewsId(jsonObject.optInt("id"));
                    // getString throws when "content" is missing; the catch only logs it, so the
                    // post type and news title set below are skipped.
                    mItem.setNewsSummary(jsonObject.getString("content"));
                    int type = jsonObject.optInt("type");
                    mItem.setNewsType(type);
                    
                    // Only types 1 and 2 set a post type and a fixed description; any other type
                    // leaves both unset.
                    if (type == 1)
                    {
                        // 文章
                        mItem.setPostType(1);
                        mItem.setNewsTitle(post.getContent());
                        mItem.setTitle("分享了一篇文章");
                    }
                    else if (type == 2)
                    {
                        // 视频
                        mItem.setPostType(2);
                        mItem.setNewsTitle(post.getContent());
                        mItem.setTitle("分享了一个视频");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // The like count shown comes from the post row, not from the rating entries counted
            // below.
            mItem.setFavourCount(post.getRatingCount());
            mItem.setIsSelfFavour(post.isRating());
            List<PostComment> descriptions = PostCommentDatabaseHelper.getInstance(this).getPostCommentsByPostId(
                    post.getPostId(), mLoginId);
            if (descriptions != null && !descriptions.isEmpty())
            {
                List<SpannableString> commentList = new ArrayList<SpannableString>();
                SpannableString comment;
                int length = descriptions.size();
                int favourCount = 0;
                int commentCount = 0;
                boolean isSelfFavour = false;
                boolean isSelfDes = false;
                mItem.setIsSelfComment(false);
                // Entries with rating 1 are likes and are not rendered; every other entry is a
                // text comment. For example, a self like, a comment by someone else and a self
                // comment give commentCount 2 and isSelfComment true.
                for (int i = 0; i < length; i++)
                {
                    PostComment postComment = descriptions.get(i);

                    if (postComment.getRating() == 1)
                    {
                        favourCount++;
                        if (!isSelfFavour && postComment.getCreatorId() == mLoginId)
                        {
                            isSelfFavour = true;
                        }
                    }
                    else
                    {
                        if (!isSelfDes && postComment.getCreatorId() == mLoginId)
                        {
                            isSelfDes = true;
                        }
                        commentCount++;
                        // isLast is true only when the final entry in the list is a text comment.
                        // If the list ends with a like, no comment gets the trailing padding.
                        comment = setCommentIntoSpannableString(postComment, post.getPostId(), i == length - 1);
                        commentList.add(comment);
                    }
                }
                mItem.setCommentCount(commentCount);
                mItem.setIsSelfComment(isSelfDes);
                mItem.setComments(commentList);

            }
            else
            {
                // Without any entries the comment view is hidden, and updateData appends nothing.
                mItem.setCommentCount(0);
                mItem.setIsSelfComment(false);
                mItem.setComments(null);
            }
        }

    }

    private SpannableString setCommentIntoSpannableString(final PostComment comment, final int desId, boolean isLast)
    {
        // A creator without a local user row, or with an empty nickname, gets an empty string so
        // the span offsets below stay valid.
        User creator = UserDatabaseHelper.getInstatnce(this)
                .getUserInfoByUserId(comment.getCreatorId(), mLoginId);
        String name = creator == null ? "" : creator.getNickName();
        if (StrUtils.isEmpty(name))
        {
            name = "";
        }

        String nameHuifu = "";
        // A reply adds the localized reply word plus the replied user's nickname after the name. A
        // reply id of -1 or an unknown user adds nothing.
        User user = UserDatabaseHelper.getInstatnce(this).getUserInfoByUserId(comment.getReplyUserId(), mLoginId);
        if (user != null)
        {
            nameHuifu = this.getResources().getString(R.string.team_image_album_page_huifu) + user.getNickName();
        }

        String content = comment.getContent();

        // Built as newline, name, reply part, colon and space, content, newline. For example, name
        // "Ann" with content "hi" gives "\nAnn: hi\n", of length 9, with the name at offsets 1 to
        // 4.
        String des = "\n" + name + nameHuifu + ": " + content
                + "\n";

        SpannableString spannableMsg = new SpannableString(des);
        // The last comment gets four extra spaces. The final five characters, which are the
        // closing newline plus those spaces, are set to 8 px so the text ends with a small gap.
        if (isLast)
        {
            spannableMsg = new SpannableString(des + "    ");
            spannableMsg.setSpan(new AbsoluteSizeSpan(8), spannableMsg.length() - 5, spannableMsg.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The leading newline is shrunk to 8 px, which keeps the line gap between appended
        // comments small.
        spannableMsg.setSpan(new AbsoluteSizeSpan(8), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String item = des;
        // The name range opens the creator's profile. An empty name gives a zero-length span at
        // offset 1.
        spannableMsg.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget)
            {
                gotoUserInfoPage(comment.getCreatorId());
            }
        }, 1, 1 + name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // This span covers everything after the leading newline, using the unpadded text length.
        // Clicking someone else's comment opens a reply to them, while clicking your own offers
        // deletion.
        spannableMsg.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget)
            {

                int creatorId = comment.getCreatorId();
                if (creatorId != mLoginId)
                {
                    onAddComment(desId, creatorId);
                }
                else
                {
                    addIsDeleteDialog(comment);
                }
            }
        }, 1, item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the leading newline and the name in the bolder gray, setting the name apart from
        // the comment body.
        spannableMsg.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.COMMON_FONT_COLOR_GRAY_TEXT_BOLDER)), 0, 1
                        + name.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableMsg;
    }

    private void updateData()
    {
        // Nothing is drawn until getData has built mItem.
        if (mItem != null)
        {
            String newsContent = "";
            
            // When the title parses as JSON, its type, content and id fill mType, newsContent and
            // mNewsId. A parse failure is only logged and leaves newsContent empty.
            mType = 0;
            if (!StrUtils.isEmpty(mItem.getTitle()))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(mItem.getTitle());
                    mType = jsonObject.optInt("type");
                    newsContent = jsonObject.optString("content");
                    mNewsId = jsonObject.optInt("id");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // The entity's post type overrides any type read from the JSON above, so mItem's post
            // type decides the layout.
            mType = mItem.getPostType();
            mTextImageDescriotion.setText(mItem.getTitle());
            // Type 0 shows the image grid and hides the news card; every other type does the
            // reverse.
            if (mType == 0)
            {
                mLinearLayoutNews.setVisibility(View.GONE);
                mLinearLayoutAllImages.setVisibility(View.VISIBLE);
                List<SpaceImage> spList = mItem.getSpaceImage();
                int imageSize = spList.size();
                // Always walks four slots. Slots past the image count become INVISIBLE rather than
                // GONE, so the grid keeps its layout.
                for (int i = 0; i < 4; i++)
                {
                    final int selectItem = i;
                    ImageView headImageImageView = mCommonHeadImageView[i].getHeadImage();
                    headImageImageView.setTag(null);

                    if (imageSize <= i)
                    {
                        mCommonHeadImageView[i].setVisibility(View.INVISIBLE);
                        continue;
                    }
                    else
                    {
                        mCommonHeadImageView[i].setVisibility(View.VISIBLE);
                    }
                    SpaceImage spaceImage = spList.get(i);
                    // A null entry stops the loop, leaving later slots as they were from the
                    // previous bind.
                    if (spaceImage != null)
                    {
                        String imagename = spaceImage.getPath();
                        if (StrUtils.isEmpty(imagename))
                        {
                            headImageImageView.setImageResource(R.drawable.img_avatar_default);
                        }
                        else
                        {
                            // The local file path is the small user-header folder on external
                            // storage plus the image's stored name.
                            String path = Environment.getExternalStorageDirectory().toString()
                                    + "/findball/images/userheader/small/" + imagename;
                            DataUtils.updateImageView(headImageImageView, path,
                                    "imageUrl", R.drawable.img_avatar_default);
    
                            // Opens the gallery with a 1-based selected index and comma-joined
                            // names and URLs, each with a trailing comma. For example, images a
                            // and b give "a,b,".
                            headImageImageView.setOnClickListener(new View.OnClickListener()
                            {
    
                                @Override
                                public void onClick(View v)
                                {
                                    // Opening the gallery needs DataUtils.canLoadImages; otherwise
                                    // a toast asks for an SD card.
                                    if (DataUtils.canLoadImages())
                                    {
                                        Intent intent = new Intent(SpaceDetailActivity.this, GalleryActivity.class);
                                        intent.putExtra(GalleryActivity.CREATE_TIME,
                                                mItem.getCreateTime().toString("yyyy/MM/dd HH:mm"));
                                        intent.putExtra(GalleryActivity.CREATOR_NAME, mItem.getCreatorName());
                                        intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, selectItem + 1);
                                        intent.putExtra(GalleryActivity.IMAGE_SELECT_ITEM, selectItem + 1);

                                        String imageNames = "";
                                        String imageUrls = "";
                                        List<SpaceImage> imageList = mItem.getSpaceImage();
                                        if (imageList != null && imageList.size() > 0)
                                        {
                                            for (int i = 0; i < imageList.size(); i++)
                                            {
                                                imageNames += imageList.get(i).getPath() + ",";
                                                imageUrls += imageList.get(i).getImageUrl() + ",";
                                            }
                                            intent.putExtra(GalleryActivity.IMAGE_NAMES, imageNames);
                                            intent.putExtra(GalleryActivity.IMAGE_URLS, imageUrls);

                                            startActivity(intent);
                                        }
                                    }
                                    else
                                    {
                                        showToast(getString(R.string.common_insert_sd_card));
                                    }

                                }
                            });
                            
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                mLinearLayoutNews.setVisibility(View.VISIBLE);
                mLinearLayoutAllImages.setVisibility(View.GONE);
                // Articles hide the cover image; any other non-zero type is labelled and opened as
                // a video.
                if (mType == 1)
                {
                    mImageViewNewsCover.setVisibility(View.GONE);
                    mTextImageDescriotion.setText("分享了一篇文章");
                }
                else
                {
                    mTextImageDescriotion.setText("分享了一个视频");
                }
                mTextViewNewsTitle.setText(mItem.getNewsTitle());
                mTextViewNewsSummary.setText(newsContent);

                // mType is read when the click happens, so the target follows the most recent
                // bind.
                mLinearLayoutNews.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mItem != null)
                        {
                            Intent intent = null;
                            if (mType == 1)
                            {
                                intent = new Intent(SpaceDetailActivity.this, NewsMediaActivity.class);
                                intent.putExtra("com.briralix.findball.news.media.id", mItem.getNewsId());
                            }
                            else
                            {
                                intent = new Intent(SpaceDetailActivity.this, NewsVideoActivity.class);
                                intent.putExtra("com.briralix.ball.application.news.activity.NewsVideoActivity.news.id",
                                        mItem.getNewsId());
                            }
                            startActivity(intent);
                        }
                    }
                });
                
                List<SpaceImage> spList = mItem.getSpaceImage();
                
                // The first stored image serves as the news head. A local path is built only when
                // that image has a URL; otherwise a null path is passed.
                if (spList != null && spList.size() > 0)
                {
                    SpaceImage spaceImage = spList.get(0);
                    String imagename = spaceImage.getPath();
                    String path = null;
                    if (spaceImage.getImageUrl() != null)
                    {
                        path = Environment.getExternalStorageDirectory().toString()
                                + "/findball/images/userheader/small/" + imagename;
                    }
                    DataUtils.updateImageView(mImageViewNewsHead, path, spaceImage.getImageUrl(),
                            R.drawable.img_news_loading);
                }
            }
            // The creator's avatar goes in slot 4. Its cache file name is the MD5 of the head URL,
            // so the cached file changes whenever the URL does.
            ImageView headImageImageView = mCommonHeadImageView[4].getHeadImage();
            headImageImageView.setTag(null);
            mTextUserName.setText(mItem.getCreatorName());
            String imageName = MD5Utils.genMD5String(mItem.getUserHeadUrl());
            String path = Environment.getExternalStorageDirectory().toString()
                    + "/findball/images/userheader/small/" + imageName;
            String imageUrl = mItem.getUserHeadUrl();
            DataUtils.updateImageView(headImageImageView, path, imageUrl, R.drawable.img_avatar_default);
            DateTime dateTime = mItem.getCreateTime();
            mTextCreateTime.setText(DataUtils.getTime(dateTime.getTime()));

            mTextViewZan.setText(String.valueOf(mItem.getFavourCount()));
            final boolean isSelfFavour = mItem.isSelfFavour();
            // The padding is saved before setBackgroundResource, because setting a background
            // drawable can replace the view's padding. Restoring it keeps the button the same size
            // in both states.
            int left = mTextViewZan.getPaddingLeft();
            int top = mTextViewZan.getPaddingTop();
            int right = mTextViewZan.getPaddingRight();
            int bottom = mTextViewZan.getPaddingBottom();
            mTextViewZan.setBackgroundResource(isSelfFavour ? R.drawable.bgk_orange
                    : R.drawable.bg_team_space_list_item_button_shadow);

            mTextViewZan.setPadding(left, top, right, bottom);

            mTextViewZan.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(
                            isSelfFavour ? R.drawable.bg_team_space_list_item_zan_ready
                                    : R.drawable.bg_team_space_list_item_zan), null, null, null);
            mTextViewZan.setTextColor(getResources().getColor(isSelfFavour ? R.color.COMMON_FONT_COLOR_WHITE
                    : R.color.bg_team_space_list_item_button_text_color));
            // Each click queues a rating-1 entry through SpaceManager without writing to the local
            // database, then flips the state on screen only. For example, a count of 5 not liked
            // by self becomes 6 and orange, and a second click returns it to 5.
            mTextViewZan.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PostComment postComment = new PostComment();
                    postComment.setCreateTime(DateTime.now());
                    postComment.setContent(null);
                    postComment.setCreatorId(mLoginId);
                    postComment.setIsDeleted(false);
                    postComment.setLoginId(mLoginId);
                    postComment.setPostId(mPostId);
                    postComment.setRating(1);
                    postComment.setReplyUserId(-1);
                    postComment.setType(mType);
                    SpaceManager.getInstance().addCreateComment(postComment);

                    boolean isFavour = !(mItem.isSelfFavour());
                    int left = mTextViewZan.getPaddingLeft();
                    int top = mTextViewZan.getPaddingTop();
                    int right = mTextViewZan.getPaddingRight();
                    int bottom = mTextViewZan.getPaddingBottom();
                    mTextViewZan.setBackgroundResource(isFavour ? R.drawable.bgk_orange
                            : R.drawable.bg_team_space_list_item_button_shadow);

                    mTextViewZan.setPadding(left, top, right, bottom);

                    mTextViewZan.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(
                                    isFavour ? R.drawable.bg_team_space_list_item_zan_ready
                                            : R.drawable.bg_team_space_list_item_zan), null, null, null);
                    mTextViewZan.setTextColor(getResources().getColor(
                            isFavour ? R.color.COMMON_FONT_COLOR_WHITE
                                    : R.color.bg_team_space_list_item_button_text_color));

                    int favourCount = mItem.getFavourCount();
                    mTextViewZan.setText(String.valueOf(isFavour ? favourCount + 1 : favourCount - 1));

                    mItem.setIsSelfFavour(isFavour);
                    mItem.setFavourCount(isFavour ? favourCount + 1 : favourCount - 1);
                }
            });

            // Passing -1 as the reply user opens a top-level comment on this post.
            mTextViewPinglun.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAddComment(mPostId, -1);
                }

            });

            mTextViewShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A new dialog is built on every click. Its item handler dismisses it before
                    // acting.
                    mShareDialog = new ShareDialog(SpaceDetailActivity.this,
                            new ShareDialog.IOnShareItemClickListener()
                            {
                                @Override   
                                public void onItemClick(final int select)
                                {
                                    if (mShareDialog != null)
                                    {
                                        mShareDialog.dismiss();
                                    }
                                    if(mItem != null)
                                    {
                                        TeamSpaceEntity team = mItem;
                                        final int postId = team.getPostId();
                                        final int type = team.getPostType();
                                        final int newsId = team.getNewsId();
                                        // Maps post type 0, 1 and any other value to space types
                                        // 4, 5 and 6, which are sent to ShareSpaceActivity.
                                        final int spaceType = type == 0 ? 4 : type == 1 ? 5 : 6;
                                        String imageUrls = "";
                                        // Image URLs are collected only for image posts,
                                        // comma-joined with a trailing comma.
                                        if(type == 0)
                                        {
                                            List<SpaceImage> spaceImages = mItem.getSpaceImage();
                                            if(spaceImages != null)
                                            {
                                                for(SpaceImage image : spaceImages)
                                                {
                                                    imageUrls += image.getImageUrl() + ",";
                                                }
                                            }
                                        }
                                        // Items 0, 1 and 2 differ only in the share type sent (1,
                                        // 2 and 3). Image posts send their URLs and news posts
                                        // their news id. Any other item does nothing.
                                        switch (select)
                                        {
                                            case 0:
                                                Intent intent1 = new Intent(SpaceDetailActivity.this,
                                                        ShareSpaceActivity.class);
                                                intent1.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id", postId);
                                                intent1.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type",
                                                        1);
                                                intent1.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type", spaceType);
                                                if (spaceType == 4)
                                                {
                                                    intent1.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls", imageUrls);
                                                }
                                                else
                                                {
                                                    intent1.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id", newsId);
                                                }
                                                startActivity(intent1);
                                                break;

                                            case 1:
                                                Intent intent2 = new Intent(SpaceDetailActivity.this,
                                                        ShareSpaceActivity.class);
                                                intent2.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id", postId);
                                                intent2.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type",
                                                        2);
                                                intent2.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type", spaceType);
                                                if (spaceType == 4)
                                                {
                                                    intent2.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls", imageUrls);
                                                }
                                                else
                                                {
                                                    intent2.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id", newsId);
                                                }
                                                startActivity(intent2);
                                                break;

                                            case 2:
                                                Intent intent3 = new Intent(SpaceDetailActivity.this,
                                                        ShareSpaceActivity.class);
                                                intent3.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.post.id", postId);
                                                intent3.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.share.type",
                                                        3);
                                                intent3.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.type", spaceType);
                                                if (spaceType == 4)
                                                {
                                                    intent3.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.space.image.urls", imageUrls);
                                                }
                                                else
                                                {
                                                    intent3.putExtra("com.briralix.ball.application.dashboard.activity.ShareSpaceActivity.news.id", newsId);
                                                }
                                                startActivity(intent3);
                                                break;

                                            default:

                                                break;
                                        }
                                    }

                                }
                            });
                    mShareDialog.show();
                }
            });

            // The comments view is shown only when at least one text comment exists; likes alone
            // keep it hidden.
            if (mItem.getCommentCount() != 0)
            {
                mTextComments.setVisibility(View.VISIBLE);
            }
            else
            {
                mTextComments.setVisibility(View.GONE);
            }
            mTextComments.setLinksClickable(true);
            mTextComments.setLongClickable(true);
            mTextComments.setHighlightColor(getResources().getColor(R.color.COMMON_FONT_COLOR_GRAY_DARK));
            // LinkMovementMethod is what delivers clicks to the ClickableSpan objects in each
            // comment.
            mTextComments.setMovementMethod(LinkMovementMethod.getInstance());

            // Clearing first keeps repeated binds from stacking the same comments twice.
            mTextComments.setText("");

            if (mItem.getComments() != null && mItem.getComments().size() > 0)
            {
                for (SpannableString comment : mItem.getComments())
                {
                    mTextComments.append(comment);
                }
            }
        }

    }

    /**
     * Opens the member info screen for the given user; used by the name span in each comment.
     */
    private void gotoUserInfoPage(int userId)
    {
        Intent intent = new Intent(this, TeamMemberInfoActivity.class);
        intent.putExtra(TeamMemberInfoActivity.USER_ID, userId);
        this.startActivity(intent);
    }

    /**
     * Shown when the user taps their own comment. Confirming queues the deletion, removes the
     * local row by comment id and login id, and rebuilds the screen. Cancelling only dismisses the
     * dialog.
     */
    private void addIsDeleteDialog(final PostComment comment)
    {
        mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener()
        {
        	@Override
        	public void onOkClick()
        	{
        		SpaceManager.getInstance().addDeleteComment(comment);
        		PostCommentDatabaseHelper.getInstance(SpaceDetailActivity.this).delete(
        				comment.getCommentId(), mLoginId);
        		getData();
        		updateData();
        	}

        	@Override
        	public void onCancelClick()
        	{
        		mTipDialog.dismiss();
        	}
        }, false);

        // Sets the dialog's title and message, OK and cancel labels, an error icon and a red
        // title.
        mTipDialog.setText(this.getResources().getString(R.string.team_image_album_page_dialog_delete_comment),
        		this.getResources().getString(R.string.team_image_album_page_dialog_sure_to_delete_comment));
        mTipDialog.setButtonsText(this.getResources().getString(R.string.team_image_album_page_dialog_button_ok),
        		this.getResources().getString(R.string.team_image_album_page_dialog_button_cancel));
        mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
        mTipDialog.setTitleTextColor(this.getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
        mTipDialog.show();

    }

    /**
     * Opens the input bar for a comment on desId. The reply target is replyUserId, where -1 means
     * no reply. Both values are stored for insertOneDesComment, which runs on submit.
     */
    public void onAddComment(int desId, int replyUserId)
    {

        // The text is cleared and the default hint restored each time, so a half-typed reply is
        // not kept when switching targets.
        mLinearLayoutAddComment.setVisibility(View.VISIBLE);
        mEditTextComment.requestFocus();
        mEditTextComment.setText("");
        mEditTextComment.setHint(this.getResources().getString(R.string.team_image_album_page_comment));

        // The hint names the replied user only when that user is found locally; otherwise the
        // default hint stays.
        if (replyUserId != -1)
        {
            User user = UserDatabaseHelper.getInstatnce(SpaceDetailActivity.this).getUserInfoByUserId(replyUserId,
                    mLoginId);
            if (user != null)
            {
                String nameHuifu = user.getNickName();
                mEditTextComment.setHint(this.getResources().getString(R.string.team_image_album_page_huifu)
                        + nameHuifu + ":");
            }
        }
        // Both callers pass the shown post's id, so this assignment keeps the same post while the
        // reply target changes.
        this.mPostId = desId;
        mReplyId = replyUserId;

        // The keyboard opens on the focused field; the submit handler hides it again.
        showSoftKeyboard(mEditTextComment);

    }
}
