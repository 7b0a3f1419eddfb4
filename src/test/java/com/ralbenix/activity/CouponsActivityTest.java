/*
 * Checks the coupons list: each row shows its name, end date and picture URL, and a pull is
 * offered. Tapping a row opens the web page with the coupon's URL plus the user id, a timestamp
 * and an md5 token, which the test recomputes. Finally a failing pull is checked.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CouponsActivityTest extends AppTestBase {

    /** "name time picture-url" of each row between the pull header and the footer. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Starts at 1 and stops before the last position, skipping the pull header and the footer
        // row.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.id_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.id_time)).getText() + " "
                    + row.findViewById(R.id.id_icon).getTag(R.string.app_name));
        }
        return out;
    }

    /** Taps list row `position` and checks the page url: the item's url, then &u, &t and the md5 token. */
    static String tapAndCheckToken(Activity screen, ListView list, int position) throws Exception {
        list.performItemClick(null, position, 0);
        Intent web = nextStarted(screen);
        assertEquals(AnnouncementActivity.class.getName(), web.getComponent().getClassName());
        // Splits the URL into the coupon's own URL, the timestamp t and a 32-character token. u=1
        // is the uid of the user logged in.
        Matcher m = Pattern.compile("(.*)&u=1&t=(\\d+)&token=(\\w{32})").matcher(web.getStringExtra("AnnURL"));
        assertTrue(web.getStringExtra("AnnURL"), m.matches());
        // The token is recomputed as md5 over uid, the salt string, t and the password, in that
        // order. For zhangsan that is uid 1 and password 123456.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("1YOUR_TOKEN_SALT" + m.group(2) + "123456").getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zeros, so %032x pads them back to match a 32-digit hex token.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), m.group(3));
        return m.group(1) + " " + web.getStringExtra("Title");
    }

    @Test
    public void couponsShowNameTimePictureAndOpenWithToken() throws Exception {
        logIn("zhangsan", "123456");
        CouponsActivity screen = launch(CouponsActivity.class, new Intent(app(), CouponsActivity.class).putExtra("village", 1));
        ListView list = screen.findViewById(R.id.id_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        String f = server.baseUrl() + "/files/";
        assertEquals(List.of("炸酱面满30减5元 2024-06-30 " + f + "coupon_noodle.png",
                "便利店9折券 2024-07-15 " + f + "coupon_store.png"), rows(list));
        assertEquals("下拉刷新", NoticeActivityTest.state(list, true));

        // Position 2 is the second coupon, id 2; the title is the fixed coupon-detail title, not
        // the coupon's name.
        assertEquals(server.baseUrl() + "/page?k=coupons&id=2 领券惠民详情", tapAndCheckToken(screen, list, 2));
        NoticeActivityTest.pullFails(server, list);
    }
}
