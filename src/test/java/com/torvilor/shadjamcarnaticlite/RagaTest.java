/*
 * Drives the raga screens from the main screen's Raga button through the raga list, the search
 * intent and the detail screen, and also calls the raga provider directly. Tests that need data
 * first wait for the background loader to fill the raga table from the raw ragas file, because
 * list and provider counts are compared with that file's line count. List rows are read back as
 * cursors, so checks use column values rather than rendered text.
 */
package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RagaTest {

	/**
	 * Shared entry path: start the main screen, wait until the table holds every line of the raw
	 * file, press Raga and build the RagaActivity that the click started.
	 */
	private RagaActivity openRagaSearch() throws Exception {
		ShadjamActivity main = TestSupport.startMain();
		TestSupport.waitForRagas(R.raw.ragas);
		main.findViewById(R.id.bMainRaga).performClick();
		return TestSupport.open(main, RagaActivity.class).get();
	}

	private static String moorchanaAt(ListView list, int position) {
		// The adapter is cursor-backed, so getItem returns the cursor moved to that row, and the
		// moorchana is read from the mUrcana column.
		Cursor row = (Cursor) list.getAdapter().getItem(position);
		return row.getString(row.getColumnIndexOrThrow("mUrcana"));
	}

	private static void clickNote(RagaActivity raga, String label) {
		// Note toggles are found by their label rather than their id, by looking up tbNote1
		// through tbNote21 in turn; the test fails if no button's text matches.
		for (int a = 1; a <= 21; a++) {
			ToggleButton note = (ToggleButton) raga.findViewById(
					raga.getResources().getIdentifier("tbNote" + a, "id", raga.getPackageName()));
			if (note.getText().toString().equals(label)) {
				note.performClick();
				return;
			}
		}
		fail("no note button " + label);
	}

	@Test
	public void noteTogglesNarrowTheList() throws Exception {
		RagaActivity raga = openRagaSearch();
		ListView list = (ListView) raga.findViewById(R.id.lvRagaList);
		// With no note chosen, the list holds one row per line of the raw file.
		assertEquals(TestSupport.lineCount(R.raw.ragas), list.getAdapter().getCount());

		clickNote(raga, "R1");
		clickNote(raga, "G3");
		int matches = list.getAdapter().getCount();
		assertTrue(matches > 0 && matches < TestSupport.lineCount(R.raw.ragas));
		for (int i = 0; i < matches; i++) {
			// Padding both ends with a space lets each note match only as a whole space-separated
			// token, including the first and last one.
			String moorchana = " " + moorchanaAt(list, i) + " ";
			assertTrue(moorchana, moorchana.contains(" R1 ") && moorchana.contains(" G3 "));
		}

		// "Ri" stands for any R and unchecks R1
		clickNote(raga, "Ri");
		// Choosing the generic Ri after R1 loosens the filter, so more rows than the R1 and G3
		// result must come back.
		assertTrue(list.getAdapter().getCount() > matches);
	}

	@Test
	public void searchIntentFindsRagaByNamePrefix() throws Exception {
		ActivityController<RagaActivity> controller;
		ShadjamActivity main = TestSupport.startMain();
		TestSupport.waitForRagas(R.raw.ragas);
		main.findViewById(R.id.bMainRaga).performClick();
		controller = TestSupport.open(main, RagaActivity.class);
		// The search menu item must be handled before the search intent is delivered through
		// newIntent.
		assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.iSearch));

		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "mOhan"));
		ListView list = (ListView) controller.get().findViewById(R.id.lvRagaList);
		// The query is a name prefix, and exactly one row, named mOhanam, is expected to match it.
		assertEquals(1, list.getAdapter().getCount());
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		assertEquals("mOhanam", row.getString(row.getColumnIndexOrThrow("suggest_text_1")));
	}

	@Test
	public void tappedRagaShowsItsFieldsAndPlaysAtTheChosenSruti() throws Exception {
		RagaActivity raga = openRagaSearch();
		ListView list = (ListView) raga.findViewById(R.id.lvRagaList);
		int position = 0;
		// Walks the rows until the first one whose moorchana starts with the wanted scale, so the
		// test does not depend on the file's row order.
		while (!moorchanaAt(list, position).startsWith("S R1 G3 M1 P D1 N3 Sa")) {
			position++;
		}
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		RagaInfoActivity info = TestSupport.open(raga, RagaInfoActivity.class).get();

		// The detail screen writes the upper S as S followed by U+02D9, the dot above, and puts
		// the descent on a new line after ||, while the list row spells it Sa.
		assertEquals("mAyAmALava gauLa", ((TextView) info.findViewById(R.id.tvRagaName)).getText().toString());
		assertEquals("S R1 G3 M1 P D1 N3 S\u02D9 ||\nS\u02D9 N3 D1 P M1 G3 R1 S",
				((TextView) info.findViewById(R.id.tvMoorchana)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.tvMelaName)).getText().toString().endsWith("x"));
		assertEquals("15", ((TextView) info.findViewById(R.id.tvMelaId)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.tvCompositions)).getText().toString().contains("tyAgarAja"));

		((Spinner) info.findViewById(R.id.spinSruti)).setSelection(2);
		// Idling the main looper lets the spinner's selection listener run before playback starts.
		shadowOf(Looper.getMainLooper()).idle();
		((SeekBar) info.findViewById(R.id.sbPlaySpeed)).setProgress(0);
		info.findViewById(R.id.tbPlayNotes).performClick();
		// Playback runs on its own thread, and joining with a 20 second limit waits for the whole
		// scale to sound.
		info.playbackThread.join(20000);

		// S at sruti 2 (D) is sample 13 + 2; S at the default sruti is sample 13
		assertEquals(2, shadowOf(info.soundPool).getResourcePlaybacks(R.raw.swar15).size());
		assertTrue(shadowOf(info.soundPool).wasResourcePlayed(R.raw.swar27));
		assertFalse(shadowOf(info.soundPool).wasResourcePlayed(R.raw.swar13));
		// Draining the main looper lets UI updates from the finished playback run before the
		// toggle is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((ToggleButton) info.findViewById(R.id.tbPlayNotes)).isChecked());
		// playback gives the audio focus back when it ends
		assertEquals(info, shadowOf(info.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());

		// a raga that is not there closes the screen
		ActivityController<RagaInfoActivity> missing = Robolectric.buildActivity(RagaInfoActivity.class,
				new Intent().setData(Uri.withAppendedPath(RagaProvider.CONTENT_URI, "9999"))).create();
		// Id 9999 is expected to have no row, so the screen finishes during create; destroy then
		// ends the controller.
		assertTrue(missing.get().isFinishing());
		missing.destroy();
	}

	@Test
	public void providerMatchesItsUrisAndRefusesTheRest() throws Exception {
		// Queries made through the content resolver need the loaded table, so the main screen is
		// started and the loader awaited first.
		TestSupport.startMain();
		TestSupport.waitForRagas(R.raw.ragas);
		RagaProvider provider = new RagaProvider();
		String base = "content://com.torvilor.shadjamcarnaticlite.RagaProvider/";
		assertEquals("vnd.android.cursor.dir/vnd.shadjamlite.music", provider.getType(RagaProvider.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.shadjamlite.music", provider.getType(Uri.parse(base + "ragas/3")));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, provider.getType(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_QUERY + "/kal")));
		assertEquals(SearchManager.SHORTCUT_MIME_TYPE, provider.getType(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/3")));

		// The selection arg is in capitals and kalyANi still matches, so the suggestion search
		// does not depend on letter case.
		Cursor suggestions = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse(base + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[] {"KAL"}, null);
		assertEquals(1, suggestions.getCount());
		assertEquals("kalyANi", suggestions.getString(suggestions.getColumnIndexOrThrow("suggest_text_1")));
		// The suggestion's intent data id feeds the shortcut URI, which must resolve back to the
		// same raga.
		String id = suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
		Cursor shortcut = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse(base + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/" + id), null, null, null, null);
		assertEquals("kalyANi", shortcut.getString(shortcut.getColumnIndexOrThrow("suggest_text_1")));

		Uri unknown = Uri.parse(base + "talas");
		try {
			provider.getType(unknown);
			fail("unknown uri typed");
		} catch (IllegalArgumentException expected) {
		}
		try {
			provider.query(unknown, null, null, new String[] {""}, null);
			fail("unknown uri queried");
		} catch (IllegalArgumentException expected) {
		}
		try {
			provider.query(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, null, null);
			fail("suggestions without a query");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Insert, update and delete must each throw UnsupportedOperationException, so the
			// provider only serves reads.
			provider.insert(RagaProvider.CONTENT_URI, new ContentValues());
			fail("insert allowed");
		} catch (UnsupportedOperationException expected) {
		}
		try {
			provider.update(RagaProvider.CONTENT_URI, new ContentValues(), null, null);
			fail("update allowed");
		} catch (UnsupportedOperationException expected) {
		}
		try {
			provider.delete(RagaProvider.CONTENT_URI, null, null);
			fail("delete allowed");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void dedupeWordsKeepsFirstOfEachWord() {
		RagaActivity raga = new RagaActivity();
		// The repeated word and the run of two spaces both collapse, and each word keeps the place
		// of its first appearance.
		assertEquals("a b c", raga.dedupeWords("a b a  c"));
		// A note query starts with a space, which must survive
		assertEquals(" R1 G3", raga.dedupeWords(" R1 G3 R1"));
	}
}
