/*
 * Checks two IMUtil helpers under Robolectric. The first builds its expected text from the app's
 * "today" string resource plus the current time as HH:mm:ss. It expects getFormatTimeWithSecs to
 * return that text both with a server time of 0 and with one equal to the message time. The second
 * routes every request through a proxy on a closed local port, so all requests fail. It then
 * checks that getPrefixFromServer returns an empty result and that the first URI it asked for
 * starts with the expected rules address for the app key.
 */
package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Message times with seconds: a message of right now reads "today", whether or not a server time is given.
 * The app key's routing rules are asked from the rules server over https.
 */
@RunWith(RobolectricTestRunner.class)
public class IMUtilTest {

    @Test
    public void formatTimeWithSecsLabelsNowAsToday() {
        // Each test sets the shared application field itself, because JUnit does not fix the order
        // in which tests run.
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.aliyw_common_today)
                + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(now));

        // A server time of 0 and a server time equal to the message time must both give the same
        // label.
        assertEquals(expected, IMUtil.getFormatTimeWithSecs(now, 0L));
        assertEquals(expected, IMUtil.getFormatTimeWithSecs(now, now));
    }

    @Test
    public void appRulesAreAskedOverHttps() throws IOException {
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port. Closing the socket right away leaves an address where
        // nothing listens, so connections through it are refused.
        ServerSocket closed = new ServerSocket(0);
        final InetSocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
        closed.close();
        // the requests go to a proxy that is not there; the addresses asked for are kept
        final List<URI> asked = new ArrayList<>();
        // The JVM-wide selector is saved so the finally block can put it back; otherwise later
        // tests would also go through the dead proxy.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI the code asks a proxy for is recorded, in order, before the
                // unreachable proxy is handed back.
                asked.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            // With the proxy unreachable the call cannot get an answer, and it is expected to
            // return an empty value rather than throw.
            assertTrue(IMUtil.getPrefixFromServer("23015524").isEmpty());
        } finally {
            ProxySelector.setDefault(system);
        }
        // The whole list is the failure message, so a failure shows every URI asked for. Only the
        // first URI's prefix is checked, so further query parameters may follow the app key.
        assertTrue(asked.toString(), asked.get(0).toString().startsWith("https://im-rules.example/getapprule?appkey=23015524"));
    }
}
