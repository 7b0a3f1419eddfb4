/*
 * Follows a change of location that starts from the home title. The city picker groups cities by
 * initial and has an A-Z side index; the village picker follows, with a search box, and home then
 * reloads for the new village. Results go back with receiveResult under request codes 101 and 102.
 * The index is driven by synthetic touches whose y is a fraction of the index height. idle lets
 * layout and posted scrolls settle before positions are read.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SelectCityActivityTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh view for each adapter position and collects its text_view text.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.text_view));
        }
        return out;
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, x is fixed at 5, and meta state is 0; only the
        // action and y vary.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
    }

    @Test
    public void cityThenVillageBecomesHomeTitleAndVillageOfRequests() {
        SelectCityActivity.cities = null; // the process-wide cache: fetch reqtype 32 for real
        RalbeNixActivity home = launch(RalbeNixActivity.class, new Intent(app(), RalbeNixActivity.class));
        home.findViewById(R.id.title).performClick();
        ShadowActivity.IntentForResult forCity = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, forCity.requestCode);

        SelectCityActivity city = launch(SelectCityActivity.class, forCity.intent);
        ExpandableListView cities = city.findViewById(R.id.elist);
        // The adapter is set once the city data arrives.
        waitFor(() -> cities.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = cities.getExpandableListAdapter();
        StringBuilder grouped = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Every group starts out expanded, which the flat positions below rely on.
            assertTrue(cities.isGroupExpanded(g));
            grouped.append(text(adapter.getGroupView(g, true, null, cities), R.id.name)).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                grouped.append(text(adapter.getChildView(g, c, false, null, cities), R.id.city_name)).append(' ');
            }
        }
        // Groups are headed by an initial letter, and S holds two cities.
        assertEquals("B:北京 G:广州 H:杭州 S:上海 深圳 ", grouped.toString());

        // the A-Z index: a touch pops its letter up and moves the list to the letter's group
        View index = city.findViewById(R.id.assort);
        // Lets layout give the index a height before touches are placed by fraction of it.
        idle(100);
        // 6.5/26 is the middle of the seventh of 26 equal slots, so counting A as 0 it lands on G.
        touch(index, MotionEvent.ACTION_DOWN, index.getHeight() * 6.5f / 26);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("G", text(popup.getContentView(), R.id.content));
        idle(100);
        // Flat rows run B header 0, its city 1, G header 2, so the list scrolls to 2.
        assertEquals(2, cities.getFirstVisiblePosition());
        // 1.5/26 falls in slot 1, B, and moving updates the same popup.
        touch(index, MotionEvent.ACTION_MOVE, index.getHeight() * 1.5f / 26);
        assertEquals("B", text(popup.getContentView(), R.id.content));
        idle(100);
        assertEquals(0, cities.getFirstVisiblePosition());
        // Lifting the finger dismisses the popup.
        touch(index, MotionEvent.ACTION_UP, index.getHeight() * 1.5f / 26);
        assertTrue(!popup.isShowing());

        // Flat row 1 is the first city under B; child index 0.
        cities.performItemClick(cities.getChildAt(1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        Intent chosenCity = shadowOf(city).getResultIntent();
        assertEquals(1, chosenCity.getIntExtra("cid", 0));
        assertEquals("北京", chosenCity.getStringExtra("city"));

        // Receiving the city result makes home start the village picker with request code 102.
        shadowOf(home).receiveResult(forCity.intent, Activity.RESULT_OK, chosenCity);
        ShadowActivity.IntentForResult forVillage = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(102, forVillage.requestCode);
        SelectAreaActivity area = launch(SelectAreaActivity.class, forVillage.intent);
        ListView villages = area.findViewById(R.id.list_view);
        waitFor(() -> villages.getAdapter() != null);
        assertEquals(List.of("阳光花园", "翠湖小区"), rows(villages));
        ((EditText) area.findViewById(R.id.id_sch)).setText("翠湖");
        // Filtering runs asynchronously, so the test waits for the count to drop to one.
        waitFor(() -> villages.getAdapter().getCount() == 1);
        assertEquals(List.of("翠湖小区"), rows(villages));
        // Lets the list lay out its children before getChildAt(0) is used.
        idle(100);
        villages.performItemClick(villages.getChildAt(0), 0, 0);
        Intent chosen = shadowOf(area).getResultIntent();
        assertEquals(102, chosen.getIntExtra("village", 0));

        // The village result updates the title and the user's villageId, then home finishes and
        // restarts itself.
        shadowOf(home).receiveResult(forVillage.intent, Activity.RESULT_OK, chosen);
        assertEquals("翠湖小区", text(home.getWindow().getDecorView(), R.id.title));
        assertEquals(102, app().getUserInfo().villageId);
        assertTrue(home.isFinishing());
        // nextStarted(home) is the relaunched home screen.
        RalbeNixActivity reloaded = launch(RalbeNixActivity.class, nextStarted(home));
        View more = reloaded.findViewById(R.id.id_more_lay);
        // The "more" layout becomes visible only once the village content has loaded.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        assertEquals("翠湖小区", text(reloaded.getWindow().getDecorView(), R.id.title));
        // The notice banner shows only the new village's notice.
        assertEquals(List.of("翠湖小区消防演练通知"),
                HomeActivityTest.shown(reloaded.findViewById(R.id.id_notice_banner), new ArrayList<>()));
    }
}
