/*
 * Lazily created singleton whose only setting, the server base URL, is read fresh from a system
 * property on each call and then trimmed.
 */
package com.ralbenix.util;

/**
 * The app's settings. The server base URL comes from the JVM system property "ralbenix.server"
 * (e.g. "http://localhost:8123"); unset, the requests go to the hosts written in the packets.
 */
public class SettingsManager {

	public static final String SERVER_PROPERTY = "ralbenix.server";

	private static SettingsManager instance;

	/**
	 * synchronized so two first callers still share one instance.
	 */
	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	/**
	 * Reads the settings at start; only the server setting exists, and it is logged here.
	 */
	public void init() {
		DebugLog.log("SettingsManager", "server = " + getServerUrl());
	}

	/**
	 * Read on every call, so a value set after start (as tests do) applies to the next request.
	 * Returns null when the property is unset or empty; a trailing '/' is dropped.
	 */
	public String getServerUrl() {
		String url = System.getProperty(SERVER_PROPERTY);
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		url = url.trim();
		// Trimmed first, then a single trailing '/' is dropped: " s/ " becomes "s", and "s//"
		// becomes "s/".
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
}
