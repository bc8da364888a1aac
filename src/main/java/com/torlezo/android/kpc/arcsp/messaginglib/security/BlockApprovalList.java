/*
 * Defines the block/approval-list command group. Three prebuilt instances each pair a command name
 * from SecurityCommandsEnum with an example JSON parameter, and the class derives a help text and
 * a lookup list from them. Static fields initialise top to bottom, so the instances must stay
 * above APIString and commandList, which read them. log comes first because building the sample
 * arrays can call print during that same initialisation.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.security;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("nls")
public class BlockApprovalList extends BaseSecurity {
    public static final String GROUP_NAME = "BlockApprovalList";
    private static final String operationName = "sendBlockApprovalListMessage";
    private static final Log log = LogFactory.getLog(BlockApprovalList.class);

    public static final BlockApprovalList addToBlockApprovalListCommand = new BlockApprovalList(SecurityCommandsEnum.addToBlockApprovalList.getCommandName(),
            new BlockApprovalListArrayObject().toString());
    public static final BlockApprovalList deleteFromBlockApprovalListCommand = new BlockApprovalList(
            SecurityCommandsEnum.deleteFromBlockApprovalList.getCommandName(), new BlockApprovalListArrayObject().toString());
    /**
     * Built without a sample, so its help-text line reads SampleParam: NONE.
     */
    public static final BlockApprovalList deleteAllBlockApprovalList = new BlockApprovalList(SecurityCommandsEnum.deleteAllBlockApprovalList.getCommandName());

    /**
     * getAPI returns this text: the operation name, the five required fields, then one toString
     * line per command.
     */
    private static final String APIString = "operationName: " + operationName + "\n"
            + "Requires 5 fields: user , deviceId, expireDate(0 means FOREVER), command, commandParam. Examples (command, commandParam):\n"
            + addToBlockApprovalListCommand.toString() + "\n" + deleteFromBlockApprovalListCommand.toString() + "\n" + deleteAllBlockApprovalList.toString();


    private static final String commandList[] = { addToBlockApprovalListCommand.getCommandName(), deleteAllBlockApprovalList.getCommandName(),
            deleteFromBlockApprovalListCommand.getCommandName() };

    private BlockApprovalList(final String commandName) {
        super(commandName);
    }

    private BlockApprovalList(final String commandName, final String sampleParam) {
        super(commandName, sampleParam);
    }

    /**
     * A linear search using equals on each stored name; a null or unknown command gives false,
     * while the delete-all name gives true.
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
     * Logs at info level with a leading colon; the list's JSON helper classes report put failures
     * here.
     */
    public static void print(final String p) {
        log.info(" : " + p);
    }
}
