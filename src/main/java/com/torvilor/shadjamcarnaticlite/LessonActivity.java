/*
 * Shows one lesson of the category chosen in LessonListActivity and plays it as MIDI. initViews
 * reads that category's static title, tune and raga arrays, renders the first tune in swara
 * notation, restores the saved sruti and tone, and fills the raga spinner from RagaProvider. For
 * playback, prepareMidi turns the tune plus swaraInput into MIDI note numbers, writes them to a
 * file and prepares a MediaPlayer asynchronously. startPlayback then takes audio focus and waits
 * on mediaReady before starting. The player, the audio manager and most controls are static, so
 * static code such as resetPlayback reaches the controls of whichever instance last ran initViews.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * LessonActivity controls the playback and rendering of 
 * Carnatic vocal lessons. User can choose from various 
 * sarali, janta, etc. and choose tempo, sruti, etc. 
 * to soforth to learn. 
 */
@TargetApi(Build.VERSION_CODES.FROYO) 
public class LessonActivity extends Activity implements AudioManager.OnAudioFocusChangeListener, View.OnTouchListener{
	
	static int defaultSrutiIndex=12;
	/**
	 * Spinner position selected in initViews for categories whose
	 * LessonListActivity.defaultRagaPosition is 4 or less; it is a separate field from that one
	 * despite the shared name.
	 */
	static int defaultRagaPosition=35;
	
	String logTag="LessonActivity";
	String errorText="ERROR"; 
	
	/*start moorchana GUI stuff*/
	static Spinner toneSpinner,srutiSpinner;
	static SeekBar speedSeekBar;
	static ToggleButton playNotesToggle;
	static CheckBox loopCheckBox;
	private static Spinner titleSpinner;
	static TextView moorchanaText,ragaText;
	private static TextView lessonText;
	private static TextView decorText,talaText;
	static ScrollView lessonScroll;
	RelativeLayout lessonView;
	/**
	 * Touch positions in pixels from the latest ACTION_DOWN; lastTouchY is updated on every move,
	 * so scrolling works from per-event deltas.
	 */
	float touchDownX, touchDownY,lastTouchY;
	/**
	 * Minimum horizontal travel in pixels for a swipe to change lesson; for example, down at x=300
	 * and up at x=220 is 80 pixels and counts.
	 */
	float swipeThreshold=75;
	/**
	 * With 0, any nonzero vertical move scrolls the lesson text.
	 */
	float scrollThreshold=0;
	int scrollStartY;
	// carnatic swara notation variants, passed through Html.fromHtml()
	static String saHtml="\u1e60";
	static String sbHtml="\u1e62";
	static String raHtml="\u1e58";
	static String rbHtml="\u1e5a";
	static String gaHtml="\u0120";
	static String gbHtml="\u0122";
	static String maHtml="\u1e40";
	static String mbHtml="\u1e42";
	static String paHtml="\u1e56";
	static String pbHtml="\u1e57";
	static String daHtml="\u1e0a";
	static String dbHtml="\u1e0c";
	static String naHtml="\u1e44";
	static String nbHtml="\u1e46";
	
	//raga search stuff
	String[] ragaNames,lessonTitles,lessonTunes;
	private static Spinner ragaSpinner;
	// lesson text formatted for display
	private String lessonDisplayText=null;
	
	/*end moorchana GUI stuff*/

	// true between onCreate() and onDestroy()
	public static boolean isVisible=false;
	
	// if false, the activity is restarted on resume
	public static boolean needsRestart=true;
	// set when onResume relaunches this activity, whose new copy is then already visible
	private boolean restarted=false;
	 
    /* resetPlayback() - resets flags and stops playback 
    *  
    */

    static void resetPlayback() {
     // Needs initViews to have assigned the static controls first. It unchecks the play toggle,
     // re-enables the sruti, tone and speed controls, and resets the shared player without
     // releasing it; release happens in onPause or onDestroy.
     if (playNotesToggle.isChecked()) {
     	playNotesToggle.setChecked(false); 
     }
     
     if (! srutiSpinner.isEnabled()) {
	   	 srutiSpinner.setEnabled(true);
     }
		    	
	 if (! toneSpinner.isEnabled()) {
	     toneSpinner.setEnabled(true);
	 }
		
	 if (! speedSeekBar.isEnabled()) {
		 speedSeekBar.setEnabled(true);
	 }
	 if (player!=null) {
		 player.reset();
	 }
         
    }
    
    
	
