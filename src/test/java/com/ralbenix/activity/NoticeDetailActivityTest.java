/*
 * Opens NoticeDetailActivity with type and id extras and waits until its content root is shown. It
 * checks that the loading view is gone, then compares the page title, heading, date and body,
 * joined by NearActivityTest.texts. Type 0 shows notice 3 under the notice title, and type 1 shows
 * news 2 under the news title.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;

public class NoticeDetailActivityTest extends AppTestBase {

    private static String shown(int type, int id) {
        Intent intent = new Intent(app(), NoticeDetailActivity.class).putExtra("type", type).putExtra("id", id);
        NoticeDetailActivity screen = launch(NoticeDetailActivity.class, intent);
        // The root becomes visible only once the detail reply is applied, so this wait covers the
        // request round trip.
        waitFor(() -> screen.findViewById(R.id.id_root_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.id_loading).getVisibility());
        return NearActivityTest.texts(screen.getWindow().getDecorView(),
                R.id.title, R.id.id_info_title, R.id.id_info_date, R.id.id_info_detail);
    }

    @Test
    public void typeZeroShowsTheNoticeOtherTypesTheNews() {
        assertEquals("通知详情|关于小区停水的通知|2024-06-12 09:00|因市政管网维修，6月14日8:00至18:00小区全部楼栋停水，请各位业主提前储水。|",
                shown(0, 3));
        assertEquals("新闻详情|小区新增智能快递柜|2024-06-08 11:00|南门和北门各新增一组智能快递柜，24小时可取件。|",
                shown(1, 2));
    }
}
