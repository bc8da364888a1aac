/*
 * Builds the list of apps the parent can allow. The own browser comes first, then every package
 * with a launcher activity, leaving out this app, duplicates and blacklisted packages. Package
 * names and labels go into two parallel lists, so index i in one matches index i in the other. The
 * adapter starts with the packages saved earlier already ticked.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torlezo.android.kuuklaparentalcontrol.messages.ApplicationInfoMessage;
import com.torlezo.android.kuuklaparentalcontrol.objects.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent ticks the launchable apps, and the own browser, that the child may use.
 */
public class ActivityApplications extends Activity {

    private ApplicationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Kuukla(this);
        setContentView(R.layout.activity_applications);
        List<String> packages = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // The browser is not an installed package, so it enters under a tag at position 0.
        packages.add(WebFilterAdapter.KUUKLA_BROWSER_TAG);
        labels.add(getString(R.string.kuukla_browser_name));
        PackageManager packageManager = getPackageManager();
        Intent launchable = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launchable, 0)) {
            String packageName = info.activityInfo.packageName;
            // A package with several launcher activities appears once; the contains check keeps
            // only its first label.
            if (!packageName.equals(getPackageName()) && !packages.contains(packageName)
                    && !ListHelper.getApplicationBlacklist().contains(packageName)) {
                packages.add(packageName);
                labels.add(String.valueOf(info.loadLabel(packageManager)));
            }
        }
        adapter = new ApplicationListAdapter(this, packages, labels, PrefStore.getSelectedApplicationList(this));
        ((ListView) findViewById(R.id.applicationList)).setAdapter(adapter);
        findViewById(R.id.btn_save_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Besides the selection, saving marks apps as chosen and ends the first-launch state, then
     * sends the app information and returns RESULT_OK.
     */
    private void save() {
        PrefStore.setSelectedApplicationList(this, adapter.getSelectedPackages());
        PrefStore.setAppSelected(this, true);
        PrefStore.setFirstLaunch(this, false);
        new ApplicationInfoMessage(getApplicationContext()).sendAppInfo();
        setResult(RESULT_OK);
        finish();
    }
}
