package com.ralbenix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.util.AppUtils;

class PromotionItemClickListener implements AdapterView.OnItemClickListener {
    final PromotionActivity activity;

    PromotionItemClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	  // The same t goes into the URL and into the hashed string, so both must use this one
    	  // value.
    	  String t = ""+System.currentTimeMillis();
          String urlStr = "&u="+RalbeNixApp.getInstance().getUserId()+"&t="+t+"&token=";
          // token为用户id、时间戳和用户token拼接后的md5
          String keyStr = RalbeNixApp.getInstance().getUserId()+"YOUR_TOKEN_SALT"+t+RalbeNixApp.getInstance().getUserInfo().password;
          
          urlStr += activity.md5(keyStr);
          // Row 1 maps to items[0]. The item's url field is the base URL, and only the appended
          // parameters are lower-cased.
          AppUtils.openUrl(activity, activity.items.get(position-1).url+urlStr.toLowerCase(), "活动详情");
    }
}
