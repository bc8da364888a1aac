/*
 * Runs cloud-to-device commands on a small pausable thread pool. Each queued intent names a stored
 * message body by its messageKey; the body is loaded into the intent and handed to
 * CommandController. If the controller does not claim the command, the intent goes out as an
 * ordered broadcast that requires the CLOUD2SWITCH permission. A result receiver then reports
 * success or failure back to the cloud through CommandResponseMessage. All tasks share one
 * preferences file and one editor.
 */
package com.torlezo.android.kpc.csfw.android.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlezo.android.kpc.arcsp.messaginglib.utils.ResultsEnum;
import com.torlezo.android.kpc.csfw.PausableThreadPoolExecutor;
import com.torlezo.android.kpc.csfw.cmd.CommandController;
import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide queue that runs cloud-to-device commands one after another. Message bodies are kept
 * in the "CLOUD_MESSAGES" preferences under their messageKey.
 */
public class CloudToDeviceMessageQueue {

    private static final String LOG_TAG = CloudToDeviceMessageQueue.class
            .getSimpleName();
    private static final int POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 2;
    /**
     * Passed with TimeUnit.SECONDS, so idle threads beyond the core one are kept for 1000 seconds.
     */
    private static final long KEEP_ALIVE_TIME = 1000;
    /**
     * Capacity of the pending-task queue. When execute rejects a task, the rejection is only
     * logged and the message is dropped.
     */
    private static final int MAX_MESSAGE_TO_BE_HANDLED = 20;
    private final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(
            MAX_MESSAGE_TO_BE_HANDLED);
    private PausableThreadPoolExecutor threadPool = null;
    private static final int SLEEP_TIME_BETWEEN_TASKS = 500;
    private Context mContext;
    private static final String SHARED_PREF_NAME = "CLOUD_MESSAGES";
    private SharedPreferences sharedPrefForMessages;
    private SharedPreferences.Editor sharedPrefEditor;

    private static CloudToDeviceMessageQueue cloudToDeviceMessageQueue;

    private CloudToDeviceMessageQueue(Context context) {
        mContext = context;
        threadPool = new PausableThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, queue);
        sharedPrefForMessages = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        sharedPrefEditor = sharedPrefForMessages.edit();
    }

    /**
     * The first caller's context is kept for the life of the process; contexts passed on later
     * calls are ignored.
     */
    public static CloudToDeviceMessageQueue getInstance(Context context) {
        if (cloudToDeviceMessageQueue == null) {
            cloudToDeviceMessageQueue = new CloudToDeviceMessageQueue(context);
            return cloudToDeviceMessageQueue;
        }
        return cloudToDeviceMessageQueue;
    }

    public void addToMessageQueue(final Intent intent) {
        try {
            threadPool.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The body is removed right after being read, so each stored message is
                        // handled once. An unknown messageKey yields a null "message" extra.
                        String cloudMessage = sharedPrefForMessages.getString(intent.getStringExtra("messageKey"), null);
                        intent.putExtra("message",cloudMessage);
                        sharedPrefEditor.remove(intent.getStringExtra("messageKey")).apply();
                        // A true result means the command was handled entirely here, so no
                        // broadcast is sent.
                        boolean itIsOnlyBelongsToCSFW = CommandController
                                .controlCommand(mContext, intent);
                        Log.d(LOG_TAG, "itIsOnlyBelongsToCSFW: " + itIsOnlyBelongsToCSFW + " command: " + intent.getStringExtra("command_name"));
                        if (!itIsOnlyBelongsToCSFW) {
                            // The initial result code is 0 and the initial data is null. The
                            // result data stays null unless some receiver sets it, and the result
                            // receiver treats that as not delivered.
                            mContext.sendOrderedBroadcast(intent, AgentBroadcastPermissions.CLOUD2SWITCH,
                                    messageReceivedBroadcastReceiver, null, 0, null, null);
                        }
                        // Keeps the pool thread busy for 500 ms after each command, which spaces
                        // out the commands it runs. An interrupt only ends the wait early.
                        Thread.sleep(SLEEP_TIME_BETWEEN_TASKS);
                    } catch (InterruptedException e) {
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d(LOG_TAG, "too much message in queue. Message rejected");
        }
    }

    private BroadcastReceiver messageReceivedBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CommandResponseMessage message = new CommandResponseMessage(context, intent);
            // Runs as the ordered broadcast's final result receiver. Null result data sends FAIL,
            // "broadcast_received_ok" sends SUCCESS, and any other value sends no response at all.
            if (getResultData() == null) {
                Log.d(LOG_TAG, "message did not received by switch");
                message.sendResponseMessageToCloud(ResultsEnum.FAIL.getMethodName());
            } else if (getResultData().equals("broadcast_received_ok")) {
                Log.d(LOG_TAG, "message received by switch");
                message.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());
            }
        }
    };

    /**
     * Stops the pool. getInstance still returns this same instance afterwards.
     */
    public void shutDown() {
        threadPool.shutdown();
    }
}
