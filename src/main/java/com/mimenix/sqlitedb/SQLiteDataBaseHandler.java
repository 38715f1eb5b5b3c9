/*
 * Keeps call records in one SQLite table, TB_CELEB_CALL, with lookups, updates and deletes by
 * subscriber id or by row id. Each data method opens the database with getWritableDatabase and
 * closes it before returning, so no connection stays open between calls. All fields are stored as
 * TEXT apart from the INTEGER PRIMARY KEY id, which SQLite assigns on insert. CallCreditsAsyncTask
 * works through the table by calling getAllRecords and deleteRecordById in turn, one row per
 * round.
 */
package com.mimenix.sqlitedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDataBaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "CELEBAPP_SQLITE_DB";

	// Call records table name
	private static final String TABLE_CELEB_CALL = "TB_CELEB_CALL";

	// Call records table column names
	private static final String ID = "id";
	private static final String SUB_ID = "SUB_ID";
	private static final String SUB_TOKEN = "SUB_TOKEN";
	private static final String CELEB_ID = "CELEB_ID";
	private static final String DURATION_IN_SEC = "DURATION_IN_SEC";
	private static final String FEATURE = "FEATURE";
	private static final String IS_UPDATED = "IS_UPDATED";
	private static final String SUB_EMAIL = "SUB_EMAIL";

	/**
	 * Passing DATABASE_VERSION lets SQLiteOpenHelper run onCreate on the first open and onUpgrade
	 * when the number is raised; the null factory gives the default cursor type.
	 */
	public SQLiteDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order fixes the cursor indexes read elsewhere, including index 4 for
		// DURATION_IN_SEC in getTotalDuration; adding or moving a column means moving those
		// indexes too.
		String CREATE_CALL_TABLE = "CREATE TABLE " + TABLE_CELEB_CALL + "(" + ID + " INTEGER PRIMARY KEY," + SUB_ID
				+ " TEXT," + SUB_TOKEN + " TEXT," + CELEB_ID + " TEXT," + DURATION_IN_SEC + " TEXT," + FEATURE
				+ " TEXT," + IS_UPDATED + " TEXT," + SUB_EMAIL + " TEXT)";
		db.execSQL(CREATE_CALL_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Dropping before recreating discards every stored record on any version change, including
		// records not yet sent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CELEB_CALL);

		onCreate(db);
	}

	// inserting record
	public void insertRecord(SQLiteCallRecordObject recordObj) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SUB_ID, recordObj.getSubId());
		values.put(SUB_TOKEN, recordObj.getSubToken());
		values.put(CELEB_ID, recordObj.getCelebId());
		values.put(DURATION_IN_SEC, recordObj.getDuration());
		values.put(FEATURE, recordObj.getFeature());
		values.put(IS_UPDATED, recordObj.getIsUpdated());
		values.put(SUB_EMAIL, recordObj.getSubEmail());

		// The id column is left out, so SQLite assigns the next primary key value; the row id that
		// insert returns is not kept.
		db.insert(TABLE_CELEB_CALL, null, values);
		db.close();
	}

	// updating record
	public void updateRecord(SQLiteCallRecordObject recordObj) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(DURATION_IN_SEC, recordObj.getDuration());
		values.put(IS_UPDATED, recordObj.getIsUpdated());

		// Only duration and IS_UPDATED are written, on every row sharing this SUB_ID; the other
		// fields of recordObj are not stored.
		db.update(TABLE_CELEB_CALL, values, SUB_ID + "=?", new String[] { String.valueOf(recordObj.getSubId()) });

		db.close(); // Closing database connection
	}

	// getting the first stored record
	public SQLiteCallRecordObject getAllRecords() {

		SQLiteCallRecordObject callRecordObj = null;

		String selectQuery = "SELECT  * FROM " + TABLE_CELEB_CALL;
		SQLiteDatabase db = this.getWritableDatabase();
		// Although the query selects every row, only the first row of the cursor is mapped; an
		// empty table returns null, which ends the loop in CallCreditsAsyncTask.
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.moveToFirst()) {
			callRecordObj = new SQLiteCallRecordObject();
			// Indexes 0 to 7 follow the column order in onCreate.
			callRecordObj.setId(cursor.getString(0));
			callRecordObj.setSubId(cursor.getString(1));
			callRecordObj.setSubToken(cursor.getString(2));
			callRecordObj.setCelebId(cursor.getString(3));
			callRecordObj.setDuration(cursor.getString(4));
			callRecordObj.setFeature(cursor.getString(5));
			callRecordObj.setIsUpdated(cursor.getString(6));
			callRecordObj.setSubEmail(cursor.getString(7));

			cursor.close();
			db.close();

		} else {

			cursor.close();
			db.close();
		}

		return callRecordObj;
	}

	// getting the stored call duration for a subscriber
	public String getTotalDuration(String subId) {

		String duration = null;
		String selectQuery = "SELECT  * FROM " + TABLE_CELEB_CALL + " WHERE " + SUB_ID + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the DURATION_IN_SEC text of the first row with this SUB_ID, or null when none
		// matches; durations of further rows are not added up.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(subId) });
		
		if (cursor != null && cursor.moveToFirst()) {
			
			duration = cursor.getString(4);
			
			cursor.close();
			db.close();

		} else {
			db.close();
		}

		return duration;
	}

	// getting the record of a subscriber
	public SQLiteCallRecordObject getRecord(String subId) {

		SQLiteCallRecordObject callRecordObj = null;
		String selectQuery = "SELECT  * FROM " + TABLE_CELEB_CALL + " WHERE " + SUB_ID + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(subId) });
		if (cursor != null && cursor.moveToFirst()) {
			callRecordObj = new SQLiteCallRecordObject();
			// Unlike getAllRecords, id is left null here, so code that deletes by row id needs the
			// object from getAllRecords.
			callRecordObj.setSubId(cursor.getString(1));
			callRecordObj.setSubToken(cursor.getString(2));
			callRecordObj.setCelebId(cursor.getString(3));
			callRecordObj.setDuration(cursor.getString(4));
			callRecordObj.setFeature(cursor.getString(5));
			callRecordObj.setIsUpdated(cursor.getString(6));
			callRecordObj.setSubEmail(cursor.getString(7));

			cursor.close();
			db.close();

		} else {

			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return callRecordObj;
	}

	// delete a particular record
	public void deleteRecord(String subId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with this SUB_ID, not only one.
		db.delete(TABLE_CELEB_CALL, SUB_ID + "=?", new String[] { String.valueOf(subId) });
		db.close(); // Closing database connection
	}

	// delete the record with this row id
	public void deleteRecordById(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The primary key matches at most one row, so CallCreditsAsyncTask removes only the record
		// it has just sent.
		db.delete(TABLE_CELEB_CALL, ID + "=?", new String[] { id });
		db.close(); // Closing database connection
	}

	// delete all records
	public void deleteAllRecords() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Raw SQL is used, so no count of deleted rows comes back.
		db.execSQL("DELETE FROM " + TABLE_CELEB_CALL);
		db.close(); // Closing database connection
	}

}
