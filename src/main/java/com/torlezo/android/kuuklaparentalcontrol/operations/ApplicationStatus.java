/*
 * Holds one package's uid, label and version, filled by dump() from PackageManager.
 */
package com.torlezo.android.kuuklaparentalcontrol.operations;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApplicationStatus extends Status {

	private final static String TAG_LOG = ApplicationStatus.class
			.getSimpleName();

	private int appUid = -1;
	private String appPackageName = null;
	private String appName = null;
	private int appVersionCode = -1;
	private String appVersionName = null;

	public ApplicationStatus(Context context) {
		super(context);
		this.mContext = context;
	}

	public ApplicationStatus(Context context, String packagePath) {
		super(context);
		// A null package name becomes "", so dump()'s equals check cannot hit a null.
		appPackageName = (packagePath == null) ? "" : packagePath;
	}

	@Override
	public void dump() {
		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					appPackageName, PackageManager.GET_META_DATA);
			if (appPackageName.equals(applicationInfo.packageName)) {
				appUid = applicationInfo.uid;
				appName = (String) pm.getApplicationLabel(applicationInfo);
				appVersionCode = pm.getPackageInfo(appPackageName, 0).versionCode;
				appVersionName = pm.getPackageInfo(appPackageName, 0).versionName;
			}
		} catch (Exception e) {
			Log.d(TAG_LOG, "Exception: " + e);
		}
	}

	public int getAppUid() {
		return appUid;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String packageName) {
		appPackageName = packageName;
	}
}
