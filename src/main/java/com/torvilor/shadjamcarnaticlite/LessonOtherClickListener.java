/*
 * Passes the other-lesson title, tune and raga arrays, category 9 and the clicked Button's label
 * to openLessons; the listener must sit on a Button.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the other lessons, category 9 of the lesson list.
 */
class LessonOtherClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonOtherClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_other_title, R.array.lesson_other_tune,
				R.array.lesson_other_raga, 9, ((Button) v).getText());
	}
}
