/*
 * Tests AppUtils.openUrl and the web page screen. An ordinary URL opens AnnouncementActivity with
 * the given title and loads exactly that URL in its WebView. The view's client lets plain links
 * load in place and turns aizher_jump{login} and aizher_jump{auth} markers into starts of the
 * login and verification screens. A URL carrying jt=self goes to the system's ACTION_VIEW handler
 * instead. A URL without a scheme is refused with a toast and starts nothing.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnnouncementActivityTest extends AppTestBase {

    /** Job 24: openUrl opens the page with its title; jump-marker links open login / verification. */
    @Test
    public void openUrlShowsThePageAndJumpLinksOpenTheirScreens() {
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        String url = server.baseUrl() + "/page?k=notices&id=3";
        assertTrue(AppUtils.openUrl(home, url, "通知详情"));
        AnnouncementActivity page = launch(AnnouncementActivity.class, nextStarted(home));

        assertEquals("通知详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads the link itself, so no screen may be started, which the
        // next line checks.
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/page?k=news&id=1"));
        assertNull(nextStarted(page));
        // The host here is a dummy; the marker in the query alone picks the screen, and true means
        // the page load is cancelled.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://x/?a=aizher_jump{login}"));
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://x/?a=aizher_jump{auth}"));
        assertEquals(AccountAuthActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        // The title bar's back button only finishes the page screen.
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Job 24: `&jt=self` urls go to the system viewer; an invalid url is refused with a toast. */
    @Test
    public void selfUrlsGoToTheSystemViewerAndInvalidOnesAreRefused() {
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        String url = server.baseUrl() + "/page?k=coupons&id=1&jt=self";
        assertTrue(AppUtils.openUrl(home, url, "优惠券"));
        Intent view = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // Without a scheme the string is refused: the call returns false, nothing is started and
        // the toast below is shown.
        assertFalse(AppUtils.openUrl(home, "www.example.com", "x"));
        assertNull(nextStarted(home));
        assertEquals("无效链接", ShadowToast.getTextOfLatestToast());
    }
}
