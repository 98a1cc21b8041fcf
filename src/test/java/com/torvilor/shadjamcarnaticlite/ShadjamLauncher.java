package com.torvilor.shadjamcarnaticlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: launches ShadjamActivity under Robolectric, the Android host, and prints what
 * the main screen shows. Run it with the README's start command; surefire skips it otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadjamLauncher {

	@Test
	public void start() {
		// Only prints what the screen shows; with no assertions it cannot fail on content.
		ShadjamActivity main = TestSupport.startMain();
		System.out.println("== " + main.getTitle() + " ==");
		for (int id : new int[] {R.id.bMainRaga, R.id.bMainTala, R.id.bMainComposer, R.id.bMainLesson, R.id.bMainHelp}) {
			System.out.println("[" + ((Button) main.findViewById(id)).getText() + "]");
		}
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		// The welcome dialog may be missing or already closed, so it is checked before printing.
		if (welcome != null && welcome.isShowing()) {
			System.out.println("Dialog: " + shadowOf(welcome).getTitle() + " ["
					+ welcome.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ welcome.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}
}
