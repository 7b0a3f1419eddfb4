/*
 * Runs the member verification form against the server after logging in as lisi. fill types an
 * owner number, a relation and a mobile, plus a fixed nickname and real name, then taps commit.
 * The first test reaches the form from the person center. It checks that a good commit closes the
 * form and toasts commit_ok, and that a fresh person center then shows the member state text with
 * authType 2. The second test checks two refusals: an empty owner number is refused at once, and
 * an unknown one ends in the server's message while the form stays open.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MembersAuthActivityTest extends AppTestBase {

    @Test
    public void memberVerificationWithOwnerNumberGoesUnderReview() {
        logIn("lisi", "abc123");
        PersonCenterActivity center = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
        center.findViewById(R.id.id_lay_member_auth).performClick();
        MembersAuthActivity auth = launch(MembersAuthActivity.class, nextStarted(center));

        fill(auth, "YG3023010001", "父子", "13900000002");
        // The commit's answer comes back asynchronously, so the test waits for the form to finish
        // before it reads the toast.
        waitFor(auth::isFinishing);
        assertEquals(auth.getString(R.string.commit_ok), ShadowToast.getTextOfLatestToast());

        PersonCenterActivity again = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
        waitFor(() -> "审核中".equals(((TextView) again.findViewById(R.id.id_member_state)).getText().toString()));
        assertEquals(2, app().getUserInfo().authType);
    }

    @Test
    public void missingOrUnknownOwnerNumberEndsInItsMessage() {
        logIn("lisi", "abc123");
        MembersAuthActivity auth = launch(MembersAuthActivity.class, new Intent(app(), MembersAuthActivity.class));
        fill(auth, "", "父子", "13900000002");
        // There is no wait here because the empty-field check toasts inside the click itself,
        // before any request is made.
        assertEquals("请输入业主认证号", ShadowToast.getTextOfLatestToast());
        fill(auth, "YG0000000000", "父子", "13900000002");
        // This number passes the local check, so the message can only come from the server's
        // reply, hence the wait.
        waitFor(() -> "业主认证号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());
    }

    private static void fill(MembersAuthActivity auth, String ownerNumber, String relation, String mobile) {
        ((EditText) auth.findViewById(R.id.id_owner_auth_number)).setText(ownerNumber);
        ((EditText) auth.findViewById(R.id.id_member_relation)).setText(relation);
        ((EditText) auth.findViewById(R.id.id_user_nickname)).setText("小李");
        ((EditText) auth.findViewById(R.id.id_user_realname)).setText("李四");
        ((EditText) auth.findViewById(R.id.id_user_mobile)).setText(mobile);
        auth.findViewById(R.id.commit_btn).performClick();
    }

}