	// method to render lesson text after formatting
    final void renderLesson(String rawLessonText) {
	 	  
	      // Rewrites the raw tune notation into display text in steps; each replaceAll works on
	      // the previous one's output, so the order of the steps matters.
	      lessonDisplayText=rawLessonText;
	      // Drops spaced dash separators, so "Sa - Ra" becomes "Sa Ra".
	      lessonDisplayText=lessonDisplayText.replaceAll(" \\- "," "); 
	      // The combined " x|" form is handled before the bare " x" marker, so "Ga x| Ma" becomes
	      // "Ga | " plus a line break and "Ma"; if the bare rule ran first, the bar would start
	      // the next line instead.
	      lessonDisplayText=lessonDisplayText.replaceAll(" x\\| +"," | \n");
	      // Any remaining " x" becomes a line break.
	      lessonDisplayText=lessonDisplayText.replaceAll(" x","\n");
	      // Triple bars are matched before double bars because "|||" contains "||"; both end the
	      // line after the bar, so "Sa || Ra" puts "Ra" on a new line.
	      lessonDisplayText=lessonDisplayText.replaceAll(" \\|\\|\\| +"," || \n");
	      lessonDisplayText=lessonDisplayText.replaceAll(" \\|\\| +"," ||\n");
	      // A digit just before an a or b suffix moves after it as a star, so "S1a" becomes "Sa*".
	      // This must run before the plain digit rule, or "S1a" would become "S*a" and the "Sa"
	      // swap below would miss it.
	      lessonDisplayText=lessonDisplayText.replaceAll("\\da","a*");
	      lessonDisplayText=lessonDisplayText.replaceAll("\\db","b*");
	      // Any other digit, such as the 1 in a bare "S1", becomes a star.
	      lessonDisplayText=lessonDisplayText.replaceAll("\\d","*");
	      // Each two-letter swara name is swapped for its notation variant from the static fields,
	      // after conversion from HTML to plain text; only these exact upper-case letter pairs are
	      // matched.
	      lessonDisplayText=lessonDisplayText.replaceAll("Sa",Html.fromHtml(saHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Ra",Html.fromHtml(raHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Ga",Html.fromHtml(gaHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Ma",Html.fromHtml(maHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Pa",Html.fromHtml(paHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Da",Html.fromHtml(daHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Na",Html.fromHtml(naHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Nb",Html.fromHtml(nbHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Db",Html.fromHtml(dbHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Pb",Html.fromHtml(pbHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Mb",Html.fromHtml(mbHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Gb",Html.fromHtml(gbHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Rb",Html.fromHtml(rbHtml).toString());
	      lessonDisplayText=lessonDisplayText.replaceAll("Sb",Html.fromHtml(sbHtml).toString());
	      
	      // The tala line shows lessonTitle, so callers set the title before calling; the lesson
	      // body gets the formatted text.
	      talaText.setText(lessonTitle);
	      lessonText.setText(lessonDisplayText);
    }
	
    /**
     * Queries RagaProvider with the partial name as the only selection argument, using whatever
     * search column and sort order RagaDb was last given. It then binds suggest_text_1 of each row
     * to the raga spinner.
     */
    final void loadRagaSuggestions(String partialRagaName) {
    	// start querying 
   		Cursor cur=managedQuery(RagaProvider.CONTENT_URI,null,null,new String[] {partialRagaName},null);
        String[] from={ "suggest_text_1" };
        int[] to={android.R.id.text1};
        
        // On a null cursor, the spinner keeps its previous adapter and listener.
        if (cur!=null) {
	       SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,android.R.layout.simple_spinner_item,cur,from,to);
	       adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	       ragaSpinner.setAdapter(adapter);
	       // A fresh RagaSelectedListener is attached with each new adapter.
	       ragaSpinner.setOnItemSelectedListener(new RagaSelectedListener(this));
       }	
    }
	
	public static String barSeparator ="||";
	String lessonTitle=null;
	String lessonTune=null;
	/**
	 * Static, so the lesson position survives across instances; the swipe handler keeps it within
	 * 0 to lessonTunes.length - 1.
	 */
	static int lessonIndex=0;
	
    private void initViews() {
    	// Must run before any control is used, since it inflates the layout and assigns the static
    	// views that resetPlayback and the listeners rely on.
    	setContentView(R.layout.lesson);
    	
    	// Only the lesson body uses this monospace asset font.
    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ShadjamMono.ttf");

    	lessonView=(RelativeLayout)findViewById(R.id.rlLessonView);
    	// Both the layout and the scroll view send their touches to onTouch, which handles swipes
    	// and scrolling itself.
    	lessonView.setOnTouchListener(this);
    	titleSpinner=(Spinner)findViewById(R.id.spinLessonTitle);
    	decorText=(TextView)findViewById(R.id.tvDecor);
    	lessonText=(TextView)findViewById(R.id.tvLessonText);
    	moorchanaText=(TextView)findViewById(R.id.tvLessonMoorchana);
    	ragaText=(TextView)findViewById(R.id.tvLessonRaga);
    	talaText=(TextView)findViewById(R.id.tvLessonTala);

    	lessonScroll=(ScrollView)findViewById(R.id.scrollLesson);
    	lessonText.setTypeface(tf);
		lessonScroll.setOnTouchListener(this);
     	decorText.setText("~~~~~~~~~");
    	
		// The category arrays come from LessonListActivity statics. Each must have at least one
		// entry, since index 0 is read here and, for raga names, below.
		ragaNames=LessonListActivity.ragaNames;
		lessonTitles=LessonListActivity.lessonTitles;
		lessonTunes=LessonListActivity.lessonTunes;
	      
		// Every visit starts at the first lesson; the title is assigned before renderLesson
		// because that method displays lessonTitle.
		currentTitleIndex=0;
		lessonTitle=lessonTitles[0]; 
		lessonTune=lessonTunes[0];

     	renderLesson(lessonTune);
    	
    	loopCheckBox=(CheckBox)findViewById(R.id.cbLessonLoopPlay);
        srutiSpinner=(Spinner)findViewById(R.id.spinLessonSruti);
        speedSeekBar=(SeekBar)findViewById(R.id.sbLessonSpeed);
        toneSpinner=(Spinner)findViewById(R.id.spinLessonTone);
        ragaSpinner=(Spinner)findViewById(R.id.spinLessonRaga);

    	ArrayAdapter<CharSequence> titleAdapter = ArrayAdapter.createFromResource(
    	        this, LessonListActivity.titleResourceId,R.layout.custom_spinner);
    	titleAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
    	titleSpinner.setAdapter(titleAdapter);
    	titleSpinner.setOnItemSelectedListener(titleSelectListener);
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
   	        this, R.array.sruti_name_list, android.R.layout.simple_spinner_item);
   	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        srutiSpinner.setAdapter(adapter);
        srutiSpinner.setOnItemSelectedListener(srutiSelectListener);
    	
        // restore saved sruti
        srutiName=PreferenceManager.getDefaultSharedPreferences(this).getString("SrutiPref", SettingsActivity.srutiName);
	    
        // Finds the saved sruti name's position in the same array the spinner shows; a name at
        // position 3 gives srutiIndex 3. If no entry matches, srutiIndex keeps its earlier value,
        // which is 0 on a fresh instance.
        String[] stringArray=getResources().getStringArray(R.array.sruti_name_list);
	    for(int i=0; i < stringArray.length; i++){
	        if(stringArray[i].equals(srutiName)){
	        	srutiIndex=i;
	            break;
	        }
	    }  
	    
        srutiSpinner.setSelection(srutiIndex);
        
    	speedSeekBar.setOnSeekBarChangeListener(speedListener);
        
    	ArrayAdapter<CharSequence> toneAdapter = ArrayAdapter.createFromResource(
   	        this, R.array.tone_name_list, android.R.layout.simple_spinner_item);
    	toneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toneSpinner.setAdapter(toneAdapter);
        toneSpinner.setOnItemSelectedListener(toneSelectListener);
        
        // restore saved tone
        toneName=PreferenceManager.getDefaultSharedPreferences(this).getString("TonePref", SettingsActivity.toneName);
	    
        // Same lookup for the tone; an unmatched name leaves toneIndex unchanged.
        stringArray=getResources().getStringArray(R.array.tone_name_list);
	    for(int i=0; i < stringArray.length; i++){
	        if(stringArray[i].equals(toneName)){
	        	toneIndex=i;
	            break;
	        }
	    }  
	    
        toneSpinner.setSelection(toneIndex);

        // the raga search column and default raga depend on the lesson category
        if (LessonListActivity.defaultRagaPosition <= 4) {
        	// For category positions up to 4, the raga list is searched on suggest_text_2 with the
        	// key "x" and the label defaults to "mAyAmALava gauLa". The spinner position aimed at
        	// is this class's defaultRagaPosition, which is 35.
        	ragaKey="x";
  	        ragaTitle="mAyAmALava gauLa";
		    RagaDb.setSearchColumn("suggest_text_2");
		    RagaDb.setSortOrder("suggest_text_1 COLLATE NOCASE ASC");
        	loadRagaSuggestions(ragaKey); 
		    // The selection is skipped unless the list is longer than defaultRagaPosition.
		    if (ragaSpinner.getCount() > defaultRagaPosition) {
		    	ragaSpinner.setSelection(defaultRagaPosition);
		    }
        } else {
  	        // Other categories search suggest_text_1 by the category's first raga name, so the
  	        // spinner lists the matches for that name.
  	        ragaTitle=ragaNames[0];
  	        ragaKey=ragaTitle;
		    RagaDb.setSearchColumn("suggest_text_1");
		    RagaDb.setSortOrder("suggest_text_1 COLLATE NOCASE ASC");
        	loadRagaSuggestions(ragaKey); 
        }

     	ragaText.setText(ragaTitle);
        
    	playNotesToggle = (ToggleButton) findViewById(R.id.tbLessonPlayNotes);
        playNotesToggle.setOnClickListener(playNotesClickListener);

    	loopCheckBox.setOnCheckedChangeListener(loopListener); 

        // advertisements
        AdView adView = (AdView) this.findViewById(R.id.adViewLesson);
        // The emulator and the listed device are registered as test devices for the banner
        // request.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("TEST_DEVICE_ID")
            .build();
        adView.loadAd(adRequest);
    }
    

    
    // builds the MIDI file for the current lesson and prepares the player
    final void prepareMidi() throws java.io.IOException {
    	// Precondition: swaraInput must hold the raga's swara tokens, since it starts null and
    	// split would throw. Tokens and the lesson tune are combined, mapped through
    	// swara_name_list to MIDI numbers, shifted by the sruti, written to midiFileName and
    	// handed to a new MediaPlayer.
    	swaraTokens=swaraInput.split("\\s+");
    	swaraCount=swaraTokens.length;

     	String lessonNotes=lessonTune;
    	 
    	// swaraHash maps each swara name to the value at the same index of midi_index_list, so the
    	// two arrays must line up. srutiHash maps each sruti name to its position, which becomes
    	// the offset added to notes.
    	HashMap<String,Integer> swaraHash = new HashMap<String,Integer>();
    	HashMap<String,Integer> srutiHash = new HashMap<String,Integer>();
    	
   	 	String[] swaraNames=this.getResources().getStringArray(R.array.swara_name_list);

   	 	int[] midiInt=this.getResources().getIntArray(R.array.midi_index_list);
   	 	String[] srutiStringList = this.getResources().getStringArray(R.array.sruti_name_list);
   	 	for (int i=0;i < swaraNames.length;i++) swaraHash.put(swaraNames[i], midiInt[i]);
   	 	for (int i=0;i < srutiStringList.length;i++) srutiHash.put(srutiStringList[i], i);
      

     	for (int i=0;i < swaraCount;i++) {
    		// substitute swara variants of the raga into the lesson notes
	       	if (swaraTokens[i].matches("[^sSpP|].*")) {
	       		// Tokens starting with s, S, p, P or a bar are skipped. Any other token replaces
	       		// its first letter wherever that letter precedes "a", "b" or a space; token "R2"
	       		// turns "Ra" into "R2a", "Rb" into "R2b" and "R " into "R2 ".
	       		String swaraLetter=String.valueOf(swaraTokens[i].charAt(0));
	       		lessonNotes=(lessonNotes.replaceAll(swaraLetter + "a",swaraTokens[i] + "a"))
            		.replaceAll(swaraLetter + "b",swaraTokens[i] + "b")
            		.replaceAll(swaraLetter + " ",swaraTokens[i] + " ");
           	}
   		}
     	// Bars, dashes and x markers carry no pitch, so they become spaces, and the remaining
     	// whitespace-separated tokens are the notes.
     	lessonNotes=lessonNotes.replaceAll("\\|"," ").replaceAll("-"," ").replaceAll("x"," ");
    	String[] splitString = lessonNotes.split("\\s+");
   	
       	int[] noteNumbers=new int[splitString.length];

        
    	for (int i=0;i < splitString.length;i++) {
    		int noteIndex;
    		// A lone comma token is encoded as -1.
    		if (splitString[i].matches(",")) {
    			noteIndex=-1;
    		} else {
    			// Every other token, lower-cased, must be a key in swara_name_list. An unknown
    			// name makes swaraHash.get return null, and unboxing that null throws.
    			noteIndex=swaraHash.get(splitString[i].trim().toLowerCase());
    		}
	    	// Only positive values get the sruti offset, so the -1 marker stays as it is. For
	    	// example, a swara mapped to 60 with the sruti at position 2 becomes 62.
	    	if (noteIndex > 0) {
	    		noteIndex+=srutiHash.get(srutiName);
	    	}
    		noteNumbers[i]=noteIndex;
    	}
    	
    	// writeMidi receives the note array, tempoBeats and toneIndex; the file it writes is read
    	// back from the app files directory just below.
    	MidiWriter.writeMidi(this,noteNumbers,tempoBeats,toneIndex,midiFileName);
    	
    	// The stream stays open in midiInputStream because the player reads from its descriptor;
    	// onPause and onDestroy close it.
    	midiInputStream=new FileInputStream(this.getFilesDir() + File.separator + midiFileName);
    	
        // A new player is created on each call and stored in the shared static field.
        player=new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        
    	player.setDataSource(midiInputStream.getFD());
    	// Preparation finishes later, so startPlayback waits on mediaReady rather than on this
    	// call.
    	player.prepareAsync();	
      }
    	
    @TargetApi(Build.VERSION_CODES.FROYO)
    final void startPlayback() {
    
        // Playback starts only after audio focus for STREAM_MUSIC is granted; without focus
        // nothing plays and a warning is logged.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        	int focusGranted = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        	if (focusGranted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        		// wait up to about three seconds for the player to be prepared
	 	    	 int timeOut=0;
	             // Polls in 100 ms steps and gives up after 31 sleeps, about 3.1 seconds. The
	             // calling thread is blocked meanwhile, and after a timeout the player is left
	             // unstarted.
	             while ( !mediaReady) { 
	        		 SystemClock.sleep(100);
	        		 Log.i(logTag, "Waiting for media to be ready");
	        		 timeOut++;
	        		 if (timeOut > 30) {
	        			 Log.i(logTag, "Timeout! Stopping playback...");
	        			 break;
	        		 }
	        	 }
	        	 if (mediaReady) {
	        		Log.i(logTag, "Media is ready");
	        		player.setVolume(1.0f,1.0f);
	        		// Looping is turned on only when the loop box and the play toggle are both
	        		// checked.
	        		if (loopCheckBox.isChecked()) {
	        			if (playNotesToggle.isChecked() && !player.isLooping()) player.setLooping(true);
	        		}
	        		player.start();
	        	}
		
        	}
    		else {
    			Log.i("WARNING","Could not get audio focus.");
    		}
    }
    /**
     * Both listeners are built when the instance is constructed and hold a reference to it;
     * prepareMidi attaches them to each new player.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPreparedListener(this);

    public MediaPlayer.OnCompletionListener completionListener = new MediaCompletionListener(this);

	public void onAudioFocusChange(int focusChange) {
		 switch (focusChange) {
		 
	        // On regaining focus, the player restarts only if a transient loss paused it, and the
	        // volume returns to full after any ducking.
	        case AudioManager.AUDIOFOCUS_GAIN:
	            // Resume previous media player and restore the volume 
		        if (player != null && !player.isPlaying() && pausedByFocus) {
		            player.start();
		            
	        	}
		        player.setVolume(1.0f,1.0f);
	            break;		 
	        // A permanent loss resets the player, clears the loop and play controls and gives
	        // focus back, so playing again needs a new request through startPlayback.
	        case AudioManager.AUDIOFOCUS_LOSS:
	            // Lost focus for an unbounded amount of time: stop playback
	        	if ( player != null) {
	        		player.reset();
	        	}
	        	if (loopCheckBox.isChecked()) {
	        		loopCheckBox.setChecked(false); //unchecking loop checkbox
	        	}
 
 	            if (playNotesToggle.isChecked()) //Then stop playback
	            {
 	            	playNotesToggle.setChecked(false); 
 	            }
	            
	            audioManager.abandonAudioFocus(this);
	            break;      
	        // A transient loss pauses the player and sets pausedByFocus, so the gain case can
	        // resume it.
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	            // Lost focus for a short time, but we have to stop
	            // playback. We don't release the media player because playback
	            // is likely to resume
	            if (player.isPlaying()) {
	            	player.pause();
	            	pausedByFocus=true;
	            }
	            break;     
	        // Ducking lowers both channels to a quarter of full volume until focus returns.
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
	            // Lost focus for a short time, but it's ok to keep playing
	            // at an attenuated level
	        	if (player.isPlaying()) player.setVolume(0.25f, 0.25f); 
	            break;  
	            
		 } // switch


	}
	/**
	 * Raga swara tokens read by prepareMidi; null until assigned.
	 */
	String swaraInput=null;
	String srutiName,toneName;
	int toneIndex;
	private int srutiIndex;

	private int swaraCount=0;
	
    private String[] swaraTokens = null;

    /**
     * Passed to MidiWriter.writeMidi as its tempo argument; it is 8 until changed.
     */
    int tempoBeats=8;

	/**
	 * Spinner position of the lesson shown; the swipe handler keeps it equal to lessonIndex.
	 */
	int currentTitleIndex = 0;
	
	private String ragaKey="x";
	String ragaTitle="mAyAmALava gauLa";
	
	// name of the generated MIDI file
	String midiFileName="shadjam.mid";


	/**
	 * Static, so one player and one audio manager are shared across instances; onPause and
	 * onDestroy release the player and set it to null.
	 */
	static private AudioManager audioManager=null;
	static MediaPlayer player=null;
	  private static Boolean pausedByFocus=false; // application pauses player and sets this flag true 
	  FileInputStream midiInputStream=null;
	    

	static Boolean mediaReady=false; 

	  // listeners for the lesson controls
	  private View.OnClickListener playNotesClickListener = new PlayNotesClickListener(this);
	  /**
	   * Each listener is built with this instance at construction time.
	   */
	  final AdapterView.OnItemSelectedListener titleSelectListener = new TitleSelectedListener(this);
	  final AdapterView.OnItemSelectedListener srutiSelectListener = new SrutiSelectedListener(this);
	  final AdapterView.OnItemSelectedListener toneSelectListener = new ToneSelectedListener(this);
	  final SeekBar.OnSeekBarChangeListener speedListener = new SpeedChangeListener(this);
	  final CompoundButton.OnCheckedChangeListener loopListener = new LoopCheckedListener(this);



	/**
	 * onCreate, locate controls in xml layout file and 
	 * inflate in preparation for onStart()
	 */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the activity visible and clears any pending restart before building the views; the
        // theme is applied before initViews calls setContentView.
        super.onCreate(savedInstanceState);
        isVisible=true;
        // select theme
        ShadjamActivity.applyTheme(this);
        needsRestart=true;

        initViews();
        // Show the Up button in the action bar
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    		// LessonListActivity.subtitle must be set before this activity starts, since its
    		// toString is shown as the action bar subtitle.
    		ActionBar actionBar=getActionBar();
    		actionBar.setHomeButtonEnabled(true);
    		actionBar.setDisplayHomeAsUpEnabled(true);
    		actionBar.setSubtitle(LessonListActivity.subtitle.toString());
    		
    	}
    }

    /**
     * onPrepareOptionsMenu - remove the raga chooser for lesson categories above 4
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Categories above position 4 have no raga chooser, which matches the initViews branch
    	// that takes the raga from ragaNames instead.
    	if (LessonListActivity.defaultRagaPosition > 4) menu.removeItem(R.id.mLessonRaga);
    	return true;
    }
    /**
    * onCreateOptionsMenu - inflate menu of icon options in actionbar
    */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
         // Inflate the menu; this adds items to the action bar if it is present.
         getMenuInflater().inflate(R.menu.lesson_menu, menu);
         return true;
      }
     
