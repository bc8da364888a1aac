/*
 * Builds the application-inventory device-profile message. The constructor takes one snapshot of
 * the installed applications and of the selected-package list from PrefStore. getExtras turns that
 * snapshot into a JSON array with one object per app, using ApplicationStatus for the label and
 * version and SignatureUtil for the built-in flags. sendAppInfo first records a hash of that JSON
 * in private shared preferences, then sends through the inherited send() when extras exist.
 */
package com.torlezo.android.kuuklaparentalcontrol.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol.CommandsEnum;
import com.torlezo.android.kpc.libkpcutils.packageutil.SignatureUtil;
import com.torlezo.android.kuuklaparentalcontrol.PrefStore;
import com.torlezo.android.kuuklaparentalcontrol.operations.ApplicationStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationInfoMessage extends DeviceProfileMessage {

    private final static String LOG = ApplicationInfoMessage.class.getSimpleName();

    /**
     * Preference file and key under which sendAppInfo stores the hash of the extras it built.
     */
    public static String GET_EXTRAS_SHARED_PREF = "saveAppInfoGetExtrasSharedPref";
    public static String MESSAGE_HASHCODE = "applicationInfoMessageHashcode";

    private String packageName;
    private Context mContext;

    private PackageManager packageManager;
    private ApplicationStatus mApplicationStatus = null;

    private List<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
    private List<String> kuuklaSelectedList = new ArrayList<String>();

    private String APPLICATION_NAME = "name";
    private String APPLICATION_PACKAGE_NAME = "packageName";
    private String APPLICATION_VERSION_NAME = "versionName";
    private String APPLICATION_VERSION_CODE = "versionCode";
    private String APPLICATION_BUILTIN = "builtin";
    private String APPLICATION_UPDATE_BUILTIN = "updatedBuiltin";
    private String KUUKLA_SELECTED = "kuuklaSelected";


    public ApplicationInfoMessage(Context context) {
        super(context);
        this.mContext=context;
        this.packageName = context.getPackageName();
        setCommandName(CommandsEnum.ApplicationInfo.getCommandName());
        packageManager = mContext.getPackageManager();
        // Taken once here, so apps installed or removed later are not seen by this instance's
        // getExtras.
        applist =  context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        kuuklaSelectedList = PrefStore.getSelectedApplicationList(context);
    }

    @Override
    public String getExtras() {

        // A null list gives null extras, which makes sendAppInfo and sendMessage skip sending.
        if (applist == null) {
            return null;
        }

        JSONArray applistArray = new JSONArray();

        for (ApplicationInfo info : applist) {
            try {
                // A fresh ApplicationStatus is built per app. If its dump() fails, name and
                // version name stay null and version code stays -1.
                mApplicationStatus = new ApplicationStatus(mContext,info.packageName);
                mApplicationStatus.dump();


                JSONObject singleObject = new JSONObject();
                singleObject.put(APPLICATION_NAME,mApplicationStatus.getAppName());
                singleObject.put(APPLICATION_PACKAGE_NAME,mApplicationStatus.getAppPackageName());
                singleObject.put(APPLICATION_VERSION_NAME,mApplicationStatus.getAppVersionName());
                singleObject.put(APPLICATION_VERSION_CODE,mApplicationStatus.getAppVersionCode());


                // builtin is written as 1 or 0. updatedBuiltin is only added when builtin is 1, so
                // the key is absent for other apps rather than set to 0.
                boolean isBuiltin = SignatureUtil.isBuildInOrSystem(mContext, info.packageName);
                singleObject.put(APPLICATION_BUILTIN,(isBuiltin?1:0));

                if(isBuiltin){
                    boolean isUpdatedBuildIn = SignatureUtil.isUpdatedSystemApp(mContext, info.packageName);
                    singleObject.put(APPLICATION_UPDATE_BUILTIN, (isUpdatedBuildIn ? 1 : 0));
                }

                // Matched by package name against the list read in the constructor, giving a true
                // or false flag.
                if(kuuklaSelectedList.contains(mApplicationStatus.getAppPackageName())){
                    singleObject.put(KUUKLA_SELECTED,true);
                }else{
                    singleObject.put(KUUKLA_SELECTED,false);
                }

               applistArray.put(singleObject);


            } catch (Exception e) {
                // A failure for one app is only logged. That app never reaches the array, and the
                // loop moves on to the next one.
                Log.d(LOG, "exception while getting extra =" + e.getMessage());
            }
        }

        return applistArray.toString();
    }


    public void sendAppInfo(){
        SharedPreferences pref = getContext().getSharedPreferences(
                ApplicationInfoMessage.GET_EXTRAS_SHARED_PREF,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The hash is stored before sending. It equals the hash of the extras JSON text, so an
        // unchanged app list stores the same value again.
        int hash = this.hashCode();
        editor.putInt(ApplicationInfoMessage.MESSAGE_HASHCODE,hash);
        editor.commit();

        // getExtras rebuilds the whole array on every call, so this check repeats the work done
        // for the hash.
        if (getExtras() != null) {
            send();
        }
    }

    @Override
    public int hashCode() {
        // Derived from the JSON text, so two instances built from the same apps and status hash
        // alike.
        return getExtras().hashCode();
    }
}
