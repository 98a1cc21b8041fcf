/*
 * Routes each read query by matching its URI against a fixed table. Plain composer URIs either
 * search or fetch one row by id with the full column set, while the search-suggestion and shortcut
 * paths answer with a shorter set for the system search UI. Every lookup goes to the ComposerDb
 * built in onCreate, getType maps the same match codes to MIME types, and insert, delete and
 * update all throw.
 */
package com.torvilor.shadjamcarnaticlite;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read-only access to the composers: search, one composer by id, and search suggestions.
 */
public class ComposerProvider extends ContentProvider {

    private static final String AUTHORITY =
            "com.torvilor.shadjamcarnaticlite.ComposerProvider";

    // The content URI for this table.
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/composers");

    private ComposerDb composerDb;

    // Constants used to differentiate URI requests
    private static final int SEARCH_COMPOSERS = 0;
    private static final int GET_COMPOSER = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;

    /**
     * Built once when the class loads, so getType and the unknown-URI branch of query need no
     * ComposerDb, as the provider test relies on.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "composers", SEARCH_COMPOSERS);
        matcher.addURI(AUTHORITY, "composers/*", GET_COMPOSER);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }

    /**
     * The full set for list and detail reads; ComposerInfoActivity looks up the six text columns
     * here by name, and the list's cursor adapter needs the _id column.
     */
    private static final String[] COLUMNS = new String[] {
            "_id",
            "suggest_text_1",
            "suggest_text_2",
            "janmasthalaM",
            "birudu",
            "racana",
            "vivaraNa"
    };

    @Override
    public boolean onCreate() {
        composerDb = new ComposerDb(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_SUGGEST:
                // Both search cases take the query text from selectionArgs[0]; the selection
                // string itself is ignored.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                // The query is lowercased first, so the test's "SyA" reaches the search as "sya".
                return composerDb.search(selectionArgs[0].toLowerCase(), new String[] {
                        "_id", "suggest_text_1", "suggest_text_2",
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
            case SEARCH_COMPOSERS:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return composerDb.search(selectionArgs[0].toLowerCase(), COLUMNS);
            case GET_COMPOSER:
                // For composers/2 the last path segment, "2", is the id handed to findById.
                return composerDb.findById(uri.getLastPathSegment(), COLUMNS);
            case REFRESH_SHORTCUT:
                return composerDb.findById(uri.getLastPathSegment(), new String[] {
                        "_id", "suggest_text_1", "suggest_text_2",
                        SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID });
            // Any other path, such as the ragas path in the provider test, throws here.
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_COMPOSERS:
                return "vnd.android.cursor.dir/vnd.shadjamlite.composer";
            case GET_COMPOSER:
                return "vnd.android.cursor.item/vnd.shadjamlite.composer";
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
