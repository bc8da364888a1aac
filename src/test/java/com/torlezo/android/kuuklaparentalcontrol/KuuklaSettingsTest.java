/*
 * Checks that a PIN dialog guards KuuklaSettings and that each control on the panel does its job.
 * A wrong PIN shows an alert and keeps the dialog open, while the right one closes it. Changing
 * the PIN rejects unequal entries and stores equal ones. The status-bar button flips a stored
 * flag, each feature button starts its screen for a result, and launch finishes the panel and
 * opens HOME. The alert helper idles the looper, dismisses the latest alert and returns its
 * message. NATIVE graphics gives real sizes for the Finger taps.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.torlezo.android.kuuklaparentalcontrol.sosmenu.ActivityEmergencySettings;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KuuklaSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private KuuklaSettings settings;

    /**
     * Assumes an alert is showing; dismissing it keeps the next call from reading the same dialog.
     */
    private String alert() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Taps the button and returns the class of the activity it started for a result.
     */
    private String opens(int button) {
        Finger.tap(settings.findViewById(button));
        return shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void pinGuardsThePanelAndEachButtonDoesItsJob() {
        PrefStore.setFirstLaunch(app, false);
        PrefStore.setPinNo(app, "1234");
        // Telephony is reported present before the activity is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        settings = Robolectric.buildActivity(KuuklaSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin_1)).setText("0000");
        pin.findViewById(R.id.btn_enter).performClick();
        // A wrong PIN shows an alert and leaves the PIN dialog up.
        assertEquals(app.getString(R.string.wrong_pin), alert());
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.txt_pin_1)).setText("1234");
        pin.findViewById(R.id.btn_enter).performClick();
        // The stored PIN closes the dialog and uncovers the panel for the taps below.
        assertFalse(pin.isShowing());

        Finger.tap(settings.findViewById(R.id.btn_change_pin));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.txt_pin_1)).setText("5678");
        ((EditText) change.findViewById(R.id.txt_pin_2)).setText("8765");
        change.findViewById(R.id.btn_run).performClick();
        // Unequal entries ("5678" and "8765") are refused with an alert, and nothing is stored.
        assertEquals(app.getString(R.string.not_equal_pin), alert());
        ((EditText) change.findViewById(R.id.txt_pin_2)).setText("5678");
        change.findViewById(R.id.btn_run).performClick();
        // Equal entries replace the stored PIN and confirm with a toast.
        assertEquals("5678", PrefStore.getPinNo(app));
        assertEquals(app.getString(R.string.pin_changed), ShadowToast.getTextOfLatestToast());

        // The flag starts true, and each tap flips it: true, false, true.
        assertTrue(PrefStore.getStatusBarBlocked(app));
        Finger.tap(settings.findViewById(R.id.status_bar_btn));
        assertFalse(PrefStore.getStatusBarBlocked(app));
        Finger.tap(settings.findViewById(R.id.status_bar_btn));
        assertTrue(PrefStore.getStatusBarBlocked(app));

        // Every feature button starts its screen for a result, not with a plain start.
        assertEquals(ActivityApplications.class.getName(), opens(R.id.btn_app));
        assertEquals(ActivityWebFiltering.class.getName(), opens(R.id.btn_webfiltering));
        assertEquals(KuuklaTimeManagementActivity.class.getName(), opens(R.id.btn_time_management));
        assertEquals(ActivityAddWallpaper.class.getName(), opens(R.id.btn_add_wallpaper));
        assertEquals(ActivityHelpAndFaq.class.getName(), opens(R.id.btn_help));
        assertEquals(ActivityEmergencySettings.class.getName(), opens(R.id.sos));

        // Launch finishes the panel and starts an intent in the HOME category.
        Finger.tap(settings.findViewById(R.id.btn_launch));
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory("android.intent.category.HOME"));
    }
}
