/*
 * Runs the child's home screen. Each resume does several things: when a periodic plan is set it
 * renews the time quota and starts the countdown, it reloads the allowed apps from preferences
 * into the grid, it redraws the wallpaper, and it shows or hides the SOS and HOME-choice buttons.
 * A static field points at the live instance so other code can reach it. exitKuukla disables this
 * activity as a HOME before handing over to the system one. Launching an app is refused while
 * KuuklaTimeManager reports that time is up.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.torlezo.android.kpc.utilitylib.FileManipulation;
import com.torlezo.android.kuuklaparentalcontrol.objects.ConvertedTime;
import com.torlezo.android.kuuklaparentalcontrol.service.MainService;
import com.torlezo.android.kuuklaparentalcontrol.sosmenu.ActivityEmergencyCallList;
import com.torlezo.android.kuuklaparentalcontrol.time.KuuklaTimeManager;
import com.torlezo.android.kuuklaparentalcontrol.util.AppManager;
import com.torlezo.android.kuuklaparentalcontrol.util.TimeConvertUtil;
import com.torlezo.android.kuuklaparentalcontrol.objects.Constant;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The child's home screen: the apps the parent allowed, the own browser, the chosen wallpaper, and
 * the ways to the parent panel, the wallpapers, the SOS list and the HOME choice.
 */
public class KuuklaLauncher extends Activity {

    /**
     * Set in onCreate, and cleared in onDestroy only if it still points to this activity, so an
     * older instance's teardown does not wipe a newer one.
     */
    public static KuuklaLauncher instance;
    public static boolean isCalling;

    private GridView launcherGrid;
    private final List<ApplicationInfo> apps = new ArrayList<>();
    private CountDownTimer expireCounter;

