package com.torlezo.android.kuuklaparentalcontrol;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torlezo.app.CSFWLibraryApp;

/**
 * The app's Application: the cloud framework's, with the image loader the galleries use.
 */
public class KuuklaApplication extends CSFWLibraryApp {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
