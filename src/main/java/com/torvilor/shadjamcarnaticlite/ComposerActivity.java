package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the composers and searches them by name; a tapped row opens the composer's details.
 */
public class ComposerActivity extends Activity {
	/**
	 * onCreate sets this to true; other code clears it so that onResume restarts the activity once.
	 */
	public static boolean needsRestart = true;

	private ListView resultsList = null;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The theme is applied before setContentView so that the inflated views take it.
		ShadjamActivity.applyTheme(this);
		// This is set back to true on every creation, so the relaunched instance does not restart
		// again in its first onResume.
		needsRestart = true;

		setContentView(R.layout.composer);
		resultsList = (ListView) findViewById(R.id.lvComposerList);
		EditText searchBox = (EditText) findViewById(R.id.etComposerSearch);
		// On API 11 and up the action bar search item replaces this box
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			searchBox.setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			searchBox.setOnClickListener(new ComposerSearchListener(this));
		}

		// The empty query lists every composer, and the launching search or view intent is handled
		// after it.
		showSearchResults("");
		handleIntent(getIntent());
	}

	/**
	 * ACTION_VIEW carries the data URI of one composer and opens its details; ACTION_SEARCH lists
	 * the matches for the query text.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Intent infoIntent = new Intent(this, ComposerInfoActivity.class);
			infoIntent.setData(intent.getData());
			startActivity(infoIntent);
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			showSearchResults(intent.getStringExtra(SearchManager.QUERY));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A later search reaches the running instance here, but getIntent still returns the intent
		// that first started it.
		handleIntent(intent);
	}

	final void showSearchResults(String query) {
		// The provider throws without selectionArgs, so the query text always travels as the first
		// argument.
		Cursor cursor = managedQuery(ComposerProvider.CONTENT_URI, null, null, new String[] {query}, null);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.composerresults, cursor,
				new String[] {SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[] {R.id.tvComposerName});
		resultsList.setAdapter(adapter);
		// With no cursor the list stays empty and its rows get no click handler.
		if (cursor != null) {
			resultsList.setOnItemClickListener(new ComposerItemClickListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			menu.findItem(R.id.iSearch).setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.iSearch) {
			onSearchRequested();
			return true;
		}
		// Already on the composer screen
		return item.getItemId() == R.id.iComposer || ShadjamActivity.openScreen(this, item.getItemId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		//restart if necessary
		if (!needsRestart) {
			// This is cleared before relaunching, so a second onResume before the finish takes
			// effect does not start another copy.
			needsRestart = true;
			finish();
			startActivity(getIntent());
		}
	}
}
