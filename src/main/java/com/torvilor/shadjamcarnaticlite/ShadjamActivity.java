/*
 * Main screen of the app, and home of the theme logic that other screens share. onCreate writes
 * preference defaults and stores the preferences and the theme-name list in static fields. It then
 * applies the theme before inflating the layout, may show a welcome dialog counted across
 * creations, and wires buttons and menu items to the other screens. applyTheme is static so other
 * activities can call it, but it depends on prefs and themeList having been set here first.
 * resumedOnce, which SettingsActivity clears on a theme change, makes the next onResume restart
 * this screen; activityRunning is true from onCreate until onDestroy.
 */
package com.torvilor.shadjamcarnaticlite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

public class ShadjamActivity extends Activity {

    public static boolean startupDone = false;
    /**
     * showWelcome gates the whole welcome block, and welcomeEveryCount sets how often the dialog
     * repeats.
     */
    public static boolean showWelcome = true;
    public static int welcomeEveryCount = 10;
    String logTag = "ShadjamActivity";
    /**
     * Set in onCreate and read by applyTheme; both stay null until an instance of this activity
     * has been created in the process.
     */
    static SharedPreferences prefs;
    static String[] themeList;
    public static boolean activityRunning = false;
    public static boolean resumedOnce = false;
    private TextView appPageView;
    private Button googlePageButton;
    private Button facebookPageButton;
    private Button twitterPageButton;
    private Button btnRaga;
    private Button btnTala;
    private Button btnComposer;
    private Button btnLesson;
    private Button btnHelp;
    /**
     * Loaded from the "welcomeShown" preference; when it is true, the dialog and the counter are
     * both skipped.
     */
    static Boolean welcomeShown = false;
    /**
     * Instance copy of the stored counter, reloaded from preferences on each onCreate.
     */
    int welcomeSkippedCount = 0;
    public static String appShareText = "\nYou can get Shadjam app for Android from https://play.google.com/store/search?q=shadjam&c=apps.\n";

    public static void applyTheme(Activity mActivity) {
        // themeNo stays 0 when the stored name is not in themeList, which selects
        // ShadjamThemeLight_Blue.
        int themeNo = 0;
        // Matching is by exact string; a stored value equal to themeList[3] gives themeNo 3 and so
        // ShadjamThemeLight_Orange.
        for (int i = 0; i < themeList.length; i++) {
            if (themeList[i].equals(prefs.getString("ThemePref", "Default"))) {
                themeNo = i;
                break;
            }
        }

        switch (themeNo) {
            // Indexes 0 and 9 share one style.
            case 0:
            case 9:
                mActivity.setTheme(R.style.ShadjamThemeLight_Blue);
                break;
            case 10:
                mActivity.setTheme(R.style.ShadjamTheme_Blue);
                break;
            case 1:
                mActivity.setTheme(R.style.ShadjamThemeLight_Red);
                break;
            case 2:
                mActivity.setTheme(R.style.ShadjamTheme_Red);
                break;
            case 3:
                mActivity.setTheme(R.style.ShadjamThemeLight_Orange);
                break;
            case 4:
                mActivity.setTheme(R.style.ShadjamTheme_Orange);
                break;
            case 5:
                mActivity.setTheme(R.style.ShadjamThemeLight_Yellow);
                break;
            case 6:
                mActivity.setTheme(R.style.ShadjamTheme_Yellow);
                break;
            case 7:
                mActivity.setTheme(R.style.ShadjamThemeLight_Green);
                break;
            case 8:
                mActivity.setTheme(R.style.ShadjamTheme_Green);
                break;
            case 11:
                mActivity.setTheme(R.style.ShadjamThemeLight_Purple);
                break;
            case 12:
                mActivity.setTheme(R.style.ShadjamTheme_Purple);
                break;
            case 13:
                mActivity.setTheme(R.style.ShadjamThemeLight_Gray);
                break;
            case 14:
                mActivity.setTheme(R.style.ShadjamTheme_Gray);
                break;
            // Indexes above 14 set no theme, so the activity keeps whatever theme it already has.
            default:
        }
    }

