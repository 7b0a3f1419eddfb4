/*
 * Shows a village's convenience-service entries as a grid of icon-and-name cells, three to a row.
 * onCreate sets the title and back button, sends the service query and shows progress. onSuccess
 * stores the returned items, and renderItems inflates one row layout per three items, binding each
 * cell to its item. Tapping a cell opens either that service's contact list or a web page, chosen
 * by the item's type.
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
import com.ralbenix.data.OrderInfo;
import com.ralbenix.response.ItemListResponse;
import com.ralbenix.response.ResponseWrapper;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.ImageLoader;

import java.util.ArrayList;

/**
 * 便民服务
 */
public class ConvenienceActivity extends BaseActivity implements
		View.OnClickListener, ResultListener {
	private int village;

	private LinearLayout itemsParent;
	private ImageLoader imageLoader;
	private ApiClient requestManager = null;

	private ArrayList<OrderInfo> items = null;

	public static void start(Activity act, int villageid) {
		Intent intent = new Intent(act, ConvenienceActivity.class);
		intent.putExtra("village", villageid);
		act.startActivity(intent);
	}

	/**
	 * Fills one cell with the item's icon and name, and stores the item in the cell's tag so
	 * onClick can read it back.
	 */
	private void bindItem(RelativeLayout container, OrderInfo item) {
		ImageView cellIcon = (ImageView) container
				.findViewById(R.id.id_cell_icon);
		TextView cellText = (TextView) container.findViewById(R.id.id_cell_text);
		imageLoader.loadImage(item.icon, null,
				cellIcon);
		cellText.setText(item.name);
		container.setTag(item);
		container.setOnClickListener(this);
	}

	private void renderItems() {
		// An empty or missing list leaves the grid untouched.
		if (items != null && items.size() > 0) {
			// three cells per row
			int rows = (items.size() + 2) / 3;

			for (int i = 0; i < rows; ++i) {
				View lineView = View.inflate(this, R.layout.layout_near_item,
						null);
				ArrayList<RelativeLayout> lineViews = new ArrayList<RelativeLayout>();
				RelativeLayout item_1 = (RelativeLayout) lineView
						.findViewById(R.id.item_1);
				RelativeLayout item_2 = (RelativeLayout) lineView
						.findViewById(R.id.item_2);
				RelativeLayout item_3 = (RelativeLayout) lineView
						.findViewById(R.id.item_3);
				lineViews.add(item_1);
				lineViews.add(item_2);
				lineViews.add(item_3);
				// Each row starts at index i*3 and stops after three cells or at the end of the
				// list. With 7 items, rows = (7+2)/3 = 3, and the third row binds only index 6 to
				// item_1, leaving item_2 and item_3 unbound.
				for (int j = i * 3; j < items.size(); ++j) {
					OrderInfo item = items.get(j);
					bindItem(lineViews.get(j - i * 3), item);

					if (j >= i * 3 + 2) {
						break;
					}
				}
				// Rows are appended to itemsParent after any views already in it.
				itemsParent.addView(lineView);
			}
		}
	}

	@Override
	public void onError(int code, String message, int requestId) {
		super.onError(code, message, requestId);
	}

	@Override
	public void onSuccess(ResponseWrapper response, int requestId) {
		super.onSuccess(response, requestId);
		
		if (response != null) {
			ItemListResponse itemListResponse = response.asItemListResponse();
			// retCode 1 is a failure shown as a toast. Otherwise the grid is built, but only when
			// itemList is present.
			if (itemListResponse.retCode == 1) {
				AppUtils.showLongToast(itemListResponse.message);
			} else if (itemListResponse.itemList != null) {
				items = itemListResponse.itemList;
				renderItems();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else {
			OrderInfo item = (OrderInfo) v.getTag();
			// Type 1 items open CommonInfoActivity with village id 1 and the item's id as the
			// service id. All other types open the item's url, titled with its name.
			if (item != null && item.type == 1) {
				CommonInfoActivity.start(this, 1, item.name, item.id);
			} else {
				AppUtils.openUrl(this, item.url, item.name);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		village = getIntent().getIntExtra("village", 1);
		imageLoader = new ImageLoader(this, null, false);
		requestManager = new ApiClient(this);

		setContentView(R.layout.activity_near);
		itemsParent = (LinearLayout) findViewById(R.id.items_parent);
		((TextView) findViewById(R.id.title)).setText("便民服务");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);

		// The request id goes into the inherited requestId field.
		requestId = requestManager.queryServices(village, this, 1000);
		showProgress("loading...");
		initViews();
	}
}
