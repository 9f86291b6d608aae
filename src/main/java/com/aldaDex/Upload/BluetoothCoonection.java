/*
 * Opens a Bluetooth link to the first bonded device and keeps its socket and streams in static
 * fields that the rest of the program writes commands to and reads replies from. getBluetooth must
 * succeed before is or dataOutputStream are used, and Upload.memoryStatus is sent as soon as the
 * streams exist. Every failure either shows a toast or prints a trace, and none of them sets isBl.
 */
package com.aldaDex.Upload;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import com.aldaDex.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * The link to the pen: an RFCOMM socket on channel 1 to the first paired device, with its streams
 * kept here for every command.
 */
public class BluetoothCoonection {
	/**
	 * Set to true only after the socket connects and both streams exist; nothing in this class
	 * sets it back to false.
	 */
	public static boolean isBl = false;
	/**
	 * Null until a connection succeeds, and set back to null when connecting or the reflective
	 * call fails.
	 */
	public static InputStream is;
	public static DataOutputStream dataOutputStream;
	public static OutputStream outputStream;
	public static Method m;
	public static BluetoothDevice remoteDevice;
	public static BluetoothSocket remoteSocket;

	public static void getBluetooth(Activity activity) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			Toast.makeText(activity, R.string.no_bluetoothc, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!adapter.isEnabled()) {
			adapter.enable();
		}
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		if (devices == null || devices.isEmpty()) {
			Toast.makeText(activity, R.string.bluetoothc_no, Toast.LENGTH_SHORT).show();
			return;
		}
		// When several devices are bonded, the one used is whichever the set's iterator yields
		// first; no name or address is checked.
		remoteDevice = devices.iterator().next();
		try {
			// createRfcommSocket(int) is not part of the public BluetoothDevice API, so it is
			// looked up by reflection and opens a socket on a fixed channel instead of a UUID
			// service lookup.
			m = remoteDevice.getClass().getMethod("createRfcommSocket",
					new Class[] { int.class });
			remoteSocket = (BluetoothSocket) m.invoke(remoteDevice, 1);
			remoteSocket.connect();
			outputStream = remoteSocket.getOutputStream();
			dataOutputStream = new DataOutputStream(outputStream);
			is = remoteSocket.getInputStream();
			isBl = true;
			// The first command goes out over the new streams before the success toast is shown.
			Upload.memoryStatus(dataOutputStream, is);
			Toast.makeText(activity, R.string.bluetoothc_coonection, Toast.LENGTH_SHORT).show();
		} catch (IOException | InvocationTargetException e) {
			e.printStackTrace();
			is = null;
			Toast.makeText(activity, R.string.bluetoothc_fail, Toast.LENGTH_SHORT).show();
		} catch (NoSuchMethodException | IllegalAccessException e) {
			// Reflection failures only print the trace, with no toast, and the fields stay as they
			// were.
			e.printStackTrace();
		}
	}
}
