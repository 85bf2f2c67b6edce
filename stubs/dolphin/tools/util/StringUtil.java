// Stand-in for the dolphin.tools utility library's StringUtil: blank test, substring by start and
// length, and hex rendering of bytes.
package dolphin.tools.util;

public class StringUtil {

    /** True for null, empty, or whitespace-only text. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The {@code length} characters of {@code str} starting at {@code start}. */
    public static String subString(String str, int start, int length) {
        return str.substring(start, start + length);
    }

    /** Two lower-case hex digits per byte, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
