/*
 * Turns a JSON cloud command, taken from the cmd extra or passed by a subclass, into one queued
 * broadcast per body field. Each field is stored in the CLOUD_MESSAGES preferences under its
 * message id and index, sent through CloudToDeviceMessageQueue as a CLOUD2SWITCH intent, and
 * logged to LogCollectorService. Any exception stops the remaining fields, but fields already
 * handled stay stored and queued.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueBodyField;
import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueHeader;
import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueMessageBody;
import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.android.messages.CloudToDeviceMessageQueue;
import com.torlezo.android.kpc.csfw.android.service.LogCollectorService;
import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastActions;
import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ActionCommand implements IAction {

  private static String TAG = ActionCommand.class.getSimpleName() + "==========>";
  protected Context context;

  private CloudToDeviceMessageQueue cloudToDeviceMessageQueue;
  private static final String SHARED_PREF_NAME = "CLOUD_MESSAGES";
  private SharedPreferences pref;
  private SharedPreferences.Editor editor;

  /**
   * Renders the log time as month.day.year followed by twelve-hour time with an AM/PM marker.
   */
  private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM.dd.yyyy 'at' hh:mm:ss aaa");

  public ActionCommand(Context context) {
    this.context = context;
    cloudToDeviceMessageQueue = CloudToDeviceMessageQueue.getInstance(context);

    pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    editor = pref.edit();
  }

  @Override
  public void execute(Intent intent) {
    // An intent without the cmd extra is only logged as a warning, and nothing is queued.
    String command = intent.getStringExtra("cmd");
    if (null != command) {
      executeCommand(command);
    } else {
      Log.w("Intent " + Actions.ACTION_COMMAND + " without extra cmd");
    }
  }

  protected void executeCommand(final String command) {
    try {

      Log.d(TAG + "action command full message = " + command);
      System.gc();

      // The text must be a JSON object with header and body members; otherwise JSONObject throws
      // and the catch below prints the trace.
      JSONObject jsonMsg = new JSONObject(command);
      QueueHeader header = new QueueHeader(jsonMsg.get("header").toString());
      QueueMessageBody body = new QueueMessageBody(jsonMsg.get("body").toString());
      int bodyCount = body.getBodyFieldCount();
      Log.d("body count = " + bodyCount);
      for (int i = 0; i < bodyCount; i++) {
        Intent finalIntent = new Intent(AgentBroadcastActions.CLOUD2SWITCH);
        QueueBodyField bodyItem = (QueueBodyField) body.getBodyField(i);
        finalIntent.putExtra("msgId", header.getMsgId());
        finalIntent.putExtra("command_name", bodyItem.getType());
        finalIntent.putExtra("message", bodyItem.toString());

        // Lets the broadcast reach receivers in packages that are in the stopped state, while
        // setPackage limits delivery to this app.
        finalIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        finalIntent.setPackage(context.getPackageName());
        //add message id to cloud to app map

        String messageKey = header.getMsgId() + "#" + i;
        // Index keys keep the fields of one message apart, e.g. id m1 with two fields gives m1#0
        // and m1#1.
        finalIntent.putExtra("messageKey", messageKey);
        // commit writes synchronously, so the full field is saved before the intent is queued.
        editor.putString(messageKey, bodyItem.toString()).commit();

        // The stored copy under the message id and field index keeps the full field with params;
        // only the broadcast copy gets an empty params array.
        JSONObject messageObject = new JSONObject(bodyItem.toString());
        if (messageObject.has("params")) {
          messageObject.put("params", new JSONArray());
        }
        // Overwrites the message extra put earlier, so the queued intent carries the params-free
        // copy.
        finalIntent.putExtra("message", messageObject.toString());

        cloudToDeviceMessageQueue.addToMessageQueue(finalIntent);
        String message =
            "Msg Type: Cloud Received" + "\n" + "Time: " + dateFormatter.format(new Date(System.currentTimeMillis()))
                + "\n" + "MessageID: " + header.getMsgId() + "\n" + "Command Name : " + bodyItem.getType();
        Log.d(message);
        // The same summary also goes to LogCollectorService.
        LogCollectorService.getInstance(context).addLog(message);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
