/*
 * Builds the app's alert dialogs and runs the saving of a drawing or photo to external storage.
 * saveDialog asks for a name and a keyword, refuses names already used by a background, and asks
 * before overwriting a file in the storage folder. It then calls SaveAll.saveMyBitmap on a worker
 * thread while a progress dialog is shown. Static fields carry state between calls: isReturn and
 * PaintList.isRETURN ask for the activity to finish once a dialog or save completes, and
 * progressDialog and buildDialogs hold dialogs currently in use. Many OK and Cancel handlers also
 * clear PaintList.isSave.
 */
package com.aldaDex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aldaDex.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class saveAllShowDialog {
	/**
	 * When true, the dialog handlers and finished saves finish the activity and then reset it to
	 * false; savePhotoImage also clears it.
	 */
	public static boolean isReturn = false;
	/**
	 * Set to true whenever storage is found mounted and never set back to false here; the worker
	 * threads check it before saving.
	 */
	public static boolean isSdStorage = false;
	/**
	 * Storage folder taken from Sys.sdcardPath; listed file names are appended to it directly.
	 */
	static String pathstring;
	/**
	 * Snapshot of the folder's entries taken when saveDialog opens and used for the overwrite
	 * check; it is null when the folder cannot be listed.
	 */
	static String[] pathfilenames;
	/**
	 * Path returned by the most recent savePhotoImage; stays empty until one succeeds.
	 */
	static String groundPath = "";
	/**
	 * The progress dialog of the save in progress; reassigned by each new save.
	 */
	static ProgressDialog progressDialog = null;
	/**
	 * Cached dialog that buildDialog updates in place while it is still showing.
	 */
	private static AlertDialog buildDialogs;

	public static void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * If the cached dialog is visible, its message and OK button are replaced rather than a second
	 * dialog being stacked on top; otherwise a new dialog is built and cached. The caller must
	 * call show(). The OK handler casts context to Activity, so context needs to be an Activity
	 * whenever a return is pending.
	 */
	public static Dialog buildDialog(final Context context, int do_message) {
		if ((buildDialogs != null) && buildDialogs.isShowing()) {
			buildDialogs.setTitle(R.string.title);
			buildDialogs
					.setMessage(context.getResources().getString(do_message));
			buildDialogs.setCancelable(false);
			buildDialogs.setButton(context.getResources().getString(
					R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					PaintList.isSave = false;
					PaintList.isSend = false;
					// Finishes only when a return was requested, then clears both flags so a later
					// dialog does not finish the activity again.
					if (isReturn || PaintList.isRETURN) {
						closeProgressDialog();
						((Activity) context).finish();
						isReturn = false;
						PaintList.isRETURN = false;
					}
				}
			});

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.title);
			builder.setMessage(do_message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							PaintList.isSave = false;
							PaintList.isSend = false;
							if (isReturn || PaintList.isRETURN) {
								closeProgressDialog();
								((Activity) context).finish();
								isReturn = false;
								PaintList.isRETURN = false;
							}
						}
					});
			buildDialogs = builder.create();
		}
		return buildDialogs;
	}

	/**
	 * A message with an OK button that only dismisses it; no flags are read or changed, and
	 * nothing is cached.
	 */
	public static Dialog noticeDialog(final Context context, int do_message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.title);
		builder.setMessage(do_message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	/**
	 * Same handler as a newly built buildDialog, but the dialog is not cached and the progress
	 * dialog is left alone.
	 */
	public static Dialog mainDialog(final Activity activity, int do_message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title);
		builder.setMessage(do_message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						PaintList.isSave = false;
						PaintList.isSend = false;
						if (isReturn || PaintList.isRETURN) {
							activity.finish();
							isReturn = false;
							PaintList.isRETURN = false;
						}
					}
				});
		return builder.create();
	}

	/**
	 * mode is passed unchanged to SaveAll.saveMyBitmap. When storage is not mounted, only the
	 * no_sd_storage dialog is shown.
	 */
	public static void saveDialog(final Activity activity, final String mode) {

		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout loginLayout = (LinearLayout) inflater.inflate(
				R.layout.save_name, null);
		final EditText saveet = (EditText) loginLayout
				.findViewById(R.id.save_et);
		final EditText keywordet = (EditText) loginLayout
				.findViewById(R.id.keyword_et);

		boolean sdCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCard) {
			isSdStorage = true;
			// Sys.newFiles runs before Sys.sdcardPath is read and the folder is listed.
			Sys.newFiles("sdcard");
			pathstring = Sys.sdcardPath;
			File pathfile = new File(pathstring);
			// File.list returns null when the path is not a readable directory, which the
			// overwrite check below allows for.
			pathfilenames = pathfile.list();

			new AlertDialog.Builder(activity)
					.setTitle(R.string.save_title)
					.setView(loginLayout)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// A name that matches an existing background is refused with
									// name_repeat and nothing is saved. The typed text is matched
									// literally, so characters like '.' or '(' are plain text.
									boolean state = false;
									// Compares whole background paths: name "cat" matches
									// "<sdcardPath>cat.png" but not "cat.jpeg" or "cats.png".
									for (int i = 0; i < Sys
											.getBackgroundList().size(); i++) {
										String backname = Sys.getBackground(i);
										if (backname
												.matches(Pattern.quote(Sys.sdcardPath
														+ saveet.getText()
																.toString())
														+ "\\.(jpg|png|bmp|gif)$")) {
											state = true;
											break;
										}
									}
									if (state) {
										noticeDialog(activity,
												R.string.name_repeat).show();
									} else if (!state) {
										// Compares file names only, against the snapshot from when
										// the dialog opened; an existing "cat.gif" makes the name
										// "cat" ask for confirmation.
										boolean hasFileName = false;
										if (pathfilenames != null && pathfilenames.length > 0) {
											for (int i = 0; i < pathfilenames.length; i++) {
												File file = new File(pathstring
														+ pathfilenames[i]);
												if (file.getName()
														.matches(Pattern.quote(saveet
																.getText()
																.toString())
																+ "\\.(jpg|png|bmp|gif)$")) {
													hasFileName = true;
													break;
												} else {
													hasFileName = false;
												}

											}
										}
										if (hasFileName) {
											// OK in this confirmation saves with the overwrite
											// argument true; Cancel saves nothing and may finish
											// the activity.
											new AlertDialog.Builder(activity)
													.setTitle(
															R.string.cover_title)
													.setMessage(
															R.string.cover_message)
													.setPositiveButton(
															R.string.ok,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	progressDialog = ProgressDialog
																			.show(activity,
																					activity.getResources()
																							.getString(
																									R.string.saving_title),
																					activity.getResources()
																							.getString(
																									R.string.saving_message));
																	progressDialog
																			.show();
																	// The save runs off the UI thread; afterwards the
																	// same thread cancels the dialogs and may finish the
																	// activity.
																	new Thread(
																			new Runnable() {
																				@Override
																				public void run() {
																					if (isSdStorage) {
																						// The fourth argument is true here and false in the
																						// no-conflict path below.
																						SaveAll.saveMyBitmap(
																								mode,
																								saveet.getText()
																										.toString(),
																								keywordet
																										.getText()
																										.toString(),
																								true,
																								activity);
																						dialog.cancel();
																						progressDialog
																								.cancel();
																						PaintList.isSave = false;
																						if (isReturn
																								|| PaintList.isRETURN) {
																							activity.finish();
																							isReturn = false;
																							PaintList.isRETURN = false;
																						}

																					}
																				}
																			})
																			.start();

																}
															})
													.setNegativeButton(
															R.string.cancel,
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	dialog.cancel();
																	PaintList.isSave = false;
																	if (isReturn
																			|| PaintList.isRETURN) {
																		activity.finish();
																		isReturn = false;
																		PaintList.isRETURN = false;
																	}
																}
															}).show();
										} else {
											// No name conflict, so the save starts at once.
											progressDialog = ProgressDialog
													.show(activity,
															activity.getResources()
																	.getString(
																			R.string.saving_title),
															activity.getResources()
																	.getString(
																			R.string.saving_message));
											progressDialog.show();
											new Thread(new Runnable() {
												@Override
												public void run() {
													if (isSdStorage) {
														SaveAll.saveMyBitmap(
																mode, saveet
																		.getText()
																		.toString(),
																keywordet
																		.getText()
																		.toString(),
																false, activity);

														dialog.cancel();
														// closeProgressDialog checks isShowing first,
														// whereas the overwrite path cancels progressDialog
														// directly.
														closeProgressDialog();
														PaintList.isSave = false;
														if (isReturn
																|| PaintList.isRETURN) {
															activity.finish();
															isReturn = false;
															PaintList.isRETURN = false;
														}
													}
												}
											}).start();
										}
									}
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									PaintList.isSave = false;
									if (isReturn || PaintList.isRETURN) {
										activity.finish();
										isReturn = false;
										PaintList.isRETURN = false;
									}
								}
							}).show();
		} else {
			buildDialog(activity, R.string.no_sd_storage).show();
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 named "photo" plus a yyyyMMddHHmmss timestamp,
	 * and returns a path of the form /sdcard/iNote/photo<timestamp>.jpg.
	 */
	public static String savePhotoImage(Activity activity, String mode,
			Bitmap photoImage) {
		boolean sdCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCard) {
			isSdStorage = true;
			Sys.newFiles("sdcard");
			pathstring = Sys.sdcardPath;

			if (isSdStorage) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String bitmapName = String.valueOf(dateFormat.format(System
						.currentTimeMillis()));
				// With mode "sdcard" the folder is "//sdcard//iNote", which File normalizes to
				// /sdcard/iNote. groundPath is built separately, so it names the written file only
				// when mode is "sdcard".
				String stringPath = "//" + mode + "//iNote";
				String file = ("/photo" + bitmapName + ".jpg");
				File filePath = new File(stringPath);
				File f = new File(stringPath + file);
				groundPath = "/sdcard/iNote" + file;
				try {
					// Failures here are only logged; opening the stream below is what decides
					// whether the method returns null.
					filePath.mkdirs();
					f.createNewFile();

				} catch (IOException e1) {
					e1.printStackTrace();
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					buildDialog(activity, R.string.no_sd_storage).show();
					return null;
				}
				// The boolean result of compress is ignored, and the path is returned either way.
				photoImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Clears both return flags so that no later dialog finishes the activity because
				// of a request made before this photo save.
				isReturn = false;
				PaintList.isRETURN = false;
			}
		} else {
			buildDialog(activity, R.string.no_sd_storage).show();
		}
		// When storage is not mounted, this returns the path from the previous call, or "" if
		// there has been none. When the file can't be opened, it returns null.
		return groundPath;
	}

	/**
	 * Asks whether to save. OK opens saveDialog with mode "sdcard", and Cancel finishes the
	 * activity at once; isReturn is not set here.
	 */
	public static void returnDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.save_or_not)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								saveDialog(activity, "sdcard");
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								activity.finish();
							}
						}).show();
	}
}
