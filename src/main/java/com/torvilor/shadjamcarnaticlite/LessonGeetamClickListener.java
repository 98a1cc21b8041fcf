/*
 * Sends the geetam title, tune and raga arrays, category 5 and the clicked Button's label to
 * openLessons; the clicked view must be a Button.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the geetam lessons, category 5 of the lesson list.
 */
class LessonGeetamClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonGeetamClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_geetam_title, R.array.lesson_geetam_tune,
				R.array.lesson_geetam_raga, 5, ((Button) v).getText());
	}
}
