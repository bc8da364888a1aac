package com.torlezo.android.kuuklaparentalcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlezo.android.kpc.utilitylib.StringManipulation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/** This class is adapter for Images. It stores images and configures its properties */
public class ImageListAdapter extends ArrayAdapter<String> {

    /**
     * Built from the same objects list, so index i here, in imagesNameList and in checkBoxState
     * refers to the same image.
     */
    private List<String> imagesList = null;
    private List<String> imagesNameList = null;
    private Context context;
    private Typeface typeface ;
    /**
     * Sized once to objects.size() and indexed by row position.
     */
    private boolean[] checkBoxState;
    /**
     * Pending selection of URIs; every add is guarded by a contains check, so it holds no
     * duplicates.
     */
    private List<String> tempSelectedImages = new ArrayList<String>();
    /**
     * Holder of whichever row was bound last; the click listeners capture position and data
     * instead of reading this field.
     */
    private ViewHolder holder;
    private LruCache<String, Bitmap> mMemoryCache;
    private DisplayImageOptions options;


    public ImageListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        imagesList =  StringManipulation.addPrefixToList(objects, "file://");
        imagesNameList = StringManipulation.getFilenamesFromPathList(objects);
        typeface = Kuukla.typeface_medium;
        checkBoxState = new boolean[objects.size()];
        // Must run after imagesList and checkBoxState are set, because it indexes both.
        loadCheckBox();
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

    /**
     * Hands the pending selection to PrefStore; until this call, ticks exist only in this adapter.
     */
    public void setSelectedImages() {
        PrefStore.setSelectedImagesList(this.context, tempSelectedImages);
    }

    /**
     * Sets every row's state and adds or removes its URI, then notifyDataSetChanged makes visible
     * rows redraw their checkboxes from checkBoxState.
     */
    public void checkAllNone(boolean checkAll) {
        for(Integer j = 0; j < imagesList.size(); j++) {
            checkBoxState[j] = checkAll;
            if(checkAll) {
                if(!tempSelectedImages.contains(imagesList.get(j))) {
                    tempSelectedImages.add(imagesList.get(j));
                }
            } else {
                tempSelectedImages.remove(imagesList.get(j));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagesList != null ? imagesList.size() : 0 ;
    }

    @Override
    public String getItem(int position) {
        return imagesList != null ? imagesList.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates and caches the child views in the tag only when no recycled row is offered;
        // otherwise it reuses the cached holder.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.images, null);
            holder = new ViewHolder();
            holder.iconview = convertView.findViewById(R.id.image_icon);
            holder.appName = convertView.findViewById(R.id.image_name);
            holder.checkBox = convertView.findViewById(R.id.chkImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Loads the thumbnail asynchronously into the holder's image view; the listeners have
        // empty bodies.
        ImageLoader.getInstance().displayImage(imagesList.get(position), holder.iconview, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });

        // The checkbox is set explicitly both ways because a recycled row may still show the
        // previous row's tick.
        if(checkBoxState[position]==true) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        final String data = imagesList.get(position);
        final String imageName = imagesNameList.get(position);
        if (data != null) {

            // Listeners are set again on every bind so the captured position and data match the
            // row now shown.
            RelativeLayout buttonLayout = convertView.findViewById(R.id.btn_row);
            buttonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap on the row flips the checkbox inside it and updates both stores; for
                    // example, tapping unticked row 3 sets checkBoxState[3] to true and adds its
                    // URI.
                    CheckBox cb = v.findViewById(R.id.chkImage);
                    if (cb.isChecked()) {
                        checkBoxState[position] = false;
                        cb.setChecked(false);
                        tempSelectedImages.remove(data);

                    } else {
                        checkBoxState[position] = true;
                        cb.setChecked(true);
                        if(!tempSelectedImages.contains(data)) {
                            tempSelectedImages.add(data);
                        }
                    }
                }
            });

            holder.appName.setTypeface(typeface);
            holder.appName.setText(imageName);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When a checkbox itself is tapped, it has already toggled before onClick
                    // runs, so this mirrors its new state instead of flipping it again.
                    CheckBox cb = v.findViewById(R.id.chkImage);
                    if (cb.isChecked()) {
                        checkBoxState[position] = true;
                        if(!tempSelectedImages.contains(data)) {
                            tempSelectedImages.add(data);
                        }
                    } else {
                        checkBoxState[position] = false;
                        tempSelectedImages.remove(data);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconview;
        TextView appName;
        CheckBox checkBox;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void loadCheckBox() {
        List<String> savedImagesList = PrefStore.getSelectedImagesList(this.context);
        for(Integer j = 0; j < imagesList.size(); j++) {
            if(savedImagesList.contains(imagesList.get(j))) {
                checkBoxState[j] = true;
                tempSelectedImages.add(imagesList.get(j));
            } else {
                checkBoxState[j] = false;
            }
        }
    }
}
