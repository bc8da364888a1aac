/*
 * Captures the Android release string and a name built from the API level. Both getters return
 * null until dump() has run, because both fields start null.
 */
package com.torlezo.android.kuuklaparentalcontrol.operations;

import android.content.Context;
import android.os.Build;

public class OsStatus extends Status {

	private String osVersion = null;
	private String osName = null;

	public OsStatus(Context context) {
		super(context);
	}

	@Override
	public void dump() {
		osVersion = Build.VERSION.RELEASE;
		// The name comes from the API level, not the release: SDK_INT 30 gives "Android 30".
		osName = "Android " + Build.VERSION.SDK_INT;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getOsName() {
		return osName;
	}
}
