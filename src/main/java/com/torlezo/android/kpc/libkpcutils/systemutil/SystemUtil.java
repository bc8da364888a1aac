/*
 * Sets the device wallpaper from an image file path by streaming the file through a buffered
 * stream into WallpaperManager, under a static lock so calls run one at a time, and reports
 * success as a boolean.
 */
package com.torlezo.android.kpc.libkpcutils.systemutil;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SystemUtil {

    protected static final String TAG = SystemUtil.class.getSimpleName();

    private SystemUtil() {
    }

    /**
     * Static lock shared by every caller of setWallpaper, so only one file is opened and handed to
     * WallpaperManager at a time.
     */
    private static final Object mWallpaperUserLock = new Object();

    public static boolean setWallpaper(final Context context,
                                       final String imgPath) {
        // A null, empty or whitespace-only path returns false before the lock is taken or any file
        // is touched.
        if (imgPath != null && !imgPath.trim().isEmpty()) {
            synchronized (mWallpaperUserLock) {
                final File imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    try {
                        final FileInputStream fis = new FileInputStream(
                                imgFile);
                        final InputStream is = new BufferedInputStream(fis);
                        final WallpaperManager wallpaperMngr = WallpaperManager
                                .getInstance(context);
                        try {
                            wallpaperMngr.setStream(is);
                        } finally {
                            // Runs even when setStream throws, so the file is released before the
                            // IOException reaches the catch below.
                            is.close();
                            fis.close();
                        }
                    } catch (final IOException e) {
                        Log.e(TAG, "setWallpaper() Exception=" + e.toString(), e);
                        return false;
                    }
                } else {
                    Log.e(TAG,
                            "setWallpaper() Wallpaper file does not exist under "
                                    + imgPath + " path");
                    return false;
                }
            }
        } else {
            return false;
        }

        // Reached only after setStream returned without throwing.
        return true;
    }

}
