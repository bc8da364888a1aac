/*
 * Feeds a list view of installed applications, with each row showing an app's label and icon.
 * Icons are converted to bitmaps and kept in an LRU cache measured in bytes and sized to a quarter
 * of the app's memory class, so a row shown again reuses its bitmap. Rows are recycled through a
 * ViewHolder stored as the view's tag. Entries from this app's own package get an icon only when
 * their label equals the browser name string, and that icon is a bundled drawable.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LauncherAdapter extends ArrayAdapter<ApplicationInfo> {
    private static final String TAG = LauncherAdapter.class.getSimpleName();
    private List<ApplicationInfo> appsList = null;
    private Context context;
    private PackageManager packageManager;
    /**
     * A shared field reassigned on every getView call; it describes only the row currently being
     * bound.
     */
    private ViewHolder holder;

    private LruCache<String, Bitmap> mMemoryCache;

    public LauncherAdapter(Context context, int textViewResourceId,
                           List<ApplicationInfo> appsList) {
        super(context, textViewResourceId, appsList);
        this.context = context;
        this.appsList = appsList;
        packageManager = context.getPackageManager();

        final int memClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();

        // memClass is in megabytes, so a 64 MB class gives 1024*1024*64/4 = 16,777,216 bytes of
        // cache.
        final int cacheSize = 1024 * 1024 * memClass / 4;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed by their bitmap byte count, so the limit above is in bytes,
                // not in number of items.
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return ((null != appsList) ? appsList.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != appsList) ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.activity_launcherlist_row, null);
            holder = new ViewHolder();
            holder.iconview = view.findViewById(R.id.app_icon);
            holder.appName = view.findViewById(R.id.app_name);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        ApplicationInfo data = appsList.get(position);

        if (null != data) {

            holder.appName.setText(data.loadLabel(packageManager));

            // The cache key joins the package name and the label, so two entries from one package
            // with different labels get separate icons.
            String imageKey = data.packageName + holder.appName.getText();
            Bitmap bitmap = getBitmapFromMemCache(imageKey);
            if (bitmap == null) {
                // For this app's own package, only the browser entry gets an icon. Any other
                // own-package entry keeps a null bitmap, and setImageBitmap(null) leaves its row
                // without an image.
                if (data.packageName.equals(context.getPackageName())) {
                    Log.d("KuuklaLauncher", "AppName: " + holder.appName.getText());
                    if ((holder.appName.getText()).toString().equals(context.getString(R.string.kuukla_browser_name))) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.browser_icon);
                    }
                } else {
                    Drawable drawable = data.loadIcon(packageManager);
                    bitmap = (drawableToBitmapDrawable(context, drawable)).getBitmap();
                }
                // Null bitmaps are never cached, so rows without an icon repeat the lookup on each
                // bind.
                if (bitmap != null) {
                    addBitmapToMemoryCache(imageKey, bitmap);
                }
            }
            holder.iconview.setImageBitmap(bitmap);
        }
        return view;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first write wins; an existing entry for the key is kept.
        if (getBitmapFromMemCache(key) == null)
            mMemoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }


    static class ViewHolder {
        TextView appName;
        ImageView iconview;
    }

    /**
     * Returns the drawable itself when it already wraps a bitmap. Otherwise it draws the drawable
     * onto an ARGB_8888 canvas at its minimum size, falling back to 1x1 when either dimension is
     * zero or negative.
     */
    private BitmapDrawable drawableToBitmapDrawable(Context context, Drawable drawable) {
        // check if it is a bitmap drawable
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable;
            }
        }

        int width = drawable.getMinimumWidth();
        int height = drawable.getMinimumHeight();
        Bitmap bitmap;
        if (width <= 0 || height <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
