/*
 * Checks PhotoUploader against the test server. Each test makes real JPEG files, runs uploaders
 * and reads the uploaded files back over HTTP. The tests cover shrinking a large picture before
 * upload, retrying a refused upload, and two uploaders running at once. Results arrive through an
 * UploadCallback that only counts calls in outcome, which the tests poll.
 */
package com.ralbenix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.activity.LoginActivity;
import com.ralbenix.api.ResultListener;
import com.ralbenix.data.PhotoGroup;
import com.ralbenix.data.PhotoNode;
import com.ralbenix.response.ResponseWrapper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PhotoUploaderTest extends AppTestBase {

    /**
     * Holds the pictures made by picture(); JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** outcome[0]: onSuccess calls, outcome[1]: onFailure calls. */
    private final int[] outcome = new int[2];

    /**
     * A photo over 640 on both sides is shrunk before its upload; one over 640 on one side only
     * goes as it is. Each is uploaded once, then the post is published.
     */
    @Test
    public void largePhotoIsShrunkFirstAndEachIsUploadedOnce() throws Exception {
        // Logs in through the real login screen first; state leaving 0 marks the login reply as
        // handled.
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username_edit)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> app().getUserInfo().state != 0);

        File wide = picture("wide.jpg", 1300, 600);
        List<PhotoNode> photos = photos(picture("big.jpg", 1300, 1000), wide);
        uploader(photos).start();
        waitFor(() -> outcome[0] + outcome[1] > 0);
        assertEquals(1, outcome[0]);
        // The server names uploads /files/up/N in arrival order, so 1 and 2 also prove the big
        // photo went first and that neither was sent twice.
        assertEquals(server.baseUrl() + "/files/up/1.jpg", photos.get(0).pic);
        assertEquals(server.baseUrl() + "/files/up/2.jpg", photos.get(1).pic);
        // Reading the served file back shows what was actually sent: 1300x1000 halved to 650x500.
        BufferedImage big = ImageIO.read(new URL(photos.get(0).pic));
        assertEquals(650, big.getWidth()); // sampled by (1000 + 640) / 640 = 2
        assertEquals(500, big.getHeight());
        // The wide photo is only 600 high, under 640, so the bytes served must equal the file on
        // disk byte for byte.
        try (InputStream served = new URL(photos.get(1).pic).openStream()) {
            assertArrayEquals(Files.readAllBytes(wide.toPath()), served.readAllBytes());
        }
    }

    /** A photo the server keeps refusing is retried three times, then the failure is reported once. */
    @Test
    public void refusedUploadIsRetriedThreeTimesThenFails() throws Exception {
        File empty = tmp.newFile("empty.png"); // the stand-in answers ret 1 to an empty picture
        // The probe before the uploads and the one after bracket every request sent in between, so
        // the gap counts the upload attempts.
        int before = probe();
        uploader(photos(empty)).start();
        waitFor(() -> outcome[0] + outcome[1] > 0);
        // Two more seconds pass after the first report, so a late extra retry or a second report
        // would still be counted.
        idle(2000);
        assertEquals(1, outcome[1]);
        assertEquals(0, outcome[0]);
        assertEquals(4, probe() - before - 1); // request ids are sequential: four uploads went out
    }

    /** Two posts sent at once, each with a large photo: each post uploads its own photo, shrunk. */
    @Test
    public void twoPostsAtOnceEachUploadTheirOwnPhoto() throws Exception {
        // Logs in through the test base's helper instead of the login screen; it returns whether
        // the login succeeded.
        assertTrue(logIn("zhangsan", "123456"));
        List<PhotoNode> first = photos(picture("big.jpg", 1300, 1000));
        List<PhotoNode> second = photos(picture("long.jpg", 2000, 1000));
        // Both uploaders start before either finishes, so they run together; the loop below waits
        // by scanning live threads for CompressThread, since the test holds no reference to them.
        uploader(first).start();
        uploader(second).start();
        // both pictures are shrunk before either upload goes out
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof CompressThread)) {
            Thread.sleep(20);
        }
        waitFor(() -> outcome[0] == 2);
        // Each post must get its own file: 1300x1000 halves to 650 wide and 2000x1000 halves to
        // 1000 wide, so crossed results would swap the widths.
        assertEquals(650, ImageIO.read(new URL(first.get(0).pic)).getWidth());
        assertEquals(1000, ImageIO.read(new URL(second.get(0).pic)).getWidth());
    }

    /**
     * Every uploader adds to the same outcome counters, so outcome[0] == 2 in the concurrent test
     * means both uploaders succeeded.
     */
    private PhotoUploader uploader(List<PhotoNode> photos) {
        return new PhotoUploader(app(), new UploadCallback() {
            @Override
            public void onSuccess() {
                outcome[0]++;
            }

            @Override
            public void onFailure() {
                outcome[1]++;
            }
        }, new PhotoGroup(photos, "楼道灯坏了", 500, 1));
    }

    /** Photos as PublishInfoActivity.addPhoto makes them. */
    private static List<PhotoNode> photos(File... files) {
        List<PhotoNode> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            // Only path and id are set here; the upload is what fills pic, which the tests then
            // read.
            PhotoNode node = new PhotoNode(-1L, null, null, null, null);
            node.path = files[i].getAbsolutePath();
            node.id = 1000 + i;
            list.add(node);
        }
        return list;
    }

    private File picture(String name, int w, int h) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // ImageIO.write returns false when no writer takes the image, so the assert catches a
        // picture that was never written; an RGB image without alpha suits the JPEG writer.
        assertTrue(ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f));
        return f;
    }

    /** Sends a harmless request and returns its id (HttpTaskPool numbers every request in turn). */
    private static int probe() {
        // The listener ignores the answer; only the id that queryCities returns is used.
        return app().getApiClient().queryCities(new ResultListener() {
            @Override
            public void onError(int code, String msg, int tag) {
            }

            @Override
            public void onSuccess(ResponseWrapper response, int tag) {
            }
        }, 0);
    }
}
