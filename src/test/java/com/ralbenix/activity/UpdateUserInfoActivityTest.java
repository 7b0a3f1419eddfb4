/*
 * Edits the profile one field at a time through UpdateUserInfoActivity. Each edit opens the editor
 * from a row of PersonInfoActivity, saves, and hands the result back. The cached user must change
 * only after the server confirms. A fresh login then shows that every change persisted and that no
 * request blanked another field. An empty value is refused and leaves the cache as it was.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.data.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UpdateUserInfoActivityTest extends AppTestBase {

    @Test
    public void eachDetailIsSentAloneAndCachedOnceConfirmed() {
        logIn("zhangsan", "123456");
        PersonCenterActivity center = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
        center.findViewById(R.id.id_info_layout).performClick();
        // Tapping the info row starts PersonInfoActivity, which shows the cached profile.
        PersonInfoActivity info = launch(PersonInfoActivity.class, nextStarted(center));
        assertEquals("老张", text(info, R.id.id_nickname));
        assertEquals("女", text(info, R.id.id_sex));

        edit(info, R.id.id_change_nick, R.id.nickname, "张大哥");
        // The cache changes only once the reply arrives, so each edit waits before starting the
        // next.
        waitFor(() -> "张大哥".equals(app().getUserInfo().nickname));
        assertEquals(info.getString(R.string.update_ok), ShadowToast.getTextOfLatestToast());
        edit(info, R.id.id_change_realname, R.id.realname, "张三丰");
        waitFor(() -> "张三丰".equals(app().getUserInfo().realName));
        edit(info, R.id.id_change_mobile, R.id.mobile, "13811112222");
        waitFor(() -> "13811112222".equals(app().getUserInfo().mobile));
        edit(info, R.id.id_change_sex, R.id.id_user_gender, null);
        // Toggling the box sets sex to 0, which the screen shows as "男".
        waitFor(() -> app().getUserInfo().sex == 0);
        assertEquals("张大哥", text(info, R.id.id_nickname));
        assertEquals("男", text(info, R.id.id_sex));

        // a fresh login brings back every change: no request blanked another field
        logIn("zhangsan", "123456");
        // Re-login replaces the cached user with the server's record.
        UserInfo user = app().getUserInfo();
        assertEquals("张大哥", user.nickname);
        assertEquals("张三丰", user.realName);
        assertEquals("13811112222", user.mobile);
        assertEquals(0, user.sex);
    }

    @Test
    public void refusedChangeLeavesTheCache() {
        logIn("zhangsan", "123456");
        PersonInfoActivity info = launch(PersonInfoActivity.class, new Intent(app(), PersonInfoActivity.class));
        // An empty nickname is refused with the nothing-to-change message.
        edit(info, R.id.id_change_nick, R.id.nickname, "");
        waitFor(() -> "没有要修改的内容".equals(ShadowToast.getTextOfLatestToast()));
        // The cached nickname keeps its earlier value.
        assertEquals("老张", app().getUserInfo().nickname);
    }

    /** Opens the editor from the row, enters the value (null: toggles the sex box) and hands the result back. */
    private static void edit(PersonInfoActivity info, int row, int field, String value) {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        UpdateUserInfoActivity editor = launch(UpdateUserInfoActivity.class, next.intent);
        if (value == null) {
            editor.findViewById(field).performClick();
        } else {
            ((EditText) editor.findViewById(field)).setText(value);
        }
        editor.findViewById(R.id.right_btn).performClick();
        // Saving finishes the editor with its result set.
        assertTrue(editor.isFinishing());
        // Handing the result back is what makes PersonInfoActivity send the change.
        shadowOf(info).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }


}
