/*
 * Keeps a local SQLite table of partner rows linking a login id, a group id and a friend id with a
 * status and two timestamps, behind one shared instance. Most operations find rows by that triple
 * of group, friend and login id, though the schema puts no unique constraint on it. getPartner
 * turns cursor rows into Partner objects, and getContentValues turns them back into column values.
 * The status updates, full updates and deletes run in a transaction ended in a finally block; the
 * two insert methods do not. Failures surface as null, an empty list, zero or false instead of
 * exceptions.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Partner;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class PartnerDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = PartnerDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_PARTNER = "tb_partner";
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_FRIEND_ID = "friend_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_UPDATED_TIME = "updated_time";
    /**
     * Schema used by onCreate and after onUpgrade. Under SQLite's affinity rules the declared type
     * "long" gives the two time columns numeric affinity, so the values read with getLong are
     * stored as integers. id is the local autoincrement key and takes no part in any lookup here.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_PARTNER + "(" + "id integer primary key autoincrement, "
            + COLUMN_LOGIN_ID + " integer, " 
            + COLUMN_GROUP_ID + " integer, " 
            + COLUMN_FRIEND_ID + " integer, " 
            + COLUMN_STATUS + " integer, " 
            + COLUMN_CREATED_TIME + " long, " 
            + COLUMN_UPDATED_TIME + " long);";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static PartnerDatabaseHelper mInstance;

    private PartnerDatabaseHelper(Context context) {
        super(context, TABLE_NAME_PARTNER);
    }

    /**
     * Returns the same object on every call after the first. Only the first caller's Context
     * reaches the base constructor.
     */
    public static PartnerDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PartnerDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so all stored partner rows
        // are discarded.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_PARTNER));
        onCreate(db);
    }

    /**
     * userId is bound to group_id and myId to login_id. Every row for that pair is returned,
     * whatever its friend id or status. An exception is logged, and the rows mapped so far are
     * returned.
     */
    public List<Partner> getFriendListByUserId(int userId, int myId) {
        List<Partner> friendList = new ArrayList<Partner>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = {String.valueOf(userId), String.valueOf(myId)};
            cursor = sqLiteDatabase.query(TABLE_NAME_PARTNER, null, selection, selectionArgs, null,
                    null, null);

            while (cursor.moveToNext()) {
                Partner friend = getPartner(cursor);
                friendList.add(friend);
            }
        } catch (Exception ex) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getFriendListByUserId(int group, int loginId)", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendList;
    }

    /**
     * Returns the row matching all three ids, or null when none matches. On an exception it also
     * returns null, without logging; the finally block still closes the cursor before that return
     * completes.
     */
    public Partner getFriendShipByGroupIdAndFriendId(int groupId, int friendId, int loginId) {
        Partner friend = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = {String.valueOf(groupId), String.valueOf(friendId),
                    String.valueOf(loginId)};
            cursor = sqLiteDatabase.query(TABLE_NAME_PARTNER, null, selection, selectionArgs, null,
                    null, null);

            // Only the first matching row is mapped; any further rows with the same triple are
            // ignored.
            if (cursor.moveToFirst()) {
                friend = getPartner(cursor);
            }
        } catch (Exception ex) {
            return friend;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friend;
    }

    /**
     * Adds a row without a transaction and without checking for an existing row with the same
     * three ids, so repeated calls create duplicates. A null partner returns false. Otherwise the
     * result is true only when insert returns a row id other than -1.
     */
    public synchronized boolean insert(Partner friend) {
        boolean result = false;

        if (friend == null) {
            return result;
        }

        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            ContentValues insertValue = getContentValues(friend);

            long affectValue = sqLiteDatabase.insert(TABLE_NAME_PARTNER, null, insertValue);
            result = affectValue == -1 ? false : true;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Partner partner)", e);
            return result;
        }

        return result;
    }

    /**
     * Replaces rows that share the partner's group, friend and login ids. It queries for a match,
     * deletes the matches if any exist, and then inserts the new values. For example, an existing
     * row (group 2, friend 9, login 5) with status 0, replaced by a partner with the same ids and
     * status 1, ends as a single row with status 1 and a new local id. Exceptions are logged, and
     * false is returned.
     */
    public boolean insertWithCheck(Partner partner) {
        boolean result = false;
        if (partner == null) {
            return result;
        }

        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = {String.valueOf(partner.getGroupId()),
                    String.valueOf(partner.getFriendId()), String.valueOf(partner.getLoginId())};
            Cursor cursor = sqLiteDatabase.query(TABLE_NAME_PARTNER, null, selection, selectionArgs, null,
                    null, null);
            if (cursor.moveToNext()) {
                // The delete reuses the query's selection and arguments, so it removes every
                // matching row, not just the first one the cursor found.
                sqLiteDatabase.delete(TABLE_NAME_PARTNER, selection, selectionArgs);
            }
            if (cursor != null || !cursor.isClosed()) {
                cursor.close();
            }
            ContentValues insertValue = getContentValues(partner);

            long affectValue = sqLiteDatabase.insert(TABLE_NAME_PARTNER, null, insertValue);
            result = affectValue == -1 ? false : true;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(Partner partner)", e);
        }

        return result;
    }

    /**
     * Overwrites all stored columns of the rows that match the partner's own group, friend and
     * login ids. This includes status and both timestamps. A null partner returns false. The id
     * column is left untouched because getContentValues omits it.
     */
    public synchronized boolean update(Partner friend) {
        boolean result = false;

        if (friend == null) {
            return result;
        }

        ContentValues updateValue = getContentValues(friend);
        result = update(updateValue, friend.getGroupId(), friend.getFriendId(), friend.getLoginId());

        return result;
    }

    /**
     * Applies the given values to every row that matches the three ids, inside a transaction; null
     * values return false. SQLiteDatabase.update returns the number of affected rows, so an update
     * that matches nothing still yields true. Only an exception yields false.
     */
    public synchronized boolean update(ContentValues updateValue, int groupId, int friendId, int loginId) {
        boolean result = false;

        if (updateValue == null) {
            return result;
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {String.valueOf(groupId), String.valueOf(friendId), String.valueOf(loginId)};
            int affectValue = sqLiteDatabase.update(TABLE_NAME_PARTNER, updateValue, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();

            result = affectValue == -1 ? false : true;

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, int groupId, int friendId, int loginId)", e);
        } finally {
            // If getWritableDatabase throws, sqLiteDatabase is null here and endTransaction is
            // skipped.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }

        return result;
    }

    /**
     * Maps the cursor's current row to a Partner by looking up each column by name. A column
     * missing from the result (index -1) leaves that field at its default. The caller moves and
     * closes the cursor.
     */
    private Partner getPartner(Cursor cursor) {
        Partner friend = new Partner();

        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            friend.setId(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (columnIndex != -1) {
            friend.setLoginId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_GROUP_ID);
        if (columnIndex != -1) {
            friend.setGroupId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_FRIEND_ID);
        if (columnIndex != -1) {
            friend.setFriendId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_STATUS);
        if (columnIndex != -1) {
            friend.setStatus(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATED_TIME);
        if (columnIndex != -1) {
            // Both time columns are read with getLong and converted through toDateTime, matching
            // fromDateTime in getContentValues.
            friend.setCreatedTime(toDateTime(cursor.getLong(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_UPDATED_TIME);
        if (columnIndex != -1) {
            friend.setUpdatedTime(toDateTime(cursor.getLong(columnIndex)));
        }

        return friend;
    }

    /**
     * Builds the column values used by the single insert, insertWithCheck and update(Partner). The
     * id column is left out, so an insert gets a fresh key and an update keeps the existing one.
     */
    private ContentValues getContentValues(Partner friend) {
        ContentValues resultValue = new ContentValues();

        resultValue.put(COLUMN_LOGIN_ID, friend.getLoginId());
        resultValue.put(COLUMN_GROUP_ID, friend.getGroupId());
        resultValue.put(COLUMN_FRIEND_ID, friend.getFriendId());
        resultValue.put(COLUMN_STATUS, friend.getStatus());
        resultValue.put(COLUMN_CREATED_TIME, fromDateTime(friend.getCreatedTime()));
        resultValue.put(COLUMN_UPDATED_TIME, fromDateTime(friend.getUpdatedTime()));

        return resultValue;
    }

    /**
     * Same query and result as getFriendShipByGroupIdAndFriendId, with friendGroupId bound to
     * friend_id. It returns null when nothing matches or when an exception occurs; the exception
     * is not logged.
     */
    public Partner getPartnerByGroupIdFriendId(int groupId, int friendGroupId, int loginId) {

        Partner partner = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = {String.valueOf(groupId), String.valueOf(friendGroupId),
                    String.valueOf(loginId)};
            cursor = sqLiteDatabase.query(TABLE_NAME_PARTNER, null, selection, selectionArgs, null,
                    null, null);

            if (cursor.moveToFirst()) {
                partner = getPartner(cursor);
            }
        } catch (Exception ex) {
            return partner;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return partner;
    }

    /**
     * Changes only the status column of rows matching the three ids, leaving both timestamps as
     * they were. The transaction commits through endTransaction once setTransactionSuccessful has
     * run. The result is true whenever no exception occurs, even if no row matched.
     */
    public boolean updatePartnerStatusByPartnerId(int partnerStatus, int groupId, int friendId, int loginId) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {String.valueOf(groupId), String.valueOf(friendId),
                    String.valueOf(loginId)};

            ContentValues updateValue = new ContentValues();
            updateValue.put(COLUMN_STATUS, partnerStatus);

            int affectValue = sqLiteDatabase.update(TABLE_NAME_PARTNER, updateValue, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();

            result = affectValue == -1 ? false : true;

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "updatePartnerStatusByPartnerId(int partnerStatus, int groupId, int friendId, int loginId)", e);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }

        return result;
    }

    /**
     * Deletes every row matching the three ids, with friendGroupId bound to friend_id. Because
     * delete returns a count of zero or more, the result is true unless an exception is thrown.
     */
    public boolean deletePartnerByPartnerId(int groupId, int friendGroupId, int loginId) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {String.valueOf(groupId), String.valueOf(friendGroupId),
                    String.valueOf(loginId)};

            int affectValue = sqLiteDatabase.delete(TABLE_NAME_PARTNER, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
            result = affectValue == -1 ? false : true;
        } catch (Exception ex) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deletePartnerByPartnerId(int groupId, int friendGroupId, int loginId)", ex);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }
        return result;
    }

    /**
     * Removes every partner row for the login id, whatever its group, friend or status, in one
     * transaction. The result is true unless an exception is thrown.
     */
    public boolean deletePartner(int loginId) {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String whereClause = COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {String.valueOf(loginId)};

            int affectValue = sqLiteDatabase.delete(TABLE_NAME_PARTNER, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();
            result = affectValue == -1 ? false : true;
        } catch (Exception ex) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deletePartner(int loginId)", ex);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }
        return result;
    }

    /**
     * Runs the same status-only update as updatePartnerStatusByPartnerId, with partnerId bound to
     * friend_id. It has the same true-unless-exception result.
     */
    public boolean updatePartnerStatus(int partnerStatus, int groupId, int partnerId, int loginId) {
        boolean result = false;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabaseHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_FRIEND_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {String.valueOf(groupId), String.valueOf(partnerId),
                    String.valueOf(loginId)};

            ContentValues updateValue = new ContentValues();
            updateValue.put(COLUMN_STATUS, partnerStatus);

            int affectValue = sqLiteDatabase.update(TABLE_NAME_PARTNER, updateValue, whereClause, whereArgs);
            sqLiteDatabase.setTransactionSuccessful();

            result = affectValue == -1 ? false : true;

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "updatePartnerStatus(int partnerStatus, int groupId,int partnerId, int loginId)", e);
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
        }

        return result;
    }

    /**
     * Counts rows for the group and login id whose status equals 1; other status values are left
     * out. The int arguments are concatenated into the SQL, so groupId 3 and loginId 7 give a
     * statement ending "where group_id = 3 and login_id = 7 and status = 1". count(0) always
     * returns one row, and its alias "count" is the name getColumnIndex looks up. An exception is
     * logged and 0 is returned.
     */
    public int getPartnerCount(int groupId, int loginId) {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getDatabaseHelper().getReadableDatabase();
            String sql = "select count(0) as count" + " from " + TABLE_NAME_PARTNER + " where "
                    + COLUMN_GROUP_ID + " = " + groupId + " and " + COLUMN_LOGIN_ID + " = " + loginId
                    + " and " + COLUMN_STATUS + " = 1";

            cursor = sqLiteDatabase.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("count");
                if (columnIndex != -1) {
                    count = cursor.getInt(columnIndex);
                }
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getPartnerCount(int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

}
