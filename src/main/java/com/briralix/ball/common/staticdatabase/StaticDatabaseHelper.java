/*
 * A single process-wide SQLiteOpenHelper for the bundled place database; table creation and
 * upgrade are delegated to CityDatabaseHelper, which keeps the context given at construction so it
 * can obtain that helper from these callbacks.
 */
package com.briralix.ball.common.staticdatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StaticDatabaseHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "static_findball.db";

    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on the next open, which drops and
     * recreates the cities table.
     */
    private static final int VERSION = 2;
    
    public static final String DROP_SQL_FORMAT = "DROP TABLE IF EXISTS %1$s";
    
    private Context mContext;
    
    private StaticDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        mContext = context;
    }
    
    private static StaticDatabaseHelper mDbHelper;
    
    public static StaticDatabaseHelper getInstance(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new StaticDatabaseHelper(context);
        }
        
        return mDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CityDatabaseHelper.getInstatnce(mContext).onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CityDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
    }
    
    @Override  
    public synchronized void close() { 
        super.close(); 
    } 
}
