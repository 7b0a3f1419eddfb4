/*
 * Opens PublishDetailActivity directly with type and sid extras and checks what the server's post
 * detail produces. That covers the text and time, up to three picture slots, the reply list, and a
 * right button that opens PublishInfoActivity for the same type. One test first posts a
 * four-picture entry straight to the server. It then checks that the detail keeps all four
 * pictures while only three slots show. Another test checks the toast and the empty layout for an
 * unknown sid.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PublishDetailActivityTest extends AppTestBase {

    /** Job 15: the complaint's text, its two pictures (a tap opens the viewer) and its reply. */
    @Test
    public void detailShowsTextPicturesAndReplies() {
        PublishDetailActivity detail = open(2, 2);
        assertEquals("投诉建议详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // detail is set when the reply is applied, so waiting on it covers the request.
        waitFor(() -> detail.detail != null);
        assertEquals("最近晚上十点后仍有装修噪音，影响休息。", text(detail, R.id.publish_text));
        assertEquals("2024-06-11 22:40", text(detail, R.id.publish_time));

        ImageView first = detail.findViewById(R.id.picture_1);
        ImageView second = detail.findViewById(R.id.picture_2);
        // Each picture loads on its own after the text, so both drawables are awaited before
        // reading sizes.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && second.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        // A post with two pictures leaves the third slot hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.picture_3).getVisibility());

        second.performClick();
        Intent photo = nextStarted(detail);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/complaint_noise2.png", photo.getStringExtra("url"));

        ListView list = detail.findViewById(R.id.list_view);
        // Counts data rows only, by subtracting the list's header and footer views. This post has
        // one reply.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first reply row sits right after the header views, at position
        // getHeaderViewsCount().
        View reply = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("物业客服回复: 已联系施工业主，晚上十点后停止施工。",
                ((TextView) reply.findViewById(R.id.id_rep_text)).getText().toString());

        detail.findViewById(R.id.right_btn).performClick();
        Intent publish = nextStarted(detail);
        assertEquals(PublishInfoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(2, publish.getIntExtra("type", 0));
    }

    /** A post made elsewhere with four pictures: the three slots show the first three. */
    @Test
    public void fourPicturesFillTheThreeSlots() throws Exception {
        // Three picdata entries come from the repeated string, each with a trailing comma, and the
        // last one has none, so the JSON is valid. The post is sent before the screen opens, and
        // the test then opens it as sid 3.
        RequestHelpActivityTest.postToServer(server.baseUrl(), "{\"reqtype\":11,\"uid\":1,\"village\":101,\"type\":1,"
                + "\"content\":\"四张图\",\"picdata\":[" + "{\"pic\":\"/files/repair_pipe.png\"},".repeat(3)
                + "{\"pic\":\"/files/repair_pipe.png\"}]}");
        PublishDetailActivity detail = open(1, 3);
        waitFor(() -> detail.detail != null);
        assertEquals(4, detail.detail.pictures.size());
        // The third slot shows even with four pictures, and the fourth picture has no slot.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.picture_3).getVisibility());
    }

    /** A post the server does not know: its message (ret 1) is shown and no picture row. */
    @Test
    public void unknownPostShowsTheServersMessage() {
        PublishDetailActivity detail = open(1, 99);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
        // With no post in the reply, the picture row stays hidden and the text stays empty.
        assertEquals(View.GONE, detail.findViewById(R.id.dynamic_photo1).getVisibility());
        assertTrue(text(detail, R.id.publish_text).isEmpty());
    }

    /** The intent the list's row click builds (PublishDetailActivity.start). */
    private static PublishDetailActivity open(int type, int sid) {
        Intent i = new Intent(app(), PublishDetailActivity.class).putExtra("type", type).putExtra("sid", sid);
        return launch(PublishDetailActivity.class, i);
    }

}
