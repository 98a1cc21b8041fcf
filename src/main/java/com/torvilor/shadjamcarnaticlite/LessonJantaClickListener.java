/*
 * Gives openLessons the janta title, tune and raga arrays with category 2 and the clicked Button's
 * text; a view of another type fails the cast.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.Button;

/**
 * Opens the janta lessons, category 2 of the lesson list.
 */
class LessonJantaClickListener implements View.OnClickListener
{
	final LessonListActivity activity;

	LessonJantaClickListener(LessonListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openLessons(R.array.lesson_janta_title, R.array.lesson_janta_tune,
				R.array.lesson_janta_raga, 2, ((Button) v).getText());
	}
}
