/*
 * Callback receiving a source code, the built intent and its request code.
 */
package com.ralbenix.dialog;

import android.content.Intent;

/***
 * 接口类
 */
public interface ResultListener {
	void onResult(int resultCode, Intent data, int requestCode);
}
