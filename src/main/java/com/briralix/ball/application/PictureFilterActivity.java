/*
 * Rewrites a picture file from the bitmap decoded at construction, then hands it to DataUtils
 * under a generated name and reports that name back. quitActivity checks that external storage is
 * mounted and that the store type is one of the user, group or space values. It then calls
 * savePicture, which starts a SaveImageThread for that type. The thread writes the JPEG, calls the
 * matching DataUtils save and posts a message to mHandler. The handler deletes the source file and
 * calls the feedback with the new name, and the instance's path, bitmap and callback are shared by
 * the thread and the handler.
 */
package com.briralix.ball.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureFilterActivity {
    /**
     * Per instance, so the save thread and handler read the path given to this instance's own
     * constructor.
     */
    private String mFilePath;
    private Bitmap mBitmap;
    private static String TAG = Message.class.getSimpleName();
    private static final int SAVE_IMAGE = 100;

    public static String FILE_PATH = "com.briralix.immomo.activity.PictureFileterActivity.filePath";
    public static String IMAGE_STORE_TYPE = "com.briralix.immomo.activity.PictureFileterActivity.image.store.type";
    /**
     * Only the user, group and space values lead to a save; quitActivity logs any other store type
     * and writes nothing.
     */
    public static String IMAGE_STORE_TYPE_USER = "com.briralix.immomo.activity.PictureFileterActivity.image.store.type.user";
    public static String IMAGE_STORE_TYPE_GROUP = "com.briralix.immomo.activity.PictureFileterActivity.image.store.type.group";
    public static String IMAGE_STORE_TYPE_SPACE = "com.briralix.immomo.activity.PictureFileterActivity.image.store.type.spaces";
    public static String DEST_IMAGE_NAME = "com.briralix.immomo.activity.PictureFileterActivity.dest.image.name";
    public static String ISOKORNOT = "com.briralix.immomo.activity.PictureFileterActivity.isOkorNot";
    public static String OK = "com.briralix.immomo.activity.PictureFileterActivity.ok";
    public static String NOT = "com.briralix.immomo.activity.PictureFileterActivity.not";
    private IFeedBack mFeedback;

    private String mImageType;
    private boolean mIsSave = true;

    public PictureFilterActivity(String picturePath, String imageStoreType, IFeedBack feedback) {
        this.mFilePath = picturePath;
        this.mImageType = imageStoreType;
        this.mFeedback = feedback;
        // BitmapFactory.decodeFile yields null when the file cannot be decoded; SavePicture then
        // returns false, but the thread still goes on to the DataUtils call and the message.
        mBitmap = BitmapFactory.decodeFile(mFilePath);
    }

    public void quitActivity() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e("PictureFilter", "sd card is not available for change image");
        } else {
            // if the image type is group, user or space, and the path is not null, will save
            // the result bitmap.
            if (mFilePath != null && mIsSave == true) {
                // mImageType is dereferenced here, so a null store type throws instead of reaching
                // the log branch.
                if (mImageType.equals(IMAGE_STORE_TYPE_GROUP)) {
                    savePicture(IMAGE_STORE_TYPE_GROUP);
                } else if (mImageType.equals(IMAGE_STORE_TYPE_USER)) {
                    savePicture(IMAGE_STORE_TYPE_USER);
                } else if (mImageType.equals(IMAGE_STORE_TYPE_SPACE)) {
                    savePicture(IMAGE_STORE_TYPE_SPACE);
                } else {
                    Log.e("PictureFilter", "the image type is not available");
                }
            }
        }
    }

    private void savePicture(String imageType) {
        if (imageType.equals(IMAGE_STORE_TYPE_USER)) {
            SaveImageThread saveImageThread = new SaveImageThread(IMAGE_STORE_TYPE_USER);
            saveImageThread.start();
        } else if (imageType.equals(IMAGE_STORE_TYPE_GROUP)) {
            SaveImageThread saveImageThread = new SaveImageThread(IMAGE_STORE_TYPE_GROUP);
            saveImageThread.start();
        } else if (imageType.equals(IMAGE_STORE_TYPE_SPACE)) {
            SaveImageThread saveImageThread = new SaveImageThread(IMAGE_STORE_TYPE_SPACE);
            saveImageThread.start();
        }

    }

    /**
     * Deletes only an existing regular file; a missing path does nothing, and a directory is left
     * in place with a log line.
     */
    private void removeFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                Log.i(TAG + "->removeFile", "File not found!");
            }
        }
    }

    /**
     * Rewrites the source file in place as JPEG at quality 100 from mBitmap. Returns false if the
     * path or bitmap is null or the stream cannot be opened; later write failures are only logged.
     */
    private boolean SavePicture(String filePath) {
        if (filePath != null && mBitmap != null) {
            File f = new File(filePath);
            FileOutputStream fOut = null;
            try {
                // createNewFile does nothing to an existing file; opening the FileOutputStream
                // then truncates it, so the JPEG replaces the old contents.
                f.createNewFile();
                fOut = new FileOutputStream(f);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public class SaveImageThread extends Thread {
        private String mOperationType;

        public SaveImageThread(String operationType) {
            mOperationType = operationType;
        }

        @Override
        public void run() {
            super.run();
            SavePicture(mFilePath);
            // SavePicture runs first, so the DataUtils call below gets the path only after it has
            // been rewritten; the generated name travels in the message so the callback can report
            // it.
            String destImageName = ImageUtils.generateImageName() + ".jpg";
            if (mOperationType.equals(IMAGE_STORE_TYPE_USER)) {
                DataUtils.saveUserBitmapToSDCard(mFilePath, destImageName);
            } else if (mOperationType.equals(IMAGE_STORE_TYPE_GROUP)) {
                DataUtils.saveTeamBitmapToSDCard(mFilePath, destImageName);
            } else if (mOperationType.equals(IMAGE_STORE_TYPE_SPACE)) {
                DataUtils.saveSpaceBitmapToSDCard(mFilePath, destImageName);
            }

            // The message is sent only after the DataUtils call returns, so the handler's delete
            // of the source file cannot run before that call.
            Message msg = new Message();
            msg.obj = destImageName;
            msg.what = SAVE_IMAGE;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the Looper of
     * the thread that built this instance, not on the save thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SAVE_IMAGE) {
                removeFile(mFilePath);
                if (mFeedback != null) {
                    // Passes true, code 0, the label path and the generated file name carried in
                    // msg.obj.
                    mFeedback.callBack(true, 0, "path", msg.obj);
                }
            }
        };
    };
}
