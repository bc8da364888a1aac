/*
 * Taps a view the way a finger would. It scrolls the view into sight and asserts that it is whole
 * and within the display. For a TextView that has a layout, it also asserts that the text fits
 * inside the padding. It then sends a DOWN and an UP touch at the view's centre through the root
 * view. Idling the main looper between stages lets layout, scrolling and click handlers run.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Taps controls where they stand on the screen, as a finger does, after scrolling them into view
 * as a user would; fails when a control cannot be seen whole or its word does not fit.
 */
final class Finger {

    /**
     * Only static use; no instances.
     */
    private Finger() {
    }

    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // Passing true asks for an immediate scroll, so the measurements below see the final
        // position rather than one partway through an animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // The visible rect must equal the view's full size; a control clipped by even one pixel
        // fails.
        boolean visible = view.isShown() && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        // The screen box must also lie inside the display, e.g. a 100-pixel-wide view at x=1000
        // fails on a 1080-pixel-wide screen.
        assertTrue(view + " is not on screen", visible && onScreen[0] >= 0 && onScreen[1] >= 0
                && onScreen[0] + view.getWidth() <= screen.widthPixels && onScreen[1] + view.getHeight() <= screen.heightPixels);
        if (view instanceof TextView && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            // The laid-out text height must fit in the height left after top and bottom padding,
            // so wrapped or clipped words fail.
            assertTrue(text.getText() + " does not fit", text.getLayout().getHeight()
                    <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        // Window coordinates are used because the event goes to the root view, whose origin is the
        // window's.
        float x = inWindow[0] + view.getWidth() / 2f;
        float y = inWindow[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, which reads as a tap and not a
        // drag.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
