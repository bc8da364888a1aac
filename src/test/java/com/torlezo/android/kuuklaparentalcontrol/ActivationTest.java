/*
 * Drives the Activation screen through registration and code entry against CloudStandIn, with
 * DeviceHost advancing time so that background work can finish. The register helper fills the
 * email and both PIN fields, clicks register and returns the message of any alert that appears.
 * This lets one test check each input rule in turn: no network, a short PIN, mismatched PINs and a
 * bad email. A valid registration then reveals the code form, and the code mailed for the address
 * must match the one saved in PrefStore. A wrong code gives a toast, resend replaces the saved
 * code, and the new code activates the device, stores the PIN and opens InfoSecond.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.torlezo.android.kpc.csfw.CloudTestSupport;
import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();
    private Activation activation;

    /**
     * Returns null when no alert is showing, so a caller can tell a silent step from an error
     * message.
     */
    private String register(String email, String pin1, String pin2) {
        ((EditText) activation.findViewById(R.id.activation_input_email)).setText(email);
        ((EditText) activation.findViewById(R.id.activation_input_pin1)).setText(pin1);
        ((EditText) activation.findViewById(R.id.activation_input_pin2)).setText(pin2);
        activation.findViewById(R.id.btn_register).performClick();
        return alert();
    }

    private String alert() {
        // runFor(100) lets posted work run before the dialog is read; without it the alert may not
        // exist yet.
        host.runFor(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Dismissing matters: getLatestAlertDialog keeps returning this dialog, and only the
        // isShowing check above stops a later call from reporting its old message again.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registerWithTheCloudThenActivateWithTheMailedCode() throws Exception {
        // try-with-resources closes the cloud object even when an assertion fails.
        try (CloudStandIn cloud = new CloudStandIn()) {
            SwitchStandIn.register(app);
            CloudTestSupport.connectReady(app, host, cloud);
            // The activity is built only after the switch is registered and the connection is
            // ready.
            activation = Robolectric.buildActivity(Activation.class).setup().get();

            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With the default network reported inactive, registration stops at the connectivity
            // check before any PIN or email rule is applied.
            shadowOf(connectivity).setDefaultNetworkActive(false);
            assertEquals(app.getString(R.string.no_internet_connection), register("parent@example.com", "1234", "1234"));
            shadowOf(connectivity).setDefaultNetworkActive(true);
            // A two-digit PIN fails the length rule even though both entries match.
            assertEquals(app.getString(R.string.error_please_at_least_four), register("parent@example.com", "12", "12"));
            assertEquals(app.getString(R.string.not_equal_pin), register("parent@example.com", "1234", "4321"));
            // "parent@" has no domain, so the email check fails while both PINs are valid.
            assertEquals(app.getString(R.string.please_enter_email), register("parent@", "1234", "1234"));

            // The return value is not checked here; success is judged by the code form becoming
            // visible.
            register("parent@example.com", "1234", "1234");
            View codeForm = activation.findViewById(R.id.activationContainer);
            assertTrue(host.runUntil(() -> codeForm.getVisibility() == View.VISIBLE, 20000));
            String mailed = cloud.mailedCodes.get("parent@example.com");
            // The code mailed for the address must equal the one saved locally.
            assertEquals(mailed, PrefStore.getActivationCode(app));

            ((EditText) activation.findViewById(R.id.activation_input_activation_code)).setText("000000");
            // "000000" is expected not to match, so activation fails with a toast rather than an
            // alert.
            activation.findViewById(R.id.btn_activate).performClick();
            assertEquals(app.getString(R.string.error_invalid_activation_code), ShadowToast.getTextOfLatestToast());

            activation.findViewById(R.id.btn_resend_activation).performClick();
            assertEquals(app.getString(R.string.activation_code_resent_to_your_email), alert());
            // Resend replaces the saved code, and the wait ends once it differs from the first
            // mailed code.
            assertTrue(host.runUntil(() -> !mailed.equals(PrefStore.getActivationCode(app)), 20000));

            ((EditText) activation.findViewById(R.id.activation_input_activation_code))
                    .setText(cloud.mailedCodes.get("parent@example.com"));
            // With the newly mailed code, activation succeeds, the PIN chosen at registration is
            // stored and InfoSecond is the next activity started.
            activation.findViewById(R.id.btn_activate).performClick();
            assertTrue(PrefStore.getActivated(app));
            assertEquals("1234", PrefStore.getPinNo(app));
            assertEquals(InfoSecond.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
