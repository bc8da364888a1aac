/*
 * Edits the emergency contact list that ActivityEmergencyCallList shows. Each onResume requests
 * any missing CALL_PHONE or READ_CONTACTS permission and then runs initComponent, which reloads
 * the list from shared preferences and wires the add button. A contact is added either by picking
 * one from the address book, handled in onActivityResult, or by typing a name and number in a
 * dialog. Both paths append to mList, refresh the adapter and write the whole list back as JSON
 * under SosConstant.EMERGENCY_PREF_KEY. SosAdapter handles deletion against the same key, and a
 * denied permission closes the screen.
 */
package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torlezo.android.kuuklaparentalcontrol.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Admin Panel of SOS Menu
 */
public class ActivityEmergencySettings extends AppCompatActivity {

    private Button addPersonButton;
    private SosAdapter mAdapter;
    private ArrayList<SosCallData> mList;
    private ListView mListView;
    /**
     * Number and name of the last picked contact, set in onActivityResult.
     */
    private String cNumber, name;
    /**
     * Opened in initComponent, so both save paths depend on initComponent having run, which
     * onResume makes sure of.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    //Contact Pick get value
    private static final int PICK_CONTACT = 1;
    /**
     * Shares the value 1 with PICK_CONTACT; the two are kept apart by the callback they arrive in,
     * permission results versus activity results.
     */
    private static final int REQUEST_CALL = 1;

