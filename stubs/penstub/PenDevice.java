/*
 * Stand-in for the Bluetooth pen, a device that can't be had here. It pairs a BluetoothDevice
 * through Robolectric's BluetoothAdapter shadow, attaches to each socket the app opens to it
 * (BluetoothCoonection.remoteSocket) through the socket shadow's input feeder and output sink, and
 * answers the pen protocol the app speaks (Upload.java, iNote.java) from the notes and live
 * strokes it is given in raw pen coordinates.
 */
package penstub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.aldaDex.Upload.BluetoothCoonection;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PenDevice implements Runnable {
	public static final String ADDRESS = "00:11:22:33:44:55";
	private static final int FIRST_DATA = 48, NEXT_DATA = 62, RECORDS_PER_BATCH = 40;

	private final List<byte[]> notes = Collections.synchronizedList(new ArrayList<>());
	private final List<byte[]> liveBatches = Collections.synchronizedList(new ArrayList<>());
	private volatile boolean running = true;
	private BluetoothSocket socket;
	private PipedOutputStream feeder;
	private PipedInputStream sink;
	private InputStream appIn;
	private boolean live;
	private byte[] note;
	private int sent;

	/** Pairs the pen with the default adapter and starts serving. */
	public static PenDevice pair() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(
				Collections.singleton(adapter.getRemoteDevice(ADDRESS)));
		PenDevice pen = new PenDevice();
		Thread thread = new Thread(pen, "pen");
		thread.setDaemon(true);
		thread.start();
		return pen;
	}

	public void close() {
		running = false;
	}

	public int noteCount() {
		return notes.size();
	}

	/** Stores a note of strokes, each an array of raw {x, y}; the header flags its side. */
	public void addNote(boolean rightSide, int[][]... strokes) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] header = new byte[14];
		header[3] = (byte) (rightSide ? 0x08 : 0x0C);
		data.write(header, 0, 14);
		for (int[][] stroke : strokes) {
			for (int[] p : stroke) {
				data.write(new byte[] { (byte) p[0], (byte) (p[0] >> 8), (byte) p[1], (byte) (p[1] >> 8) }, 0, 4);
			}
			data.write(new byte[] { 0, 0, 0, (byte) 0x80 }, 0, 4);
		}
		int rest = data.size() - 14 - FIRST_DATA;
		if (rest >= 0 && rest % NEXT_DATA == 2) {
			// A last packet of length 3 reads as an error reply: end one more stroke instead.
			data.write(new byte[] { 0, 0, 0, (byte) 0x80 }, 0, 4);
		}
		notes.add(data.toByteArray());
	}

	/** Queues a live stroke: pen-down records for each point, pen-up at the last one. */
	public void addLiveStroke(int[]... points) {
		for (int start = 0; start < points.length; start += RECORDS_PER_BATCH) {
			int end = Math.min(points.length, start + RECORDS_PER_BATCH);
			byte[] batch = new byte[1 + 6 * (end - start)];
			batch[0] = (byte) (end - start);
			for (int i = start; i < end; i++) {
				int[] p = points[i];
				System.arraycopy(new byte[] { (byte) (i == points.length - 1 ? 0x88 : 0x81),
						(byte) p[0], (byte) (p[0] >> 8), (byte) p[1], (byte) (p[1] >> 8),
						(byte) 0x80 }, 0, batch, 1 + 6 * (i - start), 6);
			}
			liveBatches.add(batch);
		}
	}

	@Override
	public void run() {
		BluetoothSocket served = null;
		while (running) {
			BluetoothSocket current = BluetoothCoonection.remoteSocket;
			if (current != null && current != served && current.isConnected()) {
				served = current;
				try {
					attach(current);
					serve();
				} catch (IOException gone) {
					// the socket was closed or replaced: close this end, so the app's reader ends
				}
				try {
					feeder.close();
				} catch (IOException ignored) {
				}
			} else {
				pause();
			}
		}
	}

	private void attach(BluetoothSocket s) throws IOException {
		socket = s;
		ShadowBluetoothSocket shadow = Shadow.extract(s);
		feeder = shadow.getInputStreamFeeder();
		sink = shadow.getOutputStreamSink();
		appIn = s.getInputStream();
		live = false;
	}

	private void serve() throws IOException {
		while (true) {
			switch (next()) {
			case 0xFF:
				send(0xFC);
				break;
			case 0xA0:
				live = next() == 0;
				send(3, 160, 0, 0);
				break;
			case 0xB5:
				int size = 0;
				synchronized (notes) {
					for (byte[] n : notes) {
						size += n.length;
					}
				}
				send(withChecksum(7, notes.size(), notes.size() >> 8, size, size >> 8, size >> 16, size >> 24));
				break;
			case 0xB6:
				byte[] info = noteAt(next(), next());
				int length = info == null ? 0 : info.length;
				send(withChecksum(6, length, length >> 8, length >> 16, length >> 24, 0));
				break;
			case 0xB7:
				note = noteAt(next(), next());
				sent = 0;
				sendPacket();
				break;
			case 0xB8:
				if (next() == 0) {
					sendPacket();
				} else {
					note = null;
				}
				break;
			case 0xB0:
				notes.clear();
				send(3, 176, 0, 0);
				break;
			default:
				break;
			}
		}
	}

	private byte[] noteAt(int low, int high) {
		int i = low + (high << 8);
		return i >= 1 && i <= notes.size() ? notes.get(i - 1) : null;
	}

	/** The next packet of the note: its length, then header or data bytes, then a checksum. */
	private void sendPacket() throws IOException {
		if (note == null) {
			send(0);
			return;
		}
		int count = Math.min(note.length - sent, sent == 0 ? 14 + FIRST_DATA : NEXT_DATA);
		int[] packet = new int[count + 1];
		packet[0] = count + 1;
		for (int i = 0; i < count; i++) {
			packet[i + 1] = note[sent + i];
		}
		sent += count;
		send(withChecksum(packet));
	}

	/** Appends the XOR of every byte after the length byte. */
	private static int[] withChecksum(int... frame) {
		int[] out = new int[frame.length + 1];
		System.arraycopy(frame, 0, out, 0, frame.length);
		for (int i = 1; i < frame.length; i++) {
			out[frame.length] ^= frame[i] & 0xFF;
		}
		return out;
	}

	/** The next byte the app wrote; live batches go out meanwhile, each once the last is read. */
	private int next() throws IOException {
		while (sink.available() == 0) {
			if (!running || socket != BluetoothCoonection.remoteSocket || !socket.isConnected()) {
				throw new IOException("socket gone");
			}
			if (live && appIn.available() == 0 && !liveBatches.isEmpty()) {
				write(liveBatches.remove(0));
			}
			pause();
		}
		return sink.read();
	}

	private void send(int... bytes) throws IOException {
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = (byte) bytes[i];
		}
		write(out);
	}

	/**
	 * The pipes remember the app's last reading thread; while that thread is gone, a write fails
	 * before any byte is taken, so it is tried again until the app reads on.
	 */
	private void write(byte[] bytes) throws IOException {
		while (true) {
			try {
				feeder.write(bytes);
				feeder.flush();
				return;
			} catch (IOException deadReader) {
				if (!running || socket != BluetoothCoonection.remoteSocket) {
					throw deadReader;
				}
				pause();
			}
		}
	}

	private static void pause() {
		pause(2);
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
