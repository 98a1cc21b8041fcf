/*
 * Runs playLoop off the UI thread, then sends message 0 to stopHandler so playback is stopped on
 * the handler's thread.
 */
package com.torvilor.shadjamcarnaticlite;

class TalaPlayRunnable implements Runnable
{
	
	final TalaPlayClickListener listener;
	
	TalaPlayRunnable(TalaPlayClickListener listener){
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.activity.playLoop();

		TalaActivity.stopHandler.sendEmptyMessage(0);
	}
	
}
