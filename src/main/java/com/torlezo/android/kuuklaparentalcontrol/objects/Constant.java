/*
 * Shared constants: time-type codes, bitmap size limits for wallpaper loading, and the Settings
 * and resolver component names.
 */
package com.torlezo.android.kuuklaparentalcontrol.objects;

public final class Constant{

    private Constant(){}

    /**
     * Three distinct int codes, 1 to 3.
     */
    public class TimeType{
        public static final int RESTRICTED_USAGE=1,TIME_PLAN=2,PERIODIC=3;
    }

    /**
     * Maximum image dimensions for load wallpaper
     */
    public final static int MAX_BITMAP_WIDTH=2048,MAX_BITMAP_HEIGHT=2048;
    /**
     * The Settings package here is also the sole entry ListHelper puts in its blacklist.
     */
    public static final String SETTINGS_PACKAGE_NAME="com.android.settings",RESOLVER_ACTIVITY="com.android.internal.app.ResolverActivity";
    public static final String INSTALLED_APP_DETAILS="com.android.settings.applications.InstalledAppDetails";
    public final static String EXTERNAL_WALLPAPER_FOLDER="ExternalWallpaper",EXTERNAL_WALLPAPER="external_wallpaper.jpg";
}
