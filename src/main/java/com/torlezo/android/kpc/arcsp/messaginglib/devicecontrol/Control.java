/*
 * Defines the device control and application commands as static instances of this class. Most
 * names come from CommandsEnum, the six store operations take theirs from StoreMessagesEnum, and a
 * few commands carry the string form of a sample parameter object. When the class loads, the
 * instances are created in declaration order. Then commandList gathers their names for
 * isIncluding, and APIString joins their toString output into the help text that getAPI returns.
 * The two derived fields read the instances, so they must stay below them, or class initialization
 * fails on a null reference.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import com.torlezo.android.kpc.arcsp.messaginglib.store.StoreMessagesEnum;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Control command group: the predefined device control and application
 * commands and the API description of the sendControlMessage operation.
 */
public class Control extends BaseControl {
	/**
	 * Group label; not read within this class.
	 */
	public static final String GROUP_NAME = "Control";
	/**
	 * Operation name printed at the head of APIString.
	 */
	private static final String operationName = "sendControlMessage";
	/**
	 * Logger used only by print.
	 */
	private static final Log log = LogFactory.getLog(Control.class);

	// command list
	/* control */
	public static final Control lockCommand = new Control(CommandsEnum.lockDevice.getCommandName(), new LockObject().toString());
	/**
	 * Unlocking carries no parameter, while lockCommand above stores the string form of a sample
	 * LockObject.
	 */
	public static final Control unLockCommand = new Control(CommandsEnum.unLockDevice.getCommandName());
	public static final Control lockTouchScreenCommand = new Control(CommandsEnum.lockTouchScreen.getCommandName());
	public static final Control unLockTouchScreenCommand = new Control(CommandsEnum.unLockTouchScreen.getCommandName());
	/**
	 * sendMessage and openUrl are the other commands here besides the lock variants that store a
	 * sample parameter object.
	 */
	public static final Control sendMessageCommand = new Control(CommandsEnum.sendMessage.getCommandName(), new SendMessageObject().toString());
	public static final Control sendAdCommand = new Control(CommandsEnum.sendAd.getCommandName());
	public static final Control openUrlCommand = new Control(CommandsEnum.openUrl.getCommandName(), new OpenUrlObject().toString());
	public static final Control ringStartCommand = new Control(CommandsEnum.ringStart.getCommandName());
	public static final Control ringStopCommand = new Control(CommandsEnum.ringStop.getCommandName());

	public static final Control takePictureCommand = new Control(CommandsEnum.takePicture.getCommandName());
	public static final Control openCameraCommand = new Control(CommandsEnum.openCamera.getCommandName());

	public static final Control closeCameraCommand = new Control(CommandsEnum.closeCamera.getCommandName());

	public static final Control openBlueToothCommand = new Control(CommandsEnum.openBlueTooth.getCommandName());
	public static final Control closeBlueToothCommand = new Control(CommandsEnum.closeBlueTooth.getCommandName());

	public static final Control getBatteryStatusCommand = new Control(CommandsEnum.getBatteryStatus.getCommandName());
	public static final Control uploadLogCommand = new Control(CommandsEnum.uploadLog.getCommandName());

	public static final Control uploadPackageListCommand = new Control(CommandsEnum.uploadPackageList.getCommandName());

	public static final Control rebootCommand = new Control(CommandsEnum.reboot.getCommandName());
	public static final Control removeDeviceAdminCommand = new Control(CommandsEnum.removeDeviceAdmin.getCommandName());
	public static final Control removeModeApplicationCommand = new Control(CommandsEnum.removeModeApplication.getCommandName());
	public static final Control unassignLicenseCommand = new Control(CommandsEnum.unassignLicense.getCommandName());
	public static final Control sendSensorAgentCommand = new Control(CommandsEnum.sendSensorAgent.getCommandName());
	/* application */
	public static final Control executeShellCommand = new Control(CommandsEnum.executeShell.getCommandName());
	public static final Control trustedMessageCommand = new Control(CommandsEnum.trustedMessage.getCommandName());
	public static final Control getProductCatalogCommand = new Control(CommandsEnum.getProductCatalog.getCommandName());

	/**
	 * These store operations take their names from StoreMessagesEnum.getMethodName rather than
	 * CommandsEnum, yet isIncluding matches them the same way. Their field names, like
	 * getCurrentStatus, lack the Command suffix.
	 */
	public static final Control installApplication = new Control(StoreMessagesEnum.installApplication.getMethodName());
	public static final Control reinstallApplication = new Control(StoreMessagesEnum.reinstallApplication.getMethodName());
	public static final Control deleteApplication = new Control(StoreMessagesEnum.deleteApplication.getMethodName());
	public static final Control saveContent = new Control(StoreMessagesEnum.saveContent.getMethodName());