    /**
     * onOptionsItemSelected - start activity for selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean status=true;

        switch (item.getItemId()) {
        case android.R.id.home:
          // This is called when the Home (Up) button is pressed
          // in the action bar.
          Intent parentActivityIntent = new Intent(this, ShadjamActivity.class);
          // CLEAR_TOP brings back an existing ShadjamActivity in the task and finishes the
          // activities above it.
          parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(parentActivityIntent);
          break;
        
        case R.id.mLessonRaga: //"choose raga" (spinner)
        	// These menu items open the matching spinner's dropdown by simulating a click on it.
        	ragaSpinner.performClick();
        	 break;    
        	 
        case R.id.mLessonVadya:
        	toneSpinner.performClick();  
       	 break;  
       	 
        case R.id.mLessonHelp:
           Intent i = new Intent(getApplicationContext(), HelpActivity.class);
           startActivity(i);
           break;
           
        case R.id.mLessonSettings:
            i = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(i);
            break;

       default:
           status=false;
        }
        return status;
    }
    
   @Override
   protected void onResume() {
	   super.onResume();
	   // needsRestart is set back to true before relaunching, so the new copy does not restart
	   // again. Finishing and then starting the same intent gives a fresh instance that rebuilds
	   // its views.
	   if (!needsRestart) {
		   needsRestart=true;
		   restarted=true;
	   		finish();
  		    startActivity(getIntent());
	   }
   }
	@Override
	public void onPause() {
	    // stop playback unless the background playback preference is set
	    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PlaybackPref",SettingsActivity.playbackEnabled)) {
		    // Without the background playback preference, leaving the screen stops playback, gives
		    // up focus, releases the shared player and closes the MIDI stream; with the preference
		    // set, playback keeps running.
		    resetPlayback();
		    if (audioManager != null) {
	           audioManager.abandonAudioFocus(this);
	
			}

			if (player != null) {
	            player.release();
	            player = null;
	        }
	        
	 	  try {
		    	if (midiInputStream != null) midiInputStream.close();
		    } catch (IOException e) {
		    	Log.w(logTag, "midiInputStream.close failed: " + e.getMessage());
		    }


	    }
		super.onPause();
		
	}

	@Override	
	public void onDestroy() {
		/*clean up*/
	  
