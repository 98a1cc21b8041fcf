/*
 * Converts the seek bar position into RagaInfoActivity.noteDuration, snapping the bar to the
 * chosen step.
 */
package com.torvilor.shadjamcarnaticlite;

import android.widget.SeekBar;

class RagaInfoSeekListener implements SeekBar.OnSeekBarChangeListener{
	
	final RagaInfoActivity activity;
	
	RagaInfoSeekListener(RagaInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Zero maps to 100 and leaves the bar at zero.
		if(progress == 0){
			activity.noteDuration = 100;
		}
		else{
			// Snap to steps of 200, at least 200
			if(progress < 200){
				activity.noteDuration = 200;
			}
			else{
				// For example, progress 530 gives 530 - 530 % 200 = 400.
				activity.noteDuration = progress - progress%200;
			}
				
			// Moving the bar calls this listener again with the snapped value, which is already a
			// multiple of 200 and so maps to itself.
			seekBar.setProgress(activity.noteDuration);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
