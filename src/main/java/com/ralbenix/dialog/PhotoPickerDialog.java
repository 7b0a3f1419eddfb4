/*
 * Dialog offering two ways to get a picture: the camera or the image gallery. A click builds the
 * matching intent and starts it for result, using the request code given at construction. For the
 * camera, the target path is stored in the static photoPath before launch, so the caller can find
 * the file when the result comes back. Every click path ends in dismiss, including failures caught
 * by the outer handler. The one exception is an IOException while creating the camera file, which
 * returns early and leaves the dialog open.
 */
package com.ralbenix.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralbenix.AppConfig;
import com.ralbenix.R;
import com.ralbenix.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取图片中弹出的选择获取方式的的对话框
 */
public class PhotoPickerDialog extends AlertDialog implements
		View.OnClickListener {
	/**
	 * Shared by all instances and created on demand the first time a camera capture needs it.
	 */
	protected static final File photoDir = new File(AppConfig.cacheDir);
	private View contentView = null;
	private int cameraRequestCode;
	private int albumRequestCode;
	private Activity activity;
	private ResultListener resultCallback;
	/**
	 * Static, so it outlives the dialog. Each camera click overwrites it with either presetPath or
	 * the path of a newly created file.
	 */
	public static String photoPath;

	protected File photoFile;
	private String presetPath;

	public PhotoPickerDialog(Activity activity, int cameraRequestCode,
			int albumRequestCode, String presetPath) {
		super(activity, R.style.umdialogStyle);
		this.presetPath = presetPath;
		this.activity = activity;
		this.cameraRequestCode = cameraRequestCode;
		this.albumRequestCode = albumRequestCode;
		LayoutInflater factory = LayoutInflater.from(this.activity);
		contentView = factory.inflate(R.layout.dialog_getphoto, null);
		contentView.findViewById(R.id.take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.photo_album).setOnClickListener(this);
		setView(factory.inflate(R.layout.dialog_getphoto, null));
	}

	@SuppressLint("SimpleDateFormat")
	protected String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text. For example, a capture at 14:05:09 gives a name ending
		// in _140509.jpg.
		SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return formatter.format(date) + ".jpg";
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.take_photo:
				// A non-null presetPath skips directory and file creation entirely and becomes the
				// capture target as is.
				if (presetPath != null) {
					photoPath = presetPath;
				} else {
					try {
						if (!photoDir.exists()) {
							photoDir.mkdirs();
						}
						photoFile = new File(photoDir, createImageFileName());
						photoFile.createNewFile();
						photoPath = photoFile.getAbsolutePath();
					} catch (IOException e) {
						e.printStackTrace();
						AppUtils.showToast(
								activity.getString(R.string.ned_sdcard), Toast.LENGTH_SHORT);
						return;
					}
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the full-size image to this file rather than returning it
				// in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(photoPath)));
				intent.putExtra("return-data", false);
				if (resultCallback != null) {
					resultCallback.onResult(1, intent, cameraRequestCode);
				} else {
					activity.startActivityForResult(intent, cameraRequestCode);
				}
				break;
			case R.id.photo_album:
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				if (resultCallback != null) {
					resultCallback.onResult(2, photoPickerIntent,
							albumRequestCode);
				} else {
					// Checked first, so a device with no app that handles the pick intent gets a
					// toast instead of a launch.
					if (photoPickerIntent.resolveActivity(activity
							.getPackageManager()) != null) {
						activity.startActivityForResult(photoPickerIntent,
								albumRequestCode);
					} else {
						AppUtils.showToast(R.string.ys_secsing_select_from_error);
					}
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Any other failure, such as no activity being able to take the camera intent, shows
			// the not-found toast before the dialog is dismissed.
			Toast.makeText(getContext(), R.string.app_no_found, Toast.LENGTH_SHORT)
					.show();
		}
		dismiss();
	}

	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(dm.widthPixels * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		contentView.setMinimumWidth(dm.widthPixels * 5 / 6);
		setContentView(contentView, layout);
		setCancelable(true);
	}
}
