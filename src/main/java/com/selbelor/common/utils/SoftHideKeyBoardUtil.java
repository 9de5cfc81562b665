package com.selbelor.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps an activity's content above the soft keyboard where adjustResize does not work (full
 * screen or translucent status bar): while the keyboard is up the content view is shortened to
 * end at the keyboard's top, and it is given back its full height when the keyboard goes.
 */
public class SoftHideKeyBoardUtil {

    private View mChildOfContent;
    private int mUsableHeightPrevious;

    /**
     * Call this after setContentView, because child 0 of the content view must exist. No reference
     * is returned; the layout listener keeps the instance alive.
     */
    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // Without this check, the requestLayout below would trigger another global layout and
        // resize again on every pass.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int rootHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // A hidden part of more than a quarter of the window is taken to be the keyboard.
        if (rootHeight - usableHeightNow > rootHeight / 4) {
            int[] location = new int[2];
            mChildOfContent.getLocationOnScreen(location);
            // Runs from the view's top on screen to the bottom of the visible frame; a top of 72
            // and a bottom of 1000 give 928.
            params.height = visible.bottom - location[1];
        } else {
            // Restores the full height once the keyboard is gone.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
    }
}
