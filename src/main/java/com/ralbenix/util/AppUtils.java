/*
 * Static helpers shared across screens for image cropping, display size, toasts, WebView caching,
 * password and link widgets, and sending the user to login, verification, web, announcement or
 * call screens. Every toast helper funnels into showToast(String, int), which keeps a single Toast
 * in a static field so a new message replaces the visible one instead of queuing behind it;
 * cancelToast clears that field. checkLogin and checkAuth read the user record held by RalbeNixApp
 * and launch LoginActivity or AccountAuthActivity when it falls short.
 */
package com.ralbenix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.activity.AccountAuthActivity;
import com.ralbenix.activity.AnnouncementActivity;
import com.ralbenix.activity.LoginActivity;

import java.io.File;

public class AppUtils {
	
    /**
     * Shared by every showToast overload; null until the first call and again after cancelToast,
     * when the next call builds a fresh Toast.
     */
    private static Toast toast = null;
    private static View toastView = null;
    public static final String[] keyCodes = {
	"kyc","lycx","tyc","lyc","krc","lrcx","trc","lrc"	
    };
	
	/**
	 * Crops to a square on the shorter side and paints it through a circular mask. For a 200x100
	 * bitmap, left is (200-100)/2 = 50, so the source rect is (50,0)-(150,100), the output is
	 * 100x100 and the radius is 50. A portrait bitmap is cropped from the top, not the centre,
	 * because top stays 0.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		Bitmap output;
		float radius;
		float left;
		float right;
		float top;
		float bottom;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= height) {
			left = 0;
			right = width;
			top = 0;
			bottom = width;
			output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			radius = width / 2;
		} else {
			left = (width - height) / 2;
			right = width - left;
			top = 0;
			bottom = height;
			output = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
			radius = height / 2;
		}

		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect(0, 0, (int) (bottom - top), (int) (bottom - top));
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the new bitmap to fully transparent so the area outside the circle stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);

		canvas.drawRoundRect(rectF, radius, radius, paint);

		// SRC_IN keeps source pixels only where the circle was already drawn, so the mask has to
		// be painted before this mode is set and the bitmap drawn after it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Reads the default display's width and height in pixels through WindowManager; any Context
	 * can be passed, not only an Activity.
	 */
	public static Point getScreenSize(Context activity) {

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		point.x = wm.getDefaultDisplay().getWidth();
		point.y = wm.getDefaultDisplay().getHeight();
		return point;
	}

	public static Toast showToast(int strResId) {
		return showToast(RalbeNixApp.getInstance().getString(strResId));
	}

	public static Toast showToast(String message) {
		return showToast(message, Toast.LENGTH_SHORT);
    }

	/**
	 * The first call creates the Toast from the application context; later calls change the text
	 * and duration on that same Toast and show it again, so rapid calls replace the message rather
	 * than stack up. Returns the shared instance.
	 */
	public static Toast showToast(String message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(RalbeNixApp.getInstance().getApplicationContext(), message, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(message);
        }
        toast.show();
        return toast;
    }

