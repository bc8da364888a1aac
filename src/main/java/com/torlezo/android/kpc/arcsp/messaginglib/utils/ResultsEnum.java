/*
 * Pairs each result constant with a label that ErrorMessage writes into its fields, plus a
 * description that only invalidParameters sets at construction and that stays null for the others.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.utils;

public enum ResultsEnum {

	SUCCESS("SUCCESSFUL"), FAIL("FAILED"), TRUE("TRUE"), FALSE("FALSE"), exception(
			"Exception"), invalidParameters("PARAMETER_ERROR",
			"INVALID_PARAMETERS");

	private String methodName;
	private String methodDescription;

	ResultsEnum(String name) {
		methodName = name;
	}

	ResultsEnum(String name, String description) {
		methodName = name;
		methodDescription = description;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getMethodDescription() {
		return methodDescription;
	}

	/**
	 * Changes the description on the single shared constant, so every user of that constant sees
	 * the new value.
	 */
	public void setMethodDescription(String description) {
		methodDescription = description;
	}
}
