/*
 * Lists the lesson categories and hands the chosen category's titles, tunes, raga names, raga
 * position and subtitle to LessonActivity through static fields, which LessonActivity reads in
 * onCreate and initViews. openLessons fills all of those statics and then starts LessonActivity,
 * so they keep the last opened category until its next call. The defaults are one-entry arrays, so
 * LessonActivity's index 0 reads work even before any category is opened. Like LessonActivity, it
 * relaunches itself on resume when needsRestart is false.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

public class LessonListActivity extends Activity {
	
	// true between onCreate() and onDestroy()
	public static boolean isVisible = false;
	
	// if false, the activity is restarted on resume
	public static boolean needsRestart=true;
	// set when onResume relaunches this activity, whose new copy is then already visible
	private boolean restarted=false;
	/**
	 * Category position read by LessonActivity. A value of 4 or less means a raga search on
	 * suggest_text_2 and a visible raga menu item; above 4 means a search by the first name in
	 * ragaNames and no raga menu item.
	 */
	public static int defaultRagaPosition=1;
	
	/**
	 * LessonActivity fills its title spinner from this resource while swipes index lessonTunes, so
	 * spinner positions and lessons line up only when both hold the same list.
	 */
	public static int titleResourceId=R.array.lesson_sarali_title;
	
	public static String[] lessonTunes={"S R G M | P D | N S1 || S1 N D P | M G | R S ||"};
	
	public static String[] ragaNames={""};
	public static String[] lessonTitles={"Adi"};
	
	
	// subtitle shown in the lesson action bar
	public static LessonSubtitle subtitle;
	
	private Button sarali;
	private Button janta;
	private Button datu;
	private Button alankaram;
	private Button geetam;
	private Button swarajati;
	private Button varnam;
	private Button kriti;
	private Button other;
		
	String logTag="LessonListActivity";

    /** Called when the activity is first created. */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With readAgain false, preference defaults are written only if they have not been applied
        // before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false); 

        isVisible=true;
        // select theme
        ShadjamActivity.applyTheme(this);
        // Reset to true on each create, so a fresh instance does not restart itself on its first
        // onResume.
        needsRestart=true;
        setContentView(R.layout.lessonlist);
        
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    		ActionBar actionBar=getActionBar();
    		actionBar.setHomeButtonEnabled(true);
    		actionBar.setDisplayHomeAsUpEnabled(true);            
    	}
       
        sarali=(Button) findViewById(R.id.bLessonSarali);
        janta=(Button) findViewById(R.id.bLessonJanta);
        datu=(Button) findViewById(R.id.bLessonDatu);
        alankaram=(Button) findViewById(R.id.bLessonAlankaram);
        geetam=(Button) findViewById(R.id.bLessonGeetam);
        swarajati=(Button) findViewById(R.id.bLessonSwarajati);
        varnam=(Button) findViewById(R.id.bLessonVarnam);
        kriti=(Button) findViewById(R.id.bLessonKriti);
        other=(Button) findViewById(R.id.bLessonOther);
     
        // Each category button gets its own listener, which holds this activity.
        sarali.setOnClickListener(new LessonSaraliClickListener(this));
        janta.setOnClickListener(new LessonJantaClickListener(this));
        datu.setOnClickListener(new LessonDatuClickListener(this));
        alankaram.setOnClickListener(new LessonAlankaramClickListener(this));
        geetam.setOnClickListener(new LessonGeetamClickListener(this));
        swarajati.setOnClickListener(new LessonSwarajatiClickListener(this));
        varnam.setOnClickListener(new LessonVarnamClickListener(this));
        kriti.setOnClickListener(new LessonKritiClickListener(this));
        other.setOnClickListener(new LessonOtherClickListener(this));
        
    }



    /**
     * Fills the statics above from one category's title, tune and raga arrays and opens the
     * lesson screen; the category listeners call it.
     */
    void openLessons(int titlesId, int tunesId, int ragasId, int ragaPosition, CharSequence category) {
        // Must complete before LessonActivity is created, since its onCreate and initViews read
        // these fields; subtitle in particular is dereferenced there.
        titleResourceId=titlesId;
        lessonTitles=getResources().getStringArray(titlesId);
        lessonTunes=getResources().getStringArray(tunesId);
        ragaNames=getResources().getStringArray(ragasId);
        defaultRagaPosition=ragaPosition;
        subtitle=new LessonSubtitle(category);
        startActivity(new Intent(getApplicationContext(), LessonActivity.class));
    }

    /**
     * onCreateOptionsMenu - inflate menu of icon options in actionbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
     }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A copy finished by onResume leaves isVisible set, because its relaunched copy has
		// already set it.
		if (!restarted) isVisible = false;
	}
    /**
     * onOptionsItemSelected - start activity for selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean status=true;
       Intent i;

      switch (item.getItemId()) {
      case android.R.id.home:
            // This is called when the Home (Up) button is pressed
            // in the action bar.
            Intent parentActivityIntent = new Intent(this, ShadjamActivity.class);
            parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parentActivityIntent);
            break;

        // Consumed with no action.
        case R.id.iLesson:
            break;
            
        case R.id.iHelp:
            i = new Intent(getApplicationContext(), HelpActivity.class);
            startActivity(i);
            break;
            
        case R.id.iSettings:
            i = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(i);
            break;
       case R.id.iTala:
           i = new Intent(getApplicationContext(), TalaActivity.class);
           startActivity(i);
           break;
           
      case R.id.iComposer:
           i = new Intent(getApplicationContext(), ComposerActivity.class);
           startActivity(i);
           break;
           
      case R.id.iRaga:
            i = new Intent(getApplicationContext(), RagaActivity.class);
            startActivity(i);
            break;

      case R.id.iVadya:
           i = new Intent(getApplicationContext(), VadyaActivity.class);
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
	   // Resets the flag before relaunching so the new copy does not loop, and marks this copy as
	   // restarted for onDestroy.
	   if (!needsRestart) {
		   needsRestart=true;
		   restarted=true;
	   		finish();
  		    startActivity(getIntent());
	   }
   }

}
