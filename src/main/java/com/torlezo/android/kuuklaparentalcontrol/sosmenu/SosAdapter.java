/*
 * Adapts the emergency contact list to rows that show name and number, sharing its ArrayList with
 * the activity that created it. Each getView inflates a new row, and the delete button is shown
 * and wired only when the context is ActivityEmergencySettings. Deleting removes the row's item
 * from the shared list, refreshes the view and writes the whole list as JSON to the same
 * preferences key the activities use.
 */
package com.torlezo.android.kuuklaparentalcontrol.sosmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torlezo.android.kuuklaparentalcontrol.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Custom adapter for displaying an array of SosCallData objects.
 */
public class SosAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SosCallData> arrayList;
    private TextView user, number;
    private Button delete;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The list is kept by reference, so changes the owning activity makes appear after
     * notifyDataSetChanged.
     */
    public SosAdapter(Context context, ArrayList<SosCallData> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the SosCallData; the activities read entries
        // from their own list by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //Holds and return the new view that shows one item from the SosCallData.
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //Create new View.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_listview_sos_, parent, false);
        //Init Component
        user = view.findViewById(R.id.textViewUserName);
        number = view.findViewById(R.id.textViewPhone);
        delete = view.findViewById(R.id.button_delete);
        //Set Component Data
        user.setText(" " + arrayList.get(position).getName());
        number.setText(arrayList.get(position).getNumber());

        // The check compares class names, so only an adapter built with an
        // ActivityEmergencySettings context shows delete; ActivityEmergencyCallList rows hide it.
        if (context.getClass().getName().contains(ActivityEmergencySettings.class.getName())) {
            delete.setVisibility(View.VISIBLE);
            //Delete Button - Admin Panel
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Remove the selected item from arrayList
                    arrayList.remove(position);
                    notifyDataSetChanged();
                    //init shared prefs
                    sp = context.getApplicationContext().getSharedPreferences(SosConstant.EMERGENCY_SHAREDPREF, Context.MODE_PRIVATE);
                    //Json Data save to shared preferences
                    String json = new Gson().toJson(arrayList);
                    editor = sp.edit();
                    editor.putString(SosConstant.EMERGENCY_PREF_KEY, json);
                    editor.commit();
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }
        return view;
    }
}
