/*
 * Highlights the beat button for the zero-based beat carried in msg.what, clears the previous one,
 * and updates the beat counter text.
 */
package com.torvilor.shadjamcarnaticlite;

import android.os.Handler;
import android.os.Message;

class TalaBeatHandler extends Handler
{
	@Override
	public void handleMessage(Message msg){
			
		 TalaActivity.beatButtons[TalaActivity.beatIndexes[msg.what]].setPressed(true);
		 // Beat 0 wraps around and clears the last beat, index aksharaCount-1.
		 if(msg.what > 0)
			 TalaActivity.beatButtons[TalaActivity.beatIndexes[msg.what-1]].setPressed(false);
		 else 
			 TalaActivity.beatButtons[TalaActivity.beatIndexes[TalaActivity.aksharaCount-1]].setPressed(false);
		
		 // Shown one-based: msg.what 0 with 8 aksharas reads Beat# 1/8.
		 TalaActivity.beatText.setText("Beat# " + (msg.what + 1) + "/" + TalaActivity.aksharaCount);
	}

}
