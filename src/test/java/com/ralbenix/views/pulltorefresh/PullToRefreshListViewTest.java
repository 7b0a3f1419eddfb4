/*
 * Drives PullToRefreshListView on the notices screen with synthetic touches. A pull far past the
 * header refreshes once and leaves the header at full height until the screen's reload closes it.
 * autoRefresh then opens the header without calling the listener.
 */
package com.ralbenix.views.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.activity.NoticeActivity;

import java.lang.reflect.Field;

import org.junit.Test;

public class PullToRefreshListViewTest extends AppTestBase {

    /**
     * A pull released past the header on the notices screen calls its listener once; the refreshing
     * header goes when the screen's reload ends it; autoRefresh never calls the listener.
     */
    @Test
    public void pullRefreshesOnceAndHeaderGoesWhenDone() throws Exception {
        app().getUserInfo().villageId = 101;
        NoticeActivity screen = launch(NoticeActivity.class, new Intent(app(), NoticeActivity.class));
        PullToRefreshListView list = screen.findViewById(R.id.id_list);
        // Waits until the count reaches 3 + 2 and the header height is 0, meaning the first load
        // is done and the header is closed.
        waitFor(() -> list.getCount() == 3 + 2 && headerHeight(list) == 0);

        int[] calls = {0};
        // The screen's listener is private, so it is read by reflection and wrapped; the wrapper
        // counts refreshes and still passes every call on, so the real reload runs.
        Field f = PullToRefreshListView.class.getDeclaredField("listener");
        f.setAccessible(true);
        PullToRefreshListener own = (PullToRefreshListener) f.get(list);
        list.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
                own.onRefresh();
            }

            @Override
            public void onLoadMore() {
                own.onLoadMore();
            }
        });

        // Converts 50 dp to pixels with rounding to get the header's full height; for example,
        // density 1.5 gives (int)(75 + 0.5) = 75.
        int full = (int) (50 * screen.getResources().getDisplayMetrics().density + 0.5f);
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // Moves in 20-pixel steps from 30 up to 10 + 2 * full + 40, for example 30 to 150 when
        // full is 50, so the pull goes well past twice the header.
        for (int y = 30; y <= 10 + 2 * full + 40; y += 20) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 10 + 2 * full + 40);
        assertEquals(1, calls[0]);
        // Right after release, the header stays at full height while the refresh runs.
        assertEquals(full, headerHeight(list));

        waitFor(() -> headerHeight(list) == 0);
        assertEquals(3 + 2, list.getCount());

        // autoRefresh opens the header to full height but must leave the call count at 1.
        list.autoRefresh();
        assertEquals(full, headerHeight(list));
        assertEquals(1, calls[0]);
    }

    private static int headerHeight(PullToRefreshListView list) {
        // The list's first child is taken as the header holder; the height param of its inner view
        // is what the pull changes.
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        return header.getChildAt(0).getLayoutParams().height;
    }

    private static void touch(PullToRefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 50 and the down and event times are equal; only y moves the pull, and
        // recycle returns the event to the pool after dispatch.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 50, y, 0);
        list.dispatchTouchEvent(ev);
        ev.recycle();
    }
}
