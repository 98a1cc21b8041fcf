package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the chosen lesson; for categories above 4 it also switches to the raga of that lesson.
 */
class TitleSelectedListener implements AdapterView.OnItemSelectedListener {

	final LessonActivity activity;

	TitleSelectedListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.currentTitleIndex = position;
		// Swipes move on from the lesson chosen here
		LessonActivity.lessonIndex = position;
		// lessonTitles, lessonTunes and, above category 4, ragaNames are read at the same
		// position, so each needs an entry per title.
		activity.lessonTitle = activity.lessonTitles[position];
		activity.lessonTune = activity.lessonTunes[position];
		activity.renderLesson(activity.lessonTune);

		if (LessonListActivity.defaultRagaPosition > 4) {
			activity.ragaTitle = activity.ragaNames[position];
			// These are set before loadRagaSuggestions so that the raga is looked up by its name.
			RagaDb.setSearchColumn("suggest_text_1");
			RagaDb.setSortOrder("suggest_text_1 COLLATE NOCASE ASC");
			activity.loadRagaSuggestions(activity.ragaTitle);
			LessonActivity.ragaText.setText(activity.ragaTitle);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
