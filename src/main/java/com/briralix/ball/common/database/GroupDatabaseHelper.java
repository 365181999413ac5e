/*
 * Stores and reads Group records in one SQLite table, tb_group, where each row is matched by the
 * pair of login_id and group_id, so each signed-in account keeps its own copy of a group. Callers
 * get the shared instance from getInstatnce, then use the query methods, which build Groups
 * through getGroup, or the write methods, which flatten a Group through getContentValues and run
 * inside a transaction. Two partner queries join this table with tb_partner to list the groups
 * linked to a given group. On upgrade from version 3 or lower the table is rebuilt, and only the
 * current login's rows are kept. The public query and write methods catch their exceptions, log
 * them and return null, an empty list or false.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.common.model.Group;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides onCreate and onUpgrade, and relies on the inherited getDatabaseHelper for database
 * access and on toBoolean, fromBoolean, toDateTime and fromDateTime for value conversion.
 */
public class GroupDatabaseHelper extends BaseDatabaseHelper {
    /**
     * Tag passed to SysLog.error, so every logged failure in this class carries the simple class
     * name.
     */
    private static final String LOG_TAG = GroupDatabaseHelper.class.getSimpleName();

    /**
     * Lazily created single instance shared by all callers; only the first caller's Context
     * reaches the base constructor, and later Context arguments are ignored.
     */
    private static GroupDatabaseHelper mInstance;

    /**
     * Table name, also spliced into both raw partner queries that join it with tb_partner.
     */
    public static final String TABLE_NAME_GROUP = "tb_group";
    
    /**
     * login_id scopes rows to an account: every keyed lookup and update matches on it together
     * with group_id.
     */
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_CREATOR_ID = "creator_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_PINYIN = "name_pinyin";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LEVEL = "level";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_DISTRICT = "district";
    public static final String COLUMN_STREET = "street";
    public static final String COLUMN_SITE = "site";
    public static final String COLUMN_IS_RECRUITING = "is_recruiting";
    public static final String COLUMN_HEADER_IMAGE_URL = "header_image_url";
    public static final String COLUMN_HEADER_IMAGE = "header_image";
    public static final String COLUMN_COVER_IMAGE_URL = "cover_image_url";
    public static final String COLUMN_COVER_IMAGE = "cover_image";
    public static final String COLUMN_TOTAL_MEMBERS = "total_members";
    public static final String COLUMN_MATCH_WIN_TIMES = "match_win_times";
    public static final String COLUMN_MATCH_LOSE_TIMES = "match_lose_times";
    public static final String COLUMN_MATCH_TIMES = "match_times";
    public static final String COLUMN_MATCH_CANCEL_TIMES = "match_cancel_times";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_UPDATED_TIME = "updated_time";
    public static final String COLUMN_PROFILE = "profile";
    public static final String COLUMN_QR_CODE_URL = "qr_code_url";

    /**
     * The id column is filled by SQLite autoincrement and is never written by getContentValues.
     * There is no unique constraint on login_id and group_id, so repeated insert calls can store
     * the same pair twice; insertWithCheck avoids this by updating an existing match.
     */
    public static final String SQL_CREATE_TABLE =
            "create table " + TABLE_NAME_GROUP + "("
                    + "id integer primary key autoincrement, "
                    + COLUMN_LOGIN_ID + " integer, "
                    + COLUMN_GROUP_ID + " integer, "
                    + COLUMN_CREATOR_ID + " integer, "
                    + COLUMN_NAME + " varchar(255), "
                    + COLUMN_NAME_PINYIN + " text, "
                    + COLUMN_STATUS + " integer, "
                    + COLUMN_LEVEL + " integer, "
                    + COLUMN_PROVINCE + " varchar(10), "
                    + COLUMN_CITY + " varchar(10), "
                    + COLUMN_DISTRICT + " varchar(10), "
                    + COLUMN_STREET + " varchar(100), "
                    + COLUMN_SITE + " varchar(255) , "
                    + COLUMN_IS_RECRUITING + " integer, "
                    + COLUMN_HEADER_IMAGE_URL + " text, "
                    + COLUMN_HEADER_IMAGE + " text, "
                    + COLUMN_COVER_IMAGE_URL + " text, "
                    + COLUMN_COVER_IMAGE + " text, "
                    + COLUMN_TOTAL_MEMBERS + " integer, "
                    + COLUMN_MATCH_WIN_TIMES + " integer, "
                    + COLUMN_MATCH_LOSE_TIMES + " integer, "
                    + COLUMN_MATCH_TIMES + " integer, "
                    + COLUMN_MATCH_CANCEL_TIMES + " integer, "
                    + COLUMN_DISTANCE + " float, "
                    + COLUMN_LATITUDE + " float, "
                    + COLUMN_LONGITUDE + " float, "
                    + COLUMN_CREATED_TIME + " long, "
                    + COLUMN_UPDATED_TIME + " long, "
                    + COLUMN_PROFILE + " varchar(255), "
                    + COLUMN_QR_CODE_URL + " varchar(255));";
    

