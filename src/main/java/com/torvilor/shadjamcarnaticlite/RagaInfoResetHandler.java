/*
 * Unchecks the play toggle and re-enables the sruti spinner when RagaInfoPlayRunnable reports that
 * the swara loop has returned.
 */
package com.torvilor.shadjamcarnaticlite;

import android.os.Handler;
import android.os.Message;

class RagaInfoResetHandler extends Handler{
	
	@Override
	public void handleMessage(Message msg){
		 
		 if(RagaInfoActivity.playNotesButton.isChecked())
			 RagaInfoActivity.playNotesButton.setChecked(false);
		 
		 if(!RagaInfoActivity.srutiSpinner.isEnabled())
	  			RagaInfoActivity.srutiSpinner.setEnabled(true);
	}

}
