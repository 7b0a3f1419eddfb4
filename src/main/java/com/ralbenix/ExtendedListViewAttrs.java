/*
 * Gives fixed positions into the ExtendedListView array, so each index constant selects the
 * attribute id at that slot.
 */
package com.ralbenix;

/**
 * Attributes of the <code>ExtendedListView</code> styleable.
 */
public final class ExtendedListViewAttrs {
    public static final int ExtendedListView_scrollBarPanel = 0;
    public static final int ExtendedListView_scrollBarPanelInAnimation = 1;
    public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;

    public static final int[] ExtendedListView = {
        0x7f010000, 0x7f010001, 0x7f010002
    };
}
