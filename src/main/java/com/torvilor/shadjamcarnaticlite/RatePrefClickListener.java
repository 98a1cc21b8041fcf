package com.torvilor.shadjamcarnaticlite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Opens the store page of this app, as the welcome dialog's rate button does.
 */
class RatePrefClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;

	RatePrefClickListener(SettingsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		openStorePage(activity, activity.getPackageName());
		return true;
	}

	/**
	 * Opens the store page of the given package, or tells the user that no store app is there.
	 */
	static void openStorePage(SettingsActivity activity, String packageName)
	{
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try
		{
			activity.startActivity(marketIntent);
		}
		catch (ActivityNotFoundException e)
		{
			// A toast replaces the crash when no activity accepts the intent.
			Toast.makeText(activity.getBaseContext(),
						   "Couldn't launch Google Play Store",
						    Toast.LENGTH_LONG).show();
		}
	}
}
