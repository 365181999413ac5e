/*
 * Stores and reads Challenge records in the tb_challenge table, keyed in practice by the pair of
 * challenge id and login id. getContentValues turns a Challenge into column values for insert and
 * update, and getChallenge reads the current cursor row back into a Challenge. Each write runs
 * inside a transaction on the writable database and is committed only if no exception occurs
 * first. The flags is_in_public_list and is_in_self_list are stored as 1 or 0 and decide which of
 * the two list queries return a row. The deleteChallengesOn*Page methods use the same flags to
 * prune rows.
 */
package com.briralix.ball.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briralix.ball.common.model.Challenge;
import com.briralix.ball.lib.log.SysLog;

import java.util.ArrayList;
import java.util.List;

public class ChallengeDatabaseHelper extends BaseDatabaseHelper
{
    private static final String LOG_TAG = ChallengeDatabaseHelper.class.getSimpleName();

    public static final String TABLE_NAME_CHALLENGE = "tb_challenge";

    public static final String COLUMN_LOGIN_ID = "login_id";

    public static final String COLUMN_CHALLENGE_ID = "challenge_id";

    public static final String COLUMN_CREATE_GROUP_ID = "create_group_id";

    public static final String COLUMN_START_TIME = "start_time";

    public static final String COLUMN_CREATED_TIME = "created_time";

    public static final String COLUMN_CONTENT = "content";

    public static final String COLUMN_APPLY_COUNT = "apply_count";

    public static final String COLUMN_SITE = "site";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_IS_IN_PUBLIC_LIST = "is_in_public_list";

    public static final String COLUMN_IS_IN_SELF_LIST = "is_in_self_list";

    public static final String COLUMN_CHALLENGE_STATUS = "challenge_status";

    public static final String COLUMN_APPLY_STATUS = "apply_status";

    public static final String COLUMN_QR_CODE_URL = "qr_code_url";

    public static final String COLUMN_APPLY_GROUP_ID = "apply_group_id";

    public static final String COLUMN_CITY = "city";

    public static final String COLUMN_DISTRICT = "district";

    public static final String COLUMN_PROVINCE = "province";

    /**
     * The id column autoincrements, so getContentValues leaves it out and SQLite assigns it on
     * insert.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_CHALLENGE + "("
            + COLUMN_ID + " integer primary key autoincrement" + ", "
            + COLUMN_LOGIN_ID + " integer" + ", "
            + COLUMN_CHALLENGE_ID + " integer" + ", "
            + COLUMN_CREATE_GROUP_ID + " integer" + ", "
            + COLUMN_START_TIME + " long" + ", "
            + COLUMN_CREATED_TIME + " long" + ", "
            + COLUMN_CONTENT + " text" + ", "
            + COLUMN_APPLY_COUNT + " integer" + ", "
            + COLUMN_SITE + " varchar(255)" + ", "
            + COLUMN_TYPE + " integer" + ", "
            + COLUMN_IS_IN_PUBLIC_LIST + " integer" + ", "
            + COLUMN_IS_IN_SELF_LIST + " integer" + ", "
            + COLUMN_CHALLENGE_STATUS + " integer" + ", "
            + COLUMN_APPLY_GROUP_ID + " integer" + ", "
            + COLUMN_QR_CODE_URL + " varchar(255)" + ", "
            + COLUMN_APPLY_STATUS + " integer" + ", "
            + COLUMN_CITY + " varchar(100)" + ", "
            + COLUMN_PROVINCE + " varchar(100)" + ", "
            + COLUMN_DISTRICT + " varchar(100)" + " "
            + ");";

    /**
     * The first Context passed to getInstance builds the instance, and later calls ignore their
     * ctx argument.
     */
    private static ChallengeDatabaseHelper mInstance;

    public static ChallengeDatabaseHelper getInstance(Context ctx)
    {
        if (mInstance == null)
        {
            mInstance = new ChallengeDatabaseHelper(ctx);
        }
        return mInstance;
    }

    private ChallengeDatabaseHelper(Context ctx)
    {
        super(ctx, TABLE_NAME_CHALLENGE);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Any upgrade drops the table with all its rows and recreates it empty from SQL_CREATE_TABLE.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	db.execSQL(String.format("DROP TABLE IF EXISTS %1$s", TABLE_NAME_CHALLENGE));
    	onCreate(db);
    }

