/*
 * Drives a byte-level request and reply exchange with a pen device over a paired DataOutputStream
 * and InputStream, and redraws uploaded notes onto the shared bitmap in PaintList. Each exchange
 * first writes 0xFF and reads one reply byte, then writes a command byte with its arguments and
 * reads a fixed count of reply bytes, keeping some of them in public static fields. The two upload
 * routines read length-prefixed packets, ask for more with B8 00 while a packet is 63 bytes long,
 * and decode every four data bytes as a little-endian x and y. Points are replayed through
 * UploadView only when the record 00 00 00 80 closes a stroke, after which the path is drawn onto
 * PaintList.mCanvas and, at the end, the bitmap is passed to Sys.saveMyBitmap. uploadNote1 shares
 * the static buffer, scratch arrays and RIGHTSIDE with addDataOfRight and addDataOfLeft, so
 * partial records carry over from one packet to the next.
 */
package com.aldaDex.Upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.aldaDex.R;
import com.aldaDex.View.UploadView;
import com.aldaDex.util.ConvertCoordinateFactory;
import com.aldaDex.util.ConvertCoordinateInter;
import com.aldaDex.util.LOGUtil;
import com.aldaDex.util.PaintList;
import com.aldaDex.util.Sys;
import com.privoRix.iNote;
import com.privoRix.iNoteMain;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 定义各种蓝牙协议及通信调换
 * */
public class Upload {
	/**
	 * Gates addLog: when false, the flag-byte traces from uploadNote1 are not written.
	 */
	public static boolean DEBUG = true;
	public static String TAG = "Upload";
	/**
	 * Ld and Lms hold the first two reply bytes to the mode select command; like every read here
	 * they can be -1 if the stream has ended.
	 */
	public static int Ld;
	public static int Lms;
	/**
	 * Set from the second reply byte of memoryStatus and set back to 0 when modeSelectCommand
	 * fails.
	 */
	public static int Lsb;
	/**
	 * Dl, Dnr and Dem take the first three reply bytes of deleteNotes.
	 */
	public static int Dl;
	public static int Dnr;
	public static int Dem;

	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that loads this
	 * class; the failure handlers use it to touch views and show toasts on that thread.
	 */
	static Handler handler = new Handler();
	/**
	 * Scratch values shared by addDataOfRight and addDataOfLeft; uploadNote declares locals of the
	 * same names and leaves these alone.
	 */
	private static short x;
	private static short y;
	private static byte[] bx = new byte[2];
	private static byte[] by = new byte[2];
	/**
	 * Map raw pen coordinates into bitmap coordinates; the right converter serves addDataOfRight
	 * and the left one addDataOfLeft.
	 */
	public static ConvertCoordinateInter converCoordL = ConvertCoordinateFactory
			.getLeft();
	public static ConvertCoordinateInter converCoordR = ConvertCoordinateFactory
			.getRight();

	/**
	 * Chosen from the header flag byte of each upload pass in uploadNote1 and kept between calls,
	 * so continuation packets go to the same parser as their header packet.
	 */
	private static boolean RIGHTSIDE = true;
	/**
	 * Bytes of the stroke being received; it lives across calls because a 62-byte continuation
	 * payload is not a whole number of 4-byte records, so a record can start in one packet and end
	 * in the next.
	 */
	private static List<Byte> buffer = new ArrayList<Byte>();

