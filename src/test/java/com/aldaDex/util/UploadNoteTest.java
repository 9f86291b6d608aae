/*
 * Plain JUnit checks on uploadNote's two byte parsers: InData turns live six-byte frames into
 * XYData points in a ring buffer, and UploadProtocolAnalyz reads the pen's length-prefixed,
 * XOR-checked replies to commands. Private parser fields are set by reflection to start a parse in
 * the middle of an upload. The last test runs a whole GetNextNote exchange while a second thread
 * answers each command byte it writes.
 */
package com.aldaDex.util;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** uploadNote: live frames into the ring buffer, and the pen's replies. */
public class UploadNoteTest {
	private final uploadNote note = new uploadNote();

	/**
	 * Bytes go in one at a time and only the last byte's result is returned; it is true when that
	 * byte completed a point.
	 */
	private boolean feed(int... bytes) {
		boolean point = false;
		for (int b : bytes) {
			point = note.InData((byte) b);
		}
		return point;
	}

	@Test
	public void framesBecomePointsAndBadBytesRestartTheSearch() {
		// A lone 0x84, and a 0x81 followed by data 0x20, complete nothing and leave the parser
		// ready for the next frame.
		assertFalse(feed(0x84));
		assertFalse(feed(0x81, 0x20));
		// In the complete frame, bytes 3–4 give X and bytes 5–6 give Y, both little-endian: 0x34
		// 0x12 is 0x1234.
		assertTrue(feed(0x81, 0x82, 0x34, 0x12, 0x78, 0x06));
		assertEquals(1, note.IsDataInBuf());
		XYData p = note.GetNextXYPoint();
		assertEquals(0x1234, p.X);
		assertEquals(0x0678, p.Y);
		assertEquals(2, p.Status);
		note.GetNextXYPoint();
		// A frame starting 0x80 0x80 is also a point frame, with X from 0x55 0x00.
		feed(0x80, 0x80, 0x55, 0, 0, 0);
		assertEquals(0x55, note.GetNextXYPoint().X);
	}

	@Test
	public void theRingBufferWrapsAfter128Points() {
		for (int i = 0; i < 127; i++) {
			feed(0x80, 0x80, i, 0, 0, 0);
		}
		assertEquals(127, note.IsDataInBuf());
		for (int i = 0; i < 127; i++) {
			note.GetNextXYPoint();
		}
		// After all 127 points are read, three more writes run past the end of the 128-slot buffer
		// and must still come back in the order written.
		for (int i = 0; i < 3; i++) {
			feed(0x80, 0x80, 200 + i, 0, 0, 0);
		}
		assertEquals(3, note.IsDataInBuf());
		assertEquals(200, note.GetNextXYPoint().X);
		assertEquals(201, note.GetNextXYPoint().X);
		assertEquals(202, note.GetNextXYPoint().X);
	}

	private void reply(int... frame) {
		for (int b : frame) {
			note.UploadProtocolAnalyz((byte) b);
		}
	}

	@Test
	public void eraseReplyIsCheckedByItsChecksum() {
		// The command needs an output channel; a byte array sink takes it and is never read.
		note.SetOutChannle(new DataOutputStream(new ByteArrayOutputStream()));
		note.ErazeNotes();
		// For payload B0 the check byte must be B0; 01 fails, _DebugStae records 0x800 | (0xB0 ^
		// 0x01) = 0x8B1, and _DataRec is not set to 1.
		reply(2, 0xB0, 0x01);
		assertEquals(0x800 | 0xB1, note._DebugStae);
		assertNotEquals(1, note._DataRec);
		note.ErazeNotes();
		reply(2, 0xB0, 0xB0);
		assertEquals(1, note._DataRec);
	}

	private void set(String name, Object value) throws Exception {
		Field field = uploadNote.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(note, value);
	}

	/** Arms the parser for the next upload block, as GetNote's request and acks do. */
	private void expectBlock() throws Exception {
		set("_ReceiveState", 3);
		set("GetDataPhase", true);
		set("_ByteNo", 0);
	}

	/**
	 * block(1, 2) gives {3, 1, 2, 3}: length of payload plus check byte, the payload, then the XOR
	 * of the payload.
	 */
	private static int[] block(int... bytes) {
		int[] out = new int[bytes.length + 2];
		out[0] = bytes.length + 1;
		for (int i = 0; i < bytes.length; i++) {
			out[i + 1] = bytes[i];
			out[bytes.length + 1] ^= bytes[i];
		}
		return out;
	}

