package com.torlezo.android.kpc.csfw.actions;

import android.content.Intent;

import com.torlezo.android.kpc.csfw.messaging.ARCSPXPMsg;
import com.torlezo.android.kpc.csfw.messaging.IXmppMessageSender;

public class ActionSend implements IAction {

  private IXmppMessageSender xmppMessageSender;

  public ActionSend(IXmppMessageSender xmppMessageSender) {
    this.xmppMessageSender = xmppMessageSender;
  }

  @Override
  public void execute(Intent intent) {
    // A parcelable xmppMsg takes priority; otherwise the plain message string is wrapped in a new
    // ARCSPXPMsg. Either way it goes to the to extra.
    ARCSPXPMsg msg = (ARCSPXPMsg) intent.getParcelableExtra("xmppMsg");
    if (null == msg) {
      String msgStr = intent.getStringExtra("message");
      xmppMessageSender.send(new ARCSPXPMsg(msgStr),
          intent.getStringExtra("to"));
    } else {
      xmppMessageSender.send(msg, intent.getStringExtra("to"));
    }

  }

}
