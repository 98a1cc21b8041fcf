/*
 * Checks the main screen's button labels and the first-run welcome dialog, whose positive button
 * records that it was shown and opens the store page. It then follows navigation from each main
 * button to its screen, from there to the Vadya screen, and back up to the main screen.
 */
package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShadjamActivityTest {

	@Test
	public void startShowsMainScreenAndWelcomeWhoseRateIsRemembered() {
		ShadjamActivity main = TestSupport.startMain();
		assertEquals("Raga", ((Button) main.findViewById(R.id.bMainRaga)).getText().toString());
		assertEquals("Help", ((Button) main.findViewById(R.id.bMainHelp)).getText().toString());

		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(welcome.isShowing());
		assertEquals(main.getString(R.string.welcome_title), shadowOf(welcome).getTitle().toString());
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's work finish before the preference and the
		// started intent are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("welcomeShown", false));
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The positive button opens this app's store page through a market URI.
		assertEquals("market://details?id=com.torvilor.shadjamcarnaticlite", store.getDataString());
	}

	@Test
	public void mainButtonsOpenTheirScreensAndMenusNavigate() {
		ShadjamActivity main = TestSupport.startMain();
		int[] buttons = {R.id.bMainRaga, R.id.bMainTala, R.id.bMainComposer, R.id.bMainLesson, R.id.bMainHelp};
		Class<?>[] screens = {RagaActivity.class, TalaActivity.class, ComposerActivity.class,
				LessonListActivity.class, HelpActivity.class};
		// buttons and screens are parallel arrays, and index i pairs each main button with the
		// activity it must start.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// asSubclass narrows the wildcard class so that it meets open's Activity bound.
			Activity screen = TestSupport.open(main, screens[i].asSubclass(Activity.class)).get();

			assertTrue(shadowOf(screen).clickMenuItem(R.id.iVadya));
			TestSupport.open(screen, VadyaActivity.class);
			assertUpGoesToMain(screen);
		}

		assertTrue(shadowOf(main).clickMenuItem(R.id.iVadya));
		VadyaActivity vadya = TestSupport.open(main, VadyaActivity.class).get();
		assertTrue(shadowOf(vadya).clickMenuItem(R.id.iVadya));
		// The Vadya item on the Vadya screen itself starts nothing.
		assertNull(shadowOf(vadya).getNextStartedActivity());
		assertTrue(shadowOf(vadya).clickMenuItem(R.id.iComposer));
		TestSupport.open(vadya, ComposerActivity.class);
		assertUpGoesToMain(vadya);
	}

	private static void assertUpGoesToMain(Activity screen) {
		assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(screen).getNextStartedActivity();
		// Up must start the main screen with FLAG_ACTIVITY_CLEAR_TOP, so the screens above it are
		// cleared instead of a second main screen being stacked on top.
		assertEquals(ShadjamActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