    /**
     * Opens the screen of an options menu item, or the main screen for Up, from the screens added
     * after this one; returns false for any other item.
     */
    static boolean openScreen(Activity activity, int itemId) {
        // Each menu id maps to exactly one screen class; unknown ids return false before any
        // intent is built.
        Class<?> target;
        switch (itemId) {
            case android.R.id.home:
                target = ShadjamActivity.class;
                break;
            case R.id.iRaga:
                target = RagaActivity.class;
                break;
            case R.id.iTala:
                target = TalaActivity.class;
                break;
            case R.id.iVadya:
                target = VadyaActivity.class;
                break;
            case R.id.iComposer:
                target = ComposerActivity.class;
                break;
            case R.id.iLesson:
                target = LessonListActivity.class;
                break;
            case R.id.iHelp:
                target = HelpActivity.class;
                break;
            case R.id.iSettings:
                target = SettingsActivity.class;
                break;
            default:
                return false;
        }
        final Intent intent = new Intent(activity, target);
        // Only Up adds CLEAR_TOP, so it returns to an existing main screen by closing the screens
        // above it; other items open a new screen on top.
        if (itemId == android.R.id.home) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, defaults from R.xml.preferences are applied only on the first call
        // ever, and they never overwrite values the user has already set.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // prefs and themeList must be set before applyTheme, which reads both.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        themeList = getResources().getStringArray(R.array.theme_list);
        activityRunning = true;
        // The theme is applied before setContentView so the layout inflates with it.
        applyTheme(ShadjamActivity.this);

        // Set true here so the onResume that follows this onCreate does not restart the screen.
        resumedOnce = true;
        setContentView(R.layout.main);
        if (showWelcome) {
            welcomeShown = prefs.getBoolean("welcomeShown", false);
            welcomeSkippedCount = prefs.getInt("welcomeSkippedCount", 0);
            if (!welcomeShown) {
                // The counter grows on each onCreate, so any re-creation of this activity also
                // counts.
                welcomeSkippedCount++;
                final SharedPreferences.Editor mEditor = prefs.edit();
                // Show the welcome dialog on the first launch and then every welcomeEveryCount launches
                if ((welcomeSkippedCount % welcomeEveryCount) == 1) {
                    // With welcomeEveryCount at 10, counts 1, 11 and 21 show the dialog, while
                    // counts 2 to 10 do not.
                    final String dialogTitle = getResources().getString(R.string.welcome_title);
                    final String dialogText1 = getResources().getString(R.string.welcome_text);
                    final String dialogText2 = getResources().getString(R.string.welcome_text_ext);
                    final String dialogText = dialogText1 + dialogText2;
                    // Both buttons receive this activity and the same editor used for the counter.
                    final AlertDialog.Builder welcomeDialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle(dialogTitle)
                            .setMessage(dialogText).setPositiveButton(R.string.welcome_button1_text,
                                    new WelcomeRateClickListener(ShadjamActivity.this, mEditor))
                            .setNegativeButton(R.string.welcome_button2_text,
                                    new WelcomeDismissClickListener(ShadjamActivity.this, mEditor));
                    welcomeDialog.show();
                }
                // Runs whether or not the dialog showed; commit writes synchronously, so the new
                // count is stored before onCreate continues.
                mEditor.putInt("welcomeSkippedCount", welcomeSkippedCount);
                mEditor.commit();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ActionBar mActionBar = getActionBar();
            // The home button is enabled without an Up arrow, since onOptionsItemSelected treats
            // home as already here.
            mActionBar.setHomeButtonEnabled(true);
        }

        btnRaga = (Button) findViewById(R.id.bMainRaga);
        btnRaga.setOnClickListener(new ShadjamRagaClickListener(ShadjamActivity.this));

        btnTala = (Button) findViewById(R.id.bMainTala);
        btnTala.setOnClickListener(new ShadjamTalaClickListener(ShadjamActivity.this));

        btnComposer = (Button) findViewById(R.id.bMainComposer);
        btnComposer.setOnClickListener(new ShadjamComposerClickListener(ShadjamActivity.this));

        btnLesson = (Button) findViewById(R.id.bMainLesson);
        btnLesson.setOnClickListener(new ShadjamLessonClickListener(ShadjamActivity.this));

        btnHelp = (Button) findViewById(R.id.bMainHelp);
        btnHelp.setOnClickListener(new ShadjamHelpClickListener(ShadjamActivity.this));

        appPageView = (TextView) findViewById(R.id.tvAppPage);
        // LinkMovementMethod lets link spans in the text respond to taps; Button extends TextView,
        // so the same applies to the three page buttons.
        appPageView.setMovementMethod(LinkMovementMethod.getInstance());

        googlePageButton = (Button) findViewById(R.id.bGooglePage);
        googlePageButton.setMovementMethod(LinkMovementMethod.getInstance());

        facebookPageButton = (Button) findViewById(R.id.bFacebookPage);
        facebookPageButton.setMovementMethod(LinkMovementMethod.getInstance());

        twitterPageButton = (Button) findViewById(R.id.bTwitterPage);
        twitterPageButton.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so activityRunning is true only between onCreate and onDestroy.
        activityRunning = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isIntentResolved = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home is consumed with no action, because this is already the main screen.
                break;
            case R.id.iRaga:
                // The application context only names the target class; starting the intent from
                // this activity places the new screen on this task.
                final Intent raga = new Intent(getApplicationContext(), RagaActivity.class);
                this.startActivity(raga);
                break;
            case R.id.iLesson:
                final Intent lesson = new Intent(getApplicationContext(), LessonListActivity.class);
                this.startActivity(lesson);
                break;
            case R.id.iTala:
                final Intent tala = new Intent(getApplicationContext(), TalaActivity.class);
                this.startActivity(tala);
                break;
            case R.id.iVadya:
                final Intent vadya = new Intent(getApplicationContext(), VadyaActivity.class);
                this.startActivity(vadya);
                break;
            case R.id.iComposer:
                final Intent composer = new Intent(getApplicationContext(), ComposerActivity.class);
                this.startActivity(composer);
                break;
            case R.id.iHelp:
                final Intent help = new Intent(getApplicationContext(), HelpActivity.class);
                this.startActivity(help);
                break;
            case R.id.iSettings:
                final Intent mIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(mIntent);
                break;
            default:
                // Returning false passes unknown items on to the framework.
                isIntentResolved = false;
        }
        return isIntentResolved;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SettingsActivity clears resumedOnce on a theme change. The flag is set back first, then
        // this instance finishes and a fresh one starts with the same intent, running onCreate and
        // so applyTheme with the new theme.
        if (!resumedOnce) {
            resumedOnce = true;
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
