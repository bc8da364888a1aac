/*
 * Drives the first-run permission flow under Robolectric: InfoSecond sends the user to a
 * usage-access screen or an overlay screen while the matching grant is missing. Each of these
 * screens opens the system settings page for its grant, and on resume, once the grant is present,
 * hands control back to InfoSecond. Every activity start lands in one queue on the application
 * shadow, so the helpers drain that queue to pick out the intent a step expects. The first test
 * needs its order, since each later step assumes the grants given in the earlier ones.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    /**
     * Application of the current test; the queue of started intents and the app-op modes used
     * below all hang off it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops one started intent from the application's queue, or null when the queue is empty.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity of this class that was started last, the others dropped. */
    private Intent started(Class<?> type) {
        // Keeps only the first matching intent met while draining, yet the loop runs on until the
        // queue is empty, so no earlier start is mistaken for the result of a later step; null
        // when nothing matches.
        Intent found = null;
        Intent intent;
        while ((intent = next()) != null) {
            if (found == null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * Sets the usage-stats app op for this app's own uid and package, the grant the usage-access
     * screen waits for; MODE_IGNORED counts as missing and MODE_ALLOWED as granted.
     */
    private void usageAccess(int mode) {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void eachMissingGrantHasItsScreenThenTheParentPanelOpens() {
        // Only activation is set here; usage access is denied and overlays are not yet allowed, so
        // InfoSecond must route to the usage-access screen.
        PrefStore.setActivated(app, true);
        usageAccess(AppOpsManager.MODE_IGNORED);
        Robolectric.buildActivity(InfoSecond.class).setup();
        Intent usage = started(ActivityUsageAccessPermission.class);
        // The screen is built from the very intent InfoSecond started, so whatever that intent
        // carries reaches it.
        ActivityController<ActivityUsageAccessPermission> usageScreen =
                Robolectric.buildActivity(ActivityUsageAccessPermission.class, usage).setup();
        assertEquals(app.getString(R.string.app_with_usage_access_explanation),
                ((TextView) usageScreen.get().findViewById(R.id.usage_access_description)).getText().toString());
        usageScreen.get().findViewById(R.id.btn_open_usage_access).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next().getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Pause then resume plays the return from the settings page; the grant is checked again on
        // resume.
        usageScreen.pause().resume();
        assertEquals(InfoSecond.class.getName(), started(InfoSecond.class).getComponent().getClassName());
        // Once usage access is granted, the usage screen finishes itself.
        assertTrue(usageScreen.get().isFinishing());

        Robolectric.buildActivity(InfoSecond.class).setup();
        Intent overlay = started(DrawOverOtherApps.class);
        ActivityController<DrawOverOtherApps> overlayScreen = Robolectric.buildActivity(DrawOverOtherApps.class, overlay).setup();
        overlayScreen.get().findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        overlayScreen.pause().resume();
        assertEquals(InfoSecond.class.getName(), started(InfoSecond.class).getComponent().getClassName());
        // Unlike the usage screen, the overlay screen stays alive after handing over; the second
        // test shows it finishing later, once the apps are saved.
        assertFalse(overlayScreen.get().isFinishing());

        // With both grants in place, this InfoSecond's start button must open KuuklaSettings.
        InfoSecond info = Robolectric.buildActivity(InfoSecond.class).setup().get();
        next();
        info.findViewById(R.id.btn_applist_start).performClick();
        assertEquals(KuuklaSettings.class.getName(), started(KuuklaSettings.class).getComponent().getClassName());
    }

    @Test
    public void afterTheAppsAreSavedTheOverlayScreenOpensTheLauncherAndCloses() {
        PrefStore.setActivated(app, true);
        PrefStore.setFirstLaunch(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<DrawOverOtherApps> overlayScreen = Robolectric.buildActivity(DrawOverOtherApps.class).setup();
        // the setup screens open over it; Save brings the user back to it
        assertFalse(overlayScreen.get().isFinishing());
        // Saving the app list changes stored state that the overlay screen reads on resume; after
        // it, resuming sends the user on to KuuklaLauncher and finishes the screen.
        Robolectric.buildActivity(ActivityApplications.class).setup().get().findViewById(R.id.btn_save_apps).performClick();
        overlayScreen.pause().resume();
        assertEquals(KuuklaLauncher.class.getName(), started(KuuklaLauncher.class).getComponent().getClassName());
        assertTrue(overlayScreen.get().isFinishing());
    }

    @Test
    public void helpOpensWithItsText() {
        // Only checks that the help body shows the help_text string.
        ActivityHelpAndFaq help = Robolectric.buildActivity(ActivityHelpAndFaq.class).setup().get();
        assertEquals(app.getString(R.string.help_text), ((TextView) help.findViewById(R.id.help_text)).getText().toString());
    }
}
