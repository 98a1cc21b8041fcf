/*
 * Calls openLessons with the kriti title, tune and raga arrays, the category number 8 and the text
 * of the clicked view, cast to Button.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the kriti lessons, category 8 of the lesson list.
 */
class LessonKritiClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonKritiClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_kriti_title, R.array.lesson_kriti_tune,
				R.array.lesson_kriti_raga, 8, ((Button) v).getText());
	}
}