    //String arrayList with desired permissions
    private static final String[] mEmergencyCallPermissionList = EmergencyCallListUtils.PERMISSION_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the list and listeners are built from onResume, so they are
        // rebuilt each time the screen comes back.
        setContentView(R.layout.activity_emergency_call_list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //check if request code matches with our permission requests
        if (requestCode == REQUEST_CALL) {
            //We use for loop because we need check more than one permission.
            for (int i = 0; i < grantResults.length; i++) {
                //permission request and permission length we check if length greater than 0 and granted.
                if (grantResults.length > 0 && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), R.string.permission_alarm_message, Toast.LENGTH_SHORT).show();
                    //When permissions are not allowed, the page is closed
                    finish();
                }
            }
        }
    }

    //Initialization
    public void initComponent() {
        mListView = findViewById(R.id.emergencyListView);
        addPersonButton = findViewById(R.id.button_add_contact);

        //parse data from shared preferences
        mList = new ArrayList<>();

        mAdapter = new SosAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // Reloading on every resume makes the view show exactly what is stored.
        mList = EmergencyCallListUtils.getEmergencyCallListFromSharedPref(mList, getApplicationContext());
        sp = getApplicationContext().getSharedPreferences(SosConstant.EMERGENCY_SHAREDPREF, Context.MODE_PRIVATE);

        //AddPerson Option: Add Contact - New Record
        addPersonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice dialog has two paths: the positive button opens the contact picker
                // and the negative button opens a manual-entry dialog.
                AlertDialog.Builder contactDialog = new AlertDialog.Builder(ActivityEmergencySettings.this);
                contactDialog.setTitle(R.string.insert_type);
                contactDialog.setMessage(R.string.add_contact_dialog_message);
                //case get data from contact.
                contactDialog.setPositiveButton(R.string.from_contact, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_PICK on Contacts.CONTENT_URI returns the chosen contact's URI in
                        // the result intent, which onActivityResult then queries.
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, PICK_CONTACT);
                    }
                });
                contactDialog.setNegativeButton(
                        R.string.new_record,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Define Button
                                AlertDialog.Builder newRecordDialog = new AlertDialog.Builder(ActivityEmergencySettings.this);
                                newRecordDialog.setTitle(R.string.new_record);

                                //Set Linear Layout in a parent for dialog
                                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                //Enter Phone Name Edittext
                                final EditText editPhoneName = new EditText(getApplicationContext());
                                editPhoneName.setHint(R.string.dialog_name);
                                // The fields are built in code with white text and a translucent
                                // white hint, 0x33 being about 20% alpha.
                                editPhoneName.setHintTextColor(0x33ffffff);
                                editPhoneName.setTextColor(Color.WHITE);
                                linearLayout.addView(editPhoneName);

                                //Enter Phone Number
                                final EditText editPhoneNumber = new EditText(getApplicationContext());
                                editPhoneNumber.setHint(R.string.dialog_number);
                                editPhoneNumber.setHintTextColor(0x33ffffff);
                                editPhoneNumber.setTextColor(Color.WHITE);
                                editPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                                linearLayout.addView(editPhoneNumber);

                                newRecordDialog.setView(linearLayout);

                                //Add Button
                                newRecordDialog.setPositiveButton(
                                        R.string.add, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //parse data from dialog
                                                SosCallData newSosData = new SosCallData(editPhoneNumber.getText().toString(), editPhoneName.getText().toString());
                                                // The object is built before the check but is added
                                                // only when both fields are non-empty; a name of
                                                // only spaces still passes because isEmpty does not
                                                // trim.
                                                if (editPhoneName.getText().toString().isEmpty() || editPhoneNumber.getText().toString().isEmpty()) {
                                                    Toast.makeText(getApplicationContext(), R.string.fill_in_completely, Toast.LENGTH_LONG).show();
                                                } else {
                                                    mList.add(newSosData);
                                                    mAdapter.notifyDataSetChanged();
                                                    //Json Data save to shared preferences
                                                    String json = new Gson().toJson(mList);
                                                    editor = sp.edit();
                                                    editor.putString(SosConstant.EMERGENCY_PREF_KEY, json);
                                                    editor.commit();
                                                }
                                            }
                                        });
                                //Exit Button
                                newRecordDialog.setNegativeButton(
                                        R.string.exit,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                newRecordDialog.show();
                            }
                        });
                contactDialog.show();
            }
        });
    }

    //When the page is opened, permissions are sent for phone data and contact.
    @Override
    protected void onResume() {
        super.onResume();
        //Controlling the permissions needed for the application.
        for (int i = 0; i < mEmergencyCallPermissionList.length; i++) {
            // Each missing permission gets its own request, all under REQUEST_CALL, so
            // onRequestPermissionsResult treats them alike.
            if (ContextCompat.checkSelfPermission(this, mEmergencyCallPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{mEmergencyCallPermissionList[i]}, REQUEST_CALL);
            }
        }
        // onActivityResult runs before onResume, so a picked contact is saved first and then
        // reloaded here along with the rest of the list.
        initComponent();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        /*
         * When the contact is returned to the page, the window and the contact information are kept after the contact is selected.
         */
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery ties the cursor to the activity's lifecycle, so it is not
                    // closed here, unlike the phones cursor below.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // Reset so that a contact whose HAS_PHONE_NUMBER is not "1" is saved with an
                    // empty number.
                    cNumber = "";
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        //Catched phone number
                        ContentResolver cr = getApplicationContext().getContentResolver();
                        // Only a contact flagged "1" triggers a query of the phone table by
                        // CONTACT_ID, and the first number row is taken.
                        if (hasNumber.equalsIgnoreCase("1")) {
                            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }
                        //Catched Name
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }

                    SosCallData sosDataFromContact = new SosCallData(cNumber, name);
                    // Every entry with the same number is removed before the pick is added, and
                    // i-- keeps the index on the element that shifted into the freed slot.
                    // Example: [A, B, A] with pick A removes index 0, rechecks index 0 (B), then
                    // removes the A now at index 1, which leaves [B]; the append gives [B, A].
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.equals(mList.get(i).getNumber(), sosDataFromContact.getNumber())) {
                            mList.remove(i);
                            i--;
                        }
                    }
                    if (mList.contains(sosDataFromContact)) {
                        mList.remove(sosDataFromContact);
                    }
                    //close contact book and adapter has been updated
                    mList.add(sosDataFromContact);
                    mAdapter.notifyDataSetChanged();

                    // Saved the same way as the manual path: the stored JSON is replaced with the
                    // whole list.
                    String json = new Gson().toJson(mList);
                    editor = sp.edit();
                    editor.putString(SosConstant.EMERGENCY_PREF_KEY, json);
                    editor.commit();
                }
                break;
        }
    }
}