	public static final Control deleteContent = new Control(StoreMessagesEnum.deleteContent.getMethodName());
	public static final Control uploadAppCatalog = new Control(StoreMessagesEnum.uploadAppCatalog.getMethodName());

	public static final Control getCurrentStatus = new Control(CommandsEnum.getCurrentStatus.getCommandName());
	
	/**
	 * adminLock and adminUnlock each get their own LockObject sample, the same parameter type as
	 * lockCommand.
	 */
	public static final Control adminLockCommand = new Control(CommandsEnum.adminLockDevice.getCommandName(), new LockObject().toString());
	public static final Control adminUnlockCommand = new Control(CommandsEnum.adminUnlockDevice.getCommandName(), new LockObject().toString());
	public static final Control wipeAppDataCommand = new Control(CommandsEnum.wipeAppData.getCommandName());
	public static final Control startAppCommand = new Control(CommandsEnum.startApp.getCommandName());
	public static final Control stopAppCommand = new Control(CommandsEnum.stopApp.getCommandName());
	
	public static final Control switchContainerCommand = new Control(CommandsEnum.switchContainer.getCommandName());
	public static final Control deleteContainerCommand = new Control(CommandsEnum.deleteContainer.getCommandName());	

	public static final Control encryptStorageCommand = new Control(CommandsEnum.encryptStorage.getCommandName());
	
	/**
	 * networkCommand and networkInfoCommand take their names from CommandsEnum constants of the
	 * same name.
	 */
	public static final Control networkCommand = new Control(CommandsEnum.networkCommand.getCommandName());
	public static final Control networkInfoCommand = new Control(CommandsEnum.networkInfoCommand.getCommandName());

	public static final Control wakeUpDeviceCommand = new Control(CommandsEnum.wakeUpDevice.getCommandName());
	
	/**
	 * The enum constant is spelled wipeRecentApplist while the field is wipeRecentAppListCommand;
	 * the command string comes from the enum.
	 */
	public static final Control wipeRecentAppListCommand = new Control(CommandsEnum.wipeRecentApplist.getCommandName());
	
	public static final Control takeScreenShotCommand = new Control(CommandsEnum.takeScreenShot.getCommandName());
	
	public static final Control sendDromCommand = new Control(CommandsEnum.sendDrom.getCommandName());
	
	public static final Control sendTenantDeviceInfoCommand = new Control(CommandsEnum.sendTenantDeviceInfo.getCommandName());
	
	public static final Control removeNodeSensorCommand = new Control(CommandsEnum.removeNodeSensor.getCommandName());
	
	public static final Control resetUserPasswordCommand = new Control(CommandsEnum.resetUserPassword.getCommandName());
	
	/**
	 * Last instance; commandList and APIString follow so that every command they read already
	 * exists.
	 */
	public static final Control installAgentAppCommand = new Control(CommandsEnum.installAgentApp.getCommandName());
	// end command list
	
	private static final String[] commandList = { lockCommand.getCommandName(),
			unLockCommand.getCommandName(),
			lockTouchScreenCommand.getCommandName(),
			unLockTouchScreenCommand.getCommandName(),
			sendMessageCommand.getCommandName(),
			sendAdCommand.getCommandName(), openUrlCommand.getCommandName(),
			ringStartCommand.getCommandName(),
			ringStopCommand.getCommandName(),
			takePictureCommand.getCommandName(),
			openCameraCommand.getCommandName(),
			closeCameraCommand.getCommandName(),
			openBlueToothCommand.getCommandName(),
			closeBlueToothCommand.getCommandName(),
			getBatteryStatusCommand.getCommandName(),
			uploadLogCommand.getCommandName(),
			uploadPackageListCommand.getCommandName(),
			rebootCommand.getCommandName(),
			trustedMessageCommand.getCommandName() ,
			getProductCatalogCommand.getCommandName() ,
			installApplication.getCommandName(),
			reinstallApplication.getCommandName(),
			deleteApplication.getCommandName(),			
			saveContent.getCommandName(),
			deleteContent.getCommandName(),
			uploadAppCatalog.getCommandName(),
			executeShellCommand.getCommandName(),
			getCurrentStatus.getCommandName(),
			removeDeviceAdminCommand.getCommandName(),
			removeModeApplicationCommand.getCommandName(),
			unassignLicenseCommand.getCommandName(),
			sendSensorAgentCommand.getCommandName(),
			adminLockCommand.getCommandName(),
			adminUnlockCommand.getCommandName(),
			wipeAppDataCommand.getCommandName(),
			startAppCommand.getCommandName(),
			stopAppCommand.getCommandName(),	
			switchContainerCommand.getCommandName(),
			deleteContainerCommand.getCommandName(),
			encryptStorageCommand.getCommandName(),
			networkCommand.getCommandName(),
			networkInfoCommand.getCommandName(),	
			wakeUpDeviceCommand.getCommandName(),
			wipeRecentAppListCommand.getCommandName(),
			takeScreenShotCommand.getCommandName(),
			sendDromCommand.getCommandName(),
			sendTenantDeviceInfoCommand.getCommandName(),
			removeNodeSensorCommand.getCommandName(),
			resetUserPasswordCommand.getCommandName(),
			installAgentAppCommand.getCommandName(),
			
	};

