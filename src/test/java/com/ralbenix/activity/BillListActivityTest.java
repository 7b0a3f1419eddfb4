/*
 * Logs in and checks the bill list: two bills between the pull header and footer, the first bill's
 * detail with title, room and fee rows ending in the total, and then the shared pull-to-refresh
 * checks. An unknown bill id must show the server's own error text as a toast.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillListActivityTest extends AppTestBase {

    @Test
    public void billsListThenOneBillsFeesAndTotal() {
        logIn("zhangsan", "123456");
        BillListActivity bills = launch(BillListActivity.class, new Intent(app(), BillListActivity.class));
        ListView list = bills.findViewById(R.id.id_list);
        // The header and footer rows alone give a count of 2, so a count above 2 means the bills
        // have arrived: 4 is two bills plus both.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2024年6月账单|", NearActivityTest.texts(list.getAdapter().getView(1, null, list), R.id.id_text));
        assertEquals("2024年5月账单|", NearActivityTest.texts(list.getAdapter().getView(2, null, list), R.id.id_text));
        assertEquals("下拉刷新", NoticeActivityTest.state(list, true));

        // row 1 is bill 0: the pull header takes row 0
        list.performItemClick(null, 1, 0);
        Intent one = nextStarted(bills);
        // The first bill, June's, carries bill id 2 in the intent's bid extra.
        assertEquals(2, one.getIntExtra("bid", 0));
        BillDetailActivity detail = launch(BillDetailActivity.class, one);
        ViewGroup items = detail.findViewById(R.id.items_parent);
        waitFor(() -> items.getChildCount() > 0);
        assertEquals("2024年6月账单|房间号：3-2-301|",
                NearActivityTest.texts(detail.getWindow().getDecorView(), R.id.bill_title, R.id.id_roomid));
        StringBuilder fees = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            fees.append(NearActivityTest.texts(items.getChildAt(i), R.id.id_name, R.id.id_fee, R.id.id_charge));
        }
        // Each item adds name|fee|charge|. The total 554.70 is 236.50 + 300.00 + 18.20, and the
        // total row repeats it in both columns.
        assertEquals("物业费|236.50||停车费|300.00||公摊水电|18.20||总计|554.70    |554.70|", fees.toString());
        // Hands the list and a view of the screen's bills field to the shared pull-to-refresh
        // checks.
        NoticeActivityTest.pullReloadsThenFails(server, list, () -> bills.bills);
    }

    @Test
    public void unknownBillShowsTheServersMessage() {
        // No login is done here; the error toast is still expected from the server's reply about
        // bill 99.
        launch(BillDetailActivity.class, new Intent(app(), BillDetailActivity.class).putExtra("bid", 99));
        waitFor(() -> "账单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
