/*
 * Base class for the app's screens. It wires the shared title bar, shows one loading dialog at a
 * time, tracks whether the screen is started and keeps the id of one pending API request. Result
 * callbacks clear that id and close the dialog, and onDestroy cancels a request still pending.
 * Each instance registers with RalbeNixApp on create and unregisters on destroy, and app state
 * passes through the instance bundle.
 */
package com.ralbenix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ResultListener;
import com.ralbenix.dialog.LoadingDialog;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.DebugLog;

public abstract class BaseActivity extends Activity implements View.OnClickListener, ResultListener {
	
	/**
	 * Intent extra names; onCreate reads ENTER_ID_KEY into enterId, defaulting to 0.
	 */
	public static String ANCHOR_ID_KEY = "anchor_id";
	public static String ROOM_ID_KEY = "room_id";
	public static String FAMILY_ID_KEY = "family_id";
	public static String ROOM_PROP_KEY = "room_prop";
	public static String PHONE_KEY = "phone";
	public static String ENTER_ID_KEY = "enter_id";
	
	protected int enterId;
	
	/**
	 * Null means no request is pending. Subclasses set it, and both result callbacks and onDestroy
	 * clear it.
	 */
	public Integer requestId = null;
	protected boolean started = false;
	
	protected View bgLayout;
	protected TextView titleView;
	protected TextView rightMenu;
	protected ImageButton backButton;
	
	protected LoadingDialog progressDialog;
	
	/**
	 * Call after setContentView with a layout holding title, right_menu, back and bg_layout. A
	 * missing right_menu or back view makes findViewById return null, and the next call then
	 * throws.
	 */
	protected void initViews() {
		titleView = (TextView)findViewById(R.id.title);
		rightMenu = (TextView)findViewById(R.id.right_menu);
		rightMenu.setOnClickListener(this);
		rightMenu.setVisibility(View.GONE);
		
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		bgLayout = findViewById(R.id.bg_layout);
	}
	
	@Override
	public void onError(int errorCode, String errorMsg, int transId) {
		requestId = null;
		dismissProgress();		
	}
	
	@Override
	public void onSuccess(ResponseWrapper wrapper, int transId) {
		requestId = null;
		dismissProgress();
	}
	
	public void showProgress(String message) {
		// Closing any current dialog first keeps only one on screen.
		dismissProgress();
		progressDialog = LoadingDialog.showLoading(this, message);
	}
	
	public void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.log("BaseActivity", "onCreate");	//$NON-NLS-1$ //$NON-NLS-2$
		RalbeNixApp.restoreState(savedInstanceState);
		super.onCreate(savedInstanceState);
		RalbeNixApp.getInstance().addActivity(this);
		
		Intent intent = getIntent();
		enterId = intent.getIntExtra(BaseActivity.ENTER_ID_KEY, 0);
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		
		if(requestId != null) {
			RalbeNixApp.getInstance().getApiClient().cancelRequest(requestId, true);
			requestId = null;
		}		
		RalbeNixApp.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		RalbeNixApp.saveState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

}
