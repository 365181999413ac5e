/*
 * Reads and writes rows of a single SQLite table holding a tree of named places: each row has an
 * external linkage id, a parent id, a name, a pinyin name and a has-child flag. Every query goes
 * through the shared StaticDatabaseHelper, which in turn calls back into onCreate and onUpgrade
 * here when the database file is created or its version changes. Rows are converted by two private
 * mappers: getContentValues for writes and getCityInfo for cursor reads, with has_child kept as 1
 * or 0. Read methods catch every exception, log it through SysLog and return a neutral result
 * (null, 0, -1 or an empty list) instead of throwing.
 */
package com.briralix.ball.common.staticdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briralix.ball.common.model.CityInfo;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class CityDatabaseHelper {

    /**
     * Tag for both the Android log and SysLog entries.
     */
    private static final String LOG_TAG = CityDatabaseHelper.class.getSimpleName();
    
    private static CityDatabaseHelper mInstance;
    
    /**
     * The shared open helper from StaticDatabaseHelper.getInstance; all database handles come from
     * it through getDatabaseHelper.
     */
    StaticDatabaseHelper mHelper;
    
    /**
     * Private, so instances come only from getInstatnce.
     */
    private CityDatabaseHelper(Context context) {
        mHelper = StaticDatabaseHelper.getInstance(context);
    }
    
    /**
     * Returns a helper bound to the shared StaticDatabaseHelper for this context;
     * StaticDatabaseHelper itself calls this from its onCreate and onUpgrade.
     */
    public static CityDatabaseHelper getInstatnce(Context context) {
        mInstance = new CityDatabaseHelper(context);
        if (mInstance == null) {
            mInstance = new CityDatabaseHelper(context);
        }
        return mInstance;
    }
    
    public static final String TABLE_NAME_CITIES_INFO = "tb_cities_info";
    
    public static final String COLUMN_ID = "id";
    /**
     * The external id that getCityInfoByCityId, getParentIdByChildId and updateCityInfo match on;
     * it is separate from the autoincrement id column.
     */
    public static final String COLUMN_LINKAGE_ID = "linkage_id";
    public static final String COLUMN_CITY_NAME = "name";
    public static final String COLUMN_HAS_CHILD = "has_child";
    /**
     * Links rows into a tree: getCityInfoByParentId lists the children of a value, and
     * getAllCitiesWithDistrict treats any value above 0 as having a parent.
     */
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_NAME_PINYIN = "name_pinyin";
    
    /**
     * Only id is a key; linkage_id has no unique constraint, so inserting the same CityInfo twice
     * stores two rows.
     */
    public static final String SQL_CREATE_TABLE = 
            "create table " 
            + TABLE_NAME_CITIES_INFO 
            + "("
            + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_LINKAGE_ID + " integer, "
            + COLUMN_CITY_NAME + " text, "
            + COLUMN_HAS_CHILD + " integer,"
            + COLUMN_PARENT_ID + " integer,"
            + COLUMN_NAME_PINYIN + " text"
            + ");";
    
    /**
     * Runs inside StaticDatabaseHelper.onCreate when the database file is first created.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Drops and recreates the table whatever the two versions are, so every stored row is lost and
     * the table must be filled again.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format(StaticDatabaseHelper.DROP_SQL_FORMAT, TABLE_NAME_CITIES_INFO));
        onCreate(db);
    }
    
    StaticDatabaseHelper getDatabaseHelper() {
        return mHelper;
    }
    
    /**
     * Writes one row inside its own transaction; returns true only when SQLite reports a new row
     * id, and false for a null argument or any exception.
     */
    public boolean insert(CityInfo cityInfo) {
        boolean flag = false;
        if (cityInfo != null) {
            SQLiteDatabase database = null;
            try {
                database = getDatabaseHelper().getWritableDatabase();
                database.beginTransaction();
                ContentValues values = getContentValues(cityInfo);
                // COLUMN_LINKAGE_ID is the null-column hack, and database.insert returns -1 when
                // the row is not stored.
                long id = database.insert(TABLE_NAME_CITIES_INFO, COLUMN_LINKAGE_ID, values);
                // Marks the transaction to commit when endTransaction runs in the finally block;
                // without this, endTransaction rolls the insert back.
                database.setTransactionSuccessful();
                Log.e(LOG_TAG, cityInfo.getCityId() +";" + cityInfo.getParentId()  + cityInfo.getName());
                if (id != -1) {
                    flag = true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(CityInfo cityInfo)", e);
            } finally {
                database.endTransaction();
            }
        }
        return flag;
    }
    
    /**
     * COUNT(*) yields exactly one row, so moveToFirst picks the total; 0 is returned both for an
     * empty table and when the query throws.
     */
    public int getCityCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            cursor = database.query(TABLE_NAME_CITIES_INFO, new String[] { "COUNT(*)" },null, null, null, null, null); 
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getCityInfoByCityId(int cityId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
    
    /**
     * Matches on linkage_id, not the autoincrement id, and maps only the first matching row;
     * returns null when nothing matches or the query fails.
     */
    public CityInfo getCityInfoByCityId(int cityId) {
        CityInfo cityInfo  = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            String selection = COLUMN_LINKAGE_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(cityId) };
            cursor = database.query(TABLE_NAME_CITIES_INFO, null, selection, selectionArgs, null, null, null);
            // The break means this loop runs at most once and works like an if.
            while (cursor.moveToFirst()) {
                cityInfo = getCityInfo(cursor);
                break;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getCityInfoByCityId(int cityId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return cityInfo;
    }
    
    /**
     * Takes the linkage id as a String and binds it as the argument; returns the first match's
     * parent id, or -1 when no row matches or the query fails.
     */
    public int getParentIdByChildId(String childId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            String selection = COLUMN_LINKAGE_ID + "=?";
            String[] selectionArgs = new String[] { childId };
            cursor = database.query(TABLE_NAME_CITIES_INFO, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToFirst()) {
                CityInfo cityInfo = getCityInfo(cursor);
                return cityInfo.getParentId();
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getParentIdByChildId(int childId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return -1;
    }
    
    /**
     * Returns every row whose parent_id equals the argument, sorted by linkage_id ascending, or an
     * empty list, never null, when none match or the query fails.
     */
    public List<CityInfo> getCityInfoByParentId(int parentId) {
        List<CityInfo> cityInfos = new ArrayList<CityInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            String selection = COLUMN_PARENT_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(parentId) };
            cursor = database.query(TABLE_NAME_CITIES_INFO, null, selection, selectionArgs, null, null, COLUMN_LINKAGE_ID);
            while (cursor.moveToNext()) {
                CityInfo cityInfo = getCityInfo(cursor);
                cityInfos.add(cityInfo);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getCityInfoByParentId(int parentId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfos;
        
    }
    
    /**
     * Matches names containing cityName anywhere, and returns only the first row SQLite yields,
     * since no ORDER BY is given.
     */
    public CityInfo getCityInfoByCityName(String cityName) {
        CityInfo cityInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            String sql = "select * from " + TABLE_NAME_CITIES_INFO
                   +   " where " + COLUMN_CITY_NAME 
                   + " like ?" ;
            // For cityName "an" the pattern is "%an%", so any name with "an" inside it matches,
            // including longer names.
            cursor = database.rawQuery(sql, new String[] { "%" + cityName + "%" });
            while (cursor.moveToFirst()) {
                cityInfo = getCityInfo(cursor);
                break;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getCityInfoByCityName(String cityName)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfo;
    }
    
    /**
     * Finds rows by the CityInfo's city id (linkage_id) and overwrites the other stored columns;
     * the autoincrement id is never changed.
     */
    public boolean updateCityInfo(CityInfo cityInfo) {
        boolean result = false;
        if (cityInfo != null) {
            ContentValues values = getContentValues(cityInfo);
            try {
                SQLiteDatabase database = getDatabaseHelper()
                        .getWritableDatabase();
                String whereClause = COLUMN_LINKAGE_ID + "=? ";
                String[] whereArgs = new String[] { String.valueOf(cityInfo.getCityId()) };
                int update = database.update(TABLE_NAME_CITIES_INFO, values , whereClause, whereArgs);
                result = update == -1 ? false : true;
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "updateCityInfo(CityInfo cityInfo)", e);
            }
        }
        
        return result;
    }
    
    /**
     * Reads the row the cursor currently points at; any column missing from the result set is
     * skipped, so that property keeps its CityInfo default.
     */
    private CityInfo getCityInfo(Cursor cursor) {
        CityInfo cityInfo = new CityInfo();
        int columnIndex = cursor.getColumnIndex(COLUMN_ID) ;
        if (columnIndex != -1) {
            cityInfo.setId(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_LINKAGE_ID) ;
        if (columnIndex != -1) {
            cityInfo.setCityId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_PARENT_ID) ;
        if (columnIndex != -1) {
            cityInfo.setParentId(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_CITY_NAME) ;
        if (columnIndex != -1) {
            cityInfo.setName(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_HAS_CHILD) ;
        if (columnIndex != -1) {
            cityInfo.setHasChild(toBoolean(cursor.getInt(columnIndex)));
        }
        
        columnIndex = cursor.getColumnIndex(COLUMN_NAME_PINYIN) ;
        if (columnIndex != -1) {
            cityInfo.setNamePinyin(cursor.getString(columnIndex));
        }
        
        return cityInfo;
    }

    /**
     * Leaves out COLUMN_ID so SQLite assigns it on insert and updates never overwrite it.
     */
    private ContentValues getContentValues(CityInfo cityInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LINKAGE_ID, cityInfo.getCityId());
        values.put(COLUMN_PARENT_ID, cityInfo.getParentId());
        values.put(COLUMN_CITY_NAME, cityInfo.getName());
        values.put(COLUMN_HAS_CHILD, fromBoolean(cityInfo.hasChild()));
        values.put(COLUMN_NAME_PINYIN, cityInfo.getNamePinyin());
        return values;
    }

    /**
     * Any non-zero value reads as true, so 1 and 2 both give true and only 0 gives false.
     */
    protected boolean toBoolean(int integer) {
        return integer != 0;
    }

    protected int fromBoolean(boolean bool) {
        return bool ? 1 : 0;
    }
    
    /**
     * Returns every row in order of the autoincrement id, which grows with each insert; an empty
     * list on failure.
     */
    public List<CityInfo> getAllCities() {
        
        List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
        
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            cursor = database.query(TABLE_NAME_CITIES_INFO, null, null, null, null, null, COLUMN_ID);
            while (cursor.moveToNext()) {
                CityInfo cityInfo = getCityInfo(cursor);
                cityInfoList.add(cityInfo);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getAllCities()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfoList;
    }
    
    /**
     * Keeps rows that both have a parent (parent_id > 0) and have children, so top-level rows and
     * leaf rows are excluded; results are sorted by pinyin name.
     */
    public List<CityInfo> getAllCitiesWithDistrict() {
        
        List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
        
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getDatabaseHelper()
                    .getReadableDatabase();
            String selection = COLUMN_PARENT_ID + "> ? and "+ COLUMN_HAS_CHILD + " = ?"  ;
            // The bound values are "0" and "1", matching how fromBoolean stores true in has_child.
            String[] selectionArgs = new String[] { String.valueOf(0), String.valueOf(fromBoolean(true)) };
            cursor = database.query(TABLE_NAME_CITIES_INFO, null, selection, selectionArgs, null, null, COLUMN_NAME_PINYIN);
            while (cursor.moveToNext()) {
                CityInfo cityInfo = getCityInfo(cursor);
                cityInfoList.add(cityInfo);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getAllCitiesWithDistrict()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfoList;
    }

}
