/*
 * Keeps favourite words in one SQLite table through an SQLiteOpenHelper that creates the table on
 * first use. open() must run before any query, insert or delete, because those methods use the
 * database it sets. Rows are written from a value list in column order and read back as
 * FavoriteItems by their app_lang value.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;

/** The favourite words, kept in SQLite. */
public class FavoritesDb {

	/**
	 * This order serves two purposes: it defines the table's columns, and it tells insertEntry
	 * which value goes where. For example, values[0] goes to word_id and values[10] goes to sound.
	 */
	private static final String[] COLUMNS = {"word_id", "learned", "extra", "english", "app_lang",
			"app_lang2", "app_lang3", "phonetic", "user_lang", "image", "sound"};

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public FavoritesDb(Context context) {
		// Schema version 1 with an empty onUpgrade: raising the version would change nothing in an
		// existing table.
		helper = new SQLiteOpenHelper(context, "favorites.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Joining gives "word_id TEXT, learned TEXT, … sound TEXT", so every column is
				// stored as text.
				db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ TextUtils.join(" TEXT, ", COLUMNS) + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public ArrayList<FavoriteItem> getFavorites() {
		ArrayList<FavoriteItem> items = new ArrayList<>();
		// Sorting by _id returns favourites in the order they were inserted.
		Cursor cursor = db.query("favorites", new String[]{"app_lang"}, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			items.add(new FavoriteItem(cursor.getString(0)));
		}
		cursor.close();
		return items;
	}

	/** Stores one word: the values go to the table's columns in order. */
	public long insertEntry(String table, String... values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			// The values must number at least 11, one per column, or this throws. Any values
			// beyond that are ignored.
			row.put(COLUMNS[i], values[i]);
		}
		return db.insert(table, null, row);
	}

	public int deleteEntry(String table, String appLanguageWord) {
		// Removes every row with that app_lang word, duplicates included, and returns how many
		// rows were removed.
		return db.delete(table, "app_lang = ?", new String[]{appLanguageWord});
	}
}
