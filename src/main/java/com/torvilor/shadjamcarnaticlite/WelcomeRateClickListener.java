/*
 * Sends the user to the app's store page when the rate button is tapped, first storing
 * welcomeShown as true in the static field and in shared preferences.
 */
package com.torvilor.shadjamcarnaticlite;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

class WelcomeRateClickListener implements DialogInterface.OnClickListener
{
	final ShadjamActivity activity;
	private final SharedPreferences.Editor editor;
	
	WelcomeRateClickListener(ShadjamActivity activity, SharedPreferences.Editor editor){
		this.activity = activity;
		this.editor = editor;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The market scheme with this app's own package name points the view intent at its store
		// listing.
		final Uri marketUri = Uri.parse("market://details?id=" + activity.getBaseContext().getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		
		try
		{
			// The flag is committed before the launch, so it stays true even if no app can handle
			// the intent.
			ShadjamActivity.welcomeShown = true;
			editor.putBoolean("welcomeShown", ShadjamActivity.welcomeShown);
			editor.commit();	
			activity.startActivity(marketIntent);			
	    }
		catch (ActivityNotFoundException e)
		{
			// When nothing handles the market URI, startActivity throws ActivityNotFoundException,
			// and a toast is shown instead.
			Toast.makeText(activity.getBaseContext(),
						   "Couldn't launch Google Play Store",
						    Toast.LENGTH_LONG).show();
		}
	
	}

}
