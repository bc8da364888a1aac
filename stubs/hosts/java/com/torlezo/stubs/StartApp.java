/*
 * Starts the mail server and the cloud first, so the app's preferences point at them before the
 * launcher activity opens. It then follows the activities started over 3 seconds, runs one more
 * second, and prints the visible text and a PNG of the screen in front.
 */
package com.torlezo.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start, not a test (the normal test run leaves it out): opens the app under
 * Robolectric as a user does, with the cloud and switch stand-ins and the mail server running on
 * this machine, then
 * prints the text of the screen in front and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MailServer mail = new MailServer();
        mail.pointAppAt(app);
        try (CloudStandIn cloud = new CloudStandIn()) {
            cloud.pointAppAt(app, false);
            SwitchStandIn.register(app);
            DeviceHost host = new DeviceHost();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = host.follow(host.open(launcher), 3000);
            host.runFor(1000);
            View root = screen.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("Screen " + screen.getClass().getSimpleName() + ":\n" + text);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            mail.stop();
        }
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
