/*
 * Shows a single bill. The bill id arrives as the "bid" extra; the detail is queried and rendered
 * as one row per item, followed by a total row. pendingRequestId tracks the request in flight, so
 * a new query cancels the previous one. Views tagged with a number string start a call to that
 * number when clicked.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.api.ApiClient;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.CategoryInfo;
import com.ralbenix.data.LinkInfo;
import com.ralbenix.response.BidDetailResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;

import java.text.DecimalFormat;

/**
 * 账单明细列表
 * 
 *
 */
public class BillDetailActivity extends BaseActivity {

    private ApiClient apiClient = null;
    private CategoryInfo bill;
    /**
     * Stays -1 when the extra is missing, and the query is then sent with -1.
     */
    private int billId = -1;
    /**
     * -1 means no request is pending. Only onError resets it to -1.
     */
    private int pendingRequestId = -1;
    
    
    private LinearLayout itemsContainer;

    
    public static void start(Activity context, int bid) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("bid", bid);
        context.startActivity(intent);
    }
  

    private void bindItem(RelativeLayout item, LinkInfo info) {
        TextView nameView = (TextView) item.findViewById(R.id.id_name);
        TextView feeView = (TextView) item.findViewById(R.id.id_fee);

        nameView.setText(info.title);
        // info.fee is a string, and it is shown as is.
        feeView.setText(info.fee);
    }

    private void requestBill() {
        if (pendingRequestId != -1) {
            // Cancels through the application-wide client, while the new request goes through this
            // activity's own client.
            RalbeNixApp.getInstance().getApiClient().cancelRequest(pendingRequestId, true);
        }
        pendingRequestId = apiClient.queryBillDetail(RalbeNixApp.getInstance().getUserInfo().uid, billId,
                        this, 100);
    }

    /**
     * Rows are appended to itemsContainer. Earlier rows are not removed, so each call adds more.
     */
    private void renderBill() {

        
        TextView idView = (TextView) findViewById(R.id.bill_title);
        idView.setText(bill.name);
        
        idView = (TextView) findViewById(R.id.id_roomid);
        idView.setText("房间号："  + bill.homeCode);
        
        // With no children, only the title and room number are set, and no total row is added.
        if (bill.children != null && bill.children.size() > 0) {
            int sz = bill.children.size();
            
            Float fee = 0f;
            for (int i = 0; i < sz; ++i) {
                RelativeLayout item = (RelativeLayout) View.inflate(this, R.layout.layout_bill_detail_item, null);
                bindItem(item, (LinkInfo) bill.children.get(i));
                
                // Each fee string is parsed and summed. A fee that is not a number makes
                // parseFloat throw.
                fee += Float.parseFloat(((LinkInfo) bill.children.get(i)).fee);
                
                itemsContainer.addView(item);
            }
            
            RelativeLayout item = (RelativeLayout) View.inflate(this, R.layout.layout_bill_detail_item, null);
            TextView nameView = (TextView) item.findViewById(R.id.id_name);
            TextView feeView = (TextView) item.findViewById(R.id.id_fee);
            TextView chargeView = (TextView) item.findViewById(R.id.id_charge);

            nameView.setText("总计");
            
            // For example, fees "12.5" and "3" give 15.5, which is shown as "15.50" followed by
            // four spaces.
            DecimalFormat df = new DecimalFormat("0.00");
            
            feeView.setText( df.format(fee) + "    ");
            // The charge column of the total row shows the server's sumDebts string, not a
            // computed value.
            chargeView.setText(bill.sumDebts);

            itemsContainer.addView(item);
        }
        
     
    }

    @Override
    public void onError(int code, String msg, int requestId) {
        pendingRequestId = -1;
    }



    @Override
    public void onSuccess(ResponseWrapper rw, int requestId) {
        if (rw != null) {
            BidDetailResponse detailResponse = rw.asBidDetailResponse();

            // retCode 1 means failure, and the server message is shown. Any other value renders
            // the detail, if one is present.
            if (detailResponse.retCode == 1) {
                AppUtils.showLongToast(detailResponse.message);
            } else if (detailResponse.detail != null) {
                bill = detailResponse.detail;
                renderBill();
            }
        }
    }

    @Override
    public void onClick(View v) {
        
       
        if (v.getId() == R.id.back) {
            finish();
        }
        else
        {
            // The tag must be a String. A non-empty tag is treated as a phone number and dialed.
            String  tag =  (String) v.getTag();
            if (tag != null && tag.length() > 0) {
                AppUtils.dial(this, tag);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must exist before requestBill, which uses it.
        apiClient = new ApiClient(this);
        setContentView(R.layout.activity_bill_detail);
        
        Intent i = getIntent();
        billId = i.getIntExtra("bid", -1);

        // itemsContainer is looked up before the request is sent, because renderBill adds rows to
        // it.
        itemsContainer = (LinearLayout) findViewById(R.id.items_parent);
        TextView titleTextView =  (TextView)findViewById(R.id.title);
        titleTextView.setText("账单详情");
        ImageButton b = (ImageButton)findViewById(R.id.back);
        b.setOnClickListener(this);
        
        requestBill();
    }


}
