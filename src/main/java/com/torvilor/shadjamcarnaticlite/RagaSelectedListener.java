/*
 * Reads the chosen row of the raga spinner's cursor, putting its mUrcana column into swaraInput
 * and its name column into ragaTitle, then shows both in the lesson screen's static text views;
 * prepareMidi takes the swara variants from swaraInput.
 */
package com.torvilor.shadjamcarnaticlite;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the swara variants, name and moorchana of the chosen raga row for the lesson.
 */
class RagaSelectedListener implements AdapterView.OnItemSelectedListener {

	final LessonActivity activity;

	RagaSelectedListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A cursor adapter returns its cursor moved to the selected row.
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		activity.swaraInput = cursor.getString(cursor.getColumnIndexOrThrow("mUrcana"));
		activity.ragaTitle = cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1"));
		LessonActivity.ragaText.setText(activity.ragaTitle);
		LessonActivity.moorchanaText.setText(activity.swaraInput);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
