/*
 * Lets the user pick a launcher wallpaper from the bundled "wallpapers" assets and from user image
 * paths stored in PrefStore, and previews the choice as the background of a layout. onCreate
 * builds toBeAddedImagesPath with asset paths first and user file paths after them, and rebuilds
 * files to hold only the asset names, so files.length is the boundary between the two kinds of
 * entry. A gallery tap records selectedPos and isAdaptorClicked and redraws the preview. The done
 * menu item saves the choice through PrefStore, copying a user image into private storage, then
 * finishes the activity. onConfigurationChanged redraws the preview from the same state.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.torlezo.android.kpc.utilitylib.FileManipulation;
import com.torlezo.android.kpc.libkpcutils.utils.SizeUtil;
import com.torlezo.android.kuuklaparentalcontrol.objects.Constant;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to set wallpaper to launcher
 *
 */
public class Wallpaper extends Activity {

	private static final String TAG = Wallpaper.class.getName();

	private RelativeLayout selectedImage;

	/**
	 * Set only when done is tapped on a user image; it is the path copied into private storage.
	 */
	private String selectedExternalDrawablePath;

	/**
	 * Holds asset paths of the form "wallpapers/name" followed by user file paths; positions at or
	 * above files.length are decoded from here.
	 */
	private List<String> toBeAddedImagesPath;

	/**
	 * First the raw asset listing, then replaced by the names of the kept assets only; its length
	 * separates asset positions from file positions.
	 */
	private String[] files;

	/**
	 * Becomes true on the first gallery tap; it gates saving on done and chooses which redraw runs
	 * on rotation.
	 */
	private boolean isAdaptorClicked = false;

	private int selectedPos;

	/**
	 * Screen size in pixels, used as the bounds when an oversized bitmap is scaled down.
	 */
	private int deviceHeigth,deviceWidth;

