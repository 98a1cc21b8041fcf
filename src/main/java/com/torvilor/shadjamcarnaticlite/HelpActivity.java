package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Shows how to use each screen of the app.
 */
public class HelpActivity extends Activity {
	// if false, the activity is restarted on resume
	public static boolean needsRestart = true;

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Apply selected theme. It must be done before content view is set.
		ShadjamActivity.applyTheme(this);
		// This is set on every creation, so the relaunched instance stays put in its own onResume.
		needsRestart = true;
		setContentView(R.layout.help);
		// Up navigation in the action bar exists only from API 11.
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
		// Already on the help screen
		return item.getItemId() == R.id.iHelp || ShadjamActivity.openScreen(this, item.getItemId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// restart once to pick up a new theme
		if (!needsRestart) {
			// This is cleared before relaunching, so only one new instance is started.
			needsRestart = true;
			finish();
			startActivity(getIntent());
		}
	}
}
