/*
 * Lists the villages of the city whose id arrives as "cid" (0 if absent), fetched once in onCreate
 * with an empty keyword under tag 100. The fetched list is stored in the public areas field, and
 * the click listener for the rows is attached only after a list has arrived. The search box is
 * wired to SelectAreaTextWatcher.
 */
package com.ralbenix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.ErrorInfo;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.VillageListResponse;
import com.ralbenix.util.AppUtils;
import com.ralbenix.views.LoginEditText;

import java.util.ArrayList;

public class SelectAreaActivity extends BaseActivity {
    public static int requestCode = 1001;

    private ListView listView;
    private LoginEditText searchEdit;

    LayoutInflater inflater;
    String keyword = "";
    /**
     * This field is public so that the adapter and the listeners can read it. It stays null until
     * a response brings a list.
     */
    public ArrayList<ErrorInfo> areas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectcity);
        initViews();

        requestId = RalbeNixApp
                .getInstance()
                .getApiClient()
                .queryVillages(keyword, this, 100, getIntent().getIntExtra("cid", 0));
        showProgress("loading...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initViews() {
        super.initViews();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        titleView.setText("选择小区");
        listView = (ListView) findViewById(R.id.list_view);

        searchEdit = (LoginEditText) findViewById(R.id.id_sch);
        searchEdit.addTextChangedListener(new SelectAreaTextWatcher(this));

    }

    @Override
    public void onError(int statusCode, String message, int requestId) {
        super.onError(statusCode, message, requestId);
    }

    @Override
    public void onSuccess(ResponseWrapper response, int requestId) {
        super.onSuccess(response, requestId);
        if (response != null) {
            VillageListResponse rsp = response.asVillageListResponse();
            // A retCode of 1 shows the server message, and any other code is handled as success.
            // The list is bound only when villageList is non-null, so a response without one
            // leaves the view empty.
            if (rsp.retCode == 1) {
                AppUtils.showLongToast(rsp.message);
            } else {
                if (rsp.villageList != null) {
                    areas = rsp.villageList;
                    listView.setAdapter(new SelectAreaAdapter(this));
                    listView.setOnItemClickListener(new SelectAreaItemClickListener(this));
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

}
