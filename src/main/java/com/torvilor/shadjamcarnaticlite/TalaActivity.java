package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

/** Displays tAla information and playback */
@TargetApi(Build.VERSION_CODES.FROYO)
public class TalaActivity extends Activity implements AudioManager.OnAudioFocusChangeListener{
	// initialize default view settings
	static Spinner baseSpinner, jaatiSpinner;
	/**
	 * Widgets are held in static fields so static stopPlayback and the static handlers can reach
	 * them without an Activity reference; initViews must run before any of them is used.
	 */
	static ToggleButton playToggle;
	private static CheckBox loopCheckBox;
	private static SeekBar speedSeekBar;
	static TextView bpmText, beatText;
	/**
	 * minuteMillis over currentBpm gives the beat interval: at the default 60 BPM that is 60000 /
	 * 60 = 1000 ms per beat.
	 */
	static int defaultBaseIndex = 4, defaultJaatiIndex = 1, minuteMillis = 60000, initialCount = 0, defaultBpm = 60, bpmStep = 20;

	public static boolean talaActive = false, resumable = true;
	/** Set when onResume relaunches this Activity, whose new copy is then already active. */
	private boolean restarted = false;
	private static String talaName = "", tokenSequence = "", angaNotation = "";
	private static int laghuCount = 0;
	static int aksharaCount = 0;
	/**
	 * Filled by loadSounds; indexes up to aksharaCount - 1 must exist, so the token sequence must
	 * hold one token per akshara.
	 */
	private static String[] sequenceTokens = null; // individual tokens of the sequence
	// NOTE: find a way to set upper limit dynamically, if possible...
	static int[] beatIndexes = new int[36];
	static int currentBpm = defaultBpm;
	private static AudioManager audioManager = null;
	/**
	 * Sized to match the "Button1".."Button36" and "tvTalaAnga1".."tvTalaAnga4" ids looked up in
	 * initViews.
	 */
	static Button[] beatButtons = new Button[36], angaButtons = new Button[4];
	static boolean paused = false;

	/** Notified when playback has stopped. **/
	static final Handler stopHandler = new TalaExitHandler ();
	/** Notified of the current beat during playback. **/
	private static final Handler beatHandler = new TalaBeatHandler ();
	
	private String selectedTalaType, selectedJaati;

	/** Provides an easy way to share tAla information */
	private ShareActionProvider shareProvider;
	
	TextView talaInfoTitle, talaInfoText;

	/* sound playback and midi generation utility code */
	SoundPool soundPool;
	String logTag = "TalaActivity", strokeMark = "x", holdMark = ",", endMark = "^";
	String clapToken = "d ", voidToken = "v ", upToken = "u ";
	Thread playThread = null;
	// list of sounds to be played
	private int[] soundIds = null;
	/**
	 * Cleared on focus loss and set again on gain; playLoop waits on it between beats, so it is
	 * read from the play thread.
	 */
	private volatile boolean focusAllowed = true;
	String midiFileName = "tala.mid";

	/** Speed of playback (milliseconds per beat) */
	int playSpeedMs = 862;

	/** Socially share and spread the word :] */
	private Intent shareIntent = null;
	private String shareEmail = "", shareSubject = "", shareBody = "";

	/** Handles what to do when play button is clicked. */
	final View.OnClickListener playClickListener = new TalaPlayClickListener(this);
	
	/** Manages behavior when a seekbar value is changed. */
	final SeekBar.OnSeekBarChangeListener speedChangeListener = new TalaTempoSeekListener(this);

