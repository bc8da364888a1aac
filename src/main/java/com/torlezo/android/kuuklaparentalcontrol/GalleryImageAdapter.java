/*
 * Builds the list of wallpaper image URIs that a Gallery shows and hands out one square ImageView
 * per entry. Bundled wallpapers under the asset folder "wallpapers" come first, with only one of
 * the two launcher wallpaper files kept depending on screen size. They are followed by
 * user-selected images from PrefStore whose file still has a positive size. The list is fixed once
 * the constructor ends, and the shared ImageLoader fills each view asynchronously with options
 * built once there.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torlezo.android.kpc.utilitylib.FileManipulation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** This class is adapter for Gallery. It loads images */
public class GalleryImageAdapter extends BaseAdapter {

    /**
     * Side in pixels of every square cell: 50 when densityDpi is at or below DENSITY_LOW, 200
     * otherwise, so a 120 dpi screen gets 50 and a 240 dpi screen gets 200.
     */
    private int size;
    private static final String FILE = "assets://" ;
    private List<String> imagePathList = new ArrayList<String>();
    private String[] files;
    private Context mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private static final String TAG = null;

    public GalleryImageAdapter(Context mContext) {
        this.mContext = mContext;
        int dens = mContext.getResources().getDisplayMetrics().densityDpi;
        if (dens <= DisplayMetrics.DENSITY_LOW)
            size = 50;
        else
            size = 200 ;
        boolean mIsBigScreen = isBigScreen();
        try {
            files = this.mContext.getAssets().list("wallpapers");
        } catch (IOException e) {
            Log.i(TAG, "IOException :" + e);
        }
        // Asset entries keep the order that list() returns, and user images are appended after all
        // of them.
        for (int i = 0; i < files.length; i++)
        {
            // Of the two launcher wallpapers, the plain file is kept only on xlarge screens and
            // the "_p" file only on all others; every other asset file is kept.
            if (files[i].equals("wallpaper_launcher.jpg"))
            {
                if(mIsBigScreen) {
                    imagePathList.add(FILE+"wallpapers/" + files[i]);
                }
            }
            else if (files[i].equals("wallpaper_launcher_p.jpg"))
            {
                if(!mIsBigScreen) {
                    imagePathList.add(FILE + "wallpapers/" + files[i]);
                }
            }
            else
            {
                imagePathList.add(FILE + "wallpapers/" + files[i]);
            }


        }

        List<String> userAddedWallpaperList = PrefStore.getSelectedImagesList(this.mContext);

        for(String wallpaper: userAddedWallpaperList) {
            if(FileManipulation.getFileSize(wallpaper.replace("file://", "")) > 0) {
                imagePathList.add(wallpaper);
            }
        }

        inflater = LayoutInflater.from(mContext);

        // Stub while loading, separate placeholders for an empty URI or a failed load, memory and
        // disk caching, EXIF orientation applied, and RGB_565 at 2 bytes per pixel instead of 4
        // for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private boolean isBigScreen() {
        // Masks screenLayout to its size bits; only XLARGE counts as big, so a LARGE tablet still
        // gets the "_p" launcher wallpaper.
        boolean mIsBigScreen = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return mIsBigScreen;
    }

    @Override
    public int getCount() {
        return imagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePathList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, as the list has no separate keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call builds a new ImageView whose id is the position
        // and which is stretched to size by size.
        ImageView v = new ImageView(mContext);
        v.setId(position);
        v.setLayoutParams(new Gallery.LayoutParams(size, size));
        v.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Returns at once; the stub drawable shows until the load finishes or fails.
        imageLoader.displayImage(imagePathList.get(position),
                (ImageView) v,
                options);

        return v;
    }

}
