/*
 * Abstract base activity that registers each instance with the app on create and removes it on
 * destroy. It saves and restores app-wide state through the instance bundle. initViews finds the
 * shared title bar views, hides the right menu and routes back and menu taps to onClick. Both
 * result callbacks clear requestId and dismiss loadingDialog, so a subclass that stores the id and
 * the dialog gets both cleared on either outcome. An id still open at destroy is cancelled, and
 * started tracks whether the activity is between onStart and onStop.
 */
package com.ralbenix.activity;

import android.app.Activity;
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

public abstract class PersonHomeActivity extends Activity implements View.OnClickListener, ResultListener {
    /**
     * Intent extra key names; enterIdKey supplies enterId in onCreate.
     */
    public static String anchorIdKey = "anchor_id";
    public static String roomIdKey = "room_id";
    public static String familyIdKey = "family_id";
    public static String roomPropKey = "room_prop";
    public static String phoneKey = "phone";
    public static String enterIdKey = "enter_id";

    protected View bgLayout;
    protected TextView titleView;
    protected TextView rightMenu;
    protected ImageButton backButton;
    protected LoadingDialog loadingDialog;
    protected int enterId;
    /**
     * Null means no request is open.
     */
    protected Integer requestId = null;
    protected boolean started = false;

    protected void initViews() {

        titleView = (TextView) findViewById(R.id.title);
        rightMenu = (TextView) findViewById(R.id.right_menu);
        rightMenu.setOnClickListener(this);
        rightMenu.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        bgLayout = findViewById(R.id.bg_layout);
    }

    @Override
    public void onError(int code, String message, int tag) {
        requestId = null;
        dismissDialog();
    }

    @Override
    public void onSuccess(ResponseWrapper responseWrapper, int tag) {
        requestId = null;
        dismissDialog();
    }

    /**
     * A second call does nothing, because the field is set to null after the first dismiss.
     */
    public void dismissDialog() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.log("BaseActivity", "onCreate");
        // App-wide state is restored from the bundle before super.onCreate and before the activity
        // registers itself. On a first start the bundle is null and is passed on as it is.
        RalbeNixApp.restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        RalbeNixApp.getInstance().addActivity(this);
        // A missing extra gives 0.
        enterId = getIntent().getIntExtra(enterIdKey, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open request is passed to cancelRequest with true and forgotten before the activity
        // is removed from the app's list.
        if (requestId != null) {
            RalbeNixApp.getInstance().getApiClient().cancelRequest(requestId, true);
            requestId = null;
        }
        RalbeNixApp.getInstance().removeActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        RalbeNixApp.saveState(savedInstanceState);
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
