/*
 * The log body is empty, so every debug logging call has no effect.
 */
package com.ralbenix.util;

public class DebugLog {

	public static final void log(String tag, String msg) {
	}
}
