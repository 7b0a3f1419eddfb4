/*
 * Checks two ways into the app. A plain start starts UIService and leaves the user logged out, and
 * the splash moves to home. startWithUrl opens home, which forwards the url and title to
 * AnnouncementActivity.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbenix.AppTestBase;
import com.ralbenix.service.UIService;

import org.junit.Test;

public class StartWithUrlTest extends AppTestBase {

    /** Job 1 without saved credentials: the app's start starts UIService; the splash still reaches home. */
    @Test
    public void startWithoutCredentialsStartsServiceAndReachesHome() {
        // The service was started when the app started, before the test body ran.
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull(service);
        assertEquals(UIService.class.getName(), service.getComponent().getClassName());

        Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.ralbenix");
        WelcomeActivity splash = launch(WelcomeActivity.class, launch);
        // Moves the clock past the splash delay so it starts home.
        idle(2000);
        Intent home = nextStarted(splash);
        assertEquals(RalbeNixActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(0, app().getUserInfo().state);
    }

    /** Job 27: startWithUrl from the application context opens home, which opens the page. */
    @Test
    public void startWithUrlOpensHomeThenThePage() {
        String url = server.baseUrl() + "/page?k=news&id=1";
        RalbeNixActivity.startWithUrl(app(), url, "新闻详情");
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(RalbeNixActivity.class.getName(), home.getComponent().getClassName());

        RalbeNixActivity screen = launch(RalbeNixActivity.class, home);
        // Home forwards the url and title as extras "AnnURL" and "Title".
        Intent page = nextStarted(screen);
        assertEquals(AnnouncementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("AnnURL"));
        assertEquals("新闻详情", page.getStringExtra("Title"));
    }
}
