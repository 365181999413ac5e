/*
 * Stores and reads comments for the signed-in account in the SQLite table tb_comment. Every query
 * and write is scoped by login_id, so rows from different accounts never mix. Reads run a query,
 * turn each cursor row into a Comment with getComment, and close the cursor in a finally block.
 * Writes turn a Comment into ContentValues with getContentValues. A row is found either by its
 * local autoincrement id or by the comment_id it carries, and removal is either a hard delete or a
 * flag set in the deleted column. Errors are logged and reported as null, an empty list, 0 or
 * false rather than thrown.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Comment;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance per process, obtained through getInstance; the shared SQLiteOpenHelper comes
 * from getDatabaseHelper in the base class.
 */
public class CommentDatabaseHelper extends BaseDatabaseHelper {

    private static final String   LOG_TAG                   = CommentDatabaseHelper.class
            .getSimpleName();

    public static final String    TABLE_NAME_COMMENT        = "tb_comment";

    // common
    public static final String    COLUMN_LOGIN_ID           = "login_id";

    /**
     * The comment id carried by the Comment itself, distinct from the table's local autoincrement
     * id column; lookups by comment id may match several rows.
     */
    public static final String    COLUMN_COMMENT_ID         = "comment_id";

    public static final String    COLUMN_TITLE              = "title";

    public static final String    COLUMN_CONTENT            = "content";

    public static final String    COLUMN_TYPE               = "type";

    public static final String    COLUMN_STATUS             = "status";

    public static final String    COLUMN_CREATE_TIME        = "create_time";

    /**
     * Holds the integer produced by fromBoolean, so filters compare against fromBoolean(true) or
     * fromBoolean(false) rather than a literal.
     */
    public static final String    COLUMN_DELETED            = "deleted";

    // comment creator
    public static final String    COLUMN_CREATOR_USER_ID    = "creator_user_id";

    public static final String    COLUMN_CREATOR_USER_NAME  = "creator_user_name";

    public static final String    COLUMN_CREATOR_USER_HEAD_URL  = "creator_user_head_url";

    public static final String    COLUMN_CREATOR_USER_GROUP_ID   = "creator_user_group_id";

    // comment replied user
    public static final String    COLUMN_REPLY_USER_ID      = "replied_user_id";

    public static final String    COLUMN_REPLY_USER_NAME    = "replied_user_name";

    public static final String    COLUMN_REPLY_USER_HEAD_URL = "replied_user_head_url";

    // comment belongs to
    public static final String 	  COLUMN_FEED_ID            = "feed_id";

    public static final String 	  COLUMN_ANNOUNCE_ID        = "announce_id";

    /**
     * The id column is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid; insert relies on this
     * to read the new id back by rowid.
     */
    public static final String    SQL_CREATE_TABLE = "create table "
                                                            + TABLE_NAME_COMMENT
                                                            + "("
                                                            + "id"
                                                            + " integer primary key autoincrement, "
                                                            + COLUMN_LOGIN_ID
                                                            + " integer, "
                                                            + COLUMN_COMMENT_ID
                                                            + " integer, "
                                                            + COLUMN_TITLE
                                                            + " varchar(255), "
                                                            + COLUMN_CONTENT
                                                            + " text, "
                                                            + COLUMN_TYPE
                                                            + " integer, "
                                                            + COLUMN_STATUS
                                                            + " integer, "
                                                            + COLUMN_CREATE_TIME
                                                            + " long, "
                                                            + COLUMN_DELETED
                                                            + " integer, "
                                                            + COLUMN_CREATOR_USER_ID
                                                            + " integer, "
                                                            + COLUMN_CREATOR_USER_NAME
                                                            + "  varchar(255), "
                                                            + COLUMN_CREATOR_USER_HEAD_URL
                                                            + "  varchar(255), "
                                                            + COLUMN_CREATOR_USER_GROUP_ID
                                                            + " integer, "
                                                            + COLUMN_REPLY_USER_ID
                                                            + " integer, "
                                                            + COLUMN_REPLY_USER_NAME
                                                            + "  varchar(255), "
                                                            + COLUMN_REPLY_USER_HEAD_URL
                                                            + "  varchar(255), "
                                                            + COLUMN_FEED_ID
                                                            + " integer, "
                                                            + COLUMN_ANNOUNCE_ID
                                                            + " integer);";

    /**
     * Created lazily by getInstance; once set, later Context arguments are ignored.
     */
    private static CommentDatabaseHelper mInstance;

    private CommentDatabaseHelper(Context context) {
        super(context, TABLE_NAME_COMMENT);
    }

