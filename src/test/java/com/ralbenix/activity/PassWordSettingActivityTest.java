/*
 * Changes zhangsan's password through the form reached from the person center, then proves it by
 * logging in. Afterwards the old password fails and the new one succeeds. The second test runs the
 * form's checks in order: empty new password, empty repeat, then mismatch. Each of these is
 * refused locally, with no wait. Last comes a wrong old password, which the server rejects while
 * the form stays open. submit fills the three fields and taps commit.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PassWordSettingActivityTest extends AppTestBase {

    @Test
    public void changedPasswordIsTheOneThatLogsInNext() {
        logIn("zhangsan", "123456");
        PersonCenterActivity center = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
        center.findViewById(R.id.id_account_security).performClick();
        PassWordSettingActivity screen = launch(PassWordSettingActivity.class, nextStarted(center));
        // The form shows the logged-in user name, taken from the current session.
        assertEquals("zhangsan", ((TextView) screen.findViewById(R.id.id_username)).getText().toString());

        submit(screen, "123456", "654321", "654321");
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // logIn reports whether the login succeeded, so false here shows the old password no
        // longer works.
        assertFalse(logIn("zhangsan", "123456"));
        assertTrue(logIn("zhangsan", "654321"));
    }

    @Test
    public void mismatchOrWrongOldPasswordEndsInItsMessage() {
        logIn("zhangsan", "123456");
        PassWordSettingActivity screen = launch(PassWordSettingActivity.class, new Intent(app(), PassWordSettingActivity.class));
        submit(screen, "123456", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "654321", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "123456", "654321", "654320");
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        submit(screen, "111111", "654321", "654321");
        // Only this case needs a wait, because it is the first one that passes the local checks
        // and reaches the server.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    private static void submit(PassWordSettingActivity screen, String old, String first, String second) {
        ((EditText) screen.findViewById(R.id.id_now_password)).setText(old);
        ((EditText) screen.findViewById(R.id.id_new_password)).setText(first);
        ((EditText) screen.findViewById(R.id.id_new2_password)).setText(second);
        screen.findViewById(R.id.commit_btn).performClick();
    }

}
