/*
 * Turns text into a QR-code bitmap, writes a bitmap to a file, and reads a bitmap back from a
 * path. Each method is static and stands alone. Saving and loading can round-trip an image through
 * the same path, and the two-argument save uses PNG by default.
 */
package com.torlezo.android.kpc.libkpcutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public final class BitmapManipulation {

    private static final String TAG = BitmapManipulation.class.getSimpleName();
    /**
     * Encoding and the bitmap use the same 300 by 300 size, so matrix coordinates map one-to-one
     * onto pixels in the loop below.
     */
    private static final int QR_CODE_WIDTH = 300;
    private static final int QR_CODE_HEIGTH = 300;

    private BitmapManipulation() {

    }

    /**
     * Returns a 300x300 bitmap with black for set QR modules and white for the rest, or null when
     * encoding fails. The code holds the content as it is given.
     */
    public static Bitmap generateQRCode(String content) {
        Writer writer = new QRCodeWriter();
        Bitmap bmp = null;
        try {
            // Asking ZXing for 300x300 makes it scale the module grid, margin included, to that
            // size. The UTF-8 hint sets the charset used to encode the characters of content.
            BitMatrix bm = writer.encode(content, BarcodeFormat.QR_CODE, QR_CODE_WIDTH, QR_CODE_HEIGTH,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));

            bmp = Bitmap.createBitmap(QR_CODE_WIDTH, QR_CODE_HEIGTH, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < QR_CODE_WIDTH; i++) {
                for (int j = 0; j < QR_CODE_HEIGTH; j++) {
                    // Both get and setPixel take x then y, so i is the column and j the row. This
                    // loop makes 90,000 setPixel calls.
                    bmp.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (WriterException e) {
            bmp = null;
        }

        return bmp;

    }

    /**
     * PNG is lossless, so the quality value passed on is ignored for it.
     */
    public static boolean saveBitmapToFile(Bitmap bm, String fileName) {
        return saveBitmapToFile(bm, Bitmap.CompressFormat.PNG, fileName);
    }

    public static boolean saveBitmapToFile(Bitmap bm, Bitmap.CompressFormat format, String fileName) {
        // A null bitmap or a null or empty name returns false before any file is opened or
        // created.
        if (bm == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        boolean isSaved = false;
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fileName);
            // Quality 100 is the maximum for lossy formats such as JPEG. The result is compress's
            // own success flag, so a stream that opens but fails to write still gives false.
            isSaved = bm.compress(format, 100, fOut);
        } catch (Exception e) {
            // Any exception, such as a missing directory from the FileOutputStream constructor,
            // gives false. The finally block still runs and closes any opened stream.
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    // a failed close does not change the result
                }
            }
        }
        return isSaved;
    }

    public static Bitmap loadFromFile(String fileLocation) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks for 4 bytes per pixel with alpha. decodeFile returns null instead of throwing
            // for a missing or undecodable file, so null can come from either path.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(fileLocation, options);
        } catch (Exception e) {
            Log.d(TAG, "Exception while loading bitmap from file: " + e);
        }
        return null;
    }

}
