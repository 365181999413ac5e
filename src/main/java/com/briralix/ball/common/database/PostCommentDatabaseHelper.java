/*
 * Keeps post comments in one SQLite table and reads them back as PostComment objects, with every
 * query, insert check, update and delete scoped by a login id. Reads build a where clause with
 * bound arguments and, except in insertWithCheck, keep only rows whose deleted column equals the
 * base class's false value. Each matching cursor row becomes a PostComment through getComment, and
 * writes turn a PostComment into column values through getContentValues, so the two methods must
 * stay in step with the schema. Callers share one instance from getInstance, and each method asks
 * getDatabaseHelper() for a readable or writable database. Errors are logged through SysLog and
 * turned into null, an empty list, 0 or false instead of being thrown.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.PostComment;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class PostCommentDatabaseHelper extends BaseDatabaseHelper
{
    private static final String LOG_TAG = PostCommentDatabaseHelper.class.getSimpleName();

    /**
     * The table name is used in every statement and is also handed to the base constructor.
     */
    public static final String TABLE_NAME_POST_COMMENT = "tb_post_comment";

    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_COMMENT_ID = "comment_id";
    public static final String COLUMN_CREATOR_ID = "creator_id";
    public static final String COLUMN_REPLY_USER_ID = "reply_user_id";
    public static final String COLUMN_POST_ID = "post_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_THUMB = "thumb";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_TABLE_ID = "table_id";
    public static final String COLUMN_RATING = "rating";

    /**
     * The local key is id, separate from comment_id. The schema does not make comment_id unique,
     * so only insertWithCheck keeps at most one row per comment id and login. create_time is
     * declared as long, which gives it numeric affinity in SQLite, and it is read back with
     * getLong.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_POST_COMMENT + "("
            + "id integer primary key autoincrement, " + COLUMN_LOGIN_ID + " integer, " + COLUMN_COMMENT_ID + " integer, "
            + COLUMN_CREATOR_ID + " integer, " + COLUMN_REPLY_USER_ID + " integer, " + COLUMN_POST_ID + " integer, "
            + COLUMN_TITLE + " varchar(255), " + COLUMN_CONTENT + " text, " + COLUMN_THUMB + " varchar(255), "
            + COLUMN_STATUS + " integer, " + COLUMN_RATING + " integer, " + COLUMN_TABLE_ID + " integer, " + COLUMN_CREATE_TIME + " long, "
            + COLUMN_DELETED + " integer);";

    /**
     * Holds the single shared helper that getInstance creates.
     */
    private static PostCommentDatabaseHelper mInstance = null;

    private PostCommentDatabaseHelper(Context context)
    {
        super(context, TABLE_NAME_POST_COMMENT);
    }

    /**
     * Creates the helper on the first call. Every later call returns that same object and ignores
     * the context it is given.
     */
    public static PostCommentDatabaseHelper getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PostCommentDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Any version change drops the table and builds it again, so every stored comment is lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_POST_COMMENT));
        onCreate(db);
    }

    /**
     * Returns the newest non-deleted row with this comment id for this login. Returns null when
     * nothing matches or the query fails.
     */
    public PostComment getPostCommentByCommentId(int commentId, int login_id)
    {
        PostComment postComment = null;
        Cursor c = null;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // The deleted filter is joined into the SQL as a literal from fromBoolean(false),
            // while the two ids are bound as arguments.
            String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "="
                    + super.fromBoolean(false);
            String[] selectionArgs = new String[] { String.valueOf(commentId), String.valueOf(login_id) };
            // Sorting by create_time descending makes moveToFirst pick the newest row when several
            // share a comment id.
            c = db.query(TABLE_NAME_POST_COMMENT, null, selection, selectionArgs, null, null, COLUMN_CREATE_TIME + " DESC");
            if (c.moveToFirst())
            {
                postComment = getComment(c);
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getPostCommentByCommentId(int commentId, int loginId)", e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return postComment;
    }

    /**
     * Returns the newest non-deleted comment of the given creator on the given post with the given rating.
     */
    public PostComment getPostCommentByPostIdAndType(int creatorId, int postId, int rating, int login_id)
    {
        PostComment postComment = null;
        Cursor c = null;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // All four values must match exactly. The rating is compared as an integer, so rating
            // 3 and rating 4 are separate lookups.
            String selection = COLUMN_CREATOR_ID + "=? and " + COLUMN_POST_ID + "=? and " + COLUMN_RATING + "=? and "
                    + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "=" + super.fromBoolean(false);
            String[] selectionArgs = new String[] { String.valueOf(creatorId), String.valueOf(postId), String.valueOf(rating),
                    String.valueOf(login_id) };
            c = db.query(TABLE_NAME_POST_COMMENT, null, selection, selectionArgs, null, null, COLUMN_CREATE_TIME + " DESC");
            if (c.moveToFirst())
            {
                postComment = getComment(c);
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getPostCommentByPostIdAndType(int creatorId, int postId , int rating , int loginId)", e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return postComment;
    }

    /**
     * Returns the non-deleted comments of one post for one login, oldest first, because
     * create_time is sorted ascending by default.
     */
    public List<PostComment> getPostCommentsByPostId(int postId, int loginId)
    {
        List<PostComment> comments = new ArrayList<PostComment>();

        Cursor c = null;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            String selection = COLUMN_POST_ID + "=? and " + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "="
                    + super.fromBoolean(false);
            String[] selectionArgs = new String[] { String.valueOf(postId), String.valueOf(loginId) };
            c = db.query(TABLE_NAME_POST_COMMENT, null, selection, selectionArgs, null, null, COLUMN_CREATE_TIME);

            // If an exception is thrown partway through the loop, the rows added so far are still
            // returned.
            while (c.moveToNext())
            {
                PostComment comment = getComment(c);
                comments.add(comment);
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getPostCommentsByPostId(int postId, int loginId)", e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return comments;
    }

    /**
     * Returns the local id of the new row, or 0 for null input or a failed insert.
     */
    public int insert(PostComment postComment)
    {
        if (postComment == null)
        {
            return 0;
        }

        Cursor c = null;
        int id = 0;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            ContentValues values = getContentValues(postComment);
            // The null-column hack is only used when values is empty, and getContentValues always
            // fills every column.
            long row = db.insert(TABLE_NAME_POST_COMMENT, COLUMN_LOGIN_ID, values);

            // Because id is declared INTEGER PRIMARY KEY, it is an alias for rowid, so this lookup
            // returns the same number as row. If the insert fails, row is -1, no row matches, and
            // id stays 0.
            String sql = "select id from " + TABLE_NAME_POST_COMMENT + " where rowid=?";
            String[] selectionArgs = new String[] { String.valueOf(row) };
            c = db.rawQuery(sql, selectionArgs);

            if (c.moveToFirst())
            {
                id = c.getInt(0);
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(PostComment comment)", e);
        }
        finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }

        return id;
    }

    /**
     * Works as a replace: it removes every row with the comment's id and login, including rows
     * marked deleted, and then inserts a fresh row. It is synchronized on the shared instance, so
     * two callers of this method cannot interleave the delete and the insert. Returns true only
     * when SQLite reports a new row id.
     */
    public synchronized boolean insertWithCheck(PostComment postComment)
    {
        boolean flag = false;
        if (postComment == null)
        {
            return flag;
        }

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String selection = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(postComment.getCommentId()), String.valueOf(postComment.getLoginId()) };
            Cursor c = db.query(TABLE_NAME_POST_COMMENT, null, selection, selectionArgs, null, null, null);
            // The delete removes all matching rows on the first pass, so any later pass matches
            // nothing. When the cursor is empty, no delete runs.
            while (c.moveToNext())
            {
                db.delete(TABLE_NAME_POST_COMMENT, selection, selectionArgs);
            }
            ContentValues values = getContentValues(postComment);
            long row = db.insert(TABLE_NAME_POST_COMMENT, COLUMN_LOGIN_ID, values);
            if (c != null)
            {
                c.close();
            }
            // SQLiteDatabase.insert returns -1 when the row could not be added.
            flag = row != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(PostComment comment)", e);

            flag = false;
        }

        return flag;
    }

    /**
     * Removes the rows outright instead of setting the deleted column.
     */
    public boolean delete(int comment_id, int login_id)
    {
        boolean flag = true;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(comment_id), String.valueOf(login_id) };
            // SQLiteDatabase.delete returns how many rows it removed, so a call that matches no
            // rows still gives true. Only an exception gives false.
            if (db.delete(TABLE_NAME_POST_COMMENT, whereClause, whereArgs) == -1)
            {
                flag = false;
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "delete(int commentId, int loginId)", e);

            flag = false;
        }
        return flag;
    }

    /**
     * Matches on the local id column that getComment fills into setId, not on comment_id.
     */
    public boolean deleteCommentById(int id, int login_id)
    {
        boolean flag = true;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = "id=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(id), String.valueOf(login_id) };
            if (db.delete(TABLE_NAME_POST_COMMENT, whereClause, whereArgs) == -1)
            {
                flag = false;
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteCommentById(int id, int loginId)", e);

            flag = false;
        }
        return flag;
    }

    /**
     * Removes every comment of one post for one login, whatever its deleted value.
     */
    public synchronized boolean deleteByPostId(int postId, int loginId)
    {
        boolean flag = true;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_POST_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(postId), String.valueOf(loginId) };
            if (db.delete(TABLE_NAME_POST_COMMENT, whereClause, whereArgs) == -1)
            {
                flag = false;
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteByPostId(int postId,int loginId)", e);

            flag = false;
        }

        return flag;
    }

    /**
     * Clears every row belonging to one login, whatever its post or deleted value.
     */
    public synchronized boolean deleteAllComment(int loginId)
    {
        boolean flag = true;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(loginId) };
            if (db.delete(TABLE_NAME_POST_COMMENT, whereClause, whereArgs) == -1)
            {
                flag = false;
            }

        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteAllComment()", e);

            flag = false;
        }

        return flag;
    }

    /**
     * Writes every column from the object, including its login id and comment id, onto the rows
     * that match those same two ids. Returns false for null input.
     */
    public synchronized boolean update(PostComment comment)
    {
        boolean flag = false;
        if (comment == null)
        {
            return flag;
        }

        // Because getContentValues leaves out id, an update never changes the local key.
        ContentValues values = getContentValues(comment);

        flag = update(values, comment.getCommentId(), comment.getLoginId());

        return flag;
    }

    public synchronized boolean update(ContentValues values, int commentId, int loginId)
    {
        boolean flag = false;
        if (values == null)
        {
            return flag;
        }

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_COMMENT_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(commentId), String.valueOf(loginId) };
            // update returns the number of changed rows, so zero matches still gives true. False
            // comes only from null values or an exception.
            if (db.update(TABLE_NAME_POST_COMMENT, values, whereClause, whereArgs) != -1)
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, int commentId, int loginId)", e);

            flag = false;
        }
        return flag;
    }

    /**
     * Reads the cursor's current row into a new PostComment, taking each field only if the cursor
     * contains that column. Every query here passes a null projection, so all columns are present.
     * A narrower projection would leave the missing fields at PostComment's defaults.
     */
    private PostComment getComment(Cursor c)
    {
        PostComment comment = new PostComment();

        int index = c.getColumnIndex("id");
        if (index != -1)
        {
            comment.setId(c.getInt(index));
        }
        index = c.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1)
        {
            comment.setLoginId(c.getInt(index));
        }
        index = c.getColumnIndex(COLUMN_COMMENT_ID);
        if (index != -1)
        {
            comment.setCommentId(c.getInt(index));
        }
        index = c.getColumnIndex(COLUMN_CREATOR_ID);
        if (index != -1)
        {
            comment.setCreatorId(c.getInt(index));
        }

        index = c.getColumnIndex(COLUMN_REPLY_USER_ID);
        if (index != -1)
        {
            comment.setReplyUserId(c.getInt(index));
        }

        index = c.getColumnIndex(COLUMN_POST_ID);
        if (index != -1)
        {
            comment.setPostId(c.getInt(index));
        }
        index = c.getColumnIndex(COLUMN_TITLE);
        if (index != -1)
        {
            comment.setTitle(c.getString(index));
        }

        index = c.getColumnIndex(COLUMN_CONTENT);
        if (index != -1)
        {
            comment.setContent(c.getString(index));
        }

        index = c.getColumnIndex(COLUMN_THUMB);
        if (index != -1)
        {
            comment.setThumb(c.getString(index));
        }

        index = c.getColumnIndex(COLUMN_STATUS);
        if (index != -1)
        {
            comment.setStatus(c.getInt(index));
        }

        index = c.getColumnIndex(COLUMN_CREATE_TIME);
        if (index != -1)
        {
            // The stored number is turned back into a date through the base class, the reverse of
            // fromDateTime in getContentValues.
            comment.setCreateTime(super.toDateTime(c.getLong(index)));
        }

        index = c.getColumnIndex(COLUMN_DELETED);
        if (index != -1)
        {
            // The stored integer goes through toBoolean, the counterpart of fromBoolean, which
            // both the writes and the deleted filter use.
            comment.setIsDeleted(super.toBoolean(c.getInt(index)));
        }

        index = c.getColumnIndex(COLUMN_TABLE_ID);
        if (index != -1)
        {
            comment.setTableId(c.getInt(index));
        }

        index = c.getColumnIndex(COLUMN_RATING);
        if (index != -1)
        {
            comment.setRating(c.getInt(index));
        }

        return comment;
    }

    /**
     * Mirrors getComment for every column except id, which SQLite assigns on insert. Create time
     * and the deleted flag pass through the base converters, so stored values match what the reads
     * compare against.
     */
    private ContentValues getContentValues(PostComment comment)
    {
        ContentValues values = new ContentValues();

        values.put(COLUMN_LOGIN_ID, comment.getLoginId());
        values.put(COLUMN_COMMENT_ID, comment.getCommentId());
        values.put(COLUMN_CREATOR_ID, comment.getCreatorId());
        values.put(COLUMN_REPLY_USER_ID, comment.getReplyUserId());

        values.put(COLUMN_POST_ID, comment.getPostId());
        values.put(COLUMN_TITLE, comment.getTitle());
        values.put(COLUMN_CONTENT, comment.getContent());
        values.put(COLUMN_THUMB, comment.getThumb());

        values.put(COLUMN_STATUS, comment.getStatus());
        values.put(COLUMN_RATING, comment.getRating());
        values.put(COLUMN_CREATE_TIME, super.fromDateTime(comment.getCreateTime()));

        values.put(COLUMN_DELETED, super.fromBoolean(comment.isDeleted()));
        values.put(COLUMN_TABLE_ID, comment.getTableId());

        return values;
    }
}