	// 模式选择协议
	public static void modeSelectCommand(final Activity activity,
			DataOutputStream dos, InputStream is, boolean isXY) {
		try {
			byte[] len = new byte[] { (byte) 0xFF };
			dos.writeByte(len[0]);
			int DEV_READY = is.read();
			Log.v("out", String.valueOf(DEV_READY));

			byte[] comm2 = new byte[2];
			comm2[0] = (byte) 0xA0;
			// The second byte is 1 when isXY is false and 0 when it is true.
			if (!isXY) {
				comm2[1] = 1;
			} else {
				comm2[1] = 0;
			}
			for (int i = 0; i < 2; i++) {
				dos.writeByte(comm2[i]);
			}
			// Exactly four reply bytes are consumed so the stream lines up for the next command;
			// only the first two are kept.
			for (int i = 0; i < 4; i++) {
				if (i == 0) {
					Ld = is.read();
					Log.v("Ld", String.valueOf(Ld));
				} else if (i == 1) {
					Lms = is.read();
					Log.v("Lms", String.valueOf(Lms));
				} else if (i == 2) {
					DEV_READY = is.read();
					Log.v("o", String.valueOf(DEV_READY));
				} else {
					DEV_READY = is.read();
					Log.v("SelectCommand" + i, String.valueOf(DEV_READY));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The UI reset runs through the handler rather than on the calling thread; it restores
			// the three icons, sets both iNoteMain flags, drops BluetoothCoonection.is and clears
			// Lsb.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.bluetoothc_fail, Toast.LENGTH_SHORT)
							.show();
					iNoteMain.bluetooth_coon
							.setBackgroundResource(R.xml.bluetooth_coon_icon);
					iNoteMain.upload_icon
							.setBackgroundResource(R.xml.upload_icon);
					iNoteMain.clear_icon
							.setBackgroundResource(R.xml.main_claer_icon);
					iNoteMain.isClick = true;
					iNoteMain.isOver1 = true;
					BluetoothCoonection.is = null;
					Lsb = 0;
				}
			});
		}
	}

	// 内存状态协议
	public static void memoryStatus(DataOutputStream dos, InputStream is) {
		try {
			// DEV_READY
			byte[] len = new byte[] { (byte) 0xFF };
			dos.writeByte(len[0]);
			int DEV_READY = is.read();
			Log.v("memoryStatus", String.valueOf(DEV_READY));

			byte[] comm10 = new byte[1];
			comm10[0] = (byte) 0xB5;
			dos.writeByte(comm10[0]);
			// Eight reply bytes are read to keep the stream aligned; index 1 becomes Lsb and the
			// rest are discarded.
			for (int i = 0; i < 8; i++) {
				if (i == 1) {
					Lsb = is.read();
				} else {
					DEV_READY = is.read();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 笔记信息协议
	public static void noteInformation(DataOutputStream dos, InputStream is,
			int i) {
		try {
			byte[] len = new byte[] { (byte) 0xFF };
			dos.writeByte(len[0]);
			int DEV_READY = is.read();
			Log.v("noteInformation", String.valueOf(DEV_READY));
			// The note index is cast to a byte, so only its low eight bits are sent; 256 goes out
			// as 0.
			byte[] comm3 = { (byte) 0xB6, (byte) i, 0 };
			for (int j = 0; j < 3; j++) {
				dos.writeByte(comm3[j]);
			}
			for (int j = 0; j < 7; j++) {
				DEV_READY = is.read();
				Log.v("Note Information" + j, String.valueOf(DEV_READY));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void uploadNote1(final Context context, DataOutputStream dos,
			InputStream is, int i) {
		byte[] len = new byte[] { (byte) 0xFF };
		byte[] comm3 = { (byte) 0xB7, (byte) i, 0 };
		byte[] comm4 = { (byte) 0xB8, 3 };
		byte[] comm5 = { (byte) 0xB8, 0 };// 继续数据加载协议
		int DEV_READY;
		int count = 0;// 重试建立连接的次数

		// This local list shadows the static buffer for the rest of the method; only the size log
		// near the end reads it, while the static one is reached as Upload.buffer.
		List<Byte> buffer = new ArrayList<Byte>();

		try {
			Log.v("upload", "upload");
			dos.writeByte(len[0]);

			while (true) {
				// Polls without sleeping and without a timeout; when nothing is available the
				// value is 0, and the loop exits only once a 0xFC byte has been read.
				DEV_READY = is.available() > 0 ? is.read() : 0;
				if (DEV_READY == 0xFC) {
					break;
				}
			}
			Log.v("252 Dev Ready ", String.valueOf(DEV_READY));
			for (int j = 0; j < 3; j++) {
				dos.writeByte(comm3[j]);
			}
			// The length byte counts the bytes that follow in this packet: 14 header bytes, the
			// data, and one final byte that the parsers read and drop.
			int leng = is.read();// 接收数据的长度
			Log.v("Length of Data and CheckSum upSize 111  " + i + "    :",
					String.valueOf(leng));
			int de = 0;// 外层循环的次数
			// Up to two passes; a pass that does not both finish the note and avoid a restart
			// moves on to the next one.
			while (de < 2) {
				if(de!=0)
				{
					System.out.println("由于上传出错，第"+i+"张笔记将重新开始第"+(de + 1)+"遍上传");
				}
				boolean jump = false;
				boolean flag = false;
				// 重新建立连接条件
				while (leng > 63 || DEV_READY == 3 || DEV_READY == 253
						|| leng == 3 || leng == 0) {// 数据中有错误协议
					for (int j = 0; j < 2; j++) {
						dos.writeByte(comm4[j]);
					}
					Log.v("upload", "upload");
					dos.writeByte(len[0]);
					DEV_READY = is.read();
					Log.v("252 Dev Ready ", String.valueOf(DEV_READY));
					for (int j = 0; j < 3; j++) {
						dos.writeByte(comm3[j]);
					}
					leng = is.read();// 接收数据的长度
					Log.v("Length of Data and CheckSum upSize 222  " + i
							+ "    :", String.valueOf(leng));
					System.out.println("第" + (++count) + "次重试建立连接");
				}
				for (int k = 0; k < 14; k++) {
					// Byte 3 of the header is the flag byte, split into bits least significant
					// first. For flag 8 (00001000) bit 3 is 1 and bit 2 is 0, so the right parser
					// is chosen; for 12 (00001100) bit 2 is 1, so the left one is.
					if (k == 3) {
						int flag1 = is.read();
						int[] bits = new int[8];
						int k1 = 0;
						addLog("flag:" + flag1);
						while (flag1 != 0) {
							bits[k1] = flag1 % 2;
							flag1 >>= 1;
							k1++;
						}
						addLog("flag:" + bits[7] + bits[6] + bits[5] + bits[4]
								+ bits[3] + bits[2] + bits[1] + bits[0]);
						if (bits[2] == 0 && bits[3] == 1) {
							RIGHTSIDE = true;
						} else {
							RIGHTSIDE = false;
						}
					} else {
						is.read();// 没用
					}
				}
				LOGUtil.LOGD("begin get data:");
				if (RIGHTSIDE) {
					LOGUtil.LOGI("addDataOfRight  " + leng);
					// Starting at index 14 means the parser reads leng - 14 bytes; for leng 63
					// that is 48 data bytes (12 records) plus the final dropped byte.
					addDataOfRight(is, i, 14, leng);
				} else {
					LOGUtil.LOGI("addDataOfLeft  " + leng);
					addDataOfLeft(is, i, 14, leng);
				}
				// 笔记是否绘画完成
				if (leng < 63) {
					System.out.println("第"+i+"张笔记已完");
					flag = true;
				}

				// Each B8 00 request brings a packet with no header, parsed from index 0; for a
				// length of 63 the payload is 62 bytes plus the dropped last one, and more packets
				// follow.
				while (leng == 63) {
					for (int j = 0; j < 2; j++) {// 继续数据加载
						dos.writeByte(comm5[j]);
					}
					LOGUtil.LOGD("read is");
					leng = is.read();// 接收数据的长度

					Log.v("Length of Data and CheckSum upSize 333  " + i
							+ "    :", String.valueOf(leng));

					// Runs at most once because of the break: it sends B8 03, recycles the bitmap
					// and replaces it with a blank one of the same size and a new canvas, and
					// marks the pass for a restart.
					while (leng > 63 || leng == 3 || leng == 0) {// 数据中有错误
																	// 发重新加载返回页协议
						for (int j = 0; j < 2; j++) {
							dos.writeByte(comm4[j]);
						}
						if (PaintList.mBitmap != null
								&& !PaintList.mBitmap.isRecycled()) {
							PaintList.mBitmap.recycle();
						}
						PaintList.mBitmap = Bitmap.createBitmap(
								PaintList.BitmapWidth, PaintList.BitmapHeight,
								Bitmap.Config.ARGB_4444);
						PaintList.mCanvas = new Canvas(PaintList.mBitmap);
						// The redraw starts with no bytes held from this pass.
						Upload.buffer.clear();
						jump = true;
						break;
					}
					// The continue re-tests leng, which is now 0, 3 or over 63, so the loop ends;
					// with jump set the outer loop starts a new pass, whose retry loop then
					// reconnects because the length is still out of range.
					if (jump) {
						continue;
					}
					if (RIGHTSIDE) {
						LOGUtil.LOGI("addDataOfRight 2:  " + leng);
						addDataOfRight(is, i, 0, leng);
					} else {
						LOGUtil.LOGI("addDataOfLeft 2:  " + leng);
						addDataOfLeft(is, i, 0, leng);
					}
					if (leng < 63) {
						flag = true;
					}
				}

				// B8 03 is sent only for a note that completed in this pass; when both passes end
				// otherwise, the method still falls through to the save step with whatever was
				// drawn.
				if (!jump && flag) {// 一张笔记绘画完成并跳出所有循环
					for (int j = 0; j < 2; j++) {
						dos.writeByte(comm4[j]);
					}
					break;
				}
				de++;
			}

			// Drops bytes of any stroke that never got its end record, so they are not joined to
			// the next note's data.
			if (Upload.buffer != null) {
				Upload.buffer.clear();
			}
			// 得到时间字符串
			Log.v("buffer.size()", String.valueOf(buffer.size()));
			// The file name holds the time to the millisecond, so notes saved one after another
			// get names of their own.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String path = formatter.format(curDate);
			Sys.saveMyBitmap(context, "sdcard", path, "upload");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void addDataOfRight(InputStream is, int i, int startindex,
			int leng) throws IOException {
		// Reads from startindex up to leng - 1; the byte at index leng - 1 is read and dropped, so
		// it never reaches the buffer.
		for (int k = startindex; k < leng; k++) {
			if (k < leng - 1) {
				buffer.add((byte) is.read());
				// Each completed 4-byte record is tested; 00 00 00 80 ends a stroke, and only then
				// are the buffered records turned into points.
				if (buffer.size() % 4 == 0) {
					bx[0] = buffer.get(buffer.size() - 4);
					bx[1] = buffer.get(buffer.size() - 3);
					by[0] = buffer.get(buffer.size() - 2);
					by[1] = buffer.get(buffer.size() - 1);
					if (bx[0] == 0 && bx[1] == 0 && by[0] == 0
							&& by[1] == (byte) 0x80) {
						// Every record before the end marker is decoded as two little-endian
						// shorts and converted; points outside the open ranges 0..width and
						// 0..height are skipped, the first point inside starts the path and later
						// ones extend it.
						for (int m = 0; m < buffer.size() - 3; m += 4) {

							if (m != (buffer.size() - 4)) {
								bx[0] = buffer.get(m);
								bx[1] = buffer.get(m + 1);
								by[0] = buffer.get(m + 2);
								by[1] = buffer.get(m + 3);
								x = bytes2int(bx);
								x = converCoordR.ConvertX(x);
								y = bytes2int(by);
								y = converCoordR.ConvertY(y);
								if (y > 0 && y < PaintList.BitmapHeight
										&& x > 0 && x < PaintList.BitmapWidth) {
									if (iNote.isStar == false) {
										iNote.isStar = true;
										UploadView.touch_start(x, y);
									} else {
										UploadView.touch_move(x, y);
									}
								}
							} else {
								// The end marker is always the last record, so this branch runs
								// once per stroke: the path is drawn onto the canvas and reset,
								// and isStar is cleared so the next stroke starts a new path.
								PaintList.mCanvas.drawPath(PaintList.mPath,
										PaintList.mPaint);
								PaintList.mPath.reset();
								iNote.isStar = false;

							}

						}
						// A new list replaces the old one so the next stroke starts from an empty
						// buffer.
						buffer.clear();
						buffer = null;
						buffer = new ArrayList<Byte>();
						System.gc();
					}
				}
			} else {
				is.read();
			}

		}
	}

	/**
	 * Same record handling as addDataOfRight, but with the left converter and with raw and
	 * converted points logged through LOGUtil.
	 */
	private static void addDataOfLeft(InputStream is, int i, int startindex,
			int leng) throws IOException {
		for (int k = startindex; k < leng; k++) {
			if (k < leng - 1) {
				buffer.add((byte) is.read());
				if (buffer.size() % 4 == 0) {
					bx[0] = buffer.get(buffer.size() - 4);
					bx[1] = buffer.get(buffer.size() - 3);
					by[0] = buffer.get(buffer.size() - 2);
					by[1] = buffer.get(buffer.size() - 1);
					if (bx[0] == 0 && bx[1] == 0 && by[0] == 0
							&& by[1] == (byte) 0x80) {
						for (int m = 0; m < buffer.size() - 3; m += 4) {

							if (m != (buffer.size() - 4)) {
								bx[0] = buffer.get(m);
								bx[1] = buffer.get(m + 1);
								by[0] = buffer.get(m + 2);
								by[1] = buffer.get(m + 3);
								x = bytes2int(bx);
								y = bytes2int(by);
								LOGUtil.LOGD("L x:" + x + "y" + y);
								x = converCoordL.ConvertX(x);
								y = converCoordL.ConvertY(y);
								LOGUtil.LOGD("LC x:" + x + "y" + y);

								if (y > 0 && y < PaintList.BitmapHeight
										&& x > 0 && x < PaintList.BitmapWidth) {
									if (iNote.isStar == false) {
										iNote.isStar = true;
										UploadView.touch_start(x, y);

									} else {
										UploadView.touch_move(x, y);
									}
								}
							} else {
								PaintList.mCanvas.drawPath(PaintList.mPath,
										PaintList.mPaint);
								PaintList.mPath.reset();
								iNote.isStar = false;

							}

						}
						buffer.clear();
						buffer = null;
						buffer = new ArrayList<Byte>();
						System.gc();
					}
				}
			} else {
				is.read();
			}
		}
	}

	/**
	 * Fetches one note with a fixed linear coordinate mapping instead of the converters, keeping
	 * stroke bytes in a local list for the length of the call; unlike uploadNote1 it reads one
	 * ready byte without waiting for 0xFC, reads no side flag and makes no restart pass.
	 */
	public static void uploadNote(final Context context,
			DataOutputStream dos, InputStream is, int i) {
		try {
			Log.v("upload", "upload");
			byte[] len = new byte[] { (byte) 0xFF };
			dos.writeByte(len[0]);
			int DEV_READY = is.read();
			Log.v("uploadNote 252 Dev Ready  ", String.valueOf(DEV_READY));
			byte[] comm3 = { (byte) 0xB7, (byte) i, 0 };
			for (int j = 0; j < 3; j++) {
				dos.writeByte(comm3[j]);
			}
			int size1 = is.read();
			Log.v("Length of Data   " + i + "    and CheckSum size1:",
					String.valueOf(size1));

			List<Byte> buffer = new ArrayList<Byte>();
			byte[] bx = new byte[2];
			byte[] by = new byte[2];
			for (int k = 0; k < size1; k++) {
				// The first packet skips its 14 header bytes (indices 0 to 13) and its last byte.
				if (k > 13 && k < size1 - 1) {
					buffer.add((byte) is.read());
					if (buffer.size() % 4 == 0) {
						bx[0] = buffer.get(buffer.size() - 4);
						bx[1] = buffer.get(buffer.size() - 3);
						by[0] = buffer.get(buffer.size() - 2);
						by[1] = buffer.get(buffer.size() - 1);
						if (bx[0] == 0 && bx[1] == 0 && by[0] == 0
								&& by[1] == (byte) 0x80) {
							for (int m = 0; m < buffer.size() - 3; m += 4) {

								if (m != (buffer.size() - 4)) {
									bx[0] = buffer.get(m);
									bx[1] = buffer.get(m + 1);
									by[0] = buffer.get(m + 2);
									by[1] = buffer.get(m + 3);
									short x = bytes2int(bx);
									// Worked example: raw x 1300 gives 1300 / 6.5 = 200, then (200
									// + 780) * 0.69 = 676.2, cut to 676; raw y 1300 gives (200 -
									// 65) * 0.798 = 107.73, cut to 107.
									x = (short) ((x / 6.5 + 780) * 0.69);
									short y = bytes2int(by);
									y = (short) ((y / 6.5 - 65) * 0.798);
									if (y > 0 && y < PaintList.BitmapHeight
											&& x > 0
											&& x < PaintList.BitmapWidth) {
										if (iNote.isStar == false) {
											iNote.isStar = true;
											UploadView.touch_start(x, y);
										} else {
											UploadView.touch_move(x, y);
										}
									}
								} else {
									PaintList.mCanvas.drawPath(PaintList.mPath,
											PaintList.mPaint);
									PaintList.mPath.reset();
									iNote.isStar = false;

								}

							}
							buffer.clear();
							buffer = null;
							buffer = new ArrayList<Byte>();
							System.gc();
						}
					}
				} else {
					is.read();
				}
			}
			byte[] comm4 = new byte[2];
			comm4[0] = (byte) 0xB8;
			comm4[1] = 0;
			// Requests more while the last length was 63; any other length, including 0 or 3, ends
			// the loop once that packet is parsed.
			while (size1 == 63) {
				for (int j = 0; j < 2; j++) {
					dos.writeByte(comm4[j]);
				}
				size1 = is.read();
				Log.v("Length of Data   " + i + "    and CheckSum size222:",
						String.valueOf(size1));
				// For a length over 63, the code sends B8 03 once and reads the length again
				// before parsing. The next request is B8 00 again.
				if (size1 > 63) {

					comm4 = new byte[2];
					comm4[0] = (byte) 0xB8;
					comm4[1] = 3;
					for (int j = 0; j < 2; j++) {
						dos.writeByte(comm4[j]);
					}
					comm4[1] = 0;
					size1 = is.read();
				}
				Log.v("Length of Data   " + i
						+ "    and CheckSum size2222222222222222:",
						String.valueOf(size1));
				// Continuation packets have no header, so every byte but the last is buffered.
				for (int k = 0; k < size1; k++) {
					if (k < size1 - 1) {
						buffer.add((byte) is.read());
						if (buffer.size() % 4 == 0) {
							bx[0] = buffer.get(buffer.size() - 4);
							bx[1] = buffer.get(buffer.size() - 3);
							by[0] = buffer.get(buffer.size() - 2);
							by[1] = buffer.get(buffer.size() - 1);
							if (bx[0] == 0 && bx[1] == 0 && by[0] == 0
									&& by[1] == (byte) 0x80) {
								for (int m = 0; m < buffer.size() - 3; m += 4) {

									if (m != (buffer.size() - 4)) {
										bx[0] = buffer.get(m);
										bx[1] = buffer.get(m + 1);
										by[0] = buffer.get(m + 2);
										by[1] = buffer.get(m + 3);
										short x = bytes2int(bx);
										x = (short) ((x / 6.5 + 780) * 0.69);
										short y = bytes2int(by);
										y = (short) ((y / 6.5 - 65) * 0.798);
										if (y > 0 && y < PaintList.BitmapHeight
												&& x > 0
												&& x < PaintList.BitmapWidth) {
											if (iNote.isStar == false) {
												iNote.isStar = true;
												UploadView.touch_start(x, y);
											} else {
												UploadView.touch_move(x, y);
											}
										}
									} else {
										PaintList.mCanvas.drawPath(
												PaintList.mPath,
												PaintList.mPaint);
										PaintList.mPath.reset();
										iNote.isStar = false;

									}

								}
								buffer.clear();
								buffer = null;
								buffer = new ArrayList<Byte>();
								System.gc();
							}
						}
					} else {
						is.read();
					}
				}

			}
			// B8 03 is sent once after the last packet, as uploadNote1 does after a complete note.
			comm4 = new byte[2];
			comm4[0] = (byte) 0xB8;
			comm4[1] = 3;

			for (int j = 0; j < 2; j++) {
				dos.writeByte(comm4[j]);
			}
			// 得到时间字符串
			Log.v("buffer.size()", String.valueOf(buffer.size()));
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String path = formatter.format(curDate);
			Sys.saveMyBitmap(context, "sdcard", path, "upload");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 删除笔记协议
	public static void deleteNotes(final Activity activity,
			DataOutputStream dos, InputStream is) {
		try {
			byte[] len = new byte[] { (byte) 0xFF };
			dos.writeByte(len[0]);
			int DEV_READY = is.read();
			Log.v("deleteNotes", String.valueOf(DEV_READY));
			byte[] comm11 = new byte[1];
			comm11[0] = (byte) 0xB0;
			dos.writeByte(comm11[0]);
			// Four reply bytes are consumed; the first three go to Dl, Dnr and Dem and the fourth
			// is discarded.
			for (int i = 0; i < 4; i++) {
				if (i == 0) {
					Dl = is.read();
				} else if (i == 1) {
					Dnr = is.read();
				} else if (i == 2) {
					Dem = is.read();
				} else {
					DEV_READY = is.read();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Same UI reset as modeSelectCommand, except that Lsb is left as it is.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.bluetoothc_fail, Toast.LENGTH_SHORT)
							.show();
					iNoteMain.bluetooth_coon
							.setBackgroundResource(R.xml.bluetooth_coon_icon);
					iNoteMain.upload_icon
							.setBackgroundResource(R.xml.upload_icon);
					iNoteMain.clear_icon
							.setBackgroundResource(R.xml.main_claer_icon);
					iNoteMain.isClick = true;
					iNoteMain.isOver1 = true;
					BluetoothCoonection.is = null;
				}
			});
		}

	}

	// 将一个字节转换为两位16进制字符串
	public static String toHex(byte b) {
		String digital = "0123456789ABCDEF";
		String hexStr = "";
		// The mask after the shift drops the sign bits that >> copies in, so (byte) 0xB7 yields
		// "B7".
		hexStr += digital.charAt((b >> 4) & 0x0f);
		hexStr += digital.charAt(b & 0x0f);
		return hexStr;
	}

	public static short bytes2int(byte[] bArray) {
		// Little-endian: bArray[0] is the low byte and bArray[1] the high one, so 34 12 gives
		// 4660; the result is a short, so a high byte of 0x80 or more gives a negative value, and
		// 00 80 gives -32768.
		short result = (short) (((bArray[1] & 0x00ff) << 8) | (bArray[0] & 0x00ff));
		return result;
	}

	private static void addLog(String logInf) {
		if (DEBUG) {
			Log.d(TAG, logInf);
		}
	}
}
