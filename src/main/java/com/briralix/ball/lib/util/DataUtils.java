/*
 * Gathers static helpers that screens and sync code share: image paths and loading, region
 * lookups, choice maps for forms, sync times, time and message texts, notifications, and texts for
 * status codes. Images follow one path. geneSmallImageOriginUrl picks the thumbnail or original
 * URL, getLocalImagePath maps a URL to a file under the small or big folder, and updateImageView
 * shows that file or downloads into it. The save...BitmapToSDCard methods fill the same folders
 * directly. Region and setting lookups go through database helper singletons that get the
 * application context. The error-code map is static state, read lazily once under the class lock
 * and reused by getResponseErrorMsg.
 */
package com.briralix.ball.lib.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.common.database.SettingDatabaseHelper;
import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.common.staticdatabase.CityDatabaseHelper;
import com.briralix.ball.http.HttpResponse;
import com.briralix.ball.lib.help.AsyncImageLoader;
import com.briralix.ball.lib.image.ImageManager;
import com.briralix.ball.lib.image.Interface.IDownloadBack;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.thread.DataLoadingSyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide data helpers: text limits, the shared capture file, local image copies and loading,
 * region names from the city database, choice lists for the forms, sync times, message text and
 * notifications, and the texts for response status codes.
 */
public class DataUtils {

    /**
     * Tag for the SysLog entries written by exportXMLs and getErrorCodeMap.
     */
    private static final String LOG_TAG = DataUtils.class.getSimpleName();

    /* Maximum text lengths of the input fields */
    public static final int TEXT_LENGTH_8 = 8;
    public static final int TEXT_LENGTH_12 = 12;
    public static final int TEXT_LENGTH_35 = 35;
    public static final int TEXT_LENGTH_40 = 40;
    public static final int TEXT_LENGTH_50 = 50;
    public static final int TEXT_LENGTH_70 = 70;
    public static final int TEXT_LENGTH_120 = 120;
    public static final int TEXT_LENGTH_140 = 140;

    /**
     * Both folders are fixed once, when the class loads, from the external storage path at that
     * moment. The trailing slash lets file names be appended directly.
     */
    private static final String SMALL_IMAGE_FOLDER = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/findball/images/userheader/small/";
    private static final String BIG_IMAGE_FOLDER = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/findball/images/userheader/big/";

    /**
     * The small-image folder itself: the local path an image gets when it has no name, shown as
     * the default image.
     */
    public static final String DEFAULT_IMAGE_PATH = SMALL_IMAGE_FOLDER;

