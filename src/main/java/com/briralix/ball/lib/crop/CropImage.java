/*
 * Lets the user cut one picture and hands the result back to the caller. onCreate reads the extras
 * into fields, decodes the picture from the intent's data and gives it to CropImageView with the
 * frame ratio. onSaveClicked cuts the view's crop rectangle out of that bitmap, scales it when
 * asked, writes it to the output Uri and sets the result. A picture that cannot be decoded ends
 * the screen at once.
 */
package com.briralix.ball.lib.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.briralix.ball.R;
import com.briralix.ball.lib.log.SysLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen. Takes the picture as the intent's data and the usual crop extras:
 * aspectX/aspectY (frame ratio), outputX/outputY with scale (size of the result),
 * MediaStore.EXTRA_OUTPUT (where the result is written), outputFormat ("JPEG" or "PNG") and
 * return-data (also hand the result back as the "data" extra). Save answers RESULT_OK with an
 * intent whose data is the output Uri; discard answers RESULT_CANCELED.
 */
public class CropImage extends NoSearchActivity {

    private static final String LOG_TAG = CropImage.class.getSimpleName();

    /** Longest side the picture is decoded at; larger pictures are sampled down. */
    private static final int MAX_DECODE_SIZE = 1024;

    private CropImageView mImageView;
    private Bitmap mBitmap;

    private int mOutputX;
    private int mOutputY;
    private boolean mScale;
    private boolean mReturnData;
    private Uri mSaveUri;
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        mImageView = (CropImageView) findViewById(R.id.image);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras the ratio stays 0 by 0 and is passed to setImage as it is.
        int aspectX = 0;
        int aspectY = 0;
        if (extras != null) {
            aspectX = extras.getInt("aspectX");
            aspectY = extras.getInt("aspectY");
            mOutputX = extras.getInt("outputX");
            mOutputY = extras.getInt("outputY");
            // Scale is on when the extra is absent; return-data and the output size default to
            // false and 0.
            mScale = extras.getBoolean("scale", true);
            mReturnData = extras.getBoolean("return-data");
            mSaveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            // Only the exact text "PNG" chooses PNG; any other or missing value keeps JPEG.
            if (Bitmap.CompressFormat.PNG.toString().equals(extras.getString("outputFormat"))) {
                mOutputFormat = Bitmap.CompressFormat.PNG;
            }
        }

        mBitmap = loadBitmap(intent.getData());
        if (mBitmap == null) {
            showToast(getString(R.string.common_get_picture_failed));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mImageView.setImage(mBitmap, aspectX, aspectY);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Decodes the picture sampled down to at most MAX_DECODE_SIZE; null when it cannot be read.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, not the pixels.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int sampleSize = 1;
            // Doubles the sample size until both sides fit. For 3000×2000, 3000/2 = 1500 is still
            // over 1024 and 3000/4 = 750 fits, so the size is 4 and the bitmap is about 750×500.
            while (options.outWidth / sampleSize > MAX_DECODE_SIZE
                    || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            // Fresh options so inJustDecodeBounds is off for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return decode(uri, options);
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "loadBitmap(Uri uri)", e);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it is wrapped for the logger, and
            // the caller gets null.
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "loadBitmap(Uri uri)", new Exception(e.toString()));
        }
        return null;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        // A null stream is treated as an unreadable picture.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void onSaveClicked() {
        Rect rect = mImageView.getCropRect();
        // With an empty rectangle, save does nothing and the screen stays open.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(),
                rect.height());
        // Without scale or with either output size at 0, the result keeps the rectangle's own
        // size.
        if (mScale && mOutputX > 0 && mOutputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
        }

        Intent result = new Intent();
        if (mSaveUri != null) {
            // A failed write cancels the whole result, even when return-data was asked for.
            if (!saveOutput(cropped)) {
                showToast(getString(R.string.common_get_picture_failed));
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.setData(mSaveUri);
        }
        // With no output Uri the bitmap always goes back as the "data" extra, since it has nowhere
        // else to go.
        if (mReturnData || mSaveUri == null) {
            result.putExtra("data", cropped);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean saveOutput(Bitmap bitmap) {
        File file = null;
        // Only file Uris that have a path are opened as files, after any missing parent folders
        // are made.
        if ("file".equals(mSaveUri.getScheme()) && mSaveUri.getPath() != null) {
            file = new File(mSaveUri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        OutputStream out = null;
        try {
            // files are written directly; other Uris through their provider
            out = file != null ? new FileOutputStream(file)
                    : getContentResolver().openOutputStream(mSaveUri);
            if (out == null) {
                return false;
            }
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(mOutputFormat, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "saveOutput(Bitmap bitmap)", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "saveOutput(Bitmap bitmap)", e);
                }
            }
        }
    }
}
