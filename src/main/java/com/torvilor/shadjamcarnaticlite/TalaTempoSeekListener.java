/*
 * Maps the tempo seek bar to TalaActivity.currentBpm, derives playSpeedMs from it, and shows the
 * BPM; currentBpm is never below bpmStep.
 */
package com.torvilor.shadjamcarnaticlite;

import android.widget.SeekBar;

class TalaTempoSeekListener implements SeekBar.OnSeekBarChangeListener
{
	
	final TalaActivity activity;
	
	TalaTempoSeekListener(TalaActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(progress == 0)
		{
			TalaActivity.currentBpm = TalaActivity.bpmStep;
	       // The interval is minuteMillis divided by the BPM, minus initialCount.
	       activity.playSpeedMs = TalaActivity.minuteMillis / TalaActivity.currentBpm - TalaActivity.initialCount;
		}
		else
		{
			// Snap to steps of 10, at least one BPM step
			if(progress <= TalaActivity.bpmStep)
				TalaActivity.currentBpm = TalaActivity.bpmStep;
			else
				TalaActivity.currentBpm = progress - progress%10;
				
			// For example, progress 87, when above bpmStep, gives 87 - 7 = 80 BPM; unlike the raga
			// seek bar, the bar itself is not moved.
			activity.playSpeedMs = TalaActivity.minuteMillis / TalaActivity.currentBpm - TalaActivity.initialCount;
		}
		
		TalaActivity.bpmText.setText("BPM: " + TalaActivity.currentBpm);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}
}
