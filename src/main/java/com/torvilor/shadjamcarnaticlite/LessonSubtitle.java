package com.torvilor.shadjamcarnaticlite;

/**
 * The chosen lesson category, shown as the lesson screen's action bar subtitle.
 */
public class LessonSubtitle {
	private final String text;

	LessonSubtitle(CharSequence text) {
		// String.valueOf turns a null label into the text "null".
		this.text = String.valueOf(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
