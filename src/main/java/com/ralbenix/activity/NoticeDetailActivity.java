/*
 * Shows a single notice or news item. initViews reads "type" and "id" from the launching intent
 * and sends the matching detail query. onSuccess fills the title, date and detail text views from
 * whichever reply type was asked for, then swaps the loading view for the content layout. The type
 * field carries the choice from the request to the reply.
 */
package com.ralbenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.response.NewsDetailResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.response.ThreadDetailResponse;

public class NoticeDetailActivity extends BaseActivity {

    /**
     * 0 for a notice, anything else for news; initViews reads it from the intent.
     */
    private int type = 0;

    @Override
    protected void initViews() {
        super.initViews();

        // Both extras default to 0 when missing, so an intent without them asks for notice 0.
        type = getIntent().getIntExtra("type", 0);
        int id = getIntent().getIntExtra("id", 0);

        // Type 0 queries a notice. Any other value queries a news detail. Both use tag 100.
        if (type == 0){
            titleView.setText("通知详情");
            RalbeNixApp.getInstance().getApiClient().queryNoticeDetail(1, id, this, 100);
        }else{
            titleView.setText("新闻详情");
            RalbeNixApp.getInstance().getApiClient().queryNewsDetail(1, id, this, 100);
        }
    }

    @Override
    public void onError(int code, String message, int tag) {
        requestId = null;
    }

    @Override
    public void onSuccess(ResponseWrapper responseWrapper, int tag) {
        requestId = null;

        // The reply is read as a notice reply or a news reply according to the saved type, not the
        // tag, since both queries use tag 100.
        if (type == 0){
            ThreadDetailResponse response = responseWrapper.asThreadDetailResponse();
            // The detail view shows the item's url field as its text.
            if (response != null && response.notice != null){
                ((TextView)findViewById(R.id.id_info_title)).setText(response.notice.title);
                ((TextView)findViewById(R.id.id_info_date)).setText(response.notice.atime);
                ((TextView)findViewById(R.id.id_info_detail)).setText(response.notice.url);
            }

        }else{
            NewsDetailResponse response = responseWrapper.asNewsDetailResponse();
            if (response != null && response.detail != null){
                ((TextView)findViewById(R.id.id_info_title)).setText(response.detail.title);
                ((TextView)findViewById(R.id.id_info_date)).setText(response.detail.atime);
                ((TextView)findViewById(R.id.id_info_detail)).setText(response.detail.url);
            }
        }

        // The content is revealed even when the reply held no item, and the three text views then
        // stay as they were.
        findViewById(R.id.id_loading).setVisibility(View.GONE);
        findViewById(R.id.id_root_lay).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        initViews();
    }
}
