/*
 * Scans QR codes in two ways and acts on the decoded text. One path is a live camera preview shown
 * on a SurfaceView. The other is a gallery image picked from the title bar's right button, which
 * is decoded in place with ZXing. Both paths end in doDecode: app links of the form "?<type>-<id>"
 * open a user, team or challenge screen, other http or https links are offered through a confirm
 * dialog, and anything else shows a format-error toast. The camera opens in onResume when a
 * surface already exists, or else in surfaceCreated, and onPause stops the decode handler and
 * closes the camera.
 */
package com.briralix.ball.common.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.briralix.ball.R;
import com.briralix.ball.application.match.activity.MatchDetailActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.dialog.TipDialog;
import com.briralix.ball.lib.scannning.camera.CameraManager;
import com.briralix.ball.lib.scannning.decoding.CaptureActivityHandler;
import com.briralix.ball.lib.scannning.decoding.InactivityTimer;
import com.briralix.ball.lib.scannning.view.ViewfinderView;
import com.briralix.ball.lib.util.StrUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Vector;

/**
 * <P>
 * The QRScanActivity class is for scanning qrcode
 * </P>
 * 
 */
public class QRScanActivity extends BaseTitleBarActivity implements SurfaceHolder.Callback {

    /**
     * Request code for the gallery pick; onActivityResult only handles results that carry this
     * code.
     */
    private static final int LOAD_QR_CODE = 0;
    /**
     * When true, handleDecode shows the captured barcode bitmap instead of acting on its text.
     */
    private boolean mIsDebug = false;
    private final static String HTTP_HEAD = "http://";
    private final static String HTTPS_HEAD = "https://";

    /**
     * Values of the number before '-' in an app link's query, matched by the switch in doDecode.
     */
    private final static int TYPE_USER_INFO = 1;
    private final static int TYPE_TEAM_INFO = 2;
    private final static int TYPE_CHALLENGE_INFO = 3;
    
    private ImageView mImageViewResult;

    /**
     * Created only after the camera opens and cleared in onPause, so it is null whenever no
     * preview decoding is running.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView mViewfinderView;
    /**
     * Tracks whether the preview surface currently exists; onResume uses it to open the camera at
     * once or wait for surfaceCreated.
     */
    private boolean mHasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer mInactivityTimer;

    private MediaPlayer mMediaPlayer;
    private boolean mPlayBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean mVibrate;
    private static final long VIBRATE_DURATION = 200L;
    private TipDialog mTipDialog;
    /**
     * Set while the open-link dialog is showing, so that further link decodes don't stack more
     * dialogs.
     */
    private boolean mIsDialogVisible = false;

    private SurfaceView mSurfaceView;

