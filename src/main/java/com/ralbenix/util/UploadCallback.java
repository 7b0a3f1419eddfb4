/*
 * Final outcome of a PhotoUploader run: the post was published, or the run gave up.
 */
package com.ralbenix.util;

public interface UploadCallback {
	public void onSuccess();
	public void onFailure();
}
