/*
 * Collects an owner's profile and room number and submits it for authentication. The birth date is
 * kept in birthYear, birthMonth and birthDay, edited through dialog id 1, and shown as
 * dash-separated text. submitAuth reads the fields, validates them, shows a loading dialog, and
 * sends the request through the shared ApiClient with this activity as the callback. On success
 * the cached UserInfo is marked and the screen closes; any other result shows a toast.
 */
package com.ralbenix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 用户认证
 * 
 *
 */
public class AccountAuthActivity extends BaseActivity implements Refreshable {
    RalbeNixApp app = RalbeNixApp.getInstance();
    private LoginEditText birthInput = null;

    /**
     * The listener gets this activity so it can update the birth fields and text.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new AccountAuthDateListener(this);
    /**
     * birthMonth is zero-based, following Calendar, and the display code adds 1 to it.
     */
    int birthYear;
    int birthMonth;
    int birthDay;
    Handler handler = new AccountAuthHandler(this);

    private String getFieldText(int res) {

        // The id must refer to an EditText, or the cast throws.
        return ((EditText) findViewById(res)).getEditableText().toString();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAuthActivity.class);

        context.startActivity(intent);
    }

    private boolean validateForm(String nickname, String realname, String mobile,
                    String phoneNumber, int gender, int brith, String roomNumber) {

        // Checks the fields in order, shows a toast only for the first failure, and returns false.
        // phoneNumber, gender and brith are passed in but never checked.
        if (TextUtils.isEmpty(nickname)) {
            AppUtils.showToast("请输入昵称", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(realname)) {
            AppUtils.showToast("请输入真实姓名", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mobile)) {
            AppUtils.showToast("请输入移动手机号", Toast.LENGTH_SHORT);
        } else if (!TextUtils.isEmpty(mobile)
                        && (mobile.length() < 6 || mobile.length() > 11)) {
            AppUtils.showToast("手机号为6-11位数字", Toast.LENGTH_SHORT);
        }


        else if (roomNumber == null || roomNumber.length() <= 0) {
            AppUtils.showToast("请输入业主房号", Toast.LENGTH_SHORT);
        }

        else {
            return true;
        }
        return false;
    }


    private void submitAuth() {

        String nickname = getFieldText(R.id.id_user_nickname);
        String realname = getFieldText(R.id.id_user_realname);
        String mobile = getFieldText(R.id.id_user_mobile);
        String phoneNumber = getFieldText(R.id.id_user_home_phone);

        int gender = 0;
        CheckBox cb = (CheckBox) findViewById(R.id.id_user_gender);
        if (cb.isChecked()) {
            // A checked box means gender 1. Unchecked means 0.
            gender = 1;
        }
        String brithString = ((EditText) findViewById(R.id.id_user_user_brith)).getEditableText()
                        .toString().replace("-", "");
        int brith = 0;
        if (brithString != null && brithString.length() > 0) {
            // Empty text leaves brith at 0. Any character left over that is not a digit makes
            // parseLong throw.
            brith = (int) Long.parseLong(brithString);
        }

        String roomNumber = ((EditText) findViewById(R.id.id_user_room_number)).getEditableText()
                        .toString();
        if (validateForm(nickname, realname, mobile, phoneNumber, gender, brith, roomNumber)) {
            // The loading dialog is stored in the inherited progressDialog field and can be
            // cancelled. Dismissing it is handled by AccountAuthDismissListener.
            progressDialog = LoadingDialog.showLoading(this, "正在提交认证");
            progressDialog.setCancelable(true);
            progressDialog.setOnDismissListener(new AccountAuthDismissListener(this));
            // Sends getUserId(), which is 0 when no user info has been set. The returned id is
            // kept in the inherited requestId.
            requestId = app.getApiClient().submitOwnerAuth(
                            RalbeNixApp.getInstance().getUserId(), nickname, realname, mobile,
                            phoneNumber, gender, brith, roomNumber, AccountAuthActivity.this, 100);

        }



    }

    /* Hide keyboard */
    private void hideKeyboard() {
        // Any failure while hiding the keyboard is ignored on purpose, so finishing the screen
        // never depends on it.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            0);
        } catch (Exception e) {
        }

    }

    final void updateBirthText() {
        // Converts the zero-based month and pads both parts to two digits. birthMonth 8 and
        // birthDay 3 show as the year followed by "-09-03".
        birthInput.setText(birthYear + "-" + ((birthMonth + 1) < 10 ? ("0" + (birthMonth + 1))
                        : (birthMonth + 1)) + "-" + (birthDay < 10 ? ("0" + birthDay) : birthDay));

    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.title_account_auth));
        findViewById(R.id.commit_btn).setOnClickListener(this);
        birthInput = (LoginEditText) findViewById(R.id.id_user_user_brith);
        birthInput.setListener(this);
        // Before the user picks a date, the date fields default to today.
        Calendar c = Calendar.getInstance();
        birthYear = c.get(Calendar.YEAR);
        birthMonth = c.get(Calendar.MONTH);
        birthDay = c.get(Calendar.DATE);
    }

    @Override
    public void onError(int code, String msg, int requestId) {
        super.onError(code, msg, requestId);
        // Every error code shows the same network-failure toast. msg is not shown.
        AppUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseWrapper rw, int requestId) {
        super.onSuccess(rw, requestId);
        if (rw != null) {
            SimpleResponse authResponse = rw.asSimpleResponse();
            if (authResponse != null) {
                // retCode 0 is the only success value. Any other value shows the server's message.
                if (authResponse.retCode == 0) {
                    AppUtils.showToast(getString(R.string.commit_ok), Toast.LENGTH_LONG);
                    // Updates only the cached UserInfo. Nothing is written to preferences.
                    app.getUserInfo().authStatus = 2;
                    hideKeyboard();
                    finish();
                } else {

                    AppUtils.showToast(authResponse.message, Toast.LENGTH_LONG);
                }
                // Returning here means the generic failure toast below is shown only when the
                // wrapper or its simple response is null.
                return;

            }
        }
        AppUtils.showToast(getString(R.string.commit_failed), Toast.LENGTH_LONG);
    }

    @Override
    public void refresh() {
        // Sends message 0 to the handler instead of acting directly. The work is done in
        // AccountAuthHandler.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Does not call super.onClick, so only these ids are handled.
        switch (v.getId()) {
        case R.id.commit_btn:
            submitAuth();
            break;
        case R.id.back:
            this.onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_auth);
        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;
        switch (id) {
        case 1:
            // Dialog id 1 is the birth date picker, created with the current birth fields.
            ret = new DatePickerDialog(this, dateListener, birthYear, birthMonth, birthDay);
            break;
        }
        return ret;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            ((DatePickerDialog) dialog).updateDate(birthYear, birthMonth, birthDay);
            break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
