/*
 * Checks the person center in two tests. In the first, it shows the cached user info, then the
 * account reply replaces it with the verified owner's code and home number and removes the account
 * auth click. The logout test opens the center from the home screen and cancels the confirmation
 * once. It then confirms and checks that user state, uid and both saved passwords are cleared.
 * Finally the home screen must finish, and its rebuilt replacement must send the mine icon to
 * login.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PersonCenterActivityTest extends AppTestBase {

    @Test
    public void showsCachedUserThenTheAccountReply() {
        logIn("zhangsan", "123456");
        // a cache from before the owner was verified
        app().getUserInfo().authCode = "";
        app().getUserInfo().homeCode = "";
        PersonCenterActivity center;
        synchronized (server) { // the stand-in answers under this lock: the reply waits until it is let go
            center = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
            // These asserts run while the server is held, so the values can only come from the
            // cache.
            assertEquals("用户名：zhangsan", text(center, R.id.tv_username_name));
            assertEquals("暂无认证", text(center, R.id.id_auth_state));
            assertEquals(View.GONE, center.findViewById(R.id.tv_auth_code).getVisibility());
        }

        waitFor(() -> text(center, R.id.id_auth_state).startsWith("已认证"));
        assertEquals("已认证：YG3023010001", text(center, R.id.id_auth_state));
        assertEquals(" ", text(center, R.id.id_member_state));
        assertEquals("认证号：YG3023010001", text(center, R.id.tv_auth_code));
        assertEquals("业主房号：3-2-301", text(center, R.id.tv_home_code));
        // Once the owner is verified, the account auth row no longer has a click listener.
        assertFalse(center.findViewById(R.id.id_lay_account_auth).hasOnClickListeners());
    }

    @Test
    public void logoutAsksThenClearsUserAndClosesGatedEntries() {
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        logIn("zhangsan", "123456");
        idle(100);
        // Continues with the intent the first home screen started after login, so the checks below
        // run on that second instance.
        home = launch(RalbeNixActivity.class, nextStarted(home));
        home.findViewById(R.id.id_icon_mine).performClick();
        PersonCenterActivity center = launch(PersonCenterActivity.class, nextStarted(home));

        center.findViewById(R.id.id_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(center.getString(R.string.logout_notice), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // Cancelling leaves the login state unchanged and keeps the center open.
        assertTrue(app().getUserInfo().state != 0);
        assertFalse(center.isFinishing());

        center.findViewById(R.id.id_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(center.isFinishing());
        assertEquals(0, app().getUserInfo().state);
        assertEquals(0, app().getUserInfo().uid);
        // Both password entries in the "setting" preferences must be removed, not just emptied.
        assertNull(app().getSharedPreferences("setting", 0).getString("Pwd_ForUserName", null));
        assertNull(app().getSharedPreferences("setting", 0).getString("Pwd_ForRegister", null));

        idle(100);
        assertTrue(home.isFinishing());
        // The finished home screen started a replacement. With no user logged in, its mine icon
        // leads to LoginActivity.
        RalbeNixActivity rebuilt = launch(RalbeNixActivity.class, nextStarted(home));
        rebuilt.findViewById(R.id.id_icon_mine).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(rebuilt).getComponent().getClassName());
    }


}
