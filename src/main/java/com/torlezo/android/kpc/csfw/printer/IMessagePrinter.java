/*
 * Contract for outputs that show a message given as a string resource ID.
 */
package com.torlezo.android.kpc.csfw.printer;

public interface IMessagePrinter {
    void print(int resId);
}
