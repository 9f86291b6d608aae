/*
 * Shows the note images stored in the directory Sys.sdcardPath as a list, and offers buttons that
 * talk to a Bluetooth device through the shared static streams in BluetoothCoonection. onResume
 * reads the directory into filenames and builds the list rows with imageinfo. Search, tap and
 * long-press then work on that array, or on pathString while a tag search is shown. The upload and
 * clear buttons reconnect when needed, send a mode command, and then copy notes onto the card or
 * delete them on the device on a worker thread. The static flags isClick, isUploadClick and
 * isClearClick each ignore a second tap on their button until its delayed work has run.
 */
package com.privoRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldaDex.Upload.BluetoothCoonection;
import com.aldaDex.Upload.Upload;
import com.aldaDex.View.UploadView;
import com.aldaDex.util.BackgroundBitmap;
import com.aldaDex.util.Initialization;
import com.aldaDex.util.LOGUtil;
import com.aldaDex.util.PaintList;
import com.aldaDex.util.Sys;
import com.aldaDex.util.listAdapter;
import com.aldaDex.util.saveAllShowDialog;
import com.aldaDex.util.sdBitmapData;
import com.aldaDex.util.uploadNote;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class iNoteMain extends Activity implements OnItemClickListener {
	/** for SD card manager */
	ListView listView;
	/**
	 * Directory prefix for every file path. Paths are built as string + name with no separator
	 * added, and the value stays null until onResume or a listener first sets it.
	 */
	String string;
	TextView filesLength;
	public static ImageButton upload_icon;
	public static ImageButton clear_icon;

	/**
	 * Raw directory listing. Deleted or skipped entries are overwritten with "" rather than
	 * removed, so list positions must be mapped back to array indexes with getRightPositionOfFile.
	 */
	String[] filenames;
	/**
	 * Filled by selectImageinfo with the matching names packed at the front; any slots after the
	 * last match stay null.
	 */
	String[] filenamess;
	WakeLock wakeLock;
	/**
	 * getNamesByTag and getkey return empty lists unless this is true.
	 */
	public static boolean isSD = false;
	/**
	 * When true at resume, the Bluetooth streams are dropped and the socket closed 20 ms later,
	 * and the flag is cleared.
	 */
	public static boolean isPageLinkOpen = false;
	public static boolean isClick = true;
	public static boolean isUploadClick = true;
	public static boolean isClearClick = true;
	/**
	 * isOver1 is set when a reconnect attempt fails. It then suppresses the connected toast and
	 * the lit icons until a later successful connect clears both flags.
	 */
	public static boolean isOver = false;
	public static boolean isOver1 = false;
	public static ImageButton bluetooth_coon;
	UploadView uploadView;
	/**
	 * 1-based number of the note being fetched, written by the upload worker thread.
	 */
	int uploadIndex;

	/**
	 * Built while the activity is constructed, so every runnable posted here runs on the main
	 * thread.
	 */
	Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inote_main);
		Toast.makeText(this,R.string.bluetoothc_coon, Toast.LENGTH_SHORT).show();
		// Screen size is stored in PaintList statics for other classes to read.
		PaintList.isEdit = true;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		PaintList.SWidth = dm.widthPixels;
		PaintList.SHeight = dm.heightPixels;
		filesLength = (TextView) this.findViewById(R.id.tv_inte_length);
		listView = (ListView) findViewById(R.id.listView);
		bluetooth_coon = (ImageButton) findViewById(R.id.bluetooth_conn);
		upload_icon = (ImageButton) findViewById(R.id.upload_icon);
		clear_icon = (ImageButton) findViewById(R.id.clear_icon);

		final EditText search = (EditText) this.findViewById(R.id.ed_search);
		ImageButton search_icon = (ImageButton) this
				.findViewById(R.id.search_icon);
		ImageButton edit = (ImageButton) this.findViewById(R.id.edit);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(longClickListener);

		// Two delayed steps run per tap: a toast at 1 s, then the connect or mode command at 1.5
		// s, which also re-enables the button.
		bluetooth_coon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick) {

					isClick = false;

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(iNoteMain.this, R.string.open_bluetoothc,
									Toast.LENGTH_SHORT).show();
						}
					}, 1000);

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							// A non-null input stream is taken as an existing connection, so only
							// the mode command is sent. The connected toast is held back 50 ms and
							// skipped if isOver1 is set.
							if (BluetoothCoonection.is != null) {
								Upload.modeSelectCommand(iNoteMain.this,
										BluetoothCoonection.dataOutputStream,
										BluetoothCoonection.is, false);

								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										if (!isOver1) {
											Toast.makeText(iNoteMain.this, R.string.bluetoothc_coonection,
													Toast.LENGTH_SHORT).show();

										}
									}
								}, 50);

								isClick = true;
							} else {

								// Success is judged afterwards by whether BluetoothCoonection.is
								// became non-null.
								BluetoothCoonection.getBluetooth(iNoteMain.this);
								if (BluetoothCoonection.is != null) {

									bluetooth_coon
											.setBackgroundResource(R.xml.bluetooth_coon);

									if (isOver) {
										isOver = false;
									}
									if (isOver1) {
										isOver1 = false;
									}
									isUploadClick = true;

									// Upload.Lsb is the note count used by the upload loop, so the
									// lit upload and clear icons are shown only when it is
									// positive.
									if (Upload.Lsb > 0) {

										upload_icon
												.setBackgroundResource(R.xml.upload_icon_line);
										clear_icon
												.setBackgroundResource(R.xml.main_claer_icon_line);

									}

								} else {
									bluetooth_coon
											.setBackgroundResource(R.xml.bluetooth_coon_icon);

								}

								isClick = true;
							}

						}

					}, 1500);
				}
			}

		});

		upload_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks that external storage is mounted before anything is written to the card.
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					if (isUploadClick) {
						isUploadClick = false;

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Reconnects only when Bluetooth is marked on and both shared
								// streams were dropped, as happens in onResume when isPageLinkOpen is set.
								if (BluetoothCoonection.isBl
										&& BluetoothCoonection.is == null
										&& BluetoothCoonection.dataOutputStream == null) {

									// Opens an RFCOMM socket on channel 1 through reflection. The
									// call runs on the main thread, so connect() blocks it until
									// it returns or throws.
									try {
										BluetoothCoonection.m = BluetoothCoonection.remoteDevice
												.getClass().getMethod(
														"createRfcommSocket",
														new Class[] { int.class });
										BluetoothCoonection.remoteSocket = (BluetoothSocket) BluetoothCoonection.m
												.invoke(
														BluetoothCoonection.remoteDevice,
														new Object[] { Integer
																.valueOf(1) });
										BluetoothCoonection.remoteSocket
												.connect();
										BluetoothCoonection.outputStream = BluetoothCoonection.remoteSocket
												.getOutputStream();
										BluetoothCoonection.dataOutputStream = new DataOutputStream(
												BluetoothCoonection.outputStream);

										BluetoothCoonection.is = BluetoothCoonection.remoteSocket
												.getInputStream();

									} catch (IOException e) {
										e.printStackTrace();
										handler.post(new Runnable() {

											@Override
											public void run() {

												Upload.Lsb = 0;
												Toast.makeText(
														iNoteMain.this,
														R.string.bluetoothc_fail,
														Toast.LENGTH_SHORT)
														.show();
												bluetooth_coon
														.setBackgroundResource(R.xml.bluetooth_coon_icon);
												upload_icon
														.setBackgroundResource(R.xml.upload_icon);
												clear_icon
														.setBackgroundResource(R.xml.main_claer_icon);
												isClick = true;
												isOver1 = true;
												BluetoothCoonection.is = null;
											}
										});

									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (NoSuchMethodException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										e.printStackTrace();
									}
								}

								// isDelete turns false only after a confirmed device clear. After
								// that, both buttons show operation_fail for the rest of this
								// activity's life.
								if (Upload.Lsb > 0 && isDelete) {
									if (BluetoothCoonection.is != null) {
										Upload.modeSelectCommand(
												iNoteMain.this,
												BluetoothCoonection.dataOutputStream,
												BluetoothCoonection.is, false);
										if (!isOver1) {

											// The transfer starts only when Upload.Ld and
											// Upload.Lms read 3 and 160 after the mode command.
											// Any other reply shows the move dialog instead.
											if (Upload.Ld == 3
													&& Upload.Lms == 160) {
												final ProgressDialog progressDialog = ProgressDialog
														.show(iNoteMain.this,
																null, null,
																true);
												progressDialog.show();

												new Thread(new Runnable() {

													@Override
													public void run() {

														// Fetches notes 1 to Lsb in order. Each pass posts a
														// progress text first, so Lsb = 5 shows 1/5 through
														// 5/5.
														for (int i = 1; i <= Upload.Lsb; i++) {

															uploadIndex = i;
															final int index = i;
															handler.post(new Runnable() {

																@Override
																public void run() {
																	progressDialog
																			.setMessage(index
																					+ "/"
																					+ Upload.Lsb);
																}
															});
															// The lock covers creating UploadView and fetching
															// one note, so each note transfer runs alone.
															lock.lock();
															uploadView = new UploadView(
																	iNoteMain.this,
																	null);
															Upload.uploadNote1(
																	iNoteMain.this,
																	BluetoothCoonection.dataOutputStream,
																	BluetoothCoonection.is,
																	i);
															uploadView = null;
															System.gc();
															lock.unlock();
														}

														// Runs on the main thread once every note is
														// fetched. It reads the directory again so the new
														// files appear, then closes the progress dialog.
														handler.post(new Runnable() {

															@Override
															public void run() {

																isSearch = false;
																isSD = true;

																string = Sys.sdcardPath;
																filenames = new File(
																		string)
																		.list();

																listView.setAdapter(new listAdapter(
																		iNoteMain.this,
																		imageinfo()));
																filesLength
																		.setText("iNote("
																				+ filenames.length
																				+ ")");
																progressDialog
																		.cancel();
																if (!isOver1) {
																	upload_icon
																			.setBackgroundResource(R.xml.upload_icon_line);
																}

															}
														});

													}
												}).start();

											} else {
												saveAllShowDialog.mainDialog(
														iNoteMain.this,
														R.string.move).show();

											}
										}

									}

								} else {

									Toast.makeText(iNoteMain.this,
											R.string.operation_fail,
											Toast.LENGTH_SHORT).show();

								}

								// Re-enables the button at the end of this run, whichever branch
								// was taken, even while the worker thread may still be fetching.
								isUploadClick = true;
							}

						}, 50);

					}

				} else {

					saveAllShowDialog.mainDialog(iNoteMain.this,
							R.string.no_sd_storage).show();
				}

			}
		});

		// Same reconnect step as the upload button, followed by a device-side delete instead of a
		// download.
		clear_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isClearClick) {
					isClearClick = false;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (BluetoothCoonection.isBl
									&& BluetoothCoonection.is == null
									&& BluetoothCoonection.dataOutputStream == null) {

								try {
									BluetoothCoonection.m = BluetoothCoonection.remoteDevice
											.getClass().getMethod(
													"createRfcommSocket",
													new Class[] { int.class });
									BluetoothCoonection.remoteSocket = (BluetoothSocket) BluetoothCoonection.m
											.invoke(
													BluetoothCoonection.remoteDevice,
													new Object[] { Integer
															.valueOf(1) });
									BluetoothCoonection.remoteSocket.connect();
									BluetoothCoonection.outputStream = BluetoothCoonection.remoteSocket
											.getOutputStream();
									BluetoothCoonection.dataOutputStream = new DataOutputStream(
											BluetoothCoonection.outputStream);
									BluetoothCoonection.is = BluetoothCoonection.remoteSocket
											.getInputStream();

								} catch (IOException e) {
									e.printStackTrace();
									handler.post(new Runnable() {

										@Override
										public void run() {

											Upload.Lsb = 0;
											Toast.makeText(iNoteMain.this,
													R.string.bluetoothc_fail,
													Toast.LENGTH_SHORT).show();
											bluetooth_coon
													.setBackgroundResource(R.xml.bluetooth_coon_icon);
											upload_icon
													.setBackgroundResource(R.xml.upload_icon);
											clear_icon
													.setBackgroundResource(R.xml.main_claer_icon);
											isClick = true;
											isOver1 = true;
											BluetoothCoonection.is = null;
										}
									});

								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (NoSuchMethodException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}

							}

							if (Upload.Lsb > 0 && isDelete) {
								Upload.modeSelectCommand(iNoteMain.this,
										BluetoothCoonection.dataOutputStream,
										BluetoothCoonection.is, false);
								if (BluetoothCoonection.is != null) {
									if (Upload.Ld == 3
											&& Upload.Lms == 160) {

										new Thread(new Runnable() {

											@Override
											public void run() {
												// Runs the delete on a worker thread. The device's
												// reply is read back on the main thread from
												// Upload.Dl, Upload.Dnr and Upload.Dem.
												Upload.deleteNotes(
														iNoteMain.this,
														BluetoothCoonection.dataOutputStream,
														BluetoothCoonection.is);
												handler.post(new Runnable() {

													@Override
													public void run() {

														// Only the reply 3, 176, 0 counts as success.
														// Success clears isDelete, dims both icons and shows
														// the success dialog. Any other reply re-lights the
														// clear icon, unless a connection failure set
														// isOver1.
														if (Upload.Dl == 3
																&& Upload.Dnr == 176
																&& Upload.Dem == 0) {
															isDelete = false;

															upload_icon
																	.setBackgroundResource(R.xml.upload_icon);
															clear_icon
																	.setBackgroundResource(R.xml.main_claer_icon);

															saveAllShowDialog
																	.mainDialog(
																			iNoteMain.this,
																			R.string.delete_success)
																	.show();

														} else if (!isOver1) {
															clear_icon
																	.setBackgroundDrawable(getResources()
																			.getDrawable(
																					R.drawable.clear_main_line));
														}
													}
												});
											}
										}).start();

									} else {
										saveAllShowDialog.mainDialog(
												iNoteMain.this, R.string.move)
												.show();

									}
								}

							} else {
								Toast.makeText(iNoteMain.this,
										R.string.operation_fail,
										Toast.LENGTH_SHORT).show();

							}
							isClearClick = true;
						}
					}, 50);
				}

			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field empties it, ready for a new tag.
				search.setText("");
			}
		});
		/** search */
		search_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					String searchString = search.getText().toString();
					if (!searchString.equals("")) {
						isSD = true;

						// Asks the tag table for the stored names that carry this tag, then
						// matches them against the card listing.
						List<String> searchName = getNamesByTag(searchString);
						Log.v("searchName", String.valueOf(searchName));
						// string stays null until onResume has read the card, so searching before
						// that, or without a listing, does nothing.
						if (searchName != null && string != null && filenames != null) {
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							Map<String, Object> map = new HashMap<String, Object>();

							// Only the first j slots get match names, in list order. The rest stay
							// null, which getRightPositionOfFile never reaches for a valid
							// position, because it stops at index j-1.
							pathString = new String[filenames.length];
							int j = 0;
							for (int fileIndex = 0; fileIndex < filenames.length; fileIndex++) {

								File file = new File(
										string + filenames[fileIndex]);
								for (int i = 0; i < searchName.size(); i++) {
									// Each tag-matched name is matched literally as a prefix,
									// followed by an image extension at the end of the file
									// name.
									if (file.getName().matches(
											Pattern.quote(searchName.get(i)) + "\\.(jpg|png|bmp|gif)$")) {
										map.put("name", file.getName());
										// Assumes the tag table has at least one tag for a name it
										// just returned for this tag. get(0) throws on an empty
										// list.
										List<String> searchKey = getkey(searchName
												.get(i));
										map.put("keyword", searchKey.get(0));
										Date d = new Date(file.lastModified());
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd");
										map.put("time",
												sdf.format(d));
										list.add(map);
										// A fresh map is made for each row, because the list keeps
										// a reference to the previous one.
										map = new HashMap<String, Object>();

										pathString[j] = file.getName();
										j++;
										// One row per file, even if several tagged names would
										// match it.
										break;
									}

								}
							}
							// Tells the click and long-press handlers to index pathString instead
							// of the full listing.
							isSearch = true;
							listView.setAdapter(new listAdapter(iNoteMain.this,
									list));

							filesLength.setText("iNote(" + j+")");
						}
					} else {
						// An empty search restores the full listing, rebuilding the rows the same
						// way onResume does.
						isSearch = false;
						isSD = true;
						string = Sys.sdcardPath;
						filenames = new File(string).list();

						// A missing directory shows the no-storage dialog, as in onResume.
						if (filenames == null) {
							saveAllShowDialog.mainDialog(iNoteMain.this,
									R.string.no_sd_storage).show();
						} else {
							listView.setAdapter(new listAdapter(iNoteMain.this,
									imageinfo()));
							filesLength.setText("iNote(" + filenames.length + ")");
						}
					}

					// Sends the mode command again whenever a connection is open.
					if (BluetoothCoonection.is != null) {
						Upload.modeSelectCommand(iNoteMain.this,
								BluetoothCoonection.dataOutputStream,
								BluetoothCoonection.is, false);
					}

				} else {

					saveAllShowDialog.mainDialog(iNoteMain.this,
							R.string.no_sd_storage).show();
				}

			}
		});

		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// iNote receives "0" here in place of a file path; onItemClick passes a real path.
				bundle.putString("imagePath", "0");
				Intent intent = new Intent(iNoteMain.this, iNote.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(this);

	}

	/**
	 * Returns one row per listed name that contains searchContent as a plain substring. Each row
	 * holds the name, the first tag if one exists, and the modified date. It also packs the
	 * matched names into filenamess.
	 */
	public List<Map<String, Object>> selectImageinfo(String searchContent) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		if (filenames.length != 0) {
			filenamess = new String[filenames.length];
			int count = 0;
			for (int i = 0; i < filenames.length; i++) {
				if (filenames[i].contains(searchContent)) {
					filenamess[count] = filenames[i];
					count++;
					System.out.println(filenames[i]);
					File file = new File(string + filenames[i]);
					map.put("name", file.getName());
					// replace removes every ".jpg" in the name, so a.jpg becomes a. The tag lookup
					// uses this base name.
					String fileName = file.getName().replace(".jpg", "");
					List<String> searchKey = getkey(fileName);
					if (searchKey.size() > 0) {
						map.put("keyword", searchKey.get(0));
					}
					Date d = new Date(file.lastModified());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					map.put("time", sdf.format(d));
					list.add(map);
					map = new HashMap<String, Object>();
				}

			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Row count from the last imageinfo call. It excludes blank entries and files deleted there,
	 * and onResume shows it as the note total.
	 */
	int fileLengch;
	String pathString[];
	/**
	 * Builds the list rows from filenames. Files whose name contains photo or iNoteSendEmail are
	 * deleted from disk and blanked instead. For example, a.jpg, photo1.jpg, b.jpg gives rows for
	 * a and b, and the array becomes a.jpg, "", b.jpg.
	 */
	public List<Map<String, Object>> imageinfo() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();

		if (filenames.length != 0) {
			int count = 0;
			for (int i = 0; i < filenames.length; i++) {
				// Skips nulls from a search array and blanks from earlier deletes, so each row
				// matches one non-blank entry in array order.
				if (filenames[i] != null && !filenames[i].equals("")) {
					LOGUtil.LOGD("display:"+filenames[i]);
					if (filenames[i].contains("photo")
							|| filenames[i].contains("iNoteSendEmail")) {
						File file = new File(string + filenames[i]);
						file.delete();
						filenames[i] = "";
					} else {
						count++;
						File file = new File(string + filenames[i]);
						map.put("name", file.getName());
						String fileName = file.getName().replace(".jpg", "");
						List<String> searchKey = getkey(fileName);
						// A row has no keyword entry when the file has no tag.
						if (searchKey.size() > 0) {
							map.put("keyword", searchKey.get(0));
						}
						// The date shown is the file's last-modified time, formatted as
						// yyyy-MM-dd.
						Date d = new Date(file.lastModified());
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						map.put("time", sdf.format(d));
						list.add(map);
						map = new HashMap<String, Object>();
					}

				}
			}
			fileLengch = count;
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 根据标签查找名字
	 */
	public List<String> getNamesByTag(String tag) {
		// Collects column 0 of each matching row. An empty cursor is already after the last row
		// after moveToFirst, so the loop adds nothing.
		List<String> maps = new ArrayList<String>();
		if (isSD) {
			sdBitmapData data = new sdBitmapData();
			data.openReadable(this);
			Cursor cursor = data.getByTag(tag);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String getName = cursor.getString(0);
				maps.add(getName);
				cursor.moveToNext();
			}
			cursor.close();
			data.close();
		}
		return maps;
	}

	public List<String> getkey(String name) {
		// Same walk as getNamesByTag, but it reads column 1, the tags stored for this name.
		List<String> maps = new ArrayList<String>();
		if (isSD) {
			sdBitmapData data = new sdBitmapData();
			data.openReadable(this);
			Cursor cursor = data.getTagByName(name);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String getName = cursor.getString(1);
				maps.add(getName);
				cursor.moveToNext();
			}
			cursor.close();
			data.close();
		}
		return maps;
	}

	public void onResume() {
		super.onResume();

		// Each resume clears the background path list and sets the current index to -1.
		ArrayList<String> bgPath = new ArrayList<String>();
		Sys.setBgPath(bgPath);
		Sys.setCurIndex(-1);

		// Recycles the previous background before replacing it, so its pixel memory is freed
		// before a new one is decoded.
		if (PaintList.backgroundBitmap != null
				&& !PaintList.backgroundBitmap.isRecycled()) {

			PaintList.backgroundBitmap.recycle();
		}

		InputStream is = iNoteMain.this.getResources().openRawResource(
				R.drawable.back_1);
		// copy with true gives a mutable ARGB_4444 bitmap that can be drawn on.
		PaintList.backgroundBitmap = BitmapFactory.decodeStream(is).copy(
				Bitmap.Config.ARGB_4444, true);
		Sys.close(is);

		PaintList.BitmapWidth = 1090;
		PaintList.BitmapHeight = 1601;

		// A fresh default pen is set up each resume: black, 1 px wide, anti-aliased, with round
		// joins and caps.
		PaintList.mPaint = new Paint();
		PaintList.mPaint.setAntiAlias(true);
		PaintList.mPaint.setDither(true);
		PaintList.mPaint.setColor(Color.BLACK);
		PaintList.mPaint.setStyle(Paint.Style.STROKE);
		PaintList.mPaint.setStrokeJoin(Paint.Join.ROUND);
		PaintList.mPaint.setStrokeCap(Paint.Cap.ROUND);
		PaintList.mPaint.setStrokeWidth(1);
		PaintList.mPaint.setXfermode(null);
		Initialization.setInitialization();

		try {

			isSearch = false;
			isSD = true;

			Sys.newFiles("sdcard");
			string = Sys.sdcardPath;
			// File.list returns null when the directory is missing. imageinfo then throws, and the
			// catch shows the no-storage dialog.
			filenames = new File(string).list();
			listView.setAdapter(new listAdapter(this, imageinfo()));
			filesLength.setText("iNote(" + fileLengch + ")");

		} catch (Exception e1) {
			saveAllShowDialog
					.mainDialog(iNoteMain.this, R.string.no_sd_storage)
					.show();
		}

		// After a failed or ended connection, all three buttons are shown as not connected.
		if (isOver || isOver1) {
			bluetooth_coon.setBackgroundResource(R.xml.bluetooth_coon_icon);
			upload_icon.setBackgroundResource(R.xml.upload_icon);
			clear_icon.setBackgroundResource(R.xml.main_claer_icon);

		}

		if (isPageLinkOpen) {

			// 20 ms after resume with isPageLinkOpen set, the streams are dropped and the socket closed. The
			// next upload or clear then reconnects.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isPageLinkOpen = false;
					if (BluetoothCoonection.isBl) {

						BluetoothCoonection.is = null;
						BluetoothCoonection.dataOutputStream = null;

						try {
							BluetoothCoonection.remoteSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}, 20);

		}

		acquireWakeLock();
		if (iNoteMain.this.getApplication().equals(Intent.ACTION_SCREEN_OFF)) {

			releaseWakeLock();

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back deletes the five saved background records, keys 0 to 4, then ends the whole process
		// instead of finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			BackgroundBitmap saveBackgroundBitmap = new BackgroundBitmap();
			saveBackgroundBitmap.open(this);
			for (int i = 0; i <= 4; i++) {
				saveBackgroundBitmap.delete(String.valueOf(i));
			}
			saveBackgroundBitmap.close();

			android.os.Process.killProcess(android.os.Process.myPid());

			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		string = Sys.sdcardPath;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			Bundle bundle = new Bundle();

			// Switches to the search results and clears the flag, so later taps use pathString
			// until the next full listing.
			if (isSearch) {
				filenames = pathString;
				isSearch = false;
			}
			// The position counts only visible rows, so it is mapped past the blanked entries
			// first.
			int findex = getRightPositionOfFile(filenames, position);		
			LOGUtil.LOGD("arg2:"+position+"findex:"+findex+"fileName"+filenames[findex]+"[ar:"+filenames[position]);
			bundle.putString("imagePath", string + filenames[findex]);
			Intent intent = new Intent(this, iNote.class);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			saveAllShowDialog.mainDialog(iNoteMain.this, R.string.no_sd_storage)
					.show();

		}

	}
	
	/**
	 * 获取真正的文件在数组里的位置
	 */
	private int getRightPositionOfFile(String[] files,int wrongPos){
		int index = -1;
		int fileLen = files.length;
		int i= 0;
		for ( i = 0; i < fileLen; i++) {
			// A null entry reached before the target would throw NullPointerException here.
			if(!files[i].equals("")){
				index++;
			}
			if(index == wrongPos){
				break;
			}
		}
		return i;
	}
	
	/**
	 * 获取文件的真正的长度：把不为空的字符串算上
	 */
	 private void getRightFileLen(String[] files){
		// Counts non-null, non-blank names and shows the total in the header text.
		int index = 0;
		int fileLen = files.length;
		for (int i = 0; i < fileLen; i++) {
			if(files[i] != null && !files[i].equals("")){
				index++;
			}
		}
		filesLength.setText("iNote(" + index + ")");
	}

	/**
	 * Long-press asks for confirmation before deleting the file behind the row, then rebuilds the
	 * list and the count.
	 */
	OnItemLongClickListener longClickListener = new OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			LOGUtil.LOGD(position + "Item  LongClick:");

			// Action: 文件删除
			/** delete file */
			// 得到SD卡的绝对路径
			string = Sys.sdcardPath;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				Builder b = new AlertDialog.Builder(iNoteMain.this)
						.setTitle(R.string.str_sure_del)
						.setMessage(R.string.str_sure_del_ask);
				b.setPositiveButton(R.string.str_del,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// After a delete from search results, filenames still holds
								// pathString. The rebuilt list therefore shows the remaining
								// matches, and its null slots are skipped by imageinfo and
								// getRightFileLen.
								if (isSearch) {
									filenames = pathString;
									isSearch = !isSearch;
								}
								//保证删除的文件是对的
								int findex =getRightPositionOfFile(filenames,position);
								
								LOGUtil.LOGI(string + filenames[findex] + " delete ");
								// The array entry is blanked only when the delete succeeds. A
								// failed delete leaves the row in place after the rebuild.
								if (new File(string + filenames[findex]).delete()) {
									filenames[findex]="";
									LOGUtil.LOGI("delete success");
								}else{
									LOGUtil.LOGI("delete fail");
								}
								listView.setAdapter(new listAdapter(
										iNoteMain.this, imageinfo()));
								getRightFileLen(filenames);
							}
						})
						.setNeutralButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).create();
				b.show();
			} else {
				saveAllShowDialog.mainDialog(iNoteMain.this,
						R.string.no_sd_storage).show();
			}
			return true;
		}
	};

	public void acquireWakeLock() {
		// Creates and acquires a dim-screen lock only when none exists. onPause releases it and
		// sets the field to null, so each resume acquires a new one.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void onPause() {

		super.onPause();
		releaseWakeLock();
	}

	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Used only by the upload worker.
	 */
	private Lock lock = new ReentrantLock();
	uploadNote upload = new uploadNote();
	/**
	 * Cleared once a device clear succeeds, and never set back to true in this class.
	 */
	public boolean isDelete = true;
	/**
	 * True while the list shows search results, so pathString rather than the full listing holds
	 * the row names.
	 */
	boolean isSearch = false;

}
