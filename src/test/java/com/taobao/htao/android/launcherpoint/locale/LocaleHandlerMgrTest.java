/*
 * Tests post messages straight to the LocaleHandlerMgr handler, each built by getHandlerMsg from a
 * listener, an event and an optional business, then idle the main looper. Delivery is observed
 * through lists the listeners fill. Click-translate state and the model-directory system property
 * are shared across the JVM, so tearDown resets both after every test. The finish helper polls
 * rather than idling once, and returns whatever the listener collected.
 */
package com.taobao.htao.android.launcherpoint.locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.htao.android.clicktranslate.TranslateManager;
import com.taobao.htao.android.clicktranslate.TranslateUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteProcessListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * With click translate on, a finished answer of a listed gateway API reaches its listener on the
 * main thread with its Chinese texts translated.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleHandlerMgrTest {

    @After
    public void tearDown() {
        // Without this reset a later test would start with translation still switched on.
        TranslateManager.setCurState(false);
        System.clearProperty("mlkit.translate.modelDir");
    }

    @Test
    public void finishedAnswerIsTranslatedForTheListener() throws Exception {
        // The temporary directory holds a zh_en.properties model file in properties syntax.
        File dir = Files.createTempDirectory("model").toFile();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "zh_en.properties")), "UTF-8")) {
            out.write("\\u8d2d\\u7269\\u8f66=Shopping cart\n");
        }
        // The property points at the temporary directory and is set before initTranslator is
        // called.
        System.setProperty("mlkit.translate.modelDir", dir.getAbsolutePath());
        TranslateUtils.initTranslator("en", null);
        TranslateManager.setCurState(true);

        // Here the Java escapes become the real characters in the body, so the title matches the
        // key written to the model file.
        List<String> got = finish("{\"title\":\"\u8d2d\u7269\u8f66\"}");

        // Each callback adds exactly one entry, and error callbacks add marker strings, so one
        // entry holding the translated title shows onSuccess ran once.
        assertEquals(1, got.size());
        assertEquals("Shopping cart", new JSONObject(got.get(0)).getString("title"));
    }

    /** An answer with no Chinese text has nothing to translate and still reaches the listener. */
    @Test
    public void answerWithoutChineseTextStillReachesTheListener() throws Exception {
        // No model directory is set, and the body has nothing to translate anyway.
        TranslateManager.setCurState(true);
        List<String> got = finish("{\"title\":\"Cart\"}");

        assertEquals(1, got.size());
        assertEquals("Cart", new JSONObject(got.get(0)).getString("title"));
    }

    @Test
    public void headerWithoutBusinessReachesTheListener() {
        // Filled only by onHeader, so its size counts header deliveries.
        final List<Integer> got = new ArrayList<Integer>();
        IRemoteProcessListener listener = new IRemoteProcessListener() {
            @Override
            public void onDataReceived(MtopProgressEvent event, Object requestContext) {
            }

            @Override
            public void onHeader(MtopHeaderEvent event, Object requestContext) {
                got.add(event.getCode());
            }
        };

        // The business argument is null, which is the case this test checks.
        LocaleHandlerMgr.instance().obtainMessage(LocaleHandlerMgr.ON_HEADER,
                LocaleHandlerMgr.getHandlerMsg(listener, new MtopHeaderEvent(200, null), null)).sendToTarget();
        // Runs the queued message so onHeader is called before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(200, (int) got.get(0));
    }

    /** Sends a finished gateway answer with the given body and returns what its listener got. */
    private static List<String> finish(String body) throws Exception {
        final List<String> got = new ArrayList<String>();
        // An empty request, used only to carry the listener registration.
        MtopBusiness business = MtopBusiness.build(new MtopRequest());
        IRemoteBaseListener listener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                got.add(new String(mtopResponse.getBytedata()));
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                got.add("error");
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                got.add("system error");
            }
        };
        business.registerListener(listener);
        // The response names the API and version and carries a success code, so it counts as a
        // finished answer of that API.
        MtopResponse response = new MtopResponse("mtop.trade.querybag", "1.0", MtopResponse.SUCCESS, "ok");
        response.setResponseCode(200);
        response.setBytedata(body.getBytes("utf-8"));

        LocaleHandlerMgr.instance().obtainMessage(LocaleHandlerMgr.ON_FINISHED,
                LocaleHandlerMgr.getHandlerMsg(listener, new MtopFinishEvent(response), business)).sendToTarget();
        // Up to 100 rounds of a 20 ms sleep and a looper idle, about 2 s. It stops as soon as any
        // callback has added an entry.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }
}
