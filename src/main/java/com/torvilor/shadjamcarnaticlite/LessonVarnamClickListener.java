/*
 * Sends openLessons the varnam title, tune and raga arrays, category 7 and the clicked Button's
 * label; the view must be a Button for the cast.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the varnam lessons, category 7 of the lesson list.
 */
class LessonVarnamClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonVarnamClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_varnam_title, R.array.lesson_varnam_tune,
				R.array.lesson_varnam_raga, 7, ((Button) v).getText());
	}
}
