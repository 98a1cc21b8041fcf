package com.torvilor.shadjamcarnaticlite;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.HashMap;

/*
 * Provides a connection to the ragas database. The raga names are stored in the
 * full text search table in the SUGGEST_COLUMN_TEXT_1 column.
 */

public class RagaDb {
   /**
    * Selects the raw resource that the next table load reads from; it is set from the settings
    * index when the table is created.
    */
   public static int ragasResource = R.raw.ragas;	/* default DB */
   
   public static int loadedResource = R.raw.ragas;

   /**
    * True while the background loader is filling the table, so a search made during that time may
    * see only part of the rows.
    */
   public static boolean loading = false;

   // A handle to the underlying database.
   private final SQLiteDatabase database;
   
   /**
    * Search column and sort order are static and shared by all instances, and the click listeners
    * change them before each search.
    */
   private static String searchColumn = "suggest_text_1";
   private static String sortOrder = "suggest_text_1 COLLATE NOCASE ASC";
   
   private final RagaDbHelper helper;
   
   // Map of standard column aliases
   private static final HashMap projectionMap = createProjectionMap();
   
   /*
    * Instantiates a new raga database.
    * @param context the application context
    */
   public RagaDb(Context context) {
      // Create an instance of the database and make sure the table is present
	  Log.i("RagaDb", "RagaDb");
      this.helper = new RagaDbHelper (this,context);
      database = helper.getReadableDatabase();
   }
   
   /**
    * Performs a database query.
    * @param selection The selection clause
    * @param selectionArgs Selection arguments for "?" components in the selection
    * @param columns The columns to return
    * @return A Cursor over all rows matching the query, or null if none found
    */
   private Cursor queryRagas(String selection, String[] selectionArgs,
		   									String[] columns) {

      /*
       * The SQLiteBuilder provides a map of all possible columns requested to 
       * actual columns in the database, creating a simple column alias mechanism
       * by which the ContentProvider does not need to know the real column names.
       */
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      // All queries go through the projection map, so any column not in the map cannot be
      // requested.
      builder.setTables ("FTSragas");
      builder.setProjectionMap(projectionMap);
      Cursor cursor = builder.query(database, columns, selection,
                                    selectionArgs, null, null, sortOrder);
      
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
    * Returns a Cursor positioned at the raga specified by rowId
    * @param rowId id of raga to retrieve
    * @param columns The columns to include, if null then all are included
    * @return Cursor positioned to matching raga, or null if not found.
    */
   public Cursor findById (String rowId, String[] columns) {
      return queryRagas("rowid = ?", new String[] {rowId},columns); 
   }
   
   /**
    * Returns a Cursor over all ragas that match the given query
    * @param query The string to search for
    * @param columns The columns to include, if null then all are included
    * @return Cursor over all ragas that match, or null if none found.
    */
   public Cursor search(String query, String[] columns) {
	  // Full text MATCH with a trailing "*" does prefix matching; for example, "kal" finds
	  // "kalyani".
	  String selection = searchColumn + " MATCH ?";
      Log.i("RagaDb", selection);
		      
      String[] selectionArgs = new String[] {query+"*"};
      
      // An empty query drops the filter and returns every row in the current sort order.
      if("".equals(query))
      {
    	  selection = null;
    	  selectionArgs = null;
      }
      
      return queryRagas(selection, selectionArgs, columns);
   }
   
   /**
    * Behaves the same as search, but logs the column it uses.
    */
   public Cursor searchByColumn(String query, String[] columns) {
		   String selection = searchColumn + " MATCH ?";
		   Log.i("RagaDb", "Column:" + searchColumn);
		   String[] selectionArgs = new String[] {query+"*"};
		   
		   if("".equals(query))
		   {
			   selection = null;
			   selectionArgs = null;
		   }
		   return queryRagas(selection, selectionArgs, columns);
	   }
   
   /**
    * Sets the search column by which to search
    * @param searchCol
    */
   public static void setSearchColumn(String searchCol)
   {
       searchColumn = searchCol;
   }
   
   
   /**
    * Sets the sort order for search results
    * @param sortOrderString
    */
   public static void setSortOrder(String sortOrderString)
   {
       sortOrder = sortOrderString;
   }
   
   /**
    * Builds a map for all columns that may be requested, which will be given to 
    * the SQLiteQueryBuilder. This is a good way to define aliases for column
    * names, but must include all columns, even if the value is the key. 
    * @return Map of all columns which can be requested
    */
   private static HashMap createProjectionMap () {
	   // Each column must map to itself, or the builder rejects it.
	   HashMap map = new HashMap();
	      map.put("_id", "_id");
	      map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
	      map.put("mUrcana", "mUrcana");
	      map.put(SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_TEXT_2);
	      map.put("mELasanKya", "mELasanKya");
	      map.put("lakshaNA", "lakshaNA");
	      map.put("karnATik", "karnATik");
	      
	      // Aliases of the row id
	      map.put("_id", "rowid AS " + "_id");

	      // The search framework expects these id columns, and they are all aliases of the FTS
	      // rowid.
	      map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
	            "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

	      
	      map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
	              "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
	      
	      return map;
   }
   
}
