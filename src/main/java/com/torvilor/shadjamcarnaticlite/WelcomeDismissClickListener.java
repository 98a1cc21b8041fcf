/*
 * Dismisses the welcome dialog after storing welcomeShown as false in the static field and in
 * shared preferences; commit writes the value synchronously.
 */
package com.torvilor.shadjamcarnaticlite;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class WelcomeDismissClickListener implements DialogInterface.OnClickListener
{
	final ShadjamActivity activity;
	private final SharedPreferences.Editor editor;
	
	WelcomeDismissClickListener(ShadjamActivity activity, SharedPreferences.Editor editor){
		this.activity = activity;
		this.editor = editor;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ShadjamActivity.welcomeShown = false;
		editor.putBoolean("welcomeShown", ShadjamActivity.welcomeShown);
		editor.commit();	
		dialog.dismiss();
	}

}
