/*
 * Defines the fixed set of configuration commands as static instances of this class. Each instance
 * pairs a name taken from CommandsEnum with, for some, the string form of a sample parameter
 * object. When the class loads, the instances are built first, then commandList gathers their
 * names for isIncluding, and APIString joins their toString output into the help text that getAPI
 * returns. Both derived fields read the instances, so they must stay declared below them. Java
 * runs static initializers in textual order, so a field moved above would see null and class
 * initialization would fail.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuration command group: the predefined configuration commands and the
 * API description of the sendConfigurationMessage operation.
 */
public class Configuration extends BaseControl {
	/**
	 * Group label for these commands; nothing in this class reads it, so only outside callers use
	 * it.
	 */
	public static final String GROUP_NAME = "Configuration";
	/**
	 * Operation name placed at the head of APIString; as a constant string it is usable there
	 * wherever it is declared.
	 */
	private static final String operationName = "sendConfigurationMessage";
	/**
	 * Commons-logging logger, used only by print.
	 */
	private static final Log log = LogFactory.getLog(Configuration.class);

	// command list
	/* configuration */
	public static final Configuration changeSettingsPasswordCommand = new Configuration(
			CommandsEnum.changeSettingsPassword.getCommandName(),
			new changeSettingsPasswordObject().toString());
	/**
	 * Commands built with the one-argument constructor carry only a name. Those built with two
	 * also store the string form of a freshly made parameter object, fixed once when the class
	 * loads.
	 */
	public static final Configuration resetSettingsPasswordCommand = new Configuration(CommandsEnum.resetSettingsPassword.getCommandName());

	public static final Configuration changePinCodeCommand = new Configuration(
			CommandsEnum.changePinCode.getCommandName(),
			new changePinCodeObject().toString());

	public static final Configuration resetPinCodeCommand = new Configuration(CommandsEnum.resetPinCode.getCommandName());
	public static final Configuration setInstallPolicyOrderCommand = new Configuration(
			CommandsEnum.setInstallPolicyOrder.getCommandName(),
			new setInstallPolicyOrderObject().toString());

	public static final Configuration setAppBWListCommand = new Configuration(
			CommandsEnum.setAppBWList.getCommandName(),
			new setAppBWListObject().toString());

	public static final Configuration addTrustedAppListCommand = new Configuration(
			CommandsEnum.addTrustedAppList.getCommandName(),
			new addTrustedAppListObject().toString());
	public static final Configuration removeTrustedAppListCommand = new Configuration(
			CommandsEnum.removeTrustedAppList.getCommandName(),
			new removeTrustedAppListObject().toString());
	public static final Configuration removeAllTrustedAppListCommand = new Configuration(CommandsEnum.removeAllTrustedAppList.getCommandName());
	/**
	 * changeServiceDomain is built with no sample parameter, unlike changeApplicationProperties
	 * below it.
	 */
	public static final Configuration changeServiceDomainCommand = new Configuration(CommandsEnum.changeServiceDomain.getCommandName());
	public static final Configuration changeApplicationPropertiesCommand = new Configuration(
			CommandsEnum.changeApplicationProperties.getCommandName(),
			new changeApplicationPropertiesObject().toString());
	public static final Configuration setUserCredentialsCommand = new Configuration(
			CommandsEnum.setUserCredentials.getCommandName(),
			new setUserCredentialsObject().toString());

	/* freetailing */
	public static final Configuration openADBCommand = new Configuration(CommandsEnum.openADB.getCommandName());
	public static final Configuration closeADBCommand = new Configuration(CommandsEnum.closeADB.getCommandName());
	public static final Configuration osUpdateCommand = new Configuration(
			CommandsEnum.updateOS.getCommandName(),
			new OSUpdateObject().toString());
	public static final Configuration wipeCommand = new Configuration(CommandsEnum.wipe.getCommandName());
	public static final Configuration sendProductCommand = new Configuration(
			CommandsEnum.sendProduct.getCommandName(),
			new sendProductObject().toString());

