package com.torlezo.android.kpc.arclouduploadinglibrary;

import android.os.Handler;
import android.util.Log;

import com.torlezo.android.kpc.utilitylib.FileManipulation;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ArcloudFileUploader will upload files to arcloud
 */
public class ArcloudFileUploader {

    private final static String TAG = "ArcloudFileUploader";

    private Handler handler;

    /**
     * Passed as the message's what value through sendEmptyMessage when an upload throws.
     */
    public static final int FILE_UPLOAD_ERROR = -1;

    /**
     * Replaced on every upload call, so uploads running at the same time on one instance share
     * this field.
     */
    private HttpPut method;

    /**
     * Constructor to create ArcloudFileUploader.
     * 
     * <p>
     * <strong>Note:</strong> You should give a message handler to be notified
     * of upload errors.
     * </p>
     * 
     * @param handler
     *            {@link android.os.Handler} will be used to sendEmptyMessage
     *            for callback
     */
    public ArcloudFileUploader(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts to upload file to the Arcloud.
     * 
     * @param filePath
     *            Local File path
     * @param uploadUrl
     *            Storage service URL
     * @param token
     *            Token sent in the X-Auth-Token header
     * @param progress
     *            progress callback for the file upload
     */
    public void upload(final String filePath, final String uploadUrl,
            final String token, final ArcloudFileUploadCallback progress) {
        // Exceptions and a non-success HTTP status reach the handler. The last progress report,
        // the whole file, comes only after the server accepted it.
        try {
            final File uploadFile = new File(filePath);
            HttpClient httpClient = new DefaultHttpClient();

            method = new HttpPut(uploadUrl);
            method.setHeader("X-Auth-Token", token);
            // The wrapper relays write progress to the callback. The content type comes from the
            // file path.
            RequestEntityWrapper wrapper = new RequestEntityWrapper(
                    new FileEntity(uploadFile,
                            FileManipulation.getMimeType(filePath)), new ArcloudFileUploadCallback() {
                        @Override
                        public void progress(long written) {
                            if (written < uploadFile.length()) {
                                progress.progress(written);
                            }
                        }
                    });
            method.setEntity(wrapper);
            // Synchronous: the calling thread is blocked until the whole file has been sent.
            HttpResponse response = httpClient.execute(method);
            if (response.getStatusLine().getStatusCode() / 100 != 2) {
                throw new IOException("Upload refused: " + response.getStatusLine());
            }
            progress.progress(uploadFile.length());

        } catch (Exception e) {
            if (handler != null) {
                handler.sendEmptyMessage(FILE_UPLOAD_ERROR);
            }
            Log.w(TAG, e.getMessage());
        }
    }
}
