/*
 * Defines the scanning command group. Start and stop scan carry a sample JSON parameter from
 * ScanningObject, while start and stop update carry none. The help text and lookup list are
 * derived from these four instances. They must stay declared above APIString and commandList,
 * because static initialisers run in textual order and would otherwise read nulls.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("nls")
public class Scanning extends BaseSecurity {

  public static final String GROUP_NAME = "Scanning";
  private static final String operationName = "sendScanningMessage";
  private static final Log log = LogFactory.getLog(Scanning.class);

  /**
   * Building ScanningObject here can call print, which works because log is initialised on the
   * line above.
   */
  public static final Scanning startScanCommand = new Scanning(SecurityCommandsEnum.startScan.getCommandName(), new ScanningObject().toString());
  public static final Scanning stopScanCommand = new Scanning(SecurityCommandsEnum.stopScan.getCommandName(), new ScanningObject().toString());
  /**
   * Built without a sample, so their help-text lines read SampleParam: NONE.
   */
  public static final Scanning startUpdateCommand = new Scanning(SecurityCommandsEnum.startUpdate.getCommandName());
  public static final Scanning stopUpdateCommand = new Scanning(SecurityCommandsEnum.stopUpdate.getCommandName());

  private static final String APIString = "operationName: " + operationName + "\n"
      + "Requires 5 fields: user , deviceId, expireDate(0 means FOREVER), command, commandParam. Examples (command, commandParam):\n"
      + startScanCommand.toString() + "\n" + stopScanCommand.toString() + "\n" + startUpdateCommand.toString() + "\n" + stopUpdateCommand.toString();

  private static final String commandList[] = {
      startScanCommand.getCommandName(), stopScanCommand.getCommandName(), startUpdateCommand.getCommandName(), stopUpdateCommand.getCommandName() };

  private Scanning(final String commandName) {
    super(commandName);
  }

  private Scanning(final String commandName, final String sampleParam) {
    super(commandName, sampleParam);
  }

  /**
   * Returns true only for one of the four command names, compared with equals; null or any other
   * string gives false.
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

  /**
   * Logs at info level with a leading colon; ScanningObject sends put failures here.
   */
  public static void print(final String msg) {
    log.info(" : " + msg);
  }

}
