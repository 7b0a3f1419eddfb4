/*
 * Drives the launcher screen from start to home. Credentials saved beforehand let the splash log
 * in again by itself. After its wait, the splash opens the home screen, which shows the village
 * name in its title and starts UIService.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.service.UIService;

import org.junit.Test;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void startReloginsFromSavedCredentialsThenOpensHome() {
        saveCredentials("zhangsan", "123456");
        Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.ralbenix");
        // Checks that the manifest names WelcomeActivity as the launcher, so the test starts the
        // app the way the launcher would.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity splash = launch(WelcomeActivity.class, launch);

        // state leaves 0 once the background relogin has been answered; the saved account belongs
        // to village 101.
        waitFor(() -> app().getUserInfo().state != 0);
        assertEquals("zhangsan", app().getUserInfo().username);
        assertEquals(101, app().getUserInfo().villageId);

        // The clock is moved two seconds before the next started intent is read, because the
        // splash opens home only after waiting.
        idle(2000);
        Intent home = nextStarted(splash);
        assertEquals(RalbeNixActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        RalbeNixActivity screen = launch(RalbeNixActivity.class, home);
        TextView title = screen.findViewById(R.id.title);
        assertEquals("阳光花园", title.getText().toString());
        Intent service = shadowOf(app()).getNextStartedService();
        assertNotNull(service);
        assertEquals(UIService.class.getName(), service.getComponent().getClassName());
    }
}
