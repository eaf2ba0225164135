/*
 * Digests strings or bytes with MD5 or SHA-256 and returns the hash as a lowercase hex string
 * through HexUtil.
 */
package android.taobao.windvane.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class DigestUtil {
    /**
     * Encodes as UTF-8, so an MD5 result is always 32 hex characters; null input returns null.
     */
    public static String md5(String content) {
        String result = null;
        if (content != null) {
            try {
                result = digestToHex(content.getBytes("utf-8"), "MD5");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String sha256(byte[] bytes) {
        // Null input gives null; otherwise the result is 64 hex characters.
        return bytes != null ? digestToHex(bytes, "SHA-256") : null;
    }

    private static byte[] digest(byte[] input, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (GeneralSecurityException e) {
            // Turns the checked exception into an unchecked one, so callers don't need to handle
            // an unknown algorithm.
            throw new IllegalStateException("Security exception", e);
        }
    }

    private static String digestToHex(byte[] input, String algorithm) {
        return HexUtil.toHexString(digest(input, algorithm));
    }
}