	@Test
	public void uploadBlocksSkipTheHeaderJoinSplitPointsAndMarkPenLifts() throws Exception {
		List<Integer> points = new ArrayList<>();
		set("_paper", new PaperData() {
			@Override
			public void add(int sheet) {
				points.add(sheet);
			}
		});
		set("_ExpactHeader", true);
		note._NoteSize[0] = 1000;
		// With _ExpactHeader set, the first block opens with the note header, which is skipped
		// before point records.
		expectBlock();
		// header, then x = -1, y = 0x3E8 + 100, then half of a pen-lift record
		reply(block(1, 2, 3, 8, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0xFF, 0xFF, 0x4C, 0x04, 0, 0));
		// Only one point comes out, since the last four bytes are half a pen-lift record held over
		// to the next block; each point reaches add as one int, here 4499 + (100 << 16).
		assertEquals(1, points.size());
		assertEquals(4499 + (100 << 16), (int) points.get(0));
		expectBlock();
		// The first two bytes finish the split record, which adds 0 for the pen lift, and the last
		// four give one more point.
		reply(block(0, 0x80, 0xA0, 0x3C, 0xE8, 0x03));
		assertEquals(3, points.size());
		assertEquals(0, (int) points.get(1));
		assertEquals(9000, (int) points.get(2));
		expectBlock();
		// A block whose check byte is wrong (1 ^ 2 is 3, not 0x55) adds no points.
		reply(2, 1, 2, 0x55);
		assertEquals(3, points.size());
	}

	/** Replies after a pen's answer time, not while the command is still being written. */
	private void answer(int... frame) throws InterruptedException {
		Thread.sleep(50);
		reply(frame);
	}

	/** A pen with one note answers each command on its own thread, as the caller's reader would. */
	@Test(timeout = 20000)
	public void getNextNoteFetchesTheNoteWhileAnotherThreadHandsOnTheReplies() throws Exception {
		// Every byte GetNextNote writes lands here in order, so the pen thread reads each command
		// with its argument bytes.
		BlockingQueue<Integer> sent = new LinkedBlockingQueue<>();
		List<Integer> acks = new ArrayList<>();
		note.SetOutChannle(new DataOutputStream(new OutputStream() {
			@Override
			public void write(int b) {
				sent.add(b & 0xFF);
			}
		}));
		Thread pen = new Thread(() -> {
			try {
				while (true) {
					// B6 and B7 carry two argument bytes that are taken before answering; B8's
					// argument is recorded as an ack; after answering B0 the thread ends.
					switch (sent.take()) {
					case 0xB5:
						answer(block(1, 0, 26, 0, 0, 0));
						break;
					case 0xB6:
						sent.take();
						sent.take();
						answer(block(26, 0, 0, 0, 0));
						break;
					case 0xB7:
						sent.take();
						sent.take();
						// header; x 100, y 1050; pen lift; x -100, y 1070
						answer(block(0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0x1A, 0x04,
								0, 0, 0, 0x80, 0x9C, 0xFF, 0x2E, 0x04));
						break;
					case 0xB8:
						acks.add(sent.take());
						break;
					case 0xB0:
						answer(2, 0xB0, 0xB0);
						return;
					default:
						break;
					}
				}
			} catch (InterruptedException e) {
			}
		});
		pen.start();
		List<Integer> points = new ArrayList<>();
		note.GetNextNote(new PaperData() {
			@Override
			public void add(int sheet) {
				points.add(sheet);
			}
		});
		// The first point, the 0 for the pen lift, then the second point, in that order.
		assertEquals(Arrays.asList(3281400, 0, 4591920), points);
		assertEquals(1, note._NumberOfNotes);
		assertEquals("Note was uploaded succsesully", note._DebugError);
		pen.join(5000);
		// The pen thread ends only after answering B0, so a live thread means the erase was never
		// written.
		assertFalse("the erase command was not written", pen.isAlive());
		// An ack with argument 3 must be among those sent.
		assertTrue("the abort was not written", acks.contains(3));
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so a successful
		// schedule means GetNextNote left its timeout timer running.
		Field timeout = uploadNote.class.getDeclaredField("_timer");
		timeout.setAccessible(true);
		try {
			((Timer) timeout.get(note)).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 1);
			fail("the note's timeout is still pending");
		} catch (IllegalStateException cancelled) {
		}
	}
}
