/*
 * Opens the activity's search UI after pointing RagaDb's shared static search column and sort
 * order back at suggest_text_1, which note searches set to mUrcana.
 */
package com.torvilor.shadjamcarnaticlite;

import android.view.View;

class RagaSearchClickListener implements View.OnClickListener{
	
	final RagaActivity activity;
	
	RagaSearchClickListener(RagaActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Search by raga name, sorted by name
		RagaDb.setSearchColumn("suggest_text_1");
		RagaDb.setSortOrder("suggest_text_1 COLLATE NOCASE ASC");
		
		activity.onSearchRequested();
	}
}