    /**
     * Private, so instances come only from getInstatnce; the table name is handed to the base
     * class.
     */
    private GroupDatabaseHelper(Context context) {
        super(context, TABLE_NAME_GROUP);
    }

    /**
     * Returns the same helper on every call after the first, so the Context argument only matters
     * on that first call.
     */
    public static GroupDatabaseHelper getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new GroupDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the table from SQL_CREATE_TABLE; onUpgrade also calls this after dropping the old
        // table.
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       
        // Only databases at version 3 or lower are rebuilt. For example, an upgrade from 3 to 4
        // runs this block, while one from 4 to 5 leaves the table unchanged.
        if (oldVersion <= 3 ) {
            Cursor cursor = null;
            try {
                // Rows are saved only for the login id currently held by ShareReferenceUtils. If
                // the table holds rows for logins 5 and 7 and the current login is 5, only login
                // 5's rows survive the rebuild.
                int loginId = ShareReferenceUtils.getInstance().getLoginId();
                String selection = COLUMN_LOGIN_ID + "=?";
                String[] selectionArgs = new String[] { String.valueOf(loginId) };
                // Reads with the old schema through getGroup, which skips any column the old table
                // lacks, so those fields keep the Group defaults.
                cursor = db.query(TABLE_NAME_GROUP, null, selection, selectionArgs, null, null, null);
                List<Group> groupList = new ArrayList<Group>();
                while (cursor.moveToNext()) {
                    Group group = getGroup(cursor);
                    groupList.add(group);
                }
                // The drop and recreate must come after the cursor has been read fully into
                // groupList, since from here on the saved rows exist only in memory.
                db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_GROUP));
                onCreate(db);
                
