/*
 * Edits one piece of the user's profile and hands the new value back to the screen that launched
 * it. The intent's "type" picks which control is shown and filled from the current user info: a
 * text box for nickname, real name or mobile, or a check box for gender. The right button puts the
 * value on the launching intent and returns RESULT_OK. Back goes through onBackPressed, and no
 * result is set here.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;

/**
 * 更新用户信息，昵称/真实姓名/手机号码等
 */
public class UpdateUserInfoActivity extends Activity implements View.OnClickListener {
    /**
     * This is read once in onCreate and sent back unchanged, so the caller knows which field the
     * result belongs to.
     */
    private int userInfoType;// 信息的类型
    private final static int USER_TYPE_NICKNAME = 0;
    private final static int USER_TYPE_TRUE_NAME = 1;
    private final static int USER_TYPE_PHONE_NUMBER = 2;

    /**
     * This is set only in the three text modes; in gender mode it stays null.
     */
    private EditText inputField=null;
    private CheckBox genderBox=null;// 选择框，用于显示用户性别
    private String inputContent=null;
    /**
     * The value stays 0 unless the box is checked at submit time, when it becomes 1.
     */
    private int gender=0;
    
    /**
     * The intent carries the type back. Gender mode adds "sex" and the text modes add
     * "editcontent". Because genderBox is set only in gender mode, a non-null box selects that
     * branch.
     */
    private void submitResult() {
        Intent in = getIntent();
        in.putExtra("type", userInfoType);
        if (genderBox != null) {
        	// Checked sends 1; unchecked leaves the default 0.
        	if (genderBox.isChecked()) {
        		gender=1;
        	}
            in.putExtra("sex", gender);
        } else if(inputField!=null){
        	// The text is sent as typed; nothing here trims or checks it.
        	inputContent = inputField.getEditableText().toString();
            in.putExtra("editcontent", inputContent);
        }
        setResult(RESULT_OK, in);
        finish();
    }

	/**
	 * 页面跳转函数
	 * 
	 * @param act act
	 * @param type 0昵称，1真实姓名，2手机号，其余为性别
	 * @param title 标题
	 */
	public static void launch(Activity act, int type, String title) {
		Intent in = new Intent(act, UpdateUserInfoActivity.class);
		in.putExtra("type", type);
		in.putExtra("title", title);
		// Request code 102 lets the caller match this result in onActivityResult.
		act.startActivityForResult(in, 102);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.right_btn:
                // 提交修改结果
            	submitResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_userinfo);
        // A missing type extra defaults to 0, which opens the nickname editor.
        userInfoType = this.getIntent().getIntExtra("type", 0);
        // 修改信息的type：0昵称，1真实姓名，2手机号，其余为性别
        if (userInfoType == USER_TYPE_NICKNAME) {// 修改昵称
        	inputField = (EditText) findViewById(R.id.nickname);
        	inputField.setVisibility(View.VISIBLE);
        	inputField.setText(RalbeNixApp.getInstance().getUserInfo().nickname);
        	// The cursor is placed after the last character of the current value; for example, a
        	// nickname "abc" gets selection 3.
        	inputField.setSelection(RalbeNixApp.getInstance().getUserInfo().nickname.length());
        } else if (USER_TYPE_TRUE_NAME == userInfoType) {// 修改真实姓名
        	inputField = (EditText) findViewById(R.id.realname);
        	inputField.setText(RalbeNixApp.getInstance().getUserInfo().realName);
        	inputField.setVisibility(View.VISIBLE);
        	inputField.setSelection(RalbeNixApp.getInstance().getUserInfo().realName.length());
        } else if (USER_TYPE_PHONE_NUMBER == userInfoType) {// 修改手机号
        	inputField = (EditText) findViewById(R.id.mobile);
        	inputField.setVisibility(View.VISIBLE);
        	inputField.setText(RalbeNixApp.getInstance().getUserInfo().mobile);
        	inputField.setSelection(RalbeNixApp.getInstance().getUserInfo().mobile.length());
        } else { // 修改性别
            genderBox = (CheckBox) findViewById(R.id.id_user_gender);
            genderBox.setVisibility(View.VISIBLE);
            // A sex value of 0 shows the box unchecked; any other value shows it checked.
            if (RalbeNixApp.getInstance().getUserInfo().sex == 0) {
            	genderBox.setChecked(false);
            } else {
            	genderBox.setChecked(true);
            }
        }
        TextView title = (TextView) findViewById(R.id.title);
        // The title is "更改" followed by the caller's title extra.
        title.setText("更改" + this.getIntent().getStringExtra("title"));
        findViewById(R.id.right_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

}
