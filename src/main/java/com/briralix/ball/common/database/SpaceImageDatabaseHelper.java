/*
 * Caches SpaceImage records in the SQLite table tb_space_image, one row per image and login id,
 * with a deleted flag stored as an integer. getContentValues turns a SpaceImage into column values
 * for insert and update, and getSpaceImage builds a SpaceImage back from a cursor row. Both use
 * converters from the base class for the flag and the create time. The two readers return only
 * rows whose flag equals fromBoolean(false), while the delete methods remove rows outright.
 * Writers are synchronized on the shared instance; readers are not.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.SpaceImage;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class SpaceImageDatabaseHelper extends BaseDatabaseHelper
{

    private static final String LOG_TAG = SpaceImageDatabaseHelper.class.getSimpleName();
    
    public static final String TABLE_NAME_SPACE_IMAGE = "tb_space_image";

    public static final String COLUMN_LOGIN_ID = "login_id";

    public static final String COLUMN_IMAGE_ID = "image_id";

    public static final String COLUMN_IMAGE_URL = "image_url";

    public static final String COLUMN_PATH = "path";

    public static final String COLUMN_CREATOR_ID = "creator_id";

    public static final String COLUMN_GROUP_ID = "group_id";

    public static final String COLUMN_POST_ID = "post_id";

    public static final String COLUMN_CREATE_TIME = "create_time";

    public static final String COLUMN_DELETED = "deleted";

    /**
     * The id column is an autoincrement row id kept apart from image_id; image_id, post_id and
     * login_id are what the queries match on.
     */
    public static final String SQL_CREATE_TABLE = "create table tb_space_image(" + "id integer primary key autoincrement, "
            + "login_id integer, " + "image_id integer, " + "creator_id integer, " + "group_id integer, " + "post_id integer, "
            + "image_url text, " + "path text, " + "create_time long, " + "deleted integer);";

    /**
     * Shared instance; as with getInstance below, the first Context passed is the one kept.
     */
    private static SpaceImageDatabaseHelper mInstance;

    private SpaceImageDatabaseHelper(Context context)
    {
        super(context, TABLE_NAME_SPACE_IMAGE);
    }

    public static SpaceImageDatabaseHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new SpaceImageDatabaseHelper(context);
        }

        return mInstance;
    }

    /**
     * Returns the images of one post for one login, newest create_time first, leaving out rows
     * flagged deleted. The list is empty when nothing matches and null when the query throws.
     */
    public List<SpaceImage> getSpaceImageByPostId(int postId, int loginId)
    {
        Cursor cursor = null;
        try
        {
            List<SpaceImage> spaceImages = new ArrayList<SpaceImage>();
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // The deleted filter is built into the SQL text from fromBoolean(false), so only
            // postId and loginId are bound arguments.
            String selection = COLUMN_POST_ID + "=? and " + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "="
                    + fromBoolean(false);
            String[] selectionArgs =
            { String.valueOf(postId), String.valueOf(loginId) };

            cursor = db.query(TABLE_NAME_SPACE_IMAGE, null, selection, selectionArgs, null, null, COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext())
            {
                SpaceImage spaceImage = getSpaceImage(cursor);
                spaceImages.add(spaceImage);
            }
            return spaceImages;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getSpaceImageByPostId(int descId,int loginId)", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Drops the table and builds it again, so every cached image row is lost when the version
     * changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_SPACE_IMAGE));
        onCreate(db);
    }

    /**
     * Returns the first non-deleted row for the image and login, or null when no row matches or
     * the query fails.
     */
    public SpaceImage getSpaceImageByImageId(int imageId, int loginId)
    {
        Cursor cursor = null;
        SpaceImage spaceImage = null;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = String.format("%s=? and %s=? and %s=%s", COLUMN_IMAGE_ID, COLUMN_LOGIN_ID, COLUMN_DELETED, fromBoolean(false));
            String[] selectionArgs =
            { String.valueOf(imageId), String.valueOf(loginId) };

            cursor = db.query(TABLE_NAME_SPACE_IMAGE, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst())
            {
                spaceImage = getSpaceImage(cursor);
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getSpaceImageByImageId(int imageId, int loginId)", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return spaceImage;
    }

    /**
     * The nullColumnHack argument matters only for an empty ContentValues, and getContentValues
     * always fills every column.
     */
    public synchronized boolean insert(SpaceImage spaceImage)
    {
        boolean insert = false;

        try
        {
            if (spaceImage == null)
            {
                return insert;
            }
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            ContentValues values = getContentValues(spaceImage);
            insert = db.insert(TABLE_NAME_SPACE_IMAGE, COLUMN_IMAGE_ID, values) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(SpaceImage spaceImage)", e);
        }

        return insert;
    }

    /**
     * Finds the row by the object's own imageId and loginId and overwrites every mapped column,
     * including the deleted flag and create time.
     */
    public synchronized boolean update(SpaceImage spaceImage)
    {
        boolean update = false;

        if (spaceImage == null)
        {
            return update;
        }

        ContentValues values = getContentValues(spaceImage);

        return update(values, spaceImage.getImageId(), spaceImage.getLoginId());
    }

    /**
     * Because update returns a row count, the result is true even when no row matched, so it does
     * not show that the image existed.
     */
    public synchronized boolean update(ContentValues values, int imageId, int loginId)
    {
        boolean update = false;

        try
        {
            if (values == null)
            {
                return update;
            }

            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = String.format("%s=? and %s=?", COLUMN_IMAGE_ID, COLUMN_LOGIN_ID);
            String[] whereArgs =
            { String.valueOf(imageId), String.valueOf(loginId) };

            update = db.update(TABLE_NAME_SPACE_IMAGE, values, whereClause, whereArgs) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, int imageId, int loginId)", e);
        }

        return update;
    }

    /**
     * Hard delete of the row for this image and login, as opposed to the deleted flag used by the
     * readers.
     */
    public synchronized boolean delete(int imageId, int loginId)
    {
        boolean delete = false;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = String.format("%s=? and %s=?", COLUMN_IMAGE_ID, COLUMN_LOGIN_ID);
            String[] whereArgs =
            { String.valueOf(imageId), String.valueOf(loginId) };

            delete = db.delete(TABLE_NAME_SPACE_IMAGE, whereClause, whereArgs) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, int imageId, int loginId)", e);
        }

        return delete;
    }

    /**
     * Removes every image row of one post for the given login, whatever its deleted flag.
     */
    public synchronized boolean deleteByDescId(int postId, int loginId)
    {
        boolean delete = false;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = String.format("%s=? and %s=?", COLUMN_POST_ID, COLUMN_LOGIN_ID);
            String[] whereArgs =
            { String.valueOf(postId), String.valueOf(loginId)};

            delete = db.delete(TABLE_NAME_SPACE_IMAGE, whereClause, whereArgs) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, int imageId, int loginId)", e);
        }

        return delete;
    }
    
    /**
     * Removes every image row stored for the login, for example when that login's cached data is
     * cleared.
     */
    public synchronized boolean deleteAllSpaceImage(int loginId)
    {
        boolean delete = false;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            String whereClause = String.format("%s=?", COLUMN_LOGIN_ID);
            String[] whereArgs =
            { String.valueOf(loginId) };

            delete = db.delete(TABLE_NAME_SPACE_IMAGE, whereClause, whereArgs) != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteAllSpaceImage()", e);
        }

        return delete;
    }

    /**
     * Reads each column by name and skips any the cursor lacks, so a query with a narrower
     * projection leaves those fields at the SpaceImage defaults. The callers pass a null
     * projection, so all columns are present.
     */
    private SpaceImage getSpaceImage(Cursor cursor)
    {
        SpaceImage spaceImage = new SpaceImage();
        int index;
        index = cursor.getColumnIndex("id");
        if (index != -1)
        {
            spaceImage.setId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1)
        {
            spaceImage.setLoginId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_IMAGE_ID);
        if (index != -1)
        {
            spaceImage.setImageId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_CREATOR_ID);
        if (index != -1)
        {
            spaceImage.setCreatorId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_GROUP_ID);
        if (index != -1)
        {
            spaceImage.setGroupId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_POST_ID);
        if (index != -1)
        {
            spaceImage.setPostId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_IMAGE_URL);
        if (index != -1)
        {
            spaceImage.setImageUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_PATH);
        if (index != -1)
        {
            spaceImage.setPath(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (index != -1)
        {
            // create_time is stored as a long and turned back into the model's time type by
            // toDateTime, the counterpart of fromDateTime in getContentValues.
            spaceImage.setCreateTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_DELETED);
        if (index != -1)
        {
            spaceImage.setIsDeleted(toBoolean(cursor.getInt(index)));
        }

        return spaceImage;
    }

    /**
     * Maps all fields except the row id, so insert lets SQLite assign the id and update never
     * changes it.
     */
    private ContentValues getContentValues(SpaceImage spaceImage)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOGIN_ID, spaceImage.getLoginId());
        values.put(COLUMN_IMAGE_ID, spaceImage.getImageId());
        values.put(COLUMN_CREATOR_ID, spaceImage.getCreatorId());
        values.put(COLUMN_GROUP_ID, spaceImage.getGroupId());
        values.put(COLUMN_POST_ID, spaceImage.getPostId());
        values.put(COLUMN_IMAGE_URL, spaceImage.getImageUrl());
        values.put(COLUMN_PATH, spaceImage.getPath());
        values.put(COLUMN_CREATE_TIME, fromDateTime(spaceImage.getCreateTime()));
        values.put(COLUMN_DELETED, fromBoolean(spaceImage.isDeleted()));

        return values;
    }
}
