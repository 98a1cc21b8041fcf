package com.torvilor.shadjamcarnaticlite;

import android.widget.SeekBar;

/**
 * Sets the ticks per note from the speed slider: further right is faster. At most 24 ticks, so
 * that a note held for three more beats still fits MidiWriter's one-byte delta times.
 */
class SpeedChangeListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Progress 0 gives 24 ticks a note and progress 16 gives 8, so the ticks fall as progress
	 * rises.
	 */
	static final int slowestTicks = 24;

	final LessonActivity activity;

	SpeedChangeListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The slider's maximum keeps this at 4 ticks or more
		activity.tempoBeats = slowestTicks - progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
