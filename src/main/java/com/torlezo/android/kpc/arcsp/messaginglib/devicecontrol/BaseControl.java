/*
 * Base for device control commands, holding a command name and a sample parameter. Both are fixed
 * at construction and read through the getters and toString.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

public abstract class BaseControl {

    private String commandName;
    private String sampleParam;

    /**
     * A null name returns early and leaves both fields null. Otherwise sampleParam is set to NONE.
     */
    protected BaseControl(String _commandName) {
        super();
        if (_commandName == null)
            return;
        commandName = _commandName;
        sampleParam = "NONE";
    }

    protected BaseControl(String _commandName, String _sampleParam) {
        super();
        if (_commandName == null)
            return;
        commandName = _commandName;
        // A null or empty sampleParam becomes NONE: ("reboot", "") and ("reboot", null) both store
        // NONE, while (null, "x") stores nothing.
        if (_sampleParam != null) {
            if (_sampleParam.length() == 0) {
                sampleParam = "NONE";
            } else {
                sampleParam = _sampleParam;
            }
        } else {
            sampleParam = "NONE";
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
        return " Command: " + commandName + " SampleParam: " + sampleParam;
    }

}
