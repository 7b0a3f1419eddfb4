/*
 * Signs the user in with a username and password, either typed in or, after registration, taken
 * from the stored user info. Both paths validate the input, show a cancellable loading dialog and
 * send the login request. On a retCode of 0, onSuccess stores the user info and credentials and
 * sets the login state. It then either starts RalbeNixActivity or broadcasts the login action, and
 * closes this screen. Any other outcome shows the server's message or a generic failure text.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.LoginNotifier;
import com.ralbenix.dialog.LoadingDialog;
import com.ralbenix.response.LoginResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;

/**
 * 此页面展示登陆功能
 */
public class LoginActivity extends BaseActivity {

	private EditText usernameEdit;
	private EditText passwordEdit;
	private CheckBox showPwdCheck;
	/**
	 * Kept from the last login attempt so onSuccess can save the same credentials that were sent.
	 */
	private String username;
	private String password;
	RalbeNixApp app = RalbeNixApp.getInstance();

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 检验用户的帐号密碼
	 */
	private boolean validateInput(String username, String pwd) {
		Context app = RalbeNixApp.getInstance().getApplicationContext();
		// Checks run in order and stop at the first failure, each with its own toast: empty
		// username, empty password, then a password under 6 characters. For example, "abc12" has
		// length 5 and gets the input-error message.
		if (TextUtils.isEmpty(username)) {
			AppUtils.showToast(app.getString(R.string.username_not_null), Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(pwd)) {
			AppUtils.showToast(app.getString(R.string.password_not_null), Toast.LENGTH_SHORT);
		} else if (pwd.length() < 6) {
			AppUtils.showToast(app.getString(R.string.input_error_password), Toast.LENGTH_SHORT);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 登陆
	 */
	private void login() {
		// Values are copied into fields rather than locals because onSuccess saves them after the
		// reply arrives.
		username = usernameEdit.getEditableText().toString();
		password = passwordEdit.getEditableText().toString();
		if (validateInput(username, password)) {
			progressDialog = LoadingDialog.showLoading(this,
					getString(R.string.login_wait));
			progressDialog.setCancelable(true);
			progressDialog
					.setOnDismissListener(new LoginDismissListener(this));
			requestId = app.getApiClient()
					.login(username, password, this, 0);
		}
	}

	private void autoLogin() {
		// Uses the stored user info as the credentials and also shows them in the edit fields. It
		// then follows the same path as login, but with a different dismiss listener.
		username = RalbeNixApp.getInstance().getUserInfo().username;
		password = RalbeNixApp.getInstance().getUserInfo().password;
		usernameEdit.setText(RalbeNixApp.getInstance().getUserInfo().username);
		passwordEdit.setText(RalbeNixApp.getInstance().getUserInfo().password);
		if (validateInput(username, password)) {
			progressDialog = LoadingDialog.showLoading(this,
					getString(R.string.login_wait));
			progressDialog.setCancelable(true);
			progressDialog
					.setOnDismissListener(new LoginRetryDismissListener(this));
			requestId = app.getApiClient()
					.login(username, password, this, 0);
		}
	}

	private void hideKeyboard() {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any failure while hiding the keyboard is ignored, so the login flow carries on.
			im.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void initViews() {
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.forget_pwd_btn).setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.username_edit);
		passwordEdit = (EditText) findViewById(R.id.pwd_edit);
		showPwdCheck = (CheckBox) findViewById(R.id.showpwd_checkbox);
		AppUtils.bindPasswordToggle(this, showPwdCheck, passwordEdit);
	}

	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
		AppUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseWrapper response, int requestId) {
		super.onSuccess(response, requestId);
		LoginResponse loginResponse = null;
		if (response != null) {
			loginResponse = response.asLoginResponse();
			// Only retCode 0 counts as success; a null parsed response falls through to the
			// failure message.
			if (loginResponse != null
					&& loginResponse.retCode == 0) {
				AppUtils.showToast(getString(R.string.login_success), Toast.LENGTH_LONG);
				app.setUserInfo(loginResponse.userInfo);
				hideKeyboard();

				// Credentials are saved from the fields set by login or autoLogin, not from the
				// response.
				app.saveCredentials(username, password);
				app.setLoginState(true);

				if (!RalbeNixApp.getInstance().isLoggedIn()) {
					RalbeNixActivity.start(this);
				} else {
					Intent intent = new Intent();
					intent.setAction(LoginNotifier.loginAction);
					app.sendBroadcast(intent);
				}

				finish();
				return;
			}
		}

		// 登录失败
		String errorMsg = null;
		// Uses the server's message when there is one; a null or empty message falls back to the
		// generic login-failed string.
		if (loginResponse != null) {
			errorMsg = loginResponse.message;
		}

		AppUtils.showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.login_failed)
				: errorMsg, Toast.LENGTH_LONG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the one passed to RegisterActivity in onClick, so a successful
		// registration leads straight to autoLogin.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// 自动重新登录
			autoLogin();
		}
	}

	@Override
	public void onBackPressed() {
		// When the screen was launched with the "touhome" extra set, back closes every activity
		// and sets the login state to false instead of returning to the previous screen.
		if (getIntent().getBooleanExtra("touhome", false)) {
			app.finishAllActivities(true);
			app.setLoginState(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			RegisterActivity.startRegister(this, enterId, 100);
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.back:
			// The back case falls through into default, which only breaks.
			onBackPressed();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
