/*
 * Starts the tala loop on a worker thread when the toggle is checked, and calls
 * TalaActivity.stopPlayback when it is unchecked.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.ToggleButton;

class TalaPlayClickListener implements View.OnClickListener
{
	
	final TalaActivity activity;
	
	TalaPlayClickListener(TalaActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		TalaActivity.playToggle = (ToggleButton) v;  		
   		
   		if(TalaActivity.playToggle.isChecked())
   		{   			
   			// The base and jaati spinners are disabled during playback so the tala can't change
   			// mid-loop.
   			if(TalaActivity.baseSpinner.isEnabled())
   				TalaActivity.baseSpinner.setEnabled(false);
   			if(TalaActivity.jaatiSpinner.isEnabled())
   				TalaActivity.jaatiSpinner.setEnabled(false);
   			
       		// A new thread is started only if none exists or the previous one has terminated, so
       		// at most one loop runs.
       		if(activity.playThread == null || activity.playThread.getState() == Thread.State.TERMINATED)
       		{       					 	
       			activity.playThread = new Thread(new TalaPlayRunnable(this));
            		
       			activity.playThread.start();
       		}
   		}
   		else
   			TalaActivity.stopPlayback();
	}

}
