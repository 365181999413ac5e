/*
 * Stores AccessInfo records in the tb_access_info table, keyed by a login id, and reads them back
 * ordered by type. The private constructor passes the table name to the base helper, and a lazily
 * created shared instance is obtained through getInstatnce. The base helper's getDatabaseHelper
 * supplies the SQLite handles. Reads turn each cursor row into an object with getUserAccessInfo,
 * and writes build their rows with getContentValues, so the column set lives in those two methods
 * and in SQL_CREATE_TABLE. Exceptions are logged through SysLog and reach callers only as a null
 * list or a false result.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.AccessInfo;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class AccessInfoDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = AccessInfoDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_ACCESS_INFO = "tb_access_info";
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_INFO = "info";
    public static final String COLUMN_TYPE = "type";

    /**
     * The shared instance is created by the first getInstatnce call and is never reset afterwards.
     */
    private static AccessInfoDatabaseHelper mInstance;

    /**
     * The schema has no uniqueness constraint on login_id, so several rows may exist for one
     * login, and the reads and updates below act on all of them.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_ACCESS_INFO
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID + " integer, "
            + COLUMN_INFO + " text, " + COLUMN_TYPE + " integer);";

    private AccessInfoDatabaseHelper(Context context) {
        super(context, TABLE_NAME_ACCESS_INFO);
    }

    /**
     * Only the first call's Context reaches the constructor; Context arguments on later calls are
     * ignored.
     */
    public static AccessInfoDatabaseHelper getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new AccessInfoDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row: the table is dropped and then recreated empty
        // through onCreate.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_ACCESS_INFO));
        onCreate(db);
    }

    /**
     * Returns every row for loginId, sorted by type ascending. The result is an empty list when no
     * row matches and null when an exception was logged; the cursor is closed in finally on both
     * paths.
     */
    public List<AccessInfo> getAccessInfoByUserId(int loginId) {
        Cursor cursor = null;

        try {
            List<AccessInfo> accessInfoList = new ArrayList<AccessInfo>();
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                String.valueOf(loginId)
            };

            // A null column array selects all columns, which getUserAccessInfo then looks up by
            // name.
            cursor = readableDatabase.query(TABLE_NAME_ACCESS_INFO, null, selection, selectionArgs,
                    null, null, COLUMN_TYPE + " ASC");

            while (cursor.moveToNext()) {
                AccessInfo info = getUserAccessInfo(cursor);
                accessInfoList.add(info);
            }

            return accessInfoList;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getUserAccessInfoByUserId(int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // This is reached only after an exception, so callers must tell null apart from an empty
        // list.
        return null;
    }

    /**
     * Inserts one row inside its own transaction and returns true only when SQLite returned a row
     * id. A null argument returns false without opening the database.
     */
    public boolean insert(AccessInfo userAccessInfo) {
        boolean result = false;
        long insertId = -1;
        SQLiteDatabase myWritableDb = null;

        if (userAccessInfo != null) {
            try {
                myWritableDb = this.getDatabaseHelper().getWritableDatabase();
                myWritableDb.beginTransaction();
                ContentValues insertValue = getContentValues(userAccessInfo);
                // login_id is passed as the nullColumnHack; getContentValues always fills all
                // three columns, so the values are never empty.
                insertId = myWritableDb.insert(TABLE_NAME_ACCESS_INFO, COLUMN_LOGIN_ID, insertValue);
                // The transaction is marked successful before the id check, so the endTransaction
                // call in finally commits even when insert returned -1.
                myWritableDb.setTransactionSuccessful();

                if (insertId != -1) 
                    result = true;

            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "insert(UserAccessInfo userAccessInfo)", e);
            } finally {
                if (myWritableDb != null) {
                    // endTransaction commits when setTransactionSuccessful ran and rolls back when
                    // an exception skipped it.
                    myWritableDb.endTransaction();
                }
            }
        }

        return result;
    }

    /**
     * Overwrites login_id, info and type on every row whose login_id equals the object's login id;
     * the object's id field plays no part in matching.
     */
    public boolean update(AccessInfo userAccessInfo) {
        boolean result = false;
        if (userAccessInfo == null) {
            result = false;
        } else {
            ContentValues insertValue = getContentValues(userAccessInfo);
            result = update(insertValue, userAccessInfo.getLoginId());
        }

        return result;
    }
    
    /**
     * SQLiteDatabase.update returns the number of affected rows, which is zero or more. The result
     * is therefore true whenever no exception occurs, including when no row matched.
     */
    public boolean update(ContentValues updateValue, int loginId) {
        boolean result = false;
        if (updateValue == null) {
            result = false;
        } else {
            SQLiteDatabase myWritableDb = null;
            try {
                myWritableDb = this.getDatabaseHelper().getWritableDatabase();
                myWritableDb.beginTransaction();

                String whereClause = COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] {String.valueOf(loginId)};

                int count = myWritableDb.update(TABLE_NAME_ACCESS_INFO, updateValue, whereClause, whereArgs);
                myWritableDb.setTransactionSuccessful();

                if (count != -1) {
                    result = true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "update(ContentValues updateValue, int loginId)", e);
            } finally {
                if (myWritableDb != null) {
                    myWritableDb.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Copies each column it finds by name; a column missing from the cursor leaves that field at
     * its AccessInfo default.
     */
    private AccessInfo getUserAccessInfo(Cursor cursor) {
        AccessInfo userAccessInfo = new AccessInfo();

        int id_index = cursor.getColumnIndex("id");
        if (id_index != -1) {
            userAccessInfo.setId(cursor.getInt(id_index));
        }

        int login_id_index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (login_id_index != -1) {
            userAccessInfo.setLoginId(cursor.getInt(login_id_index));
        }

        int info_index = cursor.getColumnIndex(COLUMN_INFO);
        if (info_index != -1) {
            userAccessInfo.setInfo(cursor.getString(info_index));
        }

        int type_index = cursor.getColumnIndex(COLUMN_TYPE);
        if (type_index != -1) {
            userAccessInfo.setType(cursor.getInt(type_index));
        }

        return userAccessInfo;
    }

    /**
     * The id is left out, so insert lets SQLite assign it and update never changes it.
     */
    private ContentValues getContentValues(AccessInfo userAccessInfo) {

        ContentValues value = new ContentValues();

        value.put(COLUMN_LOGIN_ID, userAccessInfo.getLoginId());
        value.put(COLUMN_INFO, userAccessInfo.getInfo());
        value.put(COLUMN_TYPE, userAccessInfo.getType());

        return value;
    }
}
