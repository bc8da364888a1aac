/*
 * Lists the file paths of all images in external media storage, each with a check box. On save, it
 * has the adapter record the ticked ones and then returns RESULT_OK to the caller.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent picks images on the device for the wallpaper gallery.
 */
public class ActivityAddWallpaper extends Activity {

    private ImageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Kuukla(this);
        setContentView(R.layout.activity_add_wallpaper);
        adapter = new ImageListAdapter(this, R.layout.images, findImages());
        adapter.loadCheckBox();
        ((ListView) findViewById(R.id.imageList)).setAdapter(adapter);
        findViewById(R.id.btn_save_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setSelectedImages();
                // The result is set before finish so that the caller receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private List<String> findImages() {
        List<String> images = new ArrayList<>();
        // Only the DATA column is requested, so column 0 holds the file path of each image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        // When the provider returns no cursor, the list stays empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        return images;
    }
}
