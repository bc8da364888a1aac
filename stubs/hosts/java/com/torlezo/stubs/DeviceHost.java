package com.torlezo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device's part that Robolectric leaves to its host: it runs the main looper and
 * starts the services and opens the activities the app asks for, as the system would. It also
 * gives the JVM the device's CA key store, and the device a charging battery.
 */
public final class DeviceHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private boolean startsServices = true;

    public static final int BATTERY_LEVEL = 80;

    public DeviceHost() {
        AndroidCAStoreProvider.install();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, BATTERY_LEVEL).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    }

    /**
     * A device that leaves the services the app starts alone, for screens that need no cloud.
     */
    public DeviceHost withoutServices() {
        startsServices = false;
        return this;
    }

    /**
     * Runs the device until the condition holds; false when the time ran out first.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            runOnce();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    public void runFor(long millis) {
        runUntil(() -> false, millis);
    }

    /**
     * Opens the activity the intent resolves to, as the system does when a user taps it.
     */
    public Activity open(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null) {
            throw new IllegalStateException("nothing opens " + intent);
        }
        try {
            Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            runOnce();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the given time pass on the device, then opens the activities the app started meanwhile,
     * in the order it started them; returns the one now in front, or the given one.
     */
    public Activity follow(Activity current, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runOnce();
        List<Intent> started = new ArrayList<>();
        do {
            started.clear();
            Intent next;
            // Robolectric hands back the newest start first
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                current = open(intent);
            }
        } while (!started.isEmpty());
        return current;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    private void runOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while (startsServices && (intent = shadowOf(app).getNextStartedService()) != null) {
            start(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            controller = null;
        }
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }
}
