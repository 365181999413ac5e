/*
 * Renders a shareable picture on a white canvas as wide as the default display. From top to bottom
 * it stacks a header image, a centered title, a centered status line with a divider, an optional
 * thumbnail, wrapped body text and a footer image. createBitmap measures every block first,
 * because the canvas height is fixed when it is allocated, and uses getContentInfo to split the
 * body into lines and total their height. saveFile writes the result as JPEG, and the caller gets
 * a 100 by 100 request re-read from that file; any failure is logged and gives null.
 */
package com.briralix.ball.application.space.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.WindowManager;

import com.talvirex.mobile.socialengine.common.utils.StrUtils;
import com.briralix.ball.R;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ImageGenerator
{
    /**
     * Lazily created by getInstance and then reused; the class has no per-instance state, so every
     * caller shares this object.
     */
    private static ImageGenerator mInstance;
    
    private static final String LOG_TAG = ImageGenerator.class.getSimpleName();
    
    public static ImageGenerator getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ImageGenerator();
        }
        return mInstance;
    }
    
    /**
     * create a bitmap within title,content and imagethumb, save it to destPath
     * 
     * @param context
     * @param destPath path the generated image is written to
     * @param title
     * @param timeVsFrom creator and created time
     * @param imageThumbLocalPath
     * @param content
     * @return a scaled copy of the saved image, or null on failure
     */
    public Bitmap createBitmap(Context context, String destPath, String title, String timeVsFrom, String imageThumbLocalPath, String content)
    {
        Bitmap bpTop = null;// top image bitmap
        Bitmap bpBottom = null;// bottom image bitmap
        Bitmap bpThumb = null;// thumb bitmap
        int w = 0;
        // Screen width in pixels sets both the canvas width and the wrap width for the body, so
        // the same call lays out differently on different displays.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        w = wm.getDefaultDisplay().getWidth();

        // get image bitmap
        try
        {
            Drawable dw = context.getResources().getDrawable(R.drawable.img_web_share_title);
            BitmapDrawable bes = (BitmapDrawable) dw;
            bpTop = bes.getBitmap();

            Drawable dw1 = context.getResources().getDrawable(R.drawable.img_web_share_bottom);
            BitmapDrawable bes1 = (BitmapDrawable) dw1;
            bpBottom = bes1.getBitmap();

            // The thumbnail is optional: with an empty or missing path bpThumb stays null, and the
            // later steps reserve no space for it.
            if (!StrUtils.isEmpty(imageThumbLocalPath) && new File(imageThumbLocalPath).exists())
            {
                bpThumb = ImageUtils.getScaledBitMap(imageThumbLocalPath, w - 30);
            }
        }
        catch (Exception e)
        {
            SysLog.error(Log.ERROR, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->getBitmap()", e);
            return null;
        }
        catch (OutOfMemoryError e)
        {
            SysLog.error(Log.ERROR, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->getBitmap()", new Exception("OutOfMemoryError e"));
            return null;
        }

        // paint
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));

        // title's height
        p.setTextSize(28);
        p.setFakeBoldText(true);
        FontMetrics fm = p.getFontMetrics();
        // fm.top is negative, so descent - top is the full glyph height around the baseline;
        // rounded up plus 2 it becomes the block height, e.g. top -26.3 and descent 6.8 give 34 +
        // 2 = 36.
        int theadtitleffH = (int) (Math.ceil(fm.descent - fm.top) + 2);
        float theadtitleffW = p.measureText(title);

        // status's info
        p.setTextSize(14);
        p.setFakeBoldText(false);
        fm = p.getFontMetrics();
        int tdescffH = (int) (Math.ceil(fm.descent - fm.top) + 2);
        float tdescffW = p.measureText(timeVsFrom);

        // thumb height
        int thumbh = 0;
        if (bpThumb != null)
        {
            thumbh = bpThumb.getHeight();
        }

        // The paint must be at size 20 when getContentInfo runs, because its returned height is
        // later divided by tcontentffH1, measured here at the same size, to recover the line
        // count.
        p.setTextSize(20);
        p.setFakeBoldText(false);
        fm = p.getFontMetrics();
        int tcontentffH1 = (int) (Math.ceil(fm.descent - fm.top) + 2);
        Vector vector = new Vector();
        // get content
        int tcontentH2 = getContentInfo(vector, p, content, w);

        Bitmap bp = null;
        // realLine becomes the body height divided by the line height, which gives back the number
        // of lines getContentInfo stored in vector, e.g. 78 / 26 = 3.
        int realLine = 0;
        try
        {
            //image's marginTop and marginBottom is 30 pixs,spacing is 40 pixs
            int bpH = bpTop.getHeight() + theadtitleffH + tdescffH + thumbh + tcontentH2 + bpBottom.getHeight() + 30 + 30 + 40;
            // bpH adds every block plus 100 pixels of margins and spacing; e.g. header 100, title
            // 36, status 19, no thumb, three body lines of 26 and footer 80 give 413.
            bp = Bitmap.createBitmap(w, bpH, Config.ARGB_8888);
            Canvas c = new Canvas(bp);
            c.drawColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_WHITE));
            c.drawBitmap(bpTop, 0, 0, p);
            // title
            p.setTextSize(28);
            p.setFakeBoldText(true);
            // x = (w - text width) / 2 centers the text, so a 400-pixel title on a 720-pixel
            // screen starts at 160; drawText's y is the baseline, one title height below the
            // header.
            c.drawText(title, (w - theadtitleffW) / 2, bpTop.getHeight() + theadtitleffH, p);
            // status's info
            p.setTextSize(14);
            p.setFakeBoldText(false);
            c.drawText(timeVsFrom, (w - tdescffW) / 2, bpTop.getHeight() + theadtitleffH + tdescffH + 15, p);
            c.drawLine(0, bpTop.getHeight() + theadtitleffH + tdescffH + 25, w, bpTop.getHeight() + theadtitleffH + tdescffH + 26, p);

            // draw the thumb
            if (bpThumb != null)
            {
                float leftM = 0;
                // Only narrower thumbnails are centered; (w - width) / 2 is integer division, so
                // 720 and 690 give a 15-pixel left margin, and a thumbnail at least as wide as the
                // screen starts at 0.
                if (bpThumb.getWidth() < w)
                {
                    leftM = (w - bpThumb.getWidth()) / 2;
                }
                c.drawBitmap(bpThumb, leftM, bpTop.getHeight() + theadtitleffH + tdescffH + 25 + 30, p);
                bpThumb.recycle();
            }

            // content
            realLine = tcontentH2 / tcontentffH1;
            int bpThumHeight = 0;
            if (bpThumb != null)
            {
                bpThumHeight = bpThumb.getHeight() + 60;
            }
            // Body start y is below the header, title and status plus 40, and when a thumbnail
            // exists, plus its height and 60 more to step past it and its gaps.
            int h1 = bpTop.getHeight() + theadtitleffH + tdescffH + 40 + bpThumHeight;
            p.setTextSize(20);
            p.setFakeBoldText(false);
            int index = 0;
            int k = 0;
            while (index < realLine)
            {
                String x = (String) vector.elementAt(index);
                c.drawText(x, 15, h1 + 15 + k * tcontentffH1, p);
                index++;
                k++;
            }
            vector.clear();
            // bottom
            c.drawBitmap(bpBottom, 0, h1 + tcontentH2, p);
            c.save(Canvas.ALL_SAVE_FLAG);
            c.restore();

            if (saveFile(bp, destPath))
            {
                // A result comes back only after a successful save: a fresh bitmap read from
                // destPath through ImageUtils with 100 and 100, not the canvas bp itself.
                return ImageUtils.getScaledBitMap(destPath, 100, 100);
            }
        }
        catch (Exception e)
        {
            SysLog.error(Log.ERROR, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->draw()", e);
        }
        catch (OutOfMemoryError e)
        {
            SysLog.error(Log.ERROR, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->draw()", new Exception("OutOfMemoryError e"));
        }

        return null;
    }

    /**
     * split the content into lines that fit the width and calculate its height
     * 
     * @param vector receives the lines
     * @param paint1
     * @param bigstr
     * @param width
     * @return get status's height
     */
    public int getContentInfo(Vector vector, Paint paint1, String bigstr, int width)
    {
        int ii = 0;
        int iLineHeight = 0;
        // w
        int iwidth = 0;

        FontMetrics fm = paint1.getFontMetrics();
        // Uses the same ceil(descent - top) + 2 rule as createBitmap, so the result is the line
        // count times this height, and empty text returns 0; bigstr must not be null.
        int h2 = (int) (Math.ceil(fm.descent - fm.top) + 2);
        int bigstrL = bigstr.length();
        for (int i = 0; i < bigstrL; i++)
        {
            char mychar = bigstr.charAt(i);
            float[] widths = new float[1];
            String st = String.valueOf(mychar);
            paint1.getTextWidths(st, widths);
            // A newline closes the current line without including itself, and the next line starts
            // after it with the width count reset.
            if (mychar == '\n')
            {
                iLineHeight++;
                vector.addElement(bigstr.substring(ii, (i)));
                ii = i + 1;
                iwidth = 0;
            }
            else
            {
                iwidth = iwidth + (int) Math.ceil(widths[0]);
                // Wraps once less than one more character's room is left: with width 100 and
                // 10-pixel characters, the ninth brings the total to 90 >= 90, so eight are
                // emitted and i-- makes the ninth start the next line.
                if (iwidth >= (width - widths[0]))
                {
                    iLineHeight++;
                    vector.addElement(bigstr.substring(ii, i));
                    ii = i;
                    i--;
                    iwidth = 0;
                }
                /* last word */
                else if (i == (bigstrL - 1))
                {
                    // The tail is emitted when the loop reaches the final character; text ending
                    // in a newline already emitted its last line in the newline branch.
                    iLineHeight++;
                    vector.addElement(bigstr.substring(ii, bigstrL));
                }

            }
        }
        return iLineHeight * h2;
    }
    
    
    /**
     * write a bitmap into certain location with filename
     * 
     * @param bitmap
     * @param path :path and name
     * @throws IOException
     */
    private boolean saveFile(Bitmap bitmap, String path) throws IOException
    {
        // An empty path returns false without touching storage; an existing file is overwritten by
        // the stream below.
        if (StrUtils.isEmpty(path))
        {
            return false;
        }
        boolean saveBitmapRet = false;
        File exportDirPath = new File(path);
        if (!exportDirPath.exists())
        {
            try
            {
                exportDirPath.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return saveBitmapRet;
            }
        }
        try
        {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(exportDirPath));
            // JPEG at quality 80 drops the canvas's alpha channel; any failure while writing is
            // swallowed and shows up only as false.
            bitmap.compress(CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            saveBitmapRet = true;

        }
        catch (Exception e)
        {

        }
        return saveBitmapRet;
    }
}
