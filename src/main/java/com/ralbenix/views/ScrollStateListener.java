package com.ralbenix.views;

/**
 * Receives one flag telling whether scrolling is ready.
 */
public interface ScrollStateListener {
    public void onStateChanged(boolean isScrollReady);
}
