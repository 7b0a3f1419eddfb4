/*
 * Shows the cities in an expandable list with a side index bar and relays any OK result from an
 * activity it launched back to its own caller. The list is kept in a static field, so once one
 * fetch succeeds, later openings in the same process bind it directly without a network request.
 * Rows only respond to clicks once bindCities has attached the listeners, which happens after data
 * is available.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.adapter.CityListAdapter;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.response.CityListResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.views.AssortView;

import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    CityListAdapter adapter;
    ExpandableListView cityList;
    private AssortView assortView;

    /**
     * Static, so the list is shared by every instance until the process ends. It is filled from
     * the first successful response.
     */
    public static ArrayList cities = null;

    public static int requestCode = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_activity);
        cityList = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("选择城市");
        // A non-empty cached list skips both the request and the progress dialog.
        if (cities != null && cities.size() > 0) {
            bindCities();
        } else {
            RalbeNixApp
                    .getInstance()
                    .getApiClient()
                    .queryCities(this, 100);
            showProgress("loading...");
        }

    }

    /**
     * Every group is expanded so that all cities are visible without tapping the headers. The
     * index and child-click listeners are attached only here, once data exists.
     */
    private void bindCities() {
        if (cities != null) {
            adapter = new CityListAdapter(SelectCityActivity.this,
                    cities);
            cityList.setAdapter(adapter);
            int count = adapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                cityList.expandGroup(i);
            }

            assortView.setListener(new CityPopupController(this));
            cityList.setOnChildClickListener(new SelectCityChildClickListener(this));

        }
    }

    @Override
    public void onError(int statusCode, String message, int requestId) {
        super.onError(statusCode, message, requestId);
    }

    @Override
    public void onSuccess(ResponseWrapper response, int requestId) {
        super.onSuccess(response, requestId);
        if (response != null) {
            CityListResponse rsp = response.asCityListResponse();
            // A retCode of 1 shows the server message. Otherwise a non-null cityList is cached and
            // bound.
            if (rsp.retCode == 1) {
                AppUtils.showLongToast(rsp.message);
            } else {
                if (rsp.cityList != null) {
                    cities = rsp.cityList;
                    bindCities();
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        // An OK result's data is passed back unchanged, and the screen closes. Cancelled results
        // leave it open.
        if (res == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(req, res, data);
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
