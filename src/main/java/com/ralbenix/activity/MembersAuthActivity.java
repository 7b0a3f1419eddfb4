/*
 * Collects a family member's details from a form, checks them, and sends them to the server
 * through the app-wide API client, closing the screen once the server accepts them. submit reads
 * each field, runs validateInput, opens a cancellable loading dialog and fires submitMemberAuth
 * with request id 100; onSuccess or onError then reports the outcome. The year, month and day
 * fields hold the date the picker dialog (id 1) opens on, seeded to today by initViews, and
 * updateBirthText writes them into the birth field as text.
 */
package com.ralbenix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.dialog.LoadingDialog;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.SimpleResponse;
import com.ralbenix.util.AppUtils;
import com.ralbenix.views.LoginEditText;
import com.ralbenix.views.Refreshable;

import java.util.Calendar;

/**家庭成员认证界面
 */
public class MembersAuthActivity extends BaseActivity implements Refreshable {
	/**
	 * Set in initViews, so it is null until the activity has been created; updateBirthText writes
	 * into it.
	 */
	private LoginEditText birthInput = null;
	private DatePickerDialog.OnDateSetListener dateListener = new MembersAuthDateSetListener(this);
	/**
	 * Together with year and month, holds the date the picker shows; month is zero-based, as
	 * Calendar.MONTH returns it.
	 */
	int day;
	
	Handler handler = new MembersAuthHandler(this);

	RalbeNixApp app = RalbeNixApp.getInstance();
	
	/**
	 * Any failure in looking up or using the input method service is swallowed, so closing the
	 * screen never stops here.
	 */
	private void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Drops the dashes and reads the rest as a number, so text of the form yyyy-MM-dd becomes the
	 * eight digits yyyyMMdd as an int; an empty field yields 0.
	 */
	private int getBrithInput()
	{
		String s = ((EditText) findViewById(R.id.id_user_user_brith)).getEditableText().toString().replace("-", "");		
		if(s != null && s.length() > 0)
			return (int) Long.parseLong(s);
		else 
			return 0;		
	}
	/**
	 * 1 when the checkbox is ticked, 0 otherwise.
	 */
	private int getGender()
	{
		int gender = 0;
		CheckBox check = (CheckBox)findViewById(R.id.id_user_gender);
		if(check.isChecked())
			gender = 1;
		return gender;
	}
	private String getEditText(int resource)
	{
		EditText text = (EditText) findViewById(resource);
		return text.getEditableText().toString();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, MembersAuthActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows its own toast and
	 * returns false; relation is passed in but not checked. The mobile rule tests only length, so
	 * 5 characters fail while 11 pass, whatever the characters are.
	 */
	private boolean validateInput(String nickname, String realName, String mobile, String relation, String authNumber)
	{
		//check input fields
		if (authNumber == null || TextUtils.isEmpty(authNumber)) {
			AppUtils.showToast("请输入业主认证号",Toast.LENGTH_SHORT);
			return false;
		}
		if (nickname == null || TextUtils.isEmpty(nickname)) {
			AppUtils.showToast("请输入昵称",Toast.LENGTH_SHORT);
			return false;
		}
		if (realName == null || TextUtils.isEmpty(realName)) {
			AppUtils.showToast("请输入真实姓名",Toast.LENGTH_SHORT);
			return false;
		}
		if (mobile == null || TextUtils.isEmpty(mobile)) {
			AppUtils.showToast("请输入移动手机号",Toast.LENGTH_SHORT);
			return false;
		}
		if (mobile != null && !TextUtils.isEmpty(mobile) && 
				(mobile.length() < 6 || mobile.length() > 11)) {
			AppUtils.showToast("手机号为6-11位数字",Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}
	/**
	 * Nothing is sent when validation fails. The id returned by the API client is kept in
	 * requestId, and this activity is the result listener, so the reply lands in onSuccess or
	 * onError.
	 */
	private void submit()
	{
		//fetch user inputs
		String nickname = getEditText(R.id.id_user_nickname);
		String realName = getEditText(R.id.id_user_realname);
		String mobile = getEditText(R.id.id_user_mobile);
		String authNumber = getEditText(R.id.id_owner_auth_number);
		String relation = getEditText(R.id.id_member_relation);
		int gender = getGender();
		int birth = getBrithInput();
		
		if(!validateInput(nickname, realName, mobile, relation, authNumber))
			return;

		progressDialog = LoadingDialog.showLoading(this, "正在提交认证");
		progressDialog.setCancelable(true);
		progressDialog.setOnDismissListener(new MembersAuthDismissListener(this));
		this.requestId = app.getApiClient().submitMemberAuth(
				nickname, realName, mobile,
				gender, birth, authNumber,
				relation,
				this, 100);
	}
	/**
	 * Pads month and day to two digits; month is stored zero-based, so a month field of 8 is
	 * written as 09, and a day of 12 stays 12.
	 */
	final void updateBirthText()
	{
		StringBuilder sb = (new StringBuilder()).append(year).append("-")
				.append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).append("-")
				.append(day < 10 ? "0" + day : day);
		birthInput.setText(sb);
	}
	int year;
	int month;
	/**
	 * Must run after setContentView because every lookup here needs the inflated layout;
	 * registering this as the birth field's listener ties that field to refresh.
	 */
	protected void initViews() {
		super.initViews();
		titleView.setText("家庭成员认证");
		findViewById(R.id.commit_btn).setOnClickListener(this);
		
		birthInput = (LoginEditText) findViewById(R.id.id_user_user_brith);
		birthInput.setListener(this);
		Calendar instance = Calendar.getInstance();
		year = instance.get(Calendar.YEAR);
		month = instance.get(Calendar.MONTH);
		day = instance.get(Calendar.DAY_OF_MONTH);
		
	}
	
	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
		AppUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}
	/**
	 * A zero retCode means accepted, and the keyboard is hidden before finish. A non-zero retCode
	 * shows the server's message; a null response, or one for which asSimpleResponse gives null,
	 * shows the generic failure toast.
	 */
	public void onSuccess(ResponseWrapper response, int requestId)
	{
		super.onSuccess(response, requestId);
		
		if(response !=null)
		{
			SimpleResponse authResponse = response.asSimpleResponse();
			if(authResponse != null)
			{
				if(authResponse.retCode == 0) {
					AppUtils.showToast(getString(R.string.commit_ok), Toast.LENGTH_LONG);
					hideKeyboard();		
					finish();
				} else {
					AppUtils.showToast(authResponse.message, Toast.LENGTH_LONG);
				}
				return;
			}
		}
		
		AppUtils.showToast(getString(R.string.commit_failed), Toast.LENGTH_LONG);
	}

	@Override
	public void refresh()
	{
		// Posts a message with what 0 to handler instead of doing the work directly, so it is
		// handled later on the handler's thread.
		Message m = new Message();
		m.what = 0;
		handler.sendMessage(m);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
		// Views other than the commit and back buttons are ignored.
		switch(v.getId())
		{
		case R.id.commit_btn:
			submit();
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_auth);
		this.initViews();
	}

	/**
	 * Only id 1 yields a dialog, a date picker seeded from the stored fields that reports picks to
	 * dateListener; other ids give null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 1:
				dialog = new DatePickerDialog(this, dateListener, year, month, day);
				break;
		}
		return dialog;
	}
	/**
	 * The managed-dialog mechanism reuses the dialog built by onCreateDialog, so the date is reset
	 * here each time it is shown to match the stored fields.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case 1:
				((DatePickerDialog) dialog).updateDate(year, month, day);
				break;
		}
	}
	public void onResume() {
		super.onResume();
	}
}
