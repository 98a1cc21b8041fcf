package com.torvilor.shadjamcarnaticlite;

import android.preference.Preference;

/**
 * Opens the store page of the full version, whose package is this one's without "lite".
 */
class UpgradePrefClickListener implements Preference.OnPreferenceClickListener
{
	final SettingsActivity activity;

	UpgradePrefClickListener(SettingsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The $ anchor removes only a trailing lite: com.torvilor.shadjamcarnaticlite becomes
		// com.torvilor.shadjamcarnatic.
		RatePrefClickListener.openStorePage(activity, activity.getPackageName().replaceFirst("lite$", ""));
		return true;
	}
}
