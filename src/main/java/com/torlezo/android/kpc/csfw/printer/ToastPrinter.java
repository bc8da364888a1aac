/*
 * Shows string-resource messages as long toasts, handing each one to a Handler so the toast is
 * made on the thread that built the printer.
 */
package com.torlezo.android.kpc.csfw.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastPrinter implements IMessagePrinter {

    private Context context;
    private final Handler toastHandler;

    public ToastPrinter( Context context ) {
        this.context = context;

        // The no-argument Handler binds to the Looper of the constructing thread, so the printer
        // must be built on a thread with a Looper, normally the main thread.
        toastHandler = new Handler() {
            @Override
            public void handleMessage( Message message ) {

                if ( message.arg1 == 0 ) {
                    Toast.makeText(context, (String) message.obj, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context, message.arg1, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void print(int resId) {
        String toastMessage = context.getString(resId);
        Message message = toastHandler.obtainMessage(0,toastMessage);
        toastHandler.sendMessage(message);
    }
}
