package com.torvilor.shadjamcarnaticlite;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread after playback ends to reset the lesson controls.
 */
class PlaybackHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// Every message resets playback; its what and its arguments are not read.
		LessonActivity.resetPlayback();
	}
}
