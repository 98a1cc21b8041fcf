package com.torvilor.shadjamcarnaticlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Creates the FTS table for composers and fills it from a raw text resource, one composer a line.
 */
public class ComposerDbHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this makes onUpgrade drop the table and reload it from the raw resource.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context context;
	final ComposerDb owner;

	/**
	 * A regex for the separator "~|", as in RagaDbHelper.
	 */
	String separator = "~\\|";

	public ComposerDbHelper(ComposerDb owner, Context context){
		super(context, "composers", null, DATABASE_VERSION);
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Loads the composers from the resource file into the database.
	 * @throws IOException if resource could not be read
	 */
	void loadComposers(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.composers)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// TextUtils.split takes a regex: "a ~| b" gives "a " and " b", and both are
				// trimmed below.
				String[] strings = TextUtils.split(line, separator);
				// Lines with fewer than six fields are skipped, and any fields past the sixth are
				// ignored.
				if (strings.length < 6) continue;

				ContentValues initialValues = new ContentValues();
				initialValues.put("suggest_text_1", strings[0].trim());
				initialValues.put("suggest_text_2", strings[1].trim());
				initialValues.put("janmasthalaM", strings[2].trim());
				initialValues.put("birudu", strings[3].trim());
				initialValues.put("racana", strings[4].trim());
				initialValues.put("vivaraNa", strings[5].trim());
				// insert returns -1 on failure; the line is logged and loading goes on with the
				// next one.
				if (db.insert("FTScomposers", null, initialValues) < 0) {
					Log.e("ComposerDb", "Unable to add composer: " + strings[0].trim());
				}
			}
		}
		finally {
			reader.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE VIRTUAL TABLE FTScomposers USING fts3 (suggest_text_1, suggest_text_2, janmasthalaM, birudu, racana, vivaraNa);");
		try {
			loadComposers(db);
		} catch (IOException e) {
			// onCreate cannot throw IOException, so a read failure aborts database creation
			// instead.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS FTScomposers");
		onCreate(db);
	}
}
