/*
 * Holds the intent action names for csfw requests and events. Each name is the app's package name
 * followed by a csfw.action suffix, so the names differ for each app that uses the library; e.g.
 * package com.example gives com.example.csfw.action.CONNECT. The values are computed from
 * CSFWLibraryApp.getContext() when the class is first loaded, so that context must exist before
 * any constant is read. They are not compile-time constants, so other classes read them at run
 * time rather than inlining them.
 */
package com.torlezo.android.kpc.csfw.actions;

import com.torlezo.app.CSFWLibraryApp;

public class Actions {
  public static final String ACTION_CONNECT = CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.CONNECT";
  public static final String ACTION_DISCONNECT =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.DISCONNECT";
  public static final String ACTION_SEND = CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.SEND";
  public static final String ACTION_COMMAND = CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.COMMAND";
  public static final String ACTION_BROADCAST_STATUS =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.BROADCAST_STATUS";
  public static final String ACTION_SMS_RECEIVED =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.SMS_RECEIVED";
  public static final String ACTION_NETWORK_CHANGED =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.NETWORK_CHANGED";
  public static final String ACTION_DEVICE_IDLE_MODE_CHANGED =
          CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.DEVICE_IDLE_MODE_CHANGED";
  public static final String ACTION_SMS_SENT =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.SMS_SENT";
  public static final String ACTION_SMS_DELIVERED =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.SMS_DELIVERED";
  /**
   * The widget action sits under csfw.action.widget rather than directly under csfw.action.
   */
  public static final String ACTION_WIDGET_ACTION =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.widget.ACTION";

  /**
   * ARCSPXP events share the csfw.action.ARCSPXP prefix, e.g.
   * com.example.csfw.action.ARCSPXP.MESSAGE_RECEIVED.
   */
  public static final String ACTION_ARCSPXP_MESSAGE_RECEIVED =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.ARCSPXP.MESSAGE_RECEIVED";
  public static final String ACTION_ARCSPXP_PRESENCE_CHANGED =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.ARCSPXP.PRESENCE_CHANGED";
  public static final String ACTION_ARCSPXP_CONNECTION_CHANGED =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.ARCSPXP.CONNECTION_CHANGED";
  public static final String ACTION_SYNC_FILES =
      CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.SYNC_FILES";
  public static final String ACTION_GET_LOGS = CSFWLibraryApp.getContext().getPackageName() + ".csfw.action.GET_LOGS";
}
