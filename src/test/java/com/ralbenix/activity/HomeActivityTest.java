/*
 * Tests the home screen once its data has loaded. It checks the village title, weather line and
 * icon, the banner pictures and notice ticker, and that each entry opens its screen. Without
 * login, gated entries lead to login or city choice; with an unverified user, to verification.
 * Back must be pressed twice within two seconds to leave.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {

    /** Logs in through the login screen, as a gated entry makes the user do. */

    private static RalbeNixActivity openHome() {
        // The advertising loader is hidden once the home data has arrived, so the tests wait for
        // that before reading anything.
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        waitFor(() -> home.findViewById(R.id.id_adver_loading).getVisibility() == View.GONE);
        return home;
    }

    /** The screen the click opened (its class name), or null when none. */
    private static String click(RalbeNixActivity home, int id) {
        home.findViewById(id).performClick();
        Intent next = nextStarted(home);
        // A start without a component, like a phone call, is reported by its action.
        // getShortClassName is relative to the package, e.g. '.activity.NearActivity'.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    /** The texts, or else the picture urls, of the views under the given one. */
    static List<String> shown(View v, List<String> out) {
        // Recurses depth-first, so the list follows the child order of the layout.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        } else if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v.getTag(R.string.app_name) != null) {
            out.add((String) v.getTag(R.string.app_name));
        }
        return out;
    }

    private static void tap(View v) {
        // Sends a down and then an up 50 ms later, a full tap sequence, to the banner and ticker
        // children instead of calling performClick.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void homeShowsBannerTickerWeatherAndEachEntryOpensItsScreen() {
        logIn("zhangsan", "123456");
        RalbeNixActivity home = openHome();
        String base = server.baseUrl();

        assertEquals("阳光花园", ((TextView) home.findViewById(R.id.title)).getText().toString());
        // The spaces between city, temperature and sky are part of the built text and must match
        // exactly.
        assertEquals("北京      26℃  晴", ((TextView) home.findViewById(R.id.id_weather_text)).getText().toString());
        ImageView weather = home.findViewById(R.id.id_weather_icon);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals(base + "/files/weather_sun.png", weather.getTag(R.string.app_name));
        assertEquals(View.GONE, home.findViewById(R.id.id_adver_loading).getVisibility());
        View banner = home.findViewById(R.id.vp);
        assertEquals(List.of(base + "/files/ad_welcome.png", base + "/files/ad_fair.png"), shown(banner, new ArrayList<>()));
        View ticker = home.findViewById(R.id.id_notice_banner);
        assertEquals(List.of("关于小区停水的通知", "端午节物业服务安排", "电梯年检通知"), shown(ticker, new ArrayList<>()));

        // The first ticker item is notice 3, so its page URL carries id=3.
        tap(((ViewGroup) ticker).getChildAt(0));
        Intent page = nextStarted(home);
        assertEquals(AnnouncementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base + "/page?k=notices&id=3", page.getStringExtra("AnnURL"));
        tap(((ViewGroup) banner).getChildAt(0));
        assertEquals(base + "/page?k=news&id=1", nextStarted(home).getStringExtra("AnnURL"));

        // Parallel to opens below: entry i must open screen opens[i], and two entries both lead to
        // Convenience.
        int[] entries = {R.id.id_menu_icon_1, R.id.id_menu_icon_2, R.id.id_menu_icon_3, R.id.id_menu_icon_4,
                R.id.id_menu_icon_5, R.id.id_menu_icon_6, R.id.id_more_lay, R.id.id_icon_news, R.id.id_icon_service,
                R.id.id_icon_mine, R.id.switch_city};
        String[] opens = {"RequestHelp", "BillList", "Convenience", "Promotion", "Near", "Coupons", "Notice", "News",
                "Convenience", "PersonCenter", "SelectCity"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(".activity." + opens[i] + "Activity", click(home, entries[i]));
        }
        home.findViewById(R.id.id_menu_icon_7).performClick();
        // Entry 7 is checked only by the type extra of the screen it opens, which must be 2.
        assertEquals(2, nextStarted(home).getIntExtra("type", 0));
        // Entry 8 starts nothing and only shows the under-construction toast.
        assertNull(click(home, R.id.id_menu_icon_8));
        assertEquals("正在建设中", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.right_btn).performClick();
        // The right title button dials the number fixed for this village.
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-88880101", call.getDataString());
    }

    @Test
    public void gatesSendToLoginVerificationOrCityChoice() {
        // Logged out: one set of entries goes to login, the other to city choice.
        RalbeNixActivity home = openHome();
        for (int id : new int[] {R.id.id_menu_icon_1, R.id.id_menu_icon_2, R.id.id_menu_icon_4,
                R.id.id_menu_icon_6, R.id.id_menu_icon_7, R.id.id_icon_mine}) {
            assertEquals(".activity.LoginActivity", click(home, id));
        }
        for (int id : new int[] {R.id.id_menu_icon_3, R.id.id_menu_icon_5, R.id.id_more_lay,
                R.id.id_icon_news, R.id.id_icon_service, R.id.right_btn}) {
            assertEquals(".activity.SelectCityActivity", click(home, id));
        }

        // lisi is logged in but not verified: three entries now need verification, while entries 4
        // and 5 open normally.
        logIn("lisi", "abc123");
        for (int id : new int[] {R.id.id_menu_icon_1, R.id.id_menu_icon_2, R.id.id_menu_icon_7}) {
            assertEquals(".activity.AccountAuthActivity", click(home, id));
        }
        assertEquals(".activity.PromotionActivity", click(home, R.id.id_menu_icon_4));
        assertEquals(".activity.NearActivity", click(home, R.id.id_menu_icon_5));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        RalbeNixActivity home = openHome();
        // The first back press only shows the warning toast.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        // More than two seconds have passed since the first press, so this press only warns again.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        // This second press comes right after the one before and falls within the window, so the
        // home screen finishes.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
