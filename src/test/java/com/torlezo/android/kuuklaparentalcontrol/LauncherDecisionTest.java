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
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherDecisionTest {

    private final Application app = RuntimeEnvironment.getApplication();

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
        defaultHome("android");
        LauncherDecision decision = Robolectric.buildActivity(LauncherDecision.class).setup().get();
        decision.findViewById(R.id.btn_next).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anotherDefaultHomeOpensItsAppDetails() {
        defaultHome("com.example.home");
        LauncherDecision decision = Robolectric.buildActivity(LauncherDecision.class).setup().get();
        decision.findViewById(R.id.btn_next).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.home", details.getDataString());
    }
}
