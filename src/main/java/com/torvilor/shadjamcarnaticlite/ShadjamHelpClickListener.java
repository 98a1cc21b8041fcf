/*
 * Opens HelpActivity from the main screen when the view is tapped, building the intent with the
 * application context.
 */
package com.torvilor.shadjamcarnaticlite;

import android.content.Intent;
import android.view.View;

class ShadjamHelpClickListener implements View.OnClickListener
{
	
	final ShadjamActivity activity;
	
	ShadjamHelpClickListener(ShadjamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
	   Intent intent = new Intent(activity.getApplicationContext(), HelpActivity.class); 			                    
	   activity.startActivity(intent);
	}

}
