/*
 * Holds a command name and an example parameter string for one security command, and formats both
 * in toString for the command groups' help texts.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

public abstract class BaseSecurity {

  private String commandName;
  private String sampleParam;

  private static final String NONE = "NONE";

  /**
   * A null command name returns early and leaves both fields null; otherwise the parameter
   * defaults to NONE.
   */
  protected BaseSecurity(final String commandName) {
    if (commandName == null) {
      return;
    }
    this.commandName = commandName;
    this.sampleParam = NONE;
  }

  /**
   * A null or empty sampleParam is stored as NONE, so toString gives " Command: X SampleParam:
   * NONE"; a null commandName again leaves both fields null.
   */
  protected BaseSecurity(String commandName, String sampleParam) {
    if (commandName == null) {
      return;
    }
    this.commandName = commandName;
    if (sampleParam != null) {
      if (sampleParam.length() == 0) {
        this.sampleParam = NONE;
      } else {
        this.sampleParam = sampleParam;
      }
    } else {
      this.sampleParam = NONE;
    }
  }

  public String getCommandName() {
    return commandName;
  }

  public String getSampleParam() {
    return sampleParam;
  }

  @Override
  public String toString() {
    return new String(" Command: " + commandName + " SampleParam: " + sampleParam);
  }
}
