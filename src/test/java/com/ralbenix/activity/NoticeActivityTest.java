/*
 * Holds shared helpers for the pull-to-refresh lists, used by the notice, news and promotion
 * tests, together with the notice list test itself. These lists use a HeaderViewListAdapter whose
 * first row is the pull header and whose last row is the load-more footer. state reads their
 * status text, rows reads the data rows between them, pull dispatches a synthetic downward drag,
 * and loadMore taps the footer. pullFails stops the server and then pulls, so it has to be the
 * last step of a test.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.stub.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;

public class NoticeActivityTest extends AppTestBase {

    /** The text of the pull header (first) or load-more footer (last) row. */
    static String state(ListView list, boolean header) {
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // Takes position 0 for the header or count-1 for the footer. The status text is the second
        // child of the row's first child, so any change to that layout breaks every caller.
        View row = rows.getView(header ? 0 : rows.getCount() - 1, null, list);
        return ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** "title date" of each row between header and footer. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // Skips the first and last positions, so a list holding only the header and footer yields
        // an empty list.
        for (int i = 1; i < rows.getCount() - 1; i++) {
            View row = rows.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.id_notice_text)).getText() + " "
                    + ((TextView) row.findViewById(R.id.id_notice_date)).getText());
        }
        return out;
    }

    /** A pull from the top, released past the header's height. */
    static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Drag end in pixels: the touch starts at y=10 and ends 2*120 density-scaled pixels lower.
        // At density 1 that end is 250.
        float far = 10 + 2 * 120 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves to half and then full distance, 100 ms apart, and releases at the full distance,
        // so the header is dragged open before the up event.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, far / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 50, far, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, far, 0));
    }

    /** A pull whose answer replaces the screen's list (items gives it), then {@link #pullFails}. */
    static void pullReloadsThenFails(StubServer server, ListView list, Supplier<Object> items) {
        // Keeps the current list object. The wait then requires a different instance, so a reload
        // that only changed the old list in place would time out.
        Object before = items.get();
        idle(100);
        pull(list);
        // Waits for both conditions: a new list object has arrived and the header has gone back to
        // its idle text.
        waitFor(() -> items.get() != before && "下拉刷新".equals(state(list, true)));
        pullFails(server, list);
    }

    /** With the server gone, a pull's failed request ends the spinner too. */
    static void pullFails(StubServer server, ListView list) {
        // The server stays stopped for the rest of the test. The pull's request fails, and the
        // header must still leave its refreshing state.
        server.stop();
        idle(100);
        pull(list);
        waitFor(() -> "下拉刷新".equals(state(list, true)));
    }

    /** Taps the load-more footer. */
    static void loadMore(ListView list) {
        // The click is attached to the footer row's first child rather than to the row itself.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    @Test
    public void noticesFillThePageOpenTheirPageAndPageWithoutRepeats() {
        logIn("zhangsan", "123456");
        NoticeActivity screen = launch(NoticeActivity.class, new Intent(app(), NoticeActivity.class));
        ListView list = screen.findViewById(R.id.id_list);
        // A count above 2 means data rows have arrived beyond the header and footer.
        waitFor(() -> list.getAdapter().getCount() > 2);
        List<String> page = List.of("关于小区停水的通知 2024-06-12 09:00", "端午节物业服务安排 2024-06-05 10:30",
                "电梯年检通知 2024-05-20 14:00");
        assertEquals(page, rows(list));
        assertEquals("下拉刷新", state(list, true));
        View icon = list.getAdapter().getView(1, null, list).findViewById(R.id.id_notice_icon);
        assertEquals(server.baseUrl() + "/files/notice_water.png", icon.getTag(R.string.app_name));

        // row 1 is notice 0: the pull header takes row 0
        list.performItemClick(null, 3, 0);
        Intent web = nextStarted(screen);
        assertEquals(AnnouncementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page?k=notices&id=1", web.getStringExtra("AnnURL"));
        assertEquals("通知详情", web.getStringExtra("Title"));

        // the next page (2) is empty: nothing is added twice
        loadMore(list);
        // The footer shows its loading text as soon as it is tapped, before the empty page 2
        // answers.
        assertEquals("正在加载...", state(list, false));
        waitFor(() -> "加载更多".equals(state(list, false)));
        assertEquals(page, rows(list));

        // a pull starts over at page 1 with an empty list
        idle(100);
        pull(list);
        // The header switches to its refreshing text within the release event itself, before the
        // reload replies.
        assertEquals("正在刷新...", state(list, true));
        waitFor(() -> "下拉刷新".equals(state(list, true)));
        assertEquals(page, rows(list));
        pullFails(server, list);
    }
}
