/*
 * Checked exception that Sha256Encoder.encode throws when its input is null or empty.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

public class PasswordIsNullOrEmptyException extends Exception {

	private static final long serialVersionUID = -1104248368936259930L;

	public PasswordIsNullOrEmptyException() {
		super("Password is null or empty...");
	}

}
