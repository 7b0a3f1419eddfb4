/*
 * Shows the user's profile summary and links to the screens for personal info, authentication,
 * password, about and logout. initViews reads everything from the app's shared user info, so the
 * screen first draws the cached values. onCreate then sends an account query, and onSuccess copies
 * the returned fields into that shared object and runs initViews again to redraw. Two
 * authentication rows, account and member, each take their label and whether they accept taps from
 * authCode, authType and authStatus. Taps go through onClick to other activities or to the logout
 * dialog.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.UserInfoResponse;
import com.ralbenix.util.AppUtils;

public class PersonCenterActivity extends BaseActivity{

    RalbeNixApp app = RalbeNixApp.getInstance();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds a new confirm dialog on each call; the OK and cancel buttons each get a listener that
     * is given this activity.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.logout);
        dialog.setMessage(R.string.logout_notice);
        dialog.setPositiveButton(R.string.ok, new PersonCenterLogoutListener(this));
        dialog.setNegativeButton(R.string.cancel, new PersonCenterCancelListener(this));
        dialog.create().show();
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.title_person_center));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.id_info_layout).setOnClickListener(this);

        // A non-empty authCode marks the account row as authenticated and removes its tap
        // listener, whatever the authType. The code itself is shown only when authType is 1.
        if (RalbeNixApp.getInstance().getUserInfo().authCode != null && RalbeNixApp.getInstance().getUserInfo().authCode.length() > 0){
            TextView _tv_state = (TextView) findViewById(R.id.id_auth_state);
            if (RalbeNixApp.getInstance().getUserInfo().authType == 1){
                _tv_state.setText("已认证：" + RalbeNixApp.getInstance().getUserInfo().authCode);
            }else{
                _tv_state.setText("已认证");
            }
            findViewById(R.id.id_lay_account_auth).setOnClickListener(null);
        }else{
            TextView _tv_state = (TextView) findViewById(R.id.id_auth_state);
            if (RalbeNixApp.getInstance().getUserInfo().authType == 1 && RalbeNixApp.getInstance().getUserInfo().authStatus == 2){
                _tv_state.setText("审核中");
            }else if (RalbeNixApp.getInstance().getUserInfo().authType == 1 && RalbeNixApp.getInstance().getUserInfo().authStatus == 3){
                _tv_state.setText("审核未通过");
                findViewById(R.id.id_lay_account_auth).setOnClickListener(this);
            }else{
                _tv_state.setText("暂无认证");
                findViewById(R.id.id_lay_account_auth).setOnClickListener(this);
            }
        }

        // The member row repeats the same rules keyed on authType 2. When an authCode is present
        // and authType is not 2, its label is a single space.
        if (RalbeNixApp.getInstance().getUserInfo().authCode != null && RalbeNixApp.getInstance().getUserInfo().authCode.length() > 0){
            TextView _tv_state = (TextView) findViewById(R.id.id_member_state);
            if (RalbeNixApp.getInstance().getUserInfo().authType == 2){
                _tv_state.setText("已认证：" + RalbeNixApp.getInstance().getUserInfo().authCode);
            }else{
                _tv_state.setText(" ");
            }
            findViewById(R.id.id_lay_member_auth).setOnClickListener(null);
        }else{
            // Example: authType 2, authStatus 2 and an empty authCode show under review on this
            // row, while the account row above shows not authenticated.
            TextView _tv_state = (TextView) findViewById(R.id.id_member_state);
            if (RalbeNixApp.getInstance().getUserInfo().authType == 2 && RalbeNixApp.getInstance().getUserInfo().authStatus == 2){
                _tv_state.setText("审核中");
            }else if (RalbeNixApp.getInstance().getUserInfo().authType == 2 && RalbeNixApp.getInstance().getUserInfo().authStatus == 3){
                _tv_state.setText("审核未通过");
                findViewById(R.id.id_lay_member_auth).setOnClickListener(this);
            }else{
                _tv_state.setText("暂无认证");
                findViewById(R.id.id_lay_member_auth).setOnClickListener(this);
            }
        }

        findViewById(R.id.id_about).setOnClickListener(this);
        findViewById(R.id.id_account_security).setOnClickListener(this);
        findViewById(R.id.id_logout).setOnClickListener(this);

        //根据State设置不同的View 是否显示
        TextView _tv_name = (TextView) findViewById(R.id.tv_username_name);
        _tv_name.setText("用户名：" + RalbeNixApp.getInstance().getUserInfo().username);

        TextView _tv_home_code = (TextView) findViewById(R.id.tv_home_code);
        // The house number and authentication number lines are hidden when their value is null or
        // empty. Because initViews runs again after a reply, a line shown earlier can be hidden
        // again.
        if (RalbeNixApp.getInstance().getUserInfo().homeCode != null && RalbeNixApp.getInstance().getUserInfo().homeCode.length() > 0){
            _tv_home_code.setText("业主房号：" + RalbeNixApp.getInstance().getUserInfo().homeCode);
            _tv_home_code.setVisibility(View.VISIBLE);
        }else{
            _tv_home_code.setVisibility(View.GONE);
        }

        TextView _tv_auth_code = (TextView) findViewById(R.id.tv_auth_code);
        if (RalbeNixApp.getInstance().getUserInfo().authCode != null && RalbeNixApp.getInstance().getUserInfo().authCode.length() > 0){
            _tv_auth_code.setText("认证号：" + RalbeNixApp.getInstance().getUserInfo().authCode);
            _tv_auth_code.setVisibility(View.VISIBLE);
        }else{
            _tv_auth_code.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int code, String message, int tag) {
        super.onError(code, message, tag);
        // Any error shows the same no-network message after the base class has handled it.
        AppUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseWrapper responseWrapper, int tag) {
        super.onSuccess(responseWrapper, tag);

        // Every success is read as an account reply, matching the single query that onCreate
        // sends.
        if (responseWrapper != null){
            UserInfoResponse response = responseWrapper.asUserInfoResponse();
            // Fields are copied only when retCode is 0 and user info is present; otherwise the
            // screen keeps the cached values.
            if (response != null && 0 == response.retCode && response.userInfo != null) {
                RalbeNixApp.getInstance().getUserInfo().uid = response.userInfo.uid;
                RalbeNixApp.getInstance().getUserInfo().username = response.userInfo.username;
                RalbeNixApp.getInstance().getUserInfo().nickname = response.userInfo.nickname;
                RalbeNixApp.getInstance().getUserInfo().email = response.userInfo.email;
                RalbeNixApp.getInstance().getUserInfo().mobile = response.userInfo.mobile;
                RalbeNixApp.getInstance().getUserInfo().icon = response.userInfo.icon;
                RalbeNixApp.getInstance().getUserInfo().sex = response.userInfo.sex;
                RalbeNixApp.getInstance().getUserInfo().homeCode = response.userInfo.homeCode;

                RalbeNixApp.getInstance().getUserInfo().roomId = response.userInfo.roomId;
                RalbeNixApp.getInstance().getUserInfo().anchorId = response.userInfo.anchorId;
                RalbeNixApp.getInstance().getUserInfo().familyId = response.userInfo.familyId;

                // authType is raised to at least 1: a returned 0 is stored as 1, while 2 stays 2.
                RalbeNixApp.getInstance().getUserInfo().authType = Math.max (response.userInfo.authType, 1);
                RalbeNixApp.getInstance().getUserInfo().authCode = response.userInfo.authCode;
                RalbeNixApp.getInstance().getUserInfo().authStatus = response.userInfo.authStatus;

                // Redraws every row from the updated shared user info.
                initViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only views that initViews gave a listener reach this method. The two authentication rows
        // reach their activities only while the rules above leave a listener on them.
        switch (view.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.id_info_layout:
                PersonInfoActivity.start(this);
                break;
            case R.id.id_about:
                AboutActivity.start(this);
                break;
            case R.id.id_lay_account_auth:
                AccountAuthActivity.start(this);
                break;
            case R.id.id_lay_member_auth:
                MembersAuthActivity.start(this);
                break;
            case R.id.id_account_security:
                PassWordSettingActivity.start(this);
                break;
            case R.id.id_logout:
                showLogoutDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_home);
        // Views are drawn from the cached info before the account query goes out, so the screen is
        // already filled while the reply is pending.
        initViews();

        //获取用户信息
        app.getApiClient().queryAccount(this, 100);
    }
}
