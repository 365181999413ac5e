/*
 * Shared base for per-table SQLite helpers. Each subclass passes its table name and gets the
 * single DatabaseHelper instance through getDatabaseHelper(). The base class also supplies a
 * next-id query and converters that map DateTime values to long columns and booleans to integer
 * columns.
 */
package com.briralix.ball.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;
import com.briralix.ball.lib.util.DateTimeUtils;

public abstract class BaseDatabaseHelper
{
    private static final String LOG_TAG = BaseDatabaseHelper.class.getSimpleName();

    public static final String COLUMN_ID = "id";

    /**
     * Every subclass instance gets the same helper, because it comes from
     * DatabaseHelper.getInstance rather than being built per table.
     */
    DatabaseHelper mHelper;

    private String mTableName;

    BaseDatabaseHelper(Context ctx, final String tableName)
    {
        mTableName = tableName;
        mHelper = DatabaseHelper.getInstance(ctx);
    }

    DatabaseHelper getDatabaseHelper()
    {
        return mHelper;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Returns one more than the largest id in this subclass's table; with ids 1, 2 and 5 it
     * returns 6. It stays 0 if there is no row, the id column is missing or the query throws.
     */
    public int genId()
    {
        int result = 0;

        Cursor c = null;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            String[] columns =
            {
                "(max(" + COLUMN_ID + ")+1) id"
            };

            c = db.query(mTableName, columns, null, null, null, null, null);

            if (c.moveToFirst())
            {
                final int columnId = c.getColumnIndex(COLUMN_ID);

                if (columnId != -1)
                {
                    result = c.getInt(columnId);
                }
            }

            SysLog.debug(SysLog.SL_MODULE_OTHERS, LOG_TAG, "genId: " + result);
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "genId()", e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return result;
    }

    protected DateTime toDateTime(long dateTime)
    {
        return DateTimeUtils.long2DateTime(dateTime);
    }

    protected long fromDateTime(DateTime dateTime)
    {
        return DateTimeUtils.dateTime2Long(dateTime);
    }

    /**
     * Any non-zero value counts as true, so 2 and -1 both map to true, matching how fromBoolean
     * writes only 1 or 0.
     */
    protected boolean toBoolean(int value)
    {
        return (0 != value) ? true : false;
    }

    protected int fromBoolean(boolean value)
    {
        return (value) ? 1 : 0;
    }
}
