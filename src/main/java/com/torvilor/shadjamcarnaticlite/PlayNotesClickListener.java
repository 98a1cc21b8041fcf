package com.torvilor.shadjamcarnaticlite;

import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Checked: locks the sruti, tone and speed controls, writes the lesson's MIDI file and plays it
 * off the UI thread. Unchecked: stops playback and unlocks the controls.
 */
class PlayNotesClickListener implements View.OnClickListener {

	final LessonActivity activity;

	PlayNotesClickListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The toggle has already flipped when onClick runs, so unchecked means stop.
		if (!LessonActivity.playNotesToggle.isChecked()) {
			LessonActivity.resetPlayback();
			return;
		}
		// The controls are locked so the settings cannot change while the MIDI file is written and
		// played.
		LessonActivity.srutiSpinner.setEnabled(false);
		LessonActivity.toneSpinner.setEnabled(false);
		LessonActivity.speedSeekBar.setEnabled(false);
		try {
			// The new player reports readiness through MediaPreparedListener
			LessonActivity.mediaReady = false;
			activity.prepareMidi();
		} catch (IOException e) {
			Log.e(activity.logTag, "Could not write the lesson's MIDI file: " + e.getMessage());
			LessonActivity.resetPlayback();
			return;
		}
		// startPlayback waits for the player, so it runs off the UI thread. The thread is kept so
		// it can be joined.
		activity.playbackThread = new Thread(new Runnable() {
			@Override
			public void run() {
				activity.startPlayback();
				// Nothing plays when the player was not ready in time
				if (!LessonActivity.mediaReady) {
					LessonActivity.uiHandler.sendEmptyMessage(0);
				}
			}
		});
		activity.playbackThread.start();
	}
}
