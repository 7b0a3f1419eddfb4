package com.ralbenix.views;

/**
 * onLetterSelected fires on touch down and on each letter change; onTouchEnd fires on lift or when
 * leaving the strip.
 */
public interface AssortListener {
	/**
	 * 选中一个字母
	 * @param letter
	 */
	public void onLetterSelected(String letter);
	
	/**
	 * 触屏结束
	 */
	public void onTouchEnd();
}
