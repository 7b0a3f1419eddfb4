/*
 * Checks the news list using the list helpers in NoticeActivityTest. The first page shows two rows
 * under the pull header. A row opens AnnouncementActivity with the news page URL and title.
 * Load-more adds nothing, and a pull reloads the same two rows. With the server stopped, a pull
 * still returns the header to its idle text.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.util.List;

import org.junit.Test;

public class NewsActivityTest extends AppTestBase {

    @Test
    public void newsFillThePageOpenTheirPageAndPageWithoutRepeats() {
        logIn("zhangsan", "123456");
        NewsActivity screen = launch(NewsActivity.class, new Intent(app(), NewsActivity.class));
        ListView list = screen.findViewById(R.id.id_list);
        // A count above 2 means at least one news row has arrived beyond the header and footer
        // rows.
        waitFor(() -> list.getAdapter().getCount() > 2);
        List<String> page = List.of("小区新增智能快递柜 2024-06-08 11:00", "阳光花园垃圾分类试点启动 2024-05-28 09:30");
        assertEquals(page, NoticeActivityTest.rows(list));
        assertEquals("下拉刷新", NoticeActivityTest.state(list, true));
        // Position 2 is the second news item, because position 0 is the pull header.
        View icon = list.getAdapter().getView(2, null, list).findViewById(R.id.id_notice_icon);
        assertEquals(server.baseUrl() + "/files/news_garbage.png", icon.getTag(R.string.app_name));

        // Clicking position 2, the second news row, opens the page with id=1.
        list.performItemClick(null, 2, 0);
        Intent web = nextStarted(screen);
        assertEquals(AnnouncementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page?k=news&id=1", web.getStringExtra("AnnURL"));
        assertEquals("新闻详情", web.getStringExtra("Title"));

        // The next page is empty, so after the footer returns to idle the rows must be unchanged,
        // with nothing appended twice.
        NoticeActivityTest.loadMore(list);
        waitFor(() -> "加载更多".equals(NoticeActivityTest.state(list, false)));
        assertEquals(page, NoticeActivityTest.rows(list));
        idle(100);
        NoticeActivityTest.pull(list);
        assertEquals("正在刷新...", NoticeActivityTest.state(list, true));
        waitFor(() -> "下拉刷新".equals(NoticeActivityTest.state(list, true)));
        assertEquals(page, NoticeActivityTest.rows(list));
        NoticeActivityTest.pullFails(server, list);
    }
}
