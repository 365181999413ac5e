package com.briralix.ball.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.briralix.ball.lib.util.DataUtils;

/**
 * Gets one square picture for the screen that starts it: takes a photo (ACTION_TYPE 1) or picks
 * one from the album (ACTION_TYPE 2), then has it cropped. The cropped picture is written to
 * DataUtils.IMAGE_CAPTURE_URI, where the caller reads it after RESULT_OK; anything given up on the
 * way answers RESULT_CANCELED.
 */
public class ImageFetchActivity extends BaseActivity {

    public static final String ACTION_TYPE = "com.briralix.ball.common.activity.ImageFetchActivity.ACTION_TYPE";
    public static final int ACTION_TYPE_CAMERA = 1;
    public static final int ACTION_TYPE_PICTURE = 2;

    /**
     * Request codes for this screen's own child activities; they are separate from the caller's
     * request code.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PICTURE = 2;
    private static final int REQUEST_CODE_CROP = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the camera, album or crop screen is already on its way back.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra reads as -1, which, like any value but 1 or 2, answers RESULT_CANCELED
        // at once.
        int actionType = getIntent().getIntExtra(ACTION_TYPE, -1);
        if (actionType == ACTION_TYPE_CAMERA) {
            startCameraActivity(REQUEST_CODE_CAMERA);
        } else if (actionType == ACTION_TYPE_PICTURE) {
            startPicturePickActivity(REQUEST_CODE_PICTURE);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or failure at any step, whether camera, album or crop, ends the whole fetch; no
        // step is retried.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        switch (requestCode) {
        case REQUEST_CODE_CAMERA:
            // The camera wrote the photo to the capture file; the crop overwrites it.
            startCropImage(DataUtils.IMAGE_CAPTURE_URI, REQUEST_CODE_CROP);
            break;
        case REQUEST_CODE_PICTURE:
            // Album apps answer with the picture's Uri; some write to the capture file instead.
            Uri uri = (data != null && data.getData() != null) ? data.getData() : DataUtils.IMAGE_CAPTURE_URI;
            startCropImage(uri, REQUEST_CODE_CROP);
            break;
        case REQUEST_CODE_CROP:
            // The crop's intent is passed on as is; the caller reads the picture from the capture
            // file.
            setResult(RESULT_OK, data);
            finish();
            break;
        // An unknown request code is ignored, and the activity stays open.
        default:
            break;
        }
    }
}
