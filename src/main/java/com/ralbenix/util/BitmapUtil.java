/*
 * Bitmap helpers for local files. A bounds-only decode picks a power-of-two sample size, a second
 * decode loads the reduced picture, and the EXIF orientation can then be read and applied by
 * rotating into a new bitmap.
 */
package com.ralbenix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.ralbenix.RalbeNixApp;

import java.io.IOException;

public class BitmapUtil {

	/**
	 * Decodes a local picture scaled down by a power of two while both sides stay at least a third
	 * of the screen width (the size of a photo slot); with rotate, the EXIF rotation is applied.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap loadScaledBitmap(Context context, String path, boolean rotate) {
		int reqSize = context.getResources().getDisplayMetrics().widthPixels / 3;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, reqSize, reqSize);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && rotate) {
			int angle = readRotation(path);
			if (angle != 0) {
				bitmap = rotateBitmap(angle, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The power of two to sample a picture of the bounds in options down by, so that both sides
	 * stay at least reqWidth x reqHeight; 1 when either is 0.
	 */
	static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// Doubles while the next halving still meets both sides: a 4000x3000 photo against
			// 360x360 passes at 2, 4 and 8, but 4000/16 = 250 fails, so 8 is used and the decode
			// comes out 500x375.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}

	/**
	 * Null for a null bitmap.
	 */
	public static BitmapDrawable toDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(RalbeNixApp.getInstance().getResources(), bitmap);
	}

	/**
	 * The clockwise rotation in degrees the EXIF orientation asks for: 0, 90, 180 or 270; 0 when
	 * the file has none or cannot be read.
	 */
	public static int readRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations fall to the default 0: only pure rotations are
			// applied.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns a copy rotated clockwise by angle degrees and recycles the original; without memory
	 * for the copy, the original is returned.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
			// createBitmap can hand back the source itself; recycling it then would destroy the
			// result.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			// If the copy cannot be allocated, the original is left unrecycled and still usable.
			return bitmap;
		}
	}
}
