/*
 * Defines the settings command group. The set command carries a sample JSON parameter from
 * SettingsObject and the sync command carries none. The help text and lookup list are derived from
 * these two instances, so the instances must stay declared above them.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("nls")
public class Settings extends BaseSecurity {
  public static final String GROUP_NAME = "Settings";
  private static final String operationName = "sendSettingsMessage";
  private static final Log log = LogFactory.getLog(Settings.class);

  /**
   * SettingsObject's toString output becomes the sample parameter shown in the help text.
   */
  public static final Settings setSettingsCommand = new Settings(SecurityCommandsEnum.setSecuritySettings.getCommandName(), new SettingsObject().toString());
  /**
   * Built without a sample, so its help-text line reads SampleParam: NONE.
   */
  public static final Settings syncSettingsCommand = new Settings(SecurityCommandsEnum.syncSecuritySettings.getCommandName());

  private static final String APIString = "operationName: " + operationName + "\n"
      + "Requires 5 fields: user , deviceId, expireDate(0 means FOREVER), command, commandParam. Examples (command, commandParam):\n" + setSettingsCommand.toString()
      + "\n" + syncSettingsCommand.toString();

  private static final String commandList[] = { setSettingsCommand.getCommandName(), syncSettingsCommand.getCommandName() };

  private Settings(final String commandName) {
    super(commandName);
  }

  private Settings(final String commandName, final String sampleParam) {
    super(commandName, sampleParam);
  }

  /**
   * Returns true only for the set or sync command names; any other string, including null, gives
   * false.
   */
  public static boolean isIncluding(final String command) {
    boolean isIncluding = false;
    for (int i = 0; i < commandList.length; i++) {
      if (commandList[i].equals(command)) {
        isIncluding = true;
        break;
      }
    }

    return isIncluding;
  }

  public static final String getAPI() {
    return APIString;
  }

  public static void print(final String msg) {
    log.info(" : " + msg);
  }

}
