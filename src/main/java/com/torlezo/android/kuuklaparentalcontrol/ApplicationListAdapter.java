/*
 * Shows each package's label with a check box and keeps the ticks in a list parallel to the
 * packages, starting from the given selection. Rows are recycled, so the tick state lives in that
 * list rather than in the views. getSelectedPackages reads the ticks back in display order.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of apps with a check box each; the ticked rows are the apps the child may use.
 */
public class ApplicationListAdapter extends ArrayAdapter<String> {

    private final List<String> packages;
    private final List<String> labels;
    /**
     * Index i holds the tick for packages.get(i), so both lists must keep the same length.
     */
    private final List<Boolean> checkBoxState = new ArrayList<>();

    public ApplicationListAdapter(Context context, List<String> packages, List<String> labels, List<String> selected) {
        super(context, R.layout.activity_application_row, packages);
        this.packages = packages;
        this.labels = labels;
        for (String packageName : packages) {
            checkBoxState.add(selected.contains(packageName));
        }
    }

    public List<String> getSelectedPackages() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            if (checkBoxState.get(i)) {
                selected.add(packages.get(i));
            }
        }
        return selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.activity_application_row, parent, false);
        ((TextView) row.findViewById(R.id.appLabel)).setText(labels.get(position));
        CheckBox check = row.findViewById(R.id.chkApp);
        // The listener is removed before setChecked so that a recycled row's old listener, bound
        // to its former position, does not copy this row's state there. For example, a row reused
        // from position 2 for position 9 would otherwise write 9's tick into 2.
        check.setOnCheckedChangeListener(null);
        check.setChecked(checkBoxState.get(position));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBoxState.set(position, isChecked);
            }
        });
        return row;
    }
}
