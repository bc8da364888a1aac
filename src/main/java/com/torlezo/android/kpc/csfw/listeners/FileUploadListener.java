/*
 * Told the outcome of a file upload; a failure carries a code.
 */
package com.torlezo.android.kpc.csfw.listeners;

public interface FileUploadListener {

    void onSuccess();

    void onFailed(String code);
}
