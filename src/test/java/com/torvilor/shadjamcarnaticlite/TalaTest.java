/*
 * Drives the tala screen. Choosing a base tala and a jaati rewrites the info text and shows one
 * beat button per akshara, the BPM slider sets the beat interval, and Play steps through the beats
 * on a background thread. Beat labels change through the main looper, so the tests run its tasks
 * one at a time to see each beat.
 */
package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalaTest {

	private TalaActivity openTala() {
		ShadjamActivity main = TestSupport.startMain();
		main.findViewById(R.id.bMainTala).performClick();
		return TestSupport.open(main, TalaActivity.class).get();
	}

	private static void choose(TalaActivity tala, int base, int jaati) {
		((Spinner) tala.findViewById(R.id.spinTala)).setSelection(base);
		((Spinner) tala.findViewById(R.id.spinJaati)).setSelection(jaati);
		// Idling runs both spinners' selection listeners before the info text and the beat buttons
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String info(TalaActivity tala) {
		return ((TextView) tala.findViewById(R.id.tvTalaInfoTitle)).getText() + "\n"
				+ ((TextView) tala.findViewById(R.id.tvTalaInfo)).getText();
	}

	/**
	 * Counts the visible buttons among Button1 to Button36, found by name, which gives the number
	 * of beats laid out.
	 */
	private static int visibleBeats(TalaActivity tala) {
		int visible = 0;
		for (int i = 1; i <= 36; i++) {
			View beat = tala.findViewById(tala.getResources().getIdentifier("Button" + i, "id", tala.getPackageName()));
			visible += beat.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return visible;
	}

	@Test
	public void choosingBaseAndJaatiUpdatesTheTalaAndPlayStepsTheBeats() throws Exception {
		TalaActivity tala = openTala();
		assertEquals("Adi\ntALAnga (notation): lOO\nlaghu (|) count: 4\nakshara kAla (total count): 8", info(tala));
		// Adi's lOO with a laghu of 4 gives 4 + 2 + 2 = 8, counting each l as the laghu count and
		// each O as 2; the later totals follow the same rule.
		assertEquals(8, visibleBeats(tala));

		choose(tala, 2, 0);
		assertEquals("Chakra\ntALAnga (notation): Ol\nlaghu (|) count: 3\nakshara kAla (total count): 5", info(tala));
		assertEquals(5, visibleBeats(tala));
		// With only two angas, the third anga label is hidden.
		assertEquals(View.INVISIBLE, tala.findViewById(R.id.tvTalaAnga3).getVisibility());

		((SeekBar) tala.findViewById(R.id.sbTalaSpeed)).setProgress(240);
		((CheckBox) tala.findViewById(R.id.cbTalaLoopPlay)).setChecked(false);
		shadowOf(Looper.getMainLooper()).idle();
		long start = SystemClock.uptimeMillis();
		tala.findViewById(R.id.tbTalaPlay).performClick();
		// The tala spinner stays disabled while playing and is enabled again after the last beat.
		assertFalse(tala.findViewById(R.id.spinTala).isEnabled());
		tala.playThread.join(5000);
		// Five beats at 240 BPM, 250 ms each, on the host's clock
		long elapsed = SystemClock.uptimeMillis() - start;
		// 5 × 250 = 1250 ms is the least time; the 1500 ms bound leaves room for scheduling delay.
		assertTrue(String.valueOf(elapsed), elapsed >= 1250 && elapsed < 1500);
		TextView beat = (TextView) tala.findViewById(R.id.tvCurTalaBeat);
		// Skips tasks until the first beat label arrives; after that, each runOneTask must advance
		// exactly one beat.
		while (beat.getText().toString().equals("Beat# 0") && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		for (int count = 1; count <= 5; count++) {
			assertEquals("Beat# " + count + "/5", beat.getText().toString());
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// With loop play off, the label returns to Beat# 0 after the last beat.
		assertEquals("Beat# 0", beat.getText().toString());
		assertTrue(tala.findViewById(R.id.spinTala).isEnabled());
	}

	@Test
	public void bpmSliderSnapsToTensAndNeverGoesBelowTheStep() {
		TalaActivity tala = openTala();
		SeekBar speed = (SeekBar) tala.findViewById(R.id.sbTalaSpeed);
		TextView bpm = (TextView) tala.findViewById(R.id.tvTalaBpm);
		speed.setProgress(87);
		assertEquals("BPM: 80", bpm.getText().toString());
		// 87 snaps down to 80 BPM, and 60000 / 80 = 750 ms per beat.
		assertEquals(750, tala.playSpeedMs);
		speed.setProgress(15);
		assertEquals("BPM: 20", bpm.getText().toString());
		speed.setProgress(0);
		assertEquals("BPM: 20", bpm.getText().toString());
		// Progress 0 still gives the 20 BPM floor, and 60000 / 20 = 3000 ms.
		assertEquals(3000, tala.playSpeedMs);
	}

	@Test
	public void fourAngasAndNineCountLaghusFitTheBeatRows() {
		TalaActivity tala = openTala();
		choose(tala, 5, 1);
		assertEquals("Lekha\ntALAnga (notation): llOO\nlaghu (|) count: 4\nakshara kAla (total count): 12", info(tala));
		assertEquals(View.VISIBLE, tala.findViewById(R.id.tvTalaAnga4).getVisibility());
		// Lekha's llOO with laghu 4 gives 4 + 4 + 2 + 2 = 12, and Bhuvana's lOll with laghu 9
		// gives 9 + 2 + 9 + 9 = 29.
		assertEquals(12, visibleBeats(tala));

		choose(tala, 0, 4);
		assertEquals("Bhuvana\ntALAnga (notation): lOll\nlaghu (|) count: 9\nakshara kAla (total count): 29", info(tala));
		assertEquals(29, visibleBeats(tala));
		// Button36 is visible while only 29 beats are shown, so the beats are not simply the first
		// 29 buttons.
		assertEquals(View.VISIBLE, tala.findViewById(R.id.Button36).getVisibility());
	}
}
