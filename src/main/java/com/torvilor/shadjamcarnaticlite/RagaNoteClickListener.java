package com.torvilor.shadjamcarnaticlite;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Toggles a note button and rebuilds the raga search query held in the activity, then shows the
 * matching ragas.
 */
class RagaNoteClickListener implements View.OnClickListener{
	
	final RagaActivity activity;

	RagaNoteClickListener(RagaActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		   // Search ragas by their notes (mUrcana column)
        	RagaDb.setSearchColumn("mUrcana");
        	RagaDb.setSortOrder("suggest_text_1 COLLATE NOCASE ASC");
        	
        	ToggleButton tb = (ToggleButton) v;
        	String tbText = tb.getText().toString();
        	// The first character of the button label is the note letter that the wildcard and
        	// cleanup patterns are built from.
        	String noteLetter = tbText.substring(0,1);
        	// A note without a number is searched as its first letter plus a wildcard
        	if(tbText.matches(".\\D"))
        		tbText = noteLetter + "*";
        	
        	// Checking a button appends its term, while unchecking removes it again.
        	if(tb.isChecked()){
     		   activity.searchQuery += " " + tbText;
        	   
        	   if(!tbText.matches(".\\D")){
        		   // A numbered note was pressed: drop the wildcard term for this note from the query
        		   // and un-check the buttons of this note that have no number
        		   activity.searchQuery = activity.searchQuery.replaceAll(noteLetter + "\\*", "");
        		   
        		   // Assumes buttons with ids tbNote1 to tbNote21 all exist in the layout, or
        		   // findViewById returns null here.
        		   for(int index=1; index<=21; index++){
        			   String buttonName = "tbNote" + index;
        			   int resID = activity.getResources().getIdentifier(buttonName, "id", activity.getPackageName());
        			   ToggleButton tbTemp = (ToggleButton) activity.findViewById(resID);
        		   
        			   if(tbTemp.getText().toString().matches(noteLetter + "\\D"))
        				   tbTemp.setChecked(false);            			   
        		   }
        		   
        	   }
        	   else{
        		   // A note without a number was pressed: drop the numbered terms for this note from the query
        		   // and un-check the numbered buttons of this note
        		   activity.searchQuery = activity.searchQuery.replaceAll(noteLetter + "\\d", "");
        		   
        		   for(int index=1; index<=21; index++){
        			   String buttonName = "tbNote" + index;
        			   int resID = activity.getResources().getIdentifier(buttonName, "id", activity.getPackageName());
        			   ToggleButton tbTemp = (ToggleButton) activity.findViewById(resID);
        		   
        			   if(tbTemp.getText().toString().matches(noteLetter + "\\d"))
        				   tbTemp.setChecked(false);            			   
        		   }
        		   
        	   }
        	}
        	else
        		activity.searchQuery = activity.searchQuery.replace(tbText, "");            	
        	
           // Remove duplicate words
           activity.searchQuery = activity.dedupeWords(activity.searchQuery);
           // The query is deduplicated before it is shown, so adding a term twice gives the same
           // results.
           activity.showSearchResults(activity.searchQuery);
	}

}
