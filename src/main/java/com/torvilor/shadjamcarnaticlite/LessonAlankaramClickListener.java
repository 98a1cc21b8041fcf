/*
 * Hands openLessons the alankaram title, tune and raga arrays, the category number 4 and the
 * clicked view's label; the cast requires a Button.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the alankaram lessons, category 4 of the lesson list.
 */
class LessonAlankaramClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonAlankaramClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_alankaram_title, R.array.lesson_alankaram_tune,
				R.array.lesson_alankaram_raga, 4, ((Button) v).getText());
	}
}
