/*
 * Stores PreComment records in the SQLite table tb_pre_comment, where a record is identified by
 * its comment_id together with the login_id it belongs to. Callers share one helper from
 * getInstance. Each read builds a where clause with bound arguments, queries, and turns rows into
 * objects through getComment. Each write turns a PreComment into column values through
 * getContentValues. The deleted column acts as a soft-delete flag: getUnfinishedDeletedComments
 * reads flagged rows, the reply/type lookups skip them, and deleteCommentById removes rows
 * outright. Failures are logged and come back as null, an empty list, 0 or false rather than as
 * exceptions.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briralix.ball.common.model.PreComment;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the table name to BaseDatabaseHelper, which also supplies getDatabaseHelper and the
 * fromBoolean, toBoolean, fromDateTime and toDateTime conversions used throughout.
 */
public class PreCommentDatabaseHelper extends BaseDatabaseHelper {

    private static final String LOG_TAG = PreCommentDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_COMMENT = "tb_pre_comment";

    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_COMMENT_ID = "comment_id";
    public static final String COLUMN_CREATOR_ID = "creator_id";
    public static final String COLUMN_REPLY_ID = "reply_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_THUMB = "thumb";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TABLE_ID = "table_id";
    public static final String COLUMN_CREATOR_GROUP_ID = "creator_group_id";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_DELETED = "deleted";

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static PreCommentDatabaseHelper mInstance = null;

    private PreCommentDatabaseHelper(Context context) {
        super(context, TABLE_NAME_COMMENT);
    }

