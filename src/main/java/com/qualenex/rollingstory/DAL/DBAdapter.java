/*
 * Stores one row per story game in a local SQLite table and keeps every value as text. The nested
 * helper creates the table on first open, and it drops and rebuilds the table when the schema
 * version changes. Callers must call open before any insert, delete, query or update, because
 * those use the handle that open sets, and they must call close afterwards. Rows are built from
 * PushMessage getters and are looked up by the game ID column rather than the autoincrement id.
 */
package com.qualenex.rollingstory.DAL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualenex.rollingstory.Controllers.PushMessage;

public class DBAdapter {

	/**
	 * Column names; each must match a column in DATABASE_CREATE, since they build the
	 * ContentValues, selections and projections below.
	 */
	public static final String KEY_RowID = "id";
	public static final String KEY_GameID = "GameID";
	public static final String KEY_FacebookIdsOrder = "FacebookIdsOrder";
	public static final String KEY_OwnerFacebookID = "OwnerFacebookID";
	public static final String KEY_GameFinished = "GameFinished";
	public static final String KEY_GameType = "GameType";
	public static final String KEY_GameAllText = "GameAllText";
	public static final String KEY_LastWord = "LastWord";
	public static final String KEY_NumberOfParticipants = "NumberOfParticipants";
	public static final String KEY_FacebookFullName = "FacebookFullName";
	public static final String KEY_OriginalOrder = "OriginalOrder";
	public static final String KEY_Cycles = "Cycles";
	public static final String KEY_StoryTitle = "StoryTitle";
	
	

	private static final String TAG = "DBAdapter";
	private static final String DATABASE_NAME = "AllStoriesDB";
	private static final String DATABASE_TABLE = "AllStories";
	/**
	 * Raising this number makes onUpgrade run on the next open, which erases all stored stories.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Every column except id is VARCHAR not null, so numbers and booleans are written as their
	 * string forms, and a null value for any of them makes the insert fail.
	 */
	private static final String DATABASE_CREATE = "create table if not exists AllStories (id integer primary key autoincrement, "
			+ "GameID VARCHAR not null, OwnerFacebookID VARCHAR not null, FacebookIdsOrder VARCHAR not null, GameType VARCHAR not null, Cycles VARCHAR not null, GameFinished VARCHAR not null, GameAllText VARCHAR not null, LastWord VARCHAR not null, NumberOfParticipants VARCHAR not null, FacebookFullName VARCHAR not null, OriginalOrder VARCHAR not null, StoryTitle VARCHAR not null);";

