/*
 * Calls TalaActivity.stopPlayback on the handler's thread once the play thread reports that its
 * loop has returned.
 */
package com.torvilor.shadjamcarnaticlite;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TalaExitHandler extends Handler
{
	@Override
	public void handleMessage(Message msg){
		Log.i("Thread ended:", "In TalaExitHandler");
		TalaActivity.stopPlayback();
	}

}
