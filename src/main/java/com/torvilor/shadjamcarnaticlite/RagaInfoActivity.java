/*
 * Shows one raga row named by the launching intent's data URI, builds share text from its fields,
 * and plays its moorchana as a series of sampled notes pitched to the chosen sruti. loadRagaView
 * fills the views and the sruti spinner, then calls loadSwaraSounds, which turns each
 * whitespace-separated token into a raw resource called "swar<n>" and loads it into a SoundPool.
 * playSwaraLoop plays those sounds in order, sleeping between notes, so it blocks the thread that
 * calls it. It is steered by the play and loop controls and by the volatile playbackEnabled flag
 * that onAudioFocusChange sets. onPause may release the pool and set needsReload, and onResume
 * then reloads the sounds.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.FROYO)
public class RagaInfoActivity extends Activity  implements AudioManager.OnAudioFocusChangeListener {
	
	String 				logTag			= "RagaInfoActivity";
	private static ScrollView 			infoScrollView;
	private CheckBox 	loopCheckBox;
	private SeekBar		speedSeekBar;
	/**
	 * Static, so these point at the views of the last instance that loaded its layout.
	 */
	static ToggleButton playNotesButton;
	static Spinner 		srutiSpinner;

	SoundPool			soundPool;	
	AudioManager		audioManager;
	
	TextView			ragaNameView, moorchanaView, melaNameView, 
						melaIdView, compositionsView, decorView;

	static String		rDotAbove		= "\u1E58",
		            	rDotBelow		= "\u1E5A",
		            	gDotAbove		= "\u0120",
		            	mDotAbove		= "\u1E40",
		            	mDotBelow		= "\u1E42",
		            	sDotAbove		= "\u1E60",
		            	pDotAbove		= "\u1E56",
		            	smallPDotAbove	= "\u1E57",
		            	dDotAbove		= "\u1E0A",
		            	dDotBelow		= "\u1E0C",
		            	nDotAbove		= "\u1E44",
		            	nDotBelow		= "\u1E46";
	
	/**
	 * Separates lines inside a moorchana: it is shown as a line break and played as a pause.
	 */
	public static String lineDelimiter = "||";
	
	/**
	 * These are parallel arrays: token swaraNotes[i] plays the sound noteSoundIds[i], and
	 * noteCount is their length.
	 */
	private int[]		noteSoundIds	= null;
	private String 		swaraSequence	= null;
	private int 		noteCount		= 0;
	private String[]	swaraNotes		= null;
	
	boolean 			srutiChanged 	= false;
	/**
	 * Volatile, because the audio focus callback writes it while the playback loop reads it from
	 * another thread.
	 */
	private volatile boolean playbackEnabled = true;						
	Thread				playbackThread	= null;
	/**
	 * The number of milliseconds each note sounds before it is stopped.
	 */
	int					noteDuration	= 600;
	String				srutiName;
	private int			srutiIndex;
	
	public static boolean  isActive		= false;
	public static boolean  needsRestart	= true;
	/** Set when onResume relaunches this screen, whose new copy is then already active. */
	private boolean		   restarted	= false;
	/**
	 * Set by onPause when it releases the pool, so that onResume knows to load the sounds again.
	 */
	static boolean		   needsReload	= false;
	
	/**
	 * The playback loop sends it message 0 after a pause times out.
	 */
	static final Handler playbackHandler = new RagaInfoResetHandler();
	
	private int titleColumn 			= 0,
				moorchanaColumn			= 0,
				melaNameColumn			= 0,
				melaIdColumn			= 0,
				compositionColumn		= 0,
				decorColumn				= 0;
		
	String[] 	ragaFields			= null; 
	Cursor		ragaCursor			= null;			
	long		ragaId				= 0;
	
	String		queryText			= "";
	
	Intent		shareIntent;
	/**
	 * The raga name is appended to this prefix once, in loadRagaView.
	 */
	String		shareSubject		= "[Shadjam] Raga ";
	String		shareBody			= "";
	
	private ShareActionProvider shareProvider;
		
	final AdapterView.OnItemSelectedListener srutiSelectListener = new RagaInfoSpinnerListener(this);	
	final SeekBar.OnSeekBarChangeListener speedChangeListener = new RagaInfoSeekListener(this);	
	
	private void updateShareIntent(Intent shareIntent) {
	    if (shareProvider != null) {
	        shareProvider.setShareIntent(shareIntent);
	    }
	}
	
	private void loadRagaView() {
		setContentView(R.layout.ragainfo);
		
		// The intent's data URI names one raga row. With a null cursor the activity finishes, but
		// the code after the if/else still runs, and onDestroy still reads the loop checkbox.
		loopCheckBox		= (CheckBox)findViewById(R.id.cbLoopPlay);
		// The column indexes and the share text below both rely on the first row of this cursor.
		ragaCursor = managedQuery(this.getIntent().getData(), null, null, null, null);
    	if (ragaCursor != null) {
	        ragaCursor.moveToFirst();
	        ragaId = ragaCursor.getLong(ragaCursor.getColumnIndex("_id"));
			
	        ragaNameView		= (TextView)findViewById(R.id.tvRagaName);
			moorchanaView		= (TextView)findViewById(R.id.tvMoorchana);
			melaNameView		= (TextView)findViewById(R.id.tvMelaName);
			melaIdView			= (TextView)findViewById(R.id.tvMelaId);
			compositionsView	= (TextView)findViewById(R.id.tvCompositions);
			decorView			= (TextView)findViewById(R.id.tvDecor);			
			
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
			// the row must have all six.
			titleColumn			= ragaCursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
			moorchanaColumn		= ragaCursor.getColumnIndexOrThrow("mUrcana");
			melaNameColumn		= ragaCursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2);
			melaIdColumn		= ragaCursor.getColumnIndexOrThrow("mELasanKya");
			compositionColumn	= ragaCursor.getColumnIndexOrThrow("lakshaNA");
			decorColumn			= ragaCursor.getColumnIndexOrThrow("karnATik");
	     	    	
	     	ragaFields = new String[6];
	     	ragaFields[0] = ragaCursor.getString(titleColumn);
	     	ragaFields[1] = ragaCursor.getString(moorchanaColumn);
	     	ragaFields[2] = ragaCursor.getString(melaNameColumn);
	     	ragaFields[3] = ragaCursor.getString(melaIdColumn);
	     	ragaFields[4] = ragaCursor.getString(compositionColumn);
	     	ragaFields[5] = ragaCursor.getString(decorColumn);
	     	
			// The trimmed moorchana is kept for loadSwaraSounds; the text shown below is a changed
			// copy of it.
			this.swaraSequence	   = ragaCursor.getString(moorchanaColumn).trim();
			ragaNameView.setText(ragaCursor.getString(titleColumn));
			// Each "|| " gets a line break after the delimiter, and every lowercase a and b is
			// replaced with a dot mark, so in stored text those two letters work only as markers.
			moorchanaView.setText(
						swaraSequence
						.replace(lineDelimiter + " ", lineDelimiter + "\n")
						.replaceAll("a", Html.fromHtml("\u02D9").toString()) //dot above
						.replaceAll("b", Html.fromHtml("\u0323").toString()) //dot below
						);
			// append keeps any text the layout already gives this view in front of the mela name.
			melaNameView.append(ragaCursor.getString(melaNameColumn));
			melaIdView.setText(ragaCursor.getString(melaIdColumn));
			compositionsView.setText(ragaCursor.getString(compositionColumn));
			decorView.setText(ragaCursor.getString(decorColumn));

			// The share text needs ragaFields to be filled first, and onCreateOptionsMenu then
			// reads it.
			this.shareSubject  += ragaFields[0];						
			this.shareBody 		= "Raga: \n" + ragaFields[0] + "\n\n";			
			this.shareBody 	   += "Moorchana: \n" + 
									ragaFields[1].replace("|| ", "||\n") + "\n\n";			
			this.shareBody 	   += "Melakarta: \n" + ragaFields[2] + " " + ragaFields[3] + "\n\n";
			this.shareBody 	   += "Compositions: \n" + ragaFields[4] + "\n\n";			
			this.shareBody 	   += ShadjamActivity.appShareText;			
			
			srutiSpinner		= (Spinner)findViewById(R.id.spinSruti);
			speedSeekBar		= (SeekBar)findViewById(R.id.sbPlaySpeed);
			infoScrollView		= (ScrollView)findViewById(R.id.scrollRagaInfo);
			
			// The first list entry is the fallback, and the saved preference below replaces it.
			srutiName=this.getResources().getStringArray(R.array.sruti_name_list)[0]; // default
			
			ArrayAdapter<CharSequence> adapterSruti = ArrayAdapter.createFromResource(this,
					R.array.sruti_name_list, 
					android.R.layout.simple_spinner_item);
			
			adapterSruti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			srutiSpinner.setAdapter(adapterSruti);
			srutiSpinner.setOnItemSelectedListener(srutiSelectListener);
			
			// retrieve the user's last chosen sruti
			srutiName=PreferenceManager.getDefaultSharedPreferences(this).getString("SrutiPref", SettingsActivity.srutiName);

			// find the spinner index for the user's chosen sruti
			String [] srutiList = getResources().getStringArray(R.array.sruti_name_list);
			// If no entry matches, srutiIndex keeps its earlier value, which is 0 on a fresh
			// instance.
			for(int i=0;i<srutiList.length; i++) {
				if(srutiList[i].equals(srutiName)) {
					srutiIndex=i;
					break;
				}				
			}
			
			srutiSpinner.setSelection(srutiIndex);
			speedSeekBar.setOnSeekBarChangeListener(speedChangeListener);			
			// This must come after srutiName is resolved, because the sound chosen for each note
			// depends on it.
			loadSwaraSounds();
		} else {
			finish();
		}
		
		playNotesButton	= (ToggleButton) findViewById(R.id.tbPlayNotes);
		playNotesButton.setOnClickListener(new RagaInfoPlayClickListener(this));	
	
		// advertisement		
		AdView adView = (AdView)this.findViewById(R.id.adViewRagaInfo);
        AdRequest adRequest = new AdRequest.Builder()
        	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        	.addTestDevice("TEST_DEVICE_ID").build();
		
		adView.loadAd(adRequest);
	}
	
	final void loadSwaraSounds() {
		// Splitting on runs of whitespace makes each "||" delimiter a token of its own.
		swaraNotes	= swaraSequence.split("\\s+");
		noteCount	= swaraNotes.length;
		noteSoundIds = new int[noteCount];
		
		// The pool allows at most one stream at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		
		Map<String, Integer> swaraMap = new HashMap<String, Integer>();
		Map<String, Integer> srutiMap = new HashMap<String, Integer>();
		
		String[] swaraNameList	    = getResources().getStringArray(R.array.swara_name_list);			
		int[] swaraIndexList	    = getResources().getIntArray(R.array.swara_index_list);
		
		String[] srutiNameList	    = getResources().getStringArray(R.array.sruti_name_list);
		
		// The two resource arrays are read as parallel arrays, so they need the same length.
		for(int a = 0; a< swaraNameList.length; a++) {
			swaraMap.put(swaraNameList[a], swaraIndexList[a]);
		}
	
		for(int a=0; a<srutiNameList.length; a++) {
			srutiMap.put(srutiNameList[a], a);
		}
		
		for(int a = 0; a < noteCount; a++) {
			String swarName = "";
			int    noteSruti= 0;
			String thisNote = "";
			int    swarIndex= 0;
			int    resId    = 0;
			
			//the line delimiter is played as a pause
			if(swaraNotes[a].equals(lineDelimiter)) {
				// Every token, once lowercased, must be a key in swaraMap (and the delimiter needs
				// ","); a missing key gives null, which throws NullPointerException when it is
				// unboxed.
				swarIndex = swaraMap.get(",");
			} else {
				swarName = swaraNotes[a].trim().toLowerCase();
				swarIndex = swaraMap.get(swarName);
			}
	
			// Only indexes above 0 are shifted by the sruti's position; for example index 5 with
			// the sruti at position 3 gives "swar8", and index 0 always gives "swar0".
			if(swarIndex>0) {
				noteSruti=srutiMap.get(srutiName);					
			} else {
				noteSruti=0;
			}			
			
			thisNote = String.valueOf(swarIndex + noteSruti);
			thisNote = "swar" + thisNote;
			
			resId = getResources().getIdentifier(thisNote, "raw", getPackageName());
			// load returns an id at once, and the sound may still be decoding when play is first
			// called.
			noteSoundIds[a] = soundPool.load(getBaseContext(), resId, 1);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	final void playSwaraLoop() {
		// Holds the stream id of each note so that the same note can be stopped after its
		// duration.
		int[] noteStreamIds = new int[noteCount];

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// This activity is passed as the focus listener, so focus changes during playback reach
		// onAudioFocusChange.
		int focusResult = audioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		
		if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// play the sounds
			int loopWait = 0;
			// The sequence plays once and repeats only while both the loop box and the play button
			// are checked; the inner condition also ends a pass early once the play button is
			// unchecked.
			do {
				for (int a = 0; a < noteCount && playNotesButton.isChecked(); a++) {
					// onPause and onDestroy may release and clear the pool meanwhile
					SoundPool pool = soundPool;
					if (pool != null) noteStreamIds[a] = pool.play(noteSoundIds[a], 1f, 1f, 0, 0, 1f);
					// Each note takes about noteDuration plus 50 ms, so 650 ms at the default of
					// 600.
					SystemClock.sleep(noteDuration);

					if (soundPool != null) {
						soundPool.stop(noteStreamIds[a]);
					} 

					SystemClock.sleep(50);
					
					// While audio focus is lost the loop waits in 100 ms steps, up to 600 steps
					// (about 60 s) for each pause.
					while (playbackEnabled == false) {
						SystemClock.sleep(100);

						loopWait += 1;
						
						if (loopWait > 600) { // 1 minute has passed in pause mode,
												// exit
							playbackHandler.sendEmptyMessage(0);
							break;
						}
					}
					// The wait count starts again after every note, so the limit applies to each
					// pause on its own.
					loopWait = 0;
				}
			} while(loopCheckBox.isChecked() && playNotesButton.isChecked());
			// Focus is released only when the loop ends, while it was granted.
			audioManager.abandonAudioFocus(this);
		} else {
			Log.i("WARNING", "Could not get audio focus.");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Each branch acts only while a sound pool exists; on regaining focus, the flag is
            // cleared and paused streams resume.
            case AudioManager.AUDIOFOCUS_GAIN:
            	Log.i(logTag, "AUDIOFOCUS_GAIN");
                if (soundPool != null) {
                	Log.i(logTag, "autoResuming...");
                	playbackEnabled	= true;
                	soundPool.autoResume();
                }
                break;
                
            // Both kinds of temporary loss pause the pool and hold the loop in its wait.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            	Log.i(logTag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (soundPool != null) {
                	Log.i(logTag, "autoPausing...");
                	playbackEnabled	= false;
                	soundPool.autoPause();
                }
                break;
                
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            	Log.i(logTag, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (soundPool != null) {
                	Log.i(logTag, "autoPausing...");
                	playbackEnabled	= false;
                	soundPool.autoPause();
                }
                break;
                
            // On a permanent loss, both controls are unchecked, so the loop conditions end
            // playback once the loop leaves its wait.
            case AudioManager.AUDIOFOCUS_LOSS:
            	Log.i(logTag, "AUDIOFOCUS_LOSS");
                if (soundPool != null) {
                	Log.i(logTag, "releasing resources...");
                	playbackEnabled	= false;
                	
                	if(loopCheckBox.isChecked()) {
		            	loopCheckBox.setChecked(false);		            			            	
                	}
                	
            		if(playNotesButton.isChecked()) {
            			playNotesButton.setChecked(false);            			
            		}
                }
                
                break;
            default:
            	break;
        }
		
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		isActive 	   = true;
		// The theme is applied before loadRagaView calls setContentView; onCreate keeps going even
		// if loadRagaView has called finish.
		ShadjamActivity.applyTheme(this);
		needsRestart  = true;
		loadRagaView();
		
		ActionBar actionBar = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {			
		    actionBar = getActionBar();
		    actionBar.setHomeButtonEnabled(true);
	    	actionBar.setDisplayHomeAsUpEnabled(true);
		}		
		
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.ragainfo_menu, menu);

	    MenuItem menuItem;
	    menuItem = menu.findItem(R.id.iShare);		    	
		
		//set up the share action
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A share provider exists only on API 14 and up, and updateShareIntent does nothing
			// without one.
			shareProvider = (ShareActionProvider)menuItem.getActionProvider();
	    }
	    
	    //set up the "share" intent that the provider can use
	    shareIntent = new Intent();
	    shareIntent.setAction(Intent.ACTION_SEND);
	    // Adds a single empty address as the email recipient.
	    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
	    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    shareIntent.setType("text/plain");
	    
	    updateShareIntent(shareIntent);	  

		return true;
	}
	
	@Override
	public void onDestroy() {
		//stop the player
		if(playNotesButton.isChecked()) {
			playNotesButton.setChecked(false);
		}
		
		if(loopCheckBox.isChecked()) {
        	loopCheckBox.setChecked(false);
        }
        
		//interrupt the playback thread, if it is running
		if (playbackThread != null) {
			Thread moribund = playbackThread;
			// The field is cleared before the interrupt, so the thread is interrupted only once.
			playbackThread = null;
			Log.i(logTag, "Interrupting thread...");
			moribund.interrupt();
		}
		
		if (soundPool != null) {
			// The field is nulled after release, so the loop's null checks skip stop calls on a
			// released pool.
			soundPool.release();
			soundPool = null;
		}		
		
		super.onDestroy();
		if (!restarted) isActive = false;		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
		case android.R.id.home: {
			Intent intent = new Intent(this, ShadjamActivity.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
	        break;
		}
		case R.id.iShare: {
			// The share intent is wrapped in a chooser titled from a string resource.
			startActivity(Intent.createChooser(shareIntent,
				getResources().getText(R.string.share_ragaInfo_with)
				));
			break;
		}
		case R.id.iSearch: {
			onSearchRequested();
			 break;
		}
		case R.id.iRaga: {
			startActivity(new Intent(getApplicationContext(), RagaActivity.class));
	        break;
		} 
		case R.id.iTala: {
			startActivity(new Intent(getApplicationContext(), TalaActivity.class));
	        break;
		}
		case R.id.iVadya: {
			startActivity(new Intent(getApplicationContext(), VadyaActivity.class));
	        break;
		}
		case R.id.iComposer: {
			startActivity(new Intent(getApplicationContext(), ComposerActivity.class));
	        break;
		}
		case R.id.iLesson: {
			startActivity(new Intent(getApplicationContext(), LessonListActivity.class));
	        break;
		}
		case R.id.iHelp: {
			startActivity(new Intent(getApplicationContext(), HelpActivity.class));
			break;
		}
		case R.id.iSettings: {
			startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
	        break;
		}
		default:
			handled = false;
			break;
		}
		
		return handled;
	}
	

	@Override
	public void onPause() {
		SharedPreferences 	prefs = 
				PreferenceManager.getDefaultSharedPreferences(this);
		
		// "PlaybackPref" decides whether playback may go on while the screen is paused; when it is
		// false, playback stops and the pool is released.
		boolean			resumable = prefs.getBoolean("PlaybackPref", 
				SettingsActivity.playbackEnabled);	
		
		if (!resumable) {
			if(playNotesButton.isChecked()) {
				playNotesButton.setChecked(false);
			}
			
			if(loopCheckBox.isChecked()) {
	        	loopCheckBox.setChecked(false);
	        }
	        
			//interrupt the playback thread, if it is running
			if (playbackThread != null) {
				Thread moribund = playbackThread;
				playbackThread = null;
				Log.i(logTag, "Interrupting thread...");
				moribund.interrupt();
			}
			
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}		
			
			// Tells onResume that the released pool must be loaded again.
			needsReload	= true;
		} else {
			needsReload	= false;
		}

		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();      
        //restart if necessary
		if(!needsRestart) {
			needsRestart  = true;
			restarted	  = true;
			finish();
			startActivity(getIntent());
		}	
		
		// Rebuilds the pool and the sound ids that onPause released, using the current srutiName.
		if (needsReload) {
			loadSwaraSounds();
			needsReload = false;
		}
	}
		
}
