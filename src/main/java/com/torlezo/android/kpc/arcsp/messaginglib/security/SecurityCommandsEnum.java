/*
 * Maps each security command constant to its PUSH_CMD_SECURITY__ command string. Settings,
 * Scanning and BlockApprovalList take their command names from it through getCommandName.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

public enum SecurityCommandsEnum {

  setSecuritySettings("PUSH_CMD_SECURITY__SET_SECURITY_SETTINGS"),
  syncSecuritySettings("PUSH_CMD_SECURITY__SYNC_SECURITY_SETTINGS"),
  startScan("PUSH_CMD_SECURITY__START_SCAN"),
  stopScan("PUSH_CMD_SECURITY__STOP_SCAN"),
  startUpdate("PUSH_CMD_SECURITY__START_UPDATE"),
  stopUpdate("PUSH_CMD_SECURITY__STOP_UPDATE"),
  addToBlockApprovalList("PUSH_CMD_SECURITY__ADD_TO_BLOCK_APPROVAL_LIST"),
  deleteFromBlockApprovalList("PUSH_CMD_SECURITY__DELETE_FROM_BLOCK_APPROVAL_LIST"),
  deleteAllBlockApprovalList("PUSH_CMD_SECURITY__DELETE_ALL_BLOCK_APPROVAL_LIST");
  /**
   * Set once in the constructor; each constant carries a distinct string.
   */
  private String commandName;

  private SecurityCommandsEnum(String commandName) {
    this.commandName = commandName;
  }

  public String getCommandName() {
    return commandName;
  }
}
