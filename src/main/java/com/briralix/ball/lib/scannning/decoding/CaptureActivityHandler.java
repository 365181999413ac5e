package com.briralix.ball.lib.scannning.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.briralix.ball.common.activity.QRScanActivity;
import com.briralix.ball.lib.scannning.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives scanning for QRScanActivity: starts the preview, sends preview frames one at a time to
 * a decode thread, and hands each decoded code to the activity. Scanning goes on after a code
 * (after a short pause), since the activity may stay open (format error, link dialog).
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * The decode thread's handler also uses MESSAGE_DECODE; all other codes go to this handler.
     */
    private static final int MESSAGE_AUTO_FOCUS = 1;
    private static final int MESSAGE_DECODE = 2;
    private static final int MESSAGE_DECODE_SUCCEEDED = 3;
    private static final int MESSAGE_DECODE_FAILED = 4;
    private static final int MESSAGE_RESTART_PREVIEW = 5;

    /** Pause after a decoded code before the next frame is scanned. */
    private static final long RESCAN_DELAY = 1500L;

    private final QRScanActivity mActivity;
    private final MultiFormatReader mReader;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private boolean mIsRunning;

    /**
     * decodeFormats null means QR codes only; characterSet null means the reader guesses.
     */
    public CaptureActivityHandler(QRScanActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // The main looper makes every call into the activity run on the UI thread, whichever
        // thread builds this.
        super(Looper.getMainLooper());
        mActivity = activity;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // An empty list also falls back to QR only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        mReader = new MultiFormatReader();
        mReader.setHints(hints);

        // Decoding runs off the main thread; only one frame is requested at a time, so frames
        // never queue up.
        mDecodeThread = new HandlerThread("QRDecodeThread");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {

            @Override
            public void handleMessage(Message message) {
                if (message.what == MESSAGE_DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        mIsRunning = true;
        CameraManager.get().startPreview();
        // one focus chain for the handler's life: each focus run asks for the next
        CameraManager.get().requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // Messages still arriving after quitSynchronously, such as a late decode result, are
        // dropped.
        if (!mIsRunning) {
            return;
        }
        switch (message.what) {
        case MESSAGE_AUTO_FOCUS:
            CameraManager.get().requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
            break;
        case MESSAGE_DECODE_SUCCEEDED:
            Object[] decoded = (Object[]) message.obj;
            mActivity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
            // The next frame is requested only after the pause, so the same code is not reported
            // again at once.
            sendEmptyMessageDelayed(MESSAGE_RESTART_PREVIEW, RESCAN_DELAY);
            break;
        case MESSAGE_DECODE_FAILED:
            // Nothing was found, so the next frame is requested straight away.
            CameraManager.get().requestPreviewFrame(mDecodeHandler, MESSAGE_DECODE);
            break;
        case MESSAGE_RESTART_PREVIEW:
            restartPreviewAndDecode();
            break;
        default:
            break;
        }
    }

    /**
     * Stops the preview and the decode thread; no message reaches the activity afterwards.
     */
    public void quitSynchronously() {
        mIsRunning = false;
        CameraManager.get().stopPreview();
        // Quitting drops decode requests still queued. The join waits at most 500 ms for a decode
        // in progress; a result it posts later is dropped by mIsRunning.
        mDecodeThread.quit();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes pending focus, restart and result messages.
        removeCallbacksAndMessages(null);
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(mDecodeHandler, MESSAGE_DECODE);
        mActivity.drawViewfinder();
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width,
                height);
        Result result = null;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state between frames, after a failure as well.
            mReader.reset();
        }
        if (result != null) {
            // A grey thumbnail of the scanned square is handed to the activity with the result.
            int[] pixels = source.renderThumbnail();
            Bitmap barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // Posted from the decode thread to this handler on the main thread.
            obtainMessage(MESSAGE_DECODE_SUCCEEDED, new Object[] { result, barcode })
                    .sendToTarget();
        } else {
            sendEmptyMessage(MESSAGE_DECODE_FAILED);
        }
    }
}
