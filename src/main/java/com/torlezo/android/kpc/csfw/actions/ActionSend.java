/*
 * Sends an ARCSPXP message through the XMPP sender to the recipient in the to extra. When send
 * returns true, it records the message text under KEY_SENT_MESSAGES.
 */
package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

import com.torlezo.android.kpc.csfw.messaging.ARCSPXPMsg;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;
import com.torlezo.android.kpc.csfw.receivers.ModeHackerReceiver;

public class ActionSend implements IAction {

  private IXmppMessageSender xmppMessageSender;

  public ActionSend(IXmppMessageSender xmppMessageSender) {
    this.xmppMessageSender = xmppMessageSender;
  }

  @Override
  public void execute(Intent intent) {
    // A parcelable xmppMsg extra takes precedence; otherwise a message is built from the message
    // string extra.
    ARCSPXPMsg msg = intent.getParcelableExtra("xmppMsg");
    if (null == msg) {
      String msgStr = intent.getStringExtra("message");
      msg = new ARCSPXPMsg(msgStr);
    }
    if (xmppMessageSender.send(msg, intent.getStringExtra("to"))) {
      ModeHackerReceiver.recordMessage(ModeHackerReceiver.KEY_SENT_MESSAGES, msg.getMessage());
    }

  }

}
