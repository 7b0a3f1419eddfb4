/*
 * Drives the home screen: it loads the home data, fills an advert banner, a notice banner, the
 * weather line and eight menu icons from it, and routes taps to the feature screens. onCreate
 * marks the app as logged in, sends queryHome with request id 2001, schedules
 * PendingRefreshRunnable, registers LoginNotify and starts UIService; onDestroy undoes the flag,
 * banners and receiver. Many taps need a chosen village (villageId not 0) and otherwise start city
 * selection (101), then area selection (102), whose result stores the village and restarts this
 * activity.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ApiClient;
import com.ralbenix.api.ResultListener;
import com.ralbenix.data.ChannelInfo;
import com.ralbenix.data.KeyValuePair;
import com.ralbenix.data.LoginNotifier;
import com.ralbenix.data.NoticeItem;
import com.ralbenix.response.HomeResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.service.UIService;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.BitmapLoadCallback;
import com.ralbenix.util.DensityUtil;
import com.ralbenix.util.ImageLoader;
import com.ralbenix.util.UpdateChecker;
import com.ralbenix.views.BannerItem;
import com.ralbenix.views.BannerItemEx;
import com.ralbenix.views.BannerListener;
import com.ralbenix.views.ScrollBanner;
import com.ralbenix.views.ScrollBannerEx;

import java.util.ArrayList;
import java.util.List;

public class RalbeNixActivity extends Activity implements View.OnClickListener, ResultListener, BitmapLoadCallback,
		BannerListener {
	/**
	 * Created and configured in bindAdverts; stopped and cleared in onDestroy.
	 */
	ScrollBanner adBanner = null;

	/**
	 * Null until the 2001 response arrives; updateWeather, bindNotices and the call button all
	 * read it.
	 */
	private ChannelInfo homeData;

	/**
	 * Starts at 0, so the first back press always shows the exit prompt rather than finishing.
	 */
	private long lastBackPressTime;

	/**
	 * Holds KeyValuePair entries taken from homeData.adverts; bindAdverts casts each one.
	 */
	private List adverts = null;

	/**
	 * Created with the activity, so it posts to the looper of the thread that constructed it; used
	 * for the delayed refresh.
	 */
	private Handler handler = new Handler();

	/**
	 * Per-activity loader used for the weather icon; the banner image callback goes through
	 * ImageLoader.getInstance() instead.
	 */
	private ImageLoader imageLoader;

	private ApiClient requestManager = null;

	ScrollBannerEx noticeBanner = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private LoginNotify loginNotify = null;

	static boolean isFirstRun = true;

	public static void start(Context context) {
		Intent intent = new Intent(context, RalbeNixActivity.class);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The url and
	 * title are read at the end of onCreate.
	 */
	public static void startWithUrl(Context context, String url, String title) {
		Intent intent = new Intent(context, RalbeNixActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * Returns without loading when the url is null or empty or there is no view to fill.
	 */
	private void loadImage(String url, ImageView imageView) {
		if (url == null || url.length() <= 0 || imageView == null) {
			return;
		}
		ImageLoader.getInstance().loadImage(url, null, imageView);
	}

	/**
	 * Leaves the views untouched when homeData or its weather is null. The icon is hidden when
	 * weather.icon is empty; otherwise weather.icon is loaded as the icon image.
	 */
	private void updateWeather() {

		TextView weatherText = (TextView) findViewById(R.id.id_weather_text);

		ImageView weatherIcon = (ImageView) findViewById(R.id.id_weather_icon);

		if (homeData != null && homeData.weather != null) {

			// The leading empty string forces string concatenation, so a null field shows as the
			// text null; the pieces are joined by fixed runs of spaces.
			weatherText.setText("" + homeData.weather.city + "      "
					+ homeData.weather.temperature + "  " + homeData.weather.weather);

			if (homeData.weather.icon == null || homeData.weather.icon.length() <= 0) {
				weatherIcon.setVisibility(View.GONE);
			} else {
				imageLoader.loadImage(homeData.weather.icon, null, weatherIcon);
				weatherIcon.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Called only from onSuccess, so the menu icons get no click listener until the home response
	 * arrives; notices and weather are refreshed in the same pass.
	 */
	private void bindMenu() {

		bindNotices();

		updateWeather();

		List<ImageView> icons = new ArrayList<ImageView>();
		List<TextView> labels = new ArrayList<TextView>();

		icons.add((ImageView) findViewById(R.id.id_menu_icon_1));
		labels.add((TextView) findViewById(R.id.id_menu_text_1));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_2));
		labels.add((TextView) findViewById(R.id.id_menu_text_2));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_3));
		labels.add((TextView) findViewById(R.id.id_menu_text_3));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_4));
		labels.add((TextView) findViewById(R.id.id_menu_text_4));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_5));
		labels.add((TextView) findViewById(R.id.id_menu_text_5));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_6));
		labels.add((TextView) findViewById(R.id.id_menu_text_6));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_7));
		labels.add((TextView) findViewById(R.id.id_menu_text_7));

		icons.add((ImageView) findViewById(R.id.id_menu_icon_8));
		labels.add((TextView) findViewById(R.id.id_menu_text_8));
		// The bound of 8 matches the eight icons added above; adding a menu slot means adding to
		// both.
		for (int i = 0; i < 8; i++) {
			icons.get(i).setOnClickListener(this);
		}
	}

	/**
	 * The banner is sized to the full screen width and its auto scroll is stopped before the empty
	 * check, so it is configured even when there are no adverts; in that case the loading view
	 * stays visible.
	 */
	private void bindAdverts() {

		LinearLayout adGroup = (LinearLayout) findViewById(R.id.id_body_advert);

		adBanner = (ScrollBanner) adGroup.findViewById(R.id.vp);
		adBanner.setItemClickListener(this);
		adBanner.setSize(AppUtils.getScreenSize(this).x, -1);
		adBanner.stopAutoScroll();

		List items = new ArrayList();
		if (adverts == null || adverts.size() < 1) {
			return;
		}

		for (int i = 0; i < adverts.size(); i++) {
			BannerItem item = new BannerItem();
			// Each KeyValuePair maps its value to the image url and its key to the link url.
			item.imageUrl = ((KeyValuePair) adverts.get(i)).value;
			item.linkUrl = ((KeyValuePair) adverts.get(i)).key;
			items.add(item);
		}

		View loadingView = findViewById(R.id.id_adver_loading);
		loadingView.setVisibility(View.GONE);

		adBanner.setItems(items);
		// Adverts do not scroll on their own, unlike the notice banner.
		adBanner.setAutoScrollEnabled(false);
	}

	/**
	 * The banner is narrower than the screen by 55 dp, converted to pixels by DensityUtil. Items
	 * are set, auto scroll is turned on and the more link is shown only when there is at least one
	 * notice.
	 */
	private void bindNotices() {
		noticeBanner = (ScrollBannerEx) findViewById(R.id.id_notice_banner);
		noticeBanner.setItemClickListener(this);
		noticeBanner.setSize(
				AppUtils.getScreenSize(this).x - DensityUtil.dip2px(this, 55.0F), -1);
		noticeBanner.stopAutoScroll();

		List items = new ArrayList();
		if (homeData == null || homeData.notices == null || homeData.notices.size() < 1) {
			return;
		}

		for (int i = 0; i < homeData.notices.size(); i++) {
			BannerItemEx item = new BannerItemEx();
			item.itemId = ((NoticeItem) homeData.notices.get(i)).id;
			item.title = ((NoticeItem) homeData.notices.get(i)).title;
			item.url = ((NoticeItem) homeData.notices.get(i)).url;
			items.add(item);
		}

		noticeBanner.setItems(items);
		noticeBanner.setAutoScrollEnabled(true);
		View moreLay = findViewById(R.id.id_more_lay);
		moreLay.setVisibility(View.VISIBLE);
	}

	final void checkUpdate()
	{
		UpdateChecker checker = new UpdateChecker(this);
		checker.check();
	}

	public void onPrepare() {
	}

	/**
	 * A banner item tap opens its url under a fixed detail title when a village is set; without
	 * one it starts city selection instead.
	 */
	public void onItemClick(int selectedIndex, String url) {
		if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
			AppUtils.openUrl(this, url, "通知详情");
		else {
			Intent intent = new Intent(this, SelectCityActivity.class);
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * A failed request changes nothing, so the screen keeps its loading state and the menu stays
	 * unbound.
	 */
	public void onError(int errno, String message, int requestId) {

	}

	public void onBitmapLoaded(BitmapDrawable drawable, Object tag) {
	}

	public void onBannerTouch(MotionEvent event) {
	}

	/**
	 * The default banner image is set as background first, so it remains when the url is null or
	 * empty and loadImage returns early.
	 */
	public void loadImage(ImageView imageView, String url) {
		imageView.setBackgroundResource(R.drawable.img_banner_default);
		loadImage(url, imageView);
	}

	public void setTitleText(TextView titleTv, int selectedIndex) {
	}

	/**
	 * Only request 2001 is handled. The village phone number is copied onto the shared app object,
	 * and adverts are bound before bindMenu fills the notices, weather and menu.
	 */
	public void onSuccess(ResponseWrapper response, int requestId) {

		if (2001 == requestId && response != null) {

			HomeResponse rsp = response.asHomeResponse();

			if(rsp != null && rsp.homeData != null)
			{
				homeData = rsp.homeData;

				if (homeData != null) {
					adverts = homeData.adverts;
					RalbeNixApp.getInstance().villageTel = homeData.tel;
					bindAdverts();
				}

				bindMenu();
			}
		}
	}

	public void onImageClick(String url) {
		if(url != null)
			AppUtils.openUrl(this, url, "");
	}

	/**
	 * Cancelled results go straight to the superclass. City selection returns a cid (-1 when
	 * absent) that is forwarded to area selection as request 102. Area selection returns the
	 * village id (0 when absent, which counts as no village), name and address into the user info.
	 * The activity then starts a fresh copy of itself and finishes, and that copy's onCreate
	 * queries the home data again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
		
			if(101 == requestCode){
				int selectedCity = data.getIntExtra("cid", -1);
				Intent intent = new Intent(this, SelectAreaActivity.class);
				intent.putExtra("cid",selectedCity);
				startActivityForResult(intent, 102);
			}
			if(102 == requestCode)
			{
				RalbeNixApp.getInstance().getUserInfo().villageId = data.getIntExtra("village", 0);
				
				RalbeNixApp.getInstance().getUserInfo().villageName = data.getStringExtra("name");
				RalbeNixApp.getInstance().getUserInfo().villageAddress = data.getStringExtra("addr");
				TextView title = (TextView) findViewById(R.id.title);
				title.setText(RalbeNixApp.getInstance().getUserInfo().villageName);
				start(this);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
		// Title and city switch share one branch. Menu icons 1, 2 and 7 need both the login and
		// the authentication check to pass; icons 4 and 6 and the mine icon need only a login. The
		// call button, icons 3 and 5, the more link, news and service need a chosen village, and
		// icon 8 only shows a toast. id_icon_home and id_notice_root have listeners but no case
		// here, so taps on them do nothing.
		switch (v.getId()) {
		case R.id.title:		
		case R.id.switch_city: {
			Intent intent = new Intent(this, SelectCityActivity.class);
			startActivityForResult(intent, 101);
			break;
		}
		case R.id.right_btn: {
			if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
			{
				if (homeData != null) {
					// Only reached when a village is set; dials homeData.tel.
					AppUtils.dial(this, homeData.tel);
				}
			}
			else
			{
			Intent intent = new Intent(this, SelectCityActivity.class);
			startActivityForResult(intent, 101);
			}
			break;
		}
		case R.id.id_menu_icon_1: {
			if (AppUtils.checkLogin(this) && AppUtils.checkAuth(this)) {
				RequestHelpActivity.startRequestHelp(this, 1);
			}
			break;
		}
		case R.id.id_menu_icon_2: {
			if (AppUtils.checkLogin(this) && AppUtils.checkAuth(this)) {
				BillListActivity.start(this);
			}
			break;
		}
		case R.id.id_menu_icon_3: {
			if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
				ConvenienceActivity.start(this, RalbeNixApp.getInstance().getUserInfo().villageId);
			else {
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		}
		case R.id.id_menu_icon_4: {
			if (AppUtils.checkLogin(this)) {
				PromotionActivity.start(this);
			}
			break;
		}
		case R.id.id_menu_icon_5: {
			if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
				NearActivity.start(this, RalbeNixApp.getInstance().getUserInfo().villageId);
			else {
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		}
		case R.id.id_menu_icon_6: {
			if (AppUtils.checkLogin(this)) {
				CouponsActivity.start(this, 1);
			}
			break;
		}
		case R.id.id_menu_icon_7: {
			if (AppUtils.checkLogin(this) && AppUtils.checkAuth(this)) {
				RequestHelpActivity.startRequestHelp(this, 2);
			}
			break;
		}
		case R.id.id_menu_icon_8: {
			AppUtils.showLongToast("正在建设中");
			break;
		}

		case R.id.id_more_lay: {
			if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
				NoticeActivity.start(this);
			else {
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		}

		case R.id.id_icon_news: {
			if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
				NewsActivity.start(this);
			else {
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		}
		case R.id.id_icon_service: {
			if (RalbeNixApp.getInstance().getUserInfo().villageId != 0)
				ConvenienceActivity.start(this, RalbeNixApp.getInstance().getUserInfo().villageId);
			else {
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		}
		case R.id.id_icon_mine: {
			if (AppUtils.checkLogin(this)) {
				PersonCenterActivity.start(this);
			}
			break;
		}
		}
	}

	/**
	 * setContentView must come first, since every lookup below needs the layout. The logged-in
	 * flag set here is cleared in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ralbenix);

		onPrepare();

		RalbeNixApp.getInstance().setLoggedIn(true);

		this.imageLoader = new ImageLoader(this, null, false);
		this.requestManager = new ApiClient(this);

		findViewById(R.id.id_more_lay).setOnClickListener(this);
		findViewById(R.id.id_icon_home).setOnClickListener(this);
		findViewById(R.id.id_icon_news).setOnClickListener(this);
		findViewById(R.id.id_icon_service).setOnClickListener(this);
		findViewById(R.id.id_icon_mine).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		findViewById(R.id.id_notice_root).setOnClickListener(this);
		findViewById(R.id.switch_city).setOnClickListener(this);
		findViewById(R.id.title).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);

		title.setText(RalbeNixApp.getInstance().getUserInfo().villageName);

		// The 2001 id is what onSuccess matches on.
		this.requestManager.queryHome(1, this, 2001);

		// Posted once, 6000 ms after creation.
		handler.postDelayed(new PendingRefreshRunnable(this), 6 * 1000);

		loginNotify = new LoginNotify(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(LoginNotifier.loginAction);
		registerReceiver(loginNotify, filter);

	    startService(new Intent(this, UIService.class));
	    
	     // Only a launch that carries both a non-empty url and a non-empty title, as from
	     // startWithUrl, opens the page on top of the home screen.
	     String url = getIntent().getStringExtra("url");
	     String title1 = getIntent().getStringExtra("title");
	     if(url != null && url.length() > 0 && title1 != null && title1.length() > 0)
	    	 AppUtils.openUrl(this, url, title1);
	}

	/**
	 * Banners are stopped before the superclass teardown; the receiver is unregistered after it.
	 */
	public void onDestroy() {

		if (this.adBanner != null) {
			adBanner.stop();
			this.adBanner = null;
		}

		if (this.noticeBanner != null) {
			noticeBanner.stop();
			this.noticeBanner = null;
		}

		RalbeNixApp.getInstance().setLoggedIn(false);
		AppUtils.cancelToast();
		super.onDestroy();
		unregisterReceiver(loginNotify);
	}

	// back key must be pressed twice within two seconds to leave
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For presses at t and t + 1500 ms, the second finishes the activity; for a second
			// press at t + 2500 ms, it shows the prompt again and restarts the window. Returning
			// true marks the back key as handled.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				AppUtils.showToast("再按一次退出程序", Toast.LENGTH_SHORT);
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Refreshes the title from the user info when the activity receives a new intent.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(RalbeNixApp.getInstance().getUserInfo().villageName);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	public void onResume() {
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Holds a reference to the activity so that a login broadcast can restart it. The title is set
	 * to the current village name, a fresh copy is started and this one is finished; other actions
	 * are ignored.
	 */
	public static class LoginNotify extends BroadcastReceiver {
		final RalbeNixActivity activity;
		public LoginNotify(RalbeNixActivity act)
		{
			super();
			this.activity = act;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(LoginNotifier.loginAction))
			{
				TextView title = (TextView) activity.findViewById(R.id.title);
				title.setText(RalbeNixApp.getInstance().getUserInfo().villageName);
				RalbeNixActivity.start(activity);
				activity.finish();
			}
		}
	}
}
