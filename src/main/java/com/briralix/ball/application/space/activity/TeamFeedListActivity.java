/*
 * Shows one team's feed list under a header with the team's name, member and match counts, avatar
 * and cover image, read from the local group database. onCreate validates the group id and the
 * logged-in user, decides whether this is the user's own team and whether they lead it, builds the
 * header and starts loading the list. getDataFromServer fills mDataList page by page, and
 * updateListView copies it into mItemList for the adapter. A leader of the own team can replace
 * the cover: a camera or gallery pick goes through onActivityResult to uploadNewCoverImage, then
 * to the local database and updateGroupInfoToServer, while mIsCoverUploading keeps updateTeamInfo
 * from overwriting the preview. Feeds and comments are deleted through confirmation dialogs.
 */
package com.briralix.ball.application.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.comment.worker.CommentDeleteWorker;
import com.briralix.ball.application.dashboard.work.BackGroundTaskGetImage;
import com.briralix.ball.application.feed.activity.BaseFeedListActivity;
import com.briralix.ball.application.feed.activity.FeedEditActivity;
import com.briralix.ball.application.feed.adapter.FeedListAdapter;
import com.briralix.ball.application.feed.model.FeedListItem;
import com.briralix.ball.application.feed.work.FeedDeleteWorker;
import com.briralix.ball.application.feed.work.FeedListWorker;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateTeam;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.database.CommentDatabaseHelper;
import com.briralix.ball.common.database.GroupDatabaseHelper;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.common.model.Comment;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.collector.model.GroupUpdateParams;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IUploadBack;
import com.briralix.ball.lib.image.model.UploadResult;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.FileUtils;
import com.briralix.ball.lib.util.ImageCropUtil;
import com.briralix.ball.lib.util.ImageUtils;
import com.briralix.ball.lib.util.MD5Utils;
import com.briralix.ball.lib.util.NetworkUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamFeedListActivity extends BaseFeedListActivity {
    /**
     * Intent extra key for the group id; onCreate reads it with a default of -1, so a caller that
     * omits it gets the activity closed.
     */
    public static  String   GROUP_ID                              = "com.briralix.ball.application.space.activity.TeamFeedListActivity.group.id";

    /**
     * Group whose feed is shown; onCreate accepts only positive values.
     */
    private int    mGroupId;
    /**
     * Login id of the current user, passed to the feed worker and the database helpers to scope
     * their data to this account.
     */
    private int    mLoginId;

    private TextView  mTextViewTeamName;
    private TextView  mTextViewTeamMember;
    private TextView  mTextViewTeamMatch;
    private TextView  mTextViewAddFengMian;

    /**
     * Cover image view, filled by updateTeamInfo and uploadNewCoverImage; tapping it opens the
     * image source dialog.
     */
    private ImageView mImageViewFengMian;
    private ImageView mImageViewTeamImage;

    /**
     * Group row read from the local database on each updateTeamInfo call and written back after a
     * new cover upload.
     */
    private Group mGroup;

    private ListDialog mListDialog;

    /**
     * Request codes that onActivityResult uses to tell gallery, camera and feed-creation results
     * apart.
     */
    private final int ACTIVITY_RESULT_REQUEST_CODE_PICTURE = 20;
    private final int ACTIVITY_RESULT_REQUEST_CODE_CAMERA = 21;
    private final int ACTIVITY_RESULT_REQUEST_CODE_CREATE_FEED = 22;

    /**
     * True only when the user's membership points at this group; it gates the add button, comment
     * spans, the bottom bar of items and cover editing.
     */
    private boolean mIsSelfTeam;
    private boolean mIsLeader = false;
    /**
     * True while a new cover is uploading and the server is being updated; updateTeamInfo then
     * leaves the cover view and hint alone, so the local preview is not replaced by the old cover.
     */
    private boolean mIsCoverUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent there is no group id to read, so the activity ends at once.
        if (intent == null) {
            finish();
        } else {
            mGroupId = intent.getIntExtra(GROUP_ID, -1);
            User user = LoginApplication.getInstance().getLoginUser();
            // Both a positive group id and a logged-in user are needed; otherwise the activity
            // finishes without building any views.
            if (mGroupId > 0 && user != null) {
                mLoginId = user.getLoginId();
                MemberShip m = user.getMemberShip();
                mIsSelfTeam = false;


                // The title bar is first set without a right button and set again with the add
                // button only for the user's own team, so only members of this team get the
                // publish entry.
                initTitleBar(R.drawable.img_back, getResources().getString(R.string.team_image_album_page_title));
                if (m != null && m.getGroupId() == mGroupId) {
                    mIsSelfTeam = true;
                    mIsLeader = DataUtils.isLeader(m.getRole());
                    initTitleBar(R.drawable.img_back,
                            getResources().getString(R.string.team_image_album_page_title), R.drawable.btn_add);
                }
                // initView must run before updateTeamInfo, because updateTeamInfo writes into the
                // header views that initView creates.
                initView();
                mFeedAdapter = new FeedListAdapter(this, mItemList, this);
                mListView.setAdapter(mFeedAdapter);
                updateTeamInfo();
                // The list is put into its refreshing state last, after the adapter is attached.
                mListView.setRefreshing();

            } else {
                finish();
            }
        }

    }

    private void initView() {
        // The header is inflated with no parent and added to the base activity's head layout, so
        // it sits above the feed items.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_team_space_title, null);
        mImageViewFengMian = (ImageView) view.findViewById(R.id.list_title_team_space_fengmian);
        mImageViewTeamImage = (ImageView) view.findViewById(R.id.list_title_team_space_team_image);
        mTextViewTeamName = (TextView) view.findViewById(R.id.list_title_team_space_team_name);
        mTextViewTeamMember = (TextView) view.findViewById(R.id.list_title_team_space_text_view_member);
        mTextViewTeamMatch = (TextView) view.findViewById(R.id.list_title_team_space_text_view_match);
        mTextViewAddFengMian = (TextView) view.findViewById(R.id.list_title_team_space_add_fengmian);
        mLinearLayoutHeadView.addView(view);

        mImageViewTeamImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamFeedListActivity.this, ViewTeamInfoActivity.class);
                // The same group id is handed on under the key of the team info screen; the flags
                // reuse an existing instance of that screen if one is on the stack.
                intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", mGroupId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        });

        mImageViewFengMian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addChooseImageDialog checks own team and leader itself, so taps from anyone else
                // do nothing.
                addChooseImageDialog();
            }
        });

    }

    /**
     * Reloads the group from the local database each time it is called (from onCreate and every
     * onResume) and ends the activity if the row is gone.
     */
    private void updateTeamInfo() {
        mGroup = GroupDatabaseHelper.getInstatnce(this).getGroupInfoByGroupId(mGroupId, mLoginId);
        if (mGroup == null) {
            finish();
        } else {
            mTextViewTeamName.setText(mGroup.getName());
            // The counts are appended to an empty string; an int passed straight to setText would
            // be taken as a string resource id.
            mTextViewTeamMatch.setText(mGroup.getMatchTimes() + "");
            mTextViewTeamMember.setText(mGroup.getTotalMembers() + "");
            final String url = mGroup.getHeaderImageUrl();
            if (!StrUtils.isEmpty(url)) {
                // The avatar cache file is named by the MD5 of its URL under the small image
                // directory, so the same URL always maps to the same file.
                final String headPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/findball/images/userheader/small/"
                        +MD5Utils.genMD5String(url);
                DataUtils.updateImageView(mImageViewTeamImage,
                        headPath,
                        url,
                        R.drawable.img_avatar_default_team);

                // After the generic update, the avatar is set again with rounded corners, or
                // fetched in the background if the cache file is missing.
                updateTeamHeadImage(headPath,url);
            }

            String coverUrl = mGroup.getCoverImageUrl();
            // While a new cover is uploading, the whole cover block is skipped so the preview
            // stays in place.
            if (!mIsCoverUploading) {
                if (!StrUtils.isEmpty(coverUrl)) {
                    // The cover cache file is named by the MD5 of the group's cover image field,
                    // under the big image directory.
                    String coverPath = Environment.getExternalStorageDirectory().toString()
                            + "/findball/images/userheader/big/" + MD5Utils.genMD5String(mGroup.getCoverImage());
                    updateImageView(mImageViewFengMian, coverPath,
                            coverUrl, R.drawable.bkg_teamspace_header, false);
                    mTextViewAddFengMian.setVisibility(View.INVISIBLE);
                } else {
                    mImageViewFengMian.setImageResource(R.drawable.bkg_teamspace_header);
                    // The add-cover hint is shown only when there is no cover and the user leads
                    // their own team.
                    if (mIsSelfTeam && mIsLeader) {
                        mTextViewAddFengMian.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewAddFengMian.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    
    /**
     * Decodes the cached avatar and rounds its corners with a radius of 3% of the bitmap density,
     * truncated to int; for example, density 320 gives 9.6, so the radius is 9. If the file cannot
     * be decoded, it shows the rounded default avatar and, when image loading is allowed, fetches
     * the image in the background and swaps it in on success.
     */
    private void updateTeamHeadImage(String imgPath,final String imageUrl) {
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);

        if (bmp != null) {
            Bitmap newBmp = ImageCropUtil.toRoundCorner(bmp,
                    (int) (bmp.getDensity() * 0.03));

            mImageViewTeamImage.setImageDrawable(new BitmapDrawable(newBmp));
            
        } else {

            Drawable drawable = getResources().getDrawable(R.drawable.img_avatar_default_team);
            // The cast needs the default avatar resource to be a bitmap drawable.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            mImageViewTeamImage.setImageBitmap(ImageCropUtil.toRoundCorner(bitmap, (int)(bitmap.getDensity() * 0.03)));
            
          //if can load images, start work.
            if(DataUtils.canLoadImages()) {
                // The cache path and URL are passed so the task can fetch the image for this path;
                // the flag and the trailing 0 are passed as given.
                BackGroundTaskGetImage task = new BackGroundTaskGetImage(imgPath, imageUrl, true, new IFeedBack() {
                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // On failure, or when the data is not a Bitmap, the default avatar stays.
                        if (isSucceed) {
                             if (null != data && (data instanceof Bitmap)) {
                                 Bitmap  bitmap = (Bitmap) data;
                                 mImageViewTeamImage.setImageBitmap(ImageCropUtil.toRoundCorner(bitmap,
                                         (int)(bitmap.getDensity() * 0.03)));
                             } 
                         } 
                    }
                }, 0);
                task.execute();
            }
           
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            finish();
        } else {
            if (mIsSelfTeam) {
                MemberShip m = user.getMemberShip();
                if (m == null) {
                    finish();
                    return;
                } else {
                    mIsLeader = DataUtils.isLeader(m.getRole());
                }
            }

            updateTeamInfo();
        }
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        super.performTitleBarRightButtonClick();
        showFeedPublishDialog();
    }

    @Override
    protected void onPublishDialogItemSelected(int position) {
        super.onPublishDialogItemSelected(position);
        Intent intent = new Intent(this, FeedEditActivity.class);
        intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.is.from.", true);
        switch (position) {
            case 0:
                intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type", 1);
                break;
            case 1:
                intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type", 3);
                break;
            case 2:
                intent.putExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.edit.type", 2);
                break;
            default:
                return;
        }
        // Started for a result so that onActivityResult can refresh the list once a feed is
        // created.
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_CREATE_FEED);
    }

    @Override
    protected void getDataFromServer() {
        // Requests page mPageIndex of this group's feeds for the login user; the constants 4 and
        // -1 are passed as given.
        FeedListWorker worker = new FeedListWorker(this, mLoginId,
                4, -1, mGroupId, mPageIndex,
                new IFeedBack() {

                    @Override
                    public void callBack(boolean isSucceed, int state, String msg, Object data) {
                        // The refresh indicator is stopped whether or not the request succeeded.
                        mListView.onRefreshComplete();
                        if (isSucceed) {
                            // Page 1 replaces the collected items, and later pages append to them.
                            if (mPageIndex == 1) {
                                mDataList.clear();
                            }

                            List<FeedListItem> tempList = null;
                            if (data != null) {
                                tempList = (List<FeedListItem>) data;
                            }

                            if(tempList != null && !tempList.isEmpty()) {
                                for (FeedListItem item : tempList) {
                                    // Invalid items are dropped, but they still count toward the
                                    // page size check below.
                                    if (item.isValide()) {
                                        String content = item.getContent();
                                        if (StrUtils.isEmpty(content)) {
                                            // Null or empty content becomes an empty string, so
                                            // the SpannableString always gets a non-null value.
                                            content = "";
                                        }
                                        item.setContentSpan(new SpannableString(content));
                                        // Only the own team gets comment spans and a visible
                                        // bottom bar, and only its leader may delete items.
                                        if (mIsSelfTeam) {
                                            toCommentSpan(item);
                                            if (mIsLeader) {
                                                item.setCanDelete(true);
                                            }
                                            item.setShowBottom(true);
                                        } else {
                                            item.setShowBottom(false);
                                        }
                                        mDataList.add(item);
                                    }
                                }
                              }

                            // A full page of 10 or more raw items means more may follow. For
                            // example, 10 items on page 1 move mPageIndex to 2 and show the
                            // footer, while 7 items hide it.
                            if (tempList != null && tempList.size() >= 10) {
                                mPageIndex++;
                                mListView.hiddenFooter(false);
                            } else {
                                mListView.hiddenFooter(true);
                            }
                        } else {
                            // On failure a visible footer is hidden for one second and then shown
                            // again; a footer already hidden stays hidden.
                            showToast(msg);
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
                        // Runs on success and on failure, so the adapter always reflects the
                        // current mDataList.
                        updateListView();
                    }

                });
        worker.execute();
    }

    @Override
    protected void updateListView() {
        super.updateListView();
        mItemList.clear();
        if (mDataList != null && mDataList.size() > 0) {
            mItemList.addAll(mDataList);
        } else {
            mListView.hiddenFooter(true);
        }
        mFeedAdapter.updateList(mItemList);
    }

    private void addChooseImageDialog() {
        // Only the leader of their own team may change the cover; for anyone else the tap does
        // nothing.
        if (mIsSelfTeam && mIsLeader) {
            Map<Integer, String> map = new HashMap<Integer, String>();
            map.put(0,
                    getResources().getString(R.string.common_text_option_camera));
            map.put(1,
                    getResources().getString(R.string.common_text_option_pictures));

            mListDialog = new ListDialog(this, map, new ListDialog.IListDialog() {

                @Override
                public void onItemClick(int key) {
                    switch (key) {
                        case 0:
                            startCameraActivity(ACTIVITY_RESULT_REQUEST_CODE_CAMERA);
                            break;
                        case 1:
                            startPicturePickActivity(ACTIVITY_RESULT_REQUEST_CODE_PICTURE);
                            break;
                        default:
                            break;
                    }

                    // The dialog is dismissed after any choice, including unknown keys.
                    mListDialog.dismiss();
                }
            });

            mListDialog.setDialogTitle(getResources().getString(R.string.register_page_register_dialog_xuanxiang));
            mListDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_REQUEST_CODE_PICTURE:
                    Uri uriPath = data.getData();
                    String fileRealPath;
                    if (uriPath != null) {
                        String imgUriPath = uriPath.getPath();
                        // The picked content URI is queried so the MediaStore DATA column can give
                        // a file path.
                        Cursor cursor = getContentResolver().query(uriPath, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // If the provider has no DATA column, the raw URI path is used.
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            fileRealPath = columnIndex >= 0 ? cursor.getString(columnIndex) : imgUriPath;
                        } else {
                            fileRealPath = imgUriPath;
                        }
                        // The cursor is closed whether or not it had a row.
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        // When the result carries no URI, the capture URI's path is used instead.
                        fileRealPath = DataUtils.IMAGE_CAPTURE_URI.getPath();
                    }
                    // An empty path means nothing usable was picked, so no upload starts.
                    if (!StrUtils.isEmpty(fileRealPath)) {
                        uploadNewCoverImage(fileRealPath, false);
                    }
                    break;
                case ACTIVITY_RESULT_REQUEST_CODE_CAMERA:
                    // The camera writes to the capture URI, and needDelete is true so that
                    // temporary file is removed after a successful upload.
                    uploadNewCoverImage(DataUtils.IMAGE_CAPTURE_URI.getPath(), true);
                    break;
                case ACTIVITY_RESULT_REQUEST_CODE_CREATE_FEED:
                    // A newly created feed is shown by refreshing the list.
                    mListView.setRefreshing();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a scaled preview and sets the uploading flag only if the file decodes, then uploads
     * the file. When the upload returns a non-empty URL, it updates the group and its database
     * row, caches the file under the MD5 of the new URL, deletes camera files and sends the new
     * URL to the server, whose callback clears the flag. An empty URL clears the flag at once.
     */
    private void uploadNewCoverImage(final String imagePath, final boolean needDelete) {
        Bitmap bitmap = ImageUtils.getBigScaledBitMap(imagePath);
        if (bitmap != null) {
            mIsCoverUploading = true;
            mImageViewFengMian.setImageBitmap(bitmap);
            mTextViewAddFengMian.setVisibility(View.GONE);
        }
        ImageManager.getInstance().uploadImage(this, imagePath,
                new IUploadBack() {
                    @Override
                    public void onComplete(boolean succeed, String msg, UploadResult result) {
                        if (succeed && result != null) {
                            String newImageUrl = result.getImageUrl();
                            if (!StrUtils.isEmpty(newImageUrl)) {
                                if (mGroup != null) {
                                    // The new URL is written to the cover image fields of the
                                    // group, matching what is sent to the server.
                                    mGroup.setCoverImageUrl(newImageUrl);
                                    mGroup.setCoverImage(MD5Utils.genMD5String(newImageUrl));
                                    GroupDatabaseHelper.getInstatnce(TeamFeedListActivity.this).update(mGroup);
                                }
                                // The local image is also stored under the MD5 of the new URL, so
                                // later loads of that URL can use the local copy.
                                DataUtils.saveSpaceBitmapToSDCard(imagePath, MD5Utils.genMD5String(newImageUrl));
                                if (needDelete) {
                                    FileUtils.removeFile(imagePath);
                                }
                                updateGroupInfoToServer(newImageUrl);
                            } else {
                                mIsCoverUploading = false;
                            }
                        }
                    }
                });
    }

    /**
     * Only the cover URL is set on the update parameters. The callback clears the uploading flag
     * whatever the result, so updateTeamInfo manages the cover again afterwards.
     */
    private void updateGroupInfoToServer(String imageUrl) {
        GroupUpdateParams params = new GroupUpdateParams();
        params.setCover_image_url(imageUrl);
        BackgroundTaskUpdateTeam task = new BackgroundTaskUpdateTeam(params, new IFeedBack() {
            @Override
            public void callBack(boolean isSucceed, int state, String msg, Object data) {
                mIsCoverUploading = false;
            }
        });
        task.execute();
    }

    @Override
    protected void onPause() {
        // Stops a running refresh indicator when the screen leaves the foreground.
        super.onPause();
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onShareIconClickListener(int position) {
        super.onShareIconClickListener(position);
    }

    @Override
    public void onDeleteIconClickListener(final int position) {
        if (!NetworkUtils.isNetWorkAvailable()) {
            showToast(getResources().getString(R.string.common_text_net_problem));
            return;
        } else {
            mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                @Override
                public void onOkClick() {
                    int feedId = mItemList.get(position).getFeedId();
                    // remove(position) returns the removed item, and mDataList.remove(Object)
                    // takes that same object out of the backing data.
                    mDataList.remove(mItemList.remove(position));
                    mFeedAdapter.updateList(mItemList);
                    FeedDeleteWorker work = new FeedDeleteWorker(feedId, null);
                    work.execute();
                }

                @Override
                public void onCancelClick() {
                    mTipDialog.dismiss();
                }
            }, false);
            mTipDialog.setText(
                    getResources().getString(R.string.team_image_album_page_dialog_delete_description),
                    getResources().getString(R.string.team_image_album_page_dialog_sure_to_delete_description));
            mTipDialog.setButtonsText(getResources().getString(R.string.team_image_album_page_dialog_button_ok),
                    getResources().getString(R.string.team_image_album_page_dialog_button_cancel));
            mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
            mTipDialog.show();
        }
    }

    @Override
    protected void deleteComment(final Comment comment) {

        if (!NetworkUtils.isNetWorkAvailable(this)) {
            showToast(getResources().getString(R.string.common_text_net_problem));
            return;
        } else {
            mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                @Override
                public void onOkClick() {

                    int feedId = comment.getFeedId();

                    if (mItemList != null) {
                        for (FeedListItem item : mItemList) {
                            if (item.getFeedId() == feedId) {
                                CommentDeleteWorker work = new CommentDeleteWorker(comment.getCommentId(), null);
                                work.execute();
                                // A positive comment id selects the local row by that id;
                                // otherwise the row's local id is used.
                                if (comment.getCommentId() > 0) {
                                    CommentDatabaseHelper.getInstance(TeamFeedListActivity.this).deleteCommentByCommentId(comment.getCommentId(),
                                            mLoginId);
                                } else {
                                    CommentDatabaseHelper.getInstance(TeamFeedListActivity.this).deleteCommentById(comment.getId(),
                                            mLoginId);
                                }
                                List<Comment> list = CommentDatabaseHelper.getInstance(TeamFeedListActivity.this).getCommentByFeedId(feedId,
                                        mLoginId);
                                item.setCommentList(list);
                                toCommentSpan(item);
                                mFeedAdapter.updateList(mItemList);
                                return;
                            }
                        }
                    }

                }

                @Override
                public void onCancelClick() {
                    mTipDialog.dismiss();
                }
            }, false);
            mTipDialog.setText(
                    getResources()
                            .getString(R.string.team_image_album_page_dialog_delete_comment),
                    getResources()
                            .getString(R.string.team_image_album_page_dialog_sure_to_delete_comment));
            mTipDialog.setButtonsText(
                    getResources().getString(R.string.team_image_album_page_dialog_button_ok),
                    getResources().getString(R.string.team_image_album_page_dialog_button_cancel));
            mTipDialog.setTitleIconResouce(R.drawable.img_popup_error);
            mTipDialog.setTitleTextColor(getResources().getColor(R.color.COMMON_FONT_COLOR_WRANING_RED));
            mTipDialog.show();
        }
    }

}
