/*
 * Unit tests for libkpcutils helpers under Robolectric: the device id and its stored type, QR code
 * generation checked by decoding the bitmap with ZXing, and each PatternUtil validator on one
 * input it must accept and one it must reject.
 */
package com.torlezo.android.kpc.libkpcutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torlezo.android.kpc.libkpcutils.networkutil.DeviceIDCreator;
import com.torlezo.android.kpc.libkpcutils.utils.BitmapManipulation;
import com.torlezo.android.kpc.libkpcutils.utils.DeviceIdUtil;
import com.torlezo.android.kpc.libkpcutils.validator.PatternUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibKpcUtilsTest {

    @Test
    public void deviceIdKeepsItsIdAndTypeAcrossCalls() {
        Context context = RuntimeEnvironment.getApplication();
        String first = DeviceIdUtil.getDeviceId(context);
        assertNotNull(first);
        // A second call must return the same id as the first.
        assertEquals(first, DeviceIdUtil.getDeviceId(context));
        // The type is read from the device id preferences; the -1 default would fail the check if
        // the type had not been stored.
        int type = context.getSharedPreferences(DeviceIDCreator.TAG_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getInt("deviceIDType", -1);
        assertEquals(4, type);
        // Looking up the type of this id must give the stored type back.
        assertEquals(type, DeviceIdUtil.getTypeByDeviceId(context, first));
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        // The text has spaces, an ampersand and non-ASCII letters, so the round trip also checks
        // how the text is encoded.
        String text = "https://kuukla.example/activate?code=A1 B2&x=Ev Ağı";
        Bitmap bitmap = BitmapManipulation.generateQRCode(text);
        // The pixels are copied out as ARGB ints for RGBLuminanceSource; HybridBinarizer turns
        // them into black and white before QRCodeReader decodes them.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void validatorsTellValidFromInvalid() {
        assertTrue(PatternUtil.isUrl("http://www.example.com/a", false));
        // The second argument decides whether file URLs count: false rejects one, true accepts it.
        assertFalse(PatternUtil.isUrl("file:///sdcard/a", false));
        assertTrue(PatternUtil.isUrl("file:///sdcard/a", true));
        assertTrue(PatternUtil.isMail("parent@example.com"));
        assertFalse(PatternUtil.isMail("parent@"));
        assertTrue(PatternUtil.isUserName("kid_1.a-b"));
        assertFalse(PatternUtil.isUserName("kid 1"));
        assertTrue(PatternUtil.isPersonName("Ayşe Gül"));
        // A name with two spaces between its parts is rejected.
        assertFalse(PatternUtil.isPersonName("Ayşe  Gül"));
        assertTrue(PatternUtil.isCellPhone("+90 (532) 555-1234"));
        assertFalse(PatternUtil.isCellPhone("555-12a4"));
        assertTrue(PatternUtil.isUuid("123e4567-e89b-12d3-a456-426614174000"));
        assertFalse(PatternUtil.isUuid("123e4567-e89b-12d3-a456"));
        // The two numbers differ only in their last digit; the first is accepted and the second
        // rejected.
        assertTrue(PatternUtil.isTcNo("12345678950"));
        assertFalse(PatternUtil.isTcNo("12345678951"));
    }
}
