/*
 * Sends upload broadcasts to FileUploaderService and reads the outcome from the job states the
 * CloudStandIn records through updateDeviceStatesFromDevice, matched by message id. A successful
 * upload must store the file as a zip with a single entry, delete the source file, and leave no
 * zip in the cache folder or its parent. An upload the cloud refuses, and one whose
 * getDeviceStoragePath call is cancelled, must each report "failed".
 */
package com.torlezo.android.kpc.csfw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.torlezo.android.kpc.agentcloudcommunication.broadcasts.AgentBroadcastPermissions;
import com.torlezo.android.kpc.csfw.android.service.FileUploaderService;
import com.torlezo.android.kpc.csfwswitch.SwitchStandIn;
import com.torlezo.stubs.CloudStandIn;
import com.torlezo.stubs.DeviceHost;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceHost host = new DeviceHost();

    /**
     * Gives the "state" of the first job state for the id, or null when none has arrived yet or it
     * cannot be read, so the polling waits just keep going.
     */
    private String firstState(CloudStandIn cloud, String msgId) {
        try {
            JSONObject state = CloudTestSupport.jobState(cloud, msgId);
            return state == null ? null : state.getString("state");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The file's contents come from its name, so the zip entry can be compared byte for byte; the
     * File is returned so the test can check that it was deleted.
     */
    private File upload(String name, String messageId) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), ("contents of " + name).getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent(FileUploaderService.ACTION_UPLOAD_FILE)
                .putExtra(FileUploaderService.PARAM_FILE_PATH, file.getPath())
                .putExtra(FileUploaderService.PARAM_TYPE, "photos")
                .putExtra(FileUploaderService.PARAM_MESSAGE_ID, messageId));
        return file;
    }

    @Test
    public void uploadedFileArrivesIsDeletedAndReportedAndARefusalOrMissingTokenFails() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn()) {
            SwitchStandIn.register(app);
            CloudTestSupport.connectReady(app, host, cloud);
            assertTrue(host.runUntil(() -> host.service(FileUploaderService.class) != null, 10000));
            assertEquals(List.of(AgentBroadcastPermissions.TORLEZO_SHARED),
                    CloudTestSupport.senderPermissions(app, FileUploaderService.ACTION_UPLOAD_FILE));

            // The name has spaces in it, to check that it survives unchanged in the stored key and
            // in the zip entry.
            File file = upload("Yaz tatili 2024.txt", "u1");
            assertTrue(host.runUntil(() -> "success".equals(firstState(cloud, "u1")), 30000));
            // Only one upload has succeeded at this point, so the first stored key is the one to
            // check.
            String stored = cloud.stored.keySet().iterator().next();
            // The stored name ends with "_", the original name and ".zip"; the part before the
            // underscore is not checked.
            assertTrue(stored.endsWith("_Yaz tatili 2024.txt.zip"));
            // The zip must hold the original name as its first entry and the exact bytes that were
            // written.
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(cloud.stored.get(stored)))) {
                assertEquals("Yaz tatili 2024.txt", zip.getNextEntry().getName());
                assertArrayEquals("contents of Yaz tatili 2024.txt".getBytes(StandardCharsets.UTF_8), zip.readAllBytes());
            }
            assertFalse(file.exists());
            // Neither the cache folder nor its parent may still hold a ".zip" file; the file name
            // is the assert message.
            for (File folder : new File[] {app.getCacheDir(), app.getCacheDir().getParentFile()}) {
                for (String left : folder.list()) {
                    assertFalse(left, left.endsWith(".zip"));
                }
            }

            // With uploads refused, the test waits for any state and then requires "failed", with
            // stored still holding only the first file; the flag is reset so the next case fails
            // for its own reason.
            cloud.refuseUploads = true;
            upload("refused.txt", "u3");
            assertTrue(host.runUntil(() -> firstState(cloud, "u3") != null, 30000));
            assertEquals("failed", firstState(cloud, "u3"));
            assertEquals(1, cloud.stored.size());
            cloud.refuseUploads = false;

            // A single cancel is armed for the storage path lookup, and the upload that follows
            // must report "failed".
            cloud.failNext("getDeviceStoragePath", "cancel", 400);
            upload("note.txt", "u2");
            assertTrue(host.runUntil(() -> firstState(cloud, "u2") != null, 30000));
            assertEquals("failed", firstState(cloud, "u2"));
        }
    }
}
