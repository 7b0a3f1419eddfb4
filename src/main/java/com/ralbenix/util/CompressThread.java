/*
 * Runs off the calling thread for an ImageProcessor, writing into owner.tempFile and replying
 * through owner.handler, which UploadHandler turns into an upload or an error report.
 */
package com.ralbenix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a downsampled, rotated JPEG to its processor's temp file and signals the handler: 0 on
 * success, 1 on failure.
 */
final class CompressThread extends java.lang.Thread {
  final ImageProcessor owner;
  private File source;

  public CompressThread(ImageProcessor processor, File source) {
    super();
    this.owner = processor;
    this.source= source;
  }
  
  @Override
  public void run() {
    super.run();
    try {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(source.getAbsolutePath(), options);
      int width = options.outWidth;
      int height = options.outHeight;
      options.inJustDecodeBounds = false;
      // Samples only when both sides exceed 640, and the factor comes from the smaller side: a
      // 1300x2000 image gives (1300+640)/640 = 3.03, truncated to 3.
      if (width > 640 && height > 640) {
        if (width < height) {
        options.inSampleSize = (int) ((options.outWidth + 640f) / 640f);
          
        } else {
        options.inSampleSize = (int) ((options.outHeight + 640f) / 640f);
          
        }
      }
      Bitmap bitmap = BitmapFactory.decodeFile(this.source.getAbsolutePath(), options);
      // Applies the angle BitmapUtil reads for the source file so the saved JPEG is upright.
      int angle = com.ralbenix.util.BitmapUtil.readRotation(this.source.getAbsolutePath());
      if (angle != 0) {
        bitmap = com.ralbenix.util.BitmapUtil.rotateBitmap(angle, bitmap);
      }
      FileOutputStream out = new FileOutputStream(owner.tempFile);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        // Forces the bytes to storage before the handler is told, so the upload reads the complete
        // file.
        out.getFD().sync();
      } finally {
        out.close();
      }
      bitmap.recycle();
      owner.handler.sendEmptyMessage(0);
    } catch (Exception e) {
      owner.handler.sendEmptyMessage(1);
    }
  }
  
}
