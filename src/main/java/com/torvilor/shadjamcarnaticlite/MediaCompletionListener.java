package com.torvilor.shadjamcarnaticlite;

import android.media.MediaPlayer;

/**
 * Resets the lesson controls when the lesson has played to its end.
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

	final LessonActivity activity;

	MediaCompletionListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// This is sent through uiHandler so that resetPlayback runs on the UI thread; the message
		// value is ignored.
		LessonActivity.uiHandler.sendEmptyMessage(0);
	}
}
