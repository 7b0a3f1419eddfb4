/*
 * Shows one post with its pictures in a header view above a list, and lets the user open a picture
 * or start a new post. The "type" extra picks help/repair or complaint. onCreate inflates the
 * header, sizes the three picture slots and hides the photo row while no detail exists, then calls
 * loadDetail with the "type" and "sid" extras. The response sets detail, and showDetail fills the
 * header text, binds pictures and installs a fresh adapter. Each picture view carries its URL as
 * its tag, which onClick reads to open PhotoActivity.
 */
package com.ralbenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.ProfileInfo;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.ThreadRepliesResponse;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.DensityUtil;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.views.HeadPhotoView;
import com.ralbenix.views.pulltorefresh.PullToRefreshListView;

/**
 * 新帖发布详情
 * 
 */
public class PublishDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * onCreate titles type 1 as 求助报修详情 and any other value as 投诉建议详情.
	 */
	public static void start(Activity activity, int type, int sid) {
		Intent intent = new Intent(activity, PublishDetailActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("sid", sid);
		activity.startActivity(intent);
	}

	LayoutInflater inflater;
	ProfileInfo detail;
	private View headView;
	private PullToRefreshListView listView;
	private ImageLoader imageLoader;

	public static int shortDelay = 500;
	protected static int longDelay = 1000;
	protected Handler handler = new Handler();

	private void loadDetail() {
		// A pending request is cancelled before a new one starts. Missing extras default to type 1
		// and sid 0, and tag 100 is passed.
		if (requestId != null)
			RalbeNixApp.getInstance().getApiClient()
					.cancelRequest(requestId, true);
		RalbeNixApp
				.getInstance()
				.getApiClient()
				.queryPostDetail(getIntent().getIntExtra("type", 1),
						getIntent().getIntExtra("sid", 0), this, 100);
	}

	private void showDetail() {
		if (detail != null) {
			((TextView) headView.findViewById(R.id.publish_time))
					.setText(detail.atime);
			((TextView) headView.findViewById(R.id.publish_text))
					.setText(detail.content);
			bindPictures();
			// A new adapter is installed on every successful load rather than refreshing the
			// existing one.
			listView.setAdapter(new PublishDetailAdapter(this));
		}
	}

	@Override
	public void onError(int code, String message, int tag) {
		super.onError(code, message, tag);
	}

	@Override
	public void onSuccess(ResponseWrapper responseWrapper, int tag) {
		super.onSuccess(responseWrapper, tag);
		if (responseWrapper != null) {
			ThreadRepliesResponse response = responseWrapper
					.asThreadRepliesResponse();
			// resultCode 1 shows resultDes. Any other code takes post as the detail even if it is
			// null, in which case showDetail does nothing.
			if (response.resultCode == 1) {
				AppUtils.showLongToast(response.resultDes);
			} else {
				detail = response.post;
				showDetail();
			}

		}
	}

	/**
	 * Picture i goes into the view pictureIds[i]; those past the last view are not shown. With no
	 * pictures the whole photo row is hidden; this is the state after onCreate until a response
	 * arrives.
	 */
	protected void bindPictures() {
		if (detail != null && detail.pictures != null
				&& detail.pictures.size() > 0) {
			int pictureCount = Math.min(detail.pictures.size(), pictureIds.length);
			headView.findViewById(R.id.dynamic_photo1).setVisibility(View.VISIBLE);
			for (int index = 0; index < pictureCount; index++) {
				HeadPhotoView img = (HeadPhotoView) headView
						.findViewById(pictureIds[index]);
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.img_default);
				img.setPhotoResource(R.drawable.selector_album_item);
				img.setFocusable(true);
				// The URL stored in the tag is what onClick reads to open the full-size picture.
				img.setTag(detail.pictures.get(index));
				img.setOnClickListener(this);
				imageLoader.loadImage((String) detail.pictures.get(index), null, img);
			}
		} else {
			headView.findViewById(R.id.dynamic_photo1).setVisibility(View.GONE);
		}
	}

	protected static final int pictureIds[] = {
			R.id.picture_1, R.id.picture_2,R.id.picture_3 };

	protected Drawable placeholder;

	protected void setupPictureSize() {
		/***** Set images width ******/
		int totalWidth = getResources().getDisplayMetrics().widthPixels;
		int paddingWdith = headView.findViewById(R.id.dynamic_photo_list)
				.getPaddingLeft();
		paddingWdith *= 2;
		// Example: 1080 px wide with left padding 30 (doubled to 60) gives (1080 - 60) / 3 = 340.
		// If dip2px(9) returns 27, 340 - 54 = 286 px, used for both width and height.
		int imageWidth = ((totalWidth - paddingWdith) / 3)
				- DensityUtil.dip2px(this, 9.0F) * 2;
		for (int pictureId : pictureIds) {
			ImageView img = (ImageView) headView.findViewById(pictureId);
			// All three slots get the listener even before pictures are bound; unbound slots have
			// a null tag, so onClick ignores them.
			img.setOnClickListener(this);
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.width = imageWidth;
			params.height = imageWidth;
			img.setLayoutParams(params);
		}
		// Color.alpha(255) takes the top byte of the int 255, which is 0, so this drawable is
		// fully transparent.
		placeholder = new ColorDrawable(Color.alpha(255));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The new-post screen opens with the same type as this detail, defaulting to 1.
		if (v.getId() == R.id.right_btn) {
			PublishInfoActivity.startPublish(this, getIntent().getIntExtra(
					"type", 1));
		}
		if (v.getId() == R.id.picture_1 || v.getId() == R.id.picture_2||v.getId() == R.id.picture_3) {
			String photoUrl = (String) v.getTag();
			// A slot with no bound picture has no tag and opens nothing.
			if (photoUrl != null) {
				PhotoActivity.start(this, photoUrl);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(this, null, false);
		setContentView(R.layout.activity_publish_detail);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		int type = getIntent().getIntExtra("type", 1);
		String strTitle = "求助报修详情";
		if (type != 1) {
			strTitle = "投诉建议详情";
		}
		((TextView) findViewById(R.id.title)).setText(strTitle);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		ImageButton btn = (ImageButton) findViewById(R.id.right_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setImageResource(R.drawable.reqhelp_icon);
		btn.setOnClickListener(this);

		headView = inflater.inflate(R.layout.publish_detail_head, null);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		listView.setHeaderDividersEnabled(false);
		// setOverScrollMode exists only from API level 9, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Pull-to-refresh is off; the list only carries the header and the adapter set in
		// showDetail.
		listView.setPullRefreshEnable(false);
		listView.addHeaderView(headView);
		setupPictureSize();
		// With detail still null, bindPictures hides the photo row until a response arrives.
		bindPictures();
		loadDetail();
	}
}
