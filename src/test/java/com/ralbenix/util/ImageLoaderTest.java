/*
 * Checks that ImageLoader drops an answer for a url the view no longer wants. The first picture is
 * decoded into the shared cache, and the same view is asked for a second url before the main
 * looper runs. Only the second picture then ends up on the view and reaches the callback, which
 * must run on the main thread.
 */
package com.ralbenix.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.activity.PhotoActivity;

import org.junit.Test;

public class ImageLoaderTest extends AppTestBase {

    /**
     * A view reused for another url before the first answer is delivered never shows that answer,
     * only the second picture; the loader's callback runs on the main thread (util.AsyncTask).
     */
    @Test
    public void staleAnswerNeverLandsInAReusedView() throws Exception {
        String base = server.baseUrl() + "/files/";
        PhotoActivity screen = launch(PhotoActivity.class,
                new Intent(app(), PhotoActivity.class).putExtra("url", base + "repair_pipe.png"));
        ImageView pic = screen.findViewById(R.id.id_pic);
        // The screen's own picture must be in place first, so the drawable the view ends with can
        // be compared against the stale one.
        waitFor(() -> pic.getDrawable() != null);

        Drawable[] delivered = {null};
        boolean[] onMain = {false};
        ImageLoader loader = new ImageLoader(screen, (drawable, tag) -> {
            delivered[0] = drawable;
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        }, false);
        loader.loadImage(base + "complaint_noise.png", null, pic);
        // Decoded off the main thread; its delivery waits on the paused main looper.
        String staleKey = ImageLoader.cacheKey(loader, base + "complaint_noise.png");
        // Polls the static cache at most 500 times 20 ms (about ten seconds), because the decode
        // finishes on another thread and gives no signal to wait on.
        for (int i = 0; i < 500 && ImageLoader.cache.get(staleKey) == null; i++) {
            Thread.sleep(20);
        }
        BitmapDrawable stale = ImageLoader.cache.get(staleKey);
        assertNotNull(stale);

        // Asking the same view for another url while the first delivery is still queued is the
        // reuse under test.
        loader.loadImage(base + "complaint_noise2.png", null, pic);
        shadowOf(Looper.getMainLooper()).idle(); // delivers the first answer
        assertNotSame(stale, pic.getDrawable());
        waitFor(() -> delivered[0] != null);
        assertTrue(onMain[0]);
        // assertSame proves that the drawable given to the callback is the one the view shows, so
        // the second load reached both.
        assertSame(delivered[0], pic.getDrawable());
    }
}