	private final Context context;

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		// Creating the helper does not touch the file; the database is only created or upgraded
		// when open calls getWritableDatabase.
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			try {
				// The if not exists clause lets onUpgrade reuse this after dropping the table; SQL
				// errors are only printed, so a failed create leaves the database without the
				// table.
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// No migration is done: old rows are discarded and an empty table is rebuilt with the
			// current schema.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	// ---opens the database---
	public DBAdapter open() throws SQLException {
		// Sets the handle used by every query and write below; while it is still null, those
		// methods throw a NullPointerException.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		DBHelper.close();
	}

	// ---insert a Story record---
	public long insertRecord(PushMessage msg) {
		ContentValues initialValues = new ContentValues();
		// Game ID, type and cycles are ints and the finished flag is a boolean, so each is stored
		// as text such as "42" or "true" to fit the VARCHAR columns.
		initialValues.put(KEY_GameID, Integer.toString(msg.getGameID()));
		initialValues.put(KEY_OwnerFacebookID, msg.getOwnerFacebookID());
		initialValues.put(KEY_FacebookIdsOrder, msg.getFacebookIdsOrder());
		initialValues.put(KEY_GameType, Integer.toString(msg.getGameType()));
		initialValues.put(KEY_Cycles, Integer.toString(msg.getCycles()));
		initialValues.put(KEY_GameFinished, Boolean.toString(msg.isGameFinished()));
		initialValues.put(KEY_GameAllText, msg.getGameAllText());
		initialValues.put(KEY_LastWord, msg.getLastWord());
		initialValues.put(KEY_NumberOfParticipants, msg.getNumberOfParticipants());
		initialValues.put(KEY_FacebookFullName, msg.getFacebookFullName());
		initialValues.put(KEY_OriginalOrder, msg.getOriginalOrder());
		initialValues.put(KEY_StoryTitle, msg.getStoryTitle());
		
		// Returns the new row id, or -1 if the insert failed, for example when a getter returned
		// null for a not-null column.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// ---deletes a particular story---
	public boolean deleteRecord(String gameID) {
		// Removes every row with this game ID and returns true if at least one was deleted;
		// matching is on text, so "42" does not match a stored "042".
		return db.delete(DATABASE_TABLE, KEY_GameID + "=?", new String[] { String.valueOf(gameID) }) > 0;
	}
	
	// ---deletes a particular story where---
		public boolean deleteRecordWhere(String rowId, String gameId) {
			// Requires both the game ID and the row id to match, so at most one row is removed;
			// the parameters are rowId then gameId, but the selection binds gameId first.
			return db.delete(DATABASE_TABLE, KEY_GameID + "=? AND " + KEY_RowID + "=?",
					new String[] { String.valueOf(gameId), String.valueOf(rowId) }) > 0;
		}

	// ---retrieves all the stories---
	public Cursor getAllRecords() {
		// No selection or sort is given, so the cursor covers every story in the order the
		// database returns it; the caller must close it.
		return db.query(DATABASE_TABLE, new String[] { KEY_RowID,
				KEY_GameID, KEY_FacebookIdsOrder, KEY_OwnerFacebookID, KEY_GameFinished, KEY_GameType, KEY_GameAllText, KEY_LastWord, KEY_NumberOfParticipants, KEY_FacebookFullName, KEY_OriginalOrder, KEY_Cycles, KEY_StoryTitle },
				null, null, null, null, null);
	}

	// ---retrieves a particular story---
	public Cursor getRecord(int GameId) throws SQLException {
		// Uses a distinct query on game ID and moves to the first row; when nothing matches, the
		// cursor is empty and callers must check getCount before reading.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_RowID, KEY_GameID, KEY_FacebookIdsOrder, KEY_OwnerFacebookID, KEY_GameFinished, KEY_GameType, KEY_GameAllText, KEY_LastWord, KEY_NumberOfParticipants, KEY_FacebookFullName, KEY_OriginalOrder, KEY_Cycles, KEY_StoryTitle }, KEY_GameID + "="
				+ GameId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// ---updates a story---
	public boolean updateRecord(PushMessage msg) {
		// Only the turn-related columns change: the ID order, the finished flag, the full text,
		// the last word and the full name. Owner, type, cycles, participants, original order and
		// title keep their inserted values.
		ContentValues args = new ContentValues();
		args.put(KEY_FacebookIdsOrder, msg.getFacebookIdsOrder());
		args.put(KEY_GameFinished, Boolean.toString(msg.isGameFinished()));
		args.put(KEY_GameAllText, msg.getGameAllText());
		args.put(KEY_LastWord, msg.getLastWord());
		args.put(KEY_FacebookFullName, msg.getFacebookFullName());

		// Returns true when at least one row with this game ID changed; when no row matches, it
		// returns false.
		return db.update(DATABASE_TABLE, args, KEY_GameID + "=" + msg.getGameID(), null) > 0;
	}
	
	public boolean isRecordExists(String _id) {
		String query = "SELECT * FROM "+DATABASE_TABLE+" WHERE "+KEY_GameID+"= ?";

		// Existence depends on the row count alone, and the cursor is closed here, so nothing is
		// left open for the caller.
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(_id) });
		
		boolean isRecordFound = (cursor.getCount() > 0);

		cursor.close();
		
		return isRecordFound;
	}
}
