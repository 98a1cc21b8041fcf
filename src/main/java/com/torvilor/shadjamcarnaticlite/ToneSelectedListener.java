package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the tone of the next MIDI file; the position in tone_name_list is the MIDI program.
 */
class ToneSelectedListener implements AdapterView.OnItemSelectedListener {

	final LessonActivity activity;

	ToneSelectedListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as the MIDI program: 40 writes "program 40" in LessonTest.
		activity.toneIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
