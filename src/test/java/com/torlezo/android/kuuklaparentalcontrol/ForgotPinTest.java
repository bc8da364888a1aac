/*
 * Checks the forgot-PIN flow reached from the PIN dialog that KuuklaSettings shows. With the mail
 * server running, the PIN is mailed and a success title is shown. With the server stopped, a
 * failure title is shown. With no saved email, an alert says so at once. MailServer is pointed at
 * the app, so its GreenMail instance receives whatever the app sends.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.torlezo.stubs.DeviceHost;
import com.torlezo.stubs.MailServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jakarta.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost().withoutServices();

    /** Forgot PIN from the PIN dialog; returns the title of the result dialog. */
    private String forgotPin(Dialog pin) {
        pin.findViewById(R.id.txt_forget_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog forget = ShadowDialog.getLatestDialog();
        forget.findViewById(R.id.btn_send_pin).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_email_return_1) != null, 30000));
        Dialog result = ShadowDialog.getLatestDialog();
        // The dialog is dismissed before its title is read; its views stay readable after
        // dismissal.
        result.dismiss();
        return ((TextView) result.findViewById(R.id.txt_email_return_1)).getText().toString();
    }

    @Test
    public void forgotPinMailsThePinOrTellsOfTheFailure() throws Exception {
        // Not a first launch, activated, with an email and PIN saved, so the settings screen opens
        // on the PIN dialog read below.
        PrefStore.setFirstLaunch(app, false);
        PrefStore.setActivated(app, true);
        PrefStore.setEmail(app, "parent@example.com");
        PrefStore.setPinNo(app, "4321");
        MailServer mail = new MailServer();
        mail.pointAppAt(app);
        Robolectric.buildActivity(KuuklaSettings.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pin = ShadowDialog.getLatestDialog();

        assertEquals(app.getString(R.string.email_success_title), forgotPin(pin));
        MimeMessage[] received = mail.greenMail.getReceivedMessages();
        // Exactly one message, sent to the saved address with the app's subject text.
        assertEquals(1, received.length);
        assertEquals("parent@example.com", received[0].getAllRecipients()[0].toString());
        assertEquals(app.getString(R.string.subject), received[0].getSubject());
        // The body must be the email_msg text filled with the saved PIN.
        assertEquals(app.getString(R.string.email_msg, "4321"), GreenMailUtil.getBody(received[0]).trim());

        // With the server stopped, sending fails and the same steps yield the failure title.
        mail.stop();
        assertEquals(app.getString(R.string.email_fail_title), forgotPin(pin));

        // With an empty email, the send button shows an alert straight away, so idling the looper
        // is enough and no wait is needed.
        PrefStore.setEmail(app, "");
        pin.findViewById(R.id.txt_forget_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_email_address), shadowOf(alert).getMessage().toString());
    }
}
