/*
 * Screen-size and density helpers for layout code.
 */
package com.torlezo.android.kpc.libkpcutils.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class SizeUtil {

    private SizeUtil() {
    }

    /**
     * The display's size in pixels.
     */
    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int dpToPixel(Context context, int dp) {
        // Scales by the display density and rounds, e.g. 10 dp at density 1.5 gives 15 px, and 3
        // dp gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
