/*
 * Walks the nearby-shops flow as zhangsan in village 101. It goes from the category cells on
 * NearActivity to the first category's shop list, then to one shop's details and goods. Along the
 * way it checks the shown text and the image URLs kept as view tags under R.string.app_name. texts
 * joins several TextViews into one string for single-line asserts and is reused by other tests.
 * opened reads the class and one extra of the activity just started. The last test opens details
 * for an unknown shop id and waits for the server's message.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NearActivityTest extends AppTestBase {

    /**
     * Each text is followed by '|', so views reading "x" and "y" give "x|y|". An id whose view is
     * not a TextView throws ClassCastException.
     */
    static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) v.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Pops the next started intent of from, so each call uses up one start. The short class name
     * is package-relative, for example ".activity.PhotoActivity".
     */
    private static String opened(Activity from, String extra) {
        Intent next = nextStarted(from);
        return next.getComponent().getShortClassName() + " " + next.getExtras().get(extra);
    }

    @Test
    public void categoriesShopsAndAShopWithItsGoods() {
        logIn("zhangsan", "123456");
        NearActivity near = launch(NearActivity.class, new Intent(app(), NearActivity.class).putExtra("village", 101));
        // The cells are built only after the category reply arrives, so the test waits until
        // item_1 exists.
        waitFor(() -> near.findViewById(R.id.item_1) != null);
        String f = server.baseUrl() + "/files/";
        assertEquals(List.of("餐饮美食 " + f + "cat_food.png", "超市便利 " + f + "cat_market.png", "生活服务 " + f + "cat_life.png"),
                ConvenienceActivityTest.cells(near));

        ConvenienceActivityTest.cell(near, 0).performClick();
        Intent shops = nextStarted(near);
        assertEquals(1, shops.getIntExtra("bid", 0));
        ConsumListActivity list = launch(ConsumListActivity.class, shops);
        assertEquals("餐饮美食|", texts(list.getWindow().getDecorView(), R.id.title));
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Builds row 1 straight from the adapter, which gives the second shop without needing a
        // laid-out list.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("川味小馆|地址：阳光路6号|电话：010-66661002|", texts(row, R.id.id_title, R.id.id_adr, R.id.id_tel));
        assertEquals(f + "shop_sichuan.png", row.findViewById(R.id.id_icon).getTag(R.string.app_name));

        // Item position 0 is the first shop, and the intent it starts carries that shop's nsid of
        // 1.
        rows.performItemClick(null, 0, 0);
        Intent shop = nextStarted(list);
        assertEquals(1, shop.getIntExtra("nsid", 0));
        ConsumDetailsActivity details = launch(ConsumDetailsActivity.class, shop);
        View page = details.getWindow().getDecorView();
        ListView goods = details.findViewById(R.id.list_view);
        waitFor(() -> goods.getAdapter() != null);
        assertEquals("老北京炸酱面|老北京炸酱面|地址：阳光路2号|010-66661001|地道老北京风味，满30元免费送餐。|",
                texts(page, R.id.title, R.id.id_consum_title, R.id.id_consum_adr, R.id.id_consum_tel, R.id.id_instruction));
        // The goods ListView wraps its adapter with header or footer views, so it is unwrapped to
        // count and build goods rows only.
        ListAdapter items = ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
        assertEquals(2, items.getCount());
        View first = items.getView(0, null, goods);
        assertEquals("炸酱面|18.00|9折|", texts(first, R.id.id_name, R.id.id_price, R.id.id_oldprice));

        // right_btn dials the shop, so the started intent's data is a tel: URI with the shop's
        // phone.
        details.findViewById(R.id.right_btn).performClick();
        assertEquals("tel:010-66661001", nextStarted(details).getDataString());
        page.findViewById(R.id.id_icon).performClick();
        assertEquals(".activity.PhotoActivity " + f + "shop_noodle.png", opened(details, "url"));
        // The goods cover opens the viewer with the goods picture, not the shop icon checked just
        // before.
        first.findViewById(R.id.id_cover).performClick();
        assertEquals(".activity.PhotoActivity " + f + "goods_noodle.png", opened(details, "url"));
    }

    @Test
    public void unknownShopShowsTheServersMessage() {
        launch(ConsumDetailsActivity.class, new Intent(app(), ConsumDetailsActivity.class).putExtra("nsid", 99));
        waitFor(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
