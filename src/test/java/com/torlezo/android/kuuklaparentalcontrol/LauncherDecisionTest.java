/*
 * Checks where LauncherDecision's next button leads, given the default HOME activity. defaultHome
 * registers that activity as a resolve result for the MAIN/HOME query. When the package is
 * "android" the button opens the HOME chooser; for any other package it opens that package's app
 * details in Settings. The first test also reads the centre pixel of the text view's background
 * bitmap under NATIVE graphics to require readable contrast.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherDecisionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a ResolveInfo whose activity is packageName + ".Home" and registers it for the MAIN
     * intent with the HOME category.
     */
    private void defaultHome(String packageName) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = packageName;
        home.activityInfo.name = packageName + ".Home";
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, home);
    }

    @Test
    public void noDefaultHomeOpensTheChooser() {
        // A "android" package stands for no app-chosen default, so the chooser is expected.
        defaultHome("android");
        LauncherDecision decision = Robolectric.buildActivity(LauncherDecision.class).setup().get();
        TextView choose = (TextView) decision.findViewById(R.id.txt_launcher_decision);
        Bitmap placeholder = ((BitmapDrawable) choose.getBackground()).getBitmap();
        int behind = placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2);
        // Luminance runs from 0 to 1, so a gap over 0.5 means, e.g., white text on a background
        // darker than mid grey.
        assertTrue(Math.abs(Color.luminance(behind) - Color.luminance(choose.getCurrentTextColor())) > 0.5);
        // Finger.tap also requires the button to be fully on screen and its text to fit.
        Finger.tap(decision.findViewById(R.id.btn_next));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anotherDefaultHomeOpensItsAppDetails() {
        // Any other package is treated as a chosen default home.
        defaultHome("com.example.home");
        LauncherDecision decision = Robolectric.buildActivity(LauncherDecision.class).setup().get();
        Finger.tap(decision.findViewById(R.id.btn_next));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen targets that package through a "package:" URI.
        assertEquals("package:com.example.home", details.getDataString());
    }
}
