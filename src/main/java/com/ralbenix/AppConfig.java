/*
 * Holds global settings for the app: build identifiers and a tree of storage folders under the
 * device storage root. The static block runs once, when the class is first used. It replaces
 * appVersion with the installed version name, creates each folder, and puts a .nomedia marker in
 * baseDir so the Android media scanner skips it.
 */
package com.ralbenix;

import com.ralbenix.util.StorageUtils;
import com.ralbenix.UrlUtils;

import java.io.File;
import java.io.IOException;

public class AppConfig {
    public static final boolean isDebugMode = false;
    public static final boolean isTestMode = false;

    public static String storageDir;
    public static String appVersion = "01.01.00.00"; // 程序版本号
    public static String buildCode = "0x0500009C";
    /**
     * Each path builds on the one above it. Static fields start in source order, so that order
     * must stay.
     */
    public static String baseDir = StorageUtils.getStorageRoot() + "/RalbeNix";
    public static String cacheDir = baseDir + "/cache";
    public static String tempDir = cacheDir + "/temp";
    public static String thumbnailDir = cacheDir + "/thumbnail";
    public static String photoDir = cacheDir + "/photo";

    public static int versionCode = 83886236; // 程序版本号

    static {
        try {
            appVersion = UrlUtils.getVersionName(RalbeNixApp.getInstance());
            new File(baseDir).mkdirs();
            new File(cacheDir).mkdirs();
            new File(tempDir).mkdirs();
            new File(thumbnailDir).mkdirs();
            new File(photoDir).mkdirs();

            // Only createNewFile can throw the IOException caught here. mkdirs reports failure
            // through its return value, which is ignored.
            new File(baseDir + File.separator + ".nomedia").createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the try block fails, so storageDir is always set.
        storageDir = baseDir;

    }

    public static String updateApkName = "update.apk";



}
