/*
 * Start screen that either shows a splash or goes straight on. With no login and a user id of 0,
 * it shows the splash, retries login, and opens the main screen 2 seconds later through
 * WelcomeStartRunnable. Otherwise it finishes at once, first starting the main screen and marking
 * the app logged in when no login is recorded.
 */
package com.ralbenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.data.LoginNotifier;

public class WelcomeActivity extends Activity {
    
    private final static long DELAY_DISPLAY_TIME = 2000; // 延迟显示时间
    Handler handler = new Handler();
    
    Runnable startRunnable = new WelcomeStartRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!RalbeNixApp.getInstance().isLoggedIn() &&
                RalbeNixApp.getInstance().getUserId() == 0) { // 启动画面
            setContentView(R.layout.activity_welcome);
            LoginNotifier.getInstance().retryLogin();
            handler.postDelayed(startRunnable, DELAY_DISPLAY_TIME);
        } else {
            if (!RalbeNixApp.getInstance().isLoggedIn()) { // 未登陆
                RalbeNixActivity.start(this);
                RalbeNixApp.getInstance().setLoggedIn(true);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the pending runnable stops a destroyed welcome screen from starting the main
        // screen later.
        handler.removeCallbacks(startRunnable);
    }
}
