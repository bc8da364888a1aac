/*
 * Uploads one local file to a cloud path by driving a state machine from a background thread.
 * Uploader polls status every 2 seconds. In GET_TOKEN it asks URLAndTokenTask for a url and token.
 * FileHandler gets the result and, if still in WAIT_TOKEN, builds the cloud path and moves to
 * DO_UPLOAD; on error it returns to GET_TOKEN so the next poll asks again. In DO_UPLOAD the thread
 * starts ArcloudFileUploader; full progress or FILE_UPLOAD_ERROR calls stopUpload, and then the
 * listener hears onSuccess or onFailed. status is volatile because both threads read and write it.
 */
package com.torlezo.android.kpc.csfw.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torlezo.android.kpc.arclouduploadinglibrary.ArcloudFileUploadCallback;
import com.torlezo.android.kpc.arclouduploadinglibrary.ArcloudFileUploader;
import com.torlezo.android.kpc.csfw.android.tasks.URLAndTokenTask;
import com.torlezo.android.kpc.csfw.listeners.FileUploadListener;
import com.torlezo.android.kpc.utilitylib.FileManipulation;

import java.lang.ref.WeakReference;

public class FileUploader {
    private static final String TAG = FileUploader.class.getSimpleName();

    enum STATUS {
        GET_TOKEN, WAIT_TOKEN, DO_UPLOAD, WAIT_UPLOAD, UPLOAD_DONE, 
    }

    /**
     * Milliseconds between polls, so a state change waits up to 2 seconds before the thread acts
     * on it.
     */
    private static final int RUN_INTERVAL = 2000;

    private volatile STATUS status = STATUS.GET_TOKEN;

    private String currentUploadFile;
    private String currentCloudFile;

    private String token;
    private String url;

    /**
     * Message codes that URLAndTokenTask sends to FileHandler, matched in handleMessage.
     */
    public static final int URL_AND_TOKEN_SUCCESS = 0;
    public static final int URL_AND_TOKEN_ERROR = 1;

    private Uploader uploadThread;

    private URLAndTokenTask urlAndTokenMessage;
    private ArcloudFileUploader cloudFileUploader;
    private FileHandler fileHandler;
    
    /**
     * This upload's own listener. FileHandler reads it when a result arrives, so a listener set
     * after the constructor hears both onSuccess and onFailed.
     */
    private FileUploadListener fileUploadListener;

    static class FileHandler extends Handler {
        /**
         * A weak reference, so pending messages in the handler do not hold the FileUploader
         * itself.
         */
        private final WeakReference<FileUploader> mWeakService;

        FileHandler(FileUploader service) {
            mWeakService = new WeakReference<FileUploader>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            FileUploader service = mWeakService.get();
            FileUploadListener listener = service.getFileUploadListener();
            switch (msg.what) {
                case FileUploader.URL_AND_TOKEN_SUCCESS:
                    // Results that arrive in any state other than WAIT_TOKEN are dropped, so only
                    // one answer per request moves the state forward.
                    if (service.status.equals(STATUS.WAIT_TOKEN)) {
                        Bundle bundle = msg.getData();
                        service.token = bundle.getString("token");
                        service.url = bundle.getString("url");
                        Log.d(TAG, "token: " + service.token + " url: " + service.url);
                        
                        String fileName = FileManipulation.getName(service.currentUploadFile);
                        // The cloud path is the returned url, then "/", then the local file's name
                        // from FileManipulation.getName, encoded for the path.
                        service.currentCloudFile = service.url + "/" + Uri.encode(fileName);
                        // The Uploader thread acts on DO_UPLOAD at its next poll.
                        service.status = STATUS.DO_UPLOAD;
                    }
                    break;
                case FileUploader.URL_AND_TOKEN_ERROR:
                    if (service.status.equals(STATUS.WAIT_TOKEN)) {
                        // Going back to GET_TOKEN makes the next poll request a new url and token,
                        // so each failed round calls onFailed again.
                        service.status = STATUS.GET_TOKEN;
                        if (listener != null)
                            listener.onFailed("URL_AND_TOKEN_ERROR");
                        Log.d(TAG, "URL_AND_TOKEN_ERROR");
                    }
                    break;
                // upload error reported by the cloud file uploader
                case ArcloudFileUploader.FILE_UPLOAD_ERROR:
                    // Only an upload that is in progress is stopped and reported as failed.
                    if (service.status.equals(STATUS.WAIT_UPLOAD)) {
                        service.stopUpload();
                        Log.d(TAG, "FILE_UPLOAD_ERROR");
                        if (listener != null)
                            listener.onFailed("FILE_UPLOAD_ERROR");
                    }
                    break;
            }
        }
    }

