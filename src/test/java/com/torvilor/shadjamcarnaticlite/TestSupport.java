package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts the app and follows its own intents from screen to screen. */
final class TestSupport {

	static ShadjamActivity startMain() {
		// setup takes the screen through create, start and resume, making it visible.
		return Robolectric.buildActivity(ShadjamActivity.class).setup().get();
	}

	/** Brings up the screen that {@code from} started last, checking that it is {@code screen}. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each started screen can be opened only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The new screen is built from the app's own intent, so its data and extras arrive.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static int lineCount(int rawId) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)));
		int lines = 0;
		while (reader.readLine() != null) {
			lines++;
		}
		return lines;
	}

	static int ragaCount() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(RagaProvider.CONTENT_URI, null, null, new String[] {""}, null);
		// A null cursor counts as an empty table.
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Waits for the background loader to fill the raga table from the given file. */
	static void waitForRagas(int rawId) throws IOException {
		int expected = lineCount(rawId);
		// Polls every 50 ms for up to 20 s.
		long end = System.currentTimeMillis() + 20000;
		// The loading flag must also be clear, so a load still in progress is not taken as
		// finished.
		while ((RagaDb.loading || ragaCount() != expected) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// After a timeout, fails showing the expected and actual counts.
		assertEquals(expected, ragaCount());
		// Runs main-thread work posted by the loader.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
