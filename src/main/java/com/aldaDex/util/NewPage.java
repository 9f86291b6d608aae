/*
 * Shows a modal dialog in which the user picks a page background from a gallery of thumbnails
 * decoded from the raw resources listed in Sys.images. The confirmed position is kept in the
 * static selectPostion, so the next dialog opens on the same item, and it is passed as text to
 * Sys.initBackground and then Sys.changeBackground. Both buttons clear PaintList.isNew; only OK
 * changes the background and zeroes the image offset.
 */
package com.aldaDex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.aldaDex.R;

import java.io.InputStream;

public class NewPage {

	public static int selectPostion = 0;

	public static void newPageDialog(final Activity activity) {
		LayoutInflater factory = activity.getLayoutInflater();
		final View myView = factory.inflate(R.layout.newpage, null);
		ImageAdapter imageAdapter = new ImageAdapter(activity);
		final Gallery gallery = (Gallery) myView.findViewById(R.id.gallery);
		gallery.setAdapter(imageAdapter);
		gallery.setSelection(selectPostion);
		// Because the dialog cannot be cancelled with the back key, one of the two buttons always
		// runs and clears isNew.
		new AlertDialog.Builder(activity).setTitle(R.string.select_bg)
				.setView(myView).setCancelable(false).setPositiveButton(
						R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								PaintList.isNew = false;
								// Reads the gallery's selection at the moment OK is pressed, so
								// the centred item is the one applied.
								selectPostion = gallery
										.getSelectedItemPosition();
								Sys.initBackground("" + selectPostion, 2,
										activity);
								Sys.changeBackground("" + selectPostion);
								PaintList.imageX = 0;
								PaintList.imageY = 0;
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								PaintList.isNew = false;
								dialog.cancel();
							}
						}).show();
	}

	public static class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c) {
			this.mContext = c;
			// The item frame is the first attribute of the Gallery1 styleable, or 0 if it is not
			// set.
			TypedArray typedArray = c.obtainStyledAttributes(R.styleable.Gallery1);
			this.mGalleryItemBackground = typedArray.getResourceId(0, 0);
		}

		/**
		 * Gallery positions map one-to-one onto Sys.images, and getImage indexes that array with
		 * the position.
		 */
		public int getCount() {
			return Sys.images.length;
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call creates a new ImageView and decodes its bitmap again; convertView is not
			// reused.
			ImageView imageView = new ImageView(this.mContext);
			imageView.setImageBitmap(getImage(position));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Thumbnails are forced to 117 by 165 pixels and stretched with FIT_XY, whatever the
			// image's proportions.
			imageView.setLayoutParams(new Gallery.LayoutParams(117, 165));
			imageView.setBackgroundResource(this.mGalleryItemBackground);
			return imageView;
		}

		public Bitmap getImage(int position) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height; for example, a 1200 by
			// 1700 image becomes 600 by 850.
			options.inSampleSize = 2;
			Resources resources = this.mContext.getResources();
			InputStream is = resources.openRawResource(Sys.images[position]
					.intValue());
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			// The raw stream is closed as soon as decoding has read it.
			Sys.close(is);
			return bitmap;
		}
	}
}