    /**
     * Both helpers report to the same handler. Nothing is sent until startUpload. new Handler()
     * binds to the calling thread's Looper, so the constructor must run on a thread that has one.
     */
    public FileUploader(Context context, String currentUploadFile, String type) {
        this.currentUploadFile = currentUploadFile;
        fileHandler = new FileHandler(this);
        urlAndTokenMessage = new URLAndTokenTask(context, fileHandler, type);
        cloudFileUploader = new ArcloudFileUploader(fileHandler);
    }

    public class Uploader extends Thread {

        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    switch (status) {
                        case GET_TOKEN:
                            // Status is set before the request goes out, so a fast reply finds
                            // WAIT_TOKEN and is not dropped.
                            status = STATUS.WAIT_TOKEN;
                            urlAndTokenMessage.request();
                            break;
                        case DO_UPLOAD:
                            // Set before calling upload so a quick error finds WAIT_UPLOAD and is
                            // handled.
                            status = STATUS.WAIT_UPLOAD;
                            cloudFileUploader.upload(currentUploadFile, currentCloudFile, token,
                                    uploadCallback);
                            Log.d(TAG, "status do upload");
                            break;
                        case UPLOAD_DONE:
                            // The interrupt makes the sleep below throw, which breaks the loop and
                            // ends the thread.
                            this.interrupt();
                            break;
                        default:
                            break;
                    }

                    try {
                        sleep(RUN_INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Warning: " + e);
            }
        }

        ArcloudFileUploadCallback uploadCallback = new ArcloudFileUploadCallback() {

            @Override
            public void progress(long currentuploaded) {
                // Percent comes from bytes sent over file size. For example, 512 of 1024 gives
                // 50.0. The int cast truncates, so 99.9 counts as 99, and only the full size
                // finishes the upload.
                double d = currentuploaded;
                double e = FileManipulation.getFileSize(currentUploadFile);
                double result = (d / e) * 100;
                Log.d(TAG, "percent: " + result);

                if ((int) result == 100) {
                    Log.d(TAG, "File upload finish: " + currentCloudFile);
                    stopUpload();
                    if(getFileUploadListener() != null)
                        getFileUploadListener().onSuccess();
                }
            }
        };
    }

    /**
     * Synchronized so that two calls cannot start two threads. A new thread starts only if there
     * is none yet or the old one was interrupted.
     */
    public synchronized void startUpload() {
        if (uploadThread == null || uploadThread.isInterrupted()) {
            uploadThread = new FileUploader.Uploader();
            uploadThread.start();
        }
    }

    /**
     * Sets UPLOAD_DONE, interrupts the thread and waits for it to end. uploadThread must already
     * exist, so startUpload has to be called first.
     */
    public void stopUpload() {
        status = STATUS.UPLOAD_DONE;
        if (!uploadThread.isInterrupted()) {
            uploadThread.interrupt();
            try {
                uploadThread.join();
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException: " + uploadThread);
            }
        }
    }
    
    public FileUploadListener getFileUploadListener() {
        return fileUploadListener;
    }

    public void setFileUploadListener(FileUploadListener fileUploadListener) {
        this.fileUploadListener = fileUploadListener;
    }
}