    /**
     * The one file that camera, gallery pick and crop write their picture to.
     */
    public static final Uri IMAGE_CAPTURE_URI = Uri.fromFile(new File(Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/findball/temp/temp_capture.jpg"));

    /* Longest side of the small (list) and big (viewer) local copies */
    private static final int SMALL_IMAGE_SIZE = 200;
    private static final int BIG_IMAGE_SIZE = 640;

    /* Qiniu image view parameters that ask for a thumbnail instead of the original */
    private static final String THUMBNAIL_PARAMS = "?imageView2/2/w/" + SMALL_IMAGE_SIZE + "/h/"
            + SMALL_IMAGE_SIZE;

    /** The "all" entry of the district lists; it resolves to no region name. */
    private static final int REGION_ALL = -999;

    /**
     * createNotification registers this channel on every call and passes that notification's title
     * as the channel name.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "findball_message";

    /**
     * Maps a status code, as text, to its message text. It is null both before loading and when
     * the file gave no entry, so mErrorCodeMapLoaded tells these two cases apart.
     */
    private static Map<String, String> mErrorCodeMap;
    private static boolean mErrorCodeMapLoaded = false;

    private DataUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // Images

    /**
     * Images are loaded (and downloaded) only while the SD card is usable, since every copy is
     * kept there.
     */
    public static boolean canLoadImages() {
        return FileUtils.isSDCardAvailableToAccess();
    }

    /**
     * List rows: while the list scrolls only a cached image (or the default) is shown; otherwise
     * the loader shows the local copy or downloads it.
     */
    public static void asycnLoadImage(AsyncImageLoader asyncImageLoader, boolean isScrolling,
            ImageView imageView, String localPath, String imageUrl, int defaultImageId) {
        if (imageView == null) {
            return;
        }
        // A null loader falls back to the shared singleton, so callers without their own loader
        // may pass null.
        if (asyncImageLoader == null) {
            asyncImageLoader = AsyncImageLoader.getInstance();
        }
        // While scrolling, only the loader's cache is asked and nothing is read from disk or
        // downloaded.
        if (isScrolling) {
            // The tag tells a pending load for an earlier row that this view moved on.
            imageView.setTag(localPath);
            Drawable drawable = asyncImageLoader.getImageFromChache(localPath);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else if (defaultImageId > 0) {
                imageView.setImageResource(defaultImageId);
            }
        } else {
            asyncImageLoader.loadingImage(imageView, localPath, imageUrl, defaultImageId);
        }
    }

    /**
     * Same as the five-argument form, without the circle cut.
     */
    public static void updateImageView(ImageView imageView, String localPath, String imageUrl,
            int defaultImageId) {
        updateImageView(imageView, localPath, imageUrl, defaultImageId, false);
    }

    /**
     * Shows the local copy at localPath, or the default image while the thumbnail is downloaded
     * into localPath. The view's tag holds the path it shows, so a view already showing localPath
     * is left alone; clear the tag to force a reload. isCircle cuts the image to a circle.
     */
    public static void updateImageView(final ImageView imageView, final String localPath,
            String imageUrl, int defaultImageId, final boolean isCircle) {
        if (imageView == null) {
            return;
        }
        // A view whose tag already equals localPath is skipped before any file is read. A null
        // localPath never matches, so it always goes on.
        if (localPath != null && localPath.equals(imageView.getTag())) {
            return;
        }
        Bitmap bitmap = null;
        // decodeFile reads the file at full size. It gives null when the file is not a decodable
        // image, which then falls through to the default and download path.
        if (isImageExist(localPath)) {
            bitmap = BitmapFactory.decodeFile(localPath);
        }
        if (bitmap != null) {
            showBitmap(imageView, bitmap, localPath, isCircle);
            return;
        }
        // The tag is cleared before the default image is shown. A later call for the same path is
        // then not skipped while this download is still pending.
        imageView.setTag(null);
        if (defaultImageId > 0) {
            imageView.setImageResource(defaultImageId);
        }
        // With no URL, no local target or no usable SD card, the default image stays and nothing
        // is fetched.
        if (StrUtils.isEmpty(imageUrl) || StrUtils.isEmpty(localPath) || !canLoadImages()) {
            return;
        }
        // The callback shows the bitmap only when the download succeeded. A failure leaves the
        // default image and the cleared tag, so the next call tries again.
        ImageManager.getInstance().downloadImage(localPath, imageUrl, true, new IDownloadBack() {

            @Override
            public void onComplete(boolean succeed, String msg, Bitmap bitmap) {
                if (succeed && bitmap != null) {
                    showBitmap(imageView, bitmap, localPath, isCircle);
                }
            }
        });
    }

    private static void showBitmap(ImageView imageView, Bitmap bitmap, String localPath,
            boolean isCircle) {
        if (isCircle) {
            // The bitmap is center-cropped to a square before rounding, so the circle is not
            // stretched. Example: a 300x200 bitmap gives side 200, offsets x = (300-200)/2 = 50
            // and y = 0. A radius of 100 then makes the 200x200 square a full circle.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            bitmap = ImageCropUtil.toRoundCorner(square, side / 2);
        }
        imageView.setImageBitmap(bitmap);
        imageView.setTag(localPath);
    }

    /**
     * The URL of the thumbnail (isThumb) or of the original image. Only plain URLs get the
     * thumbnail parameters; URLs that already carry a query are returned as they are.
     */
    public static String geneSmallImageOriginUrl(String imageUrl, boolean isThumb) {
        if (StrUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        String originUrl = imageUrl;
        // Any thumbnail suffix is cut off first, so both forms work as input. For a plain URL u,
        // isThumb true gives u + "?imageView2/2/w/200/h/200", and passing that back with isThumb
        // false gives u again.
        int index = originUrl.indexOf(THUMBNAIL_PARAMS);
        if (index != -1) {
            originUrl = originUrl.substring(0, index);
        }
        // The '?' test runs after the cut. A URL whose only query was the thumbnail suffix gets
        // the suffix back, while any other query blocks it.
        if (isThumb && originUrl.indexOf('?') == -1) {
            return originUrl + THUMBNAIL_PARAMS;
        }
        return originUrl;
    }

    /**
     * Local copy of an image URL: the small folder for thumbnails, the big one for originals,
     * named by the MD5 of the URL as everywhere else.
     */
    public static String getLocalImagePath(String imageUrl, boolean isThumb) {
        // An empty URL maps to the folder itself. isImageExist rejects it because it is not a
        // file, so callers fall back to their default image.
        if (StrUtils.isEmpty(imageUrl)) {
            return DEFAULT_IMAGE_PATH;
        }
        // The same URL with isThumb true and false gives the same file name in two folders, so a
        // thumbnail and its original never overwrite each other.
        return (isThumb ? SMALL_IMAGE_FOLDER : BIG_IMAGE_FOLDER) + MD5Utils.genMD5String(imageUrl);
    }

    /**
     * True when path names a non-empty file.
     */
    public static boolean isImageExist(String path) {
        if (StrUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A zero-length file counts as missing, so it is replaced rather than shown.
        return file.isFile() && file.length() > 0;
    }

    /**
     * Saves a JPEG copy of srcPath scaled to width x height at destPath.
     */
    public static void saveBitmapToSDCard(String srcPath, String destPath, int width, int height) {
        if (!isImageExist(srcPath) || StrUtils.isEmpty(destPath)) {
            return;
        }
        Bitmap bitmap = ImageUtils.getScaledBitMap(srcPath, width, height);
        if (bitmap == null) {
            return;
        }
        // createScaledBitmap stretches the decoded bitmap to exactly width x height. A source with
        // another aspect ratio is distorted rather than cropped.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        makeParentFolder(destPath);
        ImageUtils.saveBitmap2JPG(scaled, destPath);
    }

    /**
     * Keeps a user's image (header, ID card) under imageName in the local image folders.
     */
    public static void saveUserBitmapToSDCard(String srcPath, String imageName) {
        saveImageCopies(srcPath, imageName);
    }

    /**
     * Keeps a team's image (header, cover) under imageName in the local image folders.
     */
    public static void saveTeamBitmapToSDCard(String srcPath, String imageName) {
        saveImageCopies(srcPath, imageName);
    }

    /**
     * Keeps a team space image under imageName in the local image folders.
     */
    public static void saveSpaceBitmapToSDCard(String srcPath, String imageName) {
        // All three public savers do the same thing; only the caller's kind of image differs.
        saveImageCopies(srcPath, imageName);
    }

    /**
     * Writes a small copy (lists) and a big copy (viewer) named imageName; the image loaders find
     * them by that name, so no download is needed afterwards.
     */
    private static void saveImageCopies(String srcPath, String imageName) {
        if (!isImageExist(srcPath) || StrUtils.isEmpty(imageName)) {
            return;
        }
        // imageName is appended as it is. A name containing '/' lands in a sub-folder, which
        // makeParentFolder then creates.
        String smallPath = SMALL_IMAGE_FOLDER + imageName;
        String bigPath = BIG_IMAGE_FOLDER + imageName;
        makeParentFolder(smallPath);
        makeParentFolder(bigPath);
        // Both copies are compressed from the source itself rather than the small one from the big
        // one, each bounded by its own size.
        ImageUtils.compressJPGImage(srcPath, bigPath, BIG_IMAGE_SIZE, BIG_IMAGE_SIZE);
        ImageUtils.compressJPGImage(srcPath, smallPath, SMALL_IMAGE_SIZE, SMALL_IMAGE_SIZE);
    }

    private static void makeParentFolder(String path) {
        // mkdirs creates every missing level at once. If it cannot, the later write to path
        // reports the failure.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Regions (city database)

    /**
     * Name of the province, city or district with this id, or null for an unknown id (such as
     * the -999 "all" entry).
     */
    public static String getLivingRegion(String regionId) {
        // The -999 fallback given to toInt makes an id that toInt cannot read behave like the
        // "all" entry: the result is null and no query runs.
        int id = StrUtils.toInt(regionId, REGION_ALL);
        if (id == REGION_ALL) {
            return null;
        }
        CityInfo cityInfo = CityDatabaseHelper.getInstatnce(FindBallApp.getContext())
                .getCityInfoByCityId(id);
        return cityInfo == null ? null : cityInfo.getName();
    }

    /**
     * The districts of a city keyed by id, in id order, after a first "all" entry (key -999)
     * that stands for the whole city.
     */
    public static Map<Integer, String> getLivingRegionList(String cityId) {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        // The "all" entry goes in first, and LinkedHashMap keeps insertion order, so it heads the
        // list. For a city id of -999, or one that cannot be read, it is the only entry.
        map.put(REGION_ALL, getString(R.string.common_text_all));
        int id = StrUtils.toInt(cityId, REGION_ALL);
        if (id != REGION_ALL) {
            List<CityInfo> districts = CityDatabaseHelper.getInstatnce(FindBallApp.getContext())
                    .getCityInfoByParentId(id);
            for (CityInfo district : districts) {
                map.put(district.getCityId(), district.getName());
            }
        }
        return map;
    }

    /**
     * Id of the region whose name contains the given name (as geocoding returns it), or -1.
     */
    public static int getLocationIdByName(String name) {
        if (StrUtils.isEmpty(name)) {
            return -1;
        }
        // The name is trimmed before the lookup, and the helper's first match is taken.
        CityInfo cityInfo = CityDatabaseHelper.getInstatnce(FindBallApp.getContext())
                .getCityInfoByCityName(name.trim());
        return cityInfo == null ? -1 : cityInfo.getCityId();
    }

    // ---------------------------------------------------------------------------------------
    // Choice lists of the forms; each call returns a new map the caller may change.

    /**
     * 0 = male, 1 = female.
     */
    public static Map<Integer, String> getGender() {
        // Keys are the codes the forms use, and values are the localized labels. LinkedHashMap
        // keeps the display order in which they are put.
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, getString(R.string.search_condition_page_gender_male));
        map.put(1, getString(R.string.search_condition_page_gender_female));
        return map;
    }

    public static Map<Integer, String> getTeamPosition() {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, getString(R.string.common_text_position_goalkeeper));
        map.put(1, getString(R.string.common_text_position_defender));
        map.put(2, getString(R.string.common_text_position_midfielder));
        map.put(3, getString(R.string.common_text_position_forward));
        return map;
    }

    public static Map<Integer, String> getUserStyle() {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, getString(R.string.common_text_style_speed));
        map.put(1, getString(R.string.common_text_style_technique));
        map.put(2, getString(R.string.common_text_style_strength));
        map.put(3, getString(R.string.common_text_style_teamwork));
        return map;
    }

    /**
     * Players per side; the negative key is "no limit".
     */
    public static Map<Integer, String> getMatchRuleType() {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        // -1 is put first, so "no limit" heads the list.
        map.put(-1, getString(R.string.common_text_no_limit));
        int[] peopleTypes = { 5, 7, 8, 11 };
        for (int peopleType : peopleTypes) {
            // Each count is both the key and the format argument. Key 7, for example, maps to
            // common_text_match_people_type filled with 7.
            map.put(peopleType, FindBallApp.getContext().getString(
                    R.string.common_text_match_people_type, peopleType));
        }
        return map;
    }

    /**
     * Sort orders of the search results; 0 is the default.
     */
    public static Map<Integer, String> getSortType() {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, getString(R.string.common_text_sort_by_distance));
        map.put(1, getString(R.string.common_text_sort_by_activity));
        return map;
    }

    /**
     * The is_member search filter: 0 = not in a team, 1 = in a team, 2 = either.
     */
    public static Map<Integer, String> getUserTeamStatus() {
        Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        map.put(0, getString(R.string.common_text_team_status_no_team));
        map.put(1, getString(R.string.common_text_team_status_in_team));
        map.put(2, getString(R.string.common_text_all));
        return map;
    }

    public static boolean isLeader(int role) {
        // server roles: 1 and 2 lead the team, 0 is a member
        return role == 1 || role == 2;
    }

    // ---------------------------------------------------------------------------------------
    // Sync times, kept in the settings table per login user as a one-entry map {groupId: time}

    public static long getLastSyncTime(Context context, int loginId, int groupId, String key) {
        // getValue returns the map stored under key for this login. A missing row or a map without
        // this groupId reads as 0, and so does a stored value toLong cannot read.
        Map<Integer, String> map = SettingDatabaseHelper.getInstatnce(context).getValue(loginId,
                key);
        if (map == null || !map.containsKey(groupId)) {
            return 0L;
        }
        return StrUtils.toLong(map.get(groupId), 0L);
    }

    public static void setLastSyncTime(Context context, int loginId, int groupId, String key,
            long lastSyncTime) {
        // Only this groupId's time goes into the one-entry map that insertWithCheck stores under
        // key for loginId.
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(groupId, String.valueOf(lastSyncTime));
        SettingDatabaseHelper.getInstatnce(context).insertWithCheck(key, map, loginId);
    }

    // ---------------------------------------------------------------------------------------
    // Time texts

    /**
     * "HH:mm" today, "yesterday HH:mm", "MM-dd HH:mm" within the year, else "yyyy-MM-dd HH:mm".
     */
    public static String getTime(long time) {
        String clock = format("HH:mm", time);
        // The checks run from nearest to farthest because today and yesterday also lie in the
        // current year. A time from 3 days ago in this year gives "MM-dd HH:mm". Just after new
        // year, a time on the last day of the old year still shows as yesterday.
        if (DateTimeUtils.isToday(time)) {
            return clock;
        }
        if (DateTimeUtils.isYesterday(time)) {
            return FindBallApp.getContext().getString(R.string.common_yesterday_time_string, clock);
        }
        // Years are compared as formatted text in the default time zone, the same zone the output
        // uses.
        if (format("yyyy", time).equals(format("yyyy", System.currentTimeMillis()))) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Chat rows: "HH:mm" today, "yesterday HH:mm", else the full date; "" for no time (0).
     */
    public static String getDispalyTimeOfChatPage(long time) {
        // 0 and negative values mean no time. Unlike getTime, there is no short same-year form.
        if (time <= 0L) {
            return "";
        }
        String clock = format("HH:mm", time);
        if (DateTimeUtils.isToday(time)) {
            return clock;
        }
        if (DateTimeUtils.isYesterday(time)) {
            return FindBallApp.getContext().getString(R.string.common_yesterday_time_string, clock);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    private static String format(String pattern, long time) {
        // A new formatter is built per call, so no SimpleDateFormat, which is not thread-safe, is
        // ever shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    // ---------------------------------------------------------------------------------------
    // Messages and notifications

    /**
     * Message content as the server sends it has HTML entities for quotes and brackets; this
     * turns it back into the JSON text it stands for. null gives "".
     */
    public static String escapeMessageContent(String content) {
        if (content == null) {
            return "";
        }
        // &amp; is replaced last, so a doubly encoded "&amp;quot;" becomes "&quot;" and not a
        // quote character.
        return content.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    /**
     * Content fit to be stored and shown as a message: entities decoded and line breaks turned
     * into spaces, so JSON content still parses.
     */
    public static String toMessageContent(String content) {
        // null content reaches this as "" through escapeMessageContent.
        return StrUtils.replaceEnterWithSpace(escapeMessageContent(content));
    }

    /**
     * The reason put into a match message; an empty reason reads "no reason".
     */
    public static String toMessageReason(String reason) {
        if (StrUtils.isEmpty(reason)) {
            return getString(R.string.common_no_reason);
        }
        // The reason is trimmed before line breaks become spaces, so leading or trailing breaks do
        // not turn into spaces.
        return StrUtils.replaceEnterWithSpace(reason.trim());
    }

    /**
     * Posts a notification that opens intent; nothing is posted when the user turned message
     * notifications off (needNotify false). The same notificationId replaces the earlier one.
     */
    public static void createNotification(Context context, int iconId, String tickerText,
            String title, String content, Intent intent, int notificationId, boolean needNotify) {
        if (!needNotify) {
            return;
        }
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From API 26 a notification needs a channel; re-creating an existing channel id does not
        // fail. Sound and vibration then come from the channel's importance, while older versions
        // get them through setDefaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // FLAG_UPDATE_CURRENT makes a pending intent with the same request code take the extras of
        // the new intent. FLAG_IMMUTABLE exists from API 23 and is required when targeting API 31
        // or later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // notificationId is also the request code, so each id keeps its own pending intent, and
        // tapping an older notification opens its own intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                flags);
        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(iconId).setTicker(tickerText).setContentTitle(title)
                .setContentText(content).setContentIntent(pendingIntent).setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(notificationId, builder.build());
    }

    public static void cancelAllNotification(Context context) {
        // Removes every notification the app has posted, whatever id createNotification gave it.
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Other

    /**
     * Runs the listener's background step, then its UI step.
     */
    public static void startLoadingData(DataLoadingSyncTask.OnDataLoadingListner listener) {
        new DataLoadingSyncTask(listener).execute();
    }

    /**
     * Appends a time-stamped report line to findball/export.log on the SD card, so failures
     * such as a database upgrade can be read after the fact.
     */
    public static void exportXMLs(String text) {
        // The text is always logged, even when the SD card is not usable and the file write is
        // skipped.
        SysLog.info(SysLog.SL_MODULE_OTHERS, LOG_TAG, text);
        if (!FileUtils.isSDCardAvailableToAccess()) {
            return;
        }
        String path = FileUtils.APP_DIR_PATH + "export.log";
        makeParentFolder(path);
        FileWriter writer = null;
        try {
            // The true argument makes FileWriter append, so earlier reports are kept and the file
            // grows across calls. It writes in the platform's default charset.
            writer = new FileWriter(path, true);
            writer.write(DateTimeUtils.formatToYYYYMMDDHH24MISS(System.currentTimeMillis()) + " "
                    + text + "\n");
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "exportXMLs(String text)", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "exportXMLs(String text)", e);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Status texts

    /**
     * The local error texts of res/raw/error_code, keyed by status code as text, read once.
     * Each line is "code=text"; blank lines and lines starting with '#' are skipped. null when
     * the file is missing or holds no entry, so the server's own error_msg is used.
     */
    public static synchronized Map<String, String> getErrorCodeMap() {
        if (mErrorCodeMapLoaded) {
            return mErrorCodeMap;
        }
        // The flag is set before reading. A failed or empty read is therefore not retried, and
        // later calls get null at once.
        mErrorCodeMapLoaded = true;
        Map<String, String> map = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = FindBallApp.getContext().getResources().openRawResource(R.raw.error_code);
            // Reading as UTF-8 keeps non-ASCII texts intact whatever the device's default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int index = line.indexOf('=');
                // index <= 0 skips lines with no '=' and lines that start with '=', which have an
                // empty code. Only the first '=' splits the line, so a text may itself contain
                // '='. Example: " 401 = Please sign in " gives key "401" and text "Please sign
                // in".
                if (line.length() == 0 || line.startsWith("#") || index <= 0) {
                    continue;
                }
                // A code that appears twice keeps the text of its last line.
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        } catch (Resources.NotFoundException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getErrorCodeMap()", e);
        } catch (IOException e) {
            SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getErrorCodeMap()", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SysLog.warn(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getErrorCodeMap()", e);
                }
            }
        }
        // Storing null for an empty map lets callers test for null alone.
        mErrorCodeMap = map.isEmpty() ? null : map;
        return mErrorCodeMap;
    }

    /**
     * Text to show for a failed response: the error_code entry of the status if there is one,
     * else a text for the client-side and sign-in statuses, else "server exception".
     */
    public static String getResponseErrorMsg(int status) {
        Map<String, String> map = getErrorCodeMap();
        // A text from the file wins over every built-in case below, so even a status such as
        // STATUS_NET_OFF can be reworded in error_code.
        if (map != null && map.get(String.valueOf(status)) != null) {
            return map.get(String.valueOf(status));
        }
        int resId;
        // Several statuses share one text. Both token statuses say the token is invalid, an
        // invalid user and no login both ask to sign in again, and any status not listed gets the
        // generic text.
        switch (status) {
        case HttpResponse.STATUS_NET_OFF:
            resId = R.string.common_text_net_problem;
            break;
        case HttpResponse.STATUS_SERVER_ERROR:
            resId = R.string.common_text_can_not_connect_to_sever;
            break;
        case HttpResponse.STATUS_JSON_PARSER_EXCEPTION:
            resId = R.string.common_text_data_decode_failed;
            break;
        case HttpResponse.STATUS_UNKNOW_REQUEST_METHOD:
            resId = R.string.common_text_param_pass_error;
            break;
        case HttpResponse.STATUS_COMMON_LOGIN_OTHER_DEVICE:
            resId = R.string.common_text_login_other_device;
            break;
        case HttpResponse.STATUS_COMMON_TOKEN_OUT_OF_DATE:
        case HttpResponse.STATUS_COMMON_LOGIN_INVALID_TOKEN:
            resId = R.string.common_text_invalid_token;
            break;
        case HttpResponse.STATUS_COMMON_INVALID_USER:
        case HttpResponse.STATUS_COMMON_NOT_LOGIN:
            resId = R.string.common_text_please_login_again;
            break;
        default:
            resId = R.string.common_text_server_exception;
            break;
        }
        return getString(resId);
    }

    private static String getString(int resId) {
        // Uses the application context, so these helpers need no Context argument.
        return FindBallApp.getContext().getString(resId);
    }
}
