/*
 * Reacts to the city picker's letter index strip. Each selected letter scrolls the city list to
 * that letter's group and shows the letter in a centered popup, and the popup is removed when the
 * touch ends. One inflated content view is reused for every popup.
 */
package com.ralbenix.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.R;
import com.ralbenix.util.DensityUtil;
import com.ralbenix.views.AssortListener;

class CityPopupController implements AssortListener {
    PopupWindow popupWindow;
    View contentView;
    TextView contentText;
    final SelectCityActivity activity;

    CityPopupController(SelectCityActivity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.city_popmenu_layout, null);
        contentText = (TextView) contentView.findViewById(R.id.content);
    }

    @Override
    public void onTouchEnd() {
        // Nulling the field makes the next letter build a fresh popup instead of updating a
        // dismissed one.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public void onLetterSelected(String letter) {
        int location = activity.adapter.getCityData().getGroupedList().indexOf(letter);
        // indexOf gives -1 for a letter with no group, and then the list stays where it is.
        if (location != -1) {
            activity.cityList.setSelectedGroup(location);
        }
        if (popupWindow != null) {
            contentText.setText(letter);
        } else {
            // The popup is an 80 dp square, converted to pixels for the screen density, and it
            // does not take focus.
            popupWindow = new PopupWindow(contentView,
                    DensityUtil.dip2px(activity, 80.0F),
                    DensityUtil.dip2px(activity, 80.0F),
                    false);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
        contentText.setText(letter);
    }
}