	/** Sets up initial Activity views */
	private void initViews() {
		setContentView(R.layout.tala);

		// get layout elements
		baseSpinner = (Spinner) findViewById(R.id.spinTala);
		jaatiSpinner = (Spinner) findViewById(R.id.spinJaati);
		talaInfoTitle = (TextView) findViewById(R.id.tvTalaInfoTitle);
		talaInfoText = (TextView) findViewById(R.id.tvTalaInfo);
		bpmText = (TextView) findViewById(R.id.tvTalaBpm);
		beatText = (TextView) findViewById(R.id.tvCurTalaBeat);
		loopCheckBox = (CheckBox) findViewById(R.id.cbTalaLoopPlay);
		loopCheckBox.setChecked(true); // start in loop playback mode (by default)
		speedSeekBar = (SeekBar) findViewById(R.id.sbTalaSpeed);
		playToggle = (ToggleButton) findViewById(R.id.tbTalaPlay);

		// initialize beat buttons
		for (int i = 1; i <= 36; i++) {
			// Ids are resolved by name, so the layout must define Button1 to Button36; a missing
			// id yields null and a later crash when refreshTala sets visibility.
			String curId = "Button" + i;
			int curResId = getResources().getIdentifier(curId, "id", getPackageName());
			beatButtons[i-1] = (Button) findViewById(curResId);
		}
		// initialize anga buttons
		for (int i = 1; i <= 4; i++) {
			String curId = "tvTalaAnga" + i;
			int curResId = getResources().getIdentifier(curId, "id", getPackageName());
			angaButtons[i-1] = (Button) findViewById(curResId);
		}

		// ArrayAdapters for spinners (Spinner views) by using the string array
		ArrayAdapter<CharSequence> baseAdapter = ArrayAdapter.createFromResource(this, R.array.tala_base_list, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> jaatiAdapter = ArrayAdapter.createFromResource(this, R.array.tala_jaati_list, android.R.layout.simple_spinner_item);
		// specify the layout to use when the list of choices appears
		baseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jaatiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// apply the adapter to the spinner
		baseSpinner.setAdapter(baseAdapter);
		jaatiSpinner.setAdapter(jaatiAdapter);

		// initialize selected items and values
		baseSpinner.setSelection(defaultBaseIndex);		
		jaatiSpinner.setSelection(defaultJaatiIndex);
		currentBpm = defaultBpm;
		bpmText.setText("BPM: " + currentBpm);

		// set spinner listeners for the actual selected item
		baseSpinner.setOnItemSelectedListener(new TalaSpinnerListener(this));
		jaatiSpinner.setOnItemSelectedListener(new TalaSpinnerListener(this));

		// set change listeners
		speedSeekBar.setOnSeekBarChangeListener(speedChangeListener);
		// Listeners are attached after the default selections are made, then refreshTala runs once
		// directly so the views are filled before any selection callback arrives.
		playToggle.setOnClickListener(playClickListener);

		// (re)fresh tAla sequence information and corresponding views
		refreshTala();
		
		/* Set up ads */
		AdView adView = (AdView) findViewById(R.id.adViewTala);
		adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // Emulator
				.addTestDevice("TEST_DEVICE_ID") // Test device
				.build());

	}

