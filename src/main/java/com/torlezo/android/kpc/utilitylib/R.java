package com.torlezo.android.kpc.utilitylib;

public final class R {
    private R() {
        // not called
    }

}
