/*
 * Stores Message objects as rows of one SQLite table and reads them back, with getContentValues
 * defining how fields are written and getMessage defining how they are read. Callers get one
 * shared helper through getInstance. Every query, update and delete filters on login_id plus a
 * second key, so each login only sees its own rows. insert works as an upsert keyed on a positive
 * message_id and delegates to update when a row already exists. The query, update and delete
 * methods catch exceptions, log them through SysLog, and return null, a possibly partial list,
 * false or -1 instead of throwing.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Message;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class MessageDatabaseHelper extends BaseDatabaseHelper {
    private static final String LOG_TAG = MessageDatabaseHelper.class.getSimpleName();

    /**
     * Table name, also passed to the base class constructor so the base helper is tied to this
     * table.
     */
    public static final String TABLE_NAME_MESSAGE = "tb_message";
    
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_SENDER_ID = "sender_id";
    public static final String COLUMN_SENDER_GROUP_ID = "sender_group_id";
    public static final String COLUMN_RECEIVER_ID = "receiver_id";
    public static final String COLUMN_RECEIVER_GROUP_ID = "receiver_group_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TYPE = "type";
    /**
     * The sub type is stored in a column literally named action_type, so hand-written SQL against
     * this table must use that name, not "sub_type".
     */
    public static final String COLUMN_SUB_TYPE="action_type";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_ACTION_RESULT = "action_result";
    public static final String COLUMN_SEND_TIME = "send_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_CID="cid";

    /**
     * The id column is declared integer primary key, which makes it an alias of SQLite's rowid;
     * insert relies on this to turn the rowid returned by db.insert into the row's id. This local
     * id is separate from message_id, which can repeat when it is zero or less.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_MESSAGE + "(id integer primary key autoincrement, "
            + COLUMN_LOGIN_ID + " integer, " + COLUMN_MESSAGE_ID + " integer, " + COLUMN_SENDER_ID + " integer, " + COLUMN_SENDER_GROUP_ID + " integer, "
            + COLUMN_RECEIVER_ID + " integer, " + COLUMN_RECEIVER_GROUP_ID + " integer, " + COLUMN_STATUS + " integer, "
            + COLUMN_TYPE + " integer, " +COLUMN_TITLE+" varchar(255), "+ COLUMN_CONTENT + " text, "+ COLUMN_SUB_TYPE+ " integer, "+ COLUMN_ACTION + " text, " + COLUMN_ACTION_RESULT + " integer, " 
            + COLUMN_SEND_TIME + " long, " + COLUMN_UPDATE_TIME + " long, " + COLUMN_DELETED + " integer,"+COLUMN_CID+" integer);";

    /**
     * The one shared helper, created lazily by getInstance and never reset in this class.
     */
    private static MessageDatabaseHelper mInstance;

    private MessageDatabaseHelper(Context context) {
        super(context, MessageDatabaseHelper.TABLE_NAME_MESSAGE);
    }

    /**
     * Only the first call builds the helper with its context; every later call returns the same
     * object and ignores the context argument it was given.
     */
    public static MessageDatabaseHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new MessageDatabaseHelper(context);
        }
        
        return mInstance;
    }

    /**
     * Creates only tb_message, using the statement built from the column constants above.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(MessageDatabaseHelper.SQL_CREATE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Looks a row up by the local primary key id, not the message_id. It returns null when no row
     * matches, when the id belongs to another login, or when the query throws.
     */
    public Message getMessageById(int Id, int loginId) {
        Cursor cursor = null;
        Message message = null;

        try {

            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = "id=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
            // Ids are bound as strings; SQLite applies the integer column's numeric affinity to
            // bound values, so "5" still matches a stored 5.
            String selectionArgs[] = new String[] { String.valueOf(Id), String.valueOf(loginId) };
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArgs, null, null, null);
            // At most one row can match, since id is the primary key.
            if (cursor.moveToFirst()) {
                message = getMessage(cursor);
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageById(int Id, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return message;
    }
    
    /**
     * Same lookup keyed on message_id. insert only merges rows whose message_id is positive, so
     * rows with a message_id of zero or less can repeat; in that case only the first row the query
     * returns is used.
     */
    public Message getMessageByMessageId(int messageId, int loginId) {
        Cursor cursor = null;
        Message message = null;

        try {

            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection = MessageDatabaseHelper.COLUMN_MESSAGE_ID + "=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = new String[] { String.valueOf(messageId), String.valueOf(loginId) };
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                message = getMessage(cursor);
            }

        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageByMessageId(int messageId, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Upsert keyed on message_id and login_id. When a row with the same positive message_id exists
     * for the login, its id is copied into message and the whole row is rewritten through update.
     * Otherwise a new row is inserted. The result is the local id of the affected row, or -1 for a
     * null message or a failure.
     */
    public int insert(Message message) {
        int id = -1;
        if (null == message) {
            return id;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            // The message_id > 0 condition means a message without a positive message_id never
            // matches, so two messages with message_id 0 end up as two separate rows.
            String selection = COLUMN_MESSAGE_ID +" =? and "+ COLUMN_LOGIN_ID+" =? and "+ COLUMN_MESSAGE_ID+" > 0";
            
            String[] selectionArg = new String[]{String.valueOf(message.getMessageId()),String.valueOf(message.getLoginId())};   
            
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArg, null, null, null);
            
            if (cursor.moveToFirst()) {
                Message m = getMessage(cursor);
                id = m.getId();
                // The id is written back into the caller's object so that update(message) targets
                // the existing row, and the caller can read it afterwards. The boolean from update
                // is not checked, so the found id is returned even if that update fails.
                message.setId(id);
                update(message);
            }  else {
                // The lookup cursor is closed here because cursor is reassigned below, and finally
                // only closes whichever cursor it holds last.
                cursor.close();
                ContentValues insertValue = getContentValues(message);
                // db.insert returns the new rowid, or -1 on failure. The nullColumnHack argument
                // only matters for empty values, and getContentValues always puts every mapped
                // column.
                long result = db.insert(MessageDatabaseHelper.TABLE_NAME_MESSAGE, MessageDatabaseHelper.COLUMN_MESSAGE_ID, insertValue);
                String sql = "select id from " + MessageDatabaseHelper.TABLE_NAME_MESSAGE + " where rowid=?";
                // Because id aliases rowid, this reads back the same number: a result of 57 yields
                // id 57. When result is -1, no row matches and id stays -1.
                cursor = db.rawQuery(sql, new String[] { String.valueOf(result) });
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
            }
            
            // Without this mark, endTransaction in finally rolls back both the insert branch and
            // the update branch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "insert(Message message)", e);
        } finally {
            // If getWritableDatabase throws, db is still null here and endTransaction is skipped,
            // so the method returns -1.
            if (db != null) {
                db.endTransaction();
            }

            if (null != cursor) {
                cursor.close();
            }
        }

        return id;
    }
    
    /**
     * Rewrites every column produced by getContentValues in the row whose id and login_id match
     * the message. The message's id must already be set, for example by insert or by one of the
     * read methods; otherwise no row matches.
     */
    public boolean update(Message message) {
        if (null == message) {
            return false;
        }

        ContentValues updateValue = getContentValues(message);
        return update(updateValue, message.getId(), message.getLoginId());
    }
    
    /**
     * Changes only action_result of one row and leaves every other column untouched. The stored
     * value is the action argument.
     */
    public boolean updateActionResult(int action, int id, int loginId) {
        ContentValues updateValue = new ContentValues();
        updateValue.put(COLUMN_ACTION_RESULT, action);
        return update(updateValue, id, loginId);
    }

    /**
     * Shared single-row update used by update(Message) and updateActionResult. It returns false
     * for null values or an exception. db.update returns the number of changed rows, so a call
     * that matches no row still returns true.
     */
    public boolean update(ContentValues updateValue, int id, int loginId) {
        boolean result = true;
        if (null != updateValue) {
            SQLiteDatabase db = null;
            try {

                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                String whereClause = "id=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[] { String.valueOf(id), String.valueOf(loginId) };
                int update = db.update(MessageDatabaseHelper.TABLE_NAME_MESSAGE, updateValue, whereClause, whereArgs);
                // The transaction is marked successful before the count is inspected, so the
                // change is committed when endTransaction runs in finally.
                db.setTransactionSuccessful();
                if (update == -1) {
                    result = false;
                }
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "update(ContentValues updateValue, int id, int loginId)", e);
                result = false;
            } finally {
                // Like insert, a failure in getWritableDatabase leaves db null, and this line is
                // skipped so false is returned.
                if (db != null) {
                    db.endTransaction();
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Builds a Message from the cursor's current row. Each column is read only if getColumnIndex
     * finds it, so a projection lacking a column leaves that field at Message's default. Every
     * query here passes a null projection, which selects all columns.
     */
    private Message getMessage(Cursor cursor) {
        Message message = new Message();
        
        int index = -1;
        index = cursor.getColumnIndex("id");
        if (index != -1) {
            message.setId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_LOGIN_ID);
        if (index != -1) {
            message.setLoginId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_MESSAGE_ID);
        if (index != -1) {
            message.setMessageId(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_SENDER_ID);
        if (index != -1) {
            message.setSenderId(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_SENDER_GROUP_ID);
        if (index != -1) {
            message.setSenderGroupId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_RECEIVER_ID);
        if (index != -1) {
            message.setReceiverId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_RECEIVER_GROUP_ID);
        if (index != -1) {
            message.setReceiverGroupId(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_STATUS);
        if (index != -1) {
            message.setStatus(cursor.getInt(index));
        }        

        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_TYPE);
        if (index != -1) {
            message.setType(cursor.getInt(index));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_TITLE);
        if (index != -1) {
            message.setTitle(cursor.getString(index));
        }
        
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_CONTENT);
        if (index != -1) {
            message.setContent(cursor.getString(index));
            // The same stored content text fills both setContent and setMessageJSONObject, so both
            // fields always come from one column.
            message.setMessageJSONObject(cursor.getString(index));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_ACTION_RESULT);
        if (index != -1) {
            message.setActionResult(cursor.getInt(index));
        }

        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_SEND_TIME);
        if (index != -1) {
            // Times are stored as longs and converted with toDateTime, which pairs with
            // fromDateTime used when writing in getContentValues.
            message.setSendTime(toDateTime(cursor.getLong(index)));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_UPDATE_TIME);
        if (index != -1) {
            message.setUpdateTime(toDateTime(cursor.getLong(index)));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_DELETED);
        if (index != -1) {
            // deleted is stored as an integer and converted with toBoolean, which pairs with
            // fromBoolean used in getContentValues.
            message.setIsDeleted(toBoolean(cursor.getInt(index)));
        }
        
        index = cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_CID);
        if (index != -1) {
            message.setCId(cursor.getInt(index));
        }
        
        index=cursor.getColumnIndex(MessageDatabaseHelper.COLUMN_SUB_TYPE);
        if(index != -1){
            message.setSubType(cursor.getInt(index));
        }
        
        return message;
    }
    
    /**
     * Maps a Message to column values for both insert and update. The id column is not included,
     * so updates never change a row's primary key, and inserts let SQLite assign it.
     */
    private ContentValues getContentValues(Message message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageDatabaseHelper.COLUMN_LOGIN_ID, message.getLoginId());
        contentValues.put(MessageDatabaseHelper.COLUMN_MESSAGE_ID, message.getMessageId());
        contentValues.put(MessageDatabaseHelper.COLUMN_SENDER_ID, message.getSenderId());
        contentValues.put(MessageDatabaseHelper.COLUMN_SENDER_GROUP_ID, message.getSenderGroupId());
        contentValues.put(MessageDatabaseHelper.COLUMN_RECEIVER_ID, message.getReceiverId());
        contentValues.put(MessageDatabaseHelper.COLUMN_RECEIVER_GROUP_ID, message.getReceiverGroupId());
        contentValues.put(MessageDatabaseHelper.COLUMN_STATUS, message.getStatus());
        contentValues.put(MessageDatabaseHelper.COLUMN_TYPE, message.getType());
        contentValues.put(MessageDatabaseHelper.COLUMN_SUB_TYPE, message.getSubType());
        contentValues.put(MessageDatabaseHelper.COLUMN_TITLE, message.getTitle());
        contentValues.put(MessageDatabaseHelper.COLUMN_CONTENT, message.getContent());
        contentValues.put(MessageDatabaseHelper.COLUMN_ACTION_RESULT, message.getActionResult());
        contentValues.put(MessageDatabaseHelper.COLUMN_SEND_TIME, fromDateTime(message.getSendTime()));
        contentValues.put(MessageDatabaseHelper.COLUMN_UPDATE_TIME, fromDateTime(message.getUpdateTime()));
        contentValues.put(MessageDatabaseHelper.COLUMN_DELETED, fromBoolean(message.isDeleted()));
        contentValues.put(MessageDatabaseHelper.COLUMN_CID,message.getCId());
        
        return contentValues;
    }

    /**
     * Gets up to 20 messages of a conversation, newest first.
     * 
     * @param cId
     * @param loginId
     * @param id when positive, only messages with a smaller id are returned.
     * @return message list
     */
    public List<Message> getMessageByCId(int cId, int loginId, int id) {
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<Message>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String selection;
            String selectionArgs[];
            
            // Paging by local id. A first call with id 0 might return ids 100 down to 81. Passing
            // 81 next returns 80 down to 61. An empty list means there are no older rows, or the
            // query failed.
            if(id>0){
                selection = COLUMN_CID + "=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=? and id<?";
                selectionArgs = new String[] { String.valueOf(cId), String.valueOf(loginId),String.valueOf(id)}; 
            } else {
                selection = COLUMN_CID + "=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
                selectionArgs = new String[] { String.valueOf(cId), String.valueOf(loginId)};    
            }
            // Ordering is by local id, that is by insertion order, not by send_time. The limit
            // argument "20" caps each page.
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArgs, null, null, "id desc ","20");
            
            // moveToNext starts before the first row, so every row is visited and an empty cursor
            // leaves the list empty. If getMessage throws midway, the rows added so far are still
            // returned.
            while (cursor.moveToNext()) {
                Message message = getMessage(cursor);
                messageList.add(message);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageByCId(int cId, int loginId, long lastTime)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Gets up to 20 messages of the given type, newest first.
     * 
     * @param messageType
     * @param loginId
     * @param lastReqTime when positive, only messages sent at or before this time are returned.
     * @return message list;
     */
    public List<Message> getMessageByMessageType(int messageType, int loginId, long lastReqTime) {
        Cursor cursor = null;
        String selection;
        String[] selectionArgs;
        // A lastReqTime of zero or less removes the time bound, so the newest 20 messages of the
        // type are returned.
        if ( lastReqTime > 0 ) {
            selection = MessageDatabaseHelper.COLUMN_TYPE + " =?" + " and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + " =?"+" and "+ MessageDatabaseHelper.COLUMN_SEND_TIME +" <= ?";
            selectionArgs = new String[] { String.valueOf(messageType), String.valueOf(loginId), String.valueOf(lastReqTime)};    
        } else {
            selection = MessageDatabaseHelper.COLUMN_TYPE + " =?" + " and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + " =?";
            selectionArgs = new String[] { String.valueOf(messageType), String.valueOf(loginId)};
        }
        
        List<Message> messageList = new ArrayList<Message>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // The <= comparison is inclusive. Passing the send_time of the last message from the
            // previous page returns that message again, together with any others sharing that
            // time.
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArgs, null, null, "send_time desc","20");
            
            while (cursor.moveToNext()) {
                Message message = getMessage(cursor);
                messageList.add(message);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageByMessageType(int messageType, int loginId, long lastReqTime)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messageList;
    }
    
    /**
     * Same type and login filter with no time bound and no row limit: returns every matching
     * message, newest send_time first.
     */
    public List<Message> getMessageByMessageType(int messageType, int loginId) {
        Cursor cursor = null;
        String selection = MessageDatabaseHelper.COLUMN_TYPE + " =?" + " and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + " =?";
        String[] selectionArgs = new String[] { String.valueOf(messageType), String.valueOf(loginId)};
        
        List<Message> messageList = new ArrayList<Message>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArgs, null, null, "send_time desc");
            
            while (cursor.moveToNext()) {
                Message message = getMessage(cursor);
                messageList.add(message);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageByMessageType(int messageType, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messageList;
    }
    
    /**
     * Deletes one row by local id as a single statement, without an explicit transaction.
     * db.delete returns the number of rows removed, so a call that matches nothing still returns
     * true.
     */
    public boolean deleteMessageById(int id, int loginId) {
        boolean result = true;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String selection = "id=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = new String[] { String.valueOf(id), String.valueOf(loginId) };
            int deleteResult = db.delete(MessageDatabaseHelper.TABLE_NAME_MESSAGE, selection, selectionArgs);
            if (deleteResult == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "deleteMessageById(int id, int loginId)", e);
            result = false;
        }
       return result;
    }

    /**
     * Removes every row of the given type for the login in one statement; true is returned even
     * when no row had that type.
     */
    public boolean deleteMessageByType(int messageType, int loginId) {
        boolean result = true;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String selection = COLUMN_TYPE + "=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = new String[] { String.valueOf(messageType), String.valueOf(loginId) };
            int deleteResult = db.delete(MessageDatabaseHelper.TABLE_NAME_MESSAGE, selection, selectionArgs);
            if (deleteResult == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "deleteMessageByType(int messageType, int loginId)", e);
            result = false;
        }
        return result;
    }
    
    /**
     * Sets only the status column of one row. It runs its own transaction instead of going through
     * update(ContentValues, int, int), but it follows the same commit and return rules.
     */
    public boolean updateMessageStatusById(int id, int status, int loginId) {
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = "id=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
            String whereArgs[] = new String[] { String.valueOf(id), String.valueOf(loginId) };
            ContentValues value = new ContentValues();
            value.put(COLUMN_STATUS, status);
            int updateResult = db.update(MessageDatabaseHelper.TABLE_NAME_MESSAGE, value, whereClause, whereArgs);
            db.setTransactionSuccessful();
            if (updateResult == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "updateMessageStatusById(int id, int status, int loginId)", e);
            result = false;
        } finally {
            // A null db from a failed getWritableDatabase skips this line.
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Removes all rows of one conversation (cid) for the login in one statement, the counterpart
     * of getMessageByCId.
     */
    public boolean deleteMessageByCId(int cId, int loginId) {
        boolean result = true;
        try {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            String selection = COLUMN_CID + "=? and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + "=?";
            String selectionArgs[] = new String[] {String.valueOf(cId), String.valueOf(loginId) };
            int deleteResult = db.delete(MessageDatabaseHelper.TABLE_NAME_MESSAGE, selection, selectionArgs);
            if (deleteResult == -1) {
                result = false;
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "deleteMessageByCId(int cId, int loginId)", e);
            result = false;
        }
        return result;
    }
    
    /**
     * Returns every message of the given sub type for the login whose action_result is still 0,
     * newest send_time first. Once updateActionResult stores a nonzero value for a row, that row
     * drops out of this list.
     */
    public List<Message> getMessageByMessageSubType(int messageSubType, int loginId) {
        Cursor cursor = null;
        String selection = MessageDatabaseHelper.COLUMN_SUB_TYPE + " =?" + " and " + MessageDatabaseHelper.COLUMN_LOGIN_ID + " =?"
                + " and " + MessageDatabaseHelper.COLUMN_ACTION_RESULT + " =?";
        // The 0 is bound as a string like the other arguments; the integer affinity of
        // action_result makes it compare as the number 0.
        String[] selectionArgs = new String[] { String.valueOf(messageSubType), String.valueOf(loginId), String.valueOf(0) };

        List<Message> messageList = new ArrayList<Message>();
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            cursor = db.query(MessageDatabaseHelper.TABLE_NAME_MESSAGE, null, selection, selectionArgs, null, null, "send_time desc");

            while (cursor.moveToNext()) {
                Message message = getMessage(cursor);
                messageList.add(message);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MESSAGE, LOG_TAG, "getMessageByMessageSubType(int messageSubType, int loginId)", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return messageList;
    }

}
