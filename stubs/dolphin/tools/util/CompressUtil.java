// Stand-in for the dolphin.tools utility library's CompressUtil: gzip compression and
// decompression of byte arrays with java.util.zip.
package dolphin.tools.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {

    public static byte[] gZip(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            // Writing to memory does not fail; this only satisfies the stream API.
            throw new IllegalStateException(e);
        }
    }

    /** Inflates gzip data; a broken stream is reported as an IllegalArgumentException. */
    public static byte[] unGZip(byte[] data) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = gzip.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("not gzip data", e);
        }
    }
}
