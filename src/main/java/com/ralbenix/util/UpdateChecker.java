/*
 * Sends one update request with the app's version name and code, passing itself as the listener,
 * and reacts only to a successful reply. onSuccess unwraps the reply and, for a newer build, shows
 * a PromptDialog whose left button opens the download url. Errors, a nonzero retCode, a missing
 * versionInfo or a closing activity end the check with nothing shown.
 */
package com.ralbenix.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralbenix.AppConfig;
import com.ralbenix.R;
import com.ralbenix.RalbeNixApp;
import com.ralbenix.api.ResultListener;
import com.ralbenix.dialog.PromptDialog;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.VersionResponse;

/**
 * Asks the server for the newest version (reqtype 34). A newer vercode than AppConfig.versionCode
 * prompts with the reply's content; confirming opens the reply's url in the system viewer, which
 * downloads the package. An equal or older version shows nothing.
 */
public class UpdateChecker implements ResultListener {

	private final Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public void check() {
		RalbeNixApp.getInstance().getApiClient().checkUpdate(AppConfig.appVersion,
				AppConfig.versionCode, this, 0);
	}

	/**
	 * Failures are dropped silently, and the user never hears of a failed check.
	 */
	@Override
	public void onError(int code, String message, int requestId) {
	}

	@Override
	public void onSuccess(ResponseWrapper response, int requestId) {
		// A finishing activity cannot host the dialog, so the reply is dropped.
		if (response == null || activity.isFinishing()) {
			return;
		}
		VersionResponse version = response.asVersionResponse();
		if (version == null || version.retCode != 0 || version.versionInfo == null) {
			return;
		}
		if (version.versionInfo.versionCode > AppConfig.versionCode) {
			final String url = version.versionInfo.url;
			PromptDialog dialog = new PromptDialog(activity, version.versionInfo.content, true);
			dialog.setButtonTexts(activity.getString(R.string.ok), activity.getString(R.string.cancel));
			dialog.setLeftListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// A url that is not http or https is ignored, so confirming then does nothing.
					if (DensityUtil.isUrl(url)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// NEW_TASK lets the viewer start in its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				}
			});
			dialog.setRightListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
				}
			});
			dialog.show();
		}
	}
}
