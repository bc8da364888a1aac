/*
 * Provides a lazily built application blacklist holding the Settings package name.
 */
package com.torlezo.android.kuuklaparentalcontrol.objects;

import java.util.ArrayList;
import java.util.List;

public final class ListHelper{

    private ListHelper(){}

    private static List<String> applicationBlacklist;

    public static List<String> getApplicationBlacklist(){

        // The list is created on first call, and each later call returns that same mutable
        // instance.
        if(applicationBlacklist==null){
            applicationBlacklist=new ArrayList<>();
            applicationBlacklist.add(Constant.SETTINGS_PACKAGE_NAME);
        }
        return applicationBlacklist;
    }
}
