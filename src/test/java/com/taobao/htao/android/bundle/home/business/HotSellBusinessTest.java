/*
 * Checks the hot-sell query end to end without a server. A successful answer for
 * mtop.dos.tbovs.service version 1.0 is written to a temporary folder, and mtop.response.dir
 * points the network layer at it. queryHotSell then runs with a success listener that collects
 * answers and an error listener that fails the test. After the call and an idle of the main
 * looper, exactly one parsed answer must carry the status code and both nodes. tearDown destroys
 * the network build and clears the property.
 */
package com.taobao.htao.android.bundle.home.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.taobao.htao.android.bundle.home.model.MtopHotSellGoodsResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The home hot-sell query asks the gateway's tbovs service and hands the parsed node tree to its
 * success listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSellBusinessTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        TNetBuilder.destroy();
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void hotSellNodesReachTheListener() throws Exception {
        // Named api_version.json, matching the api and v fields written inside the envelope.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.dos.tbovs.service_1.0.json"));
        out.write(("{\"api\":\"mtop.dos.tbovs.service\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"statusCode\":200,\"nodeList\":[{\"id\":\"1\",\"name\":\"area0\"},{\"id\":\"2\",\"name\":\"area1\"}]}}")
                .getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        // The list is final so the anonymous listener can add to it, and its size also counts how
        // often success fired.
        final List<MtopHotSellGoodsResponse> answers = new ArrayList<MtopHotSellGoodsResponse>();

        new HotSellBusiness().queryHotSell(new SuccessListener<MtopHotSellGoodsResponse>() {
            @Override
            public void onSuccess(MtopHotSellGoodsResponse response) {
                answers.add(response);
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // Turns any reported error into a test failure, keeping the error as the cause.
                throw new AssertionError(error);
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one answer is expected; a size of two would mean the success listener fired
        // twice.
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).getData().getStatusCode());
        assertEquals(2, answers.get(0).getData().getNodeList().size());
        // Index 1 checks that order is kept, with area0 first and area1 second as listed.
        assertEquals("area1", answers.get(0).getData().getNodeList().get(1).getName());
    }
}
