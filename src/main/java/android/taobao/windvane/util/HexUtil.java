/*
 * Turns a byte array into a lowercase hex string, two characters per byte.
 */
package android.taobao.windvane.util;

public class HexUtil {
    private static String HEX_CHARS = "0123456789ABCDEF";

    public static String toHexString(byte[] content) {
        StringBuilder sb = new StringBuilder(128);
        // Null or empty input returns null, not an empty string.
        if (content == null || content.length <= 0) {
            return null;
        }
        for (byte b : content) {
            // The mask makes the byte unsigned, so -1 becomes 255 and prints as "ff".
            String s = Integer.toHexString(b & 255);
            if (s.length() < 2) {
                // Pads one-digit values, so byte 5 becomes "05".
                sb.append(0);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
