/*
 * Dispatches an incoming cloud command intent to a handler chosen by its "command_name" extra, and
 * returns whether the name matched any known command. Most branches run their handler and then
 * reply SUCCESS to the cloud at once. The trustedMessage and sendProduct branches send no reply
 * here, because their handlers reply later from ordered-broadcast result receivers. Only an
 * unmatched name returns false.
 */
package com.torlezo.android.kpc.csfw.cmd;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol.CommandsEnum;
import com.torlezo.android.kpc.arcsp.messaginglib.utils.ResultsEnum;
import com.torlezo.android.kpc.csfw.android.messages.CommandResponseMessage;

public class CommandController {

    private final static String TAG = CommandController.class.getSimpleName() + "=============>";

	public static boolean controlCommand(Context context, Intent messageIntent) {
		boolean isCommand = true;

        String mCommand = messageIntent.getStringExtra("command_name");
        // The response is built up front from the same intent, so every immediate SUCCESS reply
        // refers to the command that arrived.
        CommandResponseMessage rMessage = new CommandResponseMessage(context, messageIntent);
		
		if(mCommand.equals(CommandsEnum.setUserCredentials.getCommandName())){

            UserCredentialsCmdControl uOperation = new UserCredentialsCmdControl(context,
                    messageIntent);
            uOperation.setUserCredentials();
			// SUCCESS is sent as soon as the handler call returns, without checking any result
			// from the handler.
			rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());

		} else if (mCommand.equals("battery")
                || mCommand.equals("batt")) {
			
			// This branch is reached by either literal name, "battery" or "batt", rather than by a
			// CommandsEnum name.
			BatteryCmdControl bOperation = new BatteryCmdControl(context, messageIntent);
			bOperation.start();
			rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());

		} else if (mCommand.equals(CommandsEnum.uploadLog.getCommandName())) {
			
			UploadLogCmdController uOperation = new UploadLogCmdController(context, messageIntent);
			uOperation.start();
			rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());

		} else if (mCommand.equals(CommandsEnum.changeServiceDomain.getCommandName())) {

			SetServiceDomainCmdController sdOperation = new SetServiceDomainCmdController(context, messageIntent);
			sdOperation.start();
			rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());
		} else if (mCommand.equals(CommandsEnum.createSession.getCommandName())) {
            SessionCmdControl sOperation = new SessionCmdControl(context, messageIntent);
            sOperation.createSession();
			rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());
		} else if (mCommand.equals(CommandsEnum.deleteSession.getCommandName())) {
            SessionCmdControl sOperation = new SessionCmdControl(context, messageIntent);
            sOperation.deleteSession();
			rMessage.sendResponseMessageToCloud(ResultsEnum.SUCCESS.getMethodName());
		} else if (mCommand.equals(CommandsEnum.trustedMessage.getCommandName())) {
			// No reply is sent here; the handler's result receiver sends SUCCESS or FAIL once the
			// ordered broadcast completes.
			TrustedMsgCmdControl tOperation = new TrustedMsgCmdControl(context, messageIntent);
			tOperation.broadcastMessage();
		} else if(mCommand.equals(CommandsEnum.sendProduct.getCommandName())){
			// The reply for this command comes from PushProductMsgControl's own result receiver.
			new PushProductMsgControl(context, messageIntent).execute();
		} else {
			// An unrecognised name sends nothing to the cloud and only reports false to the
			// caller.
			isCommand = false;
		}
		
		return isCommand;
		
	}

}
