/*
 * Full-screen picture viewer: start() puts the URL in the "url" extra, and onCreate loads that URL
 * into the single image view with no placeholder drawable.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralbenix.R;
import com.ralbenix.util.ImageLoader;

public class PhotoActivity extends Activity {
	public static void start(Context context, String photoUrl) {
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("url", photoUrl);
		context.startActivity(intent);
	}
	
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_photo);
		imageLoader = new ImageLoader(this, null, false);
		ImageView photoView = (ImageView) findViewById(R.id.id_pic);
		// If the activity was started without the extra, null is passed as the URL.
		imageLoader.loadImage(getIntent().getStringExtra("url"),
				null, photoView);
	}
}
