/*
 * Stores per-login favour state for feeds in one SQLite table, where the feed id and login id
 * together pick out a row. Reads open a readable database and turn each row into a FeedFavour
 * through getFeed. Writes turn a FeedFavour into column values through getContentValues, so both
 * helpers must stay in step with the columns in SQL_CREATE_TABLE. All write methods except
 * updateByFeedId run inside a transaction that is marked successful only after the statement runs,
 * so an exception skips that mark and endTransaction rolls the work back. The query and write
 * methods log exceptions and swallow them, reporting failure as an empty list, null or false.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.FeedFavour;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Built only through getInstance, which keeps one shared instance in a static field; the table
 * name is handed to the base class constructor.
 */
public class FeedFavourDatabaseHelper extends BaseDatabaseHelper {

    private static final String LOG_TAG = FeedFavourDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_FEED_FAVOUR = "tb_feed_favour";
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_FEED_ID = "feed_id";
    public static final String COLUMN_FEED_TAG = "feed_tag";
    public static final String COLUMN_FAVOUR_COUNT = "favour_count";
    public static final String COLUMN_FAVOUR = "favour";

    /**
     * Besides the five data columns, each row gets an autoincrement id that getFeed reads back
     * under the name "id"; favour is stored as an integer, so the flag passes through fromBoolean
     * on write and toBoolean on read.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_FEED_FAVOUR
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID
            + " integer, " + COLUMN_FEED_ID + " integer, " + COLUMN_FEED_TAG + " integer, "
            + COLUMN_FAVOUR_COUNT + " integer," + COLUMN_FAVOUR + " integer);";

    private static FeedFavourDatabaseHelper mInstance;

    private FeedFavourDatabaseHelper(Context context) {
        super(context, TABLE_NAME_FEED_FAVOUR);
    }

    /**
     * Creates the instance lazily on the first call; later calls return that same object and
     * ignore the Context they pass.
     */
    public static FeedFavourDatabaseHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new FeedFavourDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns every row stored for loginId, in the order the query yields them; an empty list can
     * mean either no rows or a logged exception.
     */
    public List<FeedFavour> getFeedFavourList(int loginId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        FeedFavour favour = null;
        List<FeedFavour> result = new ArrayList<FeedFavour>();
        try {
            db = getDatabaseHelper().getReadableDatabase();
            String where = COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_FEED_FAVOUR, null, where, whereArgs, null, null, null);
            // The cursor starts before the first row, so moveToNext visits each row once and the
            // loop ends at once on an empty result.
            while (cursor.moveToNext()) {
                favour = getFeed(cursor);
                result.add(favour);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getFeedFavourList(int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up the row for this feed under this login. If several rows match, only the first one
     * the cursor yields is returned. Null means no match or a logged exception.
     */
    public FeedFavour getFeedFavourByFeedId(int feedId, int loginId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        FeedFavour feedFavour = null;
        try {
            db = getDatabaseHelper().getReadableDatabase();
            String where = COLUMN_FEED_ID + " =? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                String.valueOf(feedId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_FEED_FAVOUR, null, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                feedFavour = getFeed(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFeedFavourByFeedId(int feedId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return feedFavour;
    }

    /**
     * synchronized only serializes calls to this method on the shared instance. It adds a row
     * without checking whether the feed/login pair already exists, so repeated calls store
     * duplicates; insertWithCheck keeps one row per pair instead.
     */
    public synchronized boolean insert(FeedFavour feedFavour) {

        boolean insertResult = false;
        SQLiteDatabase db = null;
        if (feedFavour != null) {
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                ContentValues insertValue = getContentValues(feedFavour);
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // without throwing.
                long i = db.insert(TABLE_NAME_FEED_FAVOUR, null, insertValue);
                db.setTransactionSuccessful();
                if (i != -1) {
                    insertResult = true;
                }

            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(FeedFavour feedFavour)", e);
            } finally {
                // db stays null if getWritableDatabase throws, which skips endTransaction.
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return insertResult;
    }

    /**
     * Fills a FeedFavour from the cursor's current row, so the caller must have moved the cursor
     * onto a row first. Each column is found by name and skipped when getColumnIndex returns -1,
     * which leaves that field at whatever FeedFavour starts with.
     */
    private FeedFavour getFeed(Cursor cursor) {
        FeedFavour feedFavour = new FeedFavour();
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            feedFavour.setId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1) {
            feedFavour.setLoginId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_FEED_ID);
        if (index != -1) {
            feedFavour.setFeedId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_FEED_TAG);
        if (index != -1) {
            feedFavour.setFeedTag(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_FAVOUR_COUNT);
        if (index != -1) {
            feedFavour.setFavourCount(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_FAVOUR);
        if (index != -1) {
            feedFavour.setIsFavoured(toBoolean(cursor.getInt(index)));
        }
        return feedFavour;
    }

    /**
     * Puts only the five data columns and leaves id out, so an insert gets a fresh autoincrement
     * id and an update keeps the row's existing id.
     */
    private ContentValues getContentValues(FeedFavour feedFavour) {
        ContentValues cValues = new ContentValues();
        cValues.put(COLUMN_LOGIN_ID, feedFavour.getLoginId());
        cValues.put(COLUMN_FEED_ID, feedFavour.getFeedId());
        cValues.put(COLUMN_FEED_TAG, feedFavour.getFeedTag());
        cValues.put(COLUMN_FAVOUR_COUNT, feedFavour.getFavourCount());
        cValues.put(COLUMN_FAVOUR, fromBoolean(feedFavour.isFavoured()));
        return cValues;
    }

    /**
     * Removes every favour row for loginId in one transaction. Matching no rows still returns
     * true, because delete returns a count of 0, which is not -1; false comes only from a logged
     * exception.
     */
    public boolean deleteFeedFavour(int loginId) {

        SQLiteDatabase db = null;
        boolean isDeleteSuccess = false;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String where = COLUMN_LOGIN_ID + "=?";
            String[] args = new String[] {
                String.valueOf(loginId)
            };
            int i = db.delete(TABLE_NAME_FEED_FAVOUR, where, args);
            db.setTransactionSuccessful();
            if (i != -1) {
                isDeleteSuccess = true;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteFeedFavour(int loginId)", e);
        } finally {
            // db is assigned before beginTransaction. If getWritableDatabase throws, db is still
            // null here and the call is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }
        return isDeleteSuccess;
    }

    /**
     * Removes the rows for one feed under one login. As in deleteFeedFavour, zero matches still
     * gives true.
     */
    public boolean deleteFeedFavourByFeedId(int feedId, int loginId) {

        SQLiteDatabase db = null;
        boolean isDeleteSuccess = false;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String where = COLUMN_FEED_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] args = new String[] {
                    String.valueOf(feedId), String.valueOf(loginId)
            };
            int i = db.delete(TABLE_NAME_FEED_FAVOUR, where, args);
            db.setTransactionSuccessful();
            if (i != -1) {
                isDeleteSuccess = true;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "deleteFeedFavourByFeedId(int feedId, int loginId)", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return isDeleteSuccess;
    }

    /**
     * Upserts within one transaction. It queries for a row with the same feed id and login id,
     * updates every matching row if one is found, and inserts a new row otherwise. Unlike insert,
     * this method is not synchronized.
     */
    public boolean insertWithCheck(FeedFavour feedFavour) {

        if (feedFavour == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isSuccess = false;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String where = COLUMN_FEED_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(feedFavour.getFeedId()), String.valueOf(feedFavour.getLoginId()),
            };
            // Ends up holding either the update's affected-row count or the insert's new row id.
            // Only -1, which comes from a failed insert, makes the result false.
            long ID = 0;
            cursor = db.query(TABLE_NAME_FEED_FAVOUR, null, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                ContentValues updateValue = getContentValues(feedFavour);
                ID = db.update(TABLE_NAME_FEED_FAVOUR, updateValue, where, whereArgs);
            } else {
                ContentValues insertValue = getContentValues(feedFavour);
                ID = db.insert(TABLE_NAME_FEED_FAVOUR, null, insertValue);
            }
            db.setTransactionSuccessful();
            if (ID != -1) {
                isSuccess = true;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "insertWithCheck(FeedFavour feedFavour)", e);
        } finally {
            // The isClosed check avoids closing a cursor twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Overwrites every data column of the rows whose feed id and login id match the FeedFavour,
     * with no transaction. If no row matches, nothing is written, yet it returns true because
     * update returns 0, not -1.
     */
    public boolean updateByFeedId(FeedFavour feedFavour) {

        boolean isUpdateSuccess = false;
        if (feedFavour != null) {
            ContentValues updateValue = getContentValues(feedFavour);
            try {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                String where = COLUMN_FEED_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] {
                        String.valueOf(feedFavour.getFeedId()),
                        String.valueOf(feedFavour.getLoginId()),
                };
                int i = db.update(TABLE_NAME_FEED_FAVOUR, updateValue, where, whereArgs);
                if (i != -1) {
                    isUpdateSuccess = true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(FeedFavour feedFavour)", e);
            }
        }
        return isUpdateSuccess;
    }
}
