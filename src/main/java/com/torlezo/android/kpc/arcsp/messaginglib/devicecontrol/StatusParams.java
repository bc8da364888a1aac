package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

/**
 * This class is only used to retrieve proper status category parameter
 *
 *
 */
public final class StatusParams {

	public static final String STATUS_CATEGORY = "statuscategory";

	/**
	 * The constructor is private, so this class holding only a constant is never instantiated.
	 */
	private StatusParams() {

	}
}
