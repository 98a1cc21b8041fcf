/*
 * Copies the new checked state onto the shared static LessonActivity.player when one exists; with
 * no player yet, the change is not kept anywhere here.
 */
package com.torvilor.shadjamcarnaticlite;

import android.widget.CompoundButton;

/**
 * Turns looping of the current player on or off.
 */
class LoopCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final LessonActivity activity;

	LoopCheckedListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (LessonActivity.player != null) {
			LessonActivity.player.setLooping(isChecked);
		}
	}
}
