/*
 * Runs as a JUnit test under Robolectric in native graphics mode, so root.draw paints real pixels.
 * Each settle pumps the main looper in 100 ms steps for three wall-clock seconds, giving replies
 * from other threads time to arrive. The server is stopped in finally even when a step fails.
 */
package com.ralbenix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part and no more. Starts the stand-in server, points the app at it,
 * starts the app the way Android does (Robolectric creates its Application from the manifest, then
 * the launcher activity the manifest names) as a resident who has logged in before (the seeded user
 * zhangsan's saved credentials, which the splash sends again), lets the splash pass, prints the home screen's
 * visible texts and writes target/home.png. Run with the README's start command; `mvn test` does
 * not run it (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("ralbenix.server", server.baseUrl());
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                    .putString("Pwd_ForUserName", "zhangsan").putString("Pwd_ForRegister", "123456")
                    .commit();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.ralbenix");
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            settle(3000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> homeClass = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
            settle(3000);
            View root = home.getWindow().getDecorView();
            System.out.println("== " + homeClass.getSimpleName() + " ==");
            printTexts(root);
            int width = home.getResources().getDisplayMetrics().widthPixels;
            int height = home.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/home.png");
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for the given time, so that replies of the background requests land. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
