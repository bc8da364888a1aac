/*
 * Hands the launching URI to ServiceHelper.send and finishes at once, showing nothing; the launch
 * intent must carry data.
 */
package com.torlezo.android.kpc.csfw.receivers;

import android.app.Activity;
import android.os.Bundle;

import com.torlezo.android.kpc.csfw.utils.ServiceHelper;

public class UrlActivity extends Activity {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        ServiceHelper.send(getIntent().getData().toString(),null,this);
        finish();
    }
}
