/*
 * Stand-in for com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener (QuickSideBar), which
 * is not served. Told by QuickSideBarView which letter the finger is on, and when touching starts
 * and stops.
 */
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
