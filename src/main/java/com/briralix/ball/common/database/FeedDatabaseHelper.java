/*
 * Caches a logged-in user's feed items in the SQLite table tb_feed, one row per Feed, with every
 * query and delete scoped by the login_id column. Reads run a query and turn each row into a Feed
 * through getFeed, while writes turn a Feed into column values through getContentValues. Every
 * write except updateByFeedId runs in a transaction that is committed only when
 * setTransactionSuccessful is reached before the endTransaction in its finally block; otherwise
 * the work is rolled back. Callers reach the class through the shared instance from getInstance.
 * Errors are logged and turned into an empty list, null or false instead of being thrown.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Feed;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Table tb_feed is used for feed page. Class FeedDatabaseHelper is used to
 * store or get feed list for login user.
 */
public class FeedDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Tag passed to SysLog.error together with the method signature, so a logged failure names the
     * method that caught it.
     */
    private static final String LOG_TAG = FeedDatabaseHelper.class
            .getSimpleName();
    /**
     * Every read and delete in this class filters on this column, so rows saved for one login user
     * are never returned or removed for another.
     */
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String TABLE_NAME_FEED = "tb_feed";
    public static final String COLUMN_FEED_ID = "feed_id";
    public static final String COLUMN_FEED_TAG = "feed_tag";
    public static final String COLUMN_ITEAM_ID = "item_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_HEADIMAGE_URL = "headimage_url";
    public static final String COLUMN_IMAGE_URL_LIST = "image_url_list";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_FAVOUR_COUNT = "favour_count";
    public static final String COLUMN_LINK_USER_ID = "link_user_id";
    public static final String COLUMN_LINK_GROUP_ID = "link_group_id";
    public static final String COLUMN_IS_USER_LINKED = "is_user_linked";
    public static final String COLUMN_IS_GROUP_LINKED = "is_group_linked";
    public static final String COLUMN_REPLACE_NICKNAME = "replace_nickname";
    public static final String COLUMN_REPLACE_GROUPNAME = "replace_groupname";
    public static final String COLUMN_SUB_TYPE = "sub_type";
    public static final String COLUMN_SHOW_SUB_CONTENT = "show_sub_content";
    public static final String COLUMN_SUB_CONTETN = "sub_content";
    public static final String COLUMN_TOPIC_LIST = "topic";

    /**
     * The id column is an autoincrement key separate from feed_id, so the same feed_id can appear
     * in several rows, for example under different feed tags or login users. The time column is
     * declared as long, which SQLite does not treat as a strict type; getFeed reads it back with
     * getLong.
     */
    public static final String SQL_CREATE_TABLE = "create table " 
            + TABLE_NAME_FEED
            + "(" 
            + "id integer primary key autoincrement" 
            + ", " + COLUMN_LOGIN_ID + " integer"
            + ", " + COLUMN_FEED_ID + " integer"
            + ", " + COLUMN_FEED_TAG + " integer"
            + ", " + COLUMN_ITEAM_ID + " integer"
            + ", " + COLUMN_TITLE + " varchar(255)" 
            + ", " + COLUMN_CONTENT + " text" 
            + ", " + COLUMN_TIME + " long"
            + ", " + COLUMN_FAVOUR_COUNT + " integer"
            + "," + COLUMN_IS_USER_LINKED + " integer"
            + ", " + COLUMN_IS_GROUP_LINKED + " integer"
            + ", " + COLUMN_LINK_USER_ID + " integer"
            + ", " + COLUMN_LINK_GROUP_ID + " integer"
            + ", " + COLUMN_REPLACE_NICKNAME + " varchar(255)"
            + ", " + COLUMN_REPLACE_GROUPNAME + " varchar(255)"
            + ", " + COLUMN_HEADIMAGE_URL + " varchar(255)"
            + ", " + COLUMN_SUB_TYPE + " integer"
            + ", " + COLUMN_SHOW_SUB_CONTENT + " integer"
            + ", " + COLUMN_SUB_CONTETN + " text"
            + ", " + COLUMN_IMAGE_URL_LIST + " text"
            + ", " + COLUMN_TOPIC_LIST + " text"
            + " );";

    /**
     * Lazily created shared instance; the Context given by the first caller to getInstance is the
     * one kept.
     */
    private static FeedDatabaseHelper mInstance;

    private FeedDatabaseHelper(Context context) {
        super(context, TABLE_NAME_FEED);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static FeedDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FeedDatabaseHelper(context);
        }

        return mInstance;

    }

    /**
     * Create tb_feed table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * @description Drops table tb_feed and creates it again.
     * @param db
     *            SQLiteDatabase
     * @param oldVersion
     *            int
     * @param newVersion
     *            int
     * @return void
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all cached feed rows, then rebuilds it empty
        // through onCreate.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s",
                TABLE_NAME_FEED));
        onCreate(db);
    }

    /**
     * @Description This method is used for getting feed list from related table
     *              according to loginId.
     * @param loginId
     *            int
     * @return List<Feed>
     */
    public List<Feed> getFeedList(int loginId) {
        // Stays empty, not null, when no row matches or the query fails.
        List<Feed> feedList = new ArrayList<Feed>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = { String.valueOf(loginId) };
            String groupBy = null;
            String having = null;
            String orderBy = null;
            // A null projection selects all columns, and a null orderBy leaves the row order up to
            // SQLite.
            cursor = db.query(TABLE_NAME_FEED, null, selection, selectionArgs,
                    groupBy, having, orderBy);

            // moveToNext starts before the first row, so this loop visits each matching row once
            // and does nothing for an empty result.
            while (cursor.moveToNext()) {
                Feed feed = getFeed(cursor);
                feedList.add(feed);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFeedList(int loginId)", e);
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor even when getFeed throws partway through
                // the rows.
                cursor.close();
            }
        }
        return feedList;
    }

    /**
     * @Description This method is used for getting the feed from related table
     *              according to feedId and loginId.
     * @param feedId
     *            int
     * @param loginId
     *            int
     * @return Feed
     */
    public Feed getFeedByFeedId(int feedId, int loginId) {
        // Remains null when no row matches or an exception is caught, so callers must handle null.
        Feed feed = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // Feed tag is not part of this filter, so if the same feed id was stored under several
            // tags only the first row the query returns is used.
            String selection = COLUMN_FEED_ID + " =?" + " and "
                    + COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = { String.valueOf(feedId),
                    String.valueOf(loginId) };
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(TABLE_NAME_FEED, null, selection, selectionArgs,
                    groupBy, having, orderBy);

            if (cursor.moveToFirst()) {
                feed = getFeed(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFeedByFeedId(int feedId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return feed;
    }

    /**
     * @Description This method is used for getting the top feed list from
     *              related table according to feedtag, loginId, and max limit
     *              the count.
     * @param feedtag
     *            int
     * @param loginId
     *            int
     * @param limit
     *            int
     * @return List<Feed>
     */
    public List<Feed> getFeedListByFeedTag(int feedtag, int loginId, int limit) {
        // Returned empty, not null, on no match or on a caught exception.
        List<Feed> feedList = new ArrayList<Feed>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_FEED_TAG + " =?" + " and "
                    + COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = { String.valueOf(feedtag),
                    String.valueOf(loginId) };
            String groupBy = null;
            String having = null;
            String orderBy = null;

            // For a positive limit the LIMIT clause is appended to the order text; with limit 5
            // orderBy becomes "time DESC  limit 5", so the five newest rows by time come back. A
            // zero or negative limit returns every matching row in no set order.
            if (limit > 0) {
                orderBy = COLUMN_TIME + " DESC " + " limit " + limit;
                cursor = db.query(TABLE_NAME_FEED, null, selection,
                        selectionArgs, groupBy, having, orderBy);
            } else {
                cursor = db.query(TABLE_NAME_FEED, null, selection,
                        selectionArgs, groupBy, having, orderBy);
            }

            while (cursor.moveToNext()) {
                Feed feed = getFeed(cursor);
                feedList.add(feed);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getFeedListByFeedTag(int tag, int loginId, int limit)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return feedList;
    }

    /**
     * @Description This method is used for inserting feed to related table.
     * @param feed
     *            Feed
     * @return boolean
     */
    public synchronized boolean insert(Feed feed) {
        // Stays false for a null feed, a failed insert or a caught exception.
        boolean result = false;
        if (feed != null) {
            SQLiteDatabase db = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                // A single insert is wrapped in a transaction so it is committed only once
                // setTransactionSuccessful has been reached.
                db.beginTransaction();
                ContentValues value = getContentValues(feed);
                long re = db.insert(TABLE_NAME_FEED, null, value);
                db.setTransactionSuccessful();
                // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
                // inserted.
                result = re != -1 ? true : false;
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "insert(Feed feed)", e);
            } finally {
                if (db != null) {
                    // Ends the transaction in every case where the database was opened; without
                    // the success mark the insert is rolled back.
                    db.endTransaction();
                }
            }

        }

        return result;
    }

    /**
     * @Description This method is used for batch inserting feed to related
     *              table.
     * @param list
     *            List<Feed>
     * @param loginId
     *            int
     * @return boolean
     */
    public boolean insert(List<Feed> list, int loginId) {
        // Replaces all cached rows of one login user with the given list, deleting and inserting
        // in a single transaction.
        boolean result = false;
        if (list != null && !list.isEmpty()) {
            // Set before the work starts, so a null or empty list returns false and does not touch
            // the table; afterwards only a caught exception sets it back to false.
            result = true;
            SQLiteDatabase db = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                // Delete the data already in table tb_feed for specified login
                // user firstly.
                String whereClause = COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = { String.valueOf(loginId) };
                // The old rows are deleted first inside the same transaction, so if anything later
                // throws, the rollback restores them instead of leaving the user with no feeds.
                db.delete(TABLE_NAME_FEED, whereClause, whereArgs);
                // Insert the feeds into table tb_feed.
                for (Feed feed : list) {
                    ContentValues insertValues = getContentValues(feed);
                    // The login id written comes from each Feed, not from the loginId argument,
                    // and the row id returned by each insert is not checked.
                    db.insert(TABLE_NAME_FEED, null, insertValues);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "insert(List<Feed> list)", e);
            } finally {
                if (db != null) {
                    // Commits the delete and all inserts together when setTransactionSuccessful
                    // was reached, otherwise discards them together.
                    db.endTransaction();
                }
            }

        }
        return result;
    }

    /**
     * @Description This method is used for getting the feed from the current
     *              row of the cursor.
     * @param cursor
     *            Cursor
     * @return Feed
     */
    private Feed getFeed(Cursor cursor) {
        Feed feed = new Feed();
        // Each column is looked up by name and only copied when the cursor has it, so a missing
        // column leaves that Feed field at its default instead of throwing.
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            feed.setId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1) {
            feed.setLoginId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_FEED_ID);
        if (index != -1) {
            feed.setFeedId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_FEED_TAG);
        if (index != -1) {
            feed.setFeedTag(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_ITEAM_ID);
        if (index != -1) {
            feed.setItemId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_TITLE);
        if (index != -1) {
            feed.setTitle(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_CONTENT);
        if (index != -1) {
            feed.setContent(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_TIME);
        if (index != -1) {
            // Time is stored as a long produced by fromDateTime in getContentValues and turned
            // back with toDateTime here; the two must stay matched.
            feed.setTime(toDateTime(cursor.getLong(index)));
        }

        index = cursor.getColumnIndex(COLUMN_FAVOUR_COUNT);
        if (index != -1) {
            feed.setFavourCount(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_IS_USER_LINKED);
        if (index != -1) {
            // Boolean fields are stored as integers and rebuilt through toBoolean; the same
            // applies to the group-linked and show-sub-content columns below.
            feed.setIsUserLinked(toBoolean(cursor.getInt(index)));
        }

        index = cursor.getColumnIndex(COLUMN_IS_GROUP_LINKED);
        if (index != -1) {
            feed.setIsGroupLinked(toBoolean(cursor.getInt(index)));
        }

        index = cursor.getColumnIndex(COLUMN_LINK_USER_ID);
        if (index != -1) {
            feed.setLinkUserId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_LINK_GROUP_ID);
        if (index != -1) {
            feed.setLinkGroupId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_REPLACE_NICKNAME);
        if (index != -1) {
            feed.setReplaceNickname(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_REPLACE_GROUPNAME);
        if (index != -1) {
            feed.setReplaceGroupname(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_HEADIMAGE_URL);
        if (index != -1) {
            feed.setHeadImageUrl(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_SUB_TYPE);
        if (index != -1) {
            feed.setSubType(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(COLUMN_SHOW_SUB_CONTENT);
        if (index != -1) {
            feed.setShowSubcontent(toBoolean(cursor.getInt(index)));
        }

        index = cursor.getColumnIndex(COLUMN_SUB_CONTETN);
        if (index != -1) {
            feed.setSubcontent(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_IMAGE_URL_LIST);
        if (index != -1) {
            // Image URLs and topics are kept as single strings in text columns, passed to and from
            // the Feed setters and getters unchanged.
            feed.setImageUrls(cursor.getString(index));
        }

        index = cursor.getColumnIndex(COLUMN_TOPIC_LIST);
        if (index != -1) {
            feed.setFeedTopics(cursor.getString(index));
        }

        return feed;
    }

    /**
     * @Description This method is used for getting the ContentValues
     * @param feed
     *            Feed
     * @return ContentValues
     */
    private ContentValues getContentValues(Feed feed) {
        // Builds one value per column except the autoincrement id, which SQLite assigns on insert;
        // this is also the value set used by the update methods, so they overwrite every column.
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOGIN_ID, feed.getLoginId());
        values.put(COLUMN_FEED_ID, feed.getFeedId());
        values.put(COLUMN_FEED_TAG, feed.getFeedTag());
        values.put(COLUMN_ITEAM_ID, feed.getItemId());
        values.put(COLUMN_TITLE, feed.getTitle());
        values.put(COLUMN_CONTENT, feed.getContent());
        values.put(COLUMN_TIME, fromDateTime(feed.getTime()));
        values.put(COLUMN_FAVOUR_COUNT, feed.getFavourCount());
        // Boolean getters are put as Boolean values; getFeed reads these columns with getInt and
        // toBoolean.
        values.put(COLUMN_IS_USER_LINKED, feed.isUserLinked());
        values.put(COLUMN_IS_GROUP_LINKED, feed.isGroupLinked());
        values.put(COLUMN_LINK_USER_ID, feed.getLinkUserId());
        values.put(COLUMN_LINK_GROUP_ID, feed.getLinkGroupId());
        values.put(COLUMN_REPLACE_NICKNAME, feed.getReplaceNickname());
        values.put(COLUMN_REPLACE_GROUPNAME, feed.getReplaceGroupname());
        values.put(COLUMN_HEADIMAGE_URL, feed.getHeadImageUrl());
        values.put(COLUMN_SUB_TYPE, feed.getSubType());
        values.put(COLUMN_SHOW_SUB_CONTENT, feed.isShowSubcontent());
        values.put(COLUMN_SUB_CONTETN, feed.getSubcontent());
        values.put(COLUMN_IMAGE_URL_LIST, feed.getImageUrls());
        values.put(COLUMN_TOPIC_LIST, feed.getFeedTopics());
        return values;
    }

    /**
     * @Description This method is used for deleting all feed list from related
     *              table according to the loginId.
     * @param loginId
     *            int
     * @return boolean
     */
    public boolean deleteFeed(int loginId) {
        // Removes every cached feed row of one login user in a single transaction.
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_LOGIN_ID + "=?";
            String[] whereAgrs = { String.valueOf(loginId) };
            // SQLiteDatabase.delete returns the number of rows removed, which is 0 when the user
            // had none.
            int re = db.delete(TABLE_NAME_FEED, whereClause, whereAgrs);
            db.setTransactionSuccessful();
            result = re != -1 ? true : false;
        } catch (Exception e) {
            result = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "deleteFeed(int loginId)", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * @Description This method is used for inserting the feed to related table
     *              through judging if the feed exist according to feedId,
     *              feedTag, and loginId.
     * @param feed
     *            Feed
     * @return boolean
     */
    public boolean insertWithCheck(Feed feed) {
        // Inserts the feed, or overwrites it when a row with the same feed id, feed tag and login
        // id already exists, all in one transaction.
        boolean result = false;
        if (feed != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                // Doing the lookup and the write in one transaction keeps the existence check and
                // the insert or update together as a unit.
                db.beginTransaction();
                String selection = COLUMN_FEED_ID + "=?" + " and "
                        + COLUMN_FEED_TAG + "=?" + " and " + COLUMN_LOGIN_ID
                        + "=?";
                String selectionArgs[] = { String.valueOf(feed.getFeedId()),
                        String.valueOf(feed.getFeedTag()),
                        String.valueOf(feed.getLoginId()) };
                // The query only decides between update and insert; its rows are not read.
                cursor = db.query(TABLE_NAME_FEED, null, selection,
                        selectionArgs, null, null, null);
                long re = 0;
                ContentValues value = getContentValues(feed);
                if (cursor.moveToFirst()) {
                    // The update reuses the lookup's filter, so every row matching those three
                    // keys is overwritten and re is the count of rows changed.
                    re = db.update(TABLE_NAME_FEED, value, selection,
                            selectionArgs);
                } else {
                    // Here re becomes the new row id, or -1 if the insert failed.
                    re = db.insert(TABLE_NAME_FEED, null, value);
                }
                db.setTransactionSuccessful();
                result = re != -1 ? true : false;
            } catch (Exception e) {
                result = false;
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "insertWithCheck(Feed feed)", e);
            } finally {
                // The cursor is closed before endTransaction, whether the work succeeded or threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * @Description This method is used for updating feed in related table
     *              according to feedId and loginId.
     * @param feed
     *            Feed
     * @return boolean
     */
    public boolean updateByFeedId(Feed feed) {
        boolean result = false;
        if (feed != null) {
            // Built outside the try, so an exception in a Feed getter here is not caught by the
            // handler below.
            ContentValues value = getContentValues(feed);
            try {
                SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
                // Feed tag is not part of the filter, so every row of this user with the same feed
                // id is overwritten, and each one's feed_tag column takes the tag of the given
                // feed.
                String whereClause = COLUMN_FEED_ID + "=?" + " and "
                        + COLUMN_LOGIN_ID + "=?";
                String[] whereAgrs = { String.valueOf(feed.getFeedId()),
                        String.valueOf(feed.getLoginId()) };
                // SQLiteDatabase.update returns the number of rows changed, so a feed with no
                // matching row yields 0 and nothing is inserted.
                int re = db.update(TABLE_NAME_FEED, value, whereClause,
                        whereAgrs);
                result = re != -1 ? true : false;
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "update(Feed feed)", e);
            }
        }
        return result;
    }

    /**
     * @Description This method is used for deleting the feed in related table
     *              according to feedTag and loginId.
     * @param feedTag
     *            int
     * @param loginId
     *            int
     * @return boolean
     */
    public boolean deleteFeedByTag(int feedTag, int loginId) {
        // Removes only the rows of one feed tag for the login user, leaving the user's other tags
        // in place.
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_FEED_TAG + " =?" + " and "
                    + COLUMN_LOGIN_ID + "=?";
            String[] whereAgrs = { String.valueOf(feedTag),
                    String.valueOf(loginId) };
            // Returns the count of rows removed, 0 when nothing matched; the delete is committed
            // by the success mark that follows.
            int re = db.delete(TABLE_NAME_FEED, whereClause, whereAgrs);
            db.setTransactionSuccessful();
            result = re != -1 ? true : false;
        } catch (Exception e) {
            result = false;
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "deleteFeedByTag(int feedTag, int loginId)", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }
}
