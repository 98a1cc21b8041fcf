/*
 * Checks that choices made on the settings screen reach the other screens. The theme changes the
 * resolved primary colour of the raga screens, and the sruti preference becomes the starting
 * selection on the raga detail and lesson screens. The extra-ragas checkbox reloads the raga table
 * from the extended file.
 */
package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void defaultRagaFile() {
		SettingsActivity.dbFileIndex = 0;
	}

	private static SettingsActivity openSettings(Activity from) {
		assertTrue(shadowOf(from).clickMenuItem(R.id.iSettings));
		return TestSupport.open(from, SettingsActivity.class).get();
	}

	private static int primaryColour(Activity activity) {
		TypedValue value = new TypedValue();
		// Resolving colorPrimary through the theme gives the colour the activity applied; with
		// resolveRefs true, data holds the final ARGB value.
		activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
		return value.data;
	}

	@Test
	public void chosenThemeAndSrutiReachTheOtherScreens() throws Exception {
		ShadjamActivity main = TestSupport.startMain();
		TestSupport.waitForRagas(R.raw.ragas);
		main.findViewById(R.id.bMainRaga).performClick();
		ActivityController<RagaActivity> raga = TestSupport.open(main, RagaActivity.class);
		// 0xFF1565C0 is the default theme's primary colour; after Dark Green is chosen, 0xFF005005
		// is expected.
		assertEquals(0xFF1565C0, primaryColour(raga.get()));

		SettingsActivity settings = openSettings(raga.get());
		assertEquals("1 (C)", settings.findPreference("SrutiPref").getSummary());
		assertEquals("1.0", settings.findPreference("AboutPref").getSummary());
		((ListPreference) settings.findPreference("ThemePref")).setValue("Dark Green");
		((ListPreference) settings.findPreference("SrutiPref")).setValue("2.5 (D#)");
		// The summary follows the new value at once, without a restart.
		assertEquals("2.5 (D#)", settings.findPreference("SrutiPref").getSummary());

		// the open raga screen rebuilds itself when it comes back
		raga.pause().stop().restart().start().resume();
		// Coming back after the preference change, the raga screen finishes and starts a fresh
		// copy of itself, which open then builds.
		assertTrue(raga.get().isFinishing());
		RagaActivity rebuilt = TestSupport.open(raga.get(), RagaActivity.class).get();
		assertEquals(0xFF005005, primaryColour(rebuilt));

		ListView list = (ListView) rebuilt.findViewById(R.id.lvRagaList);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		RagaInfoActivity info = TestSupport.open(rebuilt, RagaInfoActivity.class).get();
		assertEquals(0xFF005005, primaryColour(info));
		// The detail screen's sruti spinner starts on the chosen preference, and the lesson screen
		// below is checked the same way.
		assertEquals("2.5 (D#)", ((Spinner) info.findViewById(R.id.spinSruti)).getSelectedItem());

		main.findViewById(R.id.bMainLesson).performClick();
		LessonListActivity lessons = TestSupport.open(main, LessonListActivity.class).get();
		lessons.findViewById(R.id.bLessonKriti).performClick();
		LessonActivity lesson = TestSupport.open(lessons, LessonActivity.class).get();
		assertEquals("2.5 (D#)", ((Spinner) lesson.findViewById(R.id.spinLessonSruti)).getSelectedItem());
	}

	@Test
	public void extraRagasReloadTheTableFromTheExtendedFile() throws Exception {
		ShadjamActivity main = TestSupport.startMain();
		TestSupport.waitForRagas(R.raw.ragas);
		SettingsActivity settings = openSettings(main);
		((CheckBoxPreference) settings.findPreference("RagaExtPref")).setChecked(true);
		// Checking the box starts a reload; the wait ends only when the row count matches the
		// extended file's line count.
		TestSupport.waitForRagas(R.raw.ragas_ext);
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.bMainRaga).performClick();
		RagaActivity raga = TestSupport.open(main, RagaActivity.class).get();
		ListView list = (ListView) raga.findViewById(R.id.lvRagaList);
		assertEquals(TestSupport.lineCount(R.raw.ragas_ext), list.getAdapter().getCount());
	}
}
