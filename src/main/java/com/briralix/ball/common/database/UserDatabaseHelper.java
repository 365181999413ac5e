/*
 * Stores user profiles in a local SQLite table keyed by the pair of a user id and the id of the
 * login user who cached it, so each account on the device keeps its own copy of the records it has
 * seen. One shared instance, obtained through getInstatnce, opens the database via the base helper
 * and offers lookups, inserts, check-then-write upserts and updates. Reads turn cursor rows into
 * User objects through getUser, and full writes build their column values through
 * getContentValues, so those two methods must stay in step with the column constants and
 * SQL_CREATE_TABLE. Team member and friend queries join this table with membership and friend
 * tables filtered by the same login id.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.ShareReferenceUtils;
import com.briralix.ball.application.team.model.TeamMember;
import com.briralix.ball.common.model.User;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.DataUtils;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper for the user table; the query and write methods open the database through
 * getDatabaseHelper, catch and log their own exceptions, and report failure through false, null or
 * an empty result instead of throwing.
 */
public class UserDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = UserDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_USER = "tb_user";
    /**
     * Holds the id of the account that cached the row; together with user_id it selects the record
     * in the lookups and writes below.
     */
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_USER_NAME_PINYIN = "user_name_pinyin";
    public static final String COLUMN_NICK_NAME = "nick_name";
    public static final String COLUMN_NICK_NAME_PINYIN = "nick_name_pinyin";
    public static final String COLUMN_SEX = "sex";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_DISTRICT = "district";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_STYLE = "style";
    public static final String COLUMN_HEADER_IMAGE_URL = "header_image_url";
    public static final String COLUMN_HEADER_IMAGE = "header_image";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_DISTANCE = "distance";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_REG_TIME = "reg_time";
    public static final String COLUMN_LAST_LOGIN_TIME = "last_login_time";
    public static final String COLUMN_CREATE_TIME = "created_time";
    public static final String COLUMN_UPDATED_TIME = "updated_time";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_MATCH_TIMES = "match_times";
    public static final String COLUMN_QR_CODE_URL = "qr_code_url";
    public static final String COLUMN_REAL_NAME = "real_name";
    public static final String COLUMN_ID_CARD_IMAGE_URL = "id_card_image_url";

    /**
     * SQLite uses type affinity, so declared types such as long or varchar(10) do not limit what a
     * column stores. getContentValues does not set id, so inserts receive a fresh autoincrement
     * value and updates leave it unchanged. The table has no unique constraint on user_id and
     * login_id; only the two WithCheck methods look for an existing pair before writing.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_USER + "("
            + "id" + " integer primary key autoincrement, "
            + COLUMN_LOGIN_ID + " integer, " + COLUMN_USER_ID + " integer, "
            + COLUMN_USER_NAME + " varchar(255), " + COLUMN_USER_NAME_PINYIN + " text, "
            + COLUMN_NICK_NAME + " varchar(255), " + COLUMN_NICK_NAME_PINYIN + " text, "
            + COLUMN_SEX + " integer, " + COLUMN_HEIGHT + " integer, " + COLUMN_WEIGHT
            + " float, " + COLUMN_DESC + " text, " + COLUMN_EMAIL + " varchar(50), "
            + COLUMN_PHONE + " varchar(20), " + COLUMN_PROVINCE + " varchar(10), "
            + COLUMN_CITY + " varchar(10), " + COLUMN_DISTRICT + " varchar(10), "
            + COLUMN_POSITION + " varchar(20), " + COLUMN_STYLE + " varchar(20), "
            + COLUMN_HEADER_IMAGE_URL + " text, " + COLUMN_HEADER_IMAGE + " text, "
            + COLUMN_STATUS + " integer, " + COLUMN_MATCH_TIMES + " integer, " + COLUMN_DISTANCE
            + " float, " + COLUMN_LATITUDE + " float, " + COLUMN_LONGITUDE + " float, "
            + COLUMN_REG_TIME + " long, " + COLUMN_LAST_LOGIN_TIME + " long, "
            + COLUMN_CREATE_TIME + " long, " + COLUMN_UPDATED_TIME + " long, " + COLUMN_DELETED
            + " integer, " + COLUMN_ID_CARD_IMAGE_URL + " varchar(255), " + COLUMN_REAL_NAME
            + " varchar(255), " + COLUMN_QR_CODE_URL + " varchar(255)" + ");";

    private static final String TEAM_MEMBER_COLUMN_ = "";
    private static final String TEAM_MEMBER_COLUMN_COLUMN_NICK_NAME = "";

    /**
     * Single shared helper, so all callers go through one base helper instance.
     */
    private static UserDatabaseHelper mInstance = null;

    /**
     * Private so that instances come only from getInstatnce; the table name is handed to the base
     * helper.
     */
    private UserDatabaseHelper(Context context) {
        super(context, TABLE_NAME_USER);
    }

    /**
     * Creates the instance on the first call using that call's context; later calls return the
     * same object and ignore their argument.
     */
    public static UserDatabaseHelper getInstatnce(Context context) {

        if (mInstance == null) {
            mInstance = new UserDatabaseHelper(context);
        }

        return mInstance;
    }

    /**
     * Builds the empty user table; onUpgrade also calls this after dropping the old table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Rebuilds the table only for the version ranges tested below and otherwise leaves it as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // For example, upgrading 2 to 5 or 6 to 9 rebuilds the table, while 6 to 8 does nothing.
        if (oldVersion <= 3 || newVersion == 9) {
            Cursor cursor = null;
            try {
                // Only rows cached for the login id held by ShareReferenceUtils are read and
                // reinserted; the drop below removes the rows of any other login id.
                int oldLoginId = ShareReferenceUtils.getInstance().getLoginId();
                String selection = COLUMN_LOGIN_ID + "=?";
                String[] selectionArgs = new String[] {
                    String.valueOf(oldLoginId)
                };
                cursor = db.query(TABLE_NAME_USER, null, selection, selectionArgs, null, null, null);

                List<User> updateList = new ArrayList<User>();

                // Rows are mapped with the current getUser before the drop, so columns the old
                // table lacks leave the User fields at their defaults, and those defaults are
                // written into the new table.
                while (cursor.moveToNext()) {
                    User user = getUser(cursor);
                    updateList.add(user);
                }

                // The drop must come after the cursor has been read to the end, because once the
                // table is gone the saved list is the only copy of the rows.
                db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_USER));

                // create new table tb_user
                onCreate(db);

                // insert new records
                for (User u : updateList) {
                    // Reinserted rows get new id values, since getContentValues does not set id.
                    ContentValues values = getContentValues(u);
                    db.insert(TABLE_NAME_USER, COLUMN_USER_ID, values);
                }
            } catch (Exception e) {
                // A failure is printed and exported through DataUtils.exportXMLs together with the
                // old version; the exception is not rethrown.
                e.printStackTrace();
                DataUtils.exportXMLs("UserDatabaseHelper->onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)-> oldVersion:"
                        + oldVersion + ";Exception:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * check User database exists and return the result.
     * 
     * @return
     */
    public boolean checkDatabase() {
        // True only if getting a writable database through the base helper completes without an
        // exception; the database itself is not used further.
        boolean result = true;

        try {
            getDatabaseHelper().getWritableDatabase();
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "checkDatabase()", e);
            result = false;
        }

        return result;
    }

    /**
     * get user information by user Id.
     * 
     * @param userId
     * @param loginId, if userId == loginId and no record is found, null is
     * returned and the miss is logged.
     * @return User
     */
    public User getUserInfoByUserId(int userId, int loginId) {
        User user = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // Both ids are bound as arguments, so a match is the record that this login cached for
            // that user.
            String selection = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(userId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_USER, null, selection, selectionArgs, null, null, null);

            // Only the first matching row is mapped; any further rows with the same pair are
            // ignored.
            if (cursor.moveToFirst()) {
                user = getUser(cursor);
            }
            // A missing record for the login user's own id is turned into an exception only so
            // that the catch below logs it; the method still returns null. A missing record for
            // another user returns null without logging.
            if (userId == loginId && user == null) {
                throw new Exception();
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getUserInfoByUserId(int userId, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return user;
    }

    /***
     * use email as a condition for querying.
     * @param email
     * @return null or User object
     */

    public User getUserInfoByEmail(String email) {
        User user = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // only the login user's own record that is not deleted.
            String selection = COLUMN_EMAIL + "=? and " + COLUMN_LOGIN_ID + "=" + COLUMN_USER_ID
                    + " and " + COLUMN_DELETED + "=" + fromBoolean(false);
            // String.valueOf turns a null email into the text null, so a null argument searches
            // for that literal string rather than for a NULL column.
            String[] selectionArgs = new String[] {
                String.valueOf(email)
            };
            cursor = db.query(TABLE_NAME_USER, null, selection, selectionArgs, null, null, null);

            // Only the first match is mapped; null is returned when nothing matches or the query
            // throws.
            if (cursor.moveToFirst()) {
                user = getUser(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getUserInfoByUserId(int userId, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return user;
    }

    /**
     * Insert User record from database.
     * 
     * @param user user object
     * @return true insert success, otherwise false
     */
    public synchronized boolean insert(User user) {
        // Synchronized on the shared instance, so it does not interleave with the other
        // synchronized writes; reads are not synchronized.
        boolean result = false;

        if (user == null)
            return result;

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            ContentValues insertValue = getContentValues(user);
            // Adds a row without checking for an existing user_id/login_id pair, so two calls for
            // the same user store two rows. COLUMN_USER_ID is the null column hack, which matters
            // only for empty values, and getContentValues never returns them empty. A return of -1
            // from insert marks failure; any row id counts as success.
            result = db.insert(TABLE_NAME_USER, COLUMN_USER_ID, insertValue) == -1 ? false : true;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(User user)", e);
        }

        return result;
    }

    /**
     * insert User into table with check, update user info if exists.
     * 
     * @param user
     * @return boolean
     */
    public synchronized boolean insertWithCheck(User user) {
        // Upsert: looks up the user_id/login_id pair, then updates the matching rows or inserts a
        // new one. Query and write happen inside this synchronized method, so another synchronized
        // write on the shared instance cannot run between them.
        boolean result = false;

        if (user == null) {
            return result;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String selection = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(user.getUserId()), String.valueOf(user.getLoginId())
            };
            cursor = db.query(TABLE_NAME_USER, null, selection, selectionArgs, null, null, null);

            // One set of values serves both branches, so an existing row is overwritten with the
            // full User, including fields left empty in the object.
            ContentValues values = getContentValues(user);
            if (cursor.moveToFirst()) {
                int lines = db.update(TABLE_NAME_USER, values, selection, selectionArgs);
                // Success on the update path means at least one row changed; since a matching row
                // was found just before, zero means the update did not apply.
                result = lines == 0 ? false : true;
            } else {
                result = db.insert(TABLE_NAME_USER, COLUMN_USER_ID, values) == -1 ? false : true;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(User user)", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
    
    /**
     * Same upsert as insertWithCheck, but it writes only the fields that a team member listing
     * carries.
     */
    public synchronized boolean insertTeamMemberWithCheck(User user) {
        boolean result = false;

        if (user == null) {
            return result;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String selection = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(user.getUserId()), String.valueOf(user.getLoginId())
            };
            cursor = db.query(TABLE_NAME_USER, null, selection, selectionArgs, null, null, null);

            // Only nine columns are set. On update, the other columns of an existing row keep
            // their values; a newly inserted row leaves them NULL, since the table defines no
            // defaults. For example, a member first stored here has no email or user name until
            // insertWithCheck or update(User) runs for the same pair.
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOGIN_ID, user.getLoginId());
            values.put(COLUMN_USER_ID, user.getUserId());
            values.put(COLUMN_NICK_NAME, user.getNickName());
            values.put(COLUMN_NICK_NAME_PINYIN, user.getNickNamePinYin());
            values.put(COLUMN_DISTRICT, user.getDistrict());
            values.put(COLUMN_POSITION, user.getPosition());
            values.put(COLUMN_HEADER_IMAGE_URL, user.getUserHeaderImageUrl());
            values.put(COLUMN_HEADER_IMAGE, user.getUserHeaderImage());
            values.put(COLUMN_STATUS, user.getStatus());
            
            if (cursor.moveToFirst()) {
                int lines = db.update(TABLE_NAME_USER, values, selection, selectionArgs);
                result = lines == 0 ? false : true;
            } else {
                result = db.insert(TABLE_NAME_USER, COLUMN_USER_ID, values) == -1 ? false : true;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(User user)", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Update User record from database.
     * 
     * @param user user object
     * @return true update success, otherwise false
     */
    public synchronized boolean update(User user) {
        boolean result = false;

        if (user == null)
            return result;

        // Writes every column from getContentValues, so fields empty in the User overwrite stored
        // values; the row is chosen by the User's own user id and login id.
        ContentValues updateValue = getContentValues(user);
        result = update(updateValue, user.getUserId(), user.getLoginId());

        return result;
    }

    /*
     * Update databse if the value is not null, user_id and login_id is set as
     * conditions.
     */
    public synchronized boolean update(ContentValues updateValue, int userId, int loginId) {
        // Only the keys present in updateValue change, so a ContentValues holding just nick_name
        // updates that single column of the matching rows. Returns false when updateValue is null
        // or the update throws.
        boolean result = false;

        if (updateValue == null)
            return result;

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = COLUMN_USER_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(userId), String.valueOf(loginId)
            };
            result = db.update(TABLE_NAME_USER, updateValue, whereClause, whereArgs) == -1 ? false
                    : true;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "update(ContentValues updateValue, int userId, int loginId)", e);
        }

        return result;
    }

    /**
     * Maps the cursor's current row without moving the cursor, so the caller must position it
     * first.
     */
    private User getUser(Cursor cursor) {
        int index = -1;
        User user = new User();

        // Each column is looked up by name and skipped when the cursor lacks it (index -1). That
        // lets the same mapping serve full-table queries, the a.* joins and rows of an older table
        // during onUpgrade; skipped fields keep the User defaults.
        index = cursor.getColumnIndex("id");
        if (index != -1) {
            user.setId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1) {
            user.setLoginId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_USER_ID);
        if (index != -1) {
            user.setUserId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_USER_NAME);
        if (index != -1) {
            user.setUserName(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_USER_NAME_PINYIN);
        if (index != -1) {
            user.setUserNamePinYin(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_NICK_NAME);
        if (index != -1) {
            user.setNickName(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_NICK_NAME_PINYIN);
        if (index != -1) {
            user.setNickNamePinYin(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_SEX);
        if (index != -1) {
            user.setSex(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_HEIGHT);
        if (index != -1) {
            user.setHeight(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_WEIGHT);
        if (index != -1) {
            user.setWeight(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_DESC);
        if (index != -1) {
            user.setDesc(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_EMAIL);
        if (index != -1) {
            user.setEmail(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_PHONE);
        if (index != -1) {
            user.setPhone(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_PROVINCE);
        if (index != -1) {
            user.setProvince(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_CITY);
        if (index != -1) {
            user.setCity(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_DISTRICT);
        if (index != -1) {
            user.setDistrict(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_POSITION);
        if (index != -1) {
            user.setPosition(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_STYLE);
        if (index != -1) {
            user.setStyle(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_HEADER_IMAGE_URL);
        if (index != -1) {
            user.setUserHeaderImageUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_HEADER_IMAGE);
        if (index != -1) {
            user.setUserHeaderImage(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_STATUS);
        if (index != -1) {
            user.setStatus(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_MATCH_TIMES);
        if (index != -1) {
            user.setMatchTimes(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_DISTANCE);
        if (index != -1) {
            user.setDistance(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_LATITUDE);
        if (index != -1) {
            user.setLatitude(cursor.getFloat(index));
        }

        index = cursor.getColumnIndex(COLUMN_LONGITUDE);
        if (index != -1) {
            user.setLongitude(cursor.getFloat(index));
        }

        // The four time columns hold the long form that getContentValues writes through
        // fromDateTime, and toDateTime turns them back.
        index = cursor.getColumnIndex(COLUMN_REG_TIME);
        if (index != -1) {
            user.setRegTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_LAST_LOGIN_TIME);
        if (index != -1) {
            user.setLastLoginTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (index != -1) {
            user.setCreatedTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_UPDATED_TIME);
        if (index != -1) {
            user.setUpdatedTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_DELETED);
        if (index != -1) {
            // The deleted flag is read as an int, turned into its decimal text and parsed by
            // StrUtils.toBoolean, with false as the fallback.
            user.setIsDeleted(StrUtils.toBoolean(String.valueOf(cursor.getInt(index)), false));
        }
        index = cursor.getColumnIndex(COLUMN_QR_CODE_URL);
        if (index != -1) {
            user.setQRcodeUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_REAL_NAME);
        if (index != -1) {
            // real_name and id_card_image_url fill the User's private name and private id card
            // fields.
            user.setPrivateName(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_ID_CARD_IMAGE_URL);
        if (index != -1) {
            user.setPrivateIdCard(cursor.getString(index));
        }
        return user;
    }

    /**
     * Mirror of getUser for writing: it sets every table column except id, so the same values
     * serve inserts, upserts, full updates and the reinsert in onUpgrade.
     */
    private ContentValues getContentValues(User user) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_LOGIN_ID, user.getLoginId());
        values.put(COLUMN_USER_ID, user.getUserId());
        values.put(COLUMN_USER_NAME, user.getUserName());
        values.put(COLUMN_USER_NAME_PINYIN, user.getUserNamePinYin());
        values.put(COLUMN_NICK_NAME, user.getNickName());
        values.put(COLUMN_NICK_NAME_PINYIN, user.getNickNamePinYin());
        values.put(COLUMN_SEX, user.getSex());
        values.put(COLUMN_HEIGHT, user.getHeight());
        values.put(COLUMN_WEIGHT, user.getWeight());
        values.put(COLUMN_DESC, user.getDesc());
        values.put(COLUMN_EMAIL, user.getEmail());
        values.put(COLUMN_PHONE, user.getPhone());
        values.put(COLUMN_PROVINCE, user.getProvince());
        values.put(COLUMN_CITY, user.getCity());
        values.put(COLUMN_DISTRICT, user.getDistrict());
        values.put(COLUMN_POSITION, user.getPosition());
        values.put(COLUMN_STYLE, user.getStyle());
        values.put(COLUMN_HEADER_IMAGE_URL, user.getUserHeaderImageUrl());
        values.put(COLUMN_HEADER_IMAGE, user.getUserHeaderImage());
        values.put(COLUMN_STATUS, user.getStatus());
        values.put(COLUMN_MATCH_TIMES, user.getMatchTimes());
        values.put(COLUMN_DISTANCE, user.getDistance());
        values.put(COLUMN_LATITUDE, user.getLatitude());
        values.put(COLUMN_LONGITUDE, user.getLongitude());
        values.put(COLUMN_REG_TIME, fromDateTime(user.getRegTime()));
        values.put(COLUMN_LAST_LOGIN_TIME, fromDateTime(user.getLastLoginTime()));
        values.put(COLUMN_CREATE_TIME, fromDateTime(user.getCreatedTime()));
        values.put(COLUMN_UPDATED_TIME, fromDateTime(user.getUpdatedTime()));
        // The deleted flag is put as returned by isDeleted; getUser reads it back as an int.
        values.put(COLUMN_DELETED, user.isDeleted());
        values.put(COLUMN_QR_CODE_URL, user.getQRcodeUrl());
        values.put(COLUMN_REAL_NAME, user.getPrivateName());
        values.put(COLUMN_ID_CARD_IMAGE_URL, user.getPrivateIdCard());

        return values;
    }

    /**
     * get team member list by group id
     * 
     * @param groupId
     * @param loginId
     * @return List<TeamMember>
     */
    public List<TeamMember> getTeamMemberListByGroupId(int groupId, int loginId) {

        // Stays null if the query throws, so callers must handle null as well as an empty list.
        ArrayList<TeamMember> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // Joins membership and user rows cached for the same login id on user_id and keeps
            // members of the group whose membership status is 0. Columns are aliased to the names
            // getTeamMember reads, and results are ordered by role descending, then by lower-cased
            // nickname pinyin. For loginId 7 and groupId 3 the filter reads tb_user.login_id=7,
            // tb_member_ship.login_id=7 and group_id=3. distinct applies to the whole selected
            // row, not only to user_id.
            String sql = "select distinct(" + TABLE_NAME_USER + "." + COLUMN_USER_ID + ") as "
                    + "user_id" + "," + "tb_member_ship" + "." + "role"
                    + " as role" + "," + TABLE_NAME_USER + "." + COLUMN_NICK_NAME
                    + " as nickname" + "," + TABLE_NAME_USER + "." + COLUMN_DISTRICT
                    + " as district" + "," + TABLE_NAME_USER + "." + COLUMN_POSITION
                    + " as position" + "," + TABLE_NAME_USER + "." + COLUMN_HEADER_IMAGE_URL
                    + "," + TABLE_NAME_USER + "." + COLUMN_HEADER_IMAGE + " as head_image"
                    + " from " + "tb_member_ship" + "," + TABLE_NAME_USER
                    + " where "
                    + TABLE_NAME_USER + "." + COLUMN_LOGIN_ID + "=" + loginId + " and "
                    + "tb_member_ship" + "." + "login_id" + "=" + loginId
                    + " and " + "tb_member_ship" + "." + COLUMN_USER_ID +
                    "=" + TABLE_NAME_USER + "." + COLUMN_USER_ID + " and "
                    + "tb_member_ship" + "." + "group_id" + "=" + groupId + " and "
                    + "tb_member_ship"
                    + "." + "status" + "=" + 0 + " order by"
                    + " role desc," + "LOWER(" + COLUMN_NICK_NAME_PINYIN + ") ";
            cursor = db.rawQuery(sql, null);
            list = getTeamMemberList(cursor);
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getTeamMemberListByGroupId(int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns null for a null cursor and an empty list for a cursor without rows. Otherwise it
     * walks from the first row with do-while, and the moveToFirst check keeps an empty cursor from
     * producing a blank member.
     */
    private ArrayList<TeamMember> getTeamMemberList(Cursor cursor) {

        ArrayList<TeamMember> list = null;

        if (cursor != null) {
            list = new ArrayList<TeamMember>();
            if (cursor.moveToFirst()) {
                do {
                    TeamMember teamMember = getTeamMember(cursor);
                    list.add(teamMember);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    /**
     * Reads the aliases produced by getTeamMemberListByGroupId; user_id, district and position are
     * found through the column constants because those aliases have the same text.
     */
    private TeamMember getTeamMember(Cursor cursor) {
        int index = -1;

        TeamMember teamMember = new TeamMember();
        index = cursor.getColumnIndex(COLUMN_USER_ID);
        if (index != -1) {
            teamMember.setUserId(cursor.getInt(index));
        }

        // role comes from the membership table, not from the user table.
        index = cursor.getColumnIndex("role");
        if (index != -1) {
            teamMember.setRole(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("nickname");
        if (index != -1) {
            teamMember.setName(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_DISTRICT);
        if (index != -1) {
            teamMember.setDistrict(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_POSITION);
        if (index != -1) {
            teamMember.setTeamPosition(cursor.getString(index));
        }

        index = cursor.getColumnIndex("head_image");
        if (index != -1) {
            teamMember.setUserHeader(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_HEADER_IMAGE_URL);
        if (index != -1) {
            teamMember.setUserHeaderUrl(cursor.getString(index));
        }

        return teamMember;

    }

    /**
     * get friend list of the login user
     * 
     * @param loginId, preset user id
     * @return List<User>
     */

    public List<User> getFriendUserListByUserId(int loginId) {

        Cursor cursor = null;
        // The list is created before the query, so a failure returns an empty list, or the friends
        // read before the exception, instead of null.
        List<User> list = new ArrayList<User>();

        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // Takes friend rows owned by the login user itself (user_id equal to login_id) and
            // joins each friend_id to the user record cached by that login. Status 1 selects the
            // friend list, and results are sorted by lower-cased nickname pinyin. a.* returns
            // every user column, so getUser fills the full User.
            String sql = "select a.* from " + TABLE_NAME_USER + " a," + "tb_friend" + " b"
                    + " where a." + COLUMN_USER_ID + "=b." + "friend_id" +
                    " and b." + "user_id" + "=b." + "login_id" +
                    " and a." + COLUMN_LOGIN_ID + "= b." + "login_id"
                    + " and b." + "login_id" + "=" + loginId + " and b." + "status"
                    + "=" + 1
                    + " order by LOWER(a." + COLUMN_NICK_NAME_PINYIN + ")";

            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                User friend = getUser(cursor);
                list.add(friend);
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getFriendListByUserId( int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Same query and result handling as getFriendUserListByUserId, except that it selects friend
     * rows with status 4.
     */
    public List<User> getFriendBlackListByUserId(int loginId) {

        Cursor cursor = null;
        // Created up front, so an error yields an empty or partly filled list instead of null.
        List<User> list = new ArrayList<User>();

        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // Differs from the friend list query only in the status value 4; ordering by
            // lower-cased nickname pinyin is the same.
            String sql = "select a.* from " + TABLE_NAME_USER + " a," + "tb_friend" + " b"
                    + " where a." + COLUMN_USER_ID + "=b." + "friend_id" +
                    " and b." + "user_id" + "=b." + "login_id" +
                    " and a." + COLUMN_LOGIN_ID + "= b." + "login_id"
                    + " and b." + "login_id" + "=" + loginId + " and b." + "status"
                    + "=" + 4
                    + " order by LOWER(a." + COLUMN_NICK_NAME_PINYIN + ")";

            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                User friend = getUser(cursor);
                list.add(friend);
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getFriendListByUserId( int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

}
