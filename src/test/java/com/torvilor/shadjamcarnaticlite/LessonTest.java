/*
 * Checks the lesson screen end to end under Robolectric: opening a category, changing lessons by
 * spinner and by swipe, the raga and sruti controls, the MIDI file written on play and the stop on
 * audio-focus loss. renderLesson and prepareMidi are also run on set inputs, midiEvents decodes a
 * written file into readable events, and MidiWriter's output is checked byte by byte.
 */
package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

	@Before
	public void playableMedia() {
		// Every data source reports a 1000 ms duration and no preparation delay, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private static LessonActivity openSarali() throws Exception {
		ShadjamActivity main = TestSupport.startMain();
		TestSupport.waitForRagas(R.raw.ragas);
		main.findViewById(R.id.bMainLesson).performClick();
		LessonListActivity list = TestSupport.open(main, LessonListActivity.class).get();
		list.findViewById(R.id.bLessonSarali).performClick();
		return TestSupport.open(list, LessonActivity.class).get();
	}

	private static String text(LessonActivity lesson, int id) {
		return ((TextView) lesson.findViewById(id)).getText().toString();
	}

	/** The MIDI file's program, then each note as "note/ticks", a leading rest as "rest/ticks". */
	static List<String> midiEvents(String fileName) throws Exception {
		byte[] midi = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName).toPath());
		List<String> events = new ArrayList<String>();
		// header, MTrk and its length, then the tempo, key and time signature events
		int at = 22 + 7 + 6 + 8;
		events.add("program " + midi[at + 2]);
		// After the 3-byte program change each note takes 8 bytes (delta, 0x90, note, velocity,
		// delta, 0x80, note, 0) while both deltas fit one byte; the loop stops at the first event
		// that is not a note-on, such as end of track.
		for (at += 3; (midi[at + 1] & 0xFF) == 0x90; at += 8) {
			// A nonzero delta before the note-on is silence before the note; the delta before
			// note-off, at at+4, is the note's length.
			if (midi[at] != 0) {
				events.add("rest/" + midi[at]);
			}
			events.add(midi[at + 2] + "/" + midi[at + 4]);
		}
		return events;
	}

	@Test
	public void categoryOpensItsLessonsAndPlayWritesThemInRagaSrutiAndTone() throws Exception {
		LessonActivity lesson = openSarali();
		assertEquals("Sarali varisai", lesson.getActionBar().getSubtitle());
		assertEquals("Sarali 1", text(lesson, R.id.tvLessonTala));
		assertEquals("S R G M | P D | N \u1E60 ||\n\u1E60 N D P | M G | R S ||", text(lesson, R.id.tvLessonText));

		((Spinner) lesson.findViewById(R.id.spinLessonTitle)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sarali 2", text(lesson, R.id.tvLessonTala));
		// a swipe to the left goes on to the next lesson
		lesson.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		lesson.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 110, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sarali 3", text(lesson, R.id.tvLessonTala));
		assertEquals("S R G S | R G | S R ||", text(lesson, R.id.tvLessonText).substring(0, 22));

		// the first four categories open in mAyAmALava gauLa
		assertEquals("mAyAmALava gauLa", text(lesson, R.id.tvLessonRaga));
		((Spinner) lesson.findViewById(R.id.spinLessonSruti)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("S R1 G3 M1 P D1 N3 Sa || Sa N3 D1 P M1 G3 R1 S", text(lesson, R.id.tvLessonMoorchana));

		lesson.findViewById(R.id.tbLessonPlayNotes).performClick();
		assertFalse(lesson.findViewById(R.id.spinLessonSruti).isEnabled());
		// laid out at a phone size, the lesson's text has room between the moorchana and the controls
		View screen = lesson.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		assertTrue(lesson.findViewById(R.id.scrollLesson).getHeight() > 0);
		// Sarali 3 in mAyAmALava gauLa at sruti 2 (D), Harmonica, 8 ticks a note
		assertEquals(List.of("program 22", "62/8", "63/8", "66/8", "62/8", "63/8", "66/8", "62/8", "63/8"),
				midiEvents("shadjam.mid").subList(0, 9));
		// Waits up to five seconds for the playback thread, then runs whatever it posted to the
		// main looper before the audio-focus check.
		lesson.playbackThread.join(5000);
		shadowOf(Looper.getMainLooper()).idle();

		// losing audio focus for good stops a lesson that is playing
		LessonActivity.player.start();
		lesson.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(LessonActivity.player.isPlaying());
	}

	@Test
	public void renderLessonMarksOctavesAndBreaksLines() throws Exception {
		LessonActivity lesson = openSarali();
		// In the expected text '-' is dropped, lines break around the 'x' marks and '||' bars, and
		// each suffixed swara such as Sa or Nb becomes a single marked letter.
		lesson.renderLesson("S R - G x| Sa , Nb ||| Pb x Ra || M");
		assertEquals("S R G | \n\u1E60 , \u1E46 ||\n\n\u1E57\n \u1E58 ||\nM", text(lesson, R.id.tvLessonText));
	}

	@Test
	public void prepareMidiTakesTheRagasVariantsAndHoldsCommas() throws Exception {
		LessonActivity lesson = openSarali();
		lesson.swaraInput = "S R2 G3 P D2 Sa || Sa D2 P G3 R2 S";
		lesson.lessonTune = ", S R , G | P , , D Sa Ra Gb ||";
		lesson.srutiName = "1 (C)";
		lesson.toneIndex = 40;
		// With sruti C, S is 60 and the raga's R2, G3, P and D2 are 62, 64, 67 and 69; the leading
		// comma is an 8-tick rest, each later comma adds 8 ticks to the note before it, suffix a
		// adds 12 (Sa 72, Ra 74) and suffix b subtracts 12 (Gb 52).
		lesson.prepareMidi();
		assertEquals(List.of("program 40", "rest/8", "60/8", "62/16", "64/8", "67/24", "69/8", "72/8", "74/8", "52/8"),
				midiEvents(lesson.midiFileName));
	}

	@Test
	public void midiWriterWritesHeaderTrackLengthAndHeldNotes() throws Exception {
		int[] notes = new int[70];
		notes[0] = 60;
		for (int i = 1; i < notes.length; i++) {
			notes[i] = i < 3 ? -1 : 62;
		}
		// Note 60 followed by two -1 holds lasts 3 × 8 = 24 ticks; the 67 following 62s last 8
		// each, giving the program plus 68 notes.
		MidiWriter.writeMidi(RuntimeEnvironment.getApplication(), notes, 8, 0, "test.mid");
		byte[] midi = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.mid").toPath());
		assertArrayEquals(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 16, 'M', 'T', 'r', 'k'},
				java.util.Arrays.copyOf(midi, 18));
		// the track length, over 255 here, counts every byte after its own field
		assertEquals(midi.length - 22, ((midi[20] & 0xFF) << 8) | (midi[21] & 0xFF));
		List<String> events = midiEvents("test.mid");
		assertEquals(List.of("program 0", "60/24", "62/8"), events.subList(0, 3));
		assertEquals(1 + 68, events.size());

		// a hold of 160 ticks takes a two-byte delta time: 0x81 0x20
		notes = new int[20];
		notes[0] = 60;
		java.util.Arrays.fill(notes, 1, notes.length, -1);
		MidiWriter.writeMidi(RuntimeEnvironment.getApplication(), notes, 8, 0, "test.mid");
		midi = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.mid").toPath());
		assertArrayEquals(new byte[] {0, (byte) 0x90, 60, 127, (byte) 0x81, 0x20, (byte) 0x80, 60, 0, 1, (byte) 0xFF, 0x2F, 0},
				java.util.Arrays.copyOfRange(midi, 46, midi.length));
	}
}
