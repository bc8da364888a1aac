/*
 * Exercises shared helpers under Robolectric: a repeating Scheduler, a one-shot
 * PollingTimeoutTimer, file helpers plus a path-simplifying string helper, and JSON values kept in
 * shared preferences. The timer tests wait on a CountDownLatch capped at five seconds, so a slow
 * machine delays them without failing them. The fixed sleeps only give an unwanted extra firing
 * time to show. File and preference data is written through the Robolectric application context.
 */
package com.torlezo.android.kpc.utilitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlezo.android.kpc.csfw.android.util.StringUtil;
import com.torlezo.android.kpc.utilitylib.timer.PollingTimeoutTimer;
import com.torlezo.android.kpc.utilitylib.timer.Scheduler;
import com.torlezo.android.kpc.utils.JSONSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UtilityLibTest {

    @Test
    public void schedulerFiresRepeatedlyUntilStopped() throws Exception {
        // Three ticks must arrive, so the latch opening proves the callback ran repeatedly and not
        // just once.
        CountDownLatch ticks = new CountDownLatch(3);
        Scheduler scheduler = new Scheduler(ticks::countDown);
        scheduler.start(20);
        // The 5-second cap ends the test with a failure instead of hanging if the ticks never
        // come.
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        scheduler.stop();
        // After stop the scheduler must report itself not started.
        assertFalse(scheduler.isStarted());
    }

    @Test
    public void pollingTimeoutTimerFiresOnceAndZeroCancelsIt() throws Exception {
        AtomicInteger fired = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        // The callback both counts its runs and releases the latch, so the test can wait for the
        // first run and then check that no second one follows.
        PollingTimeoutTimer timer = new PollingTimeoutTimer(() -> {
            fired.incrementAndGet();
            done.countDown();
        });
        timer.startTimer(30);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The extra 100 ms sleep gives a second firing a chance to appear; the count must still be
        // 1.
        Thread.sleep(100);
        assertEquals(1, fired.get());

        // Restarting with 50 and then with 0 must cancel the pending run, so after sleeping 150 ms
        // the count is still 1.
        timer.startTimer(50);
        timer.startTimer(0);
        Thread.sleep(150);
        assertEquals(1, fired.get());
    }

    @Test
    public void fileCopyExistsAndDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getFilesDir();
        String source = new File(dir, "a.txt").getPath();
        String copy = new File(dir, "b.txt").getPath();
        assertTrue(FileManipulation.saveUTF8File(source, "kuukla"));
        assertTrue(FileManipulation.copyFile(source, copy));
        assertTrue(FileManipulation.isExists(copy));
        assertEquals("kuukla", FileManipulation.loadUTF8File(copy).trim());
        assertTrue(FileManipulation.deleteFile(copy));
        assertFalse(FileManipulation.isExists(copy));
        // Copying from the file that was just deleted must return false rather than throw.
        assertFalse(FileManipulation.copyFile(copy, source));
        // Worked example: "../a/./b/../c" drops the "." segment and folds "b/.." away, but keeps
        // the leading ".." because nothing before it can cancel it, giving "../a/c".
        assertEquals("../a/c", StringUtil.simplifyFileName("../a/./b/../c"));
    }

    @Test
    public void jsonSharedPreferencesRoundTrip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A string field and a number field, so the round trip covers more than one value type.
        JSONObject object = new JSONObject().put("mode", "child").put("minutes", 45);
        JSONSharedPreferences.saveJSONObject(context, "prefs", "plan", object);
        JSONSharedPreferences.saveJSONArray(context, "prefs", "apps", new JSONArray().put("a").put("b"));
        // Comparing toString output checks every key and value at once.
        assertEquals(object.toString(), JSONSharedPreferences.loadJSONObject(context, "prefs", "plan").toString());
        assertEquals("b", JSONSharedPreferences.loadJSONArray(context, "prefs", "apps").getString(1));
        JSONSharedPreferences.remove(context, "prefs", "plan");
        // After remove, loading the key gives an empty object rather than null, so length() is 0.
        assertEquals(0, JSONSharedPreferences.loadJSONObject(context, "prefs", "plan").length());
    }
}
