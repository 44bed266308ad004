package mtopsdk.mtop.transform.bodyhandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import anetwork.channel.IBodyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request body reaches the network through a body handler: gzipped, with headers that describe
 * the gzipped bytes, once it is at least the threshold long; sent as it is below that.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopBodyHandlerFactoryTest {

    @Test
    public void bodyAtThresholdIsGzippedAndBelowIsSentRaw() throws Exception {
        byte[] body = new byte[1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) ('a' + i % 7);
        }
        Map<String, String> headers = new HashMap<String, String>();
        byte[] sent = drain(MtopBodyHandlerFactory.createGzipBodyHandler(body, 1024, headers));
        assertEquals("gzip", headers.get("content-encoding"));
        assertEquals(String.valueOf(sent.length), headers.get("content-length"));
        assertArrayEquals(body, gunzip(sent));

        byte[] shorter = new byte[1023];
        System.arraycopy(body, 0, shorter, 0, shorter.length);
        Map<String, String> rawHeaders = new HashMap<String, String>();
        assertArrayEquals(shorter, drain(MtopBodyHandlerFactory.createGzipBodyHandler(shorter, 1024, rawHeaders)));
        assertFalse(rawHeaders.containsKey("content-encoding"));
        assertNull(MtopBodyHandlerFactory.createBodyHandler(new byte[0]));
    }

    /** reads the handler the way the network posts a body: 1 KB at a time until it is complete */
    private static byte[] drain(IBodyHandler handler) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!handler.isCompleted()) {
            byte[] buffer = new byte[1024];
            out.write(buffer, 0, handler.read(buffer));
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
