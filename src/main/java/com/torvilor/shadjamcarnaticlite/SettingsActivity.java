/*
 * Settings screen that shows the preferences from R.xml.preferences, mirrors several string values
 * into their summaries, and copies changed values into public static fields. A change listener,
 * registered only between onResume and onPause, reacts to each change. A theme change clears
 * restart flags on other screens and restarts this one. A tone name is turned into a list index.
 * Toggling extra ragas starts a database load unless RagaDb.loading shows one already running.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	String logTag  = "SettingsActivity";
    /**
     * Set true on every create and again in the theme branch; it guards the self-restart in
     * onSharedPreferenceChanged.
     */
    public static boolean recreating=true;
    /**
     * Static, so these values live at process level and outlast this screen; the defaults hold
     * until the matching preference changes while this screen is listening.
     */
    public static Boolean ragaExtEnabled=false;
    public static Boolean playbackEnabled=false;
    public static String themeName="Default";
    public static int orientIndex=0;
    public static String srutiName="1 (C)";
    public static String toneName="Harmonica";
    /**
     * A position in R.array.tone_name_list, set by the TonePref branch.
     */
    public static int toneIndex=23;
    /**
     * 1 when extra ragas are on and 0 otherwise, set just before a load starts.
     */
    public static int dbFileIndex=0;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and before any view is inflated. applyTheme
		// reads ShadjamActivity.prefs and themeList, so ShadjamActivity.onCreate must have run in
		// this process first, or those statics are null.
		ShadjamActivity.applyTheme(SettingsActivity.this);
		recreating=true;
		super.onCreate(savedInstanceState);
        // Preferences are added before setContentView swaps in custom_pref; PreferenceActivity
        // needs that layout to contain a ListView with id android.R.id.list.
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.custom_pref);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ActionBar mActionBar = getActionBar();
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
		}
		//Show the current preference values as summaries
		findPreference("LangPref").setSummary(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LangPref",""));
		findPreference("SrutiPref").setSummary(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("SrutiPref",""));
		findPreference("TonePref").setSummary(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("TonePref",""));
		findPreference("ThemePref").setSummary(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("ThemePref",""));

		// RagaExtPref stays disabled while a load runs, so it cannot be toggled again; reopening
		// the screen after loading ends enables it.
		if (!RagaDb.loading) {
            if (findPreference("RagaExtPref") != null) {
                findPreference("RagaExtPref").setEnabled(true);
            }
        } else {
            if (findPreference("RagaExtPref") != null) {
                findPreference("RagaExtPref").setEnabled(false);
            }
			Toast.makeText(getApplicationContext(),"Loading more ragas...",Toast.LENGTH_SHORT).show();
		}
		
        findPreference("RatePref").setOnPreferenceClickListener(new RatePrefClickListener(SettingsActivity.this));
        findPreference("UpgradePref").setOnPreferenceClickListener(new UpgradePrefClickListener(SettingsActivity.this));
        
		Preference about = findPreference("AboutPref");
		try {
			// The summary shows the installed versionName; if the lookup fails, the summary from
			// the XML stays.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			about.setSummary(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}


	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled;
		switch (item.getItemId()) {
		case android.R.id.home:
			final Intent shadjamIntent = new Intent(this, ShadjamActivity.class);
			// CLEAR_TOP closes the screens above an existing ShadjamActivity in the task instead
			// of stacking another copy on top.
			shadjamIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(shadjamIntent);
			isHandled = true;
			break;
		default:
			// Returning false lets the framework handle every other item.
			isHandled = false;
			break;
		}
		return isHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the register in onResume, so only changes made while this screen is in front
		// reach the listener; changes made elsewhere do not update the static fields.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		Preference pref;
		// Each key is checked with its own if, but a key equals only one string, so at most one
		// branch acts.
		if (key.equals("LangPref")) {
			pref =findPreference(key);
			if (pref != null) 
				pref.setSummary(sharedPreferences.getString(key, ""));
		}
		if (key.equals("OrientPref")) {
			pref =findPreference(key);
		}
		if (key.equals("PlaybackPref")) {
			playbackEnabled=sharedPreferences.getBoolean(key, false);
		}
		if (key.equals("ThemePref")) {
			pref =findPreference(key);
			if (pref != null) 
				pref.setSummary(sharedPreferences.getString(key, "Default"));
			// The fallback "Default" matches the default that ShadjamActivity.applyTheme uses for
			// ThemePref.
			themeName=sharedPreferences.getString(key, "Default");
			recreating=false;
			// Clearing resumedOnce makes ShadjamActivity.onResume finish and restart that screen,
			// so it picks up the new theme; the flags of the other screens are cleared alongside.
			ShadjamActivity.resumedOnce=false;
			RagaActivity.needsRestart=false;
			RagaInfoActivity.needsRestart=false;
			TalaActivity.resumable=false;
			ComposerActivity.needsRestart=false;
			ComposerInfoActivity.needsRestart=false;
			LessonListActivity.needsRestart=false;
			LessonActivity.needsRestart=false;
			HelpActivity.needsRestart=false;
			VadyaActivity.vadyaResumable=false;
			
			// recreating was cleared just above, so this block runs on every theme change. It sets
			// the flag back, then finishes and starts the same intent, which rebuilds this screen
			// through applyTheme; overridePendingTransition(0,0) removes the transition animation.
			if (!recreating) {
				recreating=true;
				finish();
				startActivity(getIntent());
				overridePendingTransition(0,0);
			}
		}
		if (key.equals("SrutiPref")) {
			pref =findPreference(key);
			if (pref != null) 
				pref.setSummary(sharedPreferences.getString(key, ""));
			// The summary falls back to "" but srutiName falls back to "1 (C)".
			srutiName=sharedPreferences.getString(key, "1 (C)");
			Log.i(logTag,"Default Sruti: "+ srutiName);
		}
		if (key.equals("TonePref")) {
			pref =findPreference(key);
			if (pref != null) 
				pref.setSummary(sharedPreferences.getString(key, ""));
			String[] tones=getResources().getStringArray(R.array.tone_name_list);
			String tone = sharedPreferences.getString(key, "Harmonica");
			// This is an exact-string linear search; if the stored name is the third entry,
			// toneIndex becomes 2. With no match, toneIndex keeps its previous value.
			for (int toneCounter=0;toneCounter<tones.length;toneCounter++) {
				if (tones[toneCounter].equals(tone)) {
					toneIndex=toneCounter;
					break;
				}
			}
			Log.i(logTag,"Default Tone: "+ toneIndex);
		}
		if (key.equals("RagaExtPref")) {
			pref =findPreference(key);
			ragaExtEnabled=sharedPreferences.getBoolean(key, false);
			// ragaExtEnabled is updated even while a load runs, but dbFileIndex changes and a new
			// load starts only when RagaDb.loading is false.
			if (!RagaDb.loading) {
				Log.i(logTag, "Not Loading...");
				RagaDb ragaDb;
				RagaDbHelper openHelper;
				if (ragaExtEnabled) {
					dbFileIndex=1;
					Log.i(logTag, "dbFileIndex = 1");
				}
				else {
					dbFileIndex=0;
					Log.i(logTag, "dbFileIndex = 0");
				}
				// dbFileIndex is set before the RagaDb and its helper are built; the helper's
				// onCreate is then called directly with a readable database.
				ragaDb = new RagaDb(getBaseContext());
				openHelper= new RagaDbHelper(ragaDb, getBaseContext());
				openHelper.onCreate(openHelper.getReadableDatabase());
				Log.i(logTag, "Started loading...");
				Toast.makeText(getApplicationContext(),"Loading requested ragas... \nPlease wait.",Toast.LENGTH_LONG).show();
				// Stays disabled until a later onCreate finds RagaDb.loading false again.
				if (pref != null) pref.setEnabled(false);
			}
			else {
				Log.i(logTag, "Loading...");
				// Only a toast is shown here; no load starts and dbFileIndex keeps its value.
				Toast.makeText(getApplicationContext(),"Loading requested ragas... \nPlease wait.",Toast.LENGTH_LONG).show();
				
			}
		}	
	}

}
