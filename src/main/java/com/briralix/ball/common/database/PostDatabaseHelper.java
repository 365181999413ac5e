/*
 * Stores posts in a local SQLite table, tb_post, where every row carries a login id so posts of
 * several accounts can sit side by side. One shared instance creates the table and drops and
 * rebuilds it on any schema version change. Reads turn cursor rows into Post objects through
 * getPost and keep only rows whose deleted column equals fromBoolean(false). Writes turn a Post
 * into column values through getContentValues and match rows by post id plus login id, or by group
 * id or login id alone for bulk deletes. Writes are synchronized on the instance and log errors
 * and report false instead of throwing.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Post;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class PostDatabaseHelper extends BaseDatabaseHelper {

    private static final String LOG_TAG = PostDatabaseHelper.class
            .getSimpleName();

    // DEFINE TABLE_NAME
    public static final String TABLE_NAME_POST = "tb_post";

    // DEFINE TABLE COLUMN
    public static final String COLUMN_LOGIN_ID = "login_id";
    /**
     * Post id together with login id is the pair that every single-row read, update and delete
     * matches on; the table declares no unique constraint, so insert adds a row without checking
     * while insertWithCheck updates a matching row instead.
     */
    public static final String COLUMN_POST_ID = "post_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_CREATOR_ID = "creator_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_THUMB = "thumb";
    public static final String COLUMN_RATING_COUNT = "rating_count";
    public static final String COLUMN_IS_RATIONG = "is_rating";
    public static final String COLUMN_CREATE_TIME = "create_time";
    /**
     * Only the two read methods filter on this flag; the delete methods below remove rows outright
     * whatever its value.
     */
    public static final String COLUMN_DELETED = "deleted";

    // DEFINE SQL CREATE_TABLE
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME_POST + "(" + "id" + " integer primary key autoincrement, "
            + COLUMN_LOGIN_ID + " integer, " + COLUMN_POST_ID
            + " integer, " + COLUMN_GROUP_ID + " integer, " + COLUMN_CREATOR_ID
            + " integer, " + COLUMN_TITLE + " varchar(255), " + COLUMN_CONTENT
            + " text, " + COLUMN_THUMB + " varchar(255), " + COLUMN_RATING_COUNT
            + " integer, " + COLUMN_IS_RATIONG + " integer, "
            + COLUMN_CREATE_TIME + " long, " + COLUMN_DELETED + " integer" + ");";

    /**
     * Shared instance; getInstance keeps the one built from the first context passed in and
     * ignores the context given on later calls.
     */
    private static PostDatabaseHelper mInstance = null;

    /**
     * Constructor
     * 
     * @param context
     */
    private PostDatabaseHelper(Context context) {
        super(context, TABLE_NAME_POST);
    }

    public static PostDatabaseHelper getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new PostDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored post: the table is dropped and rebuilt empty
        // from SQL_CREATE_TABLE, with no copy of old rows.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s",
                new Object[] {TABLE_NAME_POST}));
        onCreate(db);
    }

    /**
     * <p>
     * Description: get posts by group id and login id
     * </p>
     * <br>
     * 
     * @param groupId
     * @param loginId
     * @return the posts, or null on error
     */
    public List<Post> getAllPostByUserId(int groupId, int loginId) {

        Cursor cursor = null;
        List<Post> posts = null;

        try {
            // The list exists before the query, so no matches give an empty list while null is
            // kept for the error path; callers must tell the two apart.
            posts = new ArrayList<Post>();

            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // query a cursor which contains all result data
            String selection = COLUMN_LOGIN_ID + "=? and " + COLUMN_GROUP_ID
                    + "=? and " + COLUMN_DELETED + "=" + fromBoolean(false);
            // Values bind to the ? placeholders in order: login id first, then group id.
            String[] selectionArgs = {
                    String.valueOf(loginId), String.valueOf(groupId)
            };
            // Grouping by post_id gives one row per post id even if the table holds several rows
            // for it, and the newest create_time comes first; posts created at 200 and 100 come
            // back as [200, 100].
            cursor = db.query(TABLE_NAME_POST, null, selection, selectionArgs,
                    COLUMN_POST_ID, null, COLUMN_CREATE_TIME + " DESC");
            while (cursor.moveToNext()) {
                Post singlePost = getPost(cursor);
                posts.add(singlePost);
            }

            return posts;
        } catch (Exception e) {
            SysLog.error(
                    SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getAllPostByUserId(int groupId, int loginId)",
                    e);

            return null;
        } finally {

            // Runs on every path, after the return inside try and after a caught exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * <p>
     * Description: get a post with post id
     * </p>
     * <br>
     * 
     * @param postId
     * @param loginId
     * @return
     */
    public Post getPostByPostId(int postId, int loginId) {

        Cursor cursor = null;
        Post post = null;

        try {

            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            // query a cursor which contains all result data
            String selection = COLUMN_POST_ID + "=? and " + COLUMN_LOGIN_ID
                    + "=? and " + COLUMN_DELETED + "=" + fromBoolean(false);

            String[] selectionArgs = {
                    String.valueOf(postId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_POST, null, selection, selectionArgs,
                    COLUMN_POST_ID, null, COLUMN_CREATE_TIME + " DESC");
            // Only the first row is used; with no match post stays null, so null means either not
            // found or an error that was logged.
            if (cursor.moveToFirst()) {
                post = getPost(cursor);
            }

            return post;
        } catch (Exception e) {
            SysLog.error(
                    SysLog.SL_MODULE_OTHERS,
                    LOG_TAG,
                    "getPostByPostId(int postId, int loginId)",
                    e);

            return null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * <p>
     * Description: insert post to tb_post
     * </p>
     * <br>
     * 
     * @param post
     * @return
     */
    public synchronized boolean insert(Post post) {

        boolean result = false;

        try {
            // A null post gives false without opening the database.
            if (post != null) {

                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

                ContentValues insertValue = getContentValues(post);

                // SQLiteDatabase.insert returns the new row id or -1 on failure; the null-column
                // argument only matters for empty values, which getContentValues never produces.
                if (db.insert(TABLE_NAME_POST, COLUMN_LOGIN_ID, insertValue) != -1) {

                    result = true;
                }
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "insert(Post post)", e);
        }

        return result;
    }

    /**
     * <p>
     * Description: check the post whether exist , if yes,update else insert
     * </p>
     * <br>
     * 
     * @param post
     * @return
     */
    public synchronized boolean insertWithCheck(Post post) {

        if (post == null) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getDatabaseHelper().getWritableDatabase();
            // The existence check and the following update or insert run in one transaction so
            // they are applied together.
            db.beginTransaction();
            
            // Unlike the read methods, this match ignores the deleted flag, so a row flagged
            // deleted is updated in place rather than joined by a new row.
            String selection = COLUMN_POST_ID + "=? and " + COLUMN_LOGIN_ID
                    + "=?";
            String[] selectionArgs = new String[] {
                    String.valueOf(post.getPostId()),
                    String.valueOf(post.getLoginId())
            };
            cursor = db
                    .query(TABLE_NAME_POST, null, selection, selectionArgs,
                            null, null, null);

            ContentValues values = getContentValues(post);
            
            if (cursor.moveToFirst()) {
                // update returns the number of rows changed, and at least one row matched here, so
                // non-zero means success; every matching row is overwritten if several exist.
                if (db.update(TABLE_NAME_POST, values, selection, selectionArgs) != 0) {
                    result = true;
                }
                
            } else {
                if (db.insert(TABLE_NAME_POST, COLUMN_POST_ID, values) != -1) {
                    result = true;
                }
            }

            // Reached only when nothing threw; endTransaction in finally then commits, otherwise
            // it rolls the write back.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "insertWithCheck(MemberShip memberShip)", e);
            // Reset because the write may have set result to true before the failure, and that
            // write is rolled back.
            result = false;
        } finally {
            // The cursor is closed before the transaction ends.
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
     * <p>
     * Description: update post in tb_post
     * </p>
     * <br>
     * 
     * @param post
     * @return
     */
    public synchronized boolean update(Post post) {

        if (post == null) {
            return false;
        }

        // Every column is written, post and login id included with their current values, so the
        // stored row takes whatever the Post holds, even fields the caller did not mean to change.
        ContentValues insertValue = getContentValues(post);

        return update(insertValue, post.getPostId(), post.getLoginId());
    }

    /**
     * <p>
     * Description: update post in tb_post
     * </p>
     * <br>
     * 
     * @param updateValue
     * @param postId
     * @param loginId
     * @return
     */
    public synchronized boolean update(ContentValues updateValue, int postId,
            int loginId) {

        boolean result = false;

        try {
            // A partial ContentValues lets callers change selected columns only, for example just
            // rating_count, leaving the rest of the row as stored.
            if (updateValue != null) {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                String whereClause = COLUMN_POST_ID + "=? and "
                        + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] {
                        String.valueOf(postId), String.valueOf(loginId)
                };

                if (db.update(TABLE_NAME_POST, updateValue, whereClause,
                        whereArgs) != -1) {
                    result = true;
                }
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, 
                "update(ContentValues updateValue, int postId, int loginId)", e);
        }

        return result;
    }

    /**
     * <p>
     * Description: delete post by post id
     * </p>
     * <br>
     * 
     * @param postId
     * @param loginId
     * @return
     */
    public synchronized boolean delete(int postId, int loginId) {

        // Starts true and turns false only on an exception: SQLiteDatabase.delete returns the
        // count of removed rows, so removing nothing, as with an unknown post id, still returns
        // true.
        boolean result = true;

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_POST_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(postId), String.valueOf(loginId)
            };

            // delete a record
            if (db.delete(TABLE_NAME_POST, whereClause, whereArgs) == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "delete(int postId,int loginId)", e);
            result = false;
        }

        return result;
    }

    /**
     * <p>
     * Description: delete all post by group id
     * </p>
     * <br>
     * 
     * @param groupId
     * @param loginId
     * @return
     */
    public synchronized boolean deleteByGroupId(int groupId, int loginId) {

        // Removes every post of that group for this login, whether flagged deleted or not; other
        // logins keep their rows for the same group.
        boolean result = true;

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(groupId), String.valueOf(loginId)
            };

            // delete the records
            if (db.delete(TABLE_NAME_POST, whereClause, whereArgs) == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                "deleteByGroupId(int groupId, int loginId)", e);
            result = false;
        }

        return result;
    }

    /**
     * <p>
     * Description: delete all post of the login user
     * </p>
     * <br>
     * 
     * @param loginId
     * @return
     */
    public synchronized boolean deleteAllPost(int loginId) {
        
        // Clears all posts of one login and leaves rows of other logins intact; with zero matching
        // rows it still returns true.
        boolean result = true;

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                String.valueOf(loginId)
            };

            // delete the records
            if (db.delete(TABLE_NAME_POST, whereClause, whereArgs) == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                "deleteAllPost()", e);
            
            result = false;
        }

        return result;
    }

    /**
     * <p>
     * Description: convert cursor to Post
     * </p>
     * <br>
     * 
     * @param cursor
     * @return
     */
    private Post getPost(Cursor cursor) {

        // Each column is looked up by name; getColumnIndex gives -1 for a column missing from the
        // cursor, and that field then keeps the Post default. Both read methods select all
        // columns, so every branch is taken for them.
        Post post = new Post();

        // id is the local autoincrement key, separate from the post id.
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            post.setId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1) {
            post.setLoginId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_POST_ID);
        if (index != -1) {
            post.setPostId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_GROUP_ID);
        if (index != -1) {
            post.setGroupId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_CREATOR_ID);
        if (index != -1) {
            post.setCreatorId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_TITLE);
        if (index != -1) {
            post.setTitle((cursor.getString(index)));
        }

        index = cursor.getColumnIndex(COLUMN_CONTENT);
        if (index != -1) {
            post.setContent((cursor.getString(index)));
        }

        index = cursor.getColumnIndex(COLUMN_THUMB);
        if (index != -1) {
            post.setThumb(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_RATING_COUNT);
        if (index != -1) {
            post.setRatingCount(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_IS_RATIONG);
        if (index != -1) {
            // Stored integers become booleans and stored longs become times through the base class
            // converters, the inverse of those used in getContentValues.
            post.setIsRating(toBoolean(cursor.getInt(index)));
        }

        index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (index != -1) {
            post.setCreateTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_DELETED);
        if (index != -1) {
            post.setIsDeleted(toBoolean(cursor.getInt(index)));
        }

        return post;
    }

    /**
     * <p>
     * Description: get ContentValues from Post
     * </p>
     * <br>
     * 
     * @param post
     * @return
     */
    private ContentValues getContentValues(Post post) {

        // The local id column is left out, so inserts let SQLite assign it and updates never
        // change it.
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, post.getLoginId());
        value.put(COLUMN_POST_ID, post.getPostId());
        value.put(COLUMN_GROUP_ID, post.getGroupId());
        value.put(COLUMN_CREATOR_ID, post.getCreatorId());
        value.put(COLUMN_TITLE, post.getTitle());
        value.put(COLUMN_CONTENT, post.getContent());
        value.put(COLUMN_THUMB, post.getThumb());
        value.put(COLUMN_RATING_COUNT, post.getRatingCount());
        value.put(COLUMN_IS_RATIONG, fromBoolean(post.isRating()));
        value.put(COLUMN_CREATE_TIME, fromDateTime(post.getCreateTime()));
        value.put(COLUMN_DELETED, fromBoolean(post.isDeleted()));

        return value;
    }
}
