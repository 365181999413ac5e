/*
 * Keeps a local SQLite table of news items, one row per item tagged with a login id, behind one
 * shared instance. Reads run a parameterised query on news type and login id and turn each row
 * into a News through getNews. Writes go the other way through getContentValues, which fills every
 * column except the autoincrement id. Inserts and deletes each run inside a transaction ended in a
 * finally block. Errors are logged and absorbed, so callers get an empty list or false instead of
 * an exception.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.News;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class NewsDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = NewsDatabaseHelper.class
            .getSimpleName();

    public static final String TABLE_NAME_NEWS = "tb_news";
    public static final String COLUMN_NEWS_ID = "news_id";
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_NEWS_TYPE = "news_type";
    public static final String COLUMN_NEWS_SUB_TYPE = "news_sub_type";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_COMMENT_COUNT = "comment_count";
    public static final String COLUMN_IS_SHARED = "is_shared";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_COPY_FROM = "copy_from";
    public static final String COLUMN_PLAYED_TIMES = "play_times";
    public static final String COLUMN_VIDEO_LENGTH = "video_length";
    public static final String COLUMN_THUMB = "thumb";
    public static final String COLUMN_IMAGES = "images";
    public static final String COLUMN_VIDEO_PLAY_URL = "video_play_url";
    public static final String COLUMN_VIDEO_ORIGIN_URL = "video_origin_url";
    /**
     * Schema used by onCreate and again after onUpgrade drops the table. id is the local
     * autoincrement key and is separate from news_id, which has no unique constraint, so the same
     * news item can be stored more than once. Under SQLite's affinity rules the declared type
     * "long" gives create_time numeric affinity, so the long read back with getLong is stored as
     * an integer. varchar(255) gets text affinity, and SQLite does not enforce the length.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_NEWS + "(" + "id integer primary key autoincrement, "
            + COLUMN_LOGIN_ID + " integer, " 
            + COLUMN_NEWS_ID + " integer, " 
            + COLUMN_NEWS_TYPE + " integer, " 
            + COLUMN_NEWS_SUB_TYPE + " integer, " 
            + COLUMN_TITLE + " varchar(255), " 
            + COLUMN_SUMMARY + " text, " 
            + COLUMN_CONTENT + " text, " 
            + COLUMN_COMMENT_COUNT + " integer, " 
            + COLUMN_IS_SHARED + " integer, " 
            + COLUMN_CREATE_TIME + " long, " 
            + COLUMN_COPY_FROM + " varchar(255), "
            + COLUMN_PLAYED_TIMES + " integer, "
            + COLUMN_VIDEO_LENGTH + " varchar(255), "
            + COLUMN_THUMB + " varchar(255), "
            + COLUMN_IMAGES + " text, "
            + COLUMN_VIDEO_PLAY_URL + " varchar(255), "
            + COLUMN_VIDEO_ORIGIN_URL + " varchar(255));";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static NewsDatabaseHelper mInstance;

    private NewsDatabaseHelper(Context context) {
        super(context, TABLE_NAME_NEWS);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. Only the
     * Context from the first call reaches the base constructor; Contexts passed on later calls are
     * ignored.
     */
    public static NewsDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NewsDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A change of database version does not migrate data. The table is dropped and rebuilt
        // empty, so all stored news rows are lost.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_NEWS));
        onCreate(db);
    }

    /**
     * Returns every row that matches both the news type and the login id. Rows come in the order
     * SQLite returns them, since no orderBy is passed. For example, newsType 2 and loginId 15 are
     * bound as the strings "2" and "15" to the two placeholders. If mapping fails partway, the
     * rows already added stay in the list and that partial list is returned after logging.
     */
    public List<News> getNewsListByNewsType(int newsType, int loginId) {
        List<News> newsList = new ArrayList<News>();

        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_NEWS_TYPE + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = {String.valueOf(newsType), String.valueOf(loginId)};
            // A null projection selects every column, so getNews finds each index it looks up.
            cursor = sqLiteDatabase.query(TABLE_NAME_NEWS, null, selection, selectionArgs, null,
                    null, null);
            while (cursor.moveToNext()) {
                News news = getNews(cursor);
                newsList.add(news);
            }
        } catch (Exception ex) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getNewsListByNewsType(int newsType, int loginId)", ex);
        } finally {
            // Closing in finally releases the cursor even when the query or getNews throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return newsList;
    }

    /**
     * Inserts one item in its own transaction. A null item returns false without touching the
     * database. The result is true only when SQLiteDatabase.insert returns a row id other than -1,
     * the value it uses to report a failed insert. The synchronized lock is on the shared
     * instance, so it only orders calls to this class's synchronized methods.
     */
    public synchronized boolean insert(News news) {
        boolean result = false;

        if (news == null) {
            return result;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            ContentValues insertValue = getContentValues(news);

            long resultValue = sqLiteDatabase.insert(TABLE_NAME_NEWS, null, insertValue);
            // Marking the transaction successful here lets endTransaction in finally commit it. If
            // getContentValues or insert throws first, this line is skipped and endTransaction
            // rolls the transaction back.
            sqLiteDatabase.setTransactionSuccessful();

            result = resultValue == -1 ? false : true;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(News News)", e);
        } finally {
            // If getWritableDatabase throws, sqLiteDatabase is still null here and this call is
            // skipped.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }

        return result;
    }

    /**
     * Writes the whole list in one transaction. If any row throws, nothing from the list is
     * committed and false is returned. The return value of each insert call is not checked, so
     * true only means the loop finished without an exception. A null or empty list returns false
     * before the database is opened.
     */
    public boolean insert(List<News> newsList, int myId) {
        boolean result = false;

        if (newsList == null || newsList.isEmpty()) {
            return result;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            for (News news : newsList) {
                ContentValues insertValue = getContentValues(news);
                sqLiteDatabase.insert(TABLE_NAME_NEWS, null, insertValue);
            }
            sqLiteDatabase.setTransactionSuccessful();

            result = true;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(List<News> list)", e);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }

        return result;
    }

    /**
     * Maps the cursor's current row to a News by looking up each column by name. getColumnIndex
     * returns -1 for a column that is not in the result; that field then keeps whatever value a
     * new News starts with. The caller positions the cursor and closes it.
     */
    private News getNews(Cursor cursor) {
        News news = new News();

        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            news.setId(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (columnIndex != -1) {
            news.setLoginId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_NEWS_ID);
        if (columnIndex != -1) {
            news.setNewsId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_NEWS_TYPE);
        if (columnIndex != -1) {
            // The integer news_type and news_sub_type columns are read back with getInt.
            news.setNewsType(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_NEWS_SUB_TYPE);
        if (columnIndex != -1) {
            news.setNewsSubType(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TITLE);
        if (columnIndex != -1) {
            news.setTitle(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_SUMMARY);
        if (columnIndex != -1) {
            news.setSummary(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CONTENT);
        if (columnIndex != -1) {
            news.setContent(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_COMMENT_COUNT);
        if (columnIndex != -1) {
            news.setCommentCount(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IS_SHARED);
        if (columnIndex != -1) {
            // is_shared holds an integer that is passed through toBoolean, the counterpart of
            // fromBoolean used in getContentValues.
            news.setIsShared(toBoolean(cursor.getInt(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (columnIndex != -1) {
            // create_time is read with getLong and passed through toDateTime, matching
            // fromDateTime on the write side.
            news.setCreateTime(toDateTime(cursor.getLong(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_COPY_FROM);
        if (columnIndex != -1) {
            news.setCopyFrom(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_PLAYED_TIMES);
        if (columnIndex != -1) {
            news.setPlayedTimes(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_VIDEO_LENGTH);
        if (columnIndex != -1) {
            news.setVideoLength(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_THUMB);
        if (columnIndex != -1) {
            news.setThumb(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_IMAGES);
        if (columnIndex != -1) {
            news.setImages(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_VIDEO_PLAY_URL);
        if (columnIndex != -1) {
            news.setVideoPlayUrl(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_VIDEO_ORIGIN_URL);
        if (columnIndex != -1) {
            news.setVideoOriginUrl(cursor.getString(columnIndex));
        }
        
        return news;
    }

    /**
     * Builds the values for one row. The id column is left out so SQLite assigns it on insert.
     * Inserting the same News twice therefore yields two rows with different ids.
     */
    private ContentValues getContentValues(News news) {
        ContentValues resultValue = new ContentValues();

        resultValue.put(COLUMN_LOGIN_ID, news.getLoginId());
        resultValue.put(COLUMN_NEWS_ID, news.getNewsId());
        resultValue.put(COLUMN_NEWS_TYPE, news.getNewsType());
        resultValue.put(COLUMN_NEWS_SUB_TYPE, news.getNewsSubType());
        resultValue.put(COLUMN_TITLE, news.getTitle());
        resultValue.put(COLUMN_SUMMARY, news.getSummary());
        resultValue.put(COLUMN_CONTENT, news.getContent());
        resultValue.put(COLUMN_COMMENT_COUNT, news.getCommentCount());
        resultValue.put(COLUMN_IS_SHARED, fromBoolean(news.isShared()));
        resultValue.put(COLUMN_CREATE_TIME, fromDateTime(news.getCreateTime()));
        resultValue.put(COLUMN_COPY_FROM, news.getCopyFrom());
        resultValue.put(COLUMN_PLAYED_TIMES, news.getPlayedTimes());
        resultValue.put(COLUMN_VIDEO_LENGTH, news.getVideoLength());
        resultValue.put(COLUMN_THUMB, news.getThumb());
        resultValue.put(COLUMN_IMAGES, news.getImages());
        resultValue.put(COLUMN_VIDEO_PLAY_URL, news.getVideoPlayUrl());
        resultValue.put(COLUMN_VIDEO_ORIGIN_URL, news.getVideoOriginUrl());
        
        return resultValue;
    }

    /**
     * Removes every row for the given news type and login id inside a transaction.
     * SQLiteDatabase.delete returns the number of rows removed, so affectValue is zero or more.
     * The result is therefore true whenever no exception occurs, including when no row matched.
     */
    public boolean deleteNewsByNewsType(int newsType, int loginId) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String whereClause = COLUMN_NEWS_TYPE + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {String.valueOf(newsType), String.valueOf(loginId)};

            int affectValue = sqLiteDatabase.delete(TABLE_NAME_NEWS, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
            result = affectValue == -1 ? false : true;
        } catch (Exception ex) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteNewsByNewsType(int newsType, int loginId)", ex);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }
        return result;
    }

}
