/*
 * Walks through InfoFirst. Declining the agreement finishes the activity. Accepting without
 * ticking the checkbox shows an error toast and grants nothing. Ticking it and accepting stores
 * the permission and closes the dialog, which stays closed after a pause and resume. The about
 * dialog, both link texts and the start button are then checked. NATIVE graphics mode gives real
 * layout sizes, which Finger needs to judge visibility and fit.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoFirstTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreementLinksAboutAndStart() {
        // A first instance is used only to decline; the rest of the test builds a fresh one.
        InfoFirst declined = Robolectric.buildActivity(InfoFirst.class).setup().get();
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_decline));
        assertTrue(declined.isFinishing());

        ActivityController<InfoFirst> controller = Robolectric.buildActivity(InfoFirst.class).setup();
        InfoFirst info = controller.get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        Finger.tap(agreement.findViewById(R.id.btn_accept));
        // Accepting without the checkbox shows the error toast and leaves the permission false.
        assertEquals(app.getString(R.string.agreement_error), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefStore.getUserPermission(app));
        Finger.tap(agreement.findViewById(R.id.checkbox_agreement));
        Finger.tap(agreement.findViewById(R.id.btn_accept));
        assertTrue(PrefStore.getUserPermission(app));
        assertFalse(agreement.isShowing());
        // Pause then resume must not bring the agreement back once it has been accepted.
        controller.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Finger.tap(info.findViewById(R.id.btn_about));
        TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_about_version);
        assertEquals("1.0", version.getText().toString());

        // The link texts are clicked directly, and each must open ACTION_VIEW on its link string.
        info.findViewById(R.id.t1).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(app.getString(R.string.termofuse_link), terms.getDataString());
        info.findViewById(R.id.t2).performClick();
        assertEquals(app.getString(R.string.privacypolicy_link), shadowOf(app).getNextStartedActivity().getDataString());

        // Start must open Activation; the final idle drains any work still posted.
        Finger.tap(info.findViewById(R.id.btn_settings_start));
        assertEquals(Activation.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
