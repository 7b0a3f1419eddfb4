package com.ralbenix.views;

/**
 * Receives one flag telling whether the text is being edited: true on a tap or the centre key,
 * false on Done or Back.
 */
public interface ScrollStateListener {
    public void onStateChanged(boolean editing);
}
