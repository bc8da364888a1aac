package com.torlezo.stubs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;

/**
 * The mail server the forgot-PIN e-mail goes to: GreenMail's SMTP server on this machine, with the
 * account of the sender the app names.
 */
public final class MailServer {

    public static final String SENDER = "noreply@mailer.example";
    public static final String SENDER_PASSWORD = "YOUR_SMTP_PASSWORD";

    public final GreenMail greenMail;

    public MailServer() throws IOException {
        greenMail = new GreenMail(new ServerSetup(CloudStandIn.freePort(), "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.setUser(SENDER, SENDER, SENDER_PASSWORD);
        greenMail.start();
    }

    /**
     * Points the app's mail preferences at this server.
     */
    public void pointAppAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("smtpHost", "localhost")
                .putString("smtpPort", String.valueOf(greenMail.getSmtp().getPort()))
                .commit();
    }

    public void stop() {
        greenMail.stop();
    }
}
