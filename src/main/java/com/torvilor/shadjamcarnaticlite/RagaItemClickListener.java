package com.torvilor.shadjamcarnaticlite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the info screen for the tapped raga.
 */
class RagaItemClickListener implements AdapterView.OnItemClickListener{
	
	final RagaActivity activity;
	
	RagaItemClickListener(RagaActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row id is appended to the provider URI; for example, id 42 becomes
		// CONTENT_URI/42, which RagaInfoActivity reads back.
		Intent intent = new Intent(activity.getApplicationContext(), RagaInfoActivity.class);
	     
	     // The URI here is the URI of the table row containing the selected item.
	     intent.setData(Uri.withAppendedPath(RagaProvider.CONTENT_URI, String.valueOf(id)));
	
	  	   // Start the activity
	     activity.startActivity(intent);
		
	}

}