    /**
     * Cancels and drops the shared toast so the next showToast creates a new one.
     */
    public static final void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Caps the WebView app cache at 20 MB, stored in the external cache directory or, when that is
     * null, the internal one. Also enables DOM storage and file access and keeps the default cache
     * mode.
     */
    public static void enableWebCache(Context context, WebSettings settings) {
        final long APP_CACHE_MAX_SIZE = 20 * 1024 * 1024; // 20M

        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(APP_CACHE_MAX_SIZE);

        File cacheFile = context.getExternalCacheDir();
        cacheFile = (cacheFile == null) ? context.getCacheDir() : cacheFile;

        settings.setAppCachePath(cacheFile.getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }
    
	/**
	 * Sets the toggle's checked-change listener to one that switches editText between hidden and
	 * visible password input, replacing any listener set before.
	 */
	public static void bindPasswordToggle(Context context,CheckBox toggle, EditText editText) {
    	toggle.setOnCheckedChangeListener(new PasswordToggleListener(editText));
    }

    public static void enableLinkMovement(Context context, TextView textView) {
        textView.setMovementMethod(new SafeLinkMovementMethod());
    }
    
    /**
     * Returns true when the app user's state is non-zero; otherwise opens the login screen and
     * returns false, so callers should stop their action on false.
     */
    public static boolean checkLogin(Activity activity) {
		if(RalbeNixApp.getInstance().getUserInfo().state !=0)
		{
			return true;
		}
		else 
		{
			LoginActivity.start(activity);
			return false;
		}
    }
    
    /**
     * Tests the login marker before the auth marker, so a URL containing both only opens
     * LoginActivity. Returns whether either marker matched; a null URL returns false.
     */
    public static boolean handleJumpUrl(Context context, String jumpUrl)
	{
	 if(jumpUrl != null)
	 {
		 boolean handled;
		 // The assignment inside the condition records the match so the return below reports it.
		 if(handled = jumpUrl.contains("aizher_jump{login}") )
	    	LoginActivity.start(context);
		 else if(handled = jumpUrl.contains("aizher_jump{auth}") )
	    	 AccountAuthActivity.start(context);
		 return handled;
	 }
	 else
		 return false;
	}
    
    /**
     * Valid URLs containing "&jt=self" go to the system ACTION_VIEW handler; others open
     * AnnouncementActivity with the URL under "AnnURL" and, when non-empty, the title under
     * "Title". NEW_TASK lets a non-Activity context start either one. An invalid URL shows a short
     * toast and returns false.
     */
    public static boolean openUrl(Context context,String url, String title) {
    	if (DensityUtil.isUrl(url)) {
    		if (url.contains("&jt=self")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context,AnnouncementActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	Bundle bundle = new Bundle();
	        	bundle.putString("AnnURL", url);
	        	if (!TextUtils.isEmpty(title)) {
	        		bundle.putString("Title", title);
	        	}
	        	intent.putExtras(bundle);
	        	context.startActivity(intent);
			}
        	return true;
    	} else {
    		showToast("\u65e0\u6548\u94fe\u63a5", Toast.LENGTH_SHORT);
    		return false;
    	}
	}
    
    /**
     * Checks in a fixed order and toasts only the first problem: empty username, empty password,
     * password under 6 characters, username under 5. For "abcd" with "secret1", the password
     * passes and the username fails on its length of 4.
     */
    public static boolean validateLogin(String usr,String psw) {
    	boolean valid = false;
    	Context context = RalbeNixApp.getInstance().getApplicationContext();
		if (TextUtils.isEmpty(usr)) {
			AppUtils.showToast(context.getString(R.string.username_not_null), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(psw)) {
			AppUtils.showToast(context.getString(R.string.password_not_null), Toast.LENGTH_SHORT);
		} else if (psw.length() < 6) {
			AppUtils.showToast(context.getString(R.string.input_error_password), Toast.LENGTH_SHORT);
		} else if (usr != null && usr.length() < 5) {
			AppUtils.showToast(context.getString(R.string.input_error_username), Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
    }

    public static Toast showLongToast(String message) {
        return AppUtils.showToast(message, Toast.LENGTH_LONG);
    }
    
    /**
     * Uses ACTION_CALL with a tel: URI, which places the call rather than opening the dialer; a
     * null or empty number shows a long toast instead.
     */
    public static void dial(Context context, String phoneNumber) {
    	if (phoneNumber != null && phoneNumber.length() > 0) {
    		Intent intent = new Intent();
    		intent.setAction(Intent.ACTION_CALL);
    		intent.setData(Uri.parse("tel:" + phoneNumber));
    		context.startActivity(intent);
    	} else {
    		showLongToast("\u65e0\u6548\u7535\u8bdd\u53f7\u7801");
    	}
    }
    
    /**
     * Treats a null or empty realName as not verified, opens AccountAuthActivity and returns
     * false.
     */
    public static boolean checkAuth(Activity activity) {
		if(RalbeNixApp.getInstance().getUserInfo().realName==null || RalbeNixApp.getInstance().getUserInfo().realName.length()<=0)
		{
			AccountAuthActivity.start(activity);
			return false;
		}
		return true;
	}
}
