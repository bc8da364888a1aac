/*
 * Edits the list of blocked sites in a working copy held by the adapter. Adding normalizes the
 * typed address and skips empty ones, and removing drops the ticked rows. Nothing is stored until
 * save, which passes the switch state along with the list; the switch starts from the stored
 * enabled flag.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import java.util.ArrayList;

/**
 * The sites the child's browser refuses, and the switch for that filter.
 */
public class ActivityWebFiltering extends Activity {

    private WebFilterAdapter adapter;
    private Switch filterSwitch;

    /**
     * The address without its scheme and "www.", as BrowserActivity compares addresses.
     */
    public static String shortenWebAddress(String url) {
        // Trimming first means spaces around a pasted address do not defeat the prefix and suffix
        // checks below.
        String shortened = url.trim();
        int scheme = shortened.indexOf("://");
        if (scheme >= 0) {
            // indexOf finds the first occurrence of ://; a four-letter scheme puts it at index 4,
            // so the kept part starts at 7.
            shortened = shortened.substring(scheme + 3);
        }
        if (shortened.startsWith("www.")) {
            shortened = shortened.substring(4);
        }
        // Only one trailing slash is removed, and any path before it stays.
        if (shortened.endsWith("/")) {
            shortened = shortened.substring(0, shortened.length() - 1);
        }
        return shortened;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Kuukla(this);
        setContentView(R.layout.activity_webfiltering);
        adapter = new WebFilterAdapter(this, R.layout.activity_webfilter_row,
                new ArrayList<>(PrefStore.getWebFilterBlacklist(this)));
        ((ListView) findViewById(R.id.webFilterList)).setAdapter(adapter);
        filterSwitch = findViewById(R.id.switchWebFilter);
        filterSwitch.setChecked(PrefStore.isWebFilterEnabled(this));
        final EditText site = findViewById(R.id.editWebSite);
        findViewById(R.id.btn_add_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = shortenWebAddress(site.getText().toString());
                if (!TextUtils.isEmpty(address)) {
                    adapter.addWebLink(address);
                    site.setText("");
                }
            }
        });
        findViewById(R.id.btn_remove_sites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeSelectedSites();
            }
        });
        findViewById(R.id.btn_save_sites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.saveWebFilterSites(filterSwitch.isChecked());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
