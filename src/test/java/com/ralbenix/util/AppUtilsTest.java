/*
 * Checks AppUtils.dial through the home screen's right button and by a direct call: a number
 * becomes an ACTION_CALL intent with a tel: uri, while an empty one starts nothing and leaves a
 * toast.
 */
package com.ralbenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.activity.RalbeNixActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppUtilsTest extends AppTestBase {

    /** Job 26: the home phone button calls the village's number; an empty number is refused. */
    @Test
    public void dialCallsTheNumberAndRefusesAnEmptyOne() {
        app().getUserInfo().villageId = 101;
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        // Waiting for the loading view to go ensures that the home reply, which carries the
        // village's phone number, has landed before the click.
        waitFor(() -> home.findViewById(R.id.id_adver_loading).getVisibility() == View.GONE);

        home.findViewById(R.id.right_btn).performClick();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-88880101", call.getDataString());

        AppUtils.dial(home, "");
        assertNull(nextStarted(home));
        assertEquals("无效电话号码", ShadowToast.getTextOfLatestToast());
    }
}
