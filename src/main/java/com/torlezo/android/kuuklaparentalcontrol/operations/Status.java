package com.torlezo.android.kuuklaparentalcontrol.operations;

import android.content.Context;

/**
 * Base for status holders: keeps the Context that subclasses use when dump() fills their data.
 */
abstract public class Status {

	protected Context mContext = null;

	public Status(Context context) {
		mContext = context;
	}

	abstract public void dump();

}
