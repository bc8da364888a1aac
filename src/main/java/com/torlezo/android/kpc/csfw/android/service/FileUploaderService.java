/*
 * Listens for a permission-protected upload broadcast, prepares the named file off the main thread
 * and hands it to FileUploader. The receiver registered in onCreate checks the extras and starts a
 * FileSenderTask. Its background step optionally zips the file into the cache directory and
 * prefixes the name with a timestamp, holding lockObject so that tasks prepare files one at a
 * time. onPostExecute then calls sendFile, whose listener reports the outcome to the cloud when a
 * message id was given and deletes the prepared file either way. The receiver exists only between
 * onCreate and onDestroy.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;
import com.torlezo.android.kpc.csfw.ForegroundServiceMode;
import com.torlezo.android.kpc.csfw.android.util.FileUploader;
import com.torlezo.android.kpc.csfw.listeners.FileUploadListener;
import com.torlezo.android.kpc.csfw.tools.Tools;
import com.torlezo.android.kpc.utilitylib.FileManipulation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUploaderService extends ForegroundServiceMode {
    private static final String TAG = FileUploaderService.class.getName();
    /**
     * Broadcast action the receiver reacts to; the PARAM_ constants below are the extra keys it
     * reads from that broadcast.
     */
    public static final String ACTION_UPLOAD_FILE = "com.torlezo.kpc.android."
            + "csfw.UPLOAD_FILE";
    public static final String PARAM_FILE_PATH = "filePath";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_MESSAGE_ID = "messageId";
    public static final String PARAM_COMPRESS = "compress";

    /**
     * Created and registered in onCreate, unregistered in onDestroy; it stays null before onCreate
     * runs.
     */
    private BroadcastReceiver fileBroadcastReceiver = null;

    /**
     * Shared monitor for every FileSenderTask, so one task's file preparation never overlaps
     * another's.
     */
    private Object lockObject = new Object();

    /**
     * Returning null means the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Prepares the file on a background thread and starts the upload on the main thread; the
     * result is the file to upload, or null to skip it.
     */
    private class FileSenderTask extends AsyncTask<String, Void, File> {
        private String filePath;
        private String type;
        private String messageId;
        private boolean compress;

        @Override
        protected File doInBackground(String... params) {
            // Parameters arrive in the order the receiver passes them: path, type, message id
            // (which may be null), and the compress flag as a string that Boolean.valueOf turns
            // back into true only for "true", ignoring case.
            filePath = params[0];
            type = params[1];
            messageId = params[2];
            compress = Boolean.valueOf(params[3]);
            synchronized (lockObject) {
                if (!FileManipulation.isExists(filePath)) {
                    Log.d(TAG, filePath + " could not be found on path");
                    return null;
                } else {
                    File file = new File(filePath);
                    try {

                        if (compress) {
                            // The reference now points at the zip in the cache directory;
                            // compressFile has already deleted the original.
                            file = compressFile(file);
                        }
                        // Renaming comes after compression, so the timestamp prefixes the zip
                        // name: report.txt becomes <timestamp>_report.txt.zip in the cache
                        // directory. Without compression the original is renamed where it is.
                        file = prependDateToFilename(file);
                    } catch (IOException e) {
                        Log.d(TAG, "Compress file error: " + e);
                        return null;
                    }
                    return file;
                }
            }
        }

        @Override
        protected void onPostExecute(final File file) {
            super.onPostExecute(file);
            // A null result means the file was missing or could not be zipped, so nothing is
            // uploaded or reported.
            if (file != null) {
                sendFile(file, messageId, type);
            }
        }
    }

    /**
     * @param file
     *            to send
     * @param messageId
     *            to confirm file upload
     * @param type
     *            of file
     */
    private synchronized void sendFile(final File file, final String messageId,
            final String type) {
        Intent intent = new Intent();
        // The message id travels in this intent under "msgId", so AgentCloudMessage can tie the
        // job state report to it.
        intent.putExtra("msgId", messageId);
        final AgentCloudMessage agentCloudMessage = new AgentCloudMessage(this,
                intent);
        FileUploader uploader = new FileUploader(this,
                file.getAbsolutePath(), type);
        uploader.setFileUploadListener(new FileUploadListener() {

            @Override
            public void onSuccess() {
                Log.d(TAG,
                        "file uploaded successfully: "
                                + file.getAbsolutePath());
                // Job state is sent to the cloud only when the broadcast carried a message id.
                if (messageId != null) {
                    agentCloudMessage.setState("success");
                    agentCloudMessage.sendJobStateMessageToCloud();
                }
                // The prepared file is deleted on success and on failure alike; when compression
                // was off, this is the renamed original.
                FileManipulation.deleteFile(file);
            }

            @Override
            public void onFailed(String code) {
                Log.d(TAG,
                        "file uploaded failed: "
                                + file.getAbsolutePath());
                if (messageId != null) {
                    agentCloudMessage.setState("failed");
                    agentCloudMessage.sendJobStateMessageToCloud();
                }
                FileManipulation.deleteFile(file);

            }
        });
        uploader.startUpload();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fileBroadcastReceiver = new FileBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPLOAD_FILE);
        // Only senders holding AgentBroadcastPermissions.TORLEZO_SHARED can reach this receiver;
        // with a null handler, onReceive runs on the main thread.
        registerReceiver(fileBroadcastReceiver, filter, AgentBroadcastPermissions.TORLEZO_SHARED, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the receiver again through onCreate; the intent is ignored because work arrives only by
        // broadcast.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(fileBroadcastReceiver);
    }

    /**
     * Example: a file named log.txt with suffix .zip gives <cacheDir>/log.txt.zip.
     */
    private String getFileNameInCacheDir(File file, String suffix) {
        return new File(getCacheDir(), file.getName() + suffix)
                .getAbsolutePath();
    }

    /**
     * Writes f as the only entry, named after f, of a new zip in the cache directory, copying 1024
     * bytes at a time, then deletes f and returns the zip. A zip already at that path is
     * overwritten.
     */
    private File compressFile(File f) throws IOException {

        final int BUFFER = 1024;
        byte[] buffer = new byte[BUFFER];
        ZipOutputStream zout;
        FileInputStream in;
        int read;

        File zipFile;

        zipFile = new File(getFileNameInCacheDir(f, ".zip"));
        zout = new ZipOutputStream(new FileOutputStream(zipFile));
        in = new FileInputStream(f);
        zout.putNextEntry(new ZipEntry(f.getName()));
        while ((read = in.read(buffer)) > 0) {
            zout.write(buffer, 0, read);
        }
        zout.closeEntry();
        in.close();
        zout.close();
        f.delete();

        return zipFile;
    }

    /**
     * Tries the rename at most twice; if both attempts fail the source is returned unrenamed, so
     * the upload still goes ahead under the old name.
     */
    private File renameFile(final File source, final String dir,
            final String fname) {

        File target = new File(dir, fname);
        boolean result = source.renameTo(target);
        if (!result) {
            result = source.renameTo(target);
        }
        return result ? target : source;
    }

    private File prependDateToFilename(final File source) {

        String format = "yyyy.MM.dd-HH.mm.ss";
        String date = Tools.currentDate(format);

        String dir = source.getParent();
        // The file stays in its directory; only its name gains a prefix in the yyyy.MM.dd-HH.mm.ss
        // pattern followed by an underscore.
        return renameFile(source, dir, date + "_" + source.getName());
    }

    private class FileBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received: " + intent.getAction());
            if (intent.getAction().equals(ACTION_UPLOAD_FILE)) {
                // Path and type are both required; a broadcast lacking either is dropped after
                // logging.
                if (false == intent.hasExtra(PARAM_FILE_PATH)) {
                    Log.d(TAG, "filePath could not be found");
                    return;
                }

                if (false == intent.hasExtra(PARAM_TYPE)) {
                    Log.d(TAG, "type could not be found");
                    return;
                }

                String filePath = intent.getStringExtra(PARAM_FILE_PATH);
                String type = intent.getStringExtra(PARAM_TYPE);
                // Compression is on when the extra is absent.
                boolean isCompress = intent.getBooleanExtra(PARAM_COMPRESS,
                        true);
                final String messageId = intent.hasExtra(PARAM_MESSAGE_ID) ? intent
                        .getStringExtra(PARAM_MESSAGE_ID) : null;
                Log.d(TAG, "filePath: " + filePath);
                Log.d(TAG, "type: " + type);
                Log.d(TAG, "messageId: " + messageId);
                // Arguments must stay in the order doInBackground reads them; the flag is passed
                // as a string because the task takes only strings.
                new FileSenderTask().execute(filePath, type, messageId,
                        String.valueOf(isCompress));
            }
        }
    }

}
