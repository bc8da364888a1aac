/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and returns the digest as lowercase hex,
 * refusing null or empty input.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Encoder {
	 
    private static final char[] HEX = { 
        '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
    };
 
    private Sha256Encoder() { }
 
    public static String encode(String input)
        throws NoSuchAlgorithmException, UnsupportedEncodingException, PasswordIsNullOrEmptyException
    {
    	// Rejected before hashing, so an empty string never yields a digest.
    	if(input == null || "".equals(input)){
    		throw new PasswordIsNullOrEmptyException();
    	}
    	
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(input.getBytes("UTF-8"));
        return new String(encode(digest));
    }
 
    /**
     * Two characters per byte, high nibble first. Masking before the shift keeps negative bytes in
     * range: (byte)0xAB gives "ab" and -1 gives "ff".
     */
    private static char[] encode(byte[] bytes) {
        final int nBytes = bytes.length;
        char[] result = new char[2*nBytes];
 
        int j = 0;
        for (int i=0; i<nBytes; i++) {
            // Char for top 4 bits
            result[j++] = HEX[(0xF0 & bytes[i]) >>> 4 ];
            // Bottom 4
            result[j++] = HEX[(0x0F & bytes[i])];
        }
 
        return result;
    }
}
