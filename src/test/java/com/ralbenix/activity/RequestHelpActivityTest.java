/*
 * Exercises the list screen that home menu entries 1 and 7 open. It covers paging 20 rows at a
 * time, the load-more footer, pull to refresh, and opening the detail and publish screens. An
 * unverified user is sent to verification instead. Extra records are posted directly to the
 * server's api endpoint with HttpURLConnection before any screen starts. homeAs logs in through
 * the login screen first, because the menu depends on the logged-in user. Rows are read by asking
 * the adapter for fresh views. List positions therefore start at 1 for the first item and end with
 * the footer.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RequestHelpActivityTest extends AppTestBase {

    /** Job 15: menu 1 and menu 7 open the lists; 20 a page, load more, pull to refresh, a row opens its detail. */
    @Test
    public void repairAndComplaintListsPageRefreshAndOpenTheDetail() throws Exception {
        addPosts(24); // with the seeded one: 25 repair requests, newest first
        RalbeNixActivity home = homeAs("zhangsan", "123456");
        home.findViewById(R.id.id_menu_icon_1).performClick();
        RequestHelpActivity list = launch(RequestHelpActivity.class, nextStarted(home));
        assertEquals("求助报修", text(list, R.id.title));
        // The first page holds 20 of the 25 records.
        waitFor(() -> list.items.size() == 20);
        ListView rows = list.findViewById(R.id.id_list);
        // With rows present the notice view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.notice).getVisibility());
        // Newest first means row 1 shows the last record posted, number 24.
        assertEquals("报修24", text(row(rows, 1), R.id.id_help_text));

        // The footer's first child takes the load-more click.
        tapLoadMore(rows);
        waitFor(() -> list.items.size() == 25);
        // Item 24 is the seeded record, the oldest of the 25.
        assertEquals("厨房水管漏水", list.items.get(24).title);
        tapLoadMore(rows); // past the end: nothing is added twice
        // The footer label goes back to its idle text once the request ends, so the count check
        // that follows sees the final state.
        waitFor(() -> "加载更多".equals(footer(rows)));
        assertEquals(25, list.items.size());

        // Refresh reloads only the first page, so the count drops from 25 back to 20.
        NoticeActivityTest.pull(rows);
        waitFor(() -> list.items.size() == 20);
        assertEquals("报修24", list.items.get(0).title);

        rows.performItemClick(row(rows, 2), 2, 2); // row 1 is the first item: row 2 the second
        Intent detail = nextStarted(list);
        assertEquals(PublishDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped item's id as "sid" and the list kind as "type": 1
        // for repairs here, 2 for complaints below.
        assertEquals(list.items.get(1).id, detail.getIntExtra("sid", 0));
        assertEquals(1, detail.getIntExtra("type", 0));

        home.findViewById(R.id.id_menu_icon_7).performClick();
        RequestHelpActivity complaints = launch(RequestHelpActivity.class, nextStarted(home));
        assertEquals("投诉建议", text(complaints, R.id.title));
        waitFor(() -> complaints.items.size() > 0); // a page's rows come in one reply
        // Only one complaint exists, so the first page is also the last.
        assertEquals(1, complaints.items.size());
        ListView crows = complaints.findViewById(R.id.id_list);
        crows.performItemClick(row(crows, 1), 1, 1);
        detail = nextStarted(complaints);
        // 2 is the id of that single complaint.
        assertEquals(2, detail.getIntExtra("sid", 0));
        assertEquals(2, detail.getIntExtra("type", 0));

        complaints.findViewById(R.id.right_btn).performClick();
        Intent publish = nextStarted(complaints);
        assertEquals(PublishInfoActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen gets the same type as the list it was opened from.
        assertEquals(2, publish.getIntExtra("type", 0));
        // Ends with NoticeActivityTest.pullFails on the complaint list against the same server.
        NoticeActivityTest.pullFails(server, crows);
    }

    /** The menu entries need a verified owner: an unverified user gets the verification form. */
    @Test
    public void unverifiedUserIsSentToVerification() {
        // "lisi" logs in but is treated as unverified, so the menu opens AccountAuthActivity
        // instead of the list.
        RalbeNixActivity home = homeAs("lisi", "abc123");
        home.findViewById(R.id.id_menu_icon_7).performClick();
        assertEquals(AccountAuthActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** Logs in on the login screen, then opens the home screen and waits until it has loaded. */
    private static RalbeNixActivity homeAs(String name, String pwd) {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username_edit)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
        // Login completes asynchronously; a nonzero state marks the user as logged in.
        waitFor(() -> app().getUserInfo().state != 0);
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        waitFor(() -> !text(home, R.id.id_weather_text).isEmpty()); // the menu answers once loaded
        return home;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The label of the load-more footer. */
    private static String footer(ListView rows) {
        // The footer is the last adapter position; the cast chain assumes its first child is a
        // group whose second child is the label.
        View content = ((ViewGroup) row(rows, rows.getCount() - 1)).getChildAt(0);
        return ((TextView) ((ViewGroup) content).getChildAt(1)).getText().toString();
    }

    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a new view, so each read reflects current
        // data rather than a recycled row.
        return rows.getAdapter().getView(position, null, rows);
    }

    private static void tapLoadMore(ListView rows) {
        ((ViewGroup) row(rows, rows.getCount() - 1)).getChildAt(0).performClick();
    }


    /** Repair requests posted straight to the stand-in, as other residents would have. */
    private void addPosts(int n) throws Exception {
        for (int k = 1; k <= n; k++) {
            // Each post uses reqtype 11 from uid 1 in village 101 with type 1; the contents are
            // numbered 1 to n.
            postToServer(server.baseUrl(), "{\"reqtype\":11,\"uid\":1,\"village\":101,\"type\":1,\"content\":\"报修" + k + "\"}");
        }
    }

    /** Posts one api request's JSON straight to the stand-in. */
    static void postToServer(String baseUrl, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/ralbenix/index.php/web/api/index").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Asserting 200 stops the test here if a setup post fails, rather than later at a
        // confusing count check.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
