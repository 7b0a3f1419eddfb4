/*
 * Checks the convenience grid and the contact list behind it. Services are laid out three cells to
 * a row, each with a label and picture URL. A cell opens either a web page with its URL and title,
 * or a contact list. The list shows numbered contacts with phone, address, text and an optional
 * thumbnail. Its call button and photo start a phone call and a full-size picture, and an unknown
 * service id ends in the server's message.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConvenienceActivityTest extends AppTestBase {

    /** The rows of three cells under items_parent, each cell as "label picture-url". */
    static List<String> cells(Activity screen) {
        // Walks every row and reads all three cells of each, including padding cells that have no
        // service.
        ViewGroup rows = screen.findViewById(R.id.items_parent);
        List<String> out = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            for (int id : new int[] {R.id.item_1, R.id.item_2, R.id.item_3}) {
                View cell = rows.getChildAt(r).findViewById(id);
                // The picture URL comes from the icon's tag under key R.string.app_name. A padding
                // cell has an empty label and no tag, which gives ' null'.
                out.add(((TextView) cell.findViewById(R.id.id_cell_text)).getText() + " "
                        + cell.findViewById(R.id.id_cell_icon).getTag(R.string.app_name));
            }
        }
        return out;
    }

    static View cell(Activity screen, int index) {
        ViewGroup rows = screen.findViewById(R.id.items_parent);
        int[] ids = {R.id.item_1, R.id.item_2, R.id.item_3};
        // index / 3 picks the row and index % 3 the cell, so index 4 is row 1, second cell.
        return rows.getChildAt(index / 3).findViewById(ids[index % 3]);
    }

    @Test
    public void cellsThreeARowOpenContactsOrTheirPage() {
        logIn("zhangsan", "123456");
        Intent intent = new Intent(app(), ConvenienceActivity.class).putExtra("village", 101);
        ConvenienceActivity screen = launch(ConvenienceActivity.class, intent);
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.items_parent)).getChildCount() > 0);
        String f = server.baseUrl() + "/files/";
        // Four services fill one row and a third, so the second row's last two cells are padding.
        assertEquals(List.of("物业服务 " + f + "svc_property.png", "家政保洁 " + f + "svc_clean.png",
                "快递查询 " + f + "svc_express.png", "公交线路 " + f + "svc_bus.png", " null", " null"), cells(screen));

        // Cell 2 opens a web page built from the service's id, with the service label as its
        // title.
        cell(screen, 2).performClick();
        Intent web = nextStarted(screen);
        assertEquals(AnnouncementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page?k=services&id=3", web.getStringExtra("AnnURL"));
        assertEquals("快递查询", web.getStringExtra("Title"));

        // Cell 1 opens the contact list screen instead of a web page.
        cell(screen, 1).performClick();
        Intent contacts = nextStarted(screen);
        assertEquals(CommonInfoActivity.class.getName(), contacts.getComponent().getClassName());
        CommonInfoActivity info = launch(CommonInfoActivity.class, contacts);
        assertEquals("家政保洁|", NearActivityTest.texts(info.getWindow().getDecorView(), R.id.title));
        ListView list = info.findViewById(R.id.id_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("下拉刷新", NoticeActivityTest.state(list, true));
        // Row 1 is the first contact, because the pull header takes row 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("1|好帮手家政|电话：13900001111|地址：阳光路3号底商|介绍：日常保洁、深度清洁、开荒保洁。|", NearActivityTest.texts(row,
                R.id.id_xuhao, R.id.id_name, R.id.id_phone_number, R.id.id_addr, R.id.id_instruction));
        View photo = row.findViewById(R.id.id_pic);
        // The list shows the _m thumbnail, while tapping the photo opens the name without _m.
        assertEquals(f + "contact_clean_m.png", photo.getTag(R.string.app_name));
        // The second contact has no picture, so its image view is hidden rather than left empty.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.id_pic).getVisibility());

        // The call button starts ACTION_CALL with the row's number as a tel: URI.
        row.findViewById(R.id.id_phone_call).performClick();
        Intent call = nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001111", call.getDataString());
        photo.performClick();
        Intent picture = nextStarted(info);
        assertEquals(PhotoActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(f + "contact_clean.png", picture.getStringExtra("url"));
        // Runs the shared pull checks against the screen's items field.
        NoticeActivityTest.pullReloadsThenFails(server, list, () -> info.items);
    }

    @Test
    public void unknownServiceShowsTheServersMessage() {
        Intent intent = new Intent(app(), CommonInfoActivity.class).putExtra("sid", 99).putExtra("title", "x");
        launch(CommonInfoActivity.class, intent);
        waitFor(() -> "服务不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
