package mtopsdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression of request bodies.
 */
public class GzipUtil {

    private static final String TAG = "mtopsdk.GzipUtil";

    /** The data gzipped, or null when it is null or can't be compressed. */
    public static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            TBSdkLog.e(TAG, "[gzip] " + e);
            return null;
        }
    }
}