    /**
     * The first call builds the instance with its context, and every later call returns that same
     * object.
     */
    public static CommentDatabaseHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new CommentDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * The table is dropped and rebuilt on any version change, so all stored comments are discarded
     * rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format(DatabaseHelper.DROP_SQL_FORMAT, TABLE_NAME_COMMENT));
        onCreate(db);
    }

    /**
     * Returns the matching comment, or null when nothing matches or the query throws.
     */
    public Comment getCommentByCommentId(int commentId, int loginId) {
        Comment comment = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            final String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            final String[] selectionArgs = { String.valueOf(commentId), String.valueOf(loginId) };
            // If several rows share this comment id and login, the newest create_time is returned;
            // with rows at times 100 and 200, the one at 200 comes back.
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs,
                    null, null, COLUMN_CREATE_TIME + " DESC");
            if (cursor.moveToFirst()) {
                comment = getComment(cursor);
                return comment;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getCommentByCommentId(int commentId, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }

    /**
     * Collects this account's comments that are flagged deleted, newest first; on a query failure
     * the list holds whatever rows were read before the error, possibly none.
     */
    @Deprecated
    public List<Comment> getUnfinishedDeletedComments(int loginId) {
        List<Comment> commentList = new ArrayList<Comment>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // The flag value is inlined into the SQL, so only loginId is a bound argument.
            final String selection = COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "="
                    + fromBoolean(true);
            final String[] selectionArgs = { String.valueOf(loginId) };
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs,
                    null, null, COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                Comment comment = getComment(cursor);
                commentList.add(comment);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getUnfinishedDeletedComments(int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return commentList;
    }

    @Deprecated
    public long getCommentLatestTime(int replyId, int type, int loginId) {
        Cursor cursor = null;
        int columnIndex = -1;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // The query keeps rows for one replied user, type and login that are not flagged
            // deleted, ordered newest first.
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("SELECT ").append(COLUMN_CREATE_TIME);
            sqlBuffer.append(" LIMT 1 ");
            sqlBuffer.append("FROM ").append(TABLE_NAME_COMMENT).append(" WHERE ");
            sqlBuffer.append(COLUMN_REPLY_USER_ID).append("=? and ").append(COLUMN_TYPE)
                    .append("=? and ");
            sqlBuffer.append(COLUMN_LOGIN_ID).append("=? and ").append(COLUMN_DELETED)
                    .append("=").append(fromBoolean(false));
            sqlBuffer.append(" ORDER BY ").append(COLUMN_CREATE_TIME).append(" DESC");

            String sql = sqlBuffer.toString();
            String[] selectionArgs = { String.valueOf(replyId), String.valueOf(type),
                    String.valueOf(loginId) };
            // The three arguments bind in order to replied user id, type and login id, matching
            // the placeholders' order in the SQL.
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                columnIndex = cursor.getColumnIndex(COLUMN_CREATE_TIME);
                if (columnIndex != -1) {
                    // the value is read but not returned; this method always yields 0
                    cursor.getLong(columnIndex);
                }
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getCommentByPostId(int replyId, int type, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return 0;
    }

    // non-deleted comments of the given type replied to the given user
    public List<Comment> getCommentByTypeId(int replyId, int type, int loginId) {
        // The list starts empty and is returned even on failure, so callers never get null.
        List<Comment> commentList = new ArrayList<Comment>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            final String selection = COLUMN_REPLY_USER_ID + "=? and " + COLUMN_TYPE + "=? and "
                    + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "=" + fromBoolean(false);
            final String[] selectionArgs = { String.valueOf(replyId), String.valueOf(type),
                    String.valueOf(loginId) };
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs,
                    null, null, COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                Comment comment = getComment(cursor);
                commentList.add(comment);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getCommentByPostId(int replyId, int type, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return commentList;
    }

    /**
     * Unlike the type and announce queries, this one does not filter on the deleted flag, so rows
     * marked deleted are included.
     */
    public List<Comment> getCommentByFeedId(int feedId, int loginId) {
        List<Comment> commentList = new ArrayList<Comment>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            final String selection = COLUMN_FEED_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=?";
            final String[] selectionArgs = { String.valueOf(feedId), String.valueOf(loginId) };
            // Ordered by the local autoincrement id, which puts rows in insertion order rather
            // than by create_time.
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs,
                    null, null, "id ASC");
            while (cursor.moveToNext()) {
                Comment comment = getComment(cursor);
                commentList.add(comment);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getCommentByFeedId(int feedId, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return commentList;
    }

    /**
     * Returns this account's non-deleted comments for one announcement, newest first, or an empty
     * list.
     */
    public List<Comment> getCommentByAnnounceId(int announceId, int loginId) {
        List<Comment> commentList = new ArrayList<Comment>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            final String selection = COLUMN_ANNOUNCE_ID + "=? and "
                    + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "=" + fromBoolean(false);
            final String[] selectionArgs = { String.valueOf(announceId), String.valueOf(loginId) };
            cursor = db.query(TABLE_NAME_COMMENT, null, selection, selectionArgs,
                    null, null, COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                Comment comment = getComment(cursor);
                commentList.add(comment);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getCommentByAnnounceId(int announceId, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return commentList;
    }

    /**
     * Returns the local id of the new row, or 0 when comment is null or nothing could be read
     * back.
     */
    public int insert(Comment comment) {
        int commentId = 0;
        if (comment != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                ContentValues value = getContentValues(comment);

                // login_id is passed as the null-column hack; db.insert returns the new rowid, or
                // -1 on failure.
                long result = db.insert(TABLE_NAME_COMMENT, COLUMN_LOGIN_ID, value);
                // Because id aliases rowid, this reads the same number back; rowid 7 yields id 7.
                // After a failed insert the rowid is -1, no row matches, and the method returns 0.
                String sql = "select id from " + TABLE_NAME_COMMENT + " where rowid=?";
                String[] selectionArgs = { String.valueOf(result) };
                cursor = db.rawQuery(sql, selectionArgs);
                if (cursor.moveToFirst()) {
                    commentId = cursor.getInt(0);
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Comment comment)", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
        return commentId;
    }

    /**
     * Inserts or updates, keyed on comment id plus login id. It is synchronized on this instance
     * so that two threads cannot both see no match and both insert the same comment.
     */
    public synchronized boolean insertWithCheck(Comment comment) {
        long result = -1;
        if (comment != null) {
            try {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                final String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                final String[] selectionArgs = { String.valueOf(comment.getCommentId()),
                        String.valueOf(comment.getLoginId())};
                Cursor cursor = db.query(TABLE_NAME_COMMENT,
                                null,
                                selection, 
                                selectionArgs, 
                                null, 
                                null, 
                                null);

                ContentValues value = getContentValues(comment);
                // When a match exists, every matching row is overwritten with the full set of
                // values. Otherwise a new row is added.
                if (cursor.moveToFirst()) {
                    result = db.update(TABLE_NAME_COMMENT, value, selection, selectionArgs);
                } else {
                    result = db.insert(TABLE_NAME_COMMENT, null, value);
                }
                if (null != cursor) {
                    cursor.close();
                }

            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS,
                        LOG_TAG,
                        "insertWithCheck(Comment comment)", e);
                result = -1;
            }
        }
        // update returns a row count of 0 or more and insert returns a rowid or -1, so this is
        // true unless the insert failed or an exception occurred.
        return result != -1;
    }

    /**
     * Hard-deletes every row with this comment id for the account.
     */
    public boolean deleteCommentByCommentId(int commentId, int loginId) {
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            final String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            final String[] selectionArgs = {String.valueOf(commentId), String.valueOf(loginId)};

            // db.delete returns the number of rows removed, so a delete matching no rows still
            // yields true; false comes only from an exception.
            int row = db.delete(TABLE_NAME_COMMENT, selection, selectionArgs);
            if (row != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes all of the account's comments for one feed, including those flagged deleted.
     */
    public boolean deleteCommentByFeedId(int feedId, int loginId) {
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            final String selection = COLUMN_FEED_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            final String[] selectionArgs = {String.valueOf(feedId), String.valueOf(loginId)};

            int row = db.delete(TABLE_NAME_COMMENT, selection, selectionArgs);
            if (row != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Targets a single row by its local id rather than by comment id.
     */
    public boolean deleteCommentById(int id, int loginId) {
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

            final String selection = "id=? and " + COLUMN_LOGIN_ID + "=?";
            final String[] selectionArgs = {String.valueOf(id), String.valueOf(loginId)};

            int row = db.delete(TABLE_NAME_COMMENT, selection, selectionArgs);
            if (row != -1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Soft delete: only the deleted flag changes, through the comment-id-keyed update, so the row
     * stays readable to queries that do not filter on that flag.
     */
    public synchronized boolean markCommentForDeleteStatusById(int commentId, int loginId,
            boolean isDeleted) {
        ContentValues updateValue = new ContentValues();
        updateValue.put(COLUMN_DELETED, fromBoolean(isDeleted));
        return update(updateValue, commentId, loginId);
    }

    /**
     * Rows are matched by the Comment's local id, not its comment id, so the Comment must already
     * hold the id assigned by insert.
     */
    public boolean update(Comment comment) {
        if (comment != null) {
            ContentValues updateValue = getContentValues(comment);
            SQLiteDatabase db = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                // setTransactionSuccessful is reached only if the update does not throw;
                // endTransaction in finally then commits, or rolls back after an exception.
                db.beginTransaction();

                String selection = "id=? and " + COLUMN_LOGIN_ID + "=?";
                String[] selectionArgs = { String.valueOf(comment.getId()),
                        String.valueOf(comment.getLoginId()) };

                int result = db.update(TABLE_NAME_COMMENT, updateValue, selection,
                        selectionArgs);

                // The result is counted as success even when zero rows matched, since db.update
                // returns a count rather than -1.
                db.setTransactionSuccessful();
                if (-1 == result) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(Comment comment)", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return false;
    }

    /**
     * Applies any partial set of column values to the rows with this comment id and login;
     * markCommentForDeleteStatusById depends on it.
     */
    @Deprecated
    public synchronized boolean update(ContentValues updateValue, int commentId, int loginId) {
        if (updateValue != null) {
            SQLiteDatabase db = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();

                String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                String[] selectionArgs = { String.valueOf(commentId),
                        String.valueOf(loginId) };

                int result = db.update(TABLE_NAME_COMMENT, updateValue, selection,
                        selectionArgs);

                db.setTransactionSuccessful();
                if (-1 == result) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "update(ContentValues updateValue, int postId, int loginId)",
                        e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return false;
    }

    /**
     * Copies the current cursor row into a new Comment. Each column is looked up by name and
     * skipped when absent, so a query with a narrower projection leaves those fields at their
     * defaults.
     */
    private Comment getComment(Cursor cursor) {
        Comment comment = new Comment();
        int columnIndex = -1;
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
        columnIndex = cursor.getColumnIndex(COLUMN_TITLE);
        if (columnIndex != -1) {
            comment.setTitle(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CONTENT);
        if (columnIndex != -1) {
            comment.setContent(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_TYPE);
        if (columnIndex != -1) {
            comment.setType(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_STATUS);
        if (columnIndex != -1) {
            comment.setStatus(cursor.getInt(columnIndex));
        }
        // create_time is stored as a long and converted back to a date-time by the inherited
        // toDateTime; deleted goes through toBoolean the same way.
        columnIndex = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (columnIndex != -1) {
            comment.setCreateTime(toDateTime(cursor.getLong(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_DELETED);
        if (columnIndex != -1) {
            comment.setIsDeleted(toBoolean(cursor.getInt(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_USER_ID);
        if (columnIndex != -1) {
            comment.setCreatorUserId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_USER_NAME);
        if (columnIndex != -1) {
            comment.setCreatorUserName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_USER_HEAD_URL);
        if (columnIndex != -1) {
            comment.setCreatorUserHeadUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_USER_GROUP_ID);
        if (columnIndex != -1) {
            comment.setCreatorUserGroupId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_REPLY_USER_ID);
        if (columnIndex != -1) {
            comment.setRepliedUserId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_REPLY_USER_NAME);
        if (columnIndex != -1) {
            comment.setRepliedUserName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_REPLY_USER_HEAD_URL);
        if (columnIndex != -1) {
            comment.setRepliedUserHeadUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_FEED_ID);
        if (columnIndex != -1) {
            comment.setFeedId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(COLUMN_ANNOUNCE_ID);
        if (columnIndex != -1) {
            comment.setAnnounceId(cursor.getInt(columnIndex));
        }
        return comment;
    }

    /**
     * Every column except id is written. Inserts therefore get a fresh autoincrement id, and
     * updates never change a row's local id.
     */
    private ContentValues getContentValues(Comment comment) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, comment.getLoginId());
        value.put(COLUMN_COMMENT_ID, comment.getCommentId());
        value.put(COLUMN_TITLE, comment.getTitle());
        value.put(COLUMN_CONTENT, comment.getContent());
        value.put(COLUMN_TYPE, comment.getType());
        value.put(COLUMN_STATUS, comment.getStatus());
        // The inherited fromDateTime and fromBoolean convert these values to the stored forms that
        // getComment reads back.
        value.put(COLUMN_CREATE_TIME, fromDateTime(comment.getCreateTime()));
        value.put(COLUMN_DELETED, fromBoolean(comment.isDeleted()));
        value.put(COLUMN_CREATOR_USER_ID, comment.getCreatorUserId());
        value.put(COLUMN_CREATOR_USER_NAME, comment.getCreatorUserName());
        value.put(COLUMN_CREATOR_USER_HEAD_URL, comment.getCreatorUserHeadUrl());
        value.put(COLUMN_CREATOR_USER_GROUP_ID, comment.getCreatorUserGroupId());
        value.put(COLUMN_REPLY_USER_ID, comment.getRepliedUserId());
        value.put(COLUMN_REPLY_USER_NAME, comment.getRepliedUserName());
        value.put(COLUMN_REPLY_USER_HEAD_URL, comment.getRepliedUserHeadUrl());
        value.put(COLUMN_FEED_ID, comment.getFeedId());
        value.put(COLUMN_ANNOUNCE_ID, comment.getAnnounceId());
        return value;
    }

}
