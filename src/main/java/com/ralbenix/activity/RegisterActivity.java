/*
 * Registers a new account from a username, a password entered twice and a chosen residential area,
 * sending the request through the app's API client with tag 100. Choosing an area chains two
 * screens: SelectCityActivity returns a city id under request 101, and that id is passed to
 * SelectAreaActivity, which returns a village id and name under request 102. On success the
 * entered credentials are saved and RESULT_OK is returned to whichever activity started this one
 * for a result.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.dialog.LoadingDialog;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;

public class RegisterActivity extends BaseActivity {

    private EditText usernameEdit, passwordEdit, confirmPasswordEdit;
    private CheckBox showPasswordCheckBox;

    private String username, password, confirmPassword;
    RalbeNixApp app = RalbeNixApp.getInstance();
    /**
     * A value of 0 means no area has been chosen yet, and attemptRegister refuses to proceed until
     * it changes.
     */
    private int villageId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_register);

        initViews();
    }

    /**
     * Started for a result so that the caller learns of a successful registration through
     * RESULT_OK.
     */
    public static void startRegister(Activity who, int id, int requestCode) {
        Intent intent = new Intent(who, RegisterActivity.class);
        intent.putExtra(BaseActivity.ENTER_ID_KEY, id);
        who.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView.setText(getString(R.string.title_reg));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.id_sel_area).setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.pwd_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.pwd_agin_edit);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.showpwd_checkbox);
        // Only the first password field is tied to the show-password checkbox.
        AppUtils.bindPasswordToggle(this, showPasswordCheckBox, passwordEdit);
        findViewById(R.id.user_agreement_tv).setOnClickListener(this);

    }

    @Override
    public void onError(int statusCode, String message, int requestId) {
        super.onError(statusCode, message, requestId);
        AppUtils.showToast(this.getString(R.string.net_not_found), Toast.LENGTH_SHORT);

    }

    @Override
    public void onSuccess(ResponseWrapper response, int seq) {
        // The pending request and the progress dialog are cleared before the result is checked, so
        // both are reset whatever the outcome. A resultCode of 0 means success, and any other code
        // shows the server's description.
        requestId = null;
        dismissProgress();
        if (response != null && response.asSimpleResponse2() != null) {
            if (response.asSimpleResponse2().resultCode == 0) {
                AppUtils.showToast(getString(R.string.register_success), Toast.LENGTH_SHORT);
                // Saves the values captured by attemptRegister when the request was sent, not the
                // current contents of the fields.
                app.saveCredentials(username, password);
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                AppUtils.showToast(response.asSimpleResponse2().resultDes, Toast.LENGTH_LONG);
            }

        } else {
            AppUtils.showToast(getString(R.string.register_failed), Toast.LENGTH_LONG);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.register_btn:
                attemptRegister();
                break;
            case R.id.id_sel_area:
                Intent intent = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.user_agreement_tv:
                AppUtils.openUrl(
                        this,
                        "http://www.service.example:80/ralbenix/index.php/web/index/agreement",
                        "用户协议");
                break;
        }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        if (res == Activity.RESULT_OK) {
            if (101 == req) {
                // 成功返回选择的城市
                int cid = data.getIntExtra("cid", -1);
                Intent intent = new Intent(this, SelectAreaActivity.class);
                intent.putExtra("cid", cid);
                startActivityForResult(intent, 102);
            } else if (102 == req) {
                // 成功返回选择的小区
                villageId = data.getIntExtra("village", 0);
                TextView select = (TextView) findViewById(R.id.id_sel_area);
                select.setText(data.getStringExtra("name"));
            }

        }

        super.onActivityResult(req, res, data);
    }

    /**
     * The fields are captured first so that onSuccess saves exactly what was sent. The checks run
     * in order: area, then validateLogin, then the password match. Example: "abc" against "abd"
     * shows the mismatch toast and sends nothing.
     */
    private void attemptRegister() {
        username = usernameEdit.getEditableText().toString();
        password = passwordEdit.getEditableText().toString();
        confirmPassword = confirmPasswordEdit.getEditableText().toString();

        if (villageId == 0) {
            AppUtils.showLongToast("清选择小区");
            return;
        }
        if (!AppUtils.validateLogin(username, password))
            return;
        if (!password.equals(confirmPassword)) {
            AppUtils.showLongToast("两次输入的密码不一致");
            return;
        }
        // The loading dialog can be cancelled. requestId holds the handle of the request returned
        // by register.
        progressDialog = LoadingDialog.showLoading(this,
                this.getString(R.string.register_wait));
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new RegisterDismissListener(this));
        requestId = app.getApiClient().register(username, password, villageId,
                this, 100);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
