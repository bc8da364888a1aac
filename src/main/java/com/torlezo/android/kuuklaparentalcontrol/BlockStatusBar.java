/*
 * Keeps at most one overlay view, added to the window manager at the top of the screen with the
 * status bar's height. The view returns true for every touch, so touches there are consumed inside
 * it. It is not focusable, so key input still reaches the window below. block does nothing while
 * an overlay exists, and cancel clears it, so both calls can be repeated.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * An overlay across the status bar that takes the touches there, so the child cannot pull the
 * status bar down while the launcher runs. cancel() removes it.
 */
public final class BlockStatusBar {

    private static BlockStatusBar instance;

    private final Context context;
    private View overlay;

    private BlockStatusBar(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BlockStatusBar getInstance(Context context) {
        if (instance == null) {
            instance = new BlockStatusBar(context);
        }
        return instance;
    }

    public synchronized void block() {
        if (overlay != null) {
            return;
        }
        int resource = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the system's status_bar_height dimension; if that dimension is
        // missing the height is 0, and Math.max below keeps the window at least 1 pixel tall.
        int height = resource > 0 ? context.getResources().getDimensionPixelSize(resource) : 0;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, Math.max(height, 1),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP;
        overlay = new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        };
        try {
            getWindowManager().addView(overlay, params);
        } catch (RuntimeException e) {
            // If the window manager refuses the view, overlay is reset so that isBlocking reports
            // false and a later block tries again.
            overlay = null;
        }
    }

    public synchronized boolean isBlocking() {
        return overlay != null;
    }

    public synchronized void cancel() {
        if (overlay != null) {
            getWindowManager().removeView(overlay);
            overlay = null;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
