/*
 * Checks the promotion list as zhangsan: two rows with name, date and picture URL, plus an idle
 * pull header. Tapping position 1 opens the first activity's page, with the token check done by
 * CouponsActivityTest. A pull must then replace screen.items before a failing pull ends the test.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.util.List;

import org.junit.Test;

public class PromotionActivityTest extends AppTestBase {

    @Test
    public void activitiesShowNameTimePictureAndOpenWithToken() throws Exception {
        logIn("zhangsan", "123456");
        PromotionActivity screen = launch(PromotionActivity.class, new Intent(app(), PromotionActivity.class));
        ListView list = screen.findViewById(R.id.id_list);
        // A count above 2 means promotion rows have arrived beyond the header and footer.
        waitFor(() -> list.getAdapter().getCount() > 2);
        String f = server.baseUrl() + "/files/";
        assertEquals(List.of("夏日亲子游园会 2024-06-22 " + f + "act_fair.png",
                "业主乒乓球友谊赛 2024-07-06 " + f + "act_pingpong.png"), CouponsActivityTest.rows(list));
        assertEquals("下拉刷新", NoticeActivityTest.state(list, true));

        assertEquals(server.baseUrl() + "/page?k=activities&id=1 活动详情",
                CouponsActivityTest.tapAndCheckToken(screen, list, 1));
        // The supplier reads the field on every call, which lets the helper notice a new list
        // instance.
        NoticeActivityTest.pullReloadsThenFails(server, list, () -> screen.items);
    }
}
