/*
 * Decodes, scales and writes image files: the getScaledBitMap variants read a file at reduced
 * size, saveBitmap2JPG writes a bitmap out as a JPEG, compressJPGImage chains the two, and
 * getHttpBitmap downloads and decodes an image. Failures these methods catch are logged or printed
 * and reach callers as a null bitmap or a file left unwritten.
 */
package com.briralix.ball.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.briralix.ball.lib.log.SysLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ImageUtils 
{
    private static final String LOG_TAG = ImageUtils.class.getSimpleName();
    
    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private ImageUtils()
    {
        
    }
    
    /**
     * 压缩JPG图片
     * @param srcPath
     * @param tarPath
     */
    public static void compressJPGImage(String srcPath,String tarPath, int desireWidth, int desiredHeight)
    {
        // Nothing is written when the source cannot be decoded, so tarPath may not exist
        // afterwards.
        Bitmap mImageBitmap = getScaledBitMap(srcPath, desireWidth, desiredHeight);
        
        if(mImageBitmap != null)
        {
            saveBitmap2JPG(mImageBitmap, tarPath);
        }
    }

    public static void saveBitmap2JPG(Bitmap mBitmap, String savePath) 
    {
        File newFile = new File(savePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile);
            // Written at quality 100, and the bitmap is recycled right after compressing, so the
            // caller must not draw or reuse it after this call.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (null != mBitmap) {
                mBitmap.recycle();
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.v(LOG_TAG, "saveBitmap.FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            Log.v(LOG_TAG, "saveBitmap.IOException: " + e.toString());
        }
    }
    
    /**
     *得到按大小处理的Bitmap 
     * @param srcPath
     * @param width 期望得到的宽度
     * @param height  期望得到的高度
     * @return
     */
    public static Bitmap getScaledBitMap(String srcPath, int width, int height)
    {
        // Decodes bounds first and returns null on a zero dimension. The sample size is the larger
        // of the two integer ratios; 0 becomes 1, so images are never enlarged, and an odd ratio
        // above 1 drops by one. Example: 1500 by 900 into 100 by 100 gives ratios 15 and 9, so 15
        // is lowered to 14. Only whole-number subsampling is used, so 150 by 150 into 100 by 100
        // stays at sample size 1 and full size.
        Bitmap mBitmap = null;
        BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inJustDecodeBounds = true;
        try 
        {     
            BitmapFactory.decodeFile(srcPath, mBitmapOptions);

            if (mBitmapOptions.outWidth == 0 || mBitmapOptions.outHeight == 0) 
            {
                return mBitmap;
            }
            //不加载图片，计算缩放参数 
            int widthRatio = mBitmapOptions.outWidth / width;
            int heightRatio = mBitmapOptions.outHeight / height;
            
            // get the Max value of width and height     
            if (widthRatio > heightRatio) 
            { 
                mBitmapOptions.inSampleSize = widthRatio;
            }
            else
            {   
                mBitmapOptions.inSampleSize = heightRatio;
            }
            
            if(mBitmapOptions.inSampleSize == 0) 
            {
                mBitmapOptions.inSampleSize = 1;
            } 
            else if (mBitmapOptions.inSampleSize % 2 != 0 && mBitmapOptions.inSampleSize > 1) 
            {     
            // 奇数的缩放比例减一变为偶数
                mBitmapOptions.inSampleSize--;
            }
            
            mBitmapOptions.inJustDecodeBounds = false; 
            
            mBitmapOptions.inInputShareable = true;
            mBitmapOptions.inPurgeable = true; 
            
            mBitmap = BitmapFactory.decodeFile(srcPath, mBitmapOptions);
        }
        catch(OutOfMemoryError outOfMemError) 
        { 
            // On running out of memory, the sample size doubles and the decode is retried, logging
            // each failure, until one decode returns without that error.
            while(true)
            {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "", 
                        new Exception("srcPath " + srcPath + 
                                ":" + outOfMemError.toString()));
                mBitmapOptions.inSampleSize *= 2;
                try 
                {
                    mBitmap = BitmapFactory.decodeFile(srcPath, mBitmapOptions);
                    break;
                }
                catch (OutOfMemoryError e)
                {
                    outOfMemError = e;
                }
            }
        } 
        

        return mBitmap;
    }

    /**
     * 按期望宽度等比缩放得到Bitmap
     * @param srcPath
     * @param desiredWidth
     * @return
     */
    public static Bitmap getScaledBitMap(String srcPath, final int desiredWidth)
    {
        // Scales to exactly desiredWidth while keeping the aspect ratio: fZoom is the matching
        // height, so sx and sy both equal desiredWidth / outWidth. For an 800 by 600 file and 400,
        // fZoom is 300, both factors are 0.5 and the result is 400 by 300. The file is decoded at
        // full size, scaled through a Matrix, and the full-size copy is recycled.
        Bitmap mBitmap = null;
        BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
        mBitmapOptions.inJustDecodeBounds = true;
        try 
        {     
            BitmapFactory.decodeFile(srcPath, mBitmapOptions);

            // Null comes back when the bounds decode was cancelled or produced no positive size.
            if (mBitmapOptions.mCancel
                    || mBitmapOptions.outWidth == -1
                    || mBitmapOptions.outHeight == -1 
                    || mBitmapOptions.outWidth<=0 
                    || mBitmapOptions.outHeight <= 0) 
            {
                return mBitmap;
            }
            
            float fZoom = ((float) desiredWidth * mBitmapOptions.outHeight / mBitmapOptions.outWidth);
            float sx = ((float) desiredWidth / (float) mBitmapOptions.outWidth);
            float sy = (fZoom / (float) mBitmapOptions.outHeight);

            mBitmapOptions.inJustDecodeBounds = false; 
            mBitmapOptions.inSampleSize = 1;
            Bitmap bg = BitmapFactory.decodeFile(srcPath, mBitmapOptions);
            
            Matrix matrix = new Matrix(); 
            matrix.postScale(sx, sy);
            mBitmap = Bitmap.createBitmap(bg, 0, 0,mBitmapOptions.outWidth, 
                    mBitmapOptions.outHeight, matrix, false);
            bg.recycle();
        }
        catch(Exception e) 
        { 
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "", 
                    new Exception("srcPath " + srcPath + 
                            ":" + e.toString()));
            // The fallback retries once with the sample size doubled from 1 to 2 and returns that
            // decode unscaled; if the failure came before bounds-only mode was switched off, this
            // retry reads bounds only and returns null.
            mBitmapOptions.inSampleSize *= 2;
            mBitmap = BitmapFactory.decodeFile(srcPath, mBitmapOptions);
        } 
        catch(OutOfMemoryError e) 
        { 
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "", 
                    new Exception("srcPath " + srcPath + 
                            ":" + e.toString()));
            mBitmapOptions.inSampleSize *= 2;
            mBitmap = BitmapFactory.decodeFile(srcPath, mBitmapOptions);
        } 
        
        return mBitmap;
    }
    
    /**
     * 得到缩放到640*640以内的图片
     * @param srcPath
     * @return
     */
    public static Bitmap getBigScaledBitMap(String srcPath)
    {
        // Bounded only by the integer subsampling rule of the three-argument getScaledBitMap, so a
        // 1000 by 1000 file gives ratio 1 and is decoded at full size.
        return getScaledBitMap(srcPath,640,640);
    }
    
    /**
     * 图片名称统一,UUID
     * @return
     */
    public static String generateImageName()
    {
        // A random UUID in its 36-character string form, with no file extension added.
        return UUID.randomUUID().toString(); 
    }
    
    public static Bitmap getHttpBitmap(String url) 
    {  
        URL myFileURL;  
        
        Bitmap bitmap = null;  
        
        try 
        {  
            myFileURL = new URL(url);  
            //获得连接  
            HttpURLConnection conn = (HttpURLConnection)myFileURL.openConnection();  
            //设置链接超时，可以自己调整   
            conn.setConnectTimeout(6000);  
            conn.setDoInput(true);  
            conn.setUseCaches(false);  
            InputStream is = conn.getInputStream();  
            bitmap = BitmapFactory.decodeStream(is);  
            is.close();  
        } 
        catch (Exception e) 
        {  
            e.printStackTrace();  
        }  
        return bitmap;  
    }
}
