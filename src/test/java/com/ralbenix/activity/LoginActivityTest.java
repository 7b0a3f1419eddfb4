/*
 * Tests the login screen. A successful login from a gated home entry must store the user and the
 * credentials, toast success, and replace the home screen, after which the gated tab opens. Empty
 * fields and short passwords are rejected locally, and a wrong password with the server's message,
 * with nothing saved. When credentials are saved, the welcome screen's re-login against a server
 * that always fails must be tried exactly ten times.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.data.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginFromGatedEntrySavesUserAndRebuildsHome() {
        // Logged out, the 'mine' tab sends the user to login.
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        home.findViewById(R.id.id_icon_mine).performClick();
        Intent toLogin = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = launch(LoginActivity.class, toLogin);
        submit(login, "zhangsan", "123456");
        waitFor(login::isFinishing);

        UserInfo user = app().getUserInfo();
        assertEquals(1, user.uid);
        assertEquals("老张", user.nickname);
        assertEquals(101, user.villageId);
        assertEquals("阳光花园", user.villageName);
        // Only nonzero-ness is checked, the same test the other cases make with 0 for logged out.
        assertTrue(user.state != 0);
        SharedPreferences prefs = app().getSharedPreferences("setting", 0);
        assertEquals("zhangsan", prefs.getString("Pwd_ForUserName", null));
        assertEquals("123456", prefs.getString("Pwd_ForRegister", null));
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

        // the login broadcast replaces the home screen, which now lets the "mine" tab through
        idle(100);
        assertTrue(home.isFinishing());
        // The home screen started from the old one is launched by hand to check it now works as
        // logged in.
        RalbeNixActivity rebuilt = launch(RalbeNixActivity.class, nextStarted(home));
        assertEquals("阳光花园", ((TextView) rebuilt.findViewById(R.id.title)).getText().toString());
        rebuilt.findViewById(R.id.id_icon_mine).performClick();
        assertEquals(PersonCenterActivity.class.getName(), nextStarted(rebuilt).getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordEndInTheirMessages() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        submit(login, "", "");
        assertEquals(login.getString(R.string.username_not_null), ShadowToast.getTextOfLatestToast());
        submit(login, "zhangsan", "");
        assertEquals(login.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        // Five digits fails the local length check, so the toast is already there without waiting.
        submit(login, "zhangsan", "12345");
        assertEquals(login.getString(R.string.input_error_password), ShadowToast.getTextOfLatestToast());

        // Six digits passes locally, so the wrong-password text has to come from the server's
        // reply.
        submit(login, "zhangsan", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A rejected login leaves the state at 0 and writes no credentials.
        assertEquals(0, app().getUserInfo().state);
        assertNull(app().getSharedPreferences("setting", 0).getString("Pwd_ForUserName", null));
    }

    /** A re-login that fails (server unreachable or erring) is sent again, ten times in all. */
    @Test
    public void failedReloginIsRetriedUpToTenTimes() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // A second server on a free loopback port, separate from the stub server. It answers 500
        // to every request and counts the hits.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            hits.incrementAndGet();
            // The request body is read in full before replying, so the client's upload completes
            // before the response.
            ex.getRequestBody().readAllBytes();
            // -1 means no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            // Replaces the base class's address for this test only; stopServer clears the property
            // afterwards.
            System.setProperty("ralbenix.server", "http://localhost:" + broken.getAddress().getPort());
            saveCredentials("zhangsan", "123456");
            // The saved credentials make the welcome screen start a re-login against the failing
            // server.
            launch(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
            waitFor(() -> hits.get() >= 10);
            // After the tenth hit, another second of looper time must bring no eleventh attempt.
            idle(1000);
            assertEquals(10, hits.get());
            assertEquals(0, app().getUserInfo().state);
        } finally {
            // stop(0) closes the server at once, whether the assertions passed or not.
            broken.stop(0);
        }
    }

    private static void submit(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.username_edit)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }
}
