/*
 * Shows the categories of places around a village as a grid of icon cells and opens a category's
 * listing when one is tapped. onCreate reads the village id from the intent, sends
 * queryNearCategories with request id 1000 and shows a progress indicator. onSuccess stores the
 * returned category list, and bindItems inflates one row per three entries into itemsParent. Each
 * bound cell carries its StatusInfo as its tag, which onClick reads to start ConsumListActivity
 * with the entry's id and name.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.api.ApiClient;
import com.ralbenix.api.ResultListener;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.StatusInfo;
import com.ralbenix.response.NoticeListResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;

import java.util.ArrayList;

public class NearActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private ImageLoader imageLoader;

    private ApiClient requestManager = null;


    /**
     * Read from the "village" extra, falling back to 1 when absent.
     */
    private int village;
    /**
     * Rows are appended here and never removed.
     */
    private LinearLayout itemsParent;

    /**
     * Null until a successful response supplies a category list.
     */
    private ArrayList<StatusInfo> items = null;

    /**
     * The village goes into the "village" extra that onCreate reads back.
     */
    public static void start(Activity activity, int village) {
        Intent intent = new Intent(activity, NearActivity.class);
        intent.putExtra("village", village);
        activity.startActivity(intent);
    }

   
    /**
     * The icon url comes from entry.icon and the label from entry.name. The tag lets onClick find the
     * entry.
     */
    private void bindItem(RelativeLayout layout, StatusInfo entry){
    	ImageView imageView = (ImageView) layout.findViewById(R.id.id_cell_icon);
    	TextView textView = (TextView) layout.findViewById(R.id.id_cell_text);
    	imageLoader.loadImage(entry.icon, null, imageView);
    	textView.setText(entry.name);
    	layout.setTag(entry);
    	layout.setOnClickListener(this);
    }
    
    // lays the items out three per row
    private void bindItems(){
    	if ((items == null) || (items.size() <= 0)){
    		return;
    	}
    	
    	// Rounds up so a partial last row still gets a row: 7 items give (7 + 2) / 3 = 3 rows, and
    	// 6 items give 2.
    	int rows = (items.size() + 2) / 3;
    	for (int i = 0; i < rows; i++){
    		View view = View.inflate(this, R.layout.layout_near_item, null);
    		ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.item_1);
            RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.item_2);
            RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.item_3);
            layouts.add(layout1);
            layouts.add(layout2);
            layouts.add(layout3);
            // Starts at the row's first index and stops after three entries or at the end of the
            // list. On the last row of 7 items only item_1 is bound, and the other two cells keep
            // no tag or listener.
            for (int j = i * 3; j < items.size(); j++){
            	StatusInfo entry = items.get(j);
            	bindItem(layouts.get(j - i * 3) ,entry);
            	if (j >= i * 3 + 2) {
            		break;
            	}
            }
    		this.itemsParent.addView(view);
    	}
    }

    
    public void onError(int code, String message, int requestId)
    {
        super.onError(code, message, requestId);
    }

    /**
     * A retCode of 1 shows the server's message and binds nothing; otherwise a non-null category
     * list is stored and laid out.
     */
    public void onSuccess(ResponseWrapper response, int requestId)
    {
        super.onSuccess(response, requestId);
        if(response !=null)
        {
        	NoticeListResponse listResponse = response.asNoticeListResponse();
        	if(listResponse.retCode == 1)
        	{
        		AppUtils.showLongToast(listResponse.message);
        	}
        	else if(listResponse.categoryList != null)
        	{
        		items = listResponse.categoryList;
        		bindItems();
        	}
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        } else {
        	// Row cells receive their entry as tag in bindItem, so a view without a tag is
        	// ignored.
        	StatusInfo entry = (StatusInfo) v.getTag();
        	if (entry != null)
        		ConsumListActivity.start(this, entry.id, entry.name);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        village = getIntent().getIntExtra("village", 1);
        // The loader has to exist before any response reaches bindItem.
        this.imageLoader = new ImageLoader(this, null, false);
        this.requestManager = new ApiClient(this);
        setContentView(R.layout.activity_near);
        
        this.itemsParent = (LinearLayout) findViewById(R.id.items_parent);

        ((TextView) findViewById(R.id.title)).setText("小区周边");
        ((ImageButton) findViewById(R.id.back)).setOnClickListener(this);

        // This is the only request the screen sends, which is why onSuccess does not check the
        // request id.
        requestId = this.requestManager.queryNearCategories(village, this, 1000);
        this.showProgress("loading...");
        initViews();
    }
}
