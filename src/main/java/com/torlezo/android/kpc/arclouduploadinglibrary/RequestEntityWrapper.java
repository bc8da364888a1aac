/*
 * Wraps an HTTP entity so that writing it reports progress. writeTo gives the wrapped entity a
 * filtering stream, and each write passes the bytes on, adds their count to a running total and
 * hands that total in bytes to the callback.
 */
package com.torlezo.android.kpc.arclouduploadinglibrary;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Relays to the callback how many bytes of the wrapped entity have been written so far.
 */
public class RequestEntityWrapper extends HttpEntityWrapper {

    private final ArcloudFileUploadCallback callback;

    public RequestEntityWrapper(HttpEntity wrapped, ArcloudFileUploadCallback callback) {
        super(wrapped);
        this.callback = callback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The total lives in this anonymous stream, so each call to writeTo counts again from
        // zero.
        super.writeTo(new FilterOutputStream(out) {
            private long written;

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                // Writing to out directly, not through super, matters: FilterOutputStream's array
                // write calls write(int) once per byte, which would report every byte twice.
                out.write(buffer, offset, length);
                report(length);
            }

            @Override
            public void write(int oneByte) throws IOException {
                out.write(oneByte);
                report(1);
            }

            private void report(int count) {
                written += count;
                // Without a callback the bytes are still written; only the reporting is skipped.
                if (callback != null) {
                    callback.progress(written);
                }
            }
        });
    }
}
