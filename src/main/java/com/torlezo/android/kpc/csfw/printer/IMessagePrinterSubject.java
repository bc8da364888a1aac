/*
 * Contract for a source that keeps message printers as observers, added and removed one at a time.
 */
package com.torlezo.android.kpc.csfw.printer;

public interface IMessagePrinterSubject {
    void add(IMessagePrinter observer);

    void remove(IMessagePrinter observer);
}
