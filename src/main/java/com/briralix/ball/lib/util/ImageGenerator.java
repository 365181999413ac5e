/*
 * Renders shareable images: a topic card with top and bottom artwork around a centred title, a
 * time line and wrapped body text, and framed QR code images for a team, a user or a challenge.
 * For the card, createBitmap measures the text with one Paint, has getContentInfo split the body
 * into lines and draws everything on a canvas as wide as the screen. saveFile then writes the card
 * as a JPEG before it is reloaded as a thumbnail. The QR path runs createCenterBitmap for the
 * round middle image, createQRBitmap to encode the code and stamp that image on it, and
 * createCenterQRCode to scale the result to SIZE_QR_CODE. A frame method then places strips, code
 * and title on a white canvas.
 */
package com.briralix.ball.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.briralix.ball.R;
import com.briralix.ball.lib.log.SysLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ImageGenerator
{
    private static final String LOG_TAG = ImageGenerator.class.getSimpleName();
    
    /** The size of the shared image */
    private static final int SIZE_RECT_HEIGHT = 348;
    /**
     * Frame geometry in pixels, shared by both QR layouts; SIZE_RECT_HEIGHT and SIZE_CIRLCE are
     * both 348, so the circle and challenge canvases are equally tall at 84 + 348 + 40 = 472.
     */
    private static final int SIZE_RECT_WIDTH = 294;
    private static final int SIZE_MARGIN_LEFT = 40;
    private static final int SIZE_MARGIN_RIGHT = 40;
    private static final int SIZE_MARGIN_BOTTOM = 40;
    private static final int SIZE_CIRLCE = 348;
    
    /**
     * Edge length that createCenterQRCode scales every QR code to before framing; the strip sizes
     * in both frame methods are built around it.
     */
    private static final int SIZE_QR_CODE = 228; 
    
    /**
     * Height of the band above the frame where the title text is drawn.
     */
    private static final int SIZE_MARGIN_TOP = 84;
    
    /** Image center text border size*/
    private static final int QR_CENTER_BORDER = 6;   
    /** Image center text diameter size*/
    private static final int QR_CENTER_DIAMETER = 80;   
    /**
     * Created by getInstance on its first call and reused afterwards; only createBitmap and
     * getContentInfo need the instance, because the QR methods are static.
     */
    private static ImageGenerator mInstance = null;

    public static ImageGenerator getInstance() 
    {
        if (mInstance == null) 
        {
            mInstance = new ImageGenerator();
        }
        return mInstance;
    }
    
    
    /**
     * Returns null when either artwork cannot be loaded, when drawing fails or when the file
     * cannot be written. Otherwise it returns the file at filename reloaded through
     * ImageUtils.getScaledBitMap with a 100 by 100 target, not the full-size card.
     */
    public Bitmap createBitmap(Context context, String filename, String title, String timeVsFrom, String content)
    {
        //get the screen width
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The card is as wide as the default display, and the body text is wrapped against this
        // same width.
        int w = wm.getDefaultDisplay().getWidth();
        //the image title and the bottom part
        Bitmap bpTop;
        Bitmap bpBottom;
        // Both drawables are cast to BitmapDrawable, so any other drawable type raises a
        // ClassCastException, which is caught here and ends the call with null.
        try 
        {
            Drawable drawable = context.getResources().getDrawable(R.drawable.img_web_share_title);
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            bpTop = bitmapDrawable.getBitmap();
            
            Drawable bottomDrawable = context.getResources().getDrawable(R.drawable.img_web_share_bottom);
            BitmapDrawable bottomBitmapDrawable = (BitmapDrawable)bottomDrawable;
            bpBottom = bottomBitmapDrawable.getBitmap();
        } 
        catch (Exception e) 
        {
            SysLog.error(SysLog.SL_MODULE_SPACE, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->getBitmap()", e);
            return null;
        }
        catch (OutOfMemoryError e)
        {
            SysLog.error(SysLog.SL_MODULE_SPACE, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->getBitmap()", new Exception("OutOfMemoryError e"));
            return null;
        }
        // calculate the position
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
               
        p.setTextSize(28.0F);
        p.setFakeBoldText(true);
        Paint.FontMetrics fm = p.getFontMetrics();
        // fm.top is negative, so descent minus top is the full extent of a line, and the extra 2
        // pixels leave a gap between lines; each block height below is measured this way at the
        // size it is later drawn with.
        int titleHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
        float titleWidth = p.measureText(title);
        
        p.setTextSize(14.0F);
        p.setFakeBoldText(false);
        fm = p.getFontMetrics();
        int timeHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
        float timeWidth = p.measureText(timeVsFrom);

        p.setTextSize(20.0F);
        p.setFakeBoldText(false);
        fm = p.getFontMetrics();
        int ceilHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
        
        Vector vector = new Vector();
        // The Paint is still at size 20 here, so the line height inside getContentInfo equals
        // ceilHeight, and the line count can later be recovered as contentHeight / ceilHeight;
        // changing the text size before this call would break that division.
        int contentHeight = getContentInfo(vector, p, content, w);
        
        int totalHeight = 0;
        try 
        {
            // The 40 is the gap between the time line and the body; with it, the bottom artwork
            // drawn at heightAbove + contentHeight ends exactly at totalHeight.
            totalHeight = bpTop.getHeight() + titleHeight + timeHeight + contentHeight + bpBottom.getHeight() + 40;

            Bitmap bp = Bitmap.createBitmap(w, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bp);
            c.drawColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_WHITE));
                       
            // draw the image title
            c.drawBitmap(bpTop, 0, 0, p);
            // draw the title
            p.setTextSize(28.0F);
            p.setFakeBoldText(true);       
            // Title and time start at half the leftover width, which centres them; the y value is
            // a text baseline, so the title sits inside the titleHeight band just below the top
            // artwork.
            c.drawText(title, (w - titleWidth) / 2, bpTop.getHeight() +titleHeight, p);   
            // draw the time
            p.setTextSize(14.0F);
            p.setFakeBoldText(false);
            c.drawText(timeVsFrom, (w - timeWidth)/2, bpTop.getHeight() + titleHeight + timeHeight + 15,p);
            // draw a line
            c.drawLine(0, bpTop.getHeight() +titleHeight + timeHeight + 25, w, bpTop.getHeight() +titleHeight + timeHeight + 26, p);         
            // draw the topic content
            int realLine = contentHeight / ceilHeight;
            int heightAbove = bpTop.getHeight() + titleHeight + timeHeight + 40;         
            int j = 0;
            
            p.setTextSize(20.0F);
            p.setFakeBoldText(false);
            // contentHeight / ceilHeight gives back the number of lines getContentInfo added, so
            // every stored line is drawn; body lines start 15 pixels from the left and are spaced
            // ceilHeight apart, starting at heightAbove + 15.
            for (int i = 0; i < realLine; i++)
            {            
                String lines = (String)vector.elementAt(i);
                c.drawText(lines, 15, heightAbove + 15 + ceilHeight * j, p);
                j++;
            }
            // The vector only buffers lines for this call and is emptied once they are drawn.
            vector.clear();
            // draw the bottom part
            c.drawBitmap(bpBottom, 0, heightAbove + contentHeight, p);
            //save all clip information      
            c.save(Canvas.ALL_SAVE_FLAG);  
            //restore 
            c.restore();  
            // saveFile writes a JPEG at quality 80; when it returns false, the method falls
            // through to return null.
            if(saveFile(bp, filename))
            {
                return ImageUtils.getScaledBitMap(filename, 100, 100);   
            }
        } 
        catch (Exception e) 
        {
            SysLog.error(SysLog.SL_MODULE_SPACE, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->draw()", e);
        } 
        catch(OutOfMemoryError e) 
        {
            SysLog.error(SysLog.SL_MODULE_SPACE, LOG_TAG, "createBitmap(Context context, String title, String timeVsFrom, String content)->draw()", new Exception("OutOfMemoryError e"));
        }
        return null;
    }
    
    
    /**
     * Splits content into display lines, appends them to vector in order and returns the line
     * count times the paint's line height. Each character's rounded-up width is added to a running
     * sum. Example with screenWidth 100 and every glyph 12 wide: at index 7 the sum is 96, which
     * reaches 100 - 12 = 88. So indexes 0 to 6 form the first line, and index 7 is measured again
     * to start the next one. Empty content adds nothing and returns 0.
     */
    public int getContentInfo(Vector vector, Paint paint, String content, int screenWidth)
    {
        //calculate the total line number in the string
        int w = 0;
        int istart = 0;        
        Paint.FontMetrics fm = paint.getFontMetrics();
        int fontHeight = (int) (Math.ceil(fm.descent - fm.top) + 2);
        int realLine = 0;                      
        int count = content.length();
        for (int i = 0; i < count; i++)
        {
            char ch = content.charAt(i);
            float[] widths = new float[1];
            String srt = String.valueOf(ch);
            paint.getTextWidths(srt, widths);
            // A newline closes the line at i and is dropped, so consecutive newlines add empty
            // lines, while a trailing newline adds no empty line after it.
            if (ch == '\n')
            {
                realLine = realLine + 1;
                vector.addElement((content.substring(istart, i)));
                istart = i + 1;
                w = 0;
            }
            else
            {
                w += (int) (Math.ceil(widths[0]));
                if (w >= screenWidth - widths[0])
                {
                    realLine = realLine + 1;
                    vector.addElement(content.substring(istart, i));
                    istart = i;
                    // Stepping i back makes the loop measure the same character again with w
                    // reset, so that character starts the new line instead of being skipped.
                    i--;
                    w = 0;
                }
                else if (i == count - 1)
                {
                    // The last character flushes everything from istart onward, since no newline
                    // or overflow will close that final line.
                    realLine = realLine + 1;
                    vector.addElement(content.substring(istart, count));
                }
            }
        }
        return fontHeight * realLine;
    }
    
    /**
     * Returns false for an empty path, when the missing file cannot be created or when writing
     * throws. Otherwise it compresses the bitmap as a JPEG at quality 80 and returns true once the
     * stream is flushed and closed.
     */
    private boolean saveFile(Bitmap bm, String filepath) throws IOException
    {
    	boolean success = false;
    	if (StrUtils.isEmpty(filepath)) 
        {
            return success;
        }
    	File exportDirPath = new File(filepath);
        if (!exportDirPath.exists()) 
        {
            try{ 
                exportDirPath.createNewFile();
            }
            catch(IOException e){
                e.printStackTrace();
                return success;
            }  
        }
        try
        { 
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(exportDirPath));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close(); 
            success = true;
        }catch(Exception e) {
        }
        
        return success;
    }
    
    /**
     * Returns null when the centred QR code cannot be built or when drawing the frame throws or
     * runs out of memory; createQRCodeImageUser follows the same flow with the user title string.
     */
    public static Bitmap createQRCodeImageTeam(Context context, String content, String localPathImage, int defaultImage)
    {
        Bitmap qrBitmap = createCenterQRCode(context, content, localPathImage, defaultImage);
        if (qrBitmap == null) 
        {
            return null;
        }
        try 
        {
            return drawQRCodeBodyCircle(context, qrBitmap, context.getResources().getString(R.string.qrcode_image_title_word_team));
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            
        }
        catch (OutOfMemoryError e)
        {
        }
        return null;
    }
    public static Bitmap createQRCodeImageUser(Context context, String content, String localPathImage, int defaultImage)
    {
        Bitmap qrBitmap = createCenterQRCode(context, content, localPathImage, defaultImage);
        if (qrBitmap == null) 
        {
            return null;
        }
        try 
        {
            return drawQRCodeBodyCircle(context, qrBitmap, context.getResources().getString(R.string.qrcode_image_title_word_user));
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
        }
        return null;
    }
    
    /**
     * Canvas is 428 by 472. The 60 by 348 left strip sits at x 40, the 228 by 60 top and bottom
     * strips at x 100 and the right strip at x 328. That spans 40 + 60 + 228 + 60 = 388 and leaves
     * a 40-pixel right margin. The bottom strip starts at y 84 + 348 - 60 = 372, exactly where the
     * 228-pixel code drawn at y 144 ends. A null title becomes empty so it can still be measured.
     */
    private static Bitmap drawQRCodeBodyCircle(Context context, Bitmap qrBitmap, String titleWord)
    {
        if (titleWord == null) 
        {
            titleWord = "";
        }
        // calculate the position
        int totalWidth = 428;
        int totalHeight = SIZE_MARGIN_TOP + SIZE_CIRLCE + SIZE_MARGIN_BOTTOM;
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_WHITE));
        
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
        
        Bitmap left = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_left);
        Bitmap top = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_top);
        Bitmap right = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_right);
        Bitmap bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_bottom);
        // draw the left line
        left = Bitmap.createScaledBitmap(left, 60, SIZE_RECT_HEIGHT, false);
        c.drawBitmap(left, SIZE_MARGIN_LEFT, SIZE_MARGIN_TOP, p);
        
        // draw the top line
        top = Bitmap.createScaledBitmap(top, SIZE_QR_CODE, 60, false);
        c.drawBitmap(top, SIZE_MARGIN_LEFT + 60, SIZE_MARGIN_TOP, p);
        
        // draw the right line
        right = Bitmap.createScaledBitmap(right, 60, SIZE_RECT_HEIGHT, false);
        c.drawBitmap(right, SIZE_MARGIN_LEFT + 60 + SIZE_QR_CODE, SIZE_MARGIN_TOP, p);
        
        // draw the bottom line
        bottom = Bitmap.createScaledBitmap(bottom, SIZE_QR_CODE, 60, false);
        c.drawBitmap(bottom, SIZE_MARGIN_LEFT + 60, SIZE_MARGIN_TOP + SIZE_CIRLCE - 60, p);
        
        // draw qrcode
        c.drawBitmap(qrBitmap, SIZE_MARGIN_LEFT + 60, SIZE_MARGIN_TOP + 60, p);
        
        // draw text
        Rect textRect = new Rect();
        p.setColor(Color.BLACK);
        p.setTextSize(20.0F);
        p.setTypeface(Typeface.SANS_SERIF);
        p.getTextBounds(titleWord, 0, titleWord.length(), textRect);
        // The text is centred from its measured bounds, and a baseline of (text height + 84) / 2
        // puts it near the middle of the 84-pixel top band; for example, a title 15 pixels high
        // gets baseline 49.
        c.drawText(titleWord, (totalWidth - textRect.width()) / 2, (textRect.height() + SIZE_MARGIN_TOP) / 2, p);
        return bitmap;
    }
    
    /**
     * Uses R.drawable.logo as the fallback centre image and a 374 by 472 canvas. Unlike the other
     * two QR builders, a failure while decoding or drawing the frame is caught and the canvas is
     * still returned with whatever was drawn so far. Null comes back only when the QR code itself
     * could not be built.
     */
    public static Bitmap createQRCodeImageChallenge(Context context, String content, String localPathImage)
    {
        Bitmap qrBitmap = createCenterQRCode(context, content, localPathImage, R.drawable.logo);
        if (qrBitmap == null) 
        {
            return null;
        }
        
        // calculate the position
        int totalWidth = 374;
        int totalHeight = SIZE_MARGIN_TOP + SIZE_RECT_HEIGHT + SIZE_MARGIN_BOTTOM;
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_WHITE));
        
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
        Bitmap left;
        Bitmap top;
        Bitmap right;
        Bitmap bottom;
        try
        {
        left = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_rect_left);
        top = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_rect_top);
        right = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_rect_right);
        bottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_qrcode_rect_bottom);
        
        int qrcodeWidth = SIZE_QR_CODE;
        // The side strips are 37 wide and 228 - 8 = 220 tall and start 44 below the top, right
        // under the 44-pixel top strip; the top and bottom strips are 228 + 66 = 294 wide,
        // spanning x 40 to 334.
        left = Bitmap.createScaledBitmap(left, 37, qrcodeWidth - 8, false);
        
        // draw the left line
        c.drawBitmap(left, SIZE_MARGIN_LEFT, SIZE_MARGIN_TOP + 44, p);
        
        // draw the top line
        top = Bitmap.createScaledBitmap(top, qrcodeWidth + 66, 44, false);
        c.drawBitmap(top, SIZE_MARGIN_LEFT, SIZE_MARGIN_TOP, p);
        
        // draw the right line
        right = Bitmap.createScaledBitmap(right, 37, qrcodeWidth - 8, false);
        // The right strip's x is 374 - 40 - 37 = 297, so its right edge meets the 40-pixel right
        // margin.
        c.drawBitmap(right, totalWidth - SIZE_MARGIN_RIGHT - 37, SIZE_MARGIN_TOP + 44, p);
        
        // draw the bottom line
        bottom = Bitmap.createScaledBitmap(bottom, qrcodeWidth + 66, 85, false);
        // The 85-pixel bottom strip starts at 84 + 44 + 220 = 348, just below the side strips.
        c.drawBitmap(bottom, SIZE_MARGIN_LEFT, SIZE_MARGIN_TOP + 44 + qrcodeWidth - 8, p);
        
        // draw qrcode
        c.drawBitmap(qrBitmap, SIZE_MARGIN_LEFT + 34, SIZE_MARGIN_TOP + 42, p);
        
        // draw text
        Rect textRect = new Rect();
        p.setColor(Color.BLACK);
        p.setTextSize(20.0F);
        p.setTypeface(Typeface.SANS_SERIF);
        String text = context.getResources().getString(R.string.qrcode_image_title_word_challenge);
        p.getTextBounds(text, 0, text.length(), textRect);
        // Uses the same centring and baseline rule as the circle frame, with the challenge title
        // string.
        c.drawText(text, (totalWidth - textRect.width()) / 2, (textRect.height() + SIZE_MARGIN_TOP) / 2, p);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
        }
        return bitmap;
    }
    
    /**
     * Returns a 228-pixel square or null when encoding fails or memory runs out; the centre image
     * is stamped before scaling, so it shrinks with the code from 80 to about 46 pixels (80 × 228
     * / 400).
     */
    private static Bitmap createCenterQRCode(Context context, String content, String localPathImage, int defaultImage)
    {
        // build the center bitmap
        Bitmap centerBitmap = createCenterBitmap(context, localPathImage, defaultImage);
        
        // build the QR code
        Bitmap qrBitmap = null;
        try {
            qrBitmap = createQRBitmap(context, content, centerBitmap);
            if (qrBitmap != null) 
            {
                qrBitmap = Bitmap.createScaledBitmap(qrBitmap, SIZE_QR_CODE, SIZE_QR_CODE, false);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
        }
        return qrBitmap;
    }
    /**
     * Produces an 80 by 80 centre image ringed in white. The 6-pixel stroke is centred at (40, 40)
     * with radius 40, and a stroke straddles its path, so only the inner 3 pixels of the ring fall
     * inside the bitmap. The result then goes to ImageCropUtil.toRoundCorner with twice the bitmap
     * density as its second argument.
     */
    private static Bitmap createCenterBitmap(Context context, String localPathImage, int defaultImage)
    {
        Bitmap centerImg = null;
        // A local file is used only when the path is non-empty, the file exists and it decodes; in
        // every other case the defaultImage resource is used.
        if (StrUtils.isEmpty(localPathImage) == false) 
        {
            File file = new File(localPathImage);
            if (file.exists()) 
            {
                centerImg = BitmapFactory.decodeFile(localPathImage);
            }
        }
        if (centerImg == null) 
        {
            Bitmap src = BitmapFactory.decodeResource(context.getResources(), defaultImage);
            centerImg = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        final int round = QR_CENTER_DIAMETER / 2;
        Bitmap newBmp = Bitmap.createScaledBitmap(centerImg, QR_CENTER_DIAMETER, QR_CENTER_DIAMETER, false);
        Rect r = new Rect(0, 0, newBmp.getWidth(), newBmp.getHeight());
        RectF rectf = new RectF(r);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(newBmp);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRoundRect(rectf, round, round, paint);
        
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(QR_CENTER_BORDER);
        canvas.drawCircle(round, round, round, paint);
        
        newBmp = ImageCropUtil.toRoundCorner(newBmp, (int)(newBmp.getDensity() * 2));
        return newBmp;
    }
    /**
     * Encodes content as a QR matrix requested at 400 by 400 and converts it to a bitmap; set
     * modules become opaque black and every other pixel stays 0, which is fully transparent, so
     * the white canvas shows through later.
     */
    private static Bitmap createQRBitmap(Context context, String content, Bitmap centerBitmap) throws WriterException
    {
        int QR_WIDTH = 400;
        int QR_HEIGHT = 400;
        Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
        // Level H is QR's highest error-correction level, which lets readers still decode the code
        // while its middle is covered by the centre image.
        qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A zero margin drops the quiet zone so the modules reach the bitmap edges; the frame
        // methods draw their strips around the code instead.
        qrParam.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, qrParam);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                if (matrix.get(x, y))
                {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        
        Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        
        // draw center
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(context.getResources().getColor(R.color.COMMON_FONT_COLOR_BLACK_LIGHT));
        Canvas c = new Canvas(qrBitmap);
        // The fixed offset centres the 80-pixel image only when the matrix is 400 wide: (400 - 80)
        // / 2 = 160.
        c.drawBitmap(centerBitmap, 160, 160, p);
        return qrBitmap;
    }
	
}
