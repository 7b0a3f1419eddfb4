/*
 * Receives CompressThread's result for an ImageProcessor: message 0 uploads the compressed
 * tempFile, and any other value reports error -999 to the listener with the photo's request code.
 * Once the processor's cancelled flag is set, messages are ignored.
 */
package com.ralbenix.util;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

class UploadHandler extends Handler {
	final ImageProcessor owner;;

	UploadHandler(ImageProcessor processor) {
		super();
		this.owner = processor;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!this.owner.cancelled) {
			if (msg.what == 0) {
				try {
					this.owner.resultCode = this.owner.uploader.uploadPicture(this.owner.tempFile.getAbsolutePath(),
							this.owner.listener, this.owner.requestCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				this.owner.listener.onError(-999, "", this.owner.requestCode);
			}
		}
	}
}
