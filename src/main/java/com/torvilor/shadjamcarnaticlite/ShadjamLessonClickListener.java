/*
 * Opens LessonListActivity from the main screen when the view is tapped, building the intent with
 * the application context.
 */
package com.torvilor.shadjamcarnaticlite;

import android.content.Intent;
import android.view.View;

class ShadjamLessonClickListener implements View.OnClickListener
{
	
	final ShadjamActivity activity;
	
	ShadjamLessonClickListener(ShadjamActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
	   Intent intent = new Intent(activity.getApplicationContext(),
	         LessonListActivity.class);
	   activity.startActivity(intent);
	}

}
