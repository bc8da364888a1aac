/*
 * Holds process-wide static state: five typefaces loaded from the assets folder, a launcher
 * activity reference, a browser activity reference, and a helper that sizes dialogs to the screen.
 * Constructing an instance with any activity reloads all five typefaces, but the activity is
 * stored only when it is a KuuklaLauncher.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.WindowManager;

import com.torlezo.android.kpc.libkpcutils.utils.SizeUtil;

public class Kuukla {

    public static final String DATETIME_FORMAT = "yyyy-MM-dd-HHmmss";

    /**
     * These are null until the constructor has run once, and each construction replaces them.
     */
    public static Typeface typeface_medium, typeface_light, typeface_thin,typeface_thin_italic,typeface_light_italic;

    public static Activity activity;
    public static BrowserActivity browserActivity;

    public Kuukla(Activity activity) {
        if (activity instanceof KuuklaLauncher) {
            Kuukla.activity = activity;
        }

        typeface_medium = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                "fonts/Roboto-Medium.ttf");
        typeface_light = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                "fonts/Roboto-Light.ttf");

        typeface_thin_italic  = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                "fonts/Roboto-ThinItalic.ttf");

        typeface_thin = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                "fonts/Roboto-Thin.ttf");

        typeface_light_italic = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                "fonts/Roboto-LightItalic.ttf");
    }

    /**
     * Starts from the dialog window's current attributes and overrides only width and height. With
     * alwaysFullScreenHeight, the width is the screen width minus 20 dp and the height is 92% of
     * the screen height; otherwise the width is the full screen and the height is 97%. For
     * example, a 1000-pixel-tall screen gives 920 or 970. heightFactor is not read.
     */
    public static WindowManager.LayoutParams getDialogLayoutParams(Dialog dlg, boolean alwaysFullScreenHeight, double heightFactor) {
        Point size = SizeUtil.getScreenSize(dlg.getWindow().getWindowManager());
        int width = size.x;
        int height = size.y;
        WindowManager.LayoutParams parameters = new WindowManager.LayoutParams();
        parameters.copyFrom(dlg.getWindow().getAttributes());
        if (alwaysFullScreenHeight) {
            parameters.width = width - SizeUtil.dpToPixel(KuuklaApplication.getContext(), 20);

            parameters.height = (int) (height - (height * 0.08));
        } else {
            parameters.width =  width;
            parameters.height = (int) (height - (height * 0.03));
        }
        return parameters;
    }

    /**
     * Static setter for the browser activity reference; it stays in place until it is replaced.
     */
    public static void setKuuklaBrowserActivity(BrowserActivity browserActivity) {
        Kuukla.browserActivity = browserActivity;
    }

    public static BrowserActivity getKuuklaBrowserActivity() {
        return browserActivity;
    }

}
