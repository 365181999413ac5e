/*
 * Caches Match records in a local SQLite table, one row per match and login user, and maps them to
 * and from Match objects. Callers share one helper from getInstance, and each query or write asks
 * getDatabaseHelper for a database and filters on login_id, so rows stored under different login
 * ids stay apart. Reads build Match objects through getMatch, and writes flatten a Match through
 * getContentValues. Each write runs in its own transaction that commits only if
 * setTransactionSuccessful was reached. Exceptions are logged through SysLog and turned into null
 * or false results instead of being rethrown.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Match;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * In practice rows are keyed by the pair match_id and login_id: lookups, updates and the upsert
 * all filter on both, while the autoincrement id column is only read back and never written by
 * this class.
 */
public class MatchDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Created on the first getInstance call, so the Context passed then is the one kept; later
     * calls ignore their argument.
     */
    private static MatchDatabaseHelper mInstance;
    private static final String LOG_TAG = MatchDatabaseHelper.class.getSimpleName();

    /**
     * Also handed to the superclass constructor, besides naming the table in every query and
     * statement below.
     */
    public static final String TABLE_NAME_MATCH = "tb_match";
    public static final String COLUMN_MATCH_ID = "match_id";
    public static final String COLUMN_MATCH_TYPE = "match_type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LOGIN_ID = "login_id";
    public static final String COLUMN_LOGIN_GROUP_ID = "login_group_id";
    public static final String COLUMN_GROUP_A_NAME = "group_a_name";
    public static final String COLUMN_GROUP_A_SCORE = "group_a_score";
    public static final String COLUMN_GROUP_A_ID = "group_a_id";
    public static final String COLUMN_GROUP_A_HEAD_IMAGE = "group_a_head_image";
    public static final String COLUMN_GROUP_B_NAME = "group_b_name";
    public static final String COLUMN_GROUP_B_SCORE = "group_b_score";
    public static final String COLUMN_GROUP_B_ID = "group_b_id";
    public static final String COLUMN_GROUP_B_HEAD_IMAGE = "group_b_head_image";
    public static final String COLUMN_PROVINCE = "province";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_DISTRICT = "district";
    public static final String COLUMN_STREET = "street";
    public static final String COLUMN_SITE = "site";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_CONTENT = "content";
    /**
     * The three time columns hold whatever fromDateTime yields for the Match's DateTime values,
     * and toDateTime turns them back when reading.
     */
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_CONTACTER_NAME = "contacter_name";
    public static final String COLUMN_CONTACTER_PHONE = "contacter_phone";
    public static final String COLUMN_CONTACTER_QQ = "contacter_qq";
    public static final String COLUMN_CONTACTER_WECHAT = "contacter_wechat";
    public static final String COLUMN_CHALLENGE_ID = "challenge_id";
    public static final String COLUMN_APPLY_COUNT = "apply_count";
    public static final String COLUMN_APPLY_STATUS = "apply_status";
    /**
     * This flag and the two is_ flags below store booleans in integer columns, written through
     * fromBoolean and read through toBoolean.
     */
    public static final String COLUMN_WEEKEND = "weekend";
    public static final String COLUMN_QRCODE_IMAGE_URL = "qrcode_image_url";
    public static final String COLUMN_IS_COMPETITION_MATCH = "is_competition_match";
    public static final String COLUMN_IS_OFFLINE_MATCH = "is_offline_match";
    public static final String COLUMN_MATCH_RULE_TYPE = "match_rule_type";

    /**
     * The column order here differs from the constants and from getContentValues, which does no
     * harm because every read and write goes by column name. SQLite does not enforce the varchar
     * lengths, and the declared types long and float only set column affinity.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_MATCH
            + "(id integer primary key autoincrement, " + COLUMN_LOGIN_ID + " integer, "
            + COLUMN_LOGIN_GROUP_ID + " integer, " + COLUMN_MATCH_ID + " integer, "
            + COLUMN_MATCH_TYPE + " integer," + COLUMN_STATUS + " integer,"
            + COLUMN_GROUP_A_NAME + " varchar(255) , " + COLUMN_GROUP_A_SCORE + " integer, "
            + COLUMN_GROUP_A_ID + " integer, " + COLUMN_GROUP_A_HEAD_IMAGE
            + " varchar(255) , " + COLUMN_GROUP_B_NAME + " varchar(255) , "
            + COLUMN_GROUP_B_SCORE + " integer, " + COLUMN_GROUP_B_ID + " integer, "
            + COLUMN_GROUP_B_HEAD_IMAGE + " varchar(255) , " + COLUMN_PROVINCE + " varchar(10), "
            + COLUMN_CITY + " varchar(10), " + COLUMN_DISTRICT + " varchar(10), " + COLUMN_STREET
            + " varchar(100), " + COLUMN_SITE + " varchar(255) , " + COLUMN_LATITUDE + " float, "
            + COLUMN_LONGITUDE + " float, " + COLUMN_CONTENT + " varchar(255), " + COLUMN_CREATE_TIME
            + " long, " + COLUMN_START_TIME + " long, " + COLUMN_UPDATE_TIME + " long, "
            + COLUMN_CONTACTER_NAME + " varchar(255), " + COLUMN_CONTACTER_PHONE + " varchar(255), "
            + COLUMN_CONTACTER_QQ + " varchar(255), " + COLUMN_CONTACTER_WECHAT + " varchar(255), "
            + COLUMN_CHALLENGE_ID + " integer, " + COLUMN_APPLY_COUNT + " integer, "
            + COLUMN_APPLY_STATUS + " integer , " + COLUMN_WEEKEND + " integer, "
            + COLUMN_QRCODE_IMAGE_URL
            + " varchar(255), " + COLUMN_IS_OFFLINE_MATCH + " integer, " 
            + COLUMN_IS_COMPETITION_MATCH + " integer," + COLUMN_MATCH_RULE_TYPE + " varchar(100)"
            + ");";

    /**
     * Private, so instances come only from getInstance.
     */
    private MatchDatabaseHelper(Context context) {
        super(context, TABLE_NAME_MATCH);
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static MatchDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MatchDatabaseHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onUpgrade also comes through here after dropping the table.
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping instead of migrating discards every cached match for all login ids when the
        // version changes, and the table is rebuilt empty.
        db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_MATCH));
        onCreate(db);
    }

    /**
     * Get the match by match id and login user id
     * 
     * @param matchId
     * @param loginId
     * @return
     */
    public Match getMatchByMatchId(int matchId, int loginId) {
        // Stays null when no row matches or the query throws, so a null result can mean either not
        // cached or read failed.
        Cursor cursor = null;
        Match match = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // Both ids are bound as strings. With matchId 12 and loginId 5 the arguments are
            // {"12", "5"}, and SQLite converts them for comparison with the integer columns.
            String selection = COLUMN_MATCH_ID + "=? and " + COLUMN_LOGIN_ID + "=? ";
            String[] selectionArgs = {
                String.valueOf(matchId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_MATCH, null, selection, selectionArgs, null, null, null);
            // If several rows share this match id and login id, only the first is used; no order
            // is requested, so SQLite decides which row that is.
            if (cursor.moveToFirst()) {
                match = getMatch(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "getMatchByMatchId(int matchId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return match;
    }

    /**
     * Get the match by challenge id and login user id
     * 
     * @param challengeId
     * @param loginId
     * @return
     */
    public Match getMatchByChallengeId(int challengeId, int loginId) {
        Cursor cursor = null;
        Match match = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // Same lookup shape as getMatchByMatchId, but keyed on challenge_id, so it finds the
            // cached match carrying the given challenge for this login.
            String selection = COLUMN_CHALLENGE_ID + "=? and " + COLUMN_LOGIN_ID + "=? ";
            String[] selectionArgs = {
                String.valueOf(challengeId), String.valueOf(loginId)
            };
            cursor = db.query(TABLE_NAME_MATCH, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                match = getMatch(cursor);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "getMatchByChallengeId(int challengeId, int loginId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return match;
    }

    /**
     * Update match status
     * 
     * @param matchId
     * @param loginId
     * @param matchStatus
     * @return
     */
    public boolean updateMatchStatusByMatchId(int matchId, int loginId, int matchStatus) {
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Only the status column is written; the other columns of the matching rows keep their
            // values.
            values.put(COLUMN_STATUS, matchStatus);
            String whereClause = COLUMN_MATCH_ID + " =? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {
                    String.valueOf(matchId), String.valueOf(loginId)
            };
            // Every row matching both ids is updated. Zero matching rows still counts as success,
            // because the result is only compared against -1.
            int number = db.update(TABLE_NAME_MATCH, values, whereClause, whereArgs);
            // Must run before endTransaction in the finally block, otherwise the update is rolled
            // back.
            db.setTransactionSuccessful();
            result = number != -1;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "updateMatchStatusByMatchId(int matchId,int matchStatus)", e);
            result = false;
        } finally {
            // endTransaction without setTransactionSuccessful rolls the change back, which is what
            // happens when an exception is thrown above. If getWritableDatabase itself throws, db
            // is still null here and the call is skipped.
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Update match time, match place and status in the database by match id
     * 
     * @param matchId
     * @param loginId
     * @param matchTime
     * @param matchPlace
     * @param matchStatus
     * @return
     */
    public boolean updateMatchTimeAndPlaceByMatchId(int matchId, int loginId, long matchTime,
            String matchPlace, int matchStatus) {
        SQLiteDatabase db = null;
        boolean result = false;

        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Three columns change in one update. matchTime is stored as given rather than through
            // fromDateTime, so it should already be in the form toDateTime reads back in getMatch.
            values.put(COLUMN_START_TIME, matchTime);
            values.put(COLUMN_SITE, matchPlace);
            values.put(COLUMN_STATUS, matchStatus);
            String whereClause = COLUMN_MATCH_ID + " =? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(matchId), String.valueOf(loginId)
            };
            int number = db.update(TABLE_NAME_MATCH, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
            result = number != -1;
        } catch (Exception e) {
            SysLog
                    .error(
                            4,
                            LOG_TAG,
                            "updateMatchTimeAndPlaceByMatchId(int matchId,int loginId,long matchTime,String matchPlace)",
                            e);
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Delete the data by login user id in the database
     * 
     * @param loginId
     * @return
     */
    public boolean delete(int loginId) {
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = {
                String.valueOf(loginId)
            };
            // Removes every cached match of this login id, across all its groups, in one
            // transaction; it reports true even when nothing was deleted.
            int number = db.delete(TABLE_NAME_MATCH, whereClause, whereArgs);
            db.setTransactionSuccessful();
            result = number != -1;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "delete(int loginId)", e);
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Delete the matches stored for the given login group
     * 
     * @param groupId
     * @param loginId
     * @return
     */
    public boolean deleteMatchByGroupId(int groupId, int loginId) {
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            // Filters on login_group_id, not on group_a_id or group_b_id. Rows where the group
            // only appears as a side, but which were stored under another login group, are kept.
            String whereClause = COLUMN_LOGIN_GROUP_ID + " =? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                    String.valueOf(groupId), String.valueOf(loginId)
            };
            int number = db.delete(TABLE_NAME_MATCH, whereClause, whereArgs);
            db.setTransactionSuccessful();
            result = number != -1;
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "deleteMatchByGroupId(int groupId, int loginId)", e);
            result = false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Inserts a match into the database, updates it if it already exists
     * 
     * @param match
     * @return
     */
    public boolean insertWithCheck(Match match) {
        boolean result;
        // A null match returns false before any database access.
        if (match == null) {
            return false;
        } else {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                String where = COLUMN_MATCH_ID + "=?" + " and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = {
                        String.valueOf(match.getMatchId()), String.valueOf(match.getLoginId())
                };
                // The existence check runs inside the same transaction as the write that follows,
                // so the check and the write commit or roll back together.
                cursor = db.query(TABLE_NAME_MATCH, null, where, whereArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    ContentValues values = getContentValues(match);
                    int number = db.update(TABLE_NAME_MATCH, values, where, whereArgs);
                    // Unlike the other writers, success here needs at least one changed row.
                    result = number != 0;
                } else {
                    ContentValues values = getContentValues(match);
                    // COLUMN_MATCH_ID is the null-column hack, which SQLite insert only uses when
                    // values is empty; getContentValues never returns an empty set.
                    long rowId = db.insert(TABLE_NAME_MATCH, COLUMN_MATCH_ID, values);
                    result = rowId != -1L;
                }
                // Runs after either branch, even when result came out false, so the transaction is
                // committed rather than rolled back in that case.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "insertWithCheck(Match match)", e);
                result = false;
            } finally {
                // The cursor and database stay null if getWritableDatabase or query throws first.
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
     * Updates the match's information in the database
     * 
     * @param match
     * @return
     */
    public boolean update(Match match) {
        if (match == null) {
            return false;
        } else {
            // Rewrites every column, including match_id and login_id with the same values the
            // where clause matches on, so the row's keys stay as they were.
            ContentValues values = getContentValues(match);
            return update(values, match.getMatchId(), match.getLoginId());
        }
    }

    /**
     * Update the data in the corresponding database
     * 
     * @param updateValue
     * @param matchId
     * @param loginId
     * @return
     */
    private boolean update(ContentValues updateValue, int matchId, int loginId) {
        boolean result = true;
        // A null value set returns false without opening the database.
        if (updateValue != null) {
            SQLiteDatabase db = null;
            try {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                String whereClause = COLUMN_MATCH_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = {
                        String.valueOf(matchId), String.valueOf(loginId)
                };
                int number = db.update(TABLE_NAME_MATCH, updateValue, whereClause, whereArgs);
                db.setTransactionSuccessful();
                // Zero affected rows still counts as success here, unlike the update branch of
                // insertWithCheck.
                result = number != -1;
            } catch (Exception e) {
                SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "update(ContentValues updateValue, int match, int loginId)", e);
                result = false;
            } finally {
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
     * Get the match list by group id
     * 
     * @param loginId
     * @param groupId
     * @return
     */
    public List<Match> getMatchListByGroupId(int loginId, int groupId) {
        Cursor cursor = null;
        List<Match> matches = null;
        try {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // The parentheses keep the or apart from the login filter; without them a group_a_id
            // match stored under another login would also be returned.
            String selection = "(" + COLUMN_GROUP_A_ID + "=? or " + COLUMN_GROUP_B_ID
                    + "=? ) and " + COLUMN_LOGIN_ID + "=?";
            // groupId is bound once per placeholder: for groupId 7 and loginId 3 the arguments are
            // {"7", "7", "3"}, which selects matches where the group played on either side.
            String[] selectionArgs = {
                    String.valueOf(groupId), String.valueOf(groupId), String.valueOf(loginId)
            };
            // Ordered by start time, latest first.
            cursor = db.query(TABLE_NAME_MATCH, null, selection, selectionArgs, null, null,
                    COLUMN_START_TIME + " desc");
            // The list is only created after the query returns, so an exception from the query
            // yields null, while one inside the loop yields the rows read so far. No matching rows
            // gives an empty list.
            matches = new ArrayList<Match>();
            while (cursor.moveToNext()) {
                Match match = getMatch(cursor);
                matches.add(match);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "getMatchListByGroupId(int loginId, int groupId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matches;
    }

    /**
     * Get recent match list by login user's group id
     * 
     * @param loginId
     * @param groupId
     * @return
     */
    public List<Match> getRecentMatchListByGroupId(int loginId, int groupId) {
        Cursor cursor = null;
        List<Match> matches = null;
        try {
            // The cutoff is the current DateTime value plus 3600, compared with start_time as
            // stored. With a current value T, only matches whose start_time is below T + 3600
            // qualify.
            long currentTime = new DateTime().getTime() + 3600L;
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            // only matches with status 2 or 6, at most three, newest first
            String status = "(" + COLUMN_STATUS + "=2 or " + COLUMN_STATUS + "=6)";
            // currentTime is a long computed here, so it is concatenated into the SQL directly,
            // while the ids stay bound as arguments.
            String selection = "(" + COLUMN_GROUP_A_ID + "=? or " + COLUMN_GROUP_B_ID
                    + "=? ) and " + COLUMN_LOGIN_ID + "=? and " + status + " and "
                    + COLUMN_START_TIME + " < " + currentTime;
            String[] selectionArgs = {
                    String.valueOf(groupId), String.valueOf(groupId), String.valueOf(loginId)
            };
            // The limit string is applied after the desc ordering, so the rows kept are those with
            // the latest start times below the cutoff.
            cursor = db.query(TABLE_NAME_MATCH, null, selection, selectionArgs, null, null,
                    COLUMN_START_TIME + " desc", "3");
            // Follows the same null versus partial-list rule as getMatchListByGroupId.
            matches = new ArrayList<Match>();
            while (cursor.moveToNext()) {
                Match matchInfoEntity = getMatch(cursor);
                matches.add(matchInfoEntity);
            }
        } catch (Exception e) {
            SysLog.error(SysLog.SL_MODULE_MATCH, LOG_TAG, "getRecentMatchListByGroupId(int loginId, int groupId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matches;
    }

    /**
     * Get the match by cursor
     * 
     * @param cursor
     * @return
     */
    private Match getMatch(Cursor cursor) {
        // Reads the row the cursor currently points at and does not move it; callers position it
        // with moveToFirst or moveToNext first.
        Match match = new Match();
        // Each column is looked up by name and skipped when getColumnIndex returns -1. A cursor
        // with a narrower projection leaves those fields at the Match defaults; the queries in
        // this class pass a null projection and get every column.
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            match.setId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_LOGIN_ID);
        if (index != -1) {
            match.setLoginId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_LOGIN_GROUP_ID);
        if (index != -1) {
            match.setLoginGroupId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_MATCH_ID);
        if (index != -1) {
            match.setMatchId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_STATUS);
        if (index != -1) {
            match.setStatus(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_MATCH_TYPE);
        if (index != -1) {
            match.setMatchType(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_A_HEAD_IMAGE);
        if (index != -1) {
            match.setGroupAheadUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_A_NAME);
        if (index != -1) {
            match.setGroupAname(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_A_ID);
        if (index != -1) {
            match.setGroupAId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_A_SCORE);
        if (index != -1) {
            match.setGroupAscore(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_B_HEAD_IMAGE);
        if (index != -1) {
            match.setGroupBheadUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_B_NAME);
        if (index != -1) {
            match.setGroupBname(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_B_ID);
        if (index != -1) {
            match.setGroupBId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_GROUP_B_SCORE);
        if (index != -1) {
            match.setGroupBscore(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_PROVINCE);
        if (index != -1) {
            match.setProvince(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_CITY);
        if (index != -1) {
            match.setCity(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_DISTRICT);
        if (index != -1) {
            match.setDistrict(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_STREET);
        if (index != -1) {
            match.setStreet(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_SITE);
        if (index != -1) {
            match.setSite(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_LATITUDE);
        if (index != -1) {
            // Latitude and longitude round-trip as float, matching the puts in getContentValues.
            match.setLatitude(cursor.getFloat(index));
        }
        index = cursor.getColumnIndex(COLUMN_LONGITUDE);
        if (index != -1) {
            match.setLongitude(cursor.getFloat(index));
        }
        index = cursor.getColumnIndex(COLUMN_CONTENT);
        if (index != -1) {
            match.setContent(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
        if (index != -1) {
            // Times go through toDateTime, the reverse of fromDateTime in getContentValues; the
            // two must agree for a saved Match to read back unchanged.
            match.setCreateTime(toDateTime(cursor.getLong(index)));
        }
        index = cursor.getColumnIndex(COLUMN_START_TIME);
        if (index != -1) {
            match.setStartTime(toDateTime(cursor.getLong(index)));
        }
        index = cursor.getColumnIndex(COLUMN_UPDATE_TIME);
        if (index != -1) {
            match.setUpdateTime(toDateTime(cursor.getLong(index)));
        }
        index = cursor.getColumnIndex(COLUMN_CONTACTER_NAME);
        if (index != -1) {
            match.setContacterName(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_CONTACTER_PHONE);
        if (index != -1) {
            match.setContacterPhone(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_CONTACTER_QQ);
        if (index != -1) {
            match.setContacterQQ(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_CONTACTER_WECHAT);
        if (index != -1) {
            match.setContacterWechat(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_CHALLENGE_ID);
        if (index != -1) {
            match.setChallengeId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_APPLY_COUNT);
        if (index != -1) {
            match.setApplyCount(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_APPLY_STATUS);
        if (index != -1) {
            match.setApplyStatus(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_WEEKEND);
        if (index != -1) {
            // Booleans come back through toBoolean from the integer written by fromBoolean.
            match.setIsWeekend(toBoolean(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex(COLUMN_QRCODE_IMAGE_URL);
        if (index != -1) {
            match.setQrcodeImageUrl(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_IS_COMPETITION_MATCH);
        if (index != -1) {
            match.setIsCompetitionMatch(toBoolean(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex(COLUMN_IS_OFFLINE_MATCH);
        if (index != -1) {
            match.setIsOfflineMatch(toBoolean(cursor.getInt(index)));
        }
        index = cursor.getColumnIndex(COLUMN_MATCH_RULE_TYPE);
        if (index != -1) {
            // Rule type is kept as text, unlike the integer match_type column.
            match.setMatchRuleType(cursor.getString(index));
        }
        return match;
    }

    /**
     * Get the content values by match
     * 
     * @param match
     * @return
     */
    private ContentValues getContentValues(Match match) {
        // Holds every column except the autoincrement id, so an insert gets a fresh id and an
        // update leaves the existing one untouched.
        ContentValues value = new ContentValues();
        value.put(COLUMN_LOGIN_ID, match.getLoginId());
        value.put(COLUMN_MATCH_ID, match.getMatchId());
        value.put(COLUMN_LOGIN_GROUP_ID, match.getLoginGroupId());
        // The three DateTime fields are flattened with fromDateTime before storage.
        value.put(COLUMN_START_TIME, fromDateTime(match.getStartTime()));
        value.put(COLUMN_UPDATE_TIME, fromDateTime(match.getUpdateTime()));
        value.put(COLUMN_CREATE_TIME, fromDateTime(match.getCreateTime()));
        value.put(COLUMN_STATUS, match.getStatus());
        value.put(COLUMN_MATCH_TYPE, match.getMatchType());
        value.put(COLUMN_CONTENT, match.getContent());
        value.put(COLUMN_PROVINCE, match.getProvince());
        value.put(COLUMN_CITY, match.getCity());
        value.put(COLUMN_DISTRICT, match.getDistrict());
        value.put(COLUMN_STREET, match.getStreet());
        value.put(COLUMN_SITE, match.getSite());
        value.put(COLUMN_LATITUDE, match.getLatitude());
        value.put(COLUMN_LONGITUDE, match.getLongitude());
        value.put(COLUMN_CONTACTER_NAME, match.getContacterName());
        value.put(COLUMN_CONTACTER_PHONE, match.getContacterPhone());
        value.put(COLUMN_CONTACTER_QQ, match.getContacterQQ());
        value.put(COLUMN_CONTACTER_WECHAT, match.getContacterWechat());
        value.put(COLUMN_GROUP_A_HEAD_IMAGE, match.getGroupAheadUrl());
        value.put(COLUMN_GROUP_A_ID, match.getGroupAId());
        value.put(COLUMN_GROUP_A_NAME, match.getGroupAname());
        value.put(COLUMN_GROUP_A_SCORE, match.getGroupAscore());
        value.put(COLUMN_GROUP_B_HEAD_IMAGE, match.getGroupBheadUrl());
        value.put(COLUMN_GROUP_B_ID, match.getGroupBId());
        value.put(COLUMN_GROUP_B_NAME, match.getGroupBname());
        value.put(COLUMN_GROUP_B_SCORE, match.getGroupBscore());
        // Boolean fields are stored as the integers fromBoolean returns, which toBoolean in
        // getMatch turns back.
        value.put(COLUMN_IS_COMPETITION_MATCH, fromBoolean(match.isCompetitionMatch()));
        value.put(COLUMN_IS_OFFLINE_MATCH, fromBoolean(match.isOfflineMatch()));
        value.put(COLUMN_CHALLENGE_ID, match.getChallengeId());
        value.put(COLUMN_APPLY_COUNT, match.getApplyCount());
        value.put(COLUMN_APPLY_STATUS, match.getApplyStatus());
        value.put(COLUMN_QRCODE_IMAGE_URL, match.getQrcodeImageUrl());
        value.put(COLUMN_WEEKEND, fromBoolean(match.isWeekend()));
        value.put(COLUMN_MATCH_RULE_TYPE, match.getMatchRuleType());
        return value;
    }
}
