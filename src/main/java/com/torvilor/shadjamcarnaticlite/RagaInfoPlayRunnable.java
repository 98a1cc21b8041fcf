/*
 * Runs playSwaraLoop off the UI thread, then sends message 0 to playbackHandler so the controls
 * are reset on the handler's thread.
 */
package com.torvilor.shadjamcarnaticlite;

class RagaInfoPlayRunnable implements Runnable{
	
	final RagaInfoPlayClickListener listener;
	
	RagaInfoPlayRunnable(RagaInfoPlayClickListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.playSwaraLoop();
		 		
		RagaInfoActivity.playbackHandler.sendEmptyMessage(0);
	}

}
