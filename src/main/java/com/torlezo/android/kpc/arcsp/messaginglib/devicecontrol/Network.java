/*
 * Declares the network command group. Each public constant pairs a command name from CommandsEnum
 * with, where the command takes one, a serialized JSON parameter from a helper class. At class
 * load the constants are built first, and then commandList and the help text are derived from
 * them. isIncluding tests a name against that list, and getAPI returns the help text.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Network extends BaseControl {

	public static final String GROUP_NAME = "Network";
	private static final String operationName = "sendNetworkMessage";

	/**
	 * Each command is built once, and its helper JSON is passed to the constructor already turned
	 * into a string.
	 */
	public static final Network addAPNCommand = new Network(
			CommandsEnum.addAPN.getCommandName(), new addAPNObject()
					.toString());
	public static final Network removeAPNCommand = new Network(
			CommandsEnum.removeAPN.getCommandName(), new RemoveAPNObject()
					.toString());
	public static final Network getAPNListCommand = new Network(
			CommandsEnum.getAPNList.getCommandName());

	public static final Network addStaticProxyCommand = new Network(
			CommandsEnum.addStaticProxy.getCommandName(),
			new AddStaticProxyObject().toString());
	public static final Network addDynamicProxyCommand = new Network(
			CommandsEnum.addDynamicProxy.getCommandName(),
			new AddDynamicProxyObject().toString());
	public static final Network removeProxyCommand = new Network(
			CommandsEnum.removeProxy.getCommandName(),
			new RemoveProxyObject().toString());
	public static final Network getProxyListCommand = new Network(
			CommandsEnum.getProxyList.getCommandName());

	public static final Network lockDeviceWifiCommand = new Network(
			CommandsEnum.lockDeviceWifi.getCommandName(),
			new LockDeviceWifiObject().toString());

	/**
	 * Must stay below the eight command constants, because static fields initialize in textual
	 * order and reading a command that is still null would throw NullPointerException.
	 */
	private static final String[] commandList = {
			Network.addAPNCommand.getCommandName(),
			Network.removeAPNCommand.getCommandName(),
			Network.getAPNListCommand.getCommandName(),
			Network.addStaticProxyCommand.getCommandName(),
			Network.addDynamicProxyCommand.getCommandName(),
			Network.removeProxyCommand.getCommandName(),
			Network.getProxyListCommand.getCommandName(),
			Network.lockDeviceWifiCommand.getCommandName() };

	/**
	 * A linear scan with exact, case-sensitive String.equals over the eight names. It returns true
	 * on the first match and false otherwise, including for a name that differs only in case.
	 */
	public static boolean isIncluding(String commandName) {
		boolean isIncluding = false;

		for (int i = 0; i < Network.commandList.length; i++)
			if (Network.commandList[i].equals(commandName)) {
				isIncluding = true;
				break;
			}

		return isIncluding;
	}

	public static final String getAPI() {
		return APIString;
	}

	/**
	 * Built after the commands it prints, with one line per command from its toString and no
	 * newline after the last.
	 */
	private static final String APIString = new StringBuilder()
			.append("operationName: ").append(Network.operationName)
			.append("\n")
			.append("Requires 5 fields: user , deviceId, expireDate(0 means FOREVER), command, commandParam. Examples (command, commandParam):\n")
			.append(Network.addAPNCommand.toString())
			.append("\n")
			.append(Network.removeAPNCommand.toString())
			.append("\n")
			.append(Network.getAPNListCommand.toString())
			.append("\n")
			.append(Network.addStaticProxyCommand.toString())
			.append("\n")
			.append(Network.addDynamicProxyCommand.toString())
			.append("\n")
			.append(Network.removeProxyCommand.toString())
			.append("\n")
			.append(Network.getProxyListCommand.toString())
			.append("\n")
			.append(Network.lockDeviceWifiCommand.toString())
			.toString();

	private static final Log log = LogFactory.getLog(Network.class);

	private Network(String commandName, String commandParam) {
		super(commandName, commandParam);
	}

	/**
	 * Used for commands with no parameter, such as the APN and proxy list queries.
	 */
	private Network(String commandName) {
		super(commandName);
	}

	public static void print(String message) {
		Network.log.info(" : " + message);
	}
}