	/** Resets state to reflect updated information. */
	final void refreshTala () {
		// initialize current/selected tAla type and jAti
		selectedTalaType = String.valueOf(baseSpinner.getSelectedItem());
		// These item strings are also used as resource names below, so every spinner entry needs a
		// matching string and a matching "...Pos" string.
		selectedJaati = String.valueOf(jaatiSpinner.getSelectedItem());
		// get anga notation string
		angaNotation = getString(getResources().getIdentifier(selectedTalaType, "string", getPackageName()));
		// get laghu count
		laghuCount = Integer.parseInt(getString(getResources().getIdentifier(selectedJaati, "string", getPackageName())));
		// get indices/positions for looking up tAla name
		int basePos = Integer.parseInt(getString(getResources().getIdentifier(selectedTalaType + "Pos", "string", getPackageName())));
		int jaatiPos = Integer.parseInt(getString(getResources().getIdentifier(selectedJaati + "Pos", "string", getPackageName())));
		// calculate the default tAla name based on the selected index values
		talaName = getResources().getStringArray(R.array.tala_name_list)[(basePos-1) *
		        getResources().getStringArray(R.array.tala_jaati_list).length + jaatiPos -1];

		// reset sequence information and pre-load new sounds array (for playback)
		tokenSequence = ""; aksharaCount = 0;
		// create a list of beat numbers matching each token/count

		for (int i = 0; i < 36; i++) {
			beatButtons[i].setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < 4; i++) {
			angaButtons[i].setVisibility(View.INVISIBLE);
		}

		int beat = 0;
		// angaButtons has 4 entries, so a notation longer than 4 characters throws
		// ArrayIndexOutOfBoundsException.
		for (int anga = 0; anga < angaNotation.length(); anga++) {
			// only make the number of anga buttons necessary for the selected tala visible
			angaButtons[anga].setVisibility(View.VISIBLE);
			angaButtons[anga].setText(String.valueOf(angaNotation.charAt(anga)));
			// Each anga appends exactly as many tokens as it adds to aksharaCount, keeping
			// sequenceTokens and soundIds in step. An unknown character adds neither.
			switch (angaNotation.charAt(anga)) {
			case 'l': // laghu
				// TODO: update tokenization to use resource strings ('tabla bols') rather than 'rhythm tokens'
				// one clap followed by (laghu count - 1) finger counts
				aksharaCount += laghuCount;
				tokenSequence += (clapToken);
				// highlight the first beat (clap)
				beatButtons[anga*9].setVisibility(View.VISIBLE);
				beatButtons[anga*9].setText(strokeMark);
				beatIndexes[beat++] = anga*9;

				for (int finger = 1; finger < laghuCount; finger++) {
					tokenSequence += (voidToken);
					// highlight the rest of the beats (i.e. 'hold' marks)
					beatButtons[anga*9+finger].setVisibility(View.VISIBLE);
					beatButtons[anga*9+finger].setText(holdMark);
					beatIndexes[beat++] = anga*9+finger;
				}
				break;
			case 'O': // druta
				// TODO: update tokenization to use resource strings ('tabla bols') rather than 'rhythm tokens'
				// clap followed by a wave (two counts)
				aksharaCount += 2;
				tokenSequence += (clapToken + upToken);
				beatButtons[anga*9].setVisibility(View.VISIBLE);	// clap (start of druta)
				beatButtons[anga*9].setText(strokeMark);
				beatButtons[anga*9+1].setVisibility(View.VISIBLE);	// end of druta
				beatButtons[anga*9+1].setText(endMark);

				beatIndexes[beat++] = anga*9;
				beatIndexes[beat++] = anga*9+1;
				break;
			case 'U': // anudruta
				// TODO: update tokenization to use resource strings ('tabla bols') rather than 'rhythm tokens'
				// single clap (one count)
				aksharaCount++;
				tokenSequence += (clapToken);
				beatButtons[anga*9].setVisibility(View.VISIBLE);
				beatButtons[anga*9].setText(strokeMark);

				beatIndexes[beat++] = anga*9;
				break;
			default:
				// a 'debugging check' for invalid input
				Log.e(logTag, "ERROR: Invalid tAlAnga!");
			}
		}
		// update views to reflect the new (selected) tala sequence
		talaInfoTitle.setText(talaName);
		talaInfoText.setText("tALAnga (notation): " + angaNotation);
		talaInfoText.append("\nlaghu (|) count: " + laghuCount);
		talaInfoText.append("\nakshara kAla (total count): " + aksharaCount);

		// set up the text to be shared for tala information
		shareSubject = "[Shadjam] Tala: " + talaName;
		shareBody = "tALa (name): " + talaName + "\n";
		shareBody += "tALa (type): " + selectedTalaType + "\n";
		shareBody += "tALa jAti (family): " + selectedJaati + "\n";
		shareBody += "tALAnga (notation): " + angaNotation + "\n";
		shareBody += "laghu (l-finger count): " + laghuCount + "\n";
		shareBody += "akshara kAla (total count): " + aksharaCount + "\n";
		shareBody += ShadjamActivity.appShareText;

		// (re)load each individual sound needed for playback
		loadSounds();
		updateShareIntent(); // set the share-able data in the "Share" menu item
	}

	/** Loads individual sounds needed for playback and display. */
	private void loadSounds() {
		// Tokens are separated by single spaces with a trailing space; splitting on whitespace
		// drops the trailing empty token.
		Log.i("curTalaSequence", tokenSequence);
		// FIXME: handle 'between words' beat(s)/spaces - watch out for size/capacity adjustments!
		sequenceTokens = tokenSequence.split("\\s+");
		soundIds = new int[aksharaCount];
		// This annotation applies to the streamMax declaration, not to the SoundPool constructor
		// below.
		@SuppressWarnings("deprecation")
		// FIXME: Implement the updated SoundPool and Builder if using API level 21+
		final int streamMax = 1;
		// With only one stream, starting a new sound stops any sound still playing; a SoundPool
		// from an earlier refresh is released before it is replaced.
		if (soundPool != null) soundPool.release();
		soundPool = new SoundPool(streamMax, AudioManager.STREAM_MUSIC, 0);
		// TODO: use the 'mapping' for animation updates (thru stopHandler)
		Map<String, Integer> timingMap = new HashMap<String, Integer>();        
		// create and fill the timings map
		String[] aksharaTokens = getResources().getStringArray(R.array.tala_akshara_name_list);
		int[] aksharaTimings = getResources().getIntArray(R.array.tala_akshara_index_list);
		for (int i = 0; i < aksharaTokens.length; i++) {
			timingMap.put(aksharaTokens[i], aksharaTimings[i]);
		}
		
		for (int i = 0; i < aksharaCount; i++) {
			// Each token maps to a raw resource named "tala_" plus the lowercased token, for
			// example "d" becomes tala_d; an unknown name resolves to id 0.
			String curToken = "tala_" + sequenceTokens[i].trim().toLowerCase();
			int curResId = getResources().getIdentifier(curToken, "raw", getPackageName());
			soundIds[i] = soundPool.load(getBaseContext(), curResId, 1);
		}
	}

