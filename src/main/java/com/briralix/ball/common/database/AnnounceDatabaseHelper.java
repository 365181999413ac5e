/*
 * Caches Announce records per login in tb_announce; each row carries a group, a history flag,
 * timestamps and a comment count. Reads select by announce id, by group, or by group plus history
 * flag, and map each row through getAnnounce; writes build complete rows through getContentValues.
 * The is_history flag marks which announcement is current in a group: insertWithCheck and
 * updateLatestAnnounce flip the group's existing rows to history before writing, and
 * getLatestAnnounceByGroupId reads the non-history rows. Like the other helpers, it is a lazily
 * created shared instance over the base helper's database that logs exceptions and returns null or
 * false instead of throwing.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Announce;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;

public class AnnounceDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = AnnounceDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_ANNOUNCE = "tb_announce";
    public static final String COLUMN_ANNOUNCE_ID = "announce_id";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_CREATOR_ID = "creator_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_THUMB = "thumb";
    /**
     * Rows with this flag cleared are the group's current announcements; both writing and
     * filtering go through fromBoolean.
     */
    public static final String COLUMN_IS_HISTORY = "is_history";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_UPDATED_TIME = "updated_time";
    public static final String COLUMN_COMMENT_COUNT = "comment_count";
    public static final String COLUMN_DELETED = "deleted";

    /**
     * Every selection and where clause in this class filters on this column, so each login keeps
     * its own copies of announcements in the one table.
     */
    public static final String COLUMN_LOGIN_ID = "login_id";

    /**
     * Nothing in the schema makes announce_id unique per login. insert and updateLatestAnnounce
     * add rows without checking, whereas insertWithCheck looks for an existing row first. A
     * declared type of long gives the time columns numeric affinity in SQLite.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_ANNOUNCE
            + "(id integer primary key autoincrement, " +
            COLUMN_LOGIN_ID + " integer, " +
            COLUMN_ANNOUNCE_ID + " integer, " +
            COLUMN_GROUP_ID + " integer, " +
            COLUMN_CREATOR_ID + " integer, " +
            COLUMN_TITLE + " varchar(255), " +
            COLUMN_CONTENT + " text, " +
            COLUMN_THUMB + " varchar(255), " +
            COLUMN_IS_HISTORY + " integer, " +
            COLUMN_CREATED_TIME + " long, " +
            COLUMN_UPDATED_TIME + " long, " +
            COLUMN_DELETED + " integer," +
            COLUMN_COMMENT_COUNT + " integer);";

    private static AnnounceDatabaseHelper mInstance;

    private AnnounceDatabaseHelper(Context context) {
        super(context, TABLE_NAME_ANNOUNCE);
    }

    /**
     * Same lazy pattern as the other helpers: only the first call's Context reaches the
     * constructor, and later arguments are ignored.
     */
    public static AnnounceDatabaseHelper getInstatnce(Context context) {
        if (mInstance == null) {
            mInstance = new AnnounceDatabaseHelper(context);
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every cached announcement, and onCreate recreates an empty table.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_ANNOUNCE));
        onCreate(db);
    }

    /**
     * Returns the first row that matches both ids, or null when no row matches or an exception is
     * logged. With duplicate rows, which one comes first is not fixed, because the query has no
     * ORDER BY.
     */
    public Announce getAnnounceByAnnounceId(int announceId , int loginId) {
        Cursor cursor = null;
        Announce announce = null;

        try {
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();

            String sql = "select * from " + TABLE_NAME_ANNOUNCE + " where " + COLUMN_ANNOUNCE_ID
                    + " =? " + " and " + COLUMN_LOGIN_ID + "=? ";
            String[] selectionArgs = new String[] {
                String.valueOf(announceId), String.valueOf(loginId)
            };
            // rawQuery binds both ids as strings to the ? placeholders in order, announce id first
            // and then login id.
            cursor = readableDatabase.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                announce = this.getAnnounce(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "getAnnounceByAnnounceId(int announceId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return announce;
    }

    /**
     * Lists the group's rows whose history flag equals isHistory, newest updated_time first. The
     * result is an empty list when none match and null after a logged exception.
     */
    public ArrayList<Announce> getAnnounceListByGroupIdIsHistory(int groupId, boolean isHistory , int loginId) {
        Cursor cursor = null;
        ArrayList<Announce> announceList = null;

        try {
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();

            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_IS_HISTORY
                    + "=? and " + COLUMN_LOGIN_ID + " =?  ";
            String[] selectionArgs = new String[] {
                    String.valueOf(groupId), String.valueOf(fromBoolean(isHistory)), String.valueOf(loginId)
            };

            String orderBy = COLUMN_UPDATED_TIME + " DESC";

            cursor = readableDatabase.query(TABLE_NAME_ANNOUNCE, null, selection, selectionArgs,
                    null, null, orderBy);

            announceList = getAnnounceList(cursor);

        } catch (Exception e) {
            SysLog.error(
                    SysLog.SL_MODULE_POST,
                    LOG_TAG,
                    "getAnnounceListByLoginId(int loginId)getAnnounceListByGroupIdIsHistory(int groupId, boolean isHistory, int loginId)",
                    e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return announceList;
    }
    
    /**
     * Same as getAnnounceListByGroupIdIsHistory without the history filter, so current and history
     * rows come back together, newest updated_time first.
     */
    public ArrayList<Announce> getAnnounceListByGroupId(int groupId , int loginId) {
        Cursor cursor = null;
        ArrayList<Announce> announceList = null;

        try {
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();

            String selection = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + " =?  ";
            String[] selectionArgs = new String[] {
                String.valueOf(groupId), String.valueOf(loginId)
            };

            String orderBy = COLUMN_UPDATED_TIME + " DESC";

            cursor = readableDatabase.query(TABLE_NAME_ANNOUNCE, null, selection, selectionArgs,
                    null, null, orderBy);

            announceList = getAnnounceList(cursor);

        } catch (Exception e) {
            SysLog.error(
                    SysLog.SL_MODULE_POST,
                    LOG_TAG, "getAnnounceListByGroupId(int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return announceList;
    }

    /**
     * Plain insert with no lookup, so calling it twice with the same announce id and login stores
     * two rows.
     */
    public boolean insert(Announce announce) {
        boolean result = false;
        long insertId = -1;
        SQLiteDatabase myWritableDb = null;

        if (announce != null) {
            try {
                myWritableDb = this.getDatabaseHelper().getWritableDatabase();
                myWritableDb.beginTransaction();
                ContentValues insertValue = getContentValues(announce);
                // login_id is the nullColumnHack here, but getContentValues always fills every
                // column, so it never comes into play.
                insertId = myWritableDb.insert(TABLE_NAME_ANNOUNCE, COLUMN_LOGIN_ID, insertValue);
                myWritableDb.setTransactionSuccessful();

                if (insertId != -1) {
                    result = true;
                }
            } catch (Exception e) {
                SysLog.error(
                        SysLog.SL_MODULE_OTHERS,
                        LOG_TAG, "insert(Announce announce)", e);
            } finally {
                if (myWritableDb != null) {
                    myWritableDb.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Upserts by announce id and login. When isNew, every announcement of this login in the same
     * group is first marked history before the new one is written.
     */
    public boolean insertWithCheck(Announce announce, boolean isNew) {
        boolean result = false;
        long insertId = -1;
        SQLiteDatabase myWritableDb = null;
        Cursor cursor = null;

        if (announce == null) {
            result = false;
        } else {
            try {
                myWritableDb = this.getDatabaseHelper().getWritableDatabase();
                myWritableDb.beginTransaction();

                // All of the group's rows for this login, including any row for this same announce
                // id, are marked history first. The upsert below then writes is_history from the
                // object itself, so the announce's own flag decides whether it ends up current.
                if (isNew) {
                    ContentValues tempUpdateValue = new ContentValues();
                    tempUpdateValue.put(COLUMN_IS_HISTORY, true);
                    String tempWhereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                    String[] tempWhereArgs = new String[] {
                        String.valueOf(announce.getGoupId()), String.valueOf(announce.getLoginId())
                    };
                    myWritableDb.update(TABLE_NAME_ANNOUNCE,
                            tempUpdateValue, tempWhereClause, tempWhereArgs);
                }
                
                // This clause is the lookup key and is reused unchanged as the update's where
                // clause, so the row that was found is the row that gets overwritten.
                String whereClause = COLUMN_ANNOUNCE_ID + "=?" + " and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] {
                        String.valueOf(announce.getAnnounceId()), String.valueOf(announce.getLoginId())
                };
                
                cursor = myWritableDb.query(TABLE_NAME_ANNOUNCE, null, whereClause, whereArgs,
                        null, null, null);

                // When a row exists, every row with this announce id and login is overwritten, and
                // the result is false only if none changed; otherwise a new row is inserted.
                if (cursor.moveToFirst()) {
                    ContentValues updateValue = getContentValues(announce);
                    int count = myWritableDb.update(TABLE_NAME_ANNOUNCE,
                            updateValue, whereClause, whereArgs);
                    result = count == 0 ? false : true;
                } else {
                    ContentValues insertValue = getContentValues(announce);
                    // announce_id serves as the nullColumnHack here, unlike plain insert; either
                    // choice is unused because every column is filled.
                    insertId = myWritableDb.insert(TABLE_NAME_ANNOUNCE, COLUMN_ANNOUNCE_ID,
                            insertValue);
                    result = insertId == -1 ? false : true;
                }
                // This line is reached only without an exception, so the history marking and the
                // upsert commit together; if something throws, endTransaction rolls both back.
                myWritableDb.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "(Announce announce, boolean isNew)", e);
            } finally {
                // The cursor is closed before the transaction ends, and only if the query ran and
                // the cursor is still open.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (myWritableDb != null) {
                    myWritableDb.endTransaction();
                }
            }
        }

        return result;
    }

    /**
     * Marks the group's current rows as history and then always appends the announce as a new row;
     * unlike insertWithCheck it never updates an existing row, so repeating it with the same
     * announce id adds another row.
     */
    public boolean updateLatestAnnounce(Announce announce) {
        boolean result = false;
        long insertId = -1;
        SQLiteDatabase myWritableDb = null;

        if (announce == null) {
            result = false;
        } else {
            try {
                myWritableDb = this.getDatabaseHelper().getWritableDatabase();
                myWritableDb.beginTransaction();

                String whereClause = COLUMN_GROUP_ID + "=? and " + COLUMN_IS_HISTORY + " =? and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] {
                        String.valueOf(announce.getGoupId()), String.valueOf(fromBoolean(false)), String.valueOf(announce.getLoginId())
                };
                ContentValues updateValue = new ContentValues();
                updateValue.put(COLUMN_IS_HISTORY, fromBoolean(true));
                // The affected row count is ignored, so a group with no current row, such as its
                // first announcement, proceeds straight to the insert.
                myWritableDb.update(TABLE_NAME_ANNOUNCE, updateValue, whereClause, whereArgs);

                ContentValues insertValue = getContentValues(announce);
                insertId = myWritableDb.insert(TABLE_NAME_ANNOUNCE, COLUMN_ANNOUNCE_ID, insertValue);
                if (insertId == -1) {
                    result = false;
                } else {
                    result = true;
                }
                // The transaction commits even when insert returned -1, so the history marking
                // stays in place while the method reports false.
                myWritableDb.setTransactionSuccessful();

            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "updateLatestAnnounce(Announce announce)", e);
                result = false;
            } finally {
                if (myWritableDb != null) {
                    myWritableDb.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Overwrites every column of the rows that match this announce id and login with the object's
     * values, comment_count included.
     */
    public boolean update(Announce announce) {
        boolean result = false;
        if (announce == null) {
            result = false;
        } else {
            ContentValues insertValue = getContentValues(announce);
            result = update(insertValue, announce.getAnnounceId(), announce.getLoginId());
        }
        return result;
    }
    
    /**
     * update returns a count of zero or more, so the result is true whenever no exception occurs,
     * even when no row matched these ids.
     */
    public boolean update(ContentValues updateValue, int announceId, int loginId) {
        boolean result = false;
        if (updateValue == null) {
            result = false;
        } else  {
            SQLiteDatabase myWritableDb = null;
            try {
                myWritableDb = this.getDatabaseHelper().getWritableDatabase();
                myWritableDb.beginTransaction();

                String whereClause = COLUMN_ANNOUNCE_ID + "=?" + " and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] {
                        String.valueOf(announceId), String.valueOf(loginId)
                };
                int count = myWritableDb
                        .update(TABLE_NAME_ANNOUNCE, updateValue, whereClause, whereArgs);
                myWritableDb.setTransactionSuccessful();

                if (count != -1) {
                    result = true;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                        "update(ContentValues updateValue, int announceId, int loginId)", e);
            } finally {
                if (myWritableDb != null) {
                    myWritableDb.endTransaction();
                }
            }
        }
        return result;
    }
    
    /**
     * Drains the cursor from its current position, which for a fresh query means all rows; a null
     * cursor gives an empty list. The cursor is left open for the caller's finally block to close.
     */
    private ArrayList<Announce> getAnnounceList(Cursor cursor) {
        ArrayList<Announce> announceList = new ArrayList<Announce>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Announce announce = this.getAnnounce(cursor);
                announceList.add(announce);
            }
        }
        return announceList;
    }

    /**
     * Each column is read only if the cursor has it by name, otherwise the Announce default stays.
     * Flag and time columns pass through toBoolean and toDateTime, the read-side partners of
     * fromBoolean and fromDateTime in getContentValues.
     */
    private Announce getAnnounce(Cursor cursor) {
        Announce announce = new Announce();
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1) {
            announce.setId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (columnIndex != -1) {
            announce.setLoginId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_ANNOUNCE_ID);
        if (columnIndex != -1) {
            announce.setAnnounceId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_GROUP_ID);
        if (columnIndex != -1) {
            announce.setGroupId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATOR_ID);
        if (columnIndex != -1) {
            announce.setCreatorId(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_TITLE);
        if (columnIndex != -1) {
            announce.setTitle(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CONTENT);
        if (columnIndex != -1) {
            announce.setContent(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_THUMB);
        if (columnIndex != -1) {
            announce.setThumb(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_IS_HISTORY);
        if (columnIndex != -1) {
            announce.setIsHistory(toBoolean(cursor.getInt(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_CREATED_TIME);
        if (columnIndex != -1) {
            announce.setCreatedTime(toDateTime(cursor.getLong(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_UPDATED_TIME);
        if (columnIndex != -1) {
            announce.setUpdatedTime(toDateTime(cursor.getLong(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_DELETED);
        if (columnIndex != -1) {
            announce.setIsDeleted(toBoolean(cursor.getInt(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex(COLUMN_COMMENT_COUNT);
        if (columnIndex != -1) {
            announce.setCommentCount(cursor.getInt(columnIndex));
        }

        return announce;
    }

    /**
     * Every column except id is always put, so any update built from this map rewrites all of
     * them. For example, an update from a stale object can reset comment_count.
     */
    private ContentValues getContentValues(Announce announce) {
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, announce.getLoginId());
        value.put(COLUMN_ANNOUNCE_ID, announce.getAnnounceId());
        value.put(COLUMN_GROUP_ID, announce.getGoupId());
        value.put(COLUMN_CREATOR_ID, announce.getCreatorId());
        value.put(COLUMN_TITLE, announce.getTitle());
        value.put(COLUMN_CONTENT, announce.getContent());
        value.put(COLUMN_THUMB, announce.getThumb());
        value.put(COLUMN_IS_HISTORY, fromBoolean(announce.isHistory()));
        value.put(COLUMN_CREATED_TIME, fromDateTime(announce.getCreatedTime()));
        value.put(COLUMN_UPDATED_TIME, fromDateTime(announce.getUpdatedTime()));
        value.put(COLUMN_DELETED, fromBoolean(announce.isDeleted()));
        value.put(COLUMN_COMMENT_COUNT, announce.getCommentCount());
        return value;
    }

    /**
     * Reads the group's non-history rows for this login, grouped by announce_id, with most recent
     * updated_time first; the first row is returned, or null when none exists. Grouping collapses
     * duplicate rows of one announce, and SQLite then takes the other columns from one row of each
     * group.
     */
    public Announce getLatestAnnounceByGroupId(int groupId, int loginId) {
        Cursor cursor = null;
        Announce announce = null;

        try {
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();
            String selection = COLUMN_LOGIN_ID+ "=? and " + COLUMN_GROUP_ID + "=? and " + COLUMN_IS_HISTORY + " = ?";
            String[] selectionArgs = new String[] {
                    String.valueOf(loginId), String.valueOf(groupId), String.valueOf(fromBoolean(false))
            };

            cursor = readableDatabase.query(TABLE_NAME_ANNOUNCE, null, selection, selectionArgs, COLUMN_ANNOUNCE_ID, null,
                    COLUMN_UPDATED_TIME +" DESC");
            
            if (cursor.moveToFirst()) {
                announce = this.getAnnounce(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_DASHBOARD,
                    LOG_TAG, "getLatestAnnounceByGroupId(int groupId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return announce;
    }
    
    /**
     * Deletes outside any transaction and starts from true. delete returns a count of zero or
     * more, so the result turns false only when an exception is caught.
     */
    public boolean deleteAnnounceByGroupId(int groupId, int loginId) {
        boolean result = true;
        SQLiteDatabase myWritableDb = null;

        try {
            myWritableDb = this.getDatabaseHelper().getWritableDatabase();
            String whereClause = COLUMN_GROUP_ID + "=?" + " and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                String.valueOf(groupId), String.valueOf(loginId)
            };

            int count = myWritableDb.delete(TABLE_NAME_ANNOUNCE, whereClause, whereArgs);

            if (count == -1) {
                result = false;
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_POST, LOG_TAG,
                    "deleteAnnounceByGroupId(int groupId, int loginId)", e);
            result = false;
        }

        return result;
    }

    /**
     * synchronized serializes addCommentCount calls on the shared instance, so one call's
     * read-then-write finishes before another reads the count. commentCount may be negative to
     * subtract.
     */
    public synchronized boolean addCommentCount(int announceId, int loginId, int commentCount) {
        boolean result = false;
        Cursor cursor = null;

        try {
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();

            String selection = COLUMN_ANNOUNCE_ID + "=? and " + COLUMN_LOGIN_ID + "=? ";
            String[] selectionArgs = new String[] {
                    String.valueOf(announceId), String.valueOf(loginId)
            };

            cursor = readableDatabase.query(TABLE_NAME_ANNOUNCE, new String[] {
                COLUMN_COMMENT_COUNT
            }, selection, selectionArgs, null, null, null);

            // Only the first matching row's count is read; when no row matches, nothing is written
            // and the result stays false.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_COMMENT_COUNT);
                long commentCountNow = 0;
                // If the column is absent from the cursor, the current count is taken as 0.
                if (columnIndex != -1) {
                    commentCountNow = cursor.getLong(columnIndex);
                }
                // never let the stored count drop below zero
                commentCountNow = ((commentCountNow + commentCount) < 0) ? -commentCount : commentCountNow;
                ContentValues value = new ContentValues();
                // The clamp makes the stored value never negative. Stored 2 with commentCount -5
                // gives a sum of -3, so commentCountNow becomes 5 and 5 + -5 = 0 is written;
                // stored 2 with +3 writes 5.
                value.put(COLUMN_COMMENT_COUNT, commentCountNow + commentCount);
                // Writing goes through update(ContentValues, int, int) in its own transaction, so
                // the new total lands on every row with these ids and the result follows that
                // method.
                result = update(value, announceId, loginId);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG,
                    "addCommentCount(int announceId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
