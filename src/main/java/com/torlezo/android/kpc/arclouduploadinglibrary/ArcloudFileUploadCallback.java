package com.torlezo.android.kpc.arclouduploadinglibrary;

/**
 * Callback Methods for File Uploading
 */
public interface ArcloudFileUploadCallback {
    /**
     * Receives the progress values relayed by RequestEntityWrapper while the file entity is being
     * written.
     */
    void progress(long progress);
}