	// session
	public static final Configuration createSessionCommand = new Configuration(
			CommandsEnum.createSession.getCommandName(),
			new createSessionObject().toString());
	public static final Configuration deleteSessionCommand = new Configuration(
			CommandsEnum.deleteSession.getCommandName(),
			new deleteSessionObject().toString());
	/**
	 * The name comes from CommandsEnum.switchPolicyProfile, so the field name and the command
	 * string differ; isIncluding and APIString only see the command string.
	 */
	public static final Configuration switchPolicyCommand = new Configuration(
			CommandsEnum.switchPolicyProfile.getCommandName(),
			new switchPolicyProfileObject().toString());
	// end command list

	private static final String[] commandList = { changeSettingsPasswordCommand.getCommandName(),
			resetSettingsPasswordCommand.getCommandName(),
			changePinCodeCommand.getCommandName(),
			resetPinCodeCommand.getCommandName(),
			setInstallPolicyOrderCommand.getCommandName(),
			setAppBWListCommand.getCommandName(),
			addTrustedAppListCommand.getCommandName(),
			removeTrustedAppListCommand.getCommandName(),
			removeAllTrustedAppListCommand.getCommandName(),
			changeServiceDomainCommand.getCommandName(),
			changeApplicationPropertiesCommand.getCommandName(),
			setUserCredentialsCommand.getCommandName(),
			openADBCommand.getCommandName(), closeADBCommand.getCommandName(),
			osUpdateCommand.getCommandName(), wipeCommand.getCommandName(),
			sendProductCommand.getCommandName(),
			createSessionCommand.getCommandName(),
			deleteSessionCommand.getCommandName(),
			switchPolicyCommand.getCommandName(), };

	/**
	 * With private constructors, the static fields above are the only Configuration instances;
	 * callers pick one instead of building a command.
	 */
	private Configuration(String commandName) {
		super(commandName);
	}

	/**
	 * Hands the name and the sample parameter string to BaseControl, which holds them.
	 */
	private Configuration(String commandName, String commandParam) {
		super(commandName, commandParam);
	}

	/**
	 * Does a linear, case-sensitive scan of the 20 names in commandList using String.equals and
	 * returns true on the first match. An unknown command gives false, and duplicates in the list
	 * would do no harm.
	 */
	public static boolean isIncluding(String command) {
		boolean includes = false;
		for (int i = 0; i < commandList.length; i++) {
			// The list entry is the receiver, so a null argument is compared rather than
			// dereferenced and simply yields false.
			if (commandList[i].equals(command)) {
				includes = true;
				break;
			}
		}
		return includes;
	}

	/**
	 * Returns the help text built once during class initialization, so every call returns the same
	 * String.
	 */
	public final static String getAPI() {
		return APIString;
	}

	/**
	 * Writes the message at info level with a " : " prefix; nothing in this class calls it.
	 */
	public static void print(String message) {
		log.info(" : " + message);
	}

	/**
	 * Help text built from the operation name and the five request fields, then one example line
	 * per command from its toString. The lines are joined by newlines, with none after the last.
	 * Its selection and order of commands are kept apart from commandList, so adding a command
	 * means editing both, below the instance it reads.
	 */
	private final static String APIString = "operationName: " + operationName
			+ "\n"
			+ "Requires 5 fields: user , deviceId, expireDate(0 means FOREVER), command, commandParam. Examples (command, commandParam):\n"
			+ changeSettingsPasswordCommand.toString() + "\n"
			+ resetSettingsPasswordCommand.toString() + "\n"
			+ changePinCodeCommand.toString() + "\n"
			+ resetPinCodeCommand.toString() + "\n"
			+ setInstallPolicyOrderCommand.toString() + "\n"
			+ setAppBWListCommand.toString() + "\n"
			+ addTrustedAppListCommand.toString() + "\n"
			+ removeTrustedAppListCommand.toString() + "\n"
			+ removeAllTrustedAppListCommand.toString() + "\n"
			+ changeServiceDomainCommand.toString() + "\n"
			+ changeApplicationPropertiesCommand.toString() + "\n"
			+ openADBCommand.toString() + "\n" + closeADBCommand.toString()
			+ "\n" + osUpdateCommand.toString() + "\n" + wipeCommand.toString()
			+ "\n" + switchPolicyCommand.toString() + "\n"
			+ sendProductCommand.toString();
}
