package com.torvilor.shadjamcarnaticlite;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * A simple utility class for writing out MIDI files.
 */
public class MidiWriter {
	/**
	 * Set by each writeMidi call and used by writeFile, so writeFile only works after writeMidi
	 * has set it.
	 */
	private static Context appContext;

	/** track events (program changes and notes) */
	protected Vector<int[]> trackEvents = new Vector<int[]>();
	static String midiTag = "MidiFile";

	/** Byte value status + channel for commonly used NoteOn MIDI message. */
	static int noteOnStatus = 144;

	/** MIDI file header byte values */
	static final int[] midiHeaderBytes = {0x4D, 0x54, 0x68, 0x64, 	// MThd
		0x00, 0x00, 0x00, 0x06, 	// chunk length (--> 6)
		0x00, 0x00, // format type (--> 0)
		0x00, 0x01, // number of tracks
		0x00, 0x10, // time division (--> 16)
		0x4D, 0x54, 0x72, 0x6B // MTrk
	};

	/** 'End of Track' byte values (sequence residue flush) */
	static final int[] endOfTrackBytes = {0x01, 0xFF, 0x2F, 
		0x00
	};

	/** 'Tempo' byte values (1,000,000 microseconds per quarter note) */
	static final int[] tempoBytes = {0x00, 0xFF, 0x51, 0x03, 
		0x0F, 0x42, 0x40
	};

	/** 'Key Signature' byte values (0 = key of C major) */
	static final int[] keySignatureBytes = {0x00, 0xFF, 0x59, 0x02, 
		0x00, 0x00
	};

	/** 'Time Signature' byte values (4/4, 48 MIDI clocks per click, 8 32nd notes per quarter note) */
	static final int[] timeSignatureBytes = {0x00, 0xFF, 0x58, 0x04, 	// time signature
		0x04, 0x02, 0x30, 0x08
	};

	/**
	 * Generate/write a MIDI file given the notes, duration, instrument, and filename to use.
	 * @param context
	 * @param instrumentNotes
	 * @param noteDuration
	 * @param instrumentProgramChange
	 * @param midiFileName
	 * 
	 * @throws IOException indicates an IO problem writing the clip
	 */
	public static void writeMidi (Context context, int[] instrumentNotes, int noteDuration, int instrumentProgramChange, String midiFileName)
			throws IOException {
		int midiIndex = 0; // index for note/duration entries
		MidiWriter.appContext = context;
		MidiWriter curMidi = new MidiWriter();
		// Entries alternate as note then duration, so two ints per source note; merged -1 entries
		// leave trailing zero pairs, which are not passed on.
		int[] midiNotes = new int[instrumentNotes.length*2];

		// fill time and note arrays
		for (int srcIndex = 0; srcIndex < instrumentNotes.length; srcIndex++) {
			// implicitly increment duration for 'flattened' notes
			if (instrumentNotes[srcIndex] == -1 && (midiIndex-1) >= 0 ) {
				midiNotes[midiIndex-1] += noteDuration; // extend the previous entry's duration
			}
			else {
				// add note and time information
				midiNotes[midiIndex++] = instrumentNotes[srcIndex];
				midiNotes[midiIndex++] = noteDuration;
			}
		}

		// add the initial -(flattened) Program Change- so the correct (selected) instrument can be used for the MIDI clip
		curMidi.addProgramChange(instrumentProgramChange); // TODO: Create and use a constant for each instrument name
		// add notes
		curMidi.addNotes(Arrays.copyOf(midiNotes, midiIndex), 127);
		// write the file (to the MIDI Track)
		curMidi.writeFile(midiFileName);
	}

	/**
	 * Convert to byte array
	 */
	protected static byte[] toBytes(int[] values) {
		int len = values.length;
		byte[] buf = new byte[values.length];
		for (int i = 0; i < len; i++) {
			// Casting keeps only the low 8 bits, so every value must lie in 0..255; event times
			// are already split into variable-length bytes by deltaTime.
			buf[i] = (byte) values[i];
		}
		return buf;
	}

	/**
	 * Add a program change event
	 * 
	 * @param program The new program to associate with this track
	 */
	public void addProgramChange(int program) {
		// Zero delta time, then program change on channel 0; these 3 bytes are counted in
		// trackLength.
		int[] programChange = new int[] {0, 0xC0, program};
		trackEvents.add(programChange);
	}

