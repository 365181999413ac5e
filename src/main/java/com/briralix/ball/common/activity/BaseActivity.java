/*
 * Base screen class that fixes portrait orientation and gives subclasses shared helpers. These
 * cover a single reusable progress dialog, launching camera, gallery and crop screens whose images
 * go to a common capture URI, a publish-choice dialog that hands the selection to an overridable
 * hook, and dialing numbers taken from a comma- or space-separated string. The progress dialog is
 * held in a field, so repeated starts update the visible dialog instead of stacking new ones, and
 * onDestroy tries to dismiss it. Toasts, keyboard handling, image loading and background loading
 * are forwarded to app-wide helpers.
 */
package com.briralix.ball.common.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.dialog.CustomerProgressDialog;
import com.briralix.ball.common.dialog.FeedPublishDialog;
import com.briralix.ball.common.dialog.ListDialog;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.lib.crop.CropImage;
import com.briralix.ball.lib.thread.DataLoadingSyncTask;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
    
    /**
     * The progress dialog currently in use, or null; set by startProgressDialog and cleared when
     * dismissProgressDialog closes it.
     */
    protected CustomerProgressDialog mProgressDialog = null;
    private FeedPublishDialog mFeedPublishDialog;
    /**
     * Kept in a field so that the item-click callback created in dial can dismiss the dialog it
     * belongs to.
     */
    private ListDialog mListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks every subclass screen to portrait unless a subclass changes the orientation later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void showToast(String text) {
        FindBallApp.showToast(text);
    }

    protected void updateImageView(ImageView iv, final String imageId,
            final String imageUrl, final int defaultImage,
            final boolean isCircle) {
        
        DataUtils.updateImageView(iv, imageId, imageUrl,
                defaultImage, isCircle);
    }
    
    protected void destroyDialog(final Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    protected void cancelNotification(final int notificationId) {
        
        // The runnable is run directly on the calling thread, so the notification is cancelled
        // before this method returns.
        Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                String service = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(service);
                mNotificationManager.cancel(notificationId);
            }
        };
        
        runnable.run();
    }

    protected void showSoftKeyboard(View focusedView) {
        FindBallApp.showSoftKeyboard(focusedView);
    }

    public void hideSoftKeyboard(EditText editText) {
        FindBallApp.hideSoftKeyboard(editText);
    }

    public void hideSoftKeyboard() {
        FindBallApp.hideSoftKeyboard(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Both crop launchers open ImageFetchActivity with an action-type extra that selects camera or
     * gallery; the caller receives the outcome in onActivityResult under requestCode.
     */
    protected void startCameraCropActivity(int requestCode) {
        Intent imageFetchIntent = new Intent(this, ImageFetchActivity.class);
        imageFetchIntent.putExtra("com.briralix.ball.common.activity.ImageFetchActivity.ACTION_TYPE", ImageFetchActivity.ACTION_TYPE_CAMERA);
        startActivityForResult(imageFetchIntent, requestCode);
    }

    protected void startPicturePickCropActivity(int requestCode) {
        Intent imageFetchIntent = new Intent(this, ImageFetchActivity.class);
        imageFetchIntent.putExtra("com.briralix.ball.common.activity.ImageFetchActivity.ACTION_TYPE", ImageFetchActivity.ACTION_TYPE_PICTURE);
        startActivityForResult(imageFetchIntent, requestCode);
    }

    /**
     * Asks a gallery app to pick from external images; the output extra points at
     * DataUtils.IMAGE_CAPTURE_URI, the same target that the camera and crop launchers use.
     */
    protected void startPicturePickActivity(int requestCode) {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DataUtils.IMAGE_CAPTURE_URI);
        startActivityForResult(intent, requestCode);
    }

    protected void startCameraActivity(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DataUtils.IMAGE_CAPTURE_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Requests a square crop (aspect 1:1) scaled to 640 by 640 and saved as JPEG to the shared
     * capture URI; with return-data false the image comes back through that URI rather than inside
     * the result intent.
     */
    protected void startCropImage(Uri uri, int requestCode) {
        Intent intent = new Intent(this, CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DataUtils.IMAGE_CAPTURE_URI);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Does nothing while the activity is finishing; if a dialog is already showing, only its title
     * and content change to msg, otherwise a new dialog is built with the given flags and shown.
     */
    public void startProgressDialog(String msg, boolean simpleURLLoading,
            boolean isCanceledOnTouchOutside) {
        
        if (isFinishing()) {
            return;
        }
        
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.setTitle(msg);
            mProgressDialog.setContent(msg);
        } else {
            mProgressDialog = null;
            mProgressDialog = new CustomerProgressDialog(this, simpleURLLoading,
                    isCanceledOnTouchOutside);
            mProgressDialog.setTitle(msg);
            mProgressDialog.setContent(msg);
            mProgressDialog.show();
        }
    }
    
    /**
     * Calls the three-argument version with simpleURLLoading false and canceled-on-touch-outside
     * true.
     */
    protected void startProgressDialog(String msg, boolean simpleURLLoading) {
        startProgressDialog(msg, false, true);
    }

    /**
     * Returns early while the activity is finishing; otherwise it dismisses a showing dialog and
     * clears the field so that the next start builds a new one.
     */
    public void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * A new dialog is created on each call; choosing an item dismisses it and passes the position
     * to onPublishDialogItemSelected.
     */
    protected void showFeedPublishDialog() {
        mFeedPublishDialog = new FeedPublishDialog(this,
                new FeedPublishDialog.IOnItemSelect() {
                    @Override
                    public void onItemSelect(int position) {
                        if (mFeedPublishDialog != null
                                && mFeedPublishDialog.isShowing()) {
                            mFeedPublishDialog.dismiss();
                        }
                        onPublishDialogItemSelected(position);
                    }
                });
        mFeedPublishDialog.show();
    }
    
    /**
     * Empty hook that subclasses override to react to the chosen publish item.
     */
    protected void onPublishDialogItemSelected(int position) {
        
    }

    /**
     * Treats commas and spaces as separators: "123, 456" becomes "123  456", which splits into
     * "123", "" and "456", and the empty piece is dropped, leaving two numbers. One number opens a
     * confirm dialog that calls it on OK, several open a list dialog that calls the tapped one,
     * and an empty string or one made only of separators does nothing.
     */
    public void dial(String str) {
        if (!StrUtils.isEmpty(str)) {
            String tmp = str.replaceAll(",", " ");
            final List<String> phoneList = new ArrayList<String>();
            String[] phone = tmp.split(" ");
            for (int i = 0; i < phone.length; i++) {
                if (!StrUtils.isEmpty(phone[i])) {
                    phoneList.add(phone[i]);
                }
            }

            if (phoneList.size() == 1) {
                TipDialog dialog = new TipDialog(this,
                        new TipDialog.ITipDialogListener() {
                            @Override
                            public void onOkClick() {
                                Uri uri = Uri.parse("tel:"
                                        + phoneList.get(0));
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(uri);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }, false);
                // The confirm text shows the whole string after separator replacement, not just
                // the parsed number.
                dialog.setText(getResources().getString(
                        R.string.common_text_tip), getResources().getString(
                        R.string.common_text_dial_now, tmp));
                dialog.setButtonsText(
                        getResources().getString(R.string.common_btn_confirm),
                        getResources().getString(R.string.common_btn_cancel));
                dialog.show();
            } else if (phoneList.size() > 1) {
                // List positions match indices in phoneList, so onItemClick can look up the number
                // by its position.
                Map<Integer, String> listItem = new HashMap<Integer, String>();
                for (int i = 0; i < phoneList.size(); i++) {
                    listItem.put(i, phoneList.get(i));
                }

                mListDialog = new ListDialog(this, listItem,
                        new ListDialog.IListDialog() {

                            @Override
                            public void onItemClick(int position) {
                                destroyDialog(mListDialog);

                                Uri uri = Uri.parse("tel:"
                                        + phoneList.get(position));
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });

                mListDialog.setDialogTitle(getResources().getString(
                        R.string.common_text_option));
                mListDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
    }

    /**
     * Hands the listener to DataUtils, which starts the background load; results come back through
     * the listener.
     */
    protected void startLoading(DataLoadingSyncTask.OnDataLoadingListner listener) {
        DataUtils.startLoadingData(listener);
    }
}
