/*
 * Prepares one photo and starts its upload through ApiClient, with results going to a
 * ResultListener. Images larger than 640 on both sides go to CompressThread, which writes tempFile
 * and messages UploadHandler; the handler then uploads tempFile with the stored requestCode on the
 * thread that built the processor. Smaller images are only rotated when needed and uploaded at
 * once. requestCode is read later by the handler, so one processor serves one photo at a time.
 */
package com.ralbenix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ralbenix.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class ImageProcessor {
	private Context context;
	final Handler handler;
	int resultCode;
	File tempFile;
	com.ralbenix.api.ResultListener listener;
	com.ralbenix.api.ApiClient uploader;
	private long userId;
	int requestCode;
	private File cacheDir;
	private int retryLimit;
	boolean cancelled;
	/**
	 * Counts processors created so each one gets its own temp file name.
	 */
	private static int instanceCount;

	public ImageProcessor(Context context, com.ralbenix.api.ResultListener listener,
			com.ralbenix.api.ApiClient uploader, int retryLimit) {
		this.context = context;
		this.retryLimit = retryLimit;
		this.listener = listener;
		this.uploader = uploader;
		cacheDir = new File(AppConfig.tempDir);
		// One file for each processor, so two posts at once don't share it: CompressThread writes
		// it and UploadHandler uploads it.
		tempFile = new File(cacheDir, "tmp" + (++instanceCount) + ".jpg");
		handler = new UploadHandler(this);
	}

	/**
	 * Only rotates: it returns the input path when no rotation is needed or decoding or writing
	 * fails, and otherwise returns a new full-quality JPEG.
	 */
	private String applyRotation(String imagePath) {
		int rotationAngle = BitmapUtil.readRotation(imagePath);
		if (rotationAngle == 0)
			return imagePath;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
			if (bm != null) {
				Bitmap rbm = BitmapUtil.rotateBitmap(rotationAngle, bm);
				Date date = new Date(System.currentTimeMillis());
				File newFile = new File(cacheDir, "tmp_" + date.toString());
				FileOutputStream outputStream = new FileOutputStream(newFile);
				rbm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				try {
					outputStream.flush();
					outputStream.getFD().sync();
				} finally {
					outputStream.close();
				}
				rbm.recycle();
				return newFile.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * Resets resultCode, which is set again only by the direct upload below or later by
	 * UploadHandler. A null or missing file leads to no upload and no listener call.
	 */
	public void process(long userId, File file, long msgId, int requestCode) {
		resultCode = 0;
		if (file != null && file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// Reads only the dimensions to choose a path: a 1000x800 image is compressed on a
			// thread, while a 1000x500 image uploads directly.
			if (options.outWidth > 640 && options.outHeight > 640) {
				this.userId = userId;
				this.requestCode = requestCode;
				new CompressThread(this, file).start();
			} else {
				// Exceptions from the direct upload are printed and not passed to the listener.
				try {
					resultCode = this.uploader.uploadPicture(this.applyRotation(file.getAbsolutePath()),
							this.listener, requestCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Wraps the path in a File; a path to a missing file is ignored by process.
	 */
	public void processPath(long userId, String filePath, long msgId, int requestCode) {
		File file = new File(filePath);
		process(userId, file, msgId, requestCode);
	}
}
