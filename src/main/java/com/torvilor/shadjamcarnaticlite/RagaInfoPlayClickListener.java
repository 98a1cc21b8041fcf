/*
 * Starts swara playback on a worker thread when the toggle is checked, and re-enables the sruti
 * spinner when it is unchecked.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.ToggleButton;

class RagaInfoPlayClickListener implements View.OnClickListener {
	
	final RagaInfoActivity activity;
	
	RagaInfoPlayClickListener(RagaInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	 	 // Kept in a static field so RagaInfoResetHandler can uncheck the same button when
	 	 // playback ends.
	 	 RagaInfoActivity.playNotesButton = (ToggleButton) v;
	  	  
	  	  if(RagaInfoActivity.playNotesButton.isChecked()){
	  		  
	  		  // The sruti can't be changed while playing, and is re-enabled on uncheck or by the
	  		  // reset handler.
	  		  RagaInfoActivity.srutiSpinner.setEnabled(false);
	  		  
	  		  // A new thread is started only if none exists or the last one has terminated, so
	  		  // repeated taps never run two loops.
	  		  if(activity.playbackThread == null || activity.playbackThread.getState() == Thread.State.TERMINATED){
	  			  
	  			  // Sounds are reloaded only after RagaInfoSpinnerListener has flagged a sruti
	  			  // change.
	  			  if(activity.srutiChanged)
	  			  {
	  				activity.loadSwaraSounds();
	  				activity.srutiChanged = false;
	  			  }
	  			  
	  			  activity.playbackThread = new Thread(new RagaInfoPlayRunnable(this));
	  		  
	  			  activity.playbackThread.start();
	  		  }
	  	  }
	  	  else{
	  		  if(!RagaInfoActivity.srutiSpinner.isEnabled())
	  			  RagaInfoActivity.srutiSpinner.setEnabled(true);
	  	  }
	}

}
