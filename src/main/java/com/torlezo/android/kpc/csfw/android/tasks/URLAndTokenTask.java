/*
 * Fetches an upload url and token by sending a GetPathMessage through the agent cloud, then
 * reports the outcome to the caller's Handler as a Message. request() sends only when the network
 * is connected, but it always arms a timer. Whichever comes first, the cloud reply or the timer,
 * cancels and clears timeoutTimer. The path that finds it null then reports nothing. Success
 * carries "token" and "url" in a Bundle with URL_AND_TOKEN_SUCCESS; a bad reply or the timeout
 * sends URL_AND_TOKEN_ERROR.
 */
package com.torlezo.android.kpc.csfw.android.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torlezo.android.kpc.agentcloudcommunication.interfaces.AgentCloudListener;
import com.torlezo.android.kpc.connectivitylib.network.NetworkUtil;
import com.torlezo.android.kpc.csfw.android.messages.GetPathMessage;
import com.torlezo.android.kpc.csfw.android.util.FileUploader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class URLAndTokenTask {
    private static final String TAG = URLAndTokenTask.class.getSimpleName();

    /**
     * Milliseconds (22 seconds) to wait for the cloud reply before the handler is told
     * URL_AND_TOKEN_ERROR.
     */
    private static final long URL_AND_TOKEN_TIMEOUT = 22000;

    private Handler handler;
    private Timer timeoutTimer;
    private String token;
    private String url;
    private Context context;
    private String type;

    public URLAndTokenTask(Context context, Handler handler,
            String type) {
        this.context = context;
        this.handler = handler;
        this.type = type;
    }

    public void request() {
        GetPathMessage getPathMessage = new GetPathMessage(context, type);
        getPathMessage.setAgentCloudListener(agentCloudListener);

        // When offline nothing is sent, so the timer armed below is the only way the handler hears
        // back, with an error after 22 seconds.
        if (NetworkUtil.isNetworkConnected(context)) {
            getPathMessage.send();
        }
        setupTimeout(URL_AND_TOKEN_TIMEOUT);
    }

    synchronized void setupTimeout(long milliseconds) {
        // Cancelling any earlier timer keeps at most one pending timeout when request() is called
        // again.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Clearing the field marks the request as settled, so a reply arriving later
                    // fails the check in onCloudMessage and sends nothing.
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = FileUploader.URL_AND_TOKEN_ERROR;
                        handler.sendMessage(message);
                    }
                    Log.w(TAG, "url and token timeout");
                }
            }, milliseconds);
        }
    }

    private AgentCloudListener agentCloudListener = new AgentCloudListener() {
        @Override
        public void onCloudMessage(Intent intent) {
            try {
                // A missing "token" or "url" key throws JSONException and lands in the catch
                // below.
                JSONObject response = new JSONObject(intent.getStringExtra("message"));
                token = response.getString("token");
                url = response.getString("url");
                // A non-null timer means no result has been sent yet; cancelling it first stops
                // the timeout from also reporting.
                if (handler != null && timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;

                    Bundle bundle = new Bundle();
                    bundle.putString("token", token);
                    bundle.putString("url", url);
                    Message message = Message.obtain();
                    message.setData(bundle);
                    message.what = FileUploader.URL_AND_TOKEN_SUCCESS;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                if (handler != null && timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                    handler.sendEmptyMessage(FileUploader.URL_AND_TOKEN_ERROR);
                }
            }
        }
    };
}
