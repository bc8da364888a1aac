/*
 * Tests that an image from the device's media store can be added to the wallpaper gallery and
 * chosen for the launcher. A red 64 by 48 JPEG is written to the app's files, DeviceImages returns
 * its path to every media query, and the add screen stores the checked image in the selected list.
 * Choosing gallery position 7 then copies it into internal storage as the external wallpaper the
 * launcher shows, and choosing position 0 switches to a built-in name and deletes that copy.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;

import com.torlezo.android.kpc.utilitylib.FileManipulation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store, holding one picture. */
    public static class DeviceImages extends ReadOnlyProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * the add screen queries.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query returns one row with the DATA column holding path, whatever the URI or
            // selection.
            MatrixCursor images = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            images.addRow(new Object[] {path});
            return images;
        }
    }

    /**
     * Opens the gallery, selects a position, confirms with the done item, and waits 200 ms of
     * looper time before checking that the screen has finished.
     */
    private void choose(int position) {
        Wallpaper wallpaper = Robolectric.buildActivity(Wallpaper.class).setup().get();
        Gallery gallery = (Gallery) wallpaper.findViewById(R.id.gallery1);
        // Eight entries, with the one picked image at position 7, the last.
        assertEquals(8, gallery.getAdapter().getCount());
        gallery.performItemClick(null, position, position);
        shadowOf(wallpaper).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(wallpaper.isFinishing());
    }

    private Bitmap launcherWallpaper() {
        KuuklaLauncher launcher = Robolectric.buildActivity(KuuklaLauncher.class).setup().get();
        // The launcher's background view holds a BitmapDrawable of the current wallpaper.
        return ((BitmapDrawable) launcher.findViewById(R.id.launcher_bg).getBackground()).getBitmap();
    }

    @Test
    public void pickedImagesJoinTheGalleryAndTheChosenOneIsTheLauncherWallpaper() throws Exception {
        File photo = new File(app.getFilesDir(), "photo.jpg");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            // Quality 100 keeps the JPEG close to pure red.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        // Set before the add screen is built, since that screen fills its list from the query when
        // it opens.
        DeviceImages.path = photo.getPath();

        ActivityAddWallpaper add = Robolectric.buildActivity(ActivityAddWallpaper.class).setup().get();
        ListView list = (ListView) add.findViewById(R.id.imageList);
        assertEquals(1, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chkImage)).performClick();
        add.findViewById(R.id.btn_save_images).performClick();
        List<String> selected = PrefStore.getSelectedImagesList(app);
        assertEquals(1, selected.size());
        // The stored entry must end with the file path and may carry a prefix before it.
        assertTrue(selected.get(0).endsWith(photo.getPath()));

        choose(7);
        assertEquals("external_wallpaper", PrefStore.getSelectedWallpaper(app));
        assertTrue(FileManipulation.isInternalFileExists(app, "ExternalWallpaper", "external_wallpaper.jpg"));
        Bitmap shown = launcherWallpaper();
        // A width of 64 shows the launcher uses the picked image at its own size.
        assertEquals(64, shown.getWidth());
        // The centre pixel (32, 24) must still read as red, with room for JPEG loss: red above
        // 200, green below 60.
        assertTrue(Color.red(shown.getPixel(32, 24)) > 200 && Color.green(shown.getPixel(32, 24)) < 60);

        choose(0);
        assertEquals("wallpaper_1.jpg", PrefStore.getSelectedWallpaper(app));
        // Returning to a built-in wallpaper deletes the internal copy.
        assertTrue(!FileManipulation.isInternalFileExists(app, "ExternalWallpaper", "external_wallpaper.jpg"));
    }
}
