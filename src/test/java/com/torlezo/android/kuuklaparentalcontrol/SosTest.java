/*
 * Tests the emergency-contact feature: entries are typed into a dialog or picked from the contact
 * book, deleted from the settings list, stored as a JSON array under the key Sos in the
 * EmergencyListPref preferences, and dialed from the call list. The add button first shows a
 * choice dialog; its negative button leads to manual entry and its positive button starts a
 * contact pick, and the two helpers drive these paths. Contact-book answers come from ContactBook,
 * registered under the contacts authority, so picked names and numbers are fixed.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlezo.android.kuuklaparentalcontrol.sosmenu.ActivityEmergencyCallList;
import com.torlezo.android.kuuklaparentalcontrol.sosmenu.ActivityEmergencySettings;
import com.torlezo.android.kuuklaparentalcontrol.sosmenu.EmergencyCallListUtils;
import com.torlezo.android.kuuklaparentalcontrol.sosmenu.SosCallData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drives the manual path: add button, then the choice dialog's negative button, then fills the
     * two fields of the entry dialog and confirms.
     */
    private void addContact(ActivityEmergencySettings settings, String name, String number) {
        settings.findViewById(R.id.button_add_contact).performClick();
        // Runs queued main-thread work so the dialog the click asks for is showing before
        // getLatestAlertDialog reads it; the same reason holds for each idle below.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog record = ShadowAlertDialog.getLatestAlertDialog();
        // The entry dialog's custom view is a LinearLayout whose child 0 is the name field and
        // child 1 the number field.
        LinearLayout fields = (LinearLayout) shadowOf(record).getView();
        // what the parent types stands out from the dialog
        TypedValue background = new TypedValue();
        // With resolveRefs true, background.data holds the resolved color value of the theme
        // background.
        record.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        int typed = ((EditText) fields.getChildAt(0)).getCurrentTextColor();
        // Luminance runs from 0 to 1, so a gap above 0.5 needs strong contrast: black text (0) on
        // white (1) passes with 1.0, while grey text near 0.6 on white fails with 0.4.
        assertTrue(Math.abs(Color.luminance(typed) - Color.luminance(background.data)) > 0.5);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(number);
        // The positive button saves the entry, or shows the fill_in_completely toast when a field
        // is empty, as the test below checks.
        record.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contact book: contact 1 is Mum with one number, contact 2 is Nobody with none. */
    public static class ContactBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries are answered by the contact id in the first selection argument: id 1
            // gets the single number 5551234 in column data1, the raw name of the phone number
            // column, and any other id gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
                if ("1".equals(args[0])) {
                    phones.addRow(new Object[] {"5551234"});
                }
                return phones;
            }
            // Any other URI is read as the picked contact's URI, whose last path segment is the
            // id; id 1 reports a phone number and the name Mum, any other id reports none and the
            // name Nobody.
            boolean mum = "1".equals(uri.getLastPathSegment());
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[] {uri.getLastPathSegment(), mum ? "1" : "0", mum ? "Mum" : "Nobody"});
            return contact;
        }
    }

    /**
     * Drives the book path: the choice dialog's positive button must start ACTION_PICK, and the
     * result is then delivered as if the user chose the contact with this id.
     */
    private void pickContact(ActivityEmergencySettings settings, int id) {
        settings.findViewById(R.id.button_add_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id))));
    }

    @Test
    public void contactsPickedFromTheBookReplaceEntriesWithTheirNumber() {
        // Registered before the screen is built, so every contact query made while picking reaches
        // ContactBook.
        Robolectric.setupContentProvider(ContactBook.class, ContactsContract.AUTHORITY);
        // Seeds three entries: two share the number 5551234 under other names, and Unknown has no
        // number at all.
        app.getSharedPreferences("EmergencyListPref", 0).edit().putString("Sos", "[{\"number\":\"5551234\",\"name\":\"Mother\"},"
                + "{\"number\":\"5551234\",\"name\":\"Mom\"},{\"name\":\"Unknown\"}]").commit();
        ActivityEmergencySettings settings = Robolectric.buildActivity(ActivityEmergencySettings.class).setup().get();
        pickContact(settings, 1);
        pickContact(settings, 2);
        // Picking Mum (5551234) removes both seeded entries with that number and appends one Mum
        // entry after Unknown; Nobody has no phone and is stored with an empty number, while
        // Unknown keeps its null number.
        assertEquals(Arrays.asList(new SosCallData(null, "Unknown"), new SosCallData("5551234", "Mum"),
                new SosCallData("", "Nobody")), stored());
    }

    /**
     * Reads the list back from preferences, so assertions see what was saved rather than what the
     * screen shows.
     */
    private ArrayList<SosCallData> stored() {
        return EmergencyCallListUtils.getEmergencyCallListFromSharedPref(new ArrayList<>(), app);
    }

    @Test
    public void contactsAreAddedDeletedAndCalled() {
        ActivityEmergencySettings settings = Robolectric.buildActivity(ActivityEmergencySettings.class).setup().get();
        // A blank number is refused with a toast and nothing is stored, which is why the two valid
        // adds that follow give a size of 2.
        addContact(settings, "Mum", "");
        assertEquals(app.getString(R.string.fill_in_completely), ShadowToast.getTextOfLatestToast());
        addContact(settings, "Mum", "5551234");
        addContact(settings, "Dad", "5555678");
        assertEquals(2, stored().size());
        ListView list = (ListView) settings.findViewById(R.id.emergencyListView);
        // Row 1 is Dad; its delete button updates storage at once, leaving only Mum.
        list.getAdapter().getView(1, null, list).findViewById(R.id.button_delete).performClick();
        assertEquals(java.util.List.of(new SosCallData("5551234", "Mum")), stored());

        // With CALL_PHONE granted, the call button starts ACTION_CALL with a tel: URI of the
        // stored number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityEmergencyCallList callList = Robolectric.buildActivity(ActivityEmergencyCallList.class).setup().get();
        ListView numbers = (ListView) callList.findViewById(R.id.emergencyListView);
        numbers.performItemClick(null, 0, 0);
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(callList).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // A number made of one space counts as empty: the call button then shows
        // phone_number_empty instead of dialing.
        app.getSharedPreferences("EmergencyListPref", 0).edit()
                .putString("Sos", "[{\"number\":\" \",\"name\":\"Nobody\"}]").commit();
        ActivityEmergencyCallList empty = Robolectric.buildActivity(ActivityEmergencyCallList.class).setup().get();
        ((ListView) empty.findViewById(R.id.emergencyListView)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_call).performClick();
        assertEquals(app.getString(R.string.phone_number_empty), ShadowToast.getTextOfLatestToast());
    }
}
