/*
 * Follows chosen apps from the selection screen to the launcher. installGame adds one package with
 * a MAIN/LAUNCHER activity, so the selection list shows it beside the browser entry. Ticking every
 * row and saving stores both, marks apps as selected, clears first launch and closes the screen. A
 * stock home, registered as a preferred HOME, is added before the launcher is built, and the
 * launcher grid then shows both labels. Clicks start the game or BrowserActivity until the
 * periodic time runs out, which gives a toast instead. The launcher's own buttons and exitKuukla
 * are checked last.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlezo.android.kuuklaparentalcontrol.sosmenu.ActivityEmergencyCallList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static final String GAME = "com.example.game";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs the package with a fixed label and gives it an activity with a MAIN/LAUNCHER
     * filter, which is what makes it appear in the selection list.
     */
    private void installGame() {
        PackageManager pm = app.getPackageManager();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.nonLocalizedLabel = "Space Game";
        shadowOf(pm).installPackage(game);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Returns null when nothing was started, which the time-up check relies on.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void chosenAppsAreSavedAndTheLauncherOpensThemWithinTheTime() throws Exception {
        installGame();
        ActivityApplications applications = Robolectric.buildActivity(ActivityApplications.class).setup().get();
        ListView list = (ListView) applications.findViewById(R.id.applicationList);
        ListAdapter adapter = list.getAdapter();
        // Two rows: the installed game and the browser entry, whose tag appears in the saved set
        // below.
        assertEquals(2, adapter.getCount());
        // Ticks every row through the adapter's views before saving.
        for (int i = 0; i < adapter.getCount(); i++) {
            ((CheckBox) adapter.getView(i, null, list).findViewById(R.id.chkApp)).setChecked(true);
        }
        applications.findViewById(R.id.btn_save_apps).performClick();
        // The saved list must hold exactly the browser tag and the game package.
        assertEquals(Set.of(WebFilterAdapter.KUUKLA_BROWSER_TAG, GAME), new HashSet<>(PrefStore.getSelectedApplicationList(app)));
        assertTrue(PrefStore.getAppSelected(app));
        assertTrue(!PrefStore.getFirstLaunch(app));
        assertTrue(applications.isFinishing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // the device's own home screen is the default HOME
        ComponentName stockHome = new ComponentName("com.example.home", "com.example.home.Home");
        // Registers a HOME plus DEFAULT activity and makes it the preferred match, so another app
        // is the default HOME; the home-decision button is then expected to be visible.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stockHome);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stockHome, home);
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, stockHome);
        KuuklaLauncher launcher = Robolectric.buildActivity(KuuklaLauncher.class).setup().get();
        // The launcher exposes itself through a static getInstance.
        assertEquals(launcher, KuuklaLauncher.getInstance());
        GridView grid = (GridView) launcher.findViewById(R.id.launcherGrid);
        List<String> labels = new java.util.ArrayList<>();
        // Reads each grid label by building the item views, since the grid's order is not fixed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.app_name)).getText().toString());
        }
        assertEquals(Set.of("Space Game", app.getString(R.string.kuukla_browser_name)), new HashSet<>(labels));

        int game = labels.indexOf("Space Game");
        int browser = labels.indexOf(app.getString(R.string.kuukla_browser_name));
        // Positions come from the labels, so the clicks work in either order.
        grid.performItemClick(null, game, game);
        assertEquals(GAME + ".Main", started());
        grid.performItemClick(null, browser, browser);
        assertEquals(BrowserActivity.class.getName(), started());

        // A periodic plan of 1800 with 0 remaining: a click on the game must start nothing and
        // show the time-up toast.
        PrefStore.setPeriodicTimePlan(app, true);
        PrefStore.setPeriodicTime(app, 1800L);
        PrefStore.setRemainingPeriodicTime(app, 0L);
        grid.performItemClick(null, game, game);
        assertNull(started());
        assertEquals(app.getString(R.string.time_is_up), ShadowToast.getTextOfLatestToast());

        launcher.findViewById(R.id.btn_parent).performClick();
        assertEquals(KuuklaSettings.class.getName(), started());
        launcher.findViewById(R.id.btn_wallpaper).performClick();
        assertEquals(Wallpaper.class.getName(), started());
        launcher.findViewById(R.id.btn_sos).performClick();
        assertEquals(ActivityEmergencyCallList.class.getName(), started());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_home_decision).getVisibility());
        launcher.findViewById(R.id.btn_home_decision).performClick();
        assertEquals(LauncherDecision.class.getName(), started());

        // Leaving disables the launcher component, finishes it and starts HOME so another home
        // screen can take over.
        launcher.exitKuukla();
        assertTrue(launcher.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, KuuklaLauncher.class)));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
