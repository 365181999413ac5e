/*
 * Keeps a local SQLite table of friend links. Each row ties a user id to a friend id under the
 * login id that stored it, with a status and created and updated times. getFriend turns rows into
 * Friend objects, getContentValues turns Friend objects back into columns, and the times pass
 * through toDateTime and fromDateTime. Every write method is synchronized on the single shared
 * instance and runs in a transaction marked successful only after its statement, so an exception
 * makes endTransaction roll back. Failures are logged and reported as an empty list, null or
 * false.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Friend;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reachable only through getInstatnce, which builds one instance lazily and ignores the Context on
 * later calls.
 */
public class FriendDatabaseHelper extends BaseDatabaseHelper {

    private static final String LOG_TAG = FriendDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_FRIEND = "tb_friend";

    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_FRIEND_ID = "friend_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_UPDATED_TIME = "updated_time";

    /**
     * created_time and updated_time store whatever fromDateTime returns, and getFriend reads them
     * back with getLong.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_FRIEND
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID
            + " integer, " + COLUMN_USER_ID + " integer, " + COLUMN_FRIEND_ID + " integer, "
            + COLUMN_STATUS + " integer, " + COLUMN_CREATED_TIME + " long, " + COLUMN_UPDATED_TIME
            + " long);";

    private static FriendDatabaseHelper mInstance;

    private FriendDatabaseHelper(Context context) {
        super(context, TABLE_NAME_FRIEND);
    }

    public static FriendDatabaseHelper getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new FriendDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Any version change drops the table and rebuilds it empty through onCreate, so every stored
     * friend row is discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_FRIEND));
        onCreate(db);
    }

    /**
     * Returns all rows whose user id and login id both match, in query order. An empty list also
     * results from a logged exception.
     */
    public List<Friend> getFriendListByUserId(int userId, int loginId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Friend> friendList = new ArrayList<Friend>();
        Friend friend = null;
        try {
            db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArg = new String[] {
                    String.valueOf(userId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_FRIEND, null, selection, selectionArg, null, null, null);
            while (cursor.moveToNext()) {
                friend = getFriend(cursor);
                friendList.add(friend);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFriendListByUserId(int userId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendList;
    }

    public Friend getFriendByFriendId(int friendId, int loginId) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        Friend friend = null;
        try {
            db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_USER_ID + "=? " + " and " + COLUMN_FRIEND_ID + "=?"
                    + " and " + COLUMN_LOGIN_ID + "=?";
            // The user_id placeholder is bound to loginId, not to a separate user id, so only
            // links stored with the logged-in user on the user side are found. For example,
            // loginId 7 and friendId 12 bind 7, 12, 7.
            String[] selectionArg = new String[] {
                    String.valueOf(loginId), String.valueOf(friendId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_FRIEND, null, selection, selectionArg, null, null, null);
            if (cursor.moveToFirst()) {
                friend = getFriend(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFriendListByUserId(int userId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friend;
    }

    /**
     * Adds a row without checking whether the user/friend/login triple already exists, so repeated
     * calls store duplicates; insertWithCheck keeps one row per triple.
     */
    public synchronized boolean insert(Friend friend) {

        boolean isInsertSuccessful = false;
        SQLiteDatabase db = null;
        if (friend != null) {
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                ContentValues values = getContentValues(friend);
                long i = db.insert(TABLE_NAME_FRIEND, null, values);
                db.setTransactionSuccessful();
                if (i != -1) {
                    isInsertSuccessful = true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Friend friend)", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return isInsertSuccessful;
    }

    /**
     * Rewrites every data column from the Friend and finds the row by that Friend's own user,
     * friend and login ids. Calling the other synchronized update re-enters the same monitor,
     * which Java allows.
     */
    public synchronized boolean update(Friend friend) {

        if (friend == null) {
            return false;
        }
        ContentValues cValue = getContentValues(friend);
        return update(cValue, friend.getUserId(), friend.getFriendId(),friend.getLoginId());
    }

    /**
     * Applies updateValue, which may hold only some of the columns, to the rows matching all three
     * ids inside a transaction. Zero matching rows still returns true, since update returns a
     * count and only an exception leaves the result false.
     */
    public synchronized boolean update(ContentValues updateValue, int userId, int friendId, int loginId) {

        boolean isUpdateSuccessful = false;

        SQLiteDatabase db = null;
        if (updateValue != null) {
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                String selection = COLUMN_USER_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                        + COLUMN_LOGIN_ID + "=?";
                String[] selectionArg = new String[] {
                        String.valueOf(userId), String.valueOf(friendId), String.valueOf(loginId)
                };
                int i = db.update(TABLE_NAME_FRIEND, updateValue, selection, selectionArg);
                db.setTransactionSuccessful();
                if (i != -1) {
                    isUpdateSuccessful = true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "update(ContentValues updateValue, int match, int loginId)", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return isUpdateSuccessful;
    }

    /**
     * Reads the cursor's current row column by column by name and skips any column whose index is
     * -1. The two time columns are read as longs and converted by toDateTime.
     */
    private Friend getFriend(Cursor cursor) {
        Friend frineds = new Friend();
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            frineds.setId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1) {
            frineds.setLoginId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_USER_ID);
        if (index != -1) {
            frineds.setUserId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_FRIEND_ID);
        if (index != -1) {
            frineds.setFriendId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_STATUS);
        if (index != -1) {
            frineds.setStatus(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_CREATED_TIME);
        if (index != -1) {
            frineds.setCreatedTime(toDateTime(cursor.getLong(index)));
        }
        index = cursor.getColumnIndex(COLUMN_UPDATED_TIME);
        if (index != -1) {
            frineds.setUpdatedTime(toDateTime(cursor.getLong(index)));
        }
        return frineds;
    }

    /**
     * Leaves out id so an insert gets a new autoincrement id and an update leaves the row's id
     * unchanged. The login id column is rewritten along with the rest.
     */
    private ContentValues getContentValues(Friend friend) {
        ContentValues cValues = new ContentValues();
        cValues.put(COLUMN_LOGIN_ID, friend.getLoginId());
        cValues.put(COLUMN_USER_ID, friend.getUserId());
        cValues.put(COLUMN_FRIEND_ID, friend.getFriendId());
        cValues.put(COLUMN_STATUS, friend.getStatus());
        cValues.put(COLUMN_CREATED_TIME, fromDateTime(friend.getCreatedTime()));
        cValues.put(COLUMN_UPDATED_TIME, fromDateTime(friend.getUpdatedTime()));

        return cValues;
    }

    public synchronized boolean deleteFriendByFriendId(int friendId, int loginId) {
        SQLiteDatabase db = null;
        boolean isDelSuccess = false;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String where = COLUMN_FRIEND_ID + "=? and " + COLUMN_USER_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            // As in getFriendByFriendId, loginId is bound to both user_id and login_id, so only
            // rows where the logged-in user is on the user side are deleted. For example, friendId
            // 12 and loginId 7 bind 12, 7, 7.
            String[] args = new String[] {
                    String.valueOf(friendId), String.valueOf(loginId), String.valueOf(loginId)
            };
            int i = db.delete(TABLE_NAME_FRIEND, where, args);
            db.setTransactionSuccessful();
            if (i != -1) {
                isDelSuccess = true;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "deleteFriendByFriendId(int friendId, int loginId)", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return isDelSuccess;
    }

    /**
     * Keeps one row per user/friend/login triple. Inside one transaction it queries for the
     * triple, then updates the matching rows or inserts a new one.
     */
    public synchronized boolean insertWithCheck(Friend friend) {
        
        if (friend == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean isSuccess = false;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String where = COLUMN_USER_ID + "=? and " + COLUMN_FRIEND_ID + "=? and " 
                    + COLUMN_LOGIN_ID + "=?" ;
            String[] whereArgs = new String[] {
                    String.valueOf(friend.getUserId()),
                    String.valueOf(friend.getFriendId()),
                    String.valueOf(friend.getLoginId())};
            // Starts at -1 so the value reads as failure until one of the branches sets it.
            long ID = -1;
            cursor = db.query(TABLE_NAME_FRIEND, null, where, whereArgs, null, null, null);
            ContentValues values = getContentValues(friend);
            if (cursor.moveToFirst()) {
                ID = db.update(TABLE_NAME_FRIEND, values, where, whereArgs);
                // An update counts as a success only if it changed at least one row.
                isSuccess = ID != 0;
            } else {
                // COLUMN_USER_ID is the nullColumnHack, which SQLiteDatabase.insert uses only for
                // an empty ContentValues; getContentValues always fills six columns.
                ID = db.insert(TABLE_NAME_FRIEND, COLUMN_USER_ID, values);
                isSuccess = ID != -1;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(Friend friend)", e);
        } finally {
            // If getWritableDatabase or query throws, cursor or db may be null here and is
            // skipped, so the logged result stands.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return isSuccess;
    }
}