    /**
     * Looks up the row matching both ids and returns null when none matches or the query throws.
     * If several rows match, only the first one the cursor returns is used.
     */
    public Challenge getChallengeByChallengeId(int ChallengeId, int loginId)
    {
        Challenge result = null;

        Cursor c = null;

        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
            String sql = "select * from " + TABLE_NAME_CHALLENGE + " where " + COLUMN_CHALLENGE_ID + " =? " +" and " +COLUMN_LOGIN_ID + "=? " ;
            String[] selectArgs = new String[]
            {
                    String.valueOf(ChallengeId), String.valueOf(loginId)
            };
            c = db.rawQuery(sql, selectArgs);
            if (c.moveToFirst())
            {
                result = getChallenge(c);
            }
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getChallengeByChallengeId(int ChallengeId, int loginId)", e);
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

    /**
     * Adds a new row without checking for an existing one, so calling this twice with the same
     * challenge and login ids stores two rows. Returns false for a null challenge, a failed insert
     * or any exception.
     */
    public boolean insert(Challenge Challenge)
    {
        boolean result = false;
        if (Challenge != null)
        {
            SQLiteDatabase db = null;
            try
            {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                ContentValues cv = getContentValues(Challenge);
                // COLUMN_LOGIN_ID is the null-column hack argument, which SQLite needs only if the
                // values set is empty. getContentValues always fills every column, so it is not
                // used here.
                long LoginId = db.insert(TABLE_NAME_CHALLENGE, COLUMN_LOGIN_ID, cv);
                db.setTransactionSuccessful();
                result = LoginId != -1;
            }
            catch (Exception e)
            {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "insert(Challenge Challenge)", e);
            }
            finally
            {
                // db is assigned first thing in the try, so if getWritableDatabase throws, db is
                // still null and the call is skipped.
                if (db != null)
                {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Removes every row for this challenge and login pair. The transaction commits only when
     * delete returns without throwing, and any exception leaves result false.
     */
    public boolean deleteChallengeByChallengeId(int ChallengeId, int loginId)
    {
        boolean result = false;
        SQLiteDatabase db = null;
        try
        {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_CHALLENGE_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[]
            {
                String.valueOf(ChallengeId),String.valueOf(loginId)
            };
            int LoginId = db.delete(TABLE_NAME_CHALLENGE, whereClause, whereArgs);
            db.setTransactionSuccessful();
            result = LoginId != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "deleteChallengeByChallengeId(int challengeId, int loginId)", e);
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Upsert keyed on challenge id plus login id: if a row exists it is overwritten, otherwise a
     * new row is inserted. Running the lookup and the write in one transaction keeps the check and
     * the write together. For example, with no stored row for challenge 7 and login 3 the else
     * branch inserts, and a second call with the same ids then updates that row.
     */
    public boolean insertWithCheck(Challenge Challenge)
    {
        boolean result = false;

        if (Challenge != null)
        {
            SQLiteDatabase db = null;
            Cursor c = null;

            try
            {
                db = getDatabaseHelper().getWritableDatabase();

                db.beginTransaction();

                String whereClause = COLUMN_CHALLENGE_ID + "=? and " + COLUMN_LOGIN_ID + "=?";

                String[] whereArgs = new String[]
                {
                        String.valueOf(Challenge.getChallengeId()),String.valueOf(Challenge.getLoginId())
                };

                c = db.query(TABLE_NAME_CHALLENGE, null, whereClause, whereArgs, null, null, null);

                if (c.moveToFirst())
                {
                    ContentValues cv = getContentValues(Challenge);
                    int LoginId = db.update(TABLE_NAME_CHALLENGE, cv, whereClause, whereArgs);
                    // update returns how many rows it changed, so 0 here means the row found above
                    // was not rewritten.
                    result = (LoginId != 0) ? true : false;
                }
                else
                {
                    ContentValues cv = getContentValues(Challenge);
                    long LoginId = db.insert(TABLE_NAME_CHALLENGE, COLUMN_CHALLENGE_ID, cv);
                    result = (LoginId != -1) ? true : false;
                }

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "(Challenge Challenge, boolean isNew)", e);
            }
            finally
            {
                // c is still null here if the code throws before the query runs, for example when
                // getWritableDatabase fails, and is then skipped.
                if (c != null && !c.isClosed())
                {
                    c.close();
                }
                if (db != null)
                {
                    db.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * Rewrites every stored column of the matching row from the challenge's current fields, except
     * the autoincrement id. Fields that were never set on the object overwrite the stored values
     * too.
     */
    public boolean update(Challenge Challenge)
    {
        boolean result = false;

        if (Challenge == null)
        {
            return result;
        }

        ContentValues updateCV = getContentValues(Challenge);
        result = update(updateCV,Challenge.getChallengeId(),Challenge.getLoginId());       
        return result;
    }

    /**
     * Applies only the columns present in updateCV to rows matching both ids. This lets callers
     * change a subset of fields without a full Challenge.
     */
    public boolean update(ContentValues updateCV, int challengeId, int loginId)
    {
        boolean result = false;
        if (updateCV != null)
        {
            SQLiteDatabase db = null;
            try
            {
                db = getDatabaseHelper().getWritableDatabase();
                db.beginTransaction();
                String whereClause = COLUMN_CHALLENGE_ID + "=? and " + COLUMN_LOGIN_ID + "=?";
                String[] whereArgs = new String[]
                {
                        String.valueOf(challengeId),String.valueOf(loginId)
                };
                int rowId = db.update(TABLE_NAME_CHALLENGE, updateCV, whereClause, whereArgs);
                db.setTransactionSuccessful();
                result = (rowId != -1) ? true : false;
            }
            catch (Exception e)
            {
                SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "update(ContentValues updateValue, int ChallengeId, int loginId)", e);
            }
            finally
            {
                if (db != null)
                {
                    db.endTransaction();
                }
            }
        }
        return result;
    }
    
    /**
     * Starts from the cursor's current position and calls moveToNext. A freshly queried cursor
     * sits before the first row, so every row is read. If the caller has already moved the cursor,
     * the rows up to and including the current one are skipped.
     */
    private ArrayList<Challenge> getChallengeList(Cursor c)
    {
    	ArrayList<Challenge> challengeList = new ArrayList<Challenge>();
    	if(c != null)
    	{
            while (c.moveToNext())
            {
            	Challenge Challenge = getChallenge(c);
                challengeList.add(Challenge);
            }
    	}
    	
    	return challengeList;
    	
    }

    /**
     * Reads the cursor's current row. Each column is copied only if the cursor has it, so a
     * narrower projection leaves the other fields at the Challenge constructor's defaults. Time
     * columns are converted back through toDateTime, and the two list flags through toBoolean.
     */
    private Challenge getChallenge(Cursor c)
    {
        Challenge Challenge = new Challenge();
        int columnIndex = -1;

        columnIndex = c.getColumnIndex(COLUMN_ID);

        if (columnIndex != -1)
        {
            Challenge.setId(c.getInt(columnIndex));
        }

        columnIndex = c.getColumnIndex(COLUMN_LOGIN_ID);

        if (columnIndex != -1)
        {
            Challenge.setLoginId(c.getInt(columnIndex));
        }

        columnIndex = c.getColumnIndex(COLUMN_CHALLENGE_ID);

        if (columnIndex != -1)
        {
            Challenge.setChallengeId(c.getInt(columnIndex));
        }

        columnIndex = c.getColumnIndex(COLUMN_CREATE_GROUP_ID);

        if (columnIndex != -1)
        {
            Challenge.setCreateGroupId(c.getInt(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_CONTENT);

        if (columnIndex != -1)
        {
            Challenge.setContent(c.getString(columnIndex));
        }

        columnIndex = c.getColumnIndex(COLUMN_CREATED_TIME);

        if (columnIndex != -1)
        {
            Challenge.setCreatedTime(toDateTime(c.getLong(columnIndex)));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_START_TIME);

        if (columnIndex != -1)
        {
            Challenge.setStartTime(toDateTime(c.getLong(columnIndex)));
        }

        columnIndex = c.getColumnIndex(COLUMN_APPLY_COUNT);

        if (columnIndex != -1)
        {
            Challenge.setApplyCount(c.getInt(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_SITE);

        if (columnIndex != -1)
        {
            Challenge.setSite(c.getString(columnIndex));
        }

        columnIndex = c.getColumnIndex(COLUMN_TYPE);

        if (columnIndex != -1)
        {
            Challenge.setType(c.getInt(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_IS_IN_PUBLIC_LIST);

        if (columnIndex != -1)
        {
            Challenge.setIsInPublicList(toBoolean(c.getInt(columnIndex)));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_IS_IN_SELF_LIST);

        if (columnIndex != -1)
        {
            Challenge.setIsInSelfList(toBoolean(c.getInt(columnIndex)));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_CHALLENGE_STATUS);

        if (columnIndex != -1)
        {
            Challenge.setChallengeStatus(c.getInt(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_APPLY_STATUS);

        if (columnIndex != -1)
        {
        	Challenge.setApplyStatus(c.getInt(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_QR_CODE_URL);

        if (columnIndex != -1)
        {
        	Challenge.setQRcodeUrl(c.getString(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_APPLY_GROUP_ID);

        if (columnIndex != -1)
        {
            Challenge.setApplyGroupId(c.getInt(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_CITY);

        if (columnIndex != -1)
        {
            Challenge.setCity(c.getString(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_DISTRICT);

        if (columnIndex != -1)
        {
            Challenge.setDistrict(c.getString(columnIndex));
        }
        
        columnIndex = c.getColumnIndex(COLUMN_PROVINCE);

        if (columnIndex != -1)
        {
            Challenge.setProvince(c.getString(columnIndex));
        }
        return Challenge;
    }

    /**
     * Fills every column except id. The times go through fromDateTime and the flags through
     * fromBoolean, so the list queries can match them against "1" and "0".
     */
    private ContentValues getContentValues(Challenge challenge)
    {
    	ContentValues cv = new ContentValues();

    	cv.put(COLUMN_LOGIN_ID, challenge.getLoginId());
    	cv.put(COLUMN_CHALLENGE_ID, challenge.getChallengeId());
    	cv.put(COLUMN_CREATE_GROUP_ID, challenge.getCreateGroupId());
    	cv.put(COLUMN_CONTENT, challenge.getContent());
        cv.put(COLUMN_CREATED_TIME, fromDateTime(challenge.getCreatedTime()));
        cv.put(COLUMN_START_TIME, fromDateTime(challenge.getStartTime()));
        cv.put(COLUMN_APPLY_COUNT, challenge.getApplyCount());
        cv.put(COLUMN_SITE, challenge.getSite());
        cv.put(COLUMN_TYPE, challenge.getType());
        cv.put(COLUMN_IS_IN_PUBLIC_LIST, fromBoolean(challenge.isInPublicList()));
        cv.put(COLUMN_IS_IN_SELF_LIST, fromBoolean(challenge.isInSelfList()));
        cv.put(COLUMN_CHALLENGE_STATUS, challenge.getChallengeStatus());
        cv.put(COLUMN_APPLY_STATUS, challenge.getApplyStatus());
        cv.put(COLUMN_QR_CODE_URL, challenge.getQRcodeUrl());
        cv.put(COLUMN_APPLY_GROUP_ID, challenge.getApplyGroupId());
        cv.put(COLUMN_CITY, challenge.getCity());
        cv.put(COLUMN_DISTRICT, challenge.getDistrict());
        cv.put(COLUMN_PROVINCE, challenge.getProvince());

        return cv;
    }

    /**
     * Returns this login's rows flagged as in the self list, newest start time first. The result
     * is an empty list when nothing matches and null if the query throws.
     */
    public List<Challenge> getChallengeListInSelfList(int loginGroupId, int loginId)
    {
        List<Challenge> result = null;
        Cursor c = null;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            String selection = COLUMN_IS_IN_SELF_LIST + " =? " + " and " + COLUMN_LOGIN_ID+"=? ";
            String[] selectionArgs = new String[]
            {
            	String.valueOf(fromBoolean(true)), String.valueOf(loginId)
            };
            String orderBy = COLUMN_START_TIME +" desc ";
            c = db.query(TABLE_NAME_CHALLENGE, null, selection, selectionArgs, null, null, orderBy);
            
            result = getChallengeList(c);
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getChallengeListInSelfList(int loginGroupId, int loginId)", e);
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
    
    /**
     * Same as the self-list query but filtered on the public-list flag and ordered by start time
     * ascending, so the earliest challenge comes first.
     */
    public List<Challenge> getChallengeListInPublicList(int loginId)
    {
    	List<Challenge> result = null;
        Cursor c = null;
        try
        {
            SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

            String selection = COLUMN_IS_IN_PUBLIC_LIST + " =? " + " and " + COLUMN_LOGIN_ID+"=? ";
            String[] selectionArgs = new String[]
            {
            	String.valueOf(fromBoolean(true)), String.valueOf(loginId)
            };
            String orderBy = COLUMN_START_TIME +" asc ";
            c = db.query(TABLE_NAME_CHALLENGE, null, selection, selectionArgs, null, null, orderBy);
            
            result = getChallengeList(c);
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "getChallengeListInSelfList(int loginId)", e);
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
    
    /**
     * Clears this login's public list in two steps that share one transaction. First it deletes
     * rows that are public only, with public 1 and self 0. Then it sets the public flag to 0 on
     * the remaining rows, which keeps challenges that are also in the self list. If the delete
     * succeeds but the update throws, the transaction is not committed and both steps are rolled
     * back.
     */
    public boolean deleteChallengesOnPublicPage(int loginId)
    {
        boolean result = false;
        SQLiteDatabase db = null;
        try
        {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            String whereClause = COLUMN_IS_IN_PUBLIC_LIST + "=? and " + COLUMN_IS_IN_SELF_LIST + "=? and " +COLUMN_LOGIN_ID+"=?";
            String[] whereArgs = new String[]
            {
            	String.valueOf(fromBoolean(true)), String.valueOf(fromBoolean(false)),String.valueOf(loginId)
            };
            // Only the delete's row count feeds result, so the outcome of the following update
            // does not change the return value.
            int LoginId = db.delete(TABLE_NAME_CHALLENGE, whereClause,whereArgs);
            
            ContentValues cv = new ContentValues();
            String selection =COLUMN_LOGIN_ID+"=?";
            String[] selectionArgs = new String[]
            {
                 String.valueOf(loginId)
            };
            cv.put(COLUMN_IS_IN_PUBLIC_LIST, String.valueOf(fromBoolean(false)));
            db.update(TABLE_NAME_CHALLENGE, cv, selection, selectionArgs);
            
            db.setTransactionSuccessful();
            result = LoginId != -1;
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, " deleteChallengesOnPublicPage(int loginId)", e);
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
            }
        }
        return result;
    }
    
	/**
	 * Mirror of deleteChallengesOnPublicPage with the flags swapped. It deletes this login's rows
	 * that are in the self list only, then clears the self flag on the remaining rows, so rows
	 * also in the public list survive. Both steps commit together or not at all.
	 */
	public boolean deleteChallengesOnSelfPage(int loginId) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = getDatabaseHelper().getWritableDatabase();
			db.beginTransaction();
			String whereClause = COLUMN_IS_IN_PUBLIC_LIST + "=? and "
					+ COLUMN_IS_IN_SELF_LIST + "=? and " + COLUMN_LOGIN_ID
					+ "=?";
			String[] whereArgs = new String[] {
					 String.valueOf(fromBoolean(false)),String.valueOf(fromBoolean(true)), String.valueOf(loginId) };
			int LoginId = db.delete(TABLE_NAME_CHALLENGE, whereClause,
					whereArgs);

			ContentValues cv = new ContentValues();
			String selection = COLUMN_LOGIN_ID + "=?";
			String[] selectionArgs = new String[] { String.valueOf(loginId) };
			// The flag is written as the string "0", which the integer column stores as 0, so the
			// list queries still compare it correctly.
			cv.put(COLUMN_IS_IN_SELF_LIST, String.valueOf(fromBoolean(false)));
			db.update(TABLE_NAME_CHALLENGE, cv, selection, selectionArgs);

			db.setTransactionSuccessful();
			result = LoginId != -1;
		} catch (Exception e) {
			SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, " deleteChallengesOnSelfPage(int loginId)", e);
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return result;
	}

    /**
     * Changes only the challenge and apply status columns of the row matching both ids, leaving
     * all other stored fields as they were. This differs from update(Challenge), which rewrites
     * the whole row.
     */
    public boolean updateChallengeStatus(int challengeStatus, int applyStatus, int challengeId, int loginId)
    {
    	boolean result = false;
    	SQLiteDatabase db = null;
    	try
        {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_CHALLENGE_STATUS, challengeStatus);
            cv.put(COLUMN_APPLY_STATUS, applyStatus);
            
            String whereClause =COLUMN_CHALLENGE_ID+"=? and "+COLUMN_LOGIN_ID+"=?";
    		String[] whereArgs = new String[] { String.valueOf(challengeId),String.valueOf(loginId)};

    		int LoginId = db.update(TABLE_NAME_CHALLENGE, cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
            result = (LoginId != -1)? true : false;
            
        }
        catch (Exception e)
        {
            SysLog.error(SysLog.SL_MODULE_OTHERS, LOG_TAG, "updateChallengeStatus(int challengeStatus, int applyStatus, int challengeId, int loginId)", e);
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
            }
        }
    	return result;
    }
}