    public static KuuklaLauncher getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        new Kuukla(this);
        setContentView(R.layout.activity_launcher);
        launcherGrid = findViewById(R.id.launcherGrid);
        launcherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index straight into apps, because loadApps builds the adapter on
                // that same list.
                openApp(apps.get(position));
            }
        });
        opensOnClick(R.id.btn_parent, KuuklaSettings.class);
        opensOnClick(R.id.btn_wallpaper, Wallpaper.class);
        opensOnClick(R.id.btn_sos, ActivityEmergencyCallList.class);
        opensOnClick(R.id.btn_home_decision, LauncherDecision.class);
        // as the splash does, so that the app hears the cloud's states after a boot too
        startService(new Intent(this, MainService.class));
    }

    private void opensOnClick(int button, final Class<? extends Activity> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KuuklaLauncher.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PrefStore.getPeriodicTimePlan(this)) {
            // The quota is renewed before the remaining time is read, so the counter starts from
            // the renewed value.
            KuuklaTimeManager.renewPeriodicQuota(this);
            startExpireCounter(PrefStore.getRemainingPeriodicTime(this));
        }
        // Reloading on every resume means a selection changed while the launcher was hidden shows
        // up when it returns.
        loadApps();
        showWallpaper();
        findViewById(R.id.btn_sos).setVisibility(
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_home_decision).setVisibility(
                AppManager.isApplicationLauncher(this) ? View.GONE : View.VISIBLE);
        if (PrefStore.getStatusBarBlocked(this)) {
            BlockStatusBar.getInstance(this).block();
        }
    }

    @Override
    protected void onDestroy() {
        if (expireCounter != null) {
            expireCounter.cancel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void loadApps() {
        apps.clear();
        PackageManager packageManager = getPackageManager();
        for (String packageName : PrefStore.getSelectedApplicationList(this)) {
            if (WebFilterAdapter.KUUKLA_BROWSER_TAG.equals(packageName)) {
                // The browser has no package of its own, so its entry is a copy of this app's info
                // with the browser name as label and no label resource. The kept package name is
                // what openApp uses to recognize it and start the browser.
                ApplicationInfo browser = new ApplicationInfo(getApplicationInfo());
                browser.nonLocalizedLabel = getString(R.string.kuukla_browser_name);
                browser.labelRes = 0;
                apps.add(browser);
            } else {
                try {
                    apps.add(packageManager.getApplicationInfo(packageName, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    // an app the parent chose that is gone now
                }
            }
        }
        launcherGrid.setAdapter(new LauncherAdapter(this, R.layout.activity_launcherlist_row, apps));
    }

    private void showWallpaper() {
        View background = findViewById(R.id.launcher_bg);
        File external = new File(FileManipulation.getApplicationPrivateDir(this, Constant.EXTERNAL_WALLPAPER_FOLDER),
                Constant.EXTERNAL_WALLPAPER);
        String selected = PrefStore.getSelectedWallpaper(this);
        // Precedence runs from an image copied into the app's private wallpaper folder, to a
        // chosen asset under wallpapers/, to the built-in default. The default is also used when
        // the asset cannot be opened.
        if (external.exists()) {
            background.setBackground(new BitmapDrawable(getResources(), external.getPath()));
        } else if (selected != null && !PrefStore.isDefaultValue(selected)) {
            try (InputStream in = getAssets().open("wallpapers/" + selected)) {
                background.setBackground(BitmapDrawable.createFromStream(in, selected));
            } catch (Exception e) {
                background.setBackgroundResource(R.drawable.wallpaper_launcher);
            }
        } else {
            background.setBackgroundResource(R.drawable.wallpaper_launcher);
        }
    }

    private void openApp(ApplicationInfo app) {
        // The time check comes first, so neither an app nor the browser opens once time is up.
        if (!KuuklaTimeManager.isKuuklaAllowed(this)) {
            Toast.makeText(this, R.string.time_is_up, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent;
        if (app.packageName.equals(getPackageName())) {
            intent = new Intent(this, BrowserActivity.class);
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(app.packageName);
        }
        // getLaunchIntentForPackage gives null for a package without a launch activity, and then
        // nothing happens.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Counts the daily quota down from the given seconds, at most the remaining periodic time,
     * keeping it and showing it in the notification. Nothing is counted with nothing remaining, or
     * with no limit (periodic time 0).
     */
    public void startExpireCounter(long seconds) {
        if (expireCounter != null) {
            expireCounter.cancel();
        }
        long remaining = PrefStore.getRemainingPeriodicTime(this);
        if (remaining <= 0 || PrefStore.getPeriodicTime(this) == 0) {
            return;
        }
        // For example, seconds 600 with 300 remaining counts 300 s; with 900 remaining it counts
        // 600 s.
        long quota = Math.min(seconds, remaining);
        expireCounter = new CountDownTimer(quota * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick, about once a second, stores the whole seconds left, so the stored
                // remaining time follows the count.
                PrefStore.setRemainingPeriodicTime(KuuklaLauncher.this, millisUntilFinished / 1000);
                ConvertedTime left = TimeConvertUtil.convertFromMiliSeconds(millisUntilFinished);
                // Days are folded into hours, e.g. 1 day 2 h 3 min 4 s shows as 26:03:04.
                KuuklaNotificationManager.getInstance(KuuklaLauncher.this).updateNotification(
                        String.format("%02d:%02d:%02d", left.getDays() * 24 + left.getHours(),
                                left.getMinutes(), left.getSeconds()));
            }

            @Override
            public void onFinish() {
                // Stores 0 explicitly, since the last tick can leave about a second stored.
                PrefStore.setRemainingPeriodicTime(KuuklaLauncher.this, 0L);
            }
        }.start();
    }

    /**
     * Leaves the launcher: it stops being a HOME and the default HOME comes back.
     */
    public void exitKuukla() {
        // Disabling the component removes this activity as a HOME candidate; DONT_KILL_APP keeps
        // the process alive so the steps after it still run.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, KuuklaLauncher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The status-bar overlay is removed too, since it is held by the application context
        // rather than by this activity.
        BlockStatusBar.getInstance(this).cancel();
        finish();
        // With the launcher disabled, the HOME intent resolves to another home app, which starts
        // in a new task.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
