/*
 * Calls openLessons with the datu title, tune and raga arrays, category 3 and the clicked Button's
 * text; any other view would fail the cast.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the datu lessons, category 3 of the lesson list.
 */
class LessonDatuClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonDatuClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_datu_title, R.array.lesson_datu_tune,
				R.array.lesson_datu_raga, 3, ((Button) v).getText());
	}
}