	/** Loops playback as many times as necessary (based on the loop checkbox and play toggle). */
	@TargetApi(Build.VERSION_CODES.FROYO)
	final void playLoop() {
		// The 100 ms wait times 1200 gives a focus-loss wait of about 120 seconds before a stop is
		// posted.
		int oneHundredMs = 100, infiniteLoopCount = 1200, curStreamId = 0;
		int[] streamIds = new int[aksharaCount];
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Request audio focus for playback
		int result = audioManager.requestAudioFocus(TalaActivity.this,
				// Use the music stream
				AudioManager.STREAM_MUSIC,
				// Request permanent focus
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// The counter is reset after each wait, so the 120-second budget covers one wait.
			int waitCount = 0;
			do {
				// The toggle is checked on every beat, so unchecking it ends playback within one
				// beat interval.
				for (int beat = 0; (beat < aksharaCount) && playToggle.isChecked(); ++beat) {
					// Use a handler to update UI elements (e.g. text in text view)
					beatHandler.sendEmptyMessage(beat);
					SoundPool pool = soundPool;
					if (pool != null) curStreamId = pool.play(soundIds[beat], 1.0f, 1.0f, 0, 0, 1.0f);
					streamIds[beat] = curStreamId;
					// The sleep also keeps the pool from being released mid-beat; onPause and
					// onDestroy may null soundPool meanwhile, hence the null check below.
					SystemClock.sleep(playSpeedMs);
					Log.i("playSpeedMs", String.valueOf(playSpeedMs));
					if (soundPool != null) {
						soundPool.stop(streamIds[beat]);
					}
					// handle loss of audio focus during playback (infinite loop should not happen)
					while (!focusAllowed) {
						SystemClock.sleep(oneHundredMs);
						waitCount++;
						if (waitCount > infiniteLoopCount) {
							stopHandler.sendEmptyMessage(0);
							// This break only ends the waiting loop; the beat loop continues once
							// the toggle is seen as unchecked.
							break;
						}
					}
					waitCount = 0;
				}
			} while ((loopCheckBox.isChecked()) && (playToggle.isChecked()));
			audioManager.abandonAudioFocus(this);
			// reset the UI state (e.g. uncheck play/stop toggle)
			stopHandler.sendEmptyMessage(0);
		}
		else {
			Log.i("WARNING", "Could not get audio focus.");
		}
	}

	/** Resets all UI components to reflect playback being stopped. */
	static void stopPlayback () {

		// reset UI (text, buttons, dropdowns, etc.)
		if (playToggle.isChecked()) {
			playToggle.setChecked(false);
		}
		if (!baseSpinner.isEnabled()) {
			baseSpinner.setEnabled(true);
		}
		if (!jaatiSpinner.isEnabled()) {
			jaatiSpinner.setEnabled(true);
		}
		beatText.setText("Beat# 0");
		// Only the beat buttons used by the current tala are visited, through beatIndexes.
		for (int i = 0; i < aksharaCount; i++) {
			if (beatButtons[beatIndexes[i]].isPressed()) {
				beatButtons[beatIndexes[i]].setPressed(false);
			}
		}

	}

