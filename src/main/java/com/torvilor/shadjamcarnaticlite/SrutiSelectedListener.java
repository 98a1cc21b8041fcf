/*
 * Keeps the selected item's text, for example "1 (C)" as the lesson test sets it, in srutiName;
 * onNothingSelected leaves the previous sruti in place.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the sruti that the next MIDI file is pitched to.
 */
class SrutiSelectedListener implements AdapterView.OnItemSelectedListener {

	final LessonActivity activity;

	SrutiSelectedListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.srutiName = String.valueOf(parent.getItemAtPosition(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
