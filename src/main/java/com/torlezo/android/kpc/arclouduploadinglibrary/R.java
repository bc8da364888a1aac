package com.torlezo.android.kpc.arclouduploadinglibrary;

/**
 * Resource Class
 */
public final class R {
    private R() {

    }
}