    private int mViewWidth;
    private int mViewHeight;
    private ImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_qrcode_scan);
        initView();
        // initZXing runs after initView's layout inflation because it looks up the viewfinder view
        // from that layout.
        initZXing();
    }

    private void initView() {
        mImageViewResult = (ImageView) findViewById(R.id.common_qrcode_result_view);

        mSurfaceView = (SurfaceView) findViewById(R.id.common_qrcode_preview_view);

        initTitleBar(R.drawable.img_back, getResources().getString(R.string.qrcode_scan_title),
                getResources().getString(R.string.qrcode_scan_title_right));
    }

    @Override
    protected void performTitleBarRightButtonClick() {
        // Asks the system picker for an image; the chosen Uri comes back in onActivityResult under
        // LOAD_QR_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, LOAD_QR_CODE);
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        finish();
    }

    private void initZXing() {
        CameraManager.init(getApplication());
        mViewfinderView = (ViewfinderView) findViewById(R.id.common_qrcode_viewfinder_view);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK && requestCode == LOAD_QR_CODE) {
            try {
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                // Stays empty if the cursor is null or has no row, so decoding then fails and the
                // catch shows the read-fail toast.
                String imagePath = "";

                Cursor cursor = managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        imagePath = cursor.getString(column_index);
                    }
                }

                /**
                 * get bmp data
                 */
                BitmapFactory.Options option = new BitmapFactory.Options();
                int n = 1;
                // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight,
                // already scaled by inSampleSize, without allocating pixels.
                option.inJustDecodeBounds = true;
                // double the sample size until the decoded bounds fit within 1000px
                do {
                    option.inSampleSize = n;
                    BitmapFactory.decodeFile(imagePath, option);
                    // n is doubled after it is stored, so the last inSampleSize tried is the one
                    // kept. A 3000x2000 image gives 3000x2000 at 1, 1500x1000 at 2 (width still
                    // too large), then 750x500 at 4, which stops the loop with inSampleSize 4.
                    n *= 2;
                }
                while (option.outHeight > 1000 || option.outWidth > 1000);

                option.inJustDecodeBounds = false;
                // The second decode reuses the chosen inSampleSize and returns a real bitmap at
                // the reduced size.
                Bitmap bmp = BitmapFactory.decodeFile(imagePath, option);
                int bmpWidth = bmp.getWidth();
                int bmpHeight = bmp.getHeight();
                int[] pixels = new int[bmpWidth * bmpHeight];
                // Copies all pixels as ARGB ints, row by row with stride equal to the width, which
                // is the layout RGBLuminanceSource expects.
                bmp.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);

                RGBLuminanceSource source = new RGBLuminanceSource(bmpWidth, bmpHeight, pixels);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

                MultiFormatReader multiFormatReader = new MultiFormatReader();
                // decodeWithState throws NotFoundException when no code is found; that case and
                // any other failure both end in the read-fail toast.
                Result rawResult = multiFormatReader.decodeWithState(bitmap);
                if (rawResult != null) {
                    doDecode(rawResult.toString().trim());
                }
            } catch (NotFoundException e) {
                showToast(getResources().getString(R.string.qrcode_scan_read_fail));
                e.printStackTrace();
            } catch (Exception e) {
                showToast(getResources().getString(R.string.qrcode_scan_read_fail));
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // Before layout these sizes can be 0; surfaceCreated reads them again once the surface
        // exists.
        mViewWidth = mSurfaceView.getWidth();
        mViewHeight = mSurfaceView.getHeight();
        if (surfaceHolder != null) {
            if (mHasSurface) {
                // The surface survived the pause, so no surfaceCreated callback will come and the
                // camera must be reopened here.
                initCamera(surfaceHolder, mViewWidth, mViewHeight);
            } else {
                // The first open waits for surfaceCreated; push-buffer type is what camera preview
                // needs on older platform versions.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        decodeFormats = null;
        characterSet = null;
        mVibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the handler and drops it so the next initCamera builds a fresh one; the camera
            // is then closed so other apps can use it.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder, int viewWidth, int viewHeight) {
        try {
            // If opening the camera fails, the method returns before creating the handler, so no
            // preview decoding starts.
            CameraManager.get().openDriver(surfaceHolder, viewWidth, viewHeight);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Guards against a second handler when both onResume and surfaceCreated reach this method.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera, which keeps initCamera from
        // running twice for one surface.
        if (!mHasSurface) {

            mHasSurface = true;

            mViewWidth = mSurfaceView.getWidth();
            mViewHeight = mSurfaceView.getHeight();

            if (holder != null) {
                initCamera(holder, mViewWidth, mViewHeight);
            }

            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int top = frame.top;
            // The content area's top offset inside the window is passed to the viewfinder as its
            // top margin.
            int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            
            mViewfinderView.setMarginTop(contentTop);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register for surfaceCreated again instead of
        // opening the camera on a missing surface.
        mHasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    /**
     * Returns null while paused or after the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        if (mViewfinderView != null) {
            mViewfinderView.drawViewfinder();
        }
    }

    private void doDecode(final String result) {

        try {
            // App links must start with one of two fixed http prefixes ending in "s.html?"; other
            // http or https text takes the dialog branch.
            if (result.startsWith(HTTP_HEAD + "scan-one.example/s.html?")
                    || result.startsWith(HTTP_HEAD + "scan-two.example/s.html?")) {
                // payload after '?' has the form "<type>-<id>"
                String data = result.split("\\?")[1];
                if (!StrUtils.isEmpty(data) && data.contains("-")) {
                    // For "?2-15" the type is 2 and the id is 15, which opens ViewTeamInfoActivity
                    // with id 15. A non-numeric part throws NumberFormatException and leads to the
                    // format-error toast.
                    int type = Integer.valueOf(data.split("-")[0]);
                    int id = Integer.valueOf(data.split("-")[1]);

                    Intent intent = null;
                    switch (type) {
                    case TYPE_USER_INFO:
                        intent = new Intent(this, TeamMemberInfoActivity.class);
                        intent.putExtra(TeamMemberInfoActivity.USER_ID, id);
                        break;
                    case TYPE_TEAM_INFO:
                        intent = new Intent(this, ViewTeamInfoActivity.class);
                        intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", id);
                        break;
                    case TYPE_CHALLENGE_INFO:
                        intent = new Intent(this, MatchDetailActivity.class);
                        intent.putExtra("com.briralix.ball.application.match.activity.MatchDetailActivity.challenge.id", id);
                        break;
                    default:
                        break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // The scanner closes even for an unknown type such as "9-4", where no screen
                    // is started.
                    finish();
                    return;
                }
            } else if (result.startsWith(HTTP_HEAD) || result.startsWith(HTTPS_HEAD)) {
                // The dialog is shown only when none is already open. The flag is cleared only on
                // cancel, because OK finishes the activity.
                if (mIsDialogVisible == false) {
                    mTipDialog = new TipDialog(this, new TipDialog.ITipDialogListener() {

                        @Override
                        public void onOkClick() {
                            Uri uri = Uri.parse(result);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets the link's viewer start in its own task, since this
                            // activity finishes right after.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                            mIsDialogVisible = false;
                        }
                    }, false);
                    mTipDialog.setText(getResources().getString(R.string.qrcode_scan_open_link),
                            result);
                    mTipDialog.show();
                    mIsDialogVisible = true;
                }

                return;
            }
        } catch (Exception e) {
        }
        // Reached when a valid-looking app link has no '-' in its data, when no prefix matches, or
        // when parsing threw.
        showToast(getResources().getString(R.string.qrcode_scan_format_error));
    }

    /**
     * Takes a decoded Result from outside this class; the inactivity timer is notified before the
     * text is handled.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        if (mInactivityTimer != null) {
            mInactivityTimer.onActivity();
        }
        if (mIsDebug) {
            mImageViewResult.setImageBitmap(barcode);
            mImageViewResult.setVisibility(View.VISIBLE);
        } else {
            if (rawResult != null) {
                // The text is trimmed before matching, as in the gallery path, so surrounding
                // whitespace cannot stop a prefix match.
                String qrcode = rawResult.getText().trim();
                doDecode(qrcode);
            }
        }

    }
}
