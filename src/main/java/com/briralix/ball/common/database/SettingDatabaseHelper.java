/*
 * Keeps per-login key/value settings in one SQLite table, tb_setting, where each row holds a login
 * id, a key string (one of the constants below) and a text value. Callers get the shared instance
 * through getInstatnce and then read a single value with getValue or every row for a login with
 * getAllSettings. They write with insert, update or insertWithCheck, where insertWithCheck looks
 * for an existing row and then picks update or insert. The Map overloads hold a single id/content
 * pair as one "id,content" string: getValueFromMap encodes it, and getValue(int, String) decodes
 * it. Every database call catches its own exceptions, logs them and returns a default instead of
 * throwing.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.util.StrUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class SettingDatabaseHelper extends BaseDatabaseHelper
{
    private static final String LOG_TAG = SettingDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_SETTING = "tb_setting";

    /**
     * Keys written into the key column; a setting is found by pairing one of these with a login
     * id.
     */
    public static final String USER_LOCATED_CITY_ID = "com.briralix.ball.common.database.SettingDatabaseHelper.user.located.city.id";

    public static final String COMMENT_MATCH_SYNC_TIME = "com.briralix.ball.common.database.SettingDatabaseHelper.comment.match.last.sync.time";

    public static final String COMMENT_ANNOUNCE_LAST_SYNC_TIME = "com.briralix.ball.common.database.SettingDatabaseHelper.comment.announce.last.sync.time";

    public static final String MATCH_LIST_LAST_SYNC_TIME = "match_list_request_lastSyncTime";

    public static final String HISTORY_ANNOUNCE_LAST_SYNC_TIME = "history_announce_request_lastSyncTime";

    public static final String SPACE_LAST_SYNC_TIME = "space_request_lastSyncTime";

    public static final String USER_FRIEND_LAST_SYNC_TIME = "com.briralix.ball.common.database.SettingDatabaseHelper.user.friend.last.sync.time";

    public static final String SPACE_MESSAGE_LIST_LAST_SYN_TIME = "com.briralix.ball.common.database.SettingDatabaseHelper.space.message.list.last.sync.time";

    public static final String TEAM_MEMBER_LIST_LAST_SYN_TIME = "com.briralix.ball.common.database.SettingDatabaseHelper.team.member.list.last.sync.time";

    public static final String SEARCH_HISTORY_KEY_COMMON_SEARCH = "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.common.search";

    public static final String SEARCH_HISTORY_KEY_NEWS_SEARCH = "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.news.search";

    public static final String SEARCH_HISTORY_KEY_CITY_SEARCH = "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.city.search";

    public static final String QINIU_DEADLINE_PUBLIC = "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.deadline.public";

    public static final String QINIU_UPLOAD_TOKEN_PUBLIC = "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.upload.token.public";

    public static final String QINIU_DEADLINE_PRIVATE = "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.deadline.private";

    public static final String QINIU_UPLOAD_TOKEN_PRIVATE = "com.briralix.ball.common.database.SettingDatabaseHelper.qiniu.upload.token.private";

    public static final String NEED_NOTIFY_MESSAGE = "com.briralix.ball.common.database.SettingDatabaseHelper.setting.need.notify";
    public static final String PARTNER_LAST_SYNC_TIME = "com.briralix.ball.common.database.SettingDatabaseHelper.partner.last.sync.time";


    public static final String COLUMN_LOGIN_ID = "login_id";

    public static final String COLUMN_KEY = "key";

    public static final String COLUMN_VALUE = "value";

    /**
     * There is no unique constraint on (login_id, key), so two plain inserts of the same key leave
     * two rows; the single-value readers then see only the first row the query returns.
     */
    public static final String SQL_CREATE_TABLE = "create table tb_setting(" + "id integer primary key autoincrement, "
            + "login_id integer, " + "key text, " + "value text);";

    /**
     * Shared instance created on first use; the Context from that first call is the one kept, and
     * later contexts are ignored.
     */
    private static SettingDatabaseHelper mInstance;

    private SettingDatabaseHelper(Context context)
    {
        super(context, TABLE_NAME_SETTING);
    }

    /**
     * The null check is not synchronized, so two threads calling this at the same moment could
     * each build an instance.
     */
    public static SettingDatabaseHelper getInstatnce(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new SettingDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Runs no statements, so a version change leaves tb_setting and its rows as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Returns the value of the first row matching key and loginId. It returns "" when no row
     * matches or the query throws, and null when the stored value is SQL NULL.
     */
    public String getValue(String key, int loginId)
    {
        Cursor cursor = null;
        String value = "";
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // Key and login id are passed as bound arguments, so quotes or other SQL text inside a
            // key cannot change the query.
            String selection = String.format("%s=? and %s=?", COLUMN_KEY, COLUMN_LOGIN_ID);
            String[] selectionArgs =
            { String.valueOf(key), String.valueOf(loginId) };

            cursor = db.query(TABLE_NAME_SETTING, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex(COLUMN_VALUE);
                if (index != -1)
                {
                    value = cursor.getString(index);
                }
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getValue(String key, int loginId)", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Reads a value stored as "id,content" (commas in content encoded as '&').
     */
    public Map<Integer, String> getValue(int loginId, String key)
    {
        Cursor cursor = null;
        Map<Integer, String> value = null;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = String.format("%s=? and %s=?", COLUMN_KEY, COLUMN_LOGIN_ID);
            String[] selectionArgs =
            { String.valueOf(key), String.valueOf(loginId) };

            cursor = db.query(TABLE_NAME_SETTING, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex(COLUMN_VALUE);
                if (index != -1)
                {
                    String tempValue = cursor.getString(index);
                    if (tempValue != null)
                    {
                        // Any comma left in the content would split it into more pieces and cut it
                        // short here, which is why the writer turns commas into '&'.
                        String[] values = tempValue.split(",");
                        if (values.length > 1)
                        {
                            // A non-numeric id throws NumberFormatException; the catch below logs
                            // it, and the method returns null.
                            int valueId = Integer.valueOf(values[0]);
                            String valueContent = values[1].replace('&', ',');
                            value = new HashMap<Integer, String>();
                            value.put(valueId, valueContent);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getValue(int loginId, String key)", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Collects every key/value row for one login. Rows with an empty key are skipped, and when a
     * key appears twice the later row replaces the earlier one.
     */
    public Map<String, String> getAllSettings(int loginId)
    {
        Cursor cursor = null;
        // Hashtable rejects null values, so a row whose value is NULL throws inside the loop. The
        // catch logs it, and the map returns with only the rows read before it.
        Map<String, String> map = new Hashtable<String, String>();

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = String.format("%s=?", COLUMN_LOGIN_ID);
            String[] selectionArgs =
            { String.valueOf(loginId) };

            cursor = db.query(TABLE_NAME_SETTING, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext())
            {
                String key = null;
                String value = null;
                
                int index = cursor.getColumnIndex(COLUMN_KEY);
                if (index != -1)
                {
                    key = cursor.getString(index);
                }
                
                index = cursor.getColumnIndex(COLUMN_VALUE);
                if (index != -1)
                {
                    value = cursor.getString(index);
                }
                if (!StrUtils.isEmpty(key))
                {
                    map.put(key, value);
                }
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getValue(String key, int loginId)", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Adds a new row without checking for an existing one. It returns false, without touching the
     * database, when the key or value is empty.
     */
    public boolean insert(String key, String value, int loginId)
    {
        boolean insert = false;
        try
        {
            if (StrUtils.isEmpty(key) || StrUtils.isEmpty(value))
            {
                return insert;
            }
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            ContentValues values = getContentValues(key, value, loginId);
            insert = db.insert(TABLE_NAME_SETTING, null, values) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(String key, String value, int loginId)", e);
        }

        return insert;
    }

    /**
     * Encodes the map through getValueFromMap first; a null map gives a null value, which the
     * string checks in insert turn into false.
     */
    public boolean insert(String key, Map<Integer, String> map, int loginId)
    {
        String value = getValueFromMap(map);

        return insert(key, value, loginId);
    }

    /**
     * Writes login id, key and value into every row that matches the key and login id; the checks
     * mirror insert, so empty input returns false.
     */
    public boolean update(String key, String value, int loginId)
    {
        boolean update = false;

        if (StrUtils.isEmpty(key) || StrUtils.isEmpty(value))
        {
            return update;
        }

        ContentValues values = getContentValues(key, value, loginId);

        return update(values, key, value, loginId);
    }

    public boolean update(String key, Map<Integer, String> map, int loginId)
    {
        String value = getValueFromMap(map);

        return update(key, value, loginId);
    }

    /**
     * SQLiteDatabase.update returns the number of rows changed, so this result is true even when
     * no row matched. Only the ContentValues are written; the key and loginId choose the rows.
     */
    public boolean update(ContentValues values, String key, String value, int loginId)
    {
        boolean update = false;

        try
        {
            if (values == null)
            {
                return update;
            }

            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = String.format("%s=? and %s=?", COLUMN_KEY, COLUMN_LOGIN_ID);
            String[] whereArgs =
            { key, String.valueOf(loginId) };

            update = db.update(TABLE_NAME_SETTING, values, whereClause, whereArgs) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, String key, String value," + " int loginId)", e);
        }

        return update;
    }

    /**
     * Builds the full column set for both insert and update. The id column is left out so SQLite
     * assigns it on insert and keeps it on update.
     */
    private ContentValues getContentValues(String key, String value, int loginId)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOGIN_ID, loginId);
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);

        return values;
    }

    /**
     * Upsert: an existing row for key and loginId is updated, otherwise a new row is inserted. An
     * exception from the lookup query makes the result false.
     */
    public boolean insertWithCheck(String key, String value, int loginId)
    {
        boolean insert = true;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = String.format("%s=? and %s=?", COLUMN_KEY, COLUMN_LOGIN_ID);
            String[] selectionArgs =
            { String.valueOf(key), String.valueOf(loginId) };
            cursor = db.query(TABLE_NAME_SETTING, null, selection, selectionArgs, null, null, null);

            // The cursor stays open while update or insert runs on the writable database and is
            // closed only in the finally block.
            if (cursor.moveToFirst())
            {
                insert = update(key, value, loginId);
            }
            else
            {
                insert = insert(key, value, loginId);
            }
        }
        catch (Exception e)
        {
            insert = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insertWithCheck(String key, String value, int loginId)", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return insert;
    }

    public boolean insertWithCheck(String key, Map<Integer, String> map, int loginId)
    {
        String value = getValueFromMap(map);

        return insertWithCheck(key, value, loginId);
    }

    /**
     * Encodes an entry as "id,content" with commas in content replaced by '&'; only the last entry is kept.
     */
    private String getValueFromMap(Map<Integer, String> map)
    {
        String value = null;
        if (map != null)
        {
            Set<Integer> keySet = map.keySet();
            // Each pass overwrites value, so with several entries the result depends on the map's
            // iteration order.
            for (Integer valueId : keySet)
            {
                value = valueId + "," + map.get(valueId).replace(',', '&');
            }
        }

        return value;
    }

    /**
     * Removes every row for the key and login id. A null key returns false. Because delete returns
     * a row count, the result is true even when nothing matched.
     */
    public boolean delete(String key, int loginId)
    {
        boolean delete = false;

        try
        {
            if (key == null)
            {
                return delete;
            }

            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = String.format("%s=? and %s=?", COLUMN_KEY, COLUMN_LOGIN_ID);
            String[] whereArgs =
            { key, String.valueOf(loginId) };

            delete = db.delete(TABLE_NAME_SETTING, whereClause, whereArgs) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_POST, LOG_TAG, "delete(String key, int loginId)", e);
        }

        return delete;
    }

}
