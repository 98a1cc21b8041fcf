/*
 * Shows a list of ragas that match a search query, with 21 note toggle buttons that share one
 * click listener, and sends a picked raga on to RagaInfoActivity. onCreate applies the theme,
 * builds the views, fills the list and then acts on the launching intent. Later intents come in
 * through onNewIntent, and both paths use handleIntent: a view intent opens the raga's info
 * screen, and a search intent reloads the list. The static fields activity, isActive and
 * needsRestart are shared outside this class, and onResume relaunches the screen whenever
 * needsRestart has been cleared.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class RagaActivity extends Activity {	
	/**
	 * Points at the most recently created instance; onCreate sets it and nothing here clears it.
	 */
	public static Activity activity = null;
    public static boolean isActive	= false;
    /**
     * onCreate sets this to true; if it is false when onResume runs, the screen is recreated.
     */
    public static boolean needsRestart = true;
    /** Set when onResume relaunches this activity, whose new copy is then already active. */
    private boolean restarted = false;
    
    String 			logTag			 = "RagaActivity";
    private ListView resultsList	 = null;
    SearchView 		searchView		 = null;
    String 			searchQuery		 = "";
    
	/**
	 * Built once for each instance, and every note button and the pre-Honeycomb search box share
	 * them.
	 */
	final View.OnClickListener noteClickListener	 = new RagaNoteClickListener(this);
	final View.OnClickListener searchClickListener	 = new RagaSearchClickListener(this);

	
	private void initViews() {
		setContentView(R.layout.raga);
		// Index 0 is never filled, so buttons sit at 1..21 to match the ids tbNote1..tbNote21.
		ToggleButton[]	noteButtons	 = new ToggleButton[22];
		EditText 		searchBox	 = (EditText)findViewById(R.id.etRagaSearch);
		resultsList	 				 = (ListView)findViewById(R.id.lvRagaList);
		
		//show the search field only on devices without an action bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// On Honeycomb and later the action bar's iSearch item takes over this job, so the box
        	// in the layout is hidden.
        	searchBox.setVisibility(View.GONE);
        } else {
        	searchBox.setVisibility(View.VISIBLE);
        	searchBox.setOnClickListener(searchClickListener);        	
        }
        
        //attach the click listener to each note button
      	for(int a = 1; a < 22; a++) {
      		String noteId = "tbNote" + a;
      		// Ids are looked up by name at run time, so the layout must define every tbNote1 to
      		// tbNote21, because the result is used with no null check.
      		noteButtons[a] = (ToggleButton)findViewById(getResources().getIdentifier(noteId, "id", getPackageName()));
      		noteButtons[a].setOnClickListener(noteClickListener);
      	}
      	
      	//notify user if new ragas are being added to the database
      	if(RagaDb.loading) {
      		Toast.makeText(getApplicationContext(), "Loading more ragas...", Toast.LENGTH_LONG).show();
      	}
      	
      	// advertisement
		AdView adView = (AdView) this.findViewById(R.id.adViewRaga);
		// The request lists the emulator and one named device as test devices.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();

		adView.loadAd(adRequest);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// When onResume relaunches, the new copy's onCreate has already set isActive, so the old
		// copy must not clear it here.
		if (!restarted) isActive = false;
	}
	
    /**
     * A view intent's data URI names one raga row and goes unchanged to RagaInfoActivity; a search
     * intent's query string reloads the list here.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Intent infoIntent = new Intent(this, RagaInfoActivity.class);
            infoIntent.setData(intent.getData());
            startActivity(infoIntent);
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
    		showSearchResults(intent.getStringExtra(SearchManager.QUERY));
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
	    // Runs instead of onCreate when an existing instance gets a new intent, so searches made
	    // from this screen land here.
	    handleIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);	

		activity 	  = this;
		isActive 	  = true;
		// The theme has to be set before initViews calls setContentView, or the layout is inflated
		// with the old theme.
		ShadjamActivity.applyTheme(this);
		needsRestart = true;
		
		initViews();
    		    	
		ActionBar actionBar;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(true);
	    	actionBar.setDisplayHomeAsUpEnabled(true);
		}    		
		
		if (icicle != null) {
    		showSearchResults(searchQuery);
    	}

		// First lists results for searchQuery, then handles the launching intent, which may
		// replace the list or open a raga.
		showSearchResults(searchQuery);		
		handleIntent(getIntent());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);		
		// The search item is shown only on versions where the in-layout search box is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {			
	    	MenuItem menuItem;
	    	menuItem = menu.findItem(R.id.iSearch);
	    	menuItem.setVisible(true);
		}
			
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
		case android.R.id.home: {
			Intent intent = new Intent(this, ShadjamActivity.class); 
			// CLEAR_TOP brings an existing ShadjamActivity forward and closes the activities above
			// it, so Home does not pile up copies.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
	        break;
		}
		case R.id.iSearch: {
			Log.i("In onOptionsItemSelected", "iSearch");
			// RagaDb's search column and sort order are switched to the suggestion name column
			// (ascending, ignoring case) before the system search UI opens.
			RagaDb.setSearchColumn(SearchManager.SUGGEST_COLUMN_TEXT_1);
			RagaDb.setSortOrder(SearchManager.SUGGEST_COLUMN_TEXT_1 + " COLLATE NOCASE ASC");
			onSearchRequested();
			break;
		}
		// This is already the raga screen, so nothing happens, but the item still counts as
		// handled.
		case R.id.iRaga: {
			break;
		} 
		case R.id.iTala: {
			Intent intent = new Intent(this, TalaActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.iVadya: {
			Intent intent = new Intent(this, VadyaActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.iComposer: {
			Intent intent = new Intent(this, ComposerActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.iLesson: {
			Intent intent = new Intent(this, LessonListActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.iHelp: {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.iSettings: {
			Intent intent = new Intent(this, SettingsActivity.class);
	        startActivity(intent);
	        break;
		}
		default:
			handled = false;
			break;
		}
		
		return handled;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        //restart if necessary
		if(!needsRestart) {
			needsRestart = true;
			restarted = true;
			finish();
			startActivity(getIntent());
		}			
	}
	 
    final void showSearchResults(String query) {
        // The query string is passed as the only selection argument, and managedQuery ties the
        // cursor to this activity's lifecycle.
        Cursor cursor = managedQuery(RagaProvider.CONTENT_URI, null, null, new String[] {query}, null);
        String[]	fromColumns = {SearchManager.SUGGEST_COLUMN_TEXT_1};
        int [] 		toViews 	= {R.id.tvRagaName};
        // Each row's name column is bound to tvRagaName in the ragaresults layout.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.ragaresults, cursor, fromColumns, toViews);        	
        resultsList.setAdapter(adapter);
        if (cursor != null) {
            resultsList.setOnItemClickListener(new RagaItemClickListener(this));
		}
    }
	 
	/**
	 * Removes repeated words and keeps the first of each in order; for example "sa ri sa ga"
	 * becomes the set [sa, ri, ga] and then "sa ri ga". With a double space, "a  b" gives "a, , b"
	 * once the brackets go, then "a  b", and the last regex turns that into "a b".
	 */
	public String dedupeWords(String str) {		   	   
		LinkedHashSet<String> lhSet = new LinkedHashSet<String>(Arrays.asList(str.split(" ")));
		str = lhSet.toString();
		//remove the left bracket at the beginning and right bracket at the end
		str = str.replaceAll("(^\\[|\\]$)", "");
		//the set's elements are comma separated, so replace ", " with " "
		str = str.replace(", ", " ");
		//just in case, use regex to ensure only one space between words
		str = str.replaceAll(" +", " ");
		
		return str;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key "mSwarQuery" before the superclass saves its own state.
        outState.putString("mSwarQuery", searchQuery);       
        super.onSaveInstanceState(outState);
    } 
    
}