	/**
	 * Add a note off event for a given note
	 * 
	 * @param time The length of time in ticks after the last event before this event
	 * @param note The note occuring
	 */
	public void addNoteOff(int time, int note) {
		int[] noteOff = deltaTime(time, 0x80, note, 0);
		trackEvents.add(noteOff);
	}

	/**
	 * Add a note event
	 * 
	 * @param time The length of time in ticks after the last event before this event
	 * @param channel Currently set to 0
	 * @param note The note occuring
	 * @param velocity The velocity (strength) of the note.
	 */
	public void addEvent(int time, int channel, int note, int velocity) {
		int[] event = deltaTime(time, noteOnStatus + channel, note, velocity);
		trackEvents.add(event);
	}

	/**
	 * Puts the delta time in front of an event's bytes as a MIDI variable-length quantity: 7 bits a
	 * byte, high byte first, every byte but the last with bit 7 set (e.g. 160 gives 0x81 0x20).
	 */
	static int[] deltaTime(int time, int... bytes) {
		int size = 1;
		for (int rest = time >> 7; rest > 0; rest >>= 7) size++;
		int[] event = new int[size + bytes.length];
		for (int i = 0; i < size; i++) {
			event[i] = ((time >> (7 * (size - 1 - i))) & 0x7F) | (i < size - 1 ? 0x80 : 0);
		}
		System.arraycopy(bytes, 0, event, size, bytes.length);
		return event;
	}

	/**
	 * Create the MIDI file with the provided data
	 * 
	 * @param midiFileName
	 *            Name of the file to write tracks to
	 * @throws IOException
	 *             Indicates a problem writing out the clip
	 */
	public void writeFile(String midiFileName) throws IOException {
		// MODE_PRIVATE overwrites any existing file. If a write throws, the stream is left open.
		FileOutputStream fos = appContext.openFileOutput(midiFileName, Context.MODE_PRIVATE);
		fos.write(toBytes(midiHeaderBytes));
		// 3 track events: 'Tempo' + 'Key Signature' + 'Time Signature' (plus the 'End of Track' bytes)
		int trackLength = tempoBytes.length + keySignatureBytes.length + timeSignatureBytes.length + endOfTrackBytes.length;

		for (int i = 0; i < trackEvents.size(); i++) {
			int[] event = trackEvents.elementAt(i);
			// trackLength has to count every byte written after the chunk length field.
			trackLength += event.length;
		}
		// NOTE: trackLength is dynamic (based on the amount of events and not a constant/s value)
		int byteLim = 256; // byte limit

		// MTrk chunk length (4 bytes, big-endian)
		fos.write(0);									// e.g. 0x00
		fos.write(0);									// e.g. 0x00
		// High and low bytes of the length; for example 300 gives 0x01 and 0x2C. Above 65535 the
		// value no longer fits.
		fos.write(trackLength / byteLim);						// e.g. 0x00
		fos.write(trackLength - ((trackLength / byteLim) * byteLim));	// e.g. 0x18

		// write track information to a midi file (tempo, time signature, etc.)
		fos.write(toBytes(tempoBytes));
		fos.write(toBytes(keySignatureBytes));
		fos.write(toBytes(timeSignatureBytes));

		// write the rest of the bytes
		for (int i = 0; i < trackEvents.size(); i++) {
			int[] event = trackEvents.elementAt(i);
			fos.write(toBytes(event));
		}
		// end of track sequence residue flush file
		fos.write(toBytes(endOfTrackBytes));

		fos.close();
	}

	/**
	 * Add a set of notes to the sequence.
	 * 
	 * @param notes The notes (and their lengths in ticks) to be added to the midi sequence
	 * @param velocity The velocity (strength) of these notes
	 */
	public void addNotes(int[] notes, int velocity) {
		int time = 0;
		boolean started = false;

		for (int i=0;i<notes.length;i+=2) {
			int note = notes[i];
			int length = notes[i+1];

			// Negative notes act as rests; their lengths add to the delay before the next note-on.
			if (note < 0) {
				time += length;
				started = true;
			}
			else {
				if (started) {
					addEvent(time, 0, note, velocity);
					// The note-off delta equals the note's length, so notes never overlap.
					addNoteOff(length, note);
				}
				else {
					addEvent(0, 0, note, velocity);
					addNoteOff(length, note);
				}
				time = 0;
				started = false;
			}
		}
	}
}
