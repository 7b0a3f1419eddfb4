/*
 * Lets the signed-in user change their password. initViews shows the username from the app's
 * shared user info and hooks up the submit button. submit reads the three fields, checks the two
 * new entries, shows a cancelable loading dialog and sends the change request. The reply comes
 * back to onSuccess or onError, each of which first lets the base class handle its part. On a zero
 * retCode the keyboard is hidden and the screen closes; otherwise a toast explains the failure.
 */
package com.ralbenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.dialog.LoadingDialog;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.SimpleResponse;
import com.ralbenix.util.AppUtils;

public class PassWordSettingActivity extends BaseActivity {

    RalbeNixApp app = RalbeNixApp.getInstance();

    /**
     * Returns the current text of the EditText with the given id.
     */
    private String readText(int id) {
        EditText editText = (EditText) findViewById(id);
        String text = editText.getEditableText().toString();
        return text;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PassWordSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Checks run in a fixed order, and a toast shows only for the first problem found: an empty
     * first entry, then an empty second entry, then a mismatch. For example, "abc" and "abd" pass
     * both empty checks and fail the third, so the mismatch toast shows and false is returned.
     * Only identical non-empty entries return true.
     */
    private boolean validatePasswords(String pwd1, String pwd2){
        boolean result = false;

        if (TextUtils.isEmpty(pwd1)) {
            AppUtils.showToast("请输入新密码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(pwd2)) {
            AppUtils.showToast("请再次输入新密码", Toast.LENGTH_SHORT);
        } else if (!pwd1.equals(pwd2)) {
            AppUtils.showToast("新密码输入不一致", Toast.LENGTH_SHORT);
        }else{
            result = true;
        }
        return result;
    }

    private void submit() {
        // The current password is sent as typed; it is not part of the validation.
        final String oldPassword = readText(R.id.id_now_password);
        final String newPassword = readText(R.id.id_new_password);
        final String rePassword = readText(R.id.id_new2_password);

        if (validatePasswords(newPassword, rePassword)){
            progressDialog = LoadingDialog.showLoading(this, "正在提交");
            // The dialog can be cancelled by the user, and dismissing it calls
            // PassWordDismissListener, which is given this activity.
            progressDialog.setCancelable(true);
            progressDialog.setOnDismissListener(new PassWordDismissListener(this));
            // The returned id goes into the inherited requestId; tag 100 marks the change request.
            requestId = app.getApiClient().changePassword(oldPassword, newPassword, this, 100);
        }
    }

    private void hideKeyboard() {
        // Any failure while hiding the keyboard is ignored, so the success path still reaches
        // finish.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText("修改密码");

        TextView usernameView = (TextView) findViewById(R.id.id_username);
        usernameView.setText(RalbeNixApp.getInstance().getUserInfo().username);

        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    @Override
    public void onError(int code, String message, int tag) {
        super.onError(code, message, tag);
        // Every error, whatever its code, shows the same no-network message.
        AppUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(ResponseWrapper responseWrapper, int tag) {
        super.onSuccess(responseWrapper, tag);

        // A null wrapper and a reply that is not a simple response both end in the generic
        // commit-failed toast. A simple response with a nonzero retCode shows the server's own
        // message instead.
        if (responseWrapper != null){
            SimpleResponse response = responseWrapper.asSimpleResponse();
            if (response != null){
                if (0 == response.retCode) {
                    AppUtils.showToast("密码修改成功", Toast.LENGTH_LONG);
                    hideKeyboard();
                    this.finish();
                }else{
                    AppUtils.showToast(response.message, Toast.LENGTH_LONG);
                }
            }else{
                AppUtils.showToast(getString(R.string.commit_failed), Toast.LENGTH_LONG);
            }
        }else{
            AppUtils.showToast(getString(R.string.commit_failed), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.commit_btn:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
