/*
 * Robolectric tests for the queue message format. A JSON envelope is split into header and body
 * and read back through QueueHeader, QueueMessageBody and QueueBodyField. Keys outside the allowed
 * set must throw JSONException. The text setters for ttl and order must parse into numbers. Every
 * policy SettingName must map back through toEnum. The sendProductObject sample must serialize to
 * the expected product structure.
 */
package com.torlezo.android.kpc.arcsp.messaginglib.devicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.torlezo.android.kpc.arcsp.devicemessages.policy.PolicySettings.SettingName;
import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueBodyField;
import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueHeader;
import com.torlezo.android.kpc.arcsp.messaginglib.structure.queue.QueueMessageBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudCommandFormatTest {

    /**
     * params is an array of one-key objects, and ttl and order are JSON strings. The first test
     * expects getTtl to give 3600L and getOrder to give 2, so these values must be parsed from
     * text. The second body has empty params.
     */
    private static final String ENVELOPE = "{\"header\":{\"msgId\":\"m-17\",\"user\":\"parent\"},"
            + "\"body\":[{\"type\":\"setUserCredentials\",\"params\":[{\"user\":\"u1\"},{\"password\":\"p1\"}],"
            + "\"ttl\":\"3600\",\"order\":\"2\"},{\"type\":\"battery\",\"params\":[]}]}";

    @Test
    public void commandEnvelopeParsesAsActionCommandReadsIt() throws Exception {
        JSONObject message = new JSONObject(ENVELOPE);
        // Header and body are passed to the constructors as JSON text through toString, not as
        // parsed objects.
        QueueHeader header = new QueueHeader(message.get("header").toString());
        QueueMessageBody body = new QueueMessageBody(message.get("body").toString());

        assertEquals("m-17", header.getMsgId());
        assertEquals("parent", header.getUser());
        assertEquals(2, body.getBodyFieldCount());
        QueueBodyField first = (QueueBodyField) body.getBodyField(0);
        assertEquals("setUserCredentials", first.getType());
        assertEquals("u1", first.getParam("user"));
        assertEquals("p1", first.getParam("password"));
        assertEquals(3600L, first.getTtl());
        assertEquals(2, first.getOrder());
        assertEquals("battery", body.getBodyField(1).getType());

        // Inserting at index 0 moves the fields already there up by one: setUserCredentials moves
        // from 0 to 1 and battery from 1 to 2.
        body.addBodyField(0, "{\"type\":\"ringBell\",\"params\":[]}");
        assertEquals(3, body.getBodyFieldCount());
        assertEquals("ringBell", body.getBodyField(0).getType());
        assertEquals("setUserCredentials", body.getBodyField(1).getType());
        assertEquals("battery", body.getBodyField(2).getType());
    }

    @Test
    public void bodyFieldOrHeaderWithUnknownKeysIsRefused() {
        try {
            // Reaching fail means the constructor accepted the extra key. The test passes only
            // when JSONException is thrown.
            new QueueBodyField("{\"type\":\"battery\",\"params\":[],\"evil\":1}");
            fail("a body field with a key outside the permitted set must be refused");
        } catch (JSONException expected) {
        }
        try {
            new QueueHeader("{\"msgId\":\"1\",\"evil\":1}");
            fail("a header with a key outside the permitted set must be refused");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void numberFieldsSetAsTextReadBack() throws Exception {
        // Of the nine constructor arguments, only the ttl of 10L is checked, and only so that
        // setTtl("20") is seen to overwrite it.
        QueueBodyField field = new QueueBodyField("battery", 1, "c", "battery", "a", "r", 10L, "p", "m");
        assertEquals(10L, field.getTtl());
        field.setTtl("20");
        field.setOrder("3");
        assertEquals(20L, field.getTtl());
        assertEquals(3, field.getOrder());
    }

    @Test
    public void everyPolicySettingNameMapsBackToItsConstant() {
        for (SettingName setting : SettingName.values()) {
            assertSame(setting, SettingName.toEnum(setting.toString()));
        }
        // toEnum is case-sensitive: "nfc_blocked" maps to NFC_BLOCKED but "NFC_BLOCKED" does not.
        // A null name gives UNKNOWN_SETTING instead of throwing.
        assertSame(SettingName.NFC_BLOCKED, SettingName.toEnum("nfc_blocked"));
        assertSame(SettingName.UNKNOWN_SETTING, SettingName.toEnum("NFC_BLOCKED"));
        assertSame(SettingName.UNKNOWN_SETTING, SettingName.toEnum(null));
    }

    @Test
    public void productSampleHoldsItsProductWithBothProfiles() throws Exception {
        // The sample is a one-element array. Its product has two ProductApps, its second profile
        // is named Child and its first profile lists three applications.
        JSONArray sample = new JSONArray(new sendProductObject().toString());
        assertEquals(1, sample.length());
        JSONObject product = sample.getJSONObject(0);
        assertEquals("Addo", product.getString("ProductName"));
        assertEquals(2, product.getJSONArray("ProductApps").length());
        JSONArray profiles = product.getJSONArray("Profiles");
        assertEquals("Child", profiles.getJSONObject(1).getString("ProfileName"));
        assertEquals(3, profiles.getJSONObject(0).getJSONArray("Applications").length());
    }
}