    /**
     * Only the context from the first call is used; later calls return the existing helper
     * whatever context they pass.
     */
    public static PreCommentDatabaseHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new PreCommentDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Any version change drops the table and recreates it empty, so every stored pre-comment is
     * lost regardless of the old and new version numbers.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_COMMENT));
        onCreate(db);
    }

    /**
     * id is a surrogate key that SQLite fills in and getComment reads back by name. The schema has
     * no unique constraint on comment_id plus login_id, so keeping one row per pair depends on
     * callers going through insertWithCheck.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_COMMENT
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID + " integer, "
            + COLUMN_COMMENT_ID + " integer, " + COLUMN_CREATOR_ID + " integer, " + COLUMN_REPLY_ID
            + " integer, " + COLUMN_TITLE + " varchar(255), " + COLUMN_CONTENT + " text, "
            + COLUMN_THUMB + " varchar(255), " + COLUMN_TYPE
            + " integer, " + COLUMN_STATUS + " integer, " + COLUMN_TABLE_ID + " integer, "
            + COLUMN_CREATOR_GROUP_ID + " integer, " + COLUMN_CREATE_TIME + " long, "
            + COLUMN_DELETED + " integer" + ");";

    /**
     * Sorting by create_time descending means that if duplicates exist, the newest row is
     * returned. Null means either no match or a failed query. The deleted flag is not checked, so
     * a row flagged as deleted is still found.
     */
    public PreComment getCommentByCommentId(int commentId, int loginId) {
        Cursor cursor = null;
        PreComment comment = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(commentId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs, null, null,
                    COLUMN_CREATE_TIME + " DESC");
            if (cursor.moveToFirst()) {
                comment = getComment(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getCommentByCommentId(int commentId, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return comment;
    }

    /**
     * Returns this login's rows that are flagged deleted but still present, newest first. These
     * are rows marked through markCommentForDeleteStatusById and not yet removed by
     * deleteCommentById. On no match or on error the list is empty, never null.
     */
    public List<PreComment> getUnfinishedDeletedComments(int loginId) {
        Cursor cursor = null;
        List<PreComment> list = new ArrayList<PreComment>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // The flag value is concatenated into the SQL because it comes from fromBoolean, not
            // from the caller; only loginId is bound as an argument.
            String selection = COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "="
                    + fromBoolean(true);
            String[] selectionArgs = new String[] {
                    String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs, null, null,
                    COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                PreComment comment = getComment(cursor);
                list.add(comment);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getUnfinishedDeletedComments(int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Fetches only the newest create_time among non-deleted rows for this reply, type and login.
     * For example, stored times of 100 and 250 give 250. The raw stored long is returned without
     * toDateTime conversion. The result is 0 when nothing matches, the column is missing, or the
     * query fails.
     */
    public long getCommentLatestTime(int replyId, int type, int loginId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = "SELECT " + " create_time " + "FROM " + TABLE_NAME_COMMENT
                    + " WHERE " + COLUMN_REPLY_ID
                    + "=? and " + COLUMN_TYPE + "=? and " + COLUMN_LOGIN_ID + "=? and "
                    + COLUMN_DELETED + "=" + fromBoolean(false) + " ORDER BY " + COLUMN_CREATE_TIME
                    + " DESC LIMIT 1";
            String[] selectionArgs = new String[] {
                    String.valueOf(replyId), String.valueOf(type), String.valueOf(loginId)
            };
            cursor = db.rawQuery(selection, selectionArgs);
            if (cursor.moveToFirst()) {
                int columnIndex;
                columnIndex = cursor.getColumnIndex(COLUMN_CREATE_TIME);
                if (columnIndex != -1) {
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return cursor.getLong(columnIndex);
                }
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getCommentByPostId(int replyId, int type, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Same filter as getCommentLatestTime, but returns every matching non-deleted row mapped to
     * objects, newest first, instead of just the latest time.
     */
    public List<PreComment> getCommentByTypeId(int replyId, int type, int loginId) {
        Cursor cursor = null;
        List<PreComment> list = new ArrayList<PreComment>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_REPLY_ID + "=? and " + COLUMN_TYPE + "=? and "
                    + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "=" + fromBoolean(false);
            String[] selectionArgs = new String[] {
                    String.valueOf(replyId), String.valueOf(type), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs, null, null,
                    COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                PreComment comment = getComment(cursor);
                list.add(comment);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getCommentByPostId(int replyId, int type, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Adds a row without checking for an existing comment_id and login_id, so repeated calls
     * create duplicates. The login_id null-column hint never matters here, because
     * getContentValues always supplies every column. db.insert returns -1 on failure, which
     * becomes false; a null comment also gives false.
     */
    public synchronized boolean insert(PreComment comment) {
        boolean be = false;
        if (null != comment) {
            try {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                ContentValues insertValue = getContentValues(comment);

                be = db.insert(TABLE_NAME_COMMENT, COLUMN_LOGIN_ID, insertValue) != -1;
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Comment comment)", e);
            }
        }
        return be;
    }

    /**
     * Update-or-insert keyed on comment_id plus login_id. If any row matches, all matching rows
     * are overwritten; otherwise a new row is added.
     */
    public synchronized boolean insertWithCheck(PreComment comment) {

        boolean be = true;

        if (null == comment) {
            return false;
        }

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(comment.getCommentId()), String.valueOf(comment.getLoginId())
            };
            Cursor cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs, null,
                    null, null);
            ContentValues insertValue = getContentValues(comment);
            long result;
            if (cursor.moveToFirst()) {
                result = db.update(TABLE_NAME_COMMENT, insertValue, selection, selectionArgs);
            } else {
                result = db.insert(TABLE_NAME_COMMENT, COLUMN_LOGIN_ID, insertValue);
            }

            if (null != cursor) {
                cursor.close();
            }

            // update returns a row count and insert returns a row id, or -1 on failure. So a
            // result of 0 rows updated still counts as success.
            be = result != -1;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Comment comment)", e);
            be = false;
        }

        return be;
    }

    /**
     * Removes the row permanently, but only when exactly one row matches. Zero matches or
     * duplicates, for example two rows with comment 5 for login 3, return false and delete
     * nothing. The count returned by db.delete is not checked, so reaching the end means true.
     */
    public synchronized boolean deleteCommentById(int commentId, int loginId) {
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(commentId), String.valueOf(loginId)
            };
            Cursor cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs, null,
                    null, null);
            int count = cursor.getCount();
            cursor.close();
            if (count == 1) {
                db.delete(TABLE_NAME_COMMENT, selection, selectionArgs);
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "deleteCommentById(int commentId,int loginId).Exception "
                    + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Writes only the deleted column through the shared update path, leaving every other column
     * unchanged. This is how a row becomes visible to getUnfinishedDeletedComments.
     */
    public synchronized boolean markCommentForDeleteStatusById(int commentId, int loginId,
            boolean isDeleted) {
        ContentValues updateValue = new ContentValues();
        updateValue.put(COLUMN_DELETED, fromBoolean(isDeleted));
        return update(updateValue, commentId, loginId);
    }

    /**
     * Overwrites every column of the matching rows with the comment's current values, including
     * its deleted flag.
     */
    public synchronized boolean update(PreComment comment) {
        boolean isSucess = true;
        if (null == comment) {
            return false;
        }

        ContentValues insertValue = getContentValues(comment);
        isSucess = update(insertValue, comment.getCommentId(), comment.getLoginId());
        return isSucess;
    }

    /**
     * The update runs inside a transaction. If db.update throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the change back. result then stays -1, giving false. If no
     * row matches, result is 0 and the method still returns true.
     */
    public synchronized boolean update(ContentValues updateValue, int commentId, int loginId) {
        int result = -1;

        if (null == updateValue) {
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(commentId), String.valueOf(loginId)
            };
            result = db.update(TABLE_NAME_COMMENT, updateValue, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "update(ContentValues updateValue, int postId, int loginId)", e);
        } finally {
            // Runs even when the try failed. If getWritableDatabase threw, db is still null here
            // and the call is skipped.
            if (null != db) {
                db.endTransaction();
            }
        }

        return result != -1;
    }

    /**
     * Maps the cursor's current row; it does not move the cursor. Each column is looked up by name
     * and skipped if absent, so a narrower projection leaves those fields at PreComment's
     * defaults. create_time and deleted are converted back with toDateTime and toBoolean,
     * reversing getContentValues.
     */
    private PreComment getComment(Cursor cursor) {
        PreComment comment = new PreComment();
        int columnIndex;

        columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            comment.setId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (columnIndex != -1) {
            comment.setLoginId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_COMMENT_ID);
        if (columnIndex != -1) {
            comment.setCommentId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_ID);
        if (columnIndex != -1) {
            comment.setCreatorId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_REPLY_ID);
        if (columnIndex != -1) {
            comment.setReplyId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TITLE);
        if (columnIndex != -1) {
            comment.setTitle(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CONTENT);
        if (columnIndex != -1) {
            comment.setContent(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_THUMB);
        if (columnIndex != -1) {
            comment.setThumb(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TYPE);
        if (columnIndex != -1) {
            comment.setType(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_STATUS);
        if (columnIndex != -1) {
            comment.setStatus(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TABLE_ID);
        if (columnIndex != -1) {
            comment.setTableId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_GROUP_ID);
        if (columnIndex != -1) {
            comment.setCreatorGroupId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (columnIndex != -1) {
            comment.setCreateTime(toDateTime(cursor.getLong(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_DELETED);
        if (columnIndex != -1) {
            comment.setIsDeleted(toBoolean(cursor.getInt(columnIndex)));
        }

        return comment;
    }

    /**
     * Fills every column except id, so SQLite assigns id on insert and update leaves it untouched.
     * The time and the deleted flag are stored through fromDateTime and fromBoolean, which
     * getComment reverses.
     */
    private ContentValues getContentValues(PreComment comment) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, comment.getLoginId());
        value.put(COLUMN_COMMENT_ID, comment.getCommentId());
        value.put(COLUMN_CREATOR_ID, comment.getCreatorId());
        value.put(COLUMN_REPLY_ID, comment.getReplyId());
        value.put(COLUMN_TITLE, comment.getTitle());
        value.put(COLUMN_CONTENT, comment.getContent());
        value.put(COLUMN_THUMB, comment.getThumb());
        value.put(COLUMN_TYPE, comment.getType());
        value.put(COLUMN_STATUS, comment.getStatus());
        value.put(COLUMN_TABLE_ID, comment.getTableId());
        value.put(COLUMN_CREATOR_GROUP_ID, comment.getCreatorGroupId());
        value.put(COLUMN_CREATE_TIME, fromDateTime(comment.getCreateTime()));
        value.put(COLUMN_DELETED, fromBoolean(comment.isDeleted()));
        return value;
    }
}
