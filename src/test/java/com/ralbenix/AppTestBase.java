/*
 * Shared Robolectric fixture for the screen tests. Before each test it clears the LoginNotifier
 * singleton, starts a new stub server and publishes its base URL as the system property
 * ralbenix.server. After each test it removes the property and stops the server. The helpers
 * launch screens, log in through the real login form, read texts and pop started intents. waitFor
 * and idle alternate running the paused main looper with short real sleeps, so answers from
 * background request threads get posted back and handled.
 */
package com.ralbenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbenix.activity.LoginActivity;

import com.ralbenix.data.LoginNotifier;
import com.ralbenix.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: a fresh stand-in server per test, the app pointed at it, and waits that
 * run the main looper until a background request's answer has come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new instance for every test. Tests may synchronize on it to hold back its replies.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The re-login singleton keeps the application it first saw: give each test its own.
        java.lang.reflect.Field notifier = LoginNotifier.class.getDeclaredField("instance");
        // The field is private static, so it must be made accessible before it can be reset.
        notifier.setAccessible(true);
        // The target is null because the field is static. Leaving it null makes the singleton be
        // rebuilt against this test's application.
        notifier.set(null, null);
        server = StubServer.start(0);
        System.setProperty("ralbenix.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        // The property is cleared first so no later test can pick up an address whose server has
        // been stopped.
        System.clearProperty("ralbenix.server");
        server.stop();
    }

    protected static RalbeNixApp app() {
        return (RalbeNixApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Uses a wall-clock deadline rather than looper time, because idle moves the looper's
        // clock forward without that much real time passing.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            // Each pass sleeps at least 20 ms of real time, so at most about 500 checks fit in the
            // 10 s before the AssertionError.
            idle(50);
        }
    }

    /** Advances the main looper's clock by the given time, running what falls due. */
    protected static void idle(long millis) {
        // The looper's clock moves only here. Delayed posts run once the advanced time passes
        // their due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // This real pause lets worker threads finish a request and post its result before the
            // condition is checked again.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it, so the caller can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** Saves the credentials as a past login would, so the re-login sends them. */
    protected static void saveCredentials(String name, String password) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so a screen launched right after
        // already finds both keys.
        app().getSharedPreferences("setting", 0).edit().putString("Pwd_ForUserName", name)
                .putString("Pwd_ForRegister", password).commit();
    }

    /** Logs in through the login screen; true when the server took the password. */
    protected static boolean logIn(String name, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.username_edit)).setText(name);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The login screen clears requestId once its request has come back, whether the password
        // was taken or not.
        waitFor(() -> login.requestId == null);
        // Only an accepted login finishes the login screen, so isFinishing serves as the result.
        return login.isFinishing();
    }

    /** The text of the screen's TextView of that id. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns from the shadow's queue. Repeated calls
        // therefore walk through every start in order and give null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity of the intent. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the views are attached and
        // respond to clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
