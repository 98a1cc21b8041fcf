/*
 * Click listener that passes every click on its view to the given composer activity's
 * onSearchRequested.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;

class ComposerSearchListener implements View.OnClickListener {

	/**
	 * Set once in the constructor and never replaced.
	 */
	final ComposerActivity composerActivity;
	
	ComposerSearchListener (ComposerActivity activity) {
		this.composerActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		composerActivity.onSearchRequested();
	}

}
