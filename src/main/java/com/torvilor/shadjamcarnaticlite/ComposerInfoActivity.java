/*
 * Reads the one row that the intent's data URI selects through ComposerProvider and copies its six
 * text columns into the layout's text views, one column per view. The static needsRestart flag and
 * onResume together let the screen recreate itself once after the flag is cleared; the theme is
 * applied in onCreate before the layout is set.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows one composer from the data URI of the launching intent.
 */
public class ComposerInfoActivity extends Activity {
	/**
	 * Read and reset only in onResume here; a false value makes the next resume finish this screen
	 * and relaunch it with the same intent.
	 */
	public static boolean needsRestart = true;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ShadjamActivity.applyTheme(this);
		needsRestart = true;
		setContentView(R.layout.composerinfo);

		// A URI such as composers/2 matches GET_COMPOSER in ComposerProvider, which looks the row
		// up by its last path segment.
		Cursor cursor = managedQuery(getIntent().getData(), null, null, null, null);
		if (cursor == null) {
			finish();
			return;
		}
		cursor.moveToFirst();
		((TextView) findViewById(R.id.tvComposerName)).setText(cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
		((TextView) findViewById(R.id.tvComposerEra)).setText(cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_2")));
		((TextView) findViewById(R.id.tvComposerBirthplace)).setText(cursor.getString(cursor.getColumnIndexOrThrow("janmasthalaM")));
		((TextView) findViewById(R.id.tvComposerTitle)).setText(cursor.getString(cursor.getColumnIndexOrThrow("birudu")));
		((TextView) findViewById(R.id.tvComposerCompositions)).setText(cursor.getString(cursor.getColumnIndexOrThrow("racana")));
		((TextView) findViewById(R.id.tvComposerDescription)).setText(cursor.getString(cursor.getColumnIndexOrThrow("vivaraNa")));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return ShadjamActivity.openScreen(this, item.getItemId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		//restart if necessary
		if (!needsRestart) {
			needsRestart = true;
			finish();
			startActivity(getIntent());
		}
	}
}
