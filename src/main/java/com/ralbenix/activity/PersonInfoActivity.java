/*
 * Shows the signed-in user's profile from the app-wide user info object and lets the user edit
 * nickname, real name, sex or mobile. A tap on an edit row opens UpdateUserInfoActivity with a
 * type code. A result with request code 102 arrives in onActivityResult, which updates the
 * on-screen field at once and sends only that field through the API client. editType, editContent
 * and sex carry the pending edit from that result to onSuccess, which copies it into the shared
 * user info only when the server reports resultCode 0.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;

public class PersonInfoActivity extends BaseActivity {
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PersonInfoActivity.class);
		activity.startActivity(intent);
	}

	private ImageLoader imageLoader;
	private int editType;
	private String editContent;
	private int sex;

	// 提交个人资料修改
	private void submitChange(String r_nickname, String r_truename, String r_mobile,
			int r_gender, String r_headpic) {
		// editType goes along with the values, and only the edited field is non-null; text edits
		// pass -1 as gender. The progress dialog appears once the request has been handed to the
		// client.
		RalbeNixApp.getInstance().getApiClient()
				.updateUserInfo(this, editType, r_nickname, r_truename,r_mobile, r_gender, r_headpic);
		showProgress("正在提交");
	}

	private void showUserInfo() {
		ImageView headImg = (ImageView) findViewById(R.id.id_head_pic);
		// Falls back to icon_face when the stored icon is missing or fails to load.
		imageLoader.loadImage(RalbeNixApp.getInstance().getUserInfo().icon,
				R.drawable.icon_face, headImg);
		TextView nickNameTv = (TextView) findViewById(R.id.id_nickname);
		// The nickname is shown when it is non-empty; a null or empty nickname shows the username
		// instead.
		if (RalbeNixApp.getInstance().getUserInfo().nickname != null
				&& RalbeNixApp.getInstance().getUserInfo().nickname.length() > 0)
			nickNameTv.setText(RalbeNixApp.getInstance().getUserInfo().nickname);
		else
			nickNameTv.setText(RalbeNixApp.getInstance().getUserInfo().username);

		TextView usernameTv = (TextView) findViewById(R.id.id_username);
		usernameTv.setText(RalbeNixApp.getInstance().getUserInfo().username);

		TextView truenameTv = (TextView) findViewById(R.id.id_realname);
		truenameTv.setText(RalbeNixApp.getInstance().getUserInfo().realName);

		TextView sexTv = (TextView) findViewById(R.id.id_sex);
		// A stored sex of 0 displays 男; any other value displays 女.
		if (RalbeNixApp.getInstance().getUserInfo().sex == 0)
			sexTv.setText("男");
		else
			sexTv.setText("女");

		TextView mobileTv = (TextView) findViewById(R.id.id_mobile);
		mobileTv.setText(RalbeNixApp.getInstance().getUserInfo().mobile);
		
		TextView roomTv = (TextView) findViewById(R.id.id_roomnumber);
		roomTv.setText(RalbeNixApp.getInstance().getUserInfo().homeCode);

		TextView authCodeTv = (TextView) findViewById(R.id.tv_auth_code);
		authCodeTv.setText(RalbeNixApp.getInstance().getUserInfo().authCode);
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("个人详情");
		showUserInfo();
		
		findViewById(R.id.id_change_head).setOnClickListener(this);
		findViewById(R.id.id_change_nick).setOnClickListener(this);
		findViewById(R.id.id_change_realname).setOnClickListener(this);
		findViewById(R.id.id_change_sex).setOnClickListener(this);
		findViewById(R.id.id_change_mobile).setOnClickListener(this);
	}

	@Override
	public void onError(int code, String message, int tag) {
		super.onError(code, message, tag);
		// Every error code produces the same net_not_found toast; the message argument is not
		// shown.
		AppUtils.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(ResponseWrapper response, int tag) {
		super.onSuccess(response, tag);
		if (response != null && response.asActionResponse() != null) {
			if (response.asActionResponse().resultCode == 0) {
				AppUtils.showToast(getString(R.string.update_ok), Toast.LENGTH_SHORT);
				// Type codes: 0 nickname, 1 realName, 2 mobile, 3 sex. On a nonzero resultCode the
				// screen still shows the edited text set in onActivityResult, while the shared
				// user info keeps the old value.
				if (editType == 0)
					RalbeNixApp.getInstance().getUserInfo().nickname = editContent;
				else if (editType == 1)
					RalbeNixApp.getInstance().getUserInfo().realName = editContent;
				else if (editType == 2)
					RalbeNixApp.getInstance().getUserInfo().mobile = editContent;
				else if (editType == 3)
					RalbeNixApp.getInstance().getUserInfo().sex = sex;
			} else
				AppUtils.showToast(response.asActionResponse().resultDes, Toast.LENGTH_LONG);
		} else
			AppUtils.showToast(getString(R.string.register_failed), Toast.LENGTH_LONG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 102 with RESULT_OK and non-null data is handled; a missing "type"
		// extra yields -1 and is ignored by the next check.
		if (102 == requestCode) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					editType = data.getIntExtra("type", -1);
					if (editType >= 0) {
						if (editType == 3) {
							// A missing "sex" extra defaults to 0, which displays 男 and is
							// submitted as gender 0.
							sex = data.getIntExtra("sex", 0);
							TextView sexTv = (TextView) findViewById(R.id.id_sex);
							if (sex == 0)
								sexTv.setText("男");
							else
								sexTv.setText("女");
							submitChange(null, null, null, sex, null);
						} else {
							editContent = data.getStringExtra("editcontent");
							// A null edit becomes an empty string, so the field is both submitted
							// and displayed as blank.
							if (editContent == null)
								editContent = "";

							TextView targetView;
							if (editType == 0) {
								targetView = (TextView) findViewById(R.id.id_nickname);
								submitChange(editContent, null, null, -1, null);
							} else if (1 == editType) {
								targetView = (TextView) findViewById(R.id.id_realname);
								submitChange(null, editContent, null, -1, null);
							} else {
								// Any type other than 0, 1 and 3 lands here and is sent as a
								// mobile change.
								targetView = (TextView) findViewById(R.id.id_mobile);
								submitChange(null, null, editContent, -1, null);
							}
							targetView.setText(editContent);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// These type codes must match the editType branches in onActivityResult and onSuccess; the
		// Chinese text names the field being edited.
		switch (v.getId()) {
		case R.id.id_change_nick:
			UpdateUserInfoActivity.launch(this, 0, "昵称");
			break;
		case R.id.id_change_realname:
			UpdateUserInfoActivity.launch(this, 1, "真实姓名");
			break;
		case R.id.id_change_sex:
			UpdateUserInfoActivity.launch(this, 3, "性别");
			break;
		case R.id.id_change_mobile:
			UpdateUserInfoActivity.launch(this, 2, "移动电话");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_personinfo);
		// The loader must exist before initViews, because showUserInfo uses it to load the head
		// picture.
		imageLoader = new ImageLoader(this, null, false);
		imageLoader.setDefaultImage(R.drawable.icon_face);
		initViews();
	}
}
