/*
 * Collects device logs and uploads them as a zip, reporting the result to the cloud when built
 * from a command intent. start broadcasts a log request and, after a fixed delay, fetches in-app
 * logs and runs logcat in CollectLogTask. That output is trimmed, prefixed with device info and
 * handed to saveLogToFile, which appends it to log.txt, zips every log.txt file in the files
 * directory, renames the zip with a timestamp and uploads it. The fields CSFWLogs, finalLog and
 * logFile carry data between these steps, so each must be set by the step before the one that
 * reads it.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.message.AgentCloudMessage;
import com.torlezo.android.kpc.csfw.R;
import com.torlezo.android.kpc.csfw.actions.Actions;
import com.torlezo.android.kpc.csfw.android.service.LogCollectorService;
import com.torlezo.android.kpc.csfw.android.util.FileUploader;
import com.torlezo.android.kpc.csfw.listeners.FileUploadListener;
import com.torlezo.android.kpc.csfw.tools.Tools;
import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.android.kpc.utilitylib.FileManipulation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadLogCmdController {
    private static final String TAG = UploadLogCmdController.class.getName();
    /**
     * Upper bound, in characters, on the log text kept; onPostExecute drops the oldest characters
     * beyond it.
     */
    final int MAX_LOG_MESSAGE_LENGTH = 1000000;
    public static final String TYPE_LOGS = "logs";
    /**
     * Only the two-argument constructor sets this; when it is null, upload results are logged but
     * not reported to the cloud.
     */
    protected AgentCloudMessage cloudMessage;
    /**
     * Hand-off from CollectLogTask.onPostExecute to saveLogToFile, set just before that call.
     */
    private StringBuilder finalLog;
    protected Context mContext;
    private String mFormat;
    private String[] mFilterSpecs;
    private String mBuffer;
    private String mAdditonalInfo;
    private static final String LINE_SEPARATOR = System
            .getProperty("line.separator");
    protected SettingsManager sSettingsMgr;
    protected Intent messageIntent;
    private File periodicLogFile;
    private File logFile;
    /**
     * Delay in milliseconds (10 seconds) between the log request broadcast and the start of
     * collection.
     */
    private static final int TIMEOUT_LOG = 10 * 1000;
    private Timer logTimeoutTimer;
    /**
     * Extra log file whose contents are appended after the logcat output whenever it exists.
     */
    private static final String LOG2FILE_LOG = "/data/local/tmp/log/log.txt";
    /**
     * Filled by getCSFWLogs just before collection; if it is still null when the file is written,
     * nothing is appended for it.
     */
    private String CSFWLogs;

    public UploadLogCmdController(Context context) {
        mContext = context;
        sSettingsMgr = SettingsManager.getSettingsManager(mContext);

        // Device summary placed at the top of the uploaded log: app version, model, Android
        // release, kernel version and build display string, laid out by the log_info_fmt resource.
        mAdditonalInfo = mContext.getString(R.string.log_info_fmt,
                getVersionNumber(mContext), Build.MODEL,
                Build.VERSION.RELEASE, getFormattedKernelVersion(),
                Build.DISPLAY);
        // Passed to logcat as "-v time"; mBuffer and mFilterSpecs are never assigned in this
        // class, so the command ends up as "logcat -d -v time".
        mFormat = "time";

    }

    public UploadLogCmdController(Context context, Intent intent) {
        mContext = context;
        messageIntent = intent;

        // Parses the command intent so the upload result can be reported back for this job.
        cloudMessage = new AgentCloudMessage(mContext, messageIntent);

        sSettingsMgr = SettingsManager.getSettingsManager(mContext);

        mAdditonalInfo = mContext.getString(R.string.log_info_fmt,
                getVersionNumber(mContext), Build.MODEL,
                Build.VERSION.RELEASE, getFormattedKernelVersion(),
                Build.DISPLAY);
        mFormat = "time";

    }

    private void getCSFWLogs(Context context) {

        LogCollectorService logCollectorService = LogCollectorService.getInstance(context);
             CSFWLogs = logCollectorService.getLogs();

    }

    private void cancelLogTimeout() {
        if (logTimeoutTimer != null) {
            logTimeoutTimer.cancel();
            logTimeoutTimer = null;
        }
    }

    public void start(){

        // Asks other components to gather their logs; the timer below gives them time before the
        // logs are read.
        Intent logIntent = new Intent(Actions.ACTION_GET_LOGS);

        mContext.sendBroadcast(logIntent);

        onPreUpload();
        // Drops any timer still pending from an earlier start call, so one call leads to one
        // collection.
        cancelLogTimeout();
        logTimeoutTimer = new Timer();

        logTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread; clearing the field first lets a later start arm a
                // fresh timer.
                cancelLogTimeout();
                getCSFWLogs(mContext);
                collectLog();
            }
        }, TIMEOUT_LOG);

    }

    /**
     * Until the upload step, this points to whichever step last set it: plain log.txt, the zip, or
     * the renamed zip.
     */
    protected File getFile() {
        return logFile;
    }

    protected void onPreUpload() {
        Tools.updateLogFile();
    }

    /**
     * Builds only the extra logcat arguments; CollectLogTask puts "logcat -d" in front of them.
     */
    protected void collectLog() {

        ArrayList<String> cmdLine = new ArrayList<>();
        if (mFormat != null) {
            cmdLine.add("-v");
            cmdLine.add(mFormat);
        }

        if (mBuffer != null) {
            cmdLine.add("-b");
            cmdLine.add(mBuffer);
        }

        if(mFilterSpecs != null) {
            for (String filterSpec : mFilterSpecs) {
                cmdLine.add(filterSpec);
            }
        }
        new CollectLogTask().execute(cmdLine);
    }

    private void saveLogToFile() {

        File logDir = new File(mContext.getFilesDir().getAbsolutePath());
        // Opened in append mode below, so text from earlier runs that was never zipped stays in
        // the file and is uploaded again.
        logFile = new File(logDir + "/log.txt");
        if(!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            bufferedWriter.append(finalLog.toString());
            if(CSFWLogs != null) {
                bufferedWriter.append(CSFWLogs);
            }
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();

            // Takes every regular file in the files directory whose path ends in log.txt, not just
            // the file written above.
            List<File> fileList = new ArrayList<File>();

            File[] fileArray = mContext.getFilesDir().listFiles();

            for(File file:fileArray) {
                String filepath = file.getPath();
                if(file.isFile() && filepath.endsWith("log.txt")) {
                    Log.d(TAG, "filepath"+filepath);
                    fileList.add(file);
                }
            }

            // Zipping deletes each source file, so log.txt starts empty on the next run.
            logFile = compressFile(fileList);
            logFile = prependDateToFilename(logFile);

        } catch(IOException ex) {
            Log.d(TAG,ex.getMessage());
        }

        // Called even if the try block threw, uploading whatever logFile was last set to.
        sendLog();
    }

    private void sendLog() {


        FileUploader fileUploader = new FileUploader(mContext, logFile.getAbsolutePath(), TYPE_LOGS);
        fileUploader.setFileUploadListener(fileUploadListener);
        fileUploader.startUpload();
    }

    private File compressFile(List<File> filesToCompress) throws IOException {

        // Fixed name in the cache directory, so each run overwrites the zip from the previous run
        // if that one was not renamed.
        File compressedFile = new File(mContext.getCacheDir(), "log.zip");

        ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(compressedFile));
        for( File file: filesToCompress) {
            byte[] buffer = new byte[1024];
            FileInputStream inputStream = new FileInputStream(file);
            ZipEntry zipEntry = new ZipEntry(file.getName());
            // Each putNextEntry closes the previous entry, so only the last entry needs the
            // closeEntry after the loop.
            zipout.putNextEntry(zipEntry);
            int length;
            while((length = inputStream.read(buffer)) > 0) {
                zipout.write(buffer, 0, length);
            }
            inputStream.close();
            // The source is removed once its bytes have been written into the zip.
            file.delete();
        }
        zipout.closeEntry();
        zipout.close();
        return compressedFile;
    }

    private File prependDateToFilename(File fileToUpload) {
        String dateString = Tools.currentDate("yyyy.MM.dd-HH.mm.ss");
        String regularFilePath = fileToUpload.getParent();
        String filename = fileToUpload.getName();
        // For example, log.zip becomes "<yyyy.MM.dd-HH.mm.ss>_log.zip" in the same directory; if
        // the rename fails, the undated file is returned and uploaded instead.
        File regularFileWithDate = new File(regularFilePath,dateString + "_" + filename);
        if(fileToUpload.renameTo(regularFileWithDate)) {
            return regularFileWithDate;
        }
        return fileToUpload;
    }

    private static String getVersionNumber(Context context) {
        // Returned unchanged when the package lookup fails.
        String version = "?";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    private String getFormattedKernelVersion() {
        // Matched against the first line of /proc/version only; an optional PREEMPT word before
        // the last group is skipped.
        final String PROC_VERSION_REGEX = "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\([^)]+\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";

        try {
            BufferedReader reader = new BufferedReader(new FileReader(
                    "/proc/version"), 256);
            try {
                String procVersionStr = reader.readLine();
                Pattern p = Pattern.compile(PROC_VERSION_REGEX);
                Matcher m = p.matcher(procVersionStr);
                if (!m.matches()) {
                    Log.e(TAG, "Regex did not match on /proc/version: "
                            + procVersionStr);
                    // Any mismatch or read error yields "Unavailable" instead of throwing, so the
                    // constructors always get a string for the info header.
                    return "Unavailable";
                } else if (m.groupCount() < 4) {
                    Log.e(TAG, "Regex match on /proc/version only returned "
                            + m.groupCount() + " groups");
                    return "Unavailable";
                } else {
                    // Result is group 1, a newline, groups 2 and 3 separated by a space, a
                    // newline, then group 4.
                    return (new StringBuilder(m.group(1)).append("\n")
                            .append(m.group(2)).append(" ")
                            .append(m.group(3)).append("\n")
                            .append(m.group(4))).toString();
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG,
                    "IO Exception when getting kernel version for Device Info screen",
                    e);

            return "Unavailable";
        }
    }

    private class CollectLogTask extends
            AsyncTask<ArrayList<String>, Void, StringBuilder> {

        @Override
        protected StringBuilder doInBackground(ArrayList<String>... params) {
            final StringBuilder log = new StringBuilder();
            try {
                // The final command is logcat -d, which dumps the current buffer and exits,
                // followed by the arguments from collectLog.
                ArrayList<String> programArgs = new ArrayList<String>();
                programArgs.add("logcat");
                programArgs.add("-d");
                ArrayList<String> cmdLine = null;
                if(params != null && params.length > 0)
                    cmdLine = params[0];
                if (cmdLine != null) {
                    programArgs.addAll(cmdLine);
                }

                Process process = Runtime.getRuntime().exec(
                        programArgs.toArray(new String[] {}));

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));

                String line;
                // Reading to end of stream waits for logcat to finish; each line gets the platform
                // line separator back.
                while ((line = reader.readLine()) != null) {
                    log.append(line);
                    log.append(LINE_SEPARATOR);
                }
                reader.close();
                process.destroy();

                // This section comes after the logcat lines, so trimming in onPostExecute cuts
                // logcat lines first.
                if(FileManipulation.isExists(LOG2FILE_LOG) ){

                    log.append(LINE_SEPARATOR);
                    log.append("======= log2file logs ======");
                    log.append(LINE_SEPARATOR);
                    String logText = FileManipulation.loadFile(LOG2FILE_LOG);
                    log.append(logText);
                }

            } catch (IOException e) {
                // On an IOException, the text read so far is still returned and may be empty.
                Log.e(TAG, "CollectLogTask.doInBackground failed", e);
            }
            return log;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(StringBuilder log) {
            if (log != null) {
                // Keeps the newest characters: for a 1,200,000-character log, start is 200,000 and
                // the first 200,000 characters are removed, while a shorter log gives 0 and stays
                // whole.
                int start = Math.max(log.length() - MAX_LOG_MESSAGE_LENGTH, 0);
                if (start > 0) {
                    // need to cull down the log message to fit size bounds
                    log.delete(0, start);
                }
                if (mAdditonalInfo != null) {
                    // The separator goes in first so that the info inserted at index 0 ends up
                    // above it; the header is added after trimming, so it is never cut off.
                    log.insert(0, LINE_SEPARATOR);
                    log.insert(0, mAdditonalInfo);
                }

                finalLog = log;
                // Runs once the task finishes; saving, zipping and starting the upload all happen
                // from here.
                saveLogToFile();

            } else {
                Log.d(TAG, "failed to get log messages");
            }
        }
    }

    private FileUploadListener fileUploadListener = new FileUploadListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "log uploaded successfully");

            if (cloudMessage != null) {
                cloudMessage.setState("success");
                cloudMessage.sendJobStateMessageToCloud();
            }

            // The uploaded zip is removed only on success; after a failure it stays in the cache
            // directory.
            logFile.delete();
        }

        @Override
        public void onFailed(String errorMsg) {
            Log.d(TAG, "log upload failed");

            if (cloudMessage != null) {
                cloudMessage.setState("failed");
                cloudMessage.sendJobStateMessageToCloud();
            }
        }
    };
}
