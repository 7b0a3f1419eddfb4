/*
 * Lays both banner views out at a fixed 720x270 and checks their pages. One test gives items only
 * after an empty layout and expects a page to fill the 720 width. The other calls setSize a second
 * time and expects the banner to start over rather than stack a second pager and dot row.
 */
package com.ralbenix.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.ralbenix.AppTestBase;

import java.util.List;

import org.junit.Test;

/** The home screen's two banners, sized as the screen sizes them (720 px wide here). */
public class ScrollBannerTest extends AppTestBase {

    /** One item given after the empty banner was laid out (so its size stays) is laid out in full. */
    @Test
    public void itemGivenAfterALayoutIsShown() {
        ScrollBanner ad = sized(new ScrollBanner(app()));
        ScrollBannerEx notice = sized(new ScrollBannerEx(app()));
        // List.of lists are immutable, so setItems taking them without an exception shows it only
        // reads them.
        ad.setItems(List.of(new BannerItem()));
        notice.setItems(List.of(new BannerItemEx()));
        // width() lays the banner out again, so the page width read is the one this second layout
        // gave it.
        assertEquals(720, width(ad, ad.imageViews));
        assertEquals(720, width(notice, notice.textViews));
    }

    /** A second setSize leaves one pager and one row of dots, holding only the items given after it. */
    @Test
    public void secondSetSizeStartsOver() {
        ScrollBanner ad = sized(new ScrollBanner(app()));
        ScrollBannerEx notice = sized(new ScrollBannerEx(app()));
        ad.setItems(List.of(new BannerItem(), new BannerItem()));
        notice.setItems(List.of(new BannerItemEx(), new BannerItemEx()));
        // The second setSize comes after items were already given, which is the case under test.
        ad.setSize(720, -1);
        notice.setSize(720, -1);
        ad.setItems(List.of(new BannerItem(), new BannerItem()));
        notice.setItems(List.of(new BannerItemEx(), new BannerItemEx()));
        // Two pages of 720 make the pager 1440 wide; a leftover pager or dot row would push the
        // child count or the dot count above 2.
        assertEquals(List.of(2, 2, 1440), List.of(ad.getChildCount(), ad.dotViews.size(), ad.pager.getLayoutParams().width));
        assertEquals(List.of(2, 2, 1440), List.of(notice.getChildCount(), notice.dotViews.size(), notice.pager.getLayoutParams().width));
    }

    private static <T extends FrameLayout> T sized(T banner) {
        banner.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        if (banner instanceof ScrollBanner) {
            ((ScrollBanner) banner).setSize(720, -1);
        } else {
            ((ScrollBannerEx) banner).setSize(720, -1);
        }
        // An empty page list makes width() only lay out the empty banner, the state the first test
        // starts from.
        width(banner, List.of());
        return banner;
    }

    /** Lays the banner out at its size and returns the width of its first page. */
    private static int width(FrameLayout banner, List<?> pages) {
        // Exact specs force 720x270 whatever the layout params say.
        banner.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(270, MeasureSpec.EXACTLY));
        banner.layout(0, 0, 720, 270);
        // Returns 0 when there are no pages, so the first layout needs no page.
        return pages.isEmpty() ? 0 : ((View) pages.get(0)).getWidth();
    }
}
