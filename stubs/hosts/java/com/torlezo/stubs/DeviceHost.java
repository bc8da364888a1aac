package com.torlezo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device's part that Robolectric leaves to its host: it runs the main looper and
 * starts the services the app asks for, one instance a service, as the system would. It also
 * gives the JVM the device's CA key store, and the device a charging battery.
 */
public final class DeviceHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public static final int BATTERY_LEVEL = 80;

    public DeviceHost() {
        AndroidCAStoreProvider.install();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, BATTERY_LEVEL).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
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

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    private void runOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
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
