/*
 * Saves the selected sruti name in RagaInfoActivity and sets srutiChanged so that the play
 * listener reloads swara sounds before the next playback.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.AdapterView;

class RagaInfoSpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final RagaInfoActivity activity;
	
	RagaInfoSpinnerListener(RagaInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Selecting the sruti that is already current leaves the flag alone, so the sounds are not
		// reloaded.
		if(!String.valueOf(RagaInfoActivity.srutiSpinner.getSelectedItem()).equals(activity.srutiName)){
			activity.srutiName = String.valueOf(RagaInfoActivity.srutiSpinner.getSelectedItem());
			activity.srutiChanged = true;
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
