/*
 * Read-only content provider that answers raga searches, single-raga lookups, and suggestion and
 * shortcut-refresh requests from the search framework, using a RagaDb created in onCreate. query
 * runs each URI through the static UriMatcher and picks a private helper for the matched code.
 * Each helper fixes its own column list and returns the Cursor from RagaDb's search,
 * searchByColumn or findById. Search codes take their text from the first selection argument,
 * lowercased, while item codes take a row id from the last path segment. getType maps the same
 * codes to MIME types, and every write call throws UnsupportedOperationException.
 */
package com.torvilor.shadjamcarnaticlite;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class RagaProvider extends ContentProvider {
    /**
     * Both tags hold "RagaProvider", so messages from query and from searchRagaInfoSuggestions
     * share one log tag.
     */
    String logTag  = "RagaProvider";
    String queryLogTag  = "RagaProvider";

    // The URI scheme used for content URIs
    private static final String SCHEME = "content";

    // The provider's authority
    private static final String AUTHORITY =
            "com.torvilor.shadjamcarnaticlite.RagaProvider";

    // The content URI for this table.
    public static final Uri CONTENT_URI = Uri.parse(
            SCHEME
                    + "://"
                    + AUTHORITY
                    + "/ragas");

    /**
     * Created in onCreate and used by every query helper; it is null until onCreate has run.
     */
    private RagaDb ragaDb;

    // Constants used to differentiate URI requests
    private static final int SEARCH_RAGAS = 0;
    /**
     * These are the values URI_MATCHER returns; query and getType switch on the same set, so a new
     * path needs a case in both or it reaches their default and throws IllegalArgumentException.
     */
    private static final int GET_RAGA = 1;

    /**
     * The suggestion paths, with and without a trailing segment, share one code; the search text
     * still comes from selectionArgs, not from that segment.
     */
    private static final int SEARCH_RAGA_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;

    private static final int SEARCH_RAGAINFO = 4;
    private static final int GET_RAGAINFO = 5;
    private static final int SEARCH_RAGAINFO_SUGGEST = 6;




    // Matches incoming URIs to the request codes above
    private static final UriMatcher URI_MATCHER = buildUriMatcher();


    /**
     * Runs once, while URI_MATCHER is initialized; NO_MATCH makes any unlisted path match to -1,
     * which query and getType send to their default case.
     */
    private static UriMatcher buildUriMatcher() {
        // Constructs an object to contain the Uri codes.

        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        /*
         * All paths added to the UriMatcher have a corresponding Code value.
         * Add the search path.
         */
        // Same path as SEARCH_RAGAS; UriMatcher keeps the code added last, so "ragas" still
        // yields SEARCH_RAGAS and this code is never returned.
        matcher.addURI(AUTHORITY, "ragas", SEARCH_RAGAINFO);
        // Same path as GET_RAGA, so GET_RAGA is the code matched; the GET_RAGAINFO cases in query
        // and getType are reached only if these lines move below the later ones.
        matcher.addURI(AUTHORITY, "ragas/*", GET_RAGAINFO);

        matcher.addURI(AUTHORITY, "ragas", SEARCH_RAGAS);
        matcher.addURI(AUTHORITY, "ragas/*", GET_RAGA);

        // Search suggestions
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
                SEARCH_RAGA_SUGGEST);
        // A request such as search_suggest_query/sa matches here, with the same code as the bare
        // suggestion path.
        matcher.addURI(AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
                SEARCH_RAGA_SUGGEST);

        // Shortcut refresh
        matcher.addURI(AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        // The suffixed form carries the shortcut id that refreshShortcut reads as its last path
        // segment.
        matcher.addURI(AUTHORITY,
                SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);

        return matcher;

    }

    @Override
    public boolean onCreate() {
        // getContext() is available here because the provider is already attached; returning true
        // reports a successful start.
        ragaDb = new RagaDb(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Every unmatched URI throws before the return, so cursor is null only if a helper returns
        // null.
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_RAGA_SUGGEST:
                Log.i(queryLogTag, "In SEARCH_RAGA_SUGGEST");
                // This check catches only null; an empty array passes it and then fails at
                // selectionArgs[0] with ArrayIndexOutOfBoundsException. Only the first element is
                // read, and any further ones are ignored.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchRagaSuggestions(selectionArgs[0]);
                break;

            case SEARCH_RAGAINFO_SUGGEST:
                Log.i(queryLogTag, "In SEARCH_RAGAINFO_SUGGEST");
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchRagaInfoSuggestions(selectionArgs[0]);
                break;

            // Serves the bare ragas path; for example, a query on CONTENT_URI with selectionArgs
            // {"Kalyani"} reaches searchRagas as "kalyani".
            case SEARCH_RAGAS:
                Log.i(queryLogTag, "In SEARCH_RAGAS");
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchRagas(selectionArgs[0]);
                break;

            case SEARCH_RAGAINFO:
                Log.i(queryLogTag, "In SEARCH_RAGAINFO");
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = searchRagaInfo(selectionArgs[0]);
                break;

            // The row id comes from the URI, so selection and selectionArgs are not read for item
            // lookups.
            case GET_RAGA:
                Log.i(queryLogTag, "In GET_RAGA");
                cursor = getRaga(uri);
                break;

            case GET_RAGAINFO:
                Log.i(queryLogTag, "In GET_RAGAINFO");
                // Runs the same lookup and columns as GET_RAGA.
                cursor = getRaga(uri);
                break;

            // Shortcut refresh requests from the search framework arrive here, keyed by the id in
            // the path.
            case REFRESH_SHORTCUT:
                Log.i(queryLogTag, "In REFRESH_SHORTCUT");
                cursor = refreshShortcut(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return cursor;

    }


    private Cursor searchRagas(String query) {
        // toLowerCase() uses the default locale, so the exact text RagaDb receives can differ by
        // device locale.
        query = query.toLowerCase();

        // This list, not the caller's projection, decides the cursor's columns; suggest_text_1 and
        // suggest_text_2 are the names the search UI reads for a suggestion's two text lines.
        String[] columns = new String[] {
                "_id",
                "suggest_text_1",
                "mUrcana",
                "suggest_text_2",
                "mELasanKya",
                "lakshaNA",
                "karnATik"
                };
        return ragaDb.search(query, columns);
    }

    private Cursor searchRagaSuggestions(String query) {
        query = query.toLowerCase();
        // Same columns as searchRagas plus SUGGEST_COLUMN_INTENT_DATA_ID, whose value the search
        // framework appends to the intent's data URI when a suggestion is picked.
        String[] columns = new String[] {
                "_id",
                "suggest_text_1",
                "mUrcana",
                "suggest_text_2",
                "mELasanKya",
                "lakshaNA",
                "karnATik",
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID

        };
        return ragaDb.search(query, columns);
    }

    private Cursor searchRagaInfo(String query) {
        query = query.toLowerCase();

        String[] columns = new String[] {
                "_id",
                "suggest_text_1",
                "mUrcana",
                "suggest_text_2",
                "mELasanKya",
                "lakshaNA",
                "karnATik"
        };
        // Differs from searchRagas only in calling searchByColumn instead of search.
        return ragaDb.searchByColumn(query, columns);
    }

    private Cursor searchRagaInfoSuggestions(String query) {
        query = query.toLowerCase();
        String[] columns = new String[] {
                "_id",
                "suggest_text_1",
                "mUrcana",
                "suggest_text_2",
                "mELasanKya",
                "lakshaNA",
                "karnATik",
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID

        };
        // Logs the query after lowercasing, as it is passed to RagaDb.
        Log.i(logTag,query);
        return ragaDb.searchByColumn(query, columns);
    }


    private Cursor getRaga(Uri uri) {
        // For a URI ending in ragas/42 rowId is "42"; because the matcher accepts any segment,
        // rowId may also be non-numeric text, which findById receives as-is.
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
                "_id",
                "suggest_text_1",
                "mUrcana",
                "suggest_text_2",
                "mELasanKya",
                "lakshaNA",
                "karnATik"
        };
        return ragaDb.findById(rowId, columns);
    }

    private Cursor refreshShortcut(Uri uri) {
        // For a path ending in search_suggest_shortcut/42 rowId is "42"; on the bare path with no
        // id, getLastPathSegment returns "search_suggest_shortcut" itself.
        String rowId = uri.getLastPathSegment();
        // SUGGEST_COLUMN_SHORTCUT_ID keeps the refreshed row tied to its stored shortcut, and the
        // intent data id keeps the same click target.
        String[] columns = new String[] {
                "_id",
                "suggest_text_1",
                "mUrcana",
                "suggest_text_2",
                "mELasanKya",
                "lakshaNA",
                "karnATik",
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };
        return ragaDb.findById(rowId, columns);
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Must stay in step with the switch in query; the dir type marks a cursor of many rows,
        // and the item type marks a single row.
        switch (URI_MATCHER.match(uri)) {
            case SEARCH_RAGAS:
                type =  "vnd.android.cursor.dir/vnd.shadjamlite.music";
                break;
            case GET_RAGA:
                type = "vnd.android.cursor.item/vnd.shadjamlite.music";
                break;
            case SEARCH_RAGA_SUGGEST:
                // SUGGEST_MIME_TYPE and SHORTCUT_MIME_TYPE are the types the search framework
                // expects for suggestion and shortcut cursors.
                type = SearchManager.SUGGEST_MIME_TYPE;
                break;
            case REFRESH_SHORTCUT:
                type = SearchManager.SHORTCUT_MIME_TYPE;
                break;

            case SEARCH_RAGAINFO:
                type =  "vnd.android.cursor.item/vnd.shadjamlite.music";
                break;
            case GET_RAGAINFO:
                type = "vnd.android.cursor.item/vnd.shadjamlite.music";
                break;
            case SEARCH_RAGAINFO_SUGGEST:
                type = SearchManager.SUGGEST_MIME_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update always throw, so clients can only read through this provider.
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
