package com.torvilor.shadjamcarnaticlite;

import android.media.MediaPlayer;

/**
 * Tells startPlayback, which waits for it, that the player is ready.
 */
class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

	final LessonActivity activity;

	MediaPreparedListener(LessonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// This is a shared static flag; PlayNotesClickListener clears it before each new player is
		// prepared.
		LessonActivity.mediaReady = true;
	}
}
