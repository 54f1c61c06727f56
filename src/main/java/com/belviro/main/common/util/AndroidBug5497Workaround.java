/*
 * Adds a global-layout listener to the first child of an Activity's content frame and, on each
 * layout pass where the visible bottom edge changes, resets that child's height. If the root view
 * is taller than the visible bottom by more than a quarter of its height, the child gets the
 * visible height; otherwise it goes back to MATCH_PARENT. The listener holds the helper, so
 * callers need keep no reference.
 */
package com.belviro.main.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏/透明状态栏下 adjustResize 不生效的处理：软键盘弹出时把内容区高度缩到可见区域。
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // For example, a root height of 1920 and a visible bottom of 1100 give a difference of
            // 820, which is above 1920 / 4 = 480, so the child height becomes 1100.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Remembering the value makes later passes with the same visible frame, including the
            // one requestLayout causes, do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 透明状态栏时内容从屏幕顶端开始，可用高度取可见区域底边
        return r.bottom;
    }
}
