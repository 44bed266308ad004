/*
 * Each test writes gateway answers into its own temporary folder, which the mtop.response.dir
 * property points at; the property is set before and cleared after every test. Most calls go
 * through RemoteBusiness or MtopBusiness, and the answer helper names each file after the API at
 * version 1.0. Because of that naming, rewriting or deleting a file changes what the next call to
 * that API gets. Synchronous calls return their MtopResponse directly, while the asynchronous one
 * is polled while idling the main looper. Two tests bypass the business layer: one converts a GET
 * request to check its URL, and the other drives a NetworkListenerAdapter by hand with a body
 * whose read fails partway.
 */
package mtopsdk.mtop.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.RemoteException;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.util.EntityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.common.NetworkListenerAdapter;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.transform.converter.Api4NetworkConverter;

/**
 * An mtop call goes from the app's RemoteBusiness through MtopProxy and MtopTransformImpl to the
 * network, whose gateway (files under -Dmtop.response.dir) answers it; the transform's rules: a
 * throttled API is locked, a cached API is answered from the cache, no answer is a network error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtopTransformTest {

    /**
     * A fresh folder for each test, so answers written by one test are not seen by the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * The file name is the API plus "_1.0.json", matching the version that request() sets. The
     * JSON is written as UTF-8, and an existing file is truncated and replaced.
     */
    private void answer(String api, String json) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), api + "_1.0.json"));
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Every request uses version 1.0 and the same data payload; only the API name varies.
     */
    private static MtopRequest request(String api) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion("1.0");
        request.setData("{\"q\":\"silk\"}");
        return request;
    }

    @Test
    public void aPostCallOfTheAppGetsTheGatewaysAnswer() throws Exception {
        answer("mtop.test.item", "{\"api\":\"mtop.test.item\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"Silk\"}}");
        RemoteBusiness business = RemoteBusiness.build(request("mtop.test.item"), "ttid");
        // The POST method and a full base URL are set on the business's network properties before
        // the call.
        business.mtopProp.setMethod(MethodEnum.POST);
        business.fullBaseUrl("http://gateway.test/gw");

        MtopResponse response = business.syncRequest();

        assertTrue(response.isApiSuccess());
        assertEquals("Silk", response.getDataJsonObject().optString("title"));
        // A non-null statistics object shows that the call recorded its statistics.
        assertNotNull(response.getMtopStat());
    }

    /** as the image search's network (TBNetwork) sends: the listener that it registers gets the answer */
    @Test
    public void anAsyncCallGivesItsRegisteredListenerTheAnswer() throws Exception {
        answer("mtop.test.item", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"Silk\"}}");
        final MtopResponse[] got = new MtopResponse[1];
        MtopBusiness.build(request("mtop.test.item")).registerListener(new IRemoteBaseListener() {
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                got[0] = response;
            }

            public void onError(int requestType, MtopResponse response, Object context) {
            }

            public void onSystemError(int requestType, MtopResponse response, Object context) {
            }
        }).asyncRequest();

        // Up to 200 rounds of 20 ms, about 4 seconds. Each round idles the main looper so that a
        // callback posted there can run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If no answer arrives, got[0] is still null and this line fails with a
        // NullPointerException rather than an assertion error.
        assertEquals("Silk", got[0].getDataJsonObject().optString("title"));
    }

    @Test
    public void noAnswerIsANetworkError() {
        // No answer file exists for mtop.test.none, so the response is a network error with
        // response code -1.
        MtopResponse response = RemoteBusiness.build(request("mtop.test.none"), null).syncRequest();

        assertTrue(response.isNetworkError());
        assertEquals(-1, response.getResponseCode());
    }

    @Test
    public void aThrottledApiIsLockedUntilItsIntervalEnds() throws Exception {
        answer("mtop.test.busy", "{\"ret\":[\"FAIL_SYS_TRAFFIC_LIMIT::busy\"]}");
        // The first call gets the traffic-limit return code straight from the gateway's answer.
        assertEquals("FAIL_SYS_TRAFFIC_LIMIT", RemoteBusiness.build(request("mtop.test.busy"), null).syncRequest().getRetCode());

        answer("mtop.test.busy", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        // The answer is now a success, yet this call comes back with the local lock code instead,
        // so the API stays locked after the limit.
        MtopResponse locked = RemoteBusiness.build(request("mtop.test.busy"), null).syncRequest();

        assertEquals("ANDROID_SYS_API_FLOW_LIMIT_LOCKED", locked.getRetCode());
    }

    @Test
    public void aCachedApiIsAnsweredFromTheCache() throws Exception {
        // The cache group marks mtop.test.cached at version 1.0, written as name$version, as
        // cached. It is stored under the key built from the container's app key and the group
        // name.
        ValidConfig group = new ValidConfig();
        group.setConfigName("mtopsdk_android_cache");
        group.setContent(Collections.<String, Object>singletonMap("mtop.test.cached$1.0", "true"));
        Map<String, ValidConfig> configs = new HashMap<String, ValidConfig>();
        configs.put(EntityHelper.getConfigNameKey(ConfigContainer.getInstance().getmAppKey(), "mtopsdk_android_cache"), group);
        ConfigContainer.getInstance().setConfigs(configs);
        answer("mtop.test.cached", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"n\":1}}");
        // The first call gets its answer from the gateway file.
        assertTrue(RemoteBusiness.build(request("mtop.test.cached"), null).syncRequest().isApiSuccess());

        // With the answer file deleted, only the cache can supply n=1 to the second call.
        new File(dir.getRoot(), "mtop.test.cached_1.0.json").delete();
        MtopResponse cached = RemoteBusiness.build(request("mtop.test.cached"), null).syncRequest();

        assertEquals(1, cached.getDataJsonObject().optInt("n"));
    }

    @Test
    public void aGetRequestCarriesTheProtocolParametersToTheApisGatewayPath() {
        MtopNetworkProp property = new MtopNetworkProp();
        property.fullBaseUrl = "http://gateway.test/gw/";
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "mtop.test.item");
        params.put("data", "{\"q\":\"silk\"}");

        // The proxy gets no listener and no context; only the request, the property and params
        // feed the conversion.
        Request request = new Api4NetworkConverter().convert(new MtopProxy(request("mtop.test.item"), property, null, null), params);

        String url = request.getUrlString();
        assertTrue(url, url.startsWith("http://gateway.test/gw/mtop.test.item/1.0/?"));
        // The data JSON is percent-encoded in the query: { becomes %7B, " becomes %22 and :
        // becomes %3A.
        assertTrue(url, url.contains("data=%7B%22q%22%3A%22silk%22%7D"));
    }

    /** the body's read breaks off after a whole-looking answer while the send still ends with 200 */
    @Test
    public void anAsyncAnswerWhoseBodyReadFailsIsANetworkError() throws Exception {
        final MtopResponse[] got = new MtopResponse[1];
        final boolean[] closed = new boolean[1];
        // The adapter is driven by hand in this order: response code, input stream, then finish.
        NetworkListenerAdapter adapter = new NetworkListenerAdapter(new MtopProxy(request("mtop.test.item"), null, null,
                new MtopFinishEvent.MtopFinishListener() {
                    public void onFinished(MtopFinishEvent event, Object context) {
                        got[0] = event.getMtopResponse();
                    }
                }));
        // One complete-looking JSON body, returned whole by the first read.
        final byte[] part = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes("UTF-8");
        adapter.onResponseCode(200, null, null);
        adapter.onInputStreamGet(new ParcelableInputStream() {
            int reads;

            public int readByte() throws RemoteException {
                throw new RemoteException();
            }

            public int read(byte[] buffer) throws RemoteException {
                // Only the first read succeeds; every later read throws, so the body breaks off
                // after one chunk.
                if (reads++ > 0) {
                    throw new RemoteException();
                }
                System.arraycopy(part, 0, buffer, 0, part.length);
                return part.length;
            }

            public void close() {
                closed[0] = true;
            }

            // The length claims twice the bytes actually delivered, so reading goes on past the
            // first chunk and reaches the failing read.
            public int length() {
                return part.length * 2;
            }
        }, null);
        // The finish event reports 200, so the network error can only come from the failed read.
        adapter.onFinished(new NetworkEvent.FinishEvent() {
            public int getHttpCode() {
                return 200;
            }

            public StatisticData getStatisticData() {
                return null;
            }
        }, null);

        // The stream is closed even though the read failed, and the response is a network error
        // rather than the parsed success.
        assertTrue(closed[0]);
        assertFalse(got[0].isApiSuccess());
        assertTrue(got[0].isNetworkError());
    }

    /** as UgaAttr sends: a custom domain with the default (secure) protocol goes to an https gateway */
    @Test
    public void aCustomDomainCallOfTheSecureProtocolGoesOverHttps() {
        // mtop.test.none has no answer file, so the call's result is ignored; only the base URL
        // built from the custom domain is checked.
        RemoteBusiness business = RemoteBusiness.build(request("mtop.test.none"), null);
        business.setCustomDomain("gateway.test");

        business.syncRequest();

        // With no protocol set, the secure default gives https, and /gw is appended to the custom
        // domain.
        assertEquals("https://gateway.test/gw", business.mtopProp.fullBaseUrl);
    }
}
