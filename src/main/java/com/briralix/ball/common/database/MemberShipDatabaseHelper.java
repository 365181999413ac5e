/*
 * Keeps a local SQLite table of group memberships, one row per user, group and login account, and
 * maps its rows to and from MemberShip objects. Reads, updates and deletes all match on the login
 * id, so rows stored under different logged-in accounts never mix. Database handles come from
 * getDatabaseHelper() of the base class, and every writing method is synchronized on the single
 * shared instance. Failures are caught and logged through SysLog and turned into null, an empty
 * list or false. Callers never see an exception. insertWithCheck is the upsert path, and both
 * update(MemberShip) and callers that need one row per user and group rely on it.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.MemberShip;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound to the membership table through the base constructor and only reachable through
 * getInstatnce, since the constructor is private.
 */
public class MemberShipDatabaseHelper extends BaseDatabaseHelper {

    private static final String LOG_TAG = MemberShipDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_MEMBER_SHIP = "tb_member_ship";

    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_GROUP_NAME = "group_name";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_ROLE = "role";

    /**
     * The table has no unique constraint on user, group and login. Plain insert can store the same
     * membership twice, while insertWithCheck looks first and rewrites the existing row. The id
     * column is filled by SQLite and never written by getContentValues.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_MEMBER_SHIP
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID + " integer, "
            + COLUMN_USER_ID + " integer, " + COLUMN_GROUP_ID + " integer, " + COLUMN_GROUP_NAME + " varchar(255), "
            + COLUMN_STATUS + " integer, " + COLUMN_ROLE + " integer);";

    private static MemberShipDatabaseHelper mInstance;

    private MemberShipDatabaseHelper(Context context) {
        super(context, TABLE_NAME_MEMBER_SHIP);
    }

    /**
     * The first call creates the helper with its context, and every later call returns that same
     * object, so contexts passed afterwards are ignored.
     */
    public static MemberShipDatabaseHelper getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new MemberShipDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops the table and builds it empty again, so all stored
        // memberships are lost and must be fetched anew.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_MEMBER_SHIP));
        onCreate(db);
    }

    public MemberShip getMemberShipByUserId(int userId, int loginId) {
        MemberShip memberShip = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String where = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(userId), String.valueOf(loginId) };
            // Grouping by role and sorting role descending puts the highest-role group first. For
            // example, if the user has rows with role 1 and role 2 under this login, moveToFirst
            // lands on a role 2 row.
            cursor = db.query(TABLE_NAME_MEMBER_SHIP, null, where, selectionArgs, COLUMN_ROLE, null, COLUMN_ROLE
                    + " DESC");
            // No matching row leaves the result null, and a caught exception also returns null, so
            // callers cannot tell the two apart.
            if (cursor.moveToFirst()) {
                memberShip = getMemberShip(cursor);
            }
        } catch (Exception e) {

            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getMemberShipByUserId(int userId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberShip;
    }

    public MemberShip getMemberShipByUserIdStatus(int userId, int status, int loginId) {
        MemberShip memberShip = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String where = COLUMN_USER_ID + "=? and " + COLUMN_STATUS + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(userId), String.valueOf(status),
                    String.valueOf(loginId) };
            // Same highest-role-first pick as getMemberShipByUserId, narrowed to rows whose status
            // equals the given value.
            cursor = db.query(TABLE_NAME_MEMBER_SHIP, null, where, selectionArgs, COLUMN_ROLE, null, COLUMN_ROLE
                    + " DESC");
            if (cursor.moveToFirst()) {
                memberShip = getMemberShip(cursor);
            }
        } catch (Exception e) {

            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getMemberShipByUserIdStatus(int userId,int status, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberShip;
    }

    public MemberShip getMemberShipByUserIdGroupId(int userId, int groupId, int loginId) {
        MemberShip memberShip = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String where = COLUMN_USER_ID + "=? and " + COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(userId), String.valueOf(groupId),
                    String.valueOf(loginId) };
            // Narrowed to one group. When rows are written through insertWithCheck there is at
            // most one match, and the role grouping and order then change nothing.
            cursor = db.query(TABLE_NAME_MEMBER_SHIP, null, where, selectionArgs, COLUMN_ROLE, null, COLUMN_ROLE
                    + " DESC");
            if (cursor.moveToFirst()) {
                memberShip = getMemberShip(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getMemberShipByUserIdGroupId(int userId,int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberShip;
    }

    public synchronized boolean insert(MemberShip memberShip) {
        boolean isSucced = false;
        try {
            if (memberShip != null) {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                ContentValues insertValue = getContentValues(memberShip);
                // Adds a row without checking for an existing one. Success means SQLite returned a
                // row id, and a null memberShip gives false without touching the database.
                long memberId = db.insert(TABLE_NAME_MEMBER_SHIP, COLUMN_LOGIN_ID, insertValue);
                if (memberId != -1) {
                    isSucced = true;
                }
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(MemberShip memberShip)", e);
        }
        return isSucced;
    }

    public synchronized boolean update(MemberShip memberShip) {
        boolean isSuccess = false;
        if (memberShip == null) {
            return isSuccess;
        }
        // Writes every column to this user's row for this group and login only, adding the row
        // when the user has none in this group yet. Rows of the user's other groups are kept.
        isSuccess = insertWithCheck(memberShip);
        return isSuccess;
    }

    public synchronized boolean update(ContentValues updateValue, int userId, int loginId) {
        boolean isSuccess = false;
        try {
            if (updateValue != null) {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                String where = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(loginId) };
                // Changes the given columns on every row of this user under this login, across all
                // groups. update returns a row count, so the check against -1 gives true even when
                // no row matched; only a caught exception gives false.
                long memberId = db.update(TABLE_NAME_MEMBER_SHIP, updateValue, where, whereArgs);
                if (memberId != -1) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "update(ContentValues updateValue, int userId, int loginId)", e);
        }
        return isSuccess;
    }

    /**
     * Copies each column into the model only when the cursor has it, since getColumnIndex returns
     * -1 for an absent column. The queries here select all columns, so every field gets set.
     */
    private MemberShip getMemberShip(Cursor cursor) {

        MemberShip memberShip = new MemberShip();
        // Id
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            memberShip.setId(cursor.getInt(columnIndex));
        }
        // Login ID
        columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (columnIndex != -1) {
            memberShip.setLoginId(cursor.getInt(columnIndex));
        }
        // User ID
        columnIndex = cursor.getColumnIndex(COLUMN_USER_ID);
        if (columnIndex != -1) {
            memberShip.setUserId(cursor.getInt(columnIndex));
        }
        // Group ID
        columnIndex = cursor.getColumnIndex(COLUMN_GROUP_ID);
        if (columnIndex != -1) {
            memberShip.setGroupId(cursor.getInt(columnIndex));
        }
        // Group name
        columnIndex = cursor.getColumnIndex(COLUMN_GROUP_NAME);
        if (columnIndex != -1) {
            memberShip.setGroupName(cursor.getString(columnIndex));
        }
        // Role
        columnIndex = cursor.getColumnIndex(COLUMN_ROLE);
        if (columnIndex != -1) {
            memberShip.setRole(cursor.getInt(columnIndex));
        }

        // Status
        columnIndex = cursor.getColumnIndex(COLUMN_STATUS);
        if (columnIndex != -1) {
            memberShip.setStatus(cursor.getInt(columnIndex));
        }

        return memberShip;
    }

    /**
     * The id is left out, so an insert receives a fresh autoincrement id and an update keeps the
     * row's existing id.
     */
    private ContentValues getContentValues(MemberShip memberShip) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, memberShip.getLoginId());
        value.put(COLUMN_USER_ID, memberShip.getUserId());
        value.put(COLUMN_GROUP_ID, memberShip.getGroupId());
        value.put(COLUMN_GROUP_NAME, memberShip.getGroupName());
        value.put(COLUMN_ROLE, memberShip.getRole());
        value.put(COLUMN_STATUS, memberShip.getStatus());
        return value;
    }

    public List<MemberShip> getMemberShipListByGroupIdStatus(int mGroupId, int mStatus, int mLoginId) {
        Cursor cursor = null;
        List<MemberShip> resultList = new ArrayList<MemberShip>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String where = COLUMN_GROUP_ID + "=? and " + COLUMN_STATUS + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(mGroupId), String.valueOf(mStatus),
                    String.valueOf(mLoginId) };
            // There is no grouping here, so each matching row becomes one list entry, highest role
            // first. No match or an error gives an empty list, never null.
            cursor = db.query(TABLE_NAME_MEMBER_SHIP, null, where, selectionArgs, null, null, COLUMN_ROLE + " DESC");
            while (cursor.moveToNext()) {
                MemberShip memberShip = getMemberShip(cursor);
                resultList.add(memberShip);
            }
        } catch (Exception e) {

            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getMemberShipListByGroupId(int mGroupId, int mLoginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    public synchronized boolean updateMemberRole(int memberShipRole, int userId, int groupId, int loginId) {
        boolean isSuccess = true;
        try {
            ContentValues updateValue = new ContentValues();
            updateValue.put(COLUMN_ROLE, memberShipRole);
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            // Only the role column is written, for this user in this group under this login. The
            // result is false only on an exception, because an update that matches zero rows
            // returns 0, not -1.
            String where = COLUMN_USER_ID + "=? and " + COLUMN_GROUP_ID + " =? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(groupId), String.valueOf(loginId) };
            long result = db.update(TABLE_NAME_MEMBER_SHIP, updateValue, where, whereArgs);
            if (result == -1) {
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "update(ContentValues updateValue, int userId, int loginId)", e);
        }
        return isSuccess;
    }

    public synchronized boolean updateTeamCaptain(int groupId, int oldCaptainId, int oldCaptainRole,
            int newCaptainId, int newCaptainRole, int loginId) {

        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            // Both role changes run in one transaction, so they are committed together or, if
            // anything throws, neither is kept.
            db.beginTransaction();

            ContentValues updateValue = new ContentValues();
            updateValue.put(COLUMN_ROLE, oldCaptainRole);
            // Both updates share this clause and touch only rows with status 0; a member whose row
            // has another status keeps its role.
            String whereClause = COLUMN_USER_ID + "=? and " + COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=? and "
                    + COLUMN_STATUS + " =?";

            String[] whereArgs = new String[] { String.valueOf(oldCaptainId), String.valueOf(groupId),
                    String.valueOf(loginId), String.valueOf(0) };

            // Update the old captain's role in this group.
            db.update(TABLE_NAME_MEMBER_SHIP, updateValue, whereClause, whereArgs);

            // Update the new captain in this group.
            whereArgs = new String[] { String.valueOf(newCaptainId), String.valueOf(groupId), String.valueOf(loginId),
                    String.valueOf(0) };
            updateValue.clear();
            updateValue.put(COLUMN_ROLE, newCaptainRole);

            // The returned flag reflects only the second update, and since update yields a row
            // count it is true even when the new captain's row was not found.
            long result = db.update(TABLE_NAME_MEMBER_SHIP, updateValue, whereClause, whereArgs);
            // This has to be reached before endTransaction runs in finally. An exception skips it,
            // and endTransaction then rolls back the old captain's change as well.
            db.setTransactionSuccessful();
            return result != -1;
        } catch (Exception e) {
            SysLog.error(
                    SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "updateTeamCaptain(int groupId, int oldCaptainId,int newRole,int newCaptainId,int newRole1, int loginId)",
                    e);

            return false;

        } finally {

            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Updates the membership row if it already exists, otherwise inserts it.
     * 
     * @param memberShip
     * @return
     */
    public synchronized boolean insertWithCheck(MemberShip memberShip) {
        // A null argument returns false before any database handle or transaction is opened.
        if (memberShip == null) {
            return false;
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isSuccess = false;
        try {

            db = getDatabaseHelper().getWritableDatabase();
            // Running the lookup and the write in one transaction, inside this synchronized
            // method, keeps another writer on this instance from adding the same row between the
            // check and the insert.
            db.beginTransaction();
            // Get the where condition (user id, group id, login user id) in
            // the table...
            String where = COLUMN_USER_ID + "=? and " + COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(memberShip.getUserId()),
                    String.valueOf(memberShip.getGroupId()), String.valueOf(memberShip.getLoginId()) };
            cursor = db.query(TABLE_NAME_MEMBER_SHIP, null, where, selectionArgs, null, null, null);
            ContentValues values = getContentValues(memberShip);
            // For example, user 5 in group 9 under login 1 with an existing row takes the update
            // branch and keeps its id, while without a row it takes the insert branch and gets a
            // new id.
            if (cursor.moveToFirst()) {
                // If the data exists in the DB...
                long updateID = db.update(TABLE_NAME_MEMBER_SHIP, values, where, selectionArgs);
                // The update reports how many rows changed, so success needs at least one matching
                // row to be rewritten.
                isSuccess = updateID != 0;

            } else {
                // If the data does not exist in the DB...
                long id = db.insert(TABLE_NAME_MEMBER_SHIP, MemberShipDatabaseHelper.COLUMN_USER_ID, values);
                isSuccess = id != -1;
            }
            // Marking success only after the write means a thrown exception leaves the transaction
            // unmarked, and endTransaction below then discards it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            isSuccess = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(MemberShip memberShip)", e);
        } finally {
            // The cursor is closed before the transaction ends, on both the success and the
            // failure path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return isSuccess;
    }

    public synchronized boolean deleteUserFromMemberShipByGroupId(int groupId, int loginId) {
        boolean isSuccess = true;
        try {

            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String where = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(groupId), String.valueOf(loginId) };

            // Removes every member's row for this group under this login, not one user's row.
            // delete returns the number of rows removed, so only an exception leads to false.
            long result = db.delete(TABLE_NAME_MEMBER_SHIP, where, whereArgs);
            if (result == -1) {
                isSuccess = false;
            }

        } catch (Exception e) {
            isSuccess = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    " updateMemberShipStatus(int memberShipStatus, int groupId, int loginId)", e);
        }
        return isSuccess;
    }

    public synchronized boolean deleteUserFromMemberShip(int userId, int loginId) {
        boolean isSuccess = true;
        try {

            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String where = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(userId), String.valueOf(loginId) };

            // Removes this user's rows in every group under this login. Removing none still counts
            // as success, since delete returns a row count.
            long result = db.delete(TABLE_NAME_MEMBER_SHIP, where, whereArgs);
            if (result == -1) {
                isSuccess = false;
            }

        } catch (Exception e) {
            isSuccess = false;
            // This failure is logged under the message module rather than the others module used
            // by the rest of this helper.
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "deleteUserFromMemberShip(int userId, int loginId)", e);
        }
        return isSuccess;
    }

}
