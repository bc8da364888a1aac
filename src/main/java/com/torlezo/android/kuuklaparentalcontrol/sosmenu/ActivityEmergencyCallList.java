/*
 * Shows the stored emergency contacts, without delete buttons, and calls the contact that is
 * tapped. onCreate binds a SosAdapter to mList and then fills that same list from shared
 * preferences through EmergencyCallListUtils. Tapping a row saves its number in userNumber and
 * opens a bottom dialog. The dialog's call button passes the number to makePhoneCall, which either
 * requests CALL_PHONE or dials directly.
 */
package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torlezo.android.kuuklaparentalcontrol.R;

import java.util.ArrayList;

/**
 * User Panel of SOS Menu
 */
public class ActivityEmergencyCallList extends AppCompatActivity {

    private ListView mListView;
    private SosAdapter mAdapter;
    private ArrayList<SosCallData> mList = new ArrayList<>();
    private static final int REQUEST_CALL = 1;
    /**
     * Number of the most recently tapped row; the dialog's click handler reads this field.
     */
    private String userNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_user);
        //init comp.
        mListView = findViewById(R.id.emergencyListView);

        mAdapter = new SosAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        //Retrieve data from SP and file into arrayList.
        mList = EmergencyCallListUtils.getEmergencyCallListFromSharedPref(mList, getApplicationContext());

        //We trigger dialog when user clicked on any item on listview.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //We catch SosCallData object and save the phone number information.
                userNumber = mList.get(position).getNumber();
                //Alert Dialog Oluşturma
                final Dialog dialog = new Dialog(ActivityEmergencyCallList.this);
                dialog.setContentView(R.layout.custom_dialog_emergency_user);
                Button clickCall = dialog.findViewById(R.id.button_call);

                clickCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //We going to call function.
                        makePhoneCall(userNumber);
                        //Dialog close.
                        dialog.cancel();
                    }
                });
                //Define the place where the dialog appears
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Bottom gravity with MATCH_PARENT width turns the dialog into a full-width sheet
                // along the bottom edge, and DialogSlide supplies its window animation.
                wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogSlide;
                dialog.show();
            }
        });
    }

    //Function we use phone number permission check and if it is safe, we do call.
    private void makePhoneCall(String number) {
        // A number of only spaces trims to length 0 and shows the empty-number toast instead of
        // dialing.
        if (number.trim().length() > 0) {
            // When the permission is missing, only the request is made and no call is placed, so
            // the user has to tap the row again after granting it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
            } else {
                if (!number.isEmpty()) {
                    String dial = "tel:" + number;
                    // ACTION_CALL dials at once without the dialer's confirm step, which is why
                    // CALL_PHONE is checked first.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                }
            }
        } else {
            Toast.makeText(this, R.string.phone_number_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
