/*
 * Owns the one SQLite table that holds abbreviations, their details and a text favourite flag, and
 * offers the reads and writes on it. Each method gets its own database handle from
 * SQLiteOpenHelper, and most close it before returning, so calls share no open handle. Favourites
 * outlive a server refresh because deleteAbbrivations removes only rows flagged "0".
 * bulkInsertRecords then adds the new rows with fresh ids.
 */
package com.zenrevio.offshore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zenrevio.model.Dictionary;

import java.util.ArrayList;
import java.util.List;

public class DbHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "offshore_dictionary";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a database made with a lower version.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String LOG = "DbHandler";
	private static final String KEY_ID = "id";
	private static final String KEY_ABBRIVATION = "abbrivation";
	private static final String KEY_DETAIL = "detail";
	private static final String KEY_FAV = "favorite";
	
	private static final String TABLE_DICTIONARY = "dictionary";



	/**
	 * The column order id, abbrivation, detail, favorite must stay fixed. Cursors read it by index
	 * 0 to 3 and bulkInsertRecords binds positions 2 to 4.
	 */
	private static final String CREATE_TABLE_DICTIONARY = "CREATE TABLE "
			+ TABLE_DICTIONARY + "(" 
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_ABBRIVATION + " TEXT," 
			+ KEY_DETAIL + " TEXT,"
			+ KEY_FAV 
			+ " TEXT )";


	public DbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_DICTIONARY);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DICTIONARY);
	}

	// ----------- Operations on dictionary-------------------

	public long createAbbrivation(String abb, String detail) {
		// Adds one row with favourite "0" and returns its new id, or -1 when insert fails.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ABBRIVATION, abb);
		values.put(KEY_DETAIL, detail);
		values.put(KEY_FAV, "0");

		// insert row
		long id = db.insert(TABLE_DICTIONARY, null, values);

		db.close();
		return id;
	}

	public List<Dictionary> getAllAbbrivations() {
		List<Dictionary> abbrivations = new ArrayList<Dictionary>();

		// DISTINCT over all columns includes the unique id, so it never merges rows.
		String selectQuery = "SELECT DISTINCT  * FROM " + TABLE_DICTIONARY;

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		// moveToFirst is false on an empty table, so the method then returns an empty list.
		if (c.moveToFirst()) {
			do {
				Dictionary abb = new Dictionary() ;
				// Columns are read by position, so the integer id comes back as text.
				abb.setId(c.getString(0));
				abb.setAbbrivation(c.getString(1));
				abb.setDetal(c.getString(2));
				abb.setFavorite(c.getString(3));

				abbrivations.add(abb);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return abbrivations;
	}
	
	public List<Dictionary> getAllAbbrivationsFav() {
		List<Dictionary> abbrivations = new ArrayList<Dictionary>();

		// The flag is compared as the text '1', so rows with any other value, null included, are
		// left out.
		String selectQuery = "SELECT DISTINCT  * FROM " + TABLE_DICTIONARY+ " where "+KEY_FAV +" = '1'";

		Log.e(LOG, selectQuery);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				Dictionary abb = new Dictionary() ;
				abb.setId(c.getString(0));
				abb.setAbbrivation(c.getString(1));
				abb.setDetal(c.getString(2));
				abb.setFavorite(c.getString(3));
				abbrivations.add(abb);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return abbrivations;
	}

	public void deleteAbbrivations() {
		SQLiteDatabase db = getWritableDatabase();
		// Rows whose favourite is anything other than "0", null included, are kept.
		int rows = db.delete(TABLE_DICTIONARY, KEY_FAV + " = ?",
				new String[] { "0" });
		Log.i(LOG, "total deleted records is" + rows);
	}
	public int AddtoFav(Dictionary d) {
		// Writes d's favourite value, "1" or otherwise, to the row with d's id, so it can set or
		// clear the flag. It returns the number of rows updated, 0 if no row has that id.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_FAV, d.getFavorite());

		// updating row
		int row = db.update(TABLE_DICTIONARY, values, KEY_ID + " = ?",
				new String[] { String.valueOf(d.getId()) });
		db.close();
		return row;
	}


	public void bulkInsertRecords(ArrayList<Dictionary> da) {

		SQLiteDatabase db = this.getWritableDatabase();
		final String sql = "INSERT INTO " + TABLE_DICTIONARY + " VALUES (?,?,?,?);";

		SQLiteStatement statement = db.compileStatement(sql);
		// One transaction for all rows makes the inserts commit or fail together, and they run far
		// faster than one commit per row.
		db.beginTransaction();
		try {
			for (int i = 0; i < da.size(); i++) {
				Dictionary d = da.get(i);
				// Position 1 stays unbound, so the id is NULL and AUTOINCREMENT assigns a new one.
				// A null field makes bindString throw, which rolls back every row.
				statement.clearBindings();
				statement.bindString(2, d.getAbbrivation());
				statement.bindString(3, d.getDetal());
				statement.bindString(4, d.getFavorite());
				statement.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			// Without a prior setTransactionSuccessful, this rolls back all inserts from this
			// call.
			db.endTransaction();
			statement.close();
		}
		db.close();
		Log.i(LOG, "total inserted records is" + da.size());
	}
}
