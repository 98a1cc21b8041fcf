package com.torvilor.shadjamcarnaticlite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the info screen for the tapped composer.
 */
class ComposerItemClickListener implements AdapterView.OnItemClickListener{
	
	final ComposerActivity activity;
	
	ComposerItemClickListener(ComposerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row id is appended to the provider URI; for example, id 7 becomes CONTENT_URI/7.
		Intent intent = new Intent(activity.getApplicationContext(), ComposerInfoActivity.class);
	     
	     // The URI here is the URI of the table row containing the selected item.
	     intent.setData(Uri.withAppendedPath(ComposerProvider.CONTENT_URI, String.valueOf(id)));
	
	  	   // Start the activity
	     activity.startActivity(intent);
		
	}

}
