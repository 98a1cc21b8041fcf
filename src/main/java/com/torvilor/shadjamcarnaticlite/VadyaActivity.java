package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Plain screen for the vadya layout; its static flags mirror those of TalaActivity.
 */
public class VadyaActivity extends Activity {
	public static boolean vadyaActive = false, vadyaResumable = true;
	/** Set when onResume relaunches this screen, whose new copy is then already active. */
	private boolean restarted = false;

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vadyaActive lets other code tell whether this screen currently exists.
		vadyaActive = true;
		// Apply selected theme. It must be done before content view is set.
		ShadjamActivity.applyTheme(this);
		vadyaResumable = true;
		setContentView(R.layout.vadya);
		// Show navigation (back) button if supported by OS
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Already on the vadya screen
		return item.getItemId() == R.id.iVadya || ShadjamActivity.openScreen(this, item.getItemId());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!restarted) vadyaActive = false;
	}
	
	@Override
	protected void onResume() {
		// recreate (reset) the VadyaActivity after being in background
		super.onResume();
		// Another component can clear vadyaResumable to force the screen to be recreated.
		if (!vadyaResumable) {
			vadyaResumable = true;
			restarted = true;
			finish();
			startActivity(getIntent());
		}
	}
	
	
}