	/**
	 * True on xlarge screens; it decides which of the two launcher image variants is offered and
	 * used as the default.
	 */
	boolean isTablet = false;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Start analytics
															// session
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // End analytics session
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper);

		isTablet = isBigScreen();

		Gallery gallery = findViewById(R.id.gallery1);

		// layout whose background previews the wallpaper
		selectedImage = findViewById(R.id.wallpaper_bg);

		// A stored "0" shows the bundled drawable resource, "external_wallpaper" shows the copied
		// private file, and any other value is treated as an asset name.
		String selectedWallpaper = PrefStore
				.getSelectedWallpaper(getApplicationContext());

		// Must run before any preview is drawn, because the resize paths read deviceWidth and
		// deviceHeigth.
		getScreenSizeInPx();

		toBeAddedImagesPath = new ArrayList<String>();

		try {
			files = getAssets().list("wallpapers");
		} catch (IOException e1) {
			Log.i(TAG, "Exception :" + e1);
		}

		// Only one launcher variant is kept: wallpaper_launcher.jpg on xlarge screens and
		// wallpaper_launcher_p.jpg elsewhere, while every other asset is kept. For example, on a
		// phone the listing [a.jpg, wallpaper_launcher.jpg, wallpaper_launcher_p.jpg] gives
		// [wallpapers/a.jpg, wallpapers/wallpaper_launcher_p.jpg].
		for (int i = 0; i < files.length; i++) {
			if (files[i].equals("wallpaper_launcher.jpg")) {
				if (isTablet) {
					String fullPath = "wallpapers/"
							+ files[i];
					toBeAddedImagesPath.add(fullPath);
				}
			} else if (files[i].equals("wallpaper_launcher_p.jpg")) {
				if (!isTablet) {
					String fullPath = "wallpapers/"
							+ files[i];
					toBeAddedImagesPath.add(fullPath);
				}
			} else {
				String fullPath = "wallpapers/" + files[i];
				toBeAddedImagesPath.add(fullPath);
			}
		}

		// files keeps the listed assets in the gallery's order, so a gallery position indexes it
		files = new String[toBeAddedImagesPath.size()];
		for (int i = 0; i < files.length; i++) {
			// Strips the folder prefix, so "wallpapers/a.jpg" becomes "a.jpg", the name later
			// opened from assets and saved to PrefStore.
			files[i] = toBeAddedImagesPath.get(i).substring("wallpapers/".length());
		}
		// check if wallpapers selected by the user
		if (isUserDefinedWallpapersExists()) {
			List<String> selectedWallpaperPathList = getUserDefinedWallpapersPath();
			// User paths are appended after the assets, so they take positions files.length and
			// up; the click handler and done rely on this order.
			toBeAddedImagesPath.addAll(selectedWallpaperPathList);
		}

		try {
			if (isTablet) {
				// The tablet and phone branches differ only in which default drawable a stored "0"
				// shows.
				if (selectedWallpaper.equals("0")) {
					selectedImage
							.setBackgroundResource(R.drawable.wallpaper_launcher);
				} else {
					setWallpaperPreview(null, selectedWallpaper);
				}
			} else {
				if (selectedWallpaper.equals("0")) {
					selectedImage
							.setBackgroundResource(R.drawable.wallpaper_launcher_p);
				} else {
					setWallpaperPreview(null, selectedWallpaper);
				}
			}

		} catch (Exception e) {
			Log.i(TAG, "Exception :" + e);
		}

		gallery.setSpacing(1);
		gallery.setAdapter(new GalleryImageAdapter(getApplicationContext()));

		// clicking on images in scroll bar
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				isAdaptorClicked = true;

				// Positions of the listed assets are opened from assets by name through files[].
				// Higher positions are decoded from file paths in toBeAddedImagesPath.
				if (position >= files.length) {
					setBackgroundWallpaperFromBitmap(position);
				} else {
					setBackgroundWallpaperFromInputStream(position);
				}

				selectedPos = position;

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_done:
			// Without a gallery tap nothing is saved, but the activity still closes below.
			if (isAdaptorClicked) {
				if (selectedPos < files.length) {
					// A launcher image is saved as the variant that matches the current
					// orientation. For example, tapping the portrait variant while in landscape
					// saves "wallpaper_launcher.jpg". A square display leaves the name unchanged.
					if (files[selectedPos].equals("wallpaper_launcher.jpg")
							|| files[selectedPos]
									.equals("wallpaper_launcher_p.jpg")) {
						if (Configuration.ORIENTATION_LANDSCAPE == getScreenOrientation()) {
							files[selectedPos] = "wallpaper_launcher.jpg";
						} else if (Configuration.ORIENTATION_PORTRAIT == getScreenOrientation()) {
							files[selectedPos] = "wallpaper_launcher_p.jpg";
						}
					}
					PrefStore.setSelectedWallpaper(getApplicationContext(),
							files[selectedPos]);
					PrefStore.setNewWallpaper(getApplicationContext(), true);

					// Choosing an asset deletes any earlier copied user image, because
					// handleWallpaperUnclickedScreenRotation shows that file first whenever it
					// exists.
					if (FileManipulation.isInternalFileExists(this,
							Constant.EXTERNAL_WALLPAPER_FOLDER,
							Constant.EXTERNAL_WALLPAPER)) {
						FileManipulation.deleteInternalFile(this,
								Constant.EXTERNAL_WALLPAPER_FOLDER,
								Constant.EXTERNAL_WALLPAPER);
					}
				} else {

					if (!toBeAddedImagesPath.isEmpty()) {
						selectedExternalDrawablePath = toBeAddedImagesPath
								.get(selectedPos);
						// Saves the marker that setWallpaperPreview recognises, then copies the
						// image to the fixed folder and name that the preview reads back.
						PrefStore.setSelectedWallpaper(this,
								"external_wallpaper");
						FileManipulation.copyFileFromExternalToInternal(this,
								selectedExternalDrawablePath,
								Constant.EXTERNAL_WALLPAPER_FOLDER,
								Constant.EXTERNAL_WALLPAPER);
					}

				}
			}

			// The Handler is created on the UI thread, so finish runs there once the 100 ms delay
			// has passed.
			Handler handler = new Handler();

			// go back 100 ms later
			handler.postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 100);

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Returning true marks the done item as handled.
		return true;
	}

	private boolean isBigScreen() {
		// Compares only the size bits of screenLayout, so large screens below xlarge count as not
		// big.
		if ((getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @return if wallpapers selected
	 */
	private boolean isUserDefinedWallpapersExists() {
		List<String> selectedWallpaperList = PrefStore
				.getSelectedImagesList(getApplicationContext());
		// True when PrefStore holds at least one user-chosen image.
		return !selectedWallpaperList.isEmpty();
	}

	/**
	 * 
	 * @return user seçili wallpaper yolu listesi döndürür
	 */
	private List<String> getUserDefinedWallpapersPath() {
		List<String> selectedWallpaperList = PrefStore
				.getSelectedImagesList(getApplicationContext());

		// Keeps the stored order, so the gallery positions of user images follow the order of the
		// saved list.
		List<String> returnList = new ArrayList<String>();

		for (int i = 0; i < selectedWallpaperList.size(); i++) {
			String fullPath = selectedWallpaperList.get(i);

			int length = fullPath.length();

			// drop the 7-character prefix of the stored entry
			String partPath = fullPath.substring(7, length);

			returnList.add(partPath);

		}

		return returnList;
	}

	/**
	 * Resizeing the bitmap to requested size
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, float maxWidth,
			float maxHeight) {

		// Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, clamping
		// width first and then height. For example, 4000x3000 fitted into 1080x1920: width 4000 >
		// 1080 gives height 3000*1080/4000 = 810 and width 1080, and since 810 < 1920 the result
		// is 1080x810. A bitmap already inside both bounds is never enlarged.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();

		if (width > maxWidth) {
			height *= maxWidth / width;
			width = maxWidth;
		}

		if (height > maxHeight) {
			width *= maxHeight / height;
			height = maxHeight;
		}

		// The casts drop the fractional part of each dimension.
		return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
				true);
	}

	@SuppressWarnings("deprecation")
	public int getScreenOrientation() {
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation;

		// Equal width and height give ORIENTATION_SQUARE, which the done handler treats as neither
		// landscape nor portrait.
		if (getOrient.getWidth() == getOrient.getHeight())
			orientation = Configuration.ORIENTATION_SQUARE;
		else {
			if (getOrient.getWidth() < getOrient.getHeight())
				orientation = Configuration.ORIENTATION_PORTRAIT;
			else
				orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		return orientation;
	}

	private void getScreenSizeInPx() {
		// SizeUtil supplies the size as a Point, with x as the width and y as the height.
		Point size = SizeUtil.getScreenSize(getWindowManager());
		deviceWidth = size.x;
		deviceHeigth = size.y;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// After a tap, the tapped item is redrawn; otherwise the saved selection is redrawn.
		if (isAdaptorClicked) {
			if (selectedPos >= files.length) {
				setBackgroundWallpaperFromBitmap(selectedPos);
			} else {
				setBackgroundWallpaperFromInputStream(selectedPos);
			}
		} else {
			handleWallpaperUnclickedScreenRotation();
		}

	}

	/**
	 * The drawable argument is overwritten before use. If the asset fails to open, the background
	 * is left as it was.
	 */
	private void setDefaultBackgroundWallpaperFromInputStream(
			Drawable drawable, String selectedWallpaper) {
		InputStream ims = null;
		try {
			ims = getAssets().open(
					"wallpapers/" + selectedWallpaper);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ims != null) {
			drawable = Drawable.createFromStream(ims, null);
			try {
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// setBackground exists only from Jelly Bean on, so older versions use the deprecated
			// setBackgroundDrawable; every preview path repeats this check.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				selectedImage.setBackgroundDrawable(drawable);
			} else {
				selectedImage.setBackground(drawable);
			}
		}

	}

	private void setBackgroundWallpaperFromInputStream(int position) {

		try {

			// Opens the asset by the name stored in files, so position must be below files.length.
			// On IOException the current preview stays.
			InputStream ims = getAssets().open(
					"wallpapers/" + files[position]);
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				selectedImage.setBackgroundDrawable(d);
			} else {
				selectedImage.setBackground(d);
			}
		} catch (IOException e) {
			Log.i(TAG, "IOException :" + e);
		}
	}

	/**
	 * Seçilen wallpaperı background olarak aarkaya setler jpg,png gibi
	 * 
	 * @param position
	 */
	private void setBackgroundWallpaperFromBitmap(int position) {
		// If the file cannot be decoded, the result is null and the preview stays unchanged.
		Bitmap wallpaperBitmap = BitmapFactory
				.decodeFile(toBeAddedImagesPath.get(position));

		if (wallpaperBitmap != null) {
			Bitmap resized = wallpaperBitmap;

			// width and height values are set maintaining the aspect ratio of the
			// image
			if (wallpaperBitmap.getWidth() > Constant.MAX_BITMAP_WIDTH
					|| wallpaperBitmap.getHeight() > Constant.MAX_BITMAP_HEIGHT) {
				resized = getResizedBitmap(wallpaperBitmap, deviceWidth,
						deviceHeigth);
			}

			Drawable drawable = new BitmapDrawable(resized);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				selectedImage.setBackgroundDrawable(drawable);
			} else {
				selectedImage.setBackground(drawable);
			}
		}
	}

	private void setWallpaperPreview(Drawable drawable, String selectedWallpaper) {

		// The marker saved by done for a user image; any other value is opened as an asset name.
		if ("external_wallpaper".equals(selectedWallpaper)) {

			Bitmap wallpaperBitmap = BitmapFactory
					.decodeFile(FileManipulation.getApplicationPrivateDirPath(
							this, Constant.EXTERNAL_WALLPAPER_FOLDER,
							Constant.EXTERNAL_WALLPAPER));

			Bitmap resized = wallpaperBitmap;

			// width and height values are set maintaining the aspect ratio of
			// the
			// image
			if (wallpaperBitmap.getWidth() > Constant.MAX_BITMAP_WIDTH
					|| wallpaperBitmap.getHeight() > Constant.MAX_BITMAP_HEIGHT) {
				resized = getResizedBitmap(wallpaperBitmap, deviceWidth,
						deviceHeigth);
			}

			Drawable drawableExt = new BitmapDrawable(getResources(), resized);

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				selectedImage.setBackgroundDrawable(drawableExt);
			} else {
				selectedImage.setBackground(drawableExt);
			}
		} else {
			setDefaultBackgroundWallpaperFromInputStream(drawable,
					selectedWallpaper);
		}

	}

	private void handleWallpaperUnclickedScreenRotation() {

		// The copied user image wins whenever it exists. Otherwise, the PrefStore flag decides
		// whether the saved asset is redrawn, and if the flag is false the background is left as
		// it was.
		if (FileManipulation.isInternalFileExists(this,
				Constant.EXTERNAL_WALLPAPER_FOLDER,
				Constant.EXTERNAL_WALLPAPER)) {

			Bitmap wallpaperBitmap = BitmapFactory
					.decodeFile(FileManipulation.getApplicationPrivateDirPath(
							this, Constant.EXTERNAL_WALLPAPER_FOLDER,
							Constant.EXTERNAL_WALLPAPER));

			Bitmap resized = wallpaperBitmap;

			// width and height values are set maintaining the aspect ratio of
			// the
			// image
			if (wallpaperBitmap.getWidth() > Constant.MAX_BITMAP_WIDTH
					|| wallpaperBitmap.getHeight() > Constant.MAX_BITMAP_HEIGHT) {
				resized = getResizedBitmap(wallpaperBitmap, deviceWidth,
						deviceHeigth);
			}

			Drawable drawable = new BitmapDrawable(getResources(), resized);

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				selectedImage.setBackgroundDrawable(drawable);
			} else {
				selectedImage.setBackground(drawable);
			}

		} else if (PrefStore.getNewWalpaper(getApplicationContext())) {
			Drawable drawable = null;

			String selectedWallpaper = PrefStore
					.getSelectedWallpaper(getApplicationContext());

			if (isTablet) {
				// "0" and "wallpaper_launcher.jpg" show the default drawable resource for the
				// device class; any other name is loaded from assets.
				if (!selectedWallpaper.equals("0")
						&& !selectedWallpaper
								.equals("wallpaper_launcher.jpg")) {
					InputStream ims = null;
					try {
						ims = getApplicationContext().getAssets().open(
								"wallpapers/"
										+ selectedWallpaper);
					} catch (IOException e) {
						e.printStackTrace();
					}

					drawable = Drawable.createFromStream(ims, null);
					if (ims != null) {
						try {
							ims.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						selectedImage.setBackgroundDrawable(drawable);
					} else {
						selectedImage.setBackground(drawable);
					}

				} else {
					selectedImage
							.setBackgroundResource(R.drawable.wallpaper_launcher);
				}
			} else {
				if (!selectedWallpaper.equals("0")
						&& !selectedWallpaper
								.equals("wallpaper_launcher.jpg")) {
					InputStream ims = null;
					try {
						ims = getApplicationContext().getAssets().open(
								"wallpapers/"
										+ selectedWallpaper);
					} catch (IOException e) {
						e.printStackTrace();
					}

					drawable = Drawable.createFromStream(ims, null);
					if (ims != null) {
						try {
							ims.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						selectedImage.setBackgroundDrawable(drawable);
					} else {
						selectedImage.setBackground(drawable);
					}

				} else {
					selectedImage
							.setBackgroundResource(R.drawable.wallpaper_launcher_p);
				}
			}

		}

	}

}