		resetPlayback();
		
	    // Same cleanup as onPause, but done whatever the preference says.
	    if (audioManager != null) {
           audioManager.abandonAudioFocus(this);

		}
	    
		if (player != null) {
            player.release();
            player = null;
        }
        
  	  try {
	    	if (midiInputStream != null) midiInputStream.close();
	    } catch (IOException e) {
	    	Log.w(logTag, "midiInputStream.close failed: " + e.getMessage());
	    }

	   super.onDestroy();
	   // A copy finished by onResume leaves isVisible true, since the relaunched copy has already
	   // set it.
	   if (!restarted) isVisible=false;
	}
	
	static final Handler uiHandler = new PlaybackHandler();	

	Thread playbackThread=null;
	
	// horizontal swipes switch lessons, vertical drags scroll the lesson text
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns true, so the views never handle these touches themselves; scrolling is
		// done here by hand.
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			// Records the start point for the swipe test and the first reference point for move
			// deltas.
			touchDownX=event.getX();
			touchDownY=event.getY();
			lastTouchY=touchDownY;
			scrollStartY=lessonScroll.getScrollY();
			break;
				
		case MotionEvent.ACTION_MOVE: 
			float currY=event.getY();
			// Scrolls by the finger's movement since the last event, in the opposite direction:
			// moving down 10 pixels calls scrollBy(0, -10).
			if (currY-lastTouchY > scrollThreshold) {
	    		lessonScroll.scrollBy(0, (int) (lastTouchY - currY));
	        }
			if (lastTouchY-currY > scrollThreshold) {
	    		lessonScroll.scrollBy(0, (int) (lastTouchY - currY));
	        }
			lastTouchY=currY;
			break;	
		
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			// A release counts as a swipe only if the vertical drift is under 100 pixels. A
			// rightward swipe past swipeThreshold goes to the previous lesson and a leftward one
			// to the next, each bounded by the lesson array; down at x=300 and up at x=200 with 20
			// pixels of drift moves forward when there is a next lesson.
			if (StrictMath.abs(touchDownY - upY) < 100) {
				if (upX - touchDownX > swipeThreshold && lessonIndex > 0) {
					currentTitleIndex=lessonIndex-1;
					titleSpinner.setSelection(currentTitleIndex);
					lessonIndex -= 1;
				}
				if (touchDownX - upX > swipeThreshold && lessonIndex < (lessonTunes.length - 1) ) {
					currentTitleIndex=lessonIndex+1;
					titleSpinner.setSelection(currentTitleIndex);
					lessonIndex+=1;
				}
			}
		break;       
		}	
		return true;
	}
	
}
