/*
 * Logs in again with the saved user name and password and acts on the server's answer. retryLogin
 * counts an attempt and, when the credentials pass the local check, calls the API client with this
 * object as the listener. onError starts another attempt while fewer than 10 have been counted.
 * onSuccess with retCode 0 stores the user info, broadcasts loginAction and marks the app logged
 * in.
 */
package com.ralbenix.data;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ResultListener;
import com.ralbenix.response.LoginResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;

public class LoginNotifier implements ResultListener {

    private static LoginNotifier instance = null;

    public static String loginAction = "login_notify";

    /**
     * Incremented by every retryLogin call, even when the credential check then sends nothing.
     */
    private int retryCount = 0;
    private RalbeNixApp app = RalbeNixApp.getInstance();

    public static LoginNotifier getInstance() {
        if (instance == null) {
            instance = new LoginNotifier();
        }
        return instance;
    }

    /**
     * Needs both values non-empty and a password of at least 6 characters, so a 5-character
     * password sends no request.
     */
    private boolean isValidCredentials(String userName, String password) {
        return !TextUtils.isEmpty(userName) &&
                !TextUtils.isEmpty(password) &&
                password.length() >= 6;
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction(loginAction);
        app.sendBroadcast(intent);
    }

    @Override
    public void onError(int errcode, String msg, int requestId) {
        if (retryCount < 10) {
            retryLogin();
        }
    }

    @Override
    public void onSuccess(ResponseWrapper result, int requestId) {
        if (null != result) {
            LoginResponse response = result.asLoginResponse();
            // A null parsed response or a nonzero retCode changes nothing and sends no broadcast;
            // the user info is stored before the broadcast, and the login state is set after it.
            if ((response != null) && (response.retCode == 0)) {
                AppUtils.showToast(app.getString(R.string.login_success), Toast.LENGTH_LONG);
                app.setUserInfo(response.userInfo);
                sendLoginBroadcast();

                app.setLoginState(true);
            }
        }
    }

    public void retryLogin() {
        retryCount++;
        String userName = RalbeNixApp.getInstance().getSavedUserName();
        String password = RalbeNixApp.getInstance().getSavedRegisterPwd();
        if (isValidCredentials(userName, password)) {
            // Request id 0; a failure comes back to onError, which keeps retrying until the count
            // reaches 10.
            app.getApiClient().login(userName, password, this, 0);
        }
    }
}
