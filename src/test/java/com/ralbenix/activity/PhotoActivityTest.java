/*
 * Starts PhotoActivity through its static start from a plain host activity and launches it from
 * the intent that was started. It then waits until the image view holds a bitmap decoded from the
 * server's file and checks the bitmap is 64 by 64.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoActivityTest extends AppTestBase {

    /** Job 25: the photo viewer shows the picture of its url extra, served by the stand-in. */
    @Test
    public void showsThePictureOfItsUrl() {
        // A bare Robolectric Activity serves as the caller, so the test depends on no app screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoActivity.start(host, server.baseUrl() + "/files/repair_pipe.png");
        PhotoActivity screen = launch(PhotoActivity.class, nextStarted(host));

        ImageView pic = screen.findViewById(R.id.id_pic);
        // The picture loads asynchronously, and until it arrives the drawable is not a
        // BitmapDrawable.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) pic.getDrawable()).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }
}