	/**
	 * With private constructors, the static fields above are the only Control instances; callers
	 * pick one instead of building a command.
	 */
	private Control(String commandName) {
		super(commandName);
	}

	/**
	 * Passes the name and the sample parameter string to BaseControl.
	 */
	private Control(String commandName, String commandParam) {
		super(commandName, commandParam);
	}

	/**
	 * Does a linear, case-sensitive scan of the 50 names in commandList using String.equals and
	 * stops at the first hit. The trailing comma in that array adds no element. A name not in the
	 * list gives false, so each new command must be added there to be accepted.
	 */
	public static boolean isIncluding(String command) {
		boolean includes = false;
		for (int i = 0; i < commandList.length; i++) {
			// The list entry is the receiver, so a null argument is compared rather than
			// dereferenced and yields false.
			if (commandList[i].equals(command)) {
				includes = true;
				break;
			}
		}
		return includes;
	}

	/**
	 * Returns the help text assembled once during class initialization; the same String comes back
	 * on every call.
	 */
	public final static String getAPI() {
		return APIString;
	}

	/**
	 * Help text made of the operation name, the five required request fields, then one example
	 * line per command from toString, newline-separated with none after the last. It names 42 of
	 * the 50 commands in commandList, in its own order, so the two lists must be edited separately
	 * when commands change.
	 */
	private final static String APIString = "operationName: " + operationName
			+ "\n"
			+ "Requires 5 fields: user , deviceId, expireDate(0 means FOREVER), command, commandParam. Examples (command, commandParam):\n"
			+ lockCommand.toString() + "\n" + unLockCommand.toString() + "\n"
			+ lockTouchScreenCommand.toString() + "\n"
			+ unLockTouchScreenCommand.toString() + "\n"
			+ sendMessageCommand.toString() + "\n" + sendAdCommand.toString()
			+ "\n" + openUrlCommand.toString() + "\n"
			+ ringStartCommand.toString() + "\n" + ringStopCommand.toString()
			+ "\n" + takePictureCommand.toString() + "\n"
			+ openCameraCommand.toString() + "\n"
			+ closeCameraCommand.toString() + "\n"
			+ openBlueToothCommand.toString() + "\n"
			+ closeBlueToothCommand.toString() + "\n"
			+ getBatteryStatusCommand.toString() + "\n"
			+ uploadLogCommand.toString() + "\n"
			+ uploadPackageListCommand.toString() + "\n"
			+ getProductCatalogCommand.toString() + "\n"
			+ getCurrentStatus.toString() + "\n"
			+ removeDeviceAdminCommand.toString() + "\n"
			+ removeModeApplicationCommand.toString() + "\n"
			+ unassignLicenseCommand.toString() + "\n"
			+ sendSensorAgentCommand.toString() + "\n" + rebootCommand.toString()
			+ "\n" + adminLockCommand.toString() + "\n"
			+ adminUnlockCommand.toString() + "\n"
			+ wipeAppDataCommand.toString() + "\n" + startAppCommand.toString() + "\n" + stopAppCommand.toString() + "\n" 
			+ switchContainerCommand.toString() + "\n"
			+ deleteContainerCommand.toString() + "\n"
			+ encryptStorageCommand.toString() + "\n"
			+ networkCommand.toString() + "\n"
			+ networkInfoCommand.toString() + "\n"
			+ wakeUpDeviceCommand.toString() + "\n"
			+ wipeRecentAppListCommand.toString() + "\n"
			+ takeScreenShotCommand.toString() + "\n"
			+ sendDromCommand.toString() +"\n" 
			+ sendTenantDeviceInfoCommand.toString() + "\n"
			+ removeNodeSensorCommand.toString() + "\n"
			+ resetUserPasswordCommand.toString() +"\n"
			+ installAgentAppCommand.toString();

	/**
	 * Logs the message at info level with a " : " prefix; nothing in this class calls it.
	 */
	public static void print(String message) {
		log.info(" : " + message);
	}
}
