/*
 * Opens the app's single SQLite database file, findball.db, at schema version 9. Each table is
 * owned by its own helper class. When the file is first created or its version changes, this
 * helper passes the SQLiteDatabase it was handed to each table helper's onCreate or onUpgrade in a
 * fixed order, so all tables are built or rebuilt inside the same callback.
 */
package com.briralix.ball.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * A String.format pattern whose positional %1$s takes the table name; IF EXISTS makes the drop
     * a no-op when the table is missing.
     */
    public static final String DROP_SQL_FORMAT = "DROP TABLE IF EXISTS %1$s";
    /**
     * Raising this value runs onUpgrade on existing installs; for the comment table that drops and
     * recreates it, discarding its rows.
     */
    private static final int VERSION = 9;
    private static final String DATABASE_NAME = "findball.db";
    private static DatabaseHelper mDbHelper = null;
    /**
     * Kept so that onCreate and onUpgrade can pass it to each table helper's getInstance.
     */
    private Context mContext;
    
    
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        mContext = context;
    }
    
    /**
     * Lazily creates one shared helper; a context passed after the first call is not used.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(context);
        }
        return mDbHelper;
    }

    /**
     * Creation is delegated to each table helper in turn on the same database handle; a table left
     * out of this list would never be created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        UserDatabaseHelper.getInstatnce(mContext).onCreate(db);
        AccessInfoDatabaseHelper.getInstatnce(mContext).onCreate(db);
        MemberShipDatabaseHelper.getInstatnce(mContext).onCreate(db);
        GroupDatabaseHelper.getInstatnce(mContext).onCreate(db);
        AnnounceDatabaseHelper.getInstatnce(mContext).onCreate(db);
        PreCommentDatabaseHelper.getInstance(mContext).onCreate(db);
        MatchDatabaseHelper.getInstance(mContext).onCreate(db);
        PostCommentDatabaseHelper.getInstance(mContext).onCreate(db);
        PostDatabaseHelper.getInstance(mContext).onCreate(db);
        SpaceImageDatabaseHelper.getInstance(mContext).onCreate(db);
        FriendDatabaseHelper.getInstatnce(mContext).onCreate(db);
        PartnerDatabaseHelper.getInstance(mContext).onCreate(db);
        SettingDatabaseHelper.getInstatnce(mContext).onCreate(db);
        MessageDatabaseHelper.getInstance(mContext).onCreate(db);
        MessageConversationDatabaseHelper.getInstance(mContext).onCreate(db);
        ChallengeDatabaseHelper.getInstance(mContext).onCreate(db);
        FeedDatabaseHelper.getInstance(mContext).onCreate(db);
        NewsDatabaseHelper.getInstance(mContext).onCreate(db);
        CommentDatabaseHelper.getInstance(mContext).onCreate(db);
        FeedFavourDatabaseHelper.getInstance(mContext).onCreate(db);
    }

    /**
     * Upgrades go through the same helpers, each handed the old and new versions;
     * CommentDatabaseHelper's version drops and recreates its table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        AccessInfoDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        MemberShipDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        GroupDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        AnnounceDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        PreCommentDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        MatchDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        PostCommentDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        PostDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        SpaceImageDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        FriendDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        PartnerDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        SettingDatabaseHelper.getInstatnce(mContext).onUpgrade(db, oldVersion, newVersion);
        MessageDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        MessageConversationDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        ChallengeDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        FeedDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        NewsDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        CommentDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
        FeedFavourDatabaseHelper.getInstance(mContext).onUpgrade(db, oldVersion, newVersion);
    }
}
