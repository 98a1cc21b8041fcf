/*
 * Creates the FTSragas full-text table when the ragas database is first created or upgraded, then
 * fills it on a separate thread from a raw resource whose lines are split on the escaped
 * separator. onCreate picks the resource from SettingsActivity.dbFileIndex, records it in RagaDb's
 * static fields, drops and recreates the table, and keeps the database handle so loadRagas and
 * insertRaga can insert through it after onCreate returns. RagaDb.loading is set true when
 * loadRagas starts and set false after the whole resource has been read.
 */
package com.torvilor.shadjamcarnaticlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RagaDbHelper extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and
	 * rebuilds it from the resource.
	 */
	private static final int DATABASE_VERSION = 3;

	private final Context context;   
	final RagaDb owner;
	
	/**
	 * Set only in onCreate, so insertRaga depends on onCreate having run first.
	 */
	private SQLiteDatabase writableDb;
	
	/**
	 * This is a regular expression for TextUtils.split, and the escaped bar makes it match a
	 * literal tilde followed by a bar.
	 */
	String separator = "~\\|";

	public RagaDbHelper(RagaDb owner, Context context){
		super(context, "ragas", null, DATABASE_VERSION);
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Starts a thread to load the database table with ragas
	 */
	private void startLoading() {
	    // Loading runs off the calling thread, so onCreate returns before the table is filled, and
	    // queries made in the meantime can see only some of the rows.
	    Thread t = new Thread(new RagaDbLoader(this));
	    t.start();
	}
	
	
	/**
	 * Loads the ragas from the resource file into the database
	 * @throws IOException if resource could not be read
	 */
	void loadRagas() throws IOException{
		Log.d("RagaDb", "Loading Ragas...");
		RagaDb.loading = true;
		Resources resources = context.getResources();
		InputStream inputStream = resources.openRawResource(RagaDb.ragasResource);
		
		Log.i("RagaDb", "ragasResource=" + RagaDb.ragasResource);
		    
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		try {
		         String line;
		         
		         while ((line = reader.readLine()) != null) {
		        	 String[] strings = TextUtils.split(line, separator);
		            
		        	 // Lines with fewer than two fields are skipped; insertRaga reads six, so the
		        	 // fields a line leaves out are stored empty.
		        	 if (strings.length < 2) continue;	/* Minimum two fields */
		        	 // Only the first six fields are copied, so extra fields are dropped; for
		        	 // example, a line with two fields A and B becomes {"A", "B", "", "", "", ""}.
		        	 String[] fields = {"", "", "", "", "", ""};
		        	 System.arraycopy(strings, 0, fields, 0, Math.min(strings.length, fields.length));
		            
		        	 long id = insertRaga(fields);
		            
		        	 // insert returns -1 when a row can't be added; the name is logged and the
		        	 // loop goes on with the next line.
		        	 if (id < 0) {
		        		 Log.e("RagaDb", "Unable to add raga: " +
		                            strings[0].trim());
		        	 }
		         }
			}
			finally {
				// Closing in finally releases the resource stream even when reading a line throws.
				reader.close();
			}
		    
			Log.d("RagaDb", "DONE loading ragas.");
			RagaDb.loading = false;
	}
	
	 /**
	    * Add a raga to the database
	    * @return rowId or -1 if failed
	    */
	   public long insertRaga(String[] strings)
	   {
	      ContentValues initialValues = new ContentValues();
	      
	      // Field positions in a resource line map to columns in this order, and each value is
	      // trimmed.
	      initialValues.put("suggest_text_1", strings [0].trim());
	      initialValues.put("mUrcana", strings [1].trim());
	      initialValues.put("suggest_text_2", strings [2].trim());
	      initialValues.put("mELasanKya", strings [3].trim());
	      initialValues.put("lakshaNA", strings [4].trim());
	      initialValues.put("karnATik", strings [5].trim());
	   
	      return writableDb.insert("FTSragas", null, initialValues);
	   }
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		
	      // Kept so that the loader thread can insert through this handle after onCreate has
	      // returned.
	      writableDb = db;
	      
	      // Every branch drops the table; index 1 selects ragas_ext, and 0 or any other value
	      // selects the default ragas resource.
	      switch(SettingsActivity.dbFileIndex)
	      { 
	      case 0:
		    Log.i("RagaDb", "0: Dropping table");
		    writableDb.execSQL("DROP TABLE IF EXISTS FTSragas");
		    Log.i("RagaDb", "0: Dropped table");
				      	
	        RagaDb.ragasResource = R.raw.ragas;
	      	RagaDb.loadedResource = RagaDb.ragasResource;
		      break;
	      case 1:
		    Log.i("RagaDb", "1: Dropping table");
		    writableDb.execSQL("DROP TABLE IF EXISTS FTSragas");
		    Log.i("RagaDb", "1: Dropped table");
				      	
		    RagaDb.ragasResource = R.raw.ragas_ext;
	        RagaDb.loadedResource = RagaDb.ragasResource;
			      
				      break;
		      default:
		    	    Log.i("RagaDb", "default: Dropping table");
		    	    writableDb.execSQL("DROP TABLE IF EXISTS FTSragas");
		    	    Log.i("RagaDb", "default: Dropped table");
		    	    
		    	    RagaDb.ragasResource = R.raw.ragas;
		    	      RagaDb.loadedResource = RagaDb.ragasResource;
		      	break;
	      }
	      
		   // The columns here are the ones RagaDb's projection map exposes and its searches match
		   // against.
		   writableDb.execSQL("CREATE VIRTUAL TABLE FTSragas USING fts3 (_id INTEGER PRIMARY KEY, suggest_text_1, mUrcana, suggest_text_2, mELasanKya, lakshaNA, karnATik);");
	      
	      startLoading();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w("RagaDb", "Upgrading database from version " + oldVersion + " to "
		        + newVersion + ", which will destroy all old data");

		// onCreate drops the table again before recreating it and starting a fresh load.
		db.execSQL("DROP TABLE IF EXISTS FTSragas");
		
	    onCreate(db);
	}

}
