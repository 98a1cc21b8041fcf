/*
 * Hands openLessons the sarali title, tune and raga arrays, category 1 and the clicked Button's
 * text; the lesson test reaches Sarali 1 through this click.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the sarali lessons, category 1 of the lesson list.
 */
class LessonSaraliClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonSaraliClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_sarali_title, R.array.lesson_sarali_tune,
				R.array.lesson_sarali_raga, 1, ((Button) v).getText());
	}
}
