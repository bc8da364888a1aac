/*
 * Checks where the app's launcher entry leads: the launch intent opens a splash activity, and the
 * screen after it depends on stored setup state, from InfoFirst before activation, through
 * InfoSecond, to KuuklaLauncher once apps are chosen and the first launch is over. It also checks
 * that MainService is started, runs in the foreground, and has a thread running its nested code
 * after creation that is gone after destroy.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torlezo.android.kuuklaparentalcontrol.service.MainService;
import com.torlezo.stubs.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One DeviceHost built with withoutServices; the helpers below use it to open and follow
     * activities and to wait on conditions.
     */
    private final DeviceHost host = new DeviceHost().withoutServices();

    /**
     * Resolves the package's launch intent, opens it, checks that the splash is FakeActivity, and
     * returns the class of the activity host.follow yields for it with 2000 passed in.
     */
    private Class<?> screenAfterSplash() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = host.open(launcher);
        assertEquals(FakeActivity.class, splash.getClass());
        return host.follow(splash, 2000).getClass();
    }

    @Test
    public void launcherOpensTheSplashThenTheScreenTheSetupCallsFor() {
        assertEquals(InfoFirst.class, screenAfterSplash());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> MainService.class.getName().equals(started.getComponent().getClassName())));

        // Activation plus the overlay grant move the target to InfoSecond.
        PrefStore.setActivated(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(InfoSecond.class, screenAfterSplash());

        // A stored app selection with first launch cleared moves it on to KuuklaLauncher.
        PrefStore.setAppSelected(app, true);
        PrefStore.setFirstLaunch(app, false);
        assertEquals(KuuklaLauncher.class, screenAfterSplash());
    }

    /**
     * True when any live thread has a stack frame in a nested or anonymous class of MainService,
     * whose names start with MainService$.
     */
    private static boolean restartLoopRuns() {
        return Thread.getAllStackTraces().values().stream().anyMatch(frames -> Arrays.stream(frames)
                .anyMatch(frame -> frame.getClassName().startsWith(MainService.class.getName() + "$")));
    }

    @Test
    public void mainServiceRunsInTheForegroundAndStopsItsLoopWhenDestroyed() {
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        // Creating the service must already have posted a foreground notification.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(host.runUntil(StartTest::restartLoopRuns, 5000));
        controller.destroy();
        assertTrue(host.runUntil(() -> !restartLoopRuns(), 10000));
    }
}
