/*
 * Calls openLessons with the swarajati title, tune and raga arrays, the category number 6 and the
 * clicked view's text, which the cast requires to come from a Button.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the swarajati lessons, category 6 of the lesson list.
 */
class LessonSwarajatiClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonSwarajatiClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_swarajati_title, R.array.lesson_swarajati_tune,
				R.array.lesson_swarajati_raga, 6, ((Button) v).getText());
	}
}