                // Re-insert the current user's groups into the recreated table.
                for (Group group : groupList) {
                    // getContentValues writes every column of the new schema, and id is not among
                    // them, so autoincrement assigns each re-inserted row a new id.
                    ContentValues values = getContentValues(group);
                    db.insert(TABLE_NAME_GROUP, COLUMN_GROUP_ID, values);
                }

            } catch (Exception e) {
                // The exception is printed and exported together with the old version number, and
                // it is not rethrown, so onUpgrade returns normally.
                e.printStackTrace();
                DataUtils.exportXMLs("GroupDatabaseHelper->onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)-> oldVersion:"
                        + oldVersion   
                        + ";Exception:" + e.getMessage());
            } finally {
                // Closed in finally so the cursor is released whether the rebuild completed or
                // threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the first row matching both ids, or null when none matches or the read fails. If
     * duplicate pairs exist, the query has no order, so which one comes first is left to SQLite.
     */
    public Group getGroupInfoByGroupId(int groupId, int loginId) {
        Group groupInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(groupId),
                    String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_GROUP, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                groupInfo = getGroup(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getGroupInfoByGroupId(int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupInfo;
    }

    /**
     * Same lookup as getGroupInfoByGroupId with status as a third condition, so a stored row with
     * a different status yields null. The parameters arrive as status, groupId, loginId, but
     * selectionArgs are bound as groupId, loginId, status to match the placeholders.
     */
    public Group getGroupInfoByGroupIdStatus(int status, int groupId, int loginId) {
        Group groupInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=? and "
                    + COLUMN_STATUS + " =?";
            String[] selectionArgs = new String[] {
                    String.valueOf(groupId),
                    String.valueOf(loginId),
                    String.valueOf(status)
            };
            cursor = db.query(TABLE_NAME_GROUP, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                groupInfo = getGroup(cursor);
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getGroupInfoByGroupIdStatus(int status,int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupInfo;
    }

    /**
     * Query the partner groups of a group for the given login.
     * 
     * @param loginId login id
     * @param groupId group id
     * @return list, or null if there is none
     */
    public List<Group> getFriendShipGroupList(int loginId, int groupId) {
        // The result is either a non-empty list of partner groups or null. The variable list is
        // never assigned, so no match or any failure returns null.
        Cursor cursor = null;
        ArrayList<Group> partnerTeamList = null;
        List<Group> list = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // The subquery collects b.friend_id from tb_partner rows with status 1 whose group_id
            // is the given group and whose login_id equals that of the given group's own row in
            // this table. The outer query keeps rows of this table for the same login whose
            // group_id is in that set. The given group must therefore itself be stored for this
            // login, or nothing is returned.
            String sql = "select c.* "
                    + " from "
                    + TABLE_NAME_GROUP + " as c "
                    + "where c."
                    + COLUMN_LOGIN_ID
                    + " =?"
                    + " and c."
                    + COLUMN_GROUP_ID + " in ( select b.friend_id"
                    + " from " + TABLE_NAME_GROUP + " as a ,tb_partner"
                    + " as b " + "where a." + COLUMN_GROUP_ID + " =  b.group_id"
                    + " and a." + COLUMN_GROUP_ID + " = ? and b.status"
                    + " = 1"
                    + " and a." + COLUMN_LOGIN_ID + " = b.login_id and a." + COLUMN_LOGIN_ID
                    + " = c." + COLUMN_LOGIN_ID + " )";
                   
            // Arguments are bound in placeholder order: the first ? is c.login_id and the second
            // is a.group_id, so loginId 5 and groupId 12 give the array {"5", "12"}.
            cursor = db.rawQuery(sql, new String[] {String.valueOf(loginId),String.valueOf(groupId)});
            // An empty result skips this branch, and the method falls through to return null
            // rather than an empty list.
            if (cursor.moveToFirst()) {
                // Rewind so the list reading starts at the first row.
                cursor.moveToPosition(-1);
                partnerTeamList = getFriendGroupList(cursor);
                // Returning inside try still runs finally, which closes the cursor after
                // getFriendGroupList has already copied every row into Groups.
                return partnerTeamList;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFriendShipGroupList(int loginId,int groupId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    
    /**
     * Reads every row after the cursor's current position with getGroup. A null cursor gives null,
     * and a cursor with no further rows gives an empty list, so callers must place the cursor just
     * before the first row they want.
     */
    private ArrayList<Group> getFriendGroupList(Cursor cursor) {
        ArrayList<Group> list = null;
        if (cursor != null) {
            list = new ArrayList<Group>();
            while (cursor.moveToNext()) {
                Group group = getGroup(cursor);
                list.add(group);
            }
        }
        return list;
    }

    /**
     * Adds one row without checking for an existing group_id and login_id pair. Returns false for
     * a null group or on any exception, and otherwise true when insert gave a row id other than
     * -1. It is synchronized, as are insertWithCheck and both update methods.
     */
    public synchronized boolean insert(Group group) {

        if (group == null) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            ContentValues insertValue = getContentValues(group);
            // COLUMN_GROUP_ID is the null-column hack passed to SQLite. It is only used when the
            // values are empty, which getContentValues never produces.
            long id = db.insert(TABLE_NAME_GROUP, COLUMN_GROUP_ID, insertValue);
            // The transaction is marked successful before the row id is checked.
            // SQLiteDatabase.insert reports its own failure by returning -1 rather than by
            // throwing.
            db.setTransactionSuccessful();
            if (id != -1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Group group)", e);
        } finally {
            // If getWritableDatabase throws, db is still null here and the call is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Upserts by the group_id and login_id pair inside one transaction. If a matching row exists,
     * every match is overwritten with all of the group's values; otherwise a new row is inserted.
     * For example, a group with groupId 12 and loginId 5 that is already stored is updated in
     * place, while a new pair gets a new row. Returns true when the update changed at least one
     * row or the insert gave a row id, and false for a null group, a write with no effect or any
     * exception.
     */
    public synchronized boolean insertWithCheck(Group group) {
        if (group == null) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(group.getGroupId()),
                    String.valueOf(group.getLoginId())
            };
            // The query runs in the same transaction as the write that follows, so the existence
            // check and the write commit together.
            cursor = db.query(TABLE_NAME_GROUP, null, selection, selectionArgs, null, null, null);
            long updateId = -1;
            ContentValues values = getContentValues(group);
            if (cursor.moveToFirst()) {
                // update returns the number of rows changed, so 0 means nothing matched and the
                // result is false.
                updateId = db.update(TABLE_NAME_GROUP, values, selection, selectionArgs);
                if (updateId != 0) {
                    result = true;
                } else {
                    result = false;
                }

            } else {
                updateId = db.insert(TABLE_NAME_GROUP, COLUMN_GROUP_ID, values);
                if (updateId == -1) {
                    result = false;
                } else {
                    result = true;
                }
            }
            // Reached only when nothing threw. After an exception the transaction ends without
            // this mark, and endTransaction rolls it back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(Group group)", e);
            result = false;
        } finally {
            // If the database or query call throws before the cursor is assigned, cursor is null
            // and is skipped.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Writes every column of the group onto the rows matching its own group id and login id. The
     * two key columns are rewritten with the same values they were matched on.
     */
    public synchronized boolean update(Group group) {
        boolean result;
        if (group == null) {
            result = false;
        } else {
            ContentValues updateValue = getContentValues(group);
            int groupId = group.getGroupId();
            int loginId = group.getLoginId();
            result = update(updateValue, groupId, loginId);
        }
        return result;
    }

    /**
     * Applies any column subset, such as a ContentValues holding only name, to all rows with this
     * group_id and login_id pair. A null value set returns false without opening the database.
     * After an exception the error is logged, the transaction is not marked successful and false
     * is returned.
     */
    public synchronized boolean update(ContentValues updateValue, int groupId, int loginId) {
        if (updateValue == null) {
            return false;
        }
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(groupId),
                    String.valueOf(loginId)
            };
            int id = db.update(TABLE_NAME_GROUP, updateValue, whereClause, whereArgs);
            db.setTransactionSuccessful();
            if (id != -1) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "update(ContentValues updateValue, int groupId, int loginId))", e);
        } finally {
            // A failure in getWritableDatabase leaves db null, and the call is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Builds a Group from the cursor's current row, so the caller must already have moved the
     * cursor onto a row. Each column is looked up by name and skipped when the cursor lacks it, so
     * a partial projection or an older schema leaves those fields at the Group defaults.
     */
    private Group getGroup(Cursor cursor) {
        Group group = new Group();
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            group.setId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (columnIndex != -1) {
            group.setLoginId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_GROUP_ID);
        if (columnIndex != -1) {
            group.setGroupId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_ID);
        if (columnIndex != -1) {
            group.setCreatorId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_NAME);
        if (columnIndex != -1) {
            group.setName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_NAME_PINYIN);
        if (columnIndex != -1) {
            group.setNamePinyin(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_STATUS);
        if (columnIndex != -1) {
            group.setStatus(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_LEVEL);
        if (columnIndex != -1) {
            group.setLevel(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_PROVINCE);
        if (columnIndex != -1) {
            group.setProvince(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CITY);
        if (columnIndex != -1) {
            group.setCity(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_DISTRICT);
        if (columnIndex != -1) {
            group.setDistrict(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_STREET);
        if (columnIndex != -1) {
            group.setStreet(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_SITE);
        if (columnIndex != -1) {
            group.setSite(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_IS_RECRUITING);
        if (columnIndex != -1) {
            // is_recruiting is stored as an integer and turned back into a boolean by the
            // inherited toBoolean, the reverse of fromBoolean in getContentValues.
            group.setIsRecruiting(toBoolean(cursor.getInt(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_HEADER_IMAGE_URL);
        if (columnIndex != -1) {
            group.setHeaderImageUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_HEADER_IMAGE);
        if (columnIndex != -1) {
            group.setHeaderImage(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_COVER_IMAGE_URL);
        if (columnIndex != -1) {
            group.setCoverImageUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_COVER_IMAGE);
        if (columnIndex != -1) {
            group.setCoverImage(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_TOTAL_MEMBERS);
        if (columnIndex != -1) {
            group.setTotalMembers(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_MATCH_WIN_TIMES);
        if (columnIndex != -1) {
            group.setWinTimes(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_MATCH_LOSE_TIMES);
        if (columnIndex != -1) {
            group.setMatchLoseTimes(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_MATCH_TIMES);
        if (columnIndex != -1) {
            group.setMatchTimes(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_MATCH_CANCEL_TIMES);
        if (columnIndex != -1) {
            group.setMatchCancelTimes(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_DISTANCE);
        if (columnIndex != -1) {
            // distance, latitude and longitude are read back with getFloat, so the values come
            // back at float precision.
            group.setDistance(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_LATITUDE);
        if (columnIndex != -1) {
            group.setLatitude(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_LONGITUDE);
        if (columnIndex != -1) {
            group.setLongitude(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATED_TIME);
        if (columnIndex != -1) {
            // Times are stored as longs and converted with the inherited toDateTime, the reverse
            // of fromDateTime used on write.
            group.setCreatedTime(toDateTime(cursor.getLong(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_UPDATED_TIME);
        if (columnIndex != -1) {
            group.setUpdatedTime(toDateTime(cursor.getLong(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_PROFILE);
        if (columnIndex != -1) {
            group.setProfile(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_QR_CODE_URL);
        if (columnIndex != -1) {
            group.setQRcodeUrl(cursor.getString(columnIndex));
        }
        return group;
    }

    /**
     * Flattens a Group into values for every column except id, which SQLite assigns. insert,
     * insertWithCheck, update and onUpgrade all use it, so a column added to the schema also needs
     * an entry here and in getGroup. The group must not be null.
     */
    private ContentValues getContentValues(Group group) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, group.getLoginId());
        value.put(COLUMN_GROUP_ID, group.getGroupId());
        value.put(COLUMN_CREATOR_ID, group.getCreatorId());
        value.put(COLUMN_NAME, group.getName());
        value.put(COLUMN_NAME_PINYIN, group.getNamePinyin());
        value.put(COLUMN_STATUS, group.getStatus());
        value.put(COLUMN_LEVEL, group.getLevel());
        value.put(COLUMN_PROVINCE, group.getProvince());
        value.put(COLUMN_CITY, group.getCity());
        value.put(COLUMN_DISTRICT, group.getDistrict());
        value.put(COLUMN_STREET, group.getStreet());
        value.put(COLUMN_SITE, group.getSite());
        value.put(COLUMN_IS_RECRUITING, fromBoolean(group.isRecruiting()));
        value.put(COLUMN_HEADER_IMAGE_URL, group.getHeaderImageUrl());
        value.put(COLUMN_HEADER_IMAGE, group.getHeaderImage());
        value.put(COLUMN_COVER_IMAGE_URL, group.getCoverImageUrl());
        value.put(COLUMN_COVER_IMAGE, group.getCoverImage());
        value.put(COLUMN_TOTAL_MEMBERS, group.getTotalMembers());
        // The match counters are put in a different order than the schema lists them, which has no
        // effect because ContentValues is keyed by column name.
        value.put(COLUMN_MATCH_CANCEL_TIMES, group.getCancelTimes());
        value.put(COLUMN_MATCH_WIN_TIMES, group.getWinTimes());
        value.put(COLUMN_MATCH_LOSE_TIMES, group.getMatchLoseTimes());
        value.put(COLUMN_MATCH_TIMES, group.getMatchTimes());
        value.put(COLUMN_DISTANCE, group.getDistance());
        value.put(COLUMN_LATITUDE, group.getLatitude());
        value.put(COLUMN_LONGITUDE, group.getLongitude());
        value.put(COLUMN_CREATED_TIME, fromDateTime(group.getCreatedTime()));
        value.put(COLUMN_UPDATED_TIME, fromDateTime(group.getUpdatedTime()));
        value.put(COLUMN_PROFILE, group.getProfile());
        value.put(COLUMN_QR_CODE_URL, group.getQRcodeUrl());
        return value;
    }

    /**
     * get partner team list of a group, ordered by name pinyin
     * 
     * @param groupId group whose partners are listed
     * @param loginId login id
     * @return the partner teams
     */
    public List<Group> getPartnerTeamListByUserId(int groupId, int loginId) {
        // Returns the partner groups of groupId for loginId, sorted case-insensitively by pinyin
        // name. The result is never null: it is empty when nothing matches or the query fails
        // before any row is read.
        List<Group> friendsGroup = new ArrayList<Group>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // Joins each tb_partner row b that has status 1, group_id equal to groupId and
            // login_id equal to loginId to the row a of this table whose group_id is b.friend_id
            // for the same login, and keeps only rows a with status 1. Unlike
            // getFriendShipGroupList, the given group need not be stored in this table itself. The
            // ids are ints concatenated directly, so groupId 12 and loginId 5 give b.group_id=12
            // and b.login_id=5.
            String partnerTeamQuerySql = "select a.* from " + GroupDatabaseHelper.TABLE_NAME_GROUP
                    + " a,tb_partner"
                    + " b where a."
                    + GroupDatabaseHelper.COLUMN_GROUP_ID + "=b.friend_id"
                    + " and b.group_id=" + groupId
                    + " and a." + GroupDatabaseHelper.COLUMN_STATUS
                    + "=1"
                    + " and a." + GroupDatabaseHelper.COLUMN_LOGIN_ID + "=b.login_id"
                    + " and b.login_id=" + loginId
                    + " and b.status=1"
                    + " order by LOWER(a." + GroupDatabaseHelper.COLUMN_NAME_PINYIN + ")";
            cursor = db.rawQuery(partnerTeamQuerySql, null);
            // Each result row becomes a Group in query order. A failure partway through returns
            // the groups read before it.
            while (cursor.moveToNext()) {
                Group partnerTeam = getGroup(cursor);
                friendsGroup.add(partnerTeam);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFriendListByUserId(int userId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendsGroup;
    }

    /**
     * Changes only the status column of rows matching the group id and login id. Unlike insert,
     * insertWithCheck and the update methods, it is not synchronized. Returns true only when at
     * least one row changed; no match or an exception returns false.
     */
    public boolean updateGroupStatus(int status, int groupId, int loginId) {
        SQLiteDatabase db = null;
        // Starts at -1, so a failure before the update leaves the count below 1 and the method
        // returns false.
        int result = -1;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            ContentValues updateValue = new ContentValues();
            updateValue.put(COLUMN_STATUS, status);
            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(groupId),
                    String.valueOf(loginId)
            };
            result = db.update(TABLE_NAME_GROUP, updateValue, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "updateGroupStatus(int status, int groupId, int loginId)", e);
        } finally {
            // If getWritableDatabase throws, db is null here and the call is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }
        if (result > 0) {
            return true;
        }

        return false;
    
    }

}
