package com.torvilor.shadjamcarnaticlite;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.HashMap;

/*
 * Provides a connection to the composers database. The composer names are stored in the
 * full text search table in the SUGGEST_COLUMN_TEXT_1 column.
 */
public class ComposerDb
{
   // A handle to the underlying database.
   private final SQLiteDatabase database;
   
   /**
    * Unlike RagaDb, the search column and sort order here are fixed to the composer name.
    */
   private final ComposerDbHelper helper;
   
   // Map of standard column aliases
   private static final HashMap projectionMap = createProjectionMap();
   
   /*
    * Instantiates a new composer database.
    * @param context the application context
    */
   public ComposerDb(Context context) {
      // Create an instance of the database and make sure the table is present
	  Log.i("ComposerDb", "ComposerDb");
      this.helper = new ComposerDbHelper (this,context);
      database = helper.getReadableDatabase();
   }
   
   /**
    * Performs a database query.
    * @param selection The selection clause
    * @param selectionArgs Selection arguments for "?" components in the selection
    * @param columns The columns to return
    * @return A Cursor over all rows matching the query, or null if none found
    */
   private Cursor queryComposers(String selection, String[] selectionArgs, 
		   									String[] columns) {
      /*
       * The SQLiteBuilder provides a map of all possible columns requested to 
       * actual columns in the database, creating a simple column alias mechanism
       * by which the ContentProvider does not need to know the real column names.
       */
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      // Every query goes through the projection map, which rejects columns it does not list.
      builder.setTables("FTScomposers");
      builder.setProjectionMap(projectionMap);
      Cursor cursor = builder.query(database, columns, selection,
                                    selectionArgs, null, null, "suggest_text_1 COLLATE NOCASE ASC");
      
      // Callers treat null as "no results"; an empty cursor is closed here so that it is not
      // leaked.
      if (cursor == null) {
         return null;
      } else if (!cursor.moveToFirst()) {
         cursor.close();
         return null;
      }
      
      return cursor;
   }
   
   /**
    * Returns a Cursor positioned at the composer specified by rowId
    * @param rowId id of composer to retrieve
    * @param columns The columns to include, if null then all are included
    * @return Cursor positioned to matching composer, or null if not found.
    */
   public Cursor findById (String rowId, String[] columns) {
      return queryComposers("rowid = ?", new String[] {rowId},columns); 
   }
   
   /**
    * Returns a Cursor over all composers that match the given query
    * @param query The string to search for
    * @param columns The columns to include, if null then all are included
    * @return Cursor over all composers that match, or null if none found.
    */
   public Cursor search(String query, String[] columns) {
	  // Prefix MATCH on the name; for example, "tya" becomes "tya*".
	  String selection = "suggest_text_1" + " MATCH ?";
      String[] selectionArgs = new String[] {query+"*"};
      
      // An empty query drops the filter and lists every composer.
      if("".equals(query))
      {
    	  selection = null;
    	  selectionArgs = null;
      }
      
	  return queryComposers(selection, selectionArgs, columns);
   }
   
   /**
    * Builds a map for all columns that may be requested, which will be given to 
    * the SQLiteQueryBuilder. This is a good way to define aliases for column
    * names, but must include all columns, even if the value is the key. 
    * @return Map of all columns which can be requested
    */
   private static HashMap createProjectionMap () {
      // Every column must map to itself, or SQLiteQueryBuilder rejects the request.
      HashMap map = new HashMap();
      map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
      map.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
      map.put("janmasthalaM", "janmasthalaM");
      map.put("birudu", "birudu");
      map.put("racana", "racana");
      map.put("vivaraNa", "vivaraNa");
      

      // Aliases of the row id
      map.put("_id", "rowid AS " + "_id");

      // The search framework expects these id columns, and each is an alias of the FTS rowid.
      map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

      
      map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
              "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
      
      return map;
   }
   
}
