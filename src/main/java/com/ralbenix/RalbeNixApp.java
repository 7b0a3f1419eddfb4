/*
 * Keeps process-wide state for the app: a static self reference, the login flag, a lazily built
 * UserInfo and ApiClient, and the activities that have been opened. onCreate calls initApp, which
 * opens the "setting" preferences, refreshes the version, initializes settings, and starts
 * UIService, but only in the main process. The saved user name and password live in those
 * preferences, so every method that reads or writes them needs initApp to have run first. The
 * uncaught-exception callback ends the process.
 */
package com.ralbenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ralbenix.api.ApiClient;
import com.ralbenix.data.UserInfo;
import com.ralbenix.service.UIService;
import com.ralbenix.util.DebugLog;
import com.ralbenix.util.SettingsManager;
import com.ralbenix.UrlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RalbeNixApp extends Application implements Thread.UncaughtExceptionHandler {

    // 系统
    private static RalbeNixApp instance;
    /**
     * Static, so restoreState does its work only once per process.
     */
    private static boolean restored = false;


    /**
     * Stays null until initApp runs, and every saved-credential method dereferences it.
     */
    private SharedPreferences prefs;

    // 登录用户信息
    private UserInfo userInfo = null;
    public String villageTel = null;

    /**
     * Kept in memory only. It is never persisted and starts false in each new process.
     */
    private boolean loggedIn = false;

    private final String userNameKey = "Pwd_ForUserName";
    private final String userIdKey = "Pwd_ForUserId";
    private final String registerKey = "Pwd_ForRegister";



    public RalbeNixApp() {
        // Stores the object the framework creates, so getInstance returns that object rather than
        // building a new one.
        instance = this;

        DebugLog.log("UShowApp", "new UShowApp");
    }

    public static RalbeNixApp getInstance() {
        // A fallback object built here never goes through onCreate, so its prefs field stays null.
        if (instance == null) {
            instance = new RalbeNixApp();
            DebugLog.log("UShowApp", "pid = " + android.os.Process.myPid() + "instance = "
                            + instance);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public static void restoreState(Bundle b) {
        // The first call only sets the flag. A non-null bundle is logged and not read.
        if (!restored) {
            restored = true;
            if (b != null) {
                DebugLog.log("UShowApp", "onActivityRestore");

            }
        }
    }

    public static void saveState(Bundle b) {
        if (b != null) {
            DebugLog.log("UShowApp", "onSaveInstanceState");

        }
    }

    private void initApp() {

        // Opened in multi-process mode so that other processes of the app reload this file when
        // they read it.
        prefs = getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);

        DebugLog.log("UShowApp", "init start");

        AppConfig.appVersion = UrlUtils.getVersionName(this);

        SettingsManager.getInstance().init();

        startServiceIfMainProcess();

    }


    /**
     * 仅在主进程（进程名不含":"）中启动service
     */

    private void startServiceIfMainProcess() {
        String curProcess = UrlUtils.getProcessName(this, android.os.Process.myPid());
        // The main process name has no colon. For example, "com.ralbenix" starts the service and
        // "com.ralbenix:push" does not. A failed name lookup that returns empty also starts
        // nothing.
        if (!TextUtils.isEmpty(curProcess) && !curProcess.contains(":")) {
            UIService.start(this, null);
        }
    }

    /**
     * Raw list filled by addActivity, trimmed by removeActivity, and emptied by
     * finishAllActivities.
     */
    private List activities = new LinkedList();;

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


    public void setUserInfo(UserInfo ui) {
        userInfo = ui;
    }


    /**
     * 保存至内存和本地
     * 
     * @param userName
     */
    public void saveUserName(String userName) {
        // The in-memory name is set even when the argument is null or empty.
        getUserInfo().username = userName;
        SharedPreferences.Editor editor = prefs.edit();
        // Wipes every key in the "setting" file, including the saved password. A null or empty
        // name therefore leaves the file empty.
        editor.clear();
        if (userName != null && userName.length() > 0) {
            editor.putString(userNameKey, userName);
        }

        editor.commit();
    }



    public void saveCredentials(String name, String pwd) {
        // The order matters: saveUserName clears the file, and only then is the password written.
        // Swapping the two calls would erase the password.
        saveUserName(name);
        saveRegisterPwd(pwd);
    }

    public void setLoggedIn(boolean bLogin) {
        loggedIn = bLogin;
    }


    public void removeActivity(Activity activity) {
        if (activities.size() > 0) {
            activities.remove(activity);
        }
    }

    /**
     * 保存至内存和本地
     * 
     * @param pwd
     */
    public void saveRegisterPwd(String pwd) {
        // Does not clear the file, so an empty or null pwd keeps any password stored earlier.
        getUserInfo().password = pwd;
        
        SharedPreferences.Editor editor = prefs.edit();
        if (pwd != null && pwd.length() > 0) {
            editor.putString(registerKey, pwd);
        }
        editor.commit();
    }


    public void setLoginState(boolean bSuc) {
        DebugLog.log("UShowApp", "setLogin " + bSuc);
        // state is 1 after a successful login and 0 otherwise. It is kept in step with the
        // loggedIn flag.
        getUserInfo().state = bSuc ? 1 : 0;

        if (bSuc) {
            getInstance().setLoggedIn(true);
        } else {
            getInstance().setLoggedIn(false);
        }

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getUserId() {
        return getUserInfo().uid;
    }

    public void finishAllActivities(boolean withLogout) {

        // Finishes every non-null activity and then empties the list.
        try {
            Object activity;
            Iterator it = activities.iterator();
            while (it.hasNext()) {
                activity = it.next();
                if (activity != null) {
                    Activity a = (Activity) activity;
                    a.finish();
                }
            }

            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sits in finally, so logout runs even if finishing an activity throws.
            if (withLogout) {
                logout();
            }
        }

    }

    public UserInfo getUserInfo() {
        // Never returns null. Before setUserInfo is called, a default object with uid 0 is
        // created, so getUserId returns 0.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = 0;
            userInfo.sex = 0;
            userInfo.score = 0;
            userInfo.nickname = "爱这儿";
        }
        return userInfo;
    }
    private ApiClient apiClient;
    public ApiClient getApiClient() {
        // Built once and shared. Activities cancel their requests through this instance.
        if (apiClient == null) {
            apiClient = new ApiClient(this);
        }
        return apiClient;
    }
    public void logout() {
        // Only resets the login state and UserInfo.state. The saved name and password stay in
        // preferences.
        setLoginState(false);

    }

    /**
     * 获得已保存的用户名
     */
    public String getSavedUserName() {
        // Returns null when the key is missing, for example after saveUserName was called with an
        // empty name.
        return prefs.getString(userNameKey, null);
    }

    /**
     * 获得已保存的密码
     */
    public String getSavedRegisterPwd() {
        return prefs.getString(registerKey, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initApp();

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Ends the process with status 0 and does not pass the throwable to any other handler.
        System.exit(0);
    }
}
