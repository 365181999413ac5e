/*
 * Keeps message conversations in one SQLite table, and every read and write is limited to one
 * login id. Rows come in through insert, or through insertWithCheck, which first looks for a match
 * by server conversation id and then by type, from and to. Single rows are read through getFirst
 * and lists through the list query; both map rows with getMessageConversation, and whole-row
 * writes build their values with getContentValues. Writes are synchronized on the one instance,
 * reads are not. A soft delete sets the deleted column, which the list and the unread sum skip but
 * the single-row lookups do not.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of each login user; the messages of a conversation point at its id through
 * the cid column of the message table.
 */
public class MessageConversationDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = MessageConversationDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_MESSAGE_CONVERSATION = "tb_message_conversation";

    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_CONVERSATION_ID = "conversation_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_FROM_ID = "from_id";
    public static final String COLUMN_TO_ID = "to_id";
    public static final String COLUMN_LATEST_MID = "latest_mid";
    public static final String COLUMN_UNREAD_COUNT = "unread_count";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_LAST_REQUEST_TIME = "last_request_time";
    public static final String COLUMN_NEED_COUNT_REPLACE = "need_count_replace";
    public static final String COLUMN_DELETED = "deleted";

    /**
     * The id column is an alias of rowid, so the rowid that insert returns is the new id.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_MESSAGE_CONVERSATION
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID + " integer, "
            + COLUMN_CONVERSATION_ID + " integer, " + COLUMN_TYPE + " integer, " + COLUMN_FROM_ID
            + " integer, " + COLUMN_TO_ID + " integer, " + COLUMN_LATEST_MID + " integer, "
            + COLUMN_UNREAD_COUNT + " integer, " + COLUMN_UPDATE_TIME + " long, "
            + COLUMN_LAST_REQUEST_TIME + " long, " + COLUMN_NEED_COUNT_REPLACE + " integer, "
            + COLUMN_DELETED + " integer);";

    /**
     * Kept for the life of the process once getInstance has run.
     */
    private static MessageConversationDatabaseHelper mInstance;

    private MessageConversationDatabaseHelper(Context context) {
        super(context, TABLE_NAME_MESSAGE_CONVERSATION);
    }

    /**
     * Lazily built and not synchronized, like the other helpers; the first context passed is kept.
     */
    public static MessageConversationDatabaseHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new MessageConversationDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * The conversations are rebuilt from the server, so an upgrade drops the table and creates it
     * empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored rows are lost; onCreate then runs the same statement as a fresh install.
        db.execSQL(String.format(DatabaseHelper.DROP_SQL_FORMAT, TABLE_NAME_MESSAGE_CONVERSATION));
        onCreate(db);
    }

    /**
     * Adds a row without looking for an existing one and returns its local id, or -1 when the
     * conversation is null or the write fails.
     */
    public synchronized int insert(MessageConversation conversation) {
        int id = -1;
        if (null == conversation) {
            return id;
        }

        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            // getContentValues leaves out the id, so the database assigns the next one.
            long rowId = db.insert(TABLE_NAME_MESSAGE_CONVERSATION, null, getContentValues(conversation));
            if (rowId != -1) {
                // Narrowed to int, the type the returned id and the model's id use.
                id = (int) rowId;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "insert(MessageConversation conversation)", e);
        }
        return id;
    }

    /**
     * Overwrites the stored conversation with the same server conversation id, or else with the
     * same type, from and to, and returns its id; adds a new row when there is none. The id found
     * is set on the passed conversation. Returns -1 when the conversation is null or the write
     * fails.
     */
    public synchronized int insertWithCheck(MessageConversation conversation) {
        if (null == conversation) {
            return -1;
        }

        int loginId = conversation.getLoginId();
        MessageConversation stored = null;
        // A conversation id of 0 or less has no server id yet, so only the type, from and to match
        // is tried. For example, type 1 from 5 to 9 reuses the stored row of type 1 from 5 to 9.
        if (conversation.getConversationId() > 0) {
            stored = getMessageConversationByConversationId(conversation.getConversationId(), loginId);
        }
        if (null == stored) {
            // The match is exact and ordered, so a row stored from 5 to 9 is not found by from 9
            // to 5.
            stored = getMessageConversationByTypeFromIdToId(conversation.getType(),
                    conversation.getFrom(), conversation.getTo(), loginId);
        }

        if (null == stored) {
            return insert(conversation);
        }
        // Setting the id first lets update find the stored row. The whole row is then overwritten
        // from the passed object, including its unread count and deleted flag.
        conversation.setId(stored.getId());
        return update(conversation) ? stored.getId() : -1;
    }

    /**
     * Rewrites every column from the conversation, found by its local id and login id.
     */
    public boolean update(MessageConversation conversation) {
        if (null == conversation) {
            return false;
        }
        // Matches on both local id and login id, so a conversation with another login id changes
        // no row.
        return update(getContentValues(conversation), conversation.getId(), conversation.getLoginId());
    }

    /**
     * Writes only the columns given; returns false on a null argument or an error, true even when
     * no row matched.
     */
    private synchronized boolean update(ContentValues values, int id, int loginId) {
        if (null == values) {
            return false;
        }

        boolean result = true;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            // Both conditions must hold, so a row of another login is never changed.
            String whereClause = COLUMN_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(id), String.valueOf(loginId) };
            db.update(TABLE_NAME_MESSAGE_CONVERSATION, values, whereClause, whereArgs);
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "update(ContentValues values, int id, int loginId)", e);
            result = false;
        }
        return result;
    }

    /**
     * Sets only the unread count; the other columns keep their stored values.
     */
    public boolean updateMessageCountById(int id, int count, int loginId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UNREAD_COUNT, count);
        return update(values, id, loginId);
    }

    /**
     * Marks every conversation of the type as read, setting its unread count to 0.
     */
    public synchronized boolean updateMessageCountByMessageType(int type, int loginId) {
        boolean result = true;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_UNREAD_COUNT, 0);
            // Rows marked deleted match too, so their counts are also reset.
            String whereClause = COLUMN_TYPE + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(type), String.valueOf(loginId) };
            db.update(TABLE_NAME_MESSAGE_CONVERSATION, values, whereClause, whereArgs);
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "updateMessageCountByMessageType(int type, int loginId)", e);
            result = false;
        }
        return result;
    }

    /**
     * Looks up by the local id, also a conversation marked deleted; null when none or on error.
     */
    public MessageConversation getMessageConversationById(int id, int loginId) {
        return getFirst(COLUMN_ID + "=? and " + COLUMN_LOGIN_ID + "=?",
                new String[] { String.valueOf(id), String.valueOf(loginId) });
    }

    /**
     * Includes rows marked deleted. When the same conversation id is stored twice, getFirst
     * returns the one updated last.
     */
    public MessageConversation getMessageConversationByConversationId(int conversationId, int loginId) {
        return getFirst(COLUMN_CONVERSATION_ID + "=? and " + COLUMN_LOGIN_ID + "=?",
                new String[] { String.valueOf(conversationId), String.valueOf(loginId) });
    }

    /**
     * The conversation of a helper or system type, of which each login has one; the newest when
     * there are several.
     */
    public MessageConversation getMessageConversationByMessageType(int type, int loginId) {
        return getFirst(COLUMN_TYPE + "=? and " + COLUMN_LOGIN_ID + "=?",
                new String[] { String.valueOf(type), String.valueOf(loginId) });
    }

    public MessageConversation getMessageConversationByTypeFromIdToId(int type, int fromId, int toId,
            int loginId) {
        // All four values are bound as text parameters, as in every query here.
        return getFirst(COLUMN_TYPE + "=? and " + COLUMN_FROM_ID + "=? and " + COLUMN_TO_ID + "=? and "
                + COLUMN_LOGIN_ID + "=?", new String[] { String.valueOf(type), String.valueOf(fromId),
                String.valueOf(toId), String.valueOf(loginId) });
    }

    public List<MessageConversation> getMessageConversationList(int loginId) {
        // The same as the list without the unread filter.
        return getMessageConversationList(false, loginId);
    }

    /**
     * The conversations not marked deleted, newest first; with onlyUnread only those with unread
     * messages. Empty, never null, when none match or on error.
     */
    public List<MessageConversation> getMessageConversationList(boolean onlyUnread, int loginId) {
        List<MessageConversation> list = new ArrayList<MessageConversation>();
        // Deleted is compared with the value fromBoolean gives for false, the same form
        // getContentValues writes.
        String selection = COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "=?";
        if (onlyUnread) {
            // The threshold is a constant, so it is written into the SQL and not bound.
            selection += " and " + COLUMN_UNREAD_COUNT + ">0";
        }
        String[] selectionArgs = new String[] { String.valueOf(loginId), String.valueOf(fromBoolean(false)) };

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            cursor = db.query(TABLE_NAME_MESSAGE_CONVERSATION, null, selection, selectionArgs, null, null,
                    COLUMN_UPDATE_TIME + " desc");
            while (cursor.moveToNext()) {
                list.add(getMessageConversation(cursor));
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageConversationList(boolean onlyUnread, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Sum of the unread counts of the conversations not marked deleted; 0 on error.
     */
    public int getUnreadMessageCountByLoginId(int loginId) {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // An aggregate without group by always yields one row, so moveToFirst succeeds even
            // when no conversation matches.
            String sql = "select sum(" + COLUMN_UNREAD_COUNT + ") from " + TABLE_NAME_MESSAGE_CONVERSATION
                    + " where " + COLUMN_LOGIN_ID + "=? and " + COLUMN_DELETED + "=?";
            cursor = db.rawQuery(sql, new String[] { String.valueOf(loginId), String.valueOf(fromBoolean(false)) });
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getUnreadMessageCountByLoginId(int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * With realDelete the row is removed; otherwise it is only marked deleted, which hides it from
     * the lists until it is written again with deleted false.
     */
    public boolean deleteMessageConversationById(int id, int loginId, boolean realDelete) {
        // The soft path changes only the deleted column; the unread count stays stored but drops
        // out of the sum.
        if (!realDelete) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_DELETED, fromBoolean(true));
            return update(values, id, loginId);
        }
        return delete(COLUMN_ID + "=? and " + COLUMN_LOGIN_ID + "=?",
                new String[] { String.valueOf(id), String.valueOf(loginId) });
    }

    /**
     * Removes the rows outright, including rows already marked deleted.
     */
    public boolean deleteMessageConversationByType(int type, int loginId) {
        return delete(COLUMN_TYPE + "=? and " + COLUMN_LOGIN_ID + "=?",
                new String[] { String.valueOf(type), String.valueOf(loginId) });
    }

    /**
     * Returns true even when no row matched; false only on an error.
     */
    private synchronized boolean delete(String whereClause, String[] whereArgs) {
        boolean result = true;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            db.delete(TABLE_NAME_MESSAGE_CONVERSATION, whereClause, whereArgs);
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "delete(String whereClause, String[] whereArgs)", e);
            result = false;
        }
        return result;
    }

    /**
     * The newest matching row by update time, or null when none matches or the query fails.
     */
    private MessageConversation getFirst(String selection, String[] selectionArgs) {
        MessageConversation conversation = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            cursor = db.query(TABLE_NAME_MESSAGE_CONVERSATION, null, selection, selectionArgs, null, null,
                    COLUMN_UPDATE_TIME + " desc", "1");
            if (cursor.moveToFirst()) {
                conversation = getMessageConversation(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getFirst(String selection, String[] selectionArgs)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return conversation;
    }

    private MessageConversation getMessageConversation(Cursor cursor) {
        MessageConversation conversation = new MessageConversation();
        // Columns are found by name, so their order in the table does not matter.
        conversation.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        conversation.setLoginId(cursor.getInt(cursor.getColumnIndex(COLUMN_LOGIN_ID)));
        conversation.setConversationId(cursor.getInt(cursor.getColumnIndex(COLUMN_CONVERSATION_ID)));
        conversation.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
        conversation.setFrom(cursor.getInt(cursor.getColumnIndex(COLUMN_FROM_ID)));
        conversation.setTo(cursor.getInt(cursor.getColumnIndex(COLUMN_TO_ID)));
        conversation.setLatestMId(cursor.getInt(cursor.getColumnIndex(COLUMN_LATEST_MID)));
        conversation.setUnreadMessageCount(cursor.getInt(cursor.getColumnIndex(COLUMN_UNREAD_COUNT)));
        // Times are stored as longs through fromDateTime and read back through toDateTime.
        conversation.setUpdateTime(toDateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME))));
        conversation.setLastRequstTime(toDateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_REQUEST_TIME))));
        conversation.setNeedCountReplace(toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_NEED_COUNT_REPLACE))));
        conversation.setDeleted(toBoolean(cursor.getInt(cursor.getColumnIndex(COLUMN_DELETED))));
        return conversation;
    }

    /**
     * Every column but id, which the database assigns on insert and an update never changes.
     */
    private ContentValues getContentValues(MessageConversation conversation) {
        ContentValues values = new ContentValues();
        // The login id is written too, but update matches on it, so it cannot move a row to
        // another login.
        values.put(COLUMN_LOGIN_ID, conversation.getLoginId());
        values.put(COLUMN_CONVERSATION_ID, conversation.getConversationId());
        values.put(COLUMN_TYPE, conversation.getType());
        values.put(COLUMN_FROM_ID, conversation.getFrom());
        values.put(COLUMN_TO_ID, conversation.getTo());
        values.put(COLUMN_LATEST_MID, conversation.getLatestMId());
        values.put(COLUMN_UNREAD_COUNT, conversation.getUnreadMessageCount());
        values.put(COLUMN_UPDATE_TIME, fromDateTime(conversation.getUpdateTime()));
        values.put(COLUMN_LAST_REQUEST_TIME, fromDateTime(conversation.getLastRequstTime()));
        values.put(COLUMN_NEED_COUNT_REPLACE, fromBoolean(conversation.isNeedCountReplace()));
        values.put(COLUMN_DELETED, fromBoolean(conversation.isDeleted()));
        return values;
    }
}