	/** (Re)Sets the share intent data and the MenuItem corresponding to the ShareActionProvider. */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void updateShareIntent () {
		// The provider is only set once onCreateOptionsMenu has run, so calls from refreshTala
		// before that do nothing; onCreateOptionsMenu calls this again.
		if (shareProvider != null) {
			shareIntent = new Intent();
			// Add data to the intent, the receiving app will decide what to do with it.
			shareIntent.setAction(Intent.ACTION_SEND);
			// EXTRA_EMAIL expects an array of addresses, even for a single one.
			shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { shareEmail });
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			shareIntent.setType("text/plain");
			// Set the intent data the system can use to share content and retain the most recently
			// provided intent.  This triggers the update of the share-able data.
			shareProvider.setShareIntent(shareIntent);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			Log.i(logTag, "AUDIOFOCUS_GAIN");
			// resume playback
			if (soundPool != null) {
				Log.i(logTag, "autoResuming...");
				focusAllowed = true;
				soundPool.autoResume();
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			Log.i(logTag, "AUDIOFOCUS_LOSS");
			// stop playback
			if (soundPool != null) {
				Log.i(logTag, "releasing resources...");
				// Unchecking both boxes makes the play loop exit on its next check instead of
				// waiting out the focus timeout.
				focusAllowed = false;
				if (loopCheckBox.isChecked()) {
					loopCheckBox.setChecked(false);
				}
				if (playToggle.isChecked()) {
					playToggle.setChecked(false);
				}
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.i(logTag, "AUDIOFOCUS_LOSS_TRANSIENT");
			// pause playback
			if (soundPool != null) {
				Log.i(logTag, "autoPausing...");
				focusAllowed = false;
				soundPool.autoPause();
			}
			break;

		// Ducking is handled the same as a transient loss: playback pauses instead of lowering its
		// volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.i(logTag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			// pause playback
			if (soundPool != null) {
				Log.i(logTag, "autoPausing...");
				focusAllowed = false;
				soundPool.autoPause();
			}
			break;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static flags like this one let other screens see whether this Activity exists.
		talaActive = true;
		// Apply selected theme. It must be done before content view is set.
		ShadjamActivity.applyTheme(this);
		resumable = true;
		initViews();
		// Show navigation (back) button if supported by OS
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.talainfo_menu, menu);
		// locate MenuItem with ActionProvider
		MenuItem shareItem = menu.findItem(R.id.iTalaShare);
		// Fetch and store ShareActionProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// ShareActionProvider exists only from Ice Cream Sandwich onward; on older systems
			// shareProvider stays null and sharing is never configured.
			shareProvider = (ShareActionProvider) shareItem.getActionProvider();
		}
		updateShareIntent();
		return true;
	}



	@Override
	public void onDestroy() {
		// dispose of SoundPool object
		stopPlayback();
		if (playThread != null) {
			Thread thread = playThread;
			// The field is cleared before interrupt so later checks see no running thread.
			playThread = null;
			Log.i(logTag, "Interrupting thread...");
			thread.interrupt();
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
		if (!restarted) talaActive = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.iRaga:
			Intent ragaIntent = new Intent(getApplicationContext(), RagaActivity.class);
			startActivity(ragaIntent);
			return true;
		case R.id.iTala:
			// N/A -- already on Tala Activity (tab)
			return true;
		case R.id.iVadya:
			Intent vadyaIntent = new Intent(getApplicationContext(), VadyaActivity.class);
			startActivity(vadyaIntent);
			return true;
		case R.id.iComposer:
			Intent composerIntent = new Intent(getApplicationContext(), ComposerActivity.class);
			startActivity(composerIntent);
			return true;
		case R.id.iLesson:
			Intent lessonIntent = new Intent(getApplicationContext(), LessonListActivity.class);
			startActivity(lessonIntent);
			return true;
		case R.id.iHelp:
			Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);
			startActivity(helpIntent);
			return true;
		case R.id.iSearch:
			onSearchRequested();
			return true;
		case R.id.iTalaShare:
			// shareIntent is null if the share provider was never set, which is the case before
			// Ice Cream Sandwich.
			startActivity(Intent.createChooser(shareIntent, getResources().
					getText(R.string.share_talaInfo_with)));
			return true;
		case R.id.iSettings:
			Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(settingsIntent);
			return true;
		case android.R.id.home:
			// Switch to main activity when navigation/applications icon is clicked
			Intent homeIntent = new Intent(this, ShadjamActivity.class);
			// CLEAR_TOP returns to the existing main Activity instead of stacking a new one on
			// top.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onPause() {
		// do not automatically stop playback if 'playback control requested' in system settings
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PlaybackPref", SettingsActivity.playbackEnabled)) {
			stopPlayback();
			if (playThread != null) {
				Thread thread = playThread;
				playThread = null;        
				Log.i(logTag, "Interrupting thread...");
				thread.interrupt();
			}
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
			// Makes onResume call refreshTala, which rebuilds the SoundPool released here.
			paused = true;    // sounds must be reloaded on resume
		}
		else {
			paused = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// recreate (reset) the TalaActivity after being in background
		super.onResume();
		// When another component has cleared resumable, the Activity restarts itself to pick up
		// changes such as a new theme.
		if (!resumable) {
			resumable = true;
			restarted = true;
			finish();
			startActivity(getIntent());
		}
		if (paused) {
			refreshTala();
			paused = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
