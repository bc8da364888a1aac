/*
 * Implements the message printer by looking up a string resource with the stored context and
 * writing the text to the Android log at info level.
 */
package com.torlezo.android.kpc.csfw.printer;

import android.content.Context;
import android.util.Log;

public class ConsolePrinter implements IMessagePrinter {

    private static final String LOG_TAG = ConsolePrinter.class.getName();

    private Context context;

    public ConsolePrinter(Context context) {
        this.context = context;
    }

    @Override
    public void print(int resId) {
        String message = context.getString(resId);
        Log.i(LOG_TAG,message);
    }
}
