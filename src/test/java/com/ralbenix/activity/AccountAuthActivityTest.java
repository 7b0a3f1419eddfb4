/*
 * Covers the owner-verification form. A complete submission, with the birth date chosen in its
 * date picker, must finish the screen, show the success toast and set authStatus to 2. The person
 * center must then show the review state from the cached user before the account reply arrives,
 * and still show it after. A second test submits invalid fields one at a time. It checks each
 * rejection toast and that the form stays open with authStatus at 0.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountAuthActivityTest extends AppTestBase {

    @Test
    public void ownerVerificationLeavesAccountUnderReview() {
        logIn("lisi", "abc123");
        PersonCenterActivity center = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
        center.findViewById(R.id.id_lay_account_auth).performClick();
        AccountAuthActivity auth = launch(AccountAuthActivity.class, nextStarted(center));

        fill(auth, "小李", "李四", "13900000002", "3-1-101");
        EditText birth = auth.findViewById(R.id.id_user_user_brith);
        long now = SystemClock.uptimeMillis();
        // Only a touch down is sent to the birth field; that alone is expected to open the date
        // picker dialog.
        birth.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 2 is March, which gives the expected 1985-03-07.
        picker.updateDate(1985, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("1985-03-07", birth.getText().toString());

        auth.findViewById(R.id.commit_btn).performClick();
        // The screen finishes only once the server has accepted the submission.
        waitFor(auth::isFinishing);
        assertEquals(auth.getString(R.string.commit_ok), ShadowToast.getTextOfLatestToast());
        // 2 is the status that the person center below shows as 审核中.
        assertEquals(2, app().getUserInfo().authStatus);

        // the person center shows the review state, from the cache and then from the account reply
        PersonCenterActivity again;
        // Because the server is blocked inside this block, the state asserted here can only come
        // from the locally cached user.
        synchronized (server) { // the stand-in answers under this lock: the reply waits until it is let go
            again = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
            assertEquals("审核中", text(again, R.id.id_auth_state));
        }
        // The room number appears only when the account reply has been applied, so this wait marks
        // the reply's arrival.
        waitFor(() -> text(again, R.id.tv_home_code).equals("业主房号：3-1-101"));
        assertEquals("审核中", text(again, R.id.id_auth_state));
    }

    @Test
    public void emptyOrBadFieldsEndInTheirMessages() {
        logIn("lisi", "abc123");
        AccountAuthActivity auth = launch(AccountAuthActivity.class, new Intent(app(), AccountAuthActivity.class));
        // With every field empty, the nickname message is the one shown, so nickname is checked
        // first.
        fill(auth, "", "", "", "");
        auth.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // '139' has 3 digits, below the 6 to 11 that the mobile rule needs.
        fill(auth, "小李", "李四", "139", "");
        auth.findViewById(R.id.commit_btn).performClick();
        assertEquals("手机号为6-11位数字", ShadowToast.getTextOfLatestToast());
        fill(auth, "小李", "李四", "13900000002", "");
        auth.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入业主房号", ShadowToast.getTextOfLatestToast());
        // Idling gives any request that was sent by mistake time to finish the screen or change
        // the status before the asserts.
        idle(200);
        assertFalse(auth.isFinishing());
        assertEquals(0, app().getUserInfo().authStatus);
    }

    /**
     * Sets only the four text fields. The birth date is set through its picker in the first test.
     */
    private static void fill(AccountAuthActivity auth, String nickname, String realname, String mobile, String room) {
        ((EditText) auth.findViewById(R.id.id_user_nickname)).setText(nickname);
        ((EditText) auth.findViewById(R.id.id_user_realname)).setText(realname);
        ((EditText) auth.findViewById(R.id.id_user_mobile)).setText(mobile);
        ((EditText) auth.findViewById(R.id.id_user_room_number)).setText(room);
    }


}
