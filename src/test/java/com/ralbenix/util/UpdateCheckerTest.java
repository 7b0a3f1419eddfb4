/*
 * Checks the update prompt shown from the home screen. On a first run, a newer version on the
 * server opens a dialog whose confirm button views the update page. When the app's version is
 * already the newest, the reply shows nothing. Both tests change static state: isFirstRun is set
 * by reflection, and versionCode is restored in finally.
 */
package com.ralbenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralbenix.AppConfig;
import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.activity.RalbeNixActivity;
import com.ralbenix.response.ResponseWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateCheckerTest extends AppTestBase {

    /** Job 23: 6 s after the first home screen a newer version prompts; confirming opens its url. */
    @Test
    public void newerVersionPromptsAndConfirmOpensItsUrl() throws Exception {
        firstRun();
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        // The clock is moved past the check's delay, and waitFor then covers the network reply
        // that opens the dialog.
        idle(6000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(R.id.text_view)).getText().toString().contains("新增社区活动报名"));

        // left_btn is the confirming button of this dialog, as the ACTION_VIEW intent started
        // below shows.
        prompt.findViewById(R.id.left_btn).performClick();
        idle(400);
        Intent open = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.baseUrl() + "/page?k=update&id=0", open.getDataString());
    }

    /** Job 23: when the app's version is the newest, the reply shows nothing. */
    @Test
    public void currentVersionShowsNothing() throws Exception {
        // The static version is saved so finally can restore it; otherwise later tests would run
        // as the newest version.
        int own = AppConfig.versionCode;
        AppConfig.versionCode = 83886240; // the seed's newest
        try {
            RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
            boolean[] answered = {false};
            // The anonymous subclass marks when the real onSuccess has handled the reply, because
            // with no dialog there is nothing else to wait for.
            new UpdateChecker(home) {
                @Override
                public void onSuccess(ResponseWrapper response, int requestId) {
                    super.onSuccess(response, requestId);
                    answered[0] = true;
                }
            }.check();
            waitFor(() -> answered[0]);
            // A null latest dialog means no dialog of any kind opened after the reply.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            AppConfig.versionCode = own;
        }
    }

    /** The check runs only after the first home screen of a run; the flag outlives one test. */
    private static void firstRun() throws Exception {
        // isFirstRun is a private static field, so it is set through reflection with null as the
        // receiver.
        java.lang.reflect.Field f = RalbeNixActivity.class.getDeclaredField("isFirstRun");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }
}
