/*
 * Checks DinamicListBusiness with a first page, a DinamicListRequest, and a PageListener that
 * records which callbacks fire. loadMore is called while a reload is still running, and the reload
 * must still come through. The test polls the main looper until a callback arrives, then expects
 * only the reload and a list of one card.
 */
package com.taobao.taolivehome.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taolivehome.dinamic.base.DinamicListBusiness;
import com.taobao.taolivehome.dinamic.business.DinamicListRequest;

import mtopsdk.mtop.domain.BaseOutDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The live home's video list pages through one request at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListBusinessTest {

    @Test
    public void aScrollToTheEndWhileAReloadRunsStillDeliversTheReload() throws Exception {
        final List<String> calls = new ArrayList<>();
        DinamicListBusiness business = new DinamicListBusiness();
        // The first page holds one video card whose template is itself a JSON string, hence the
        // doubled escapes.
        business.setFirstVideoList("{\"dataList\":[{\"type\":\"video\",\"data\":{\"template\":\"{\\\"name\\\":\\\"card\\\"}\",\"data\":{}}}]}");
        business.setRequest(new DinamicListRequest());
        business.setPageListener(new BaseListBusiness.PageListener() {
            public void OnPageError(String retCode) { calls.add("error"); }
            public void OnPageEnd() { }
            public void OnPageReceived(int count, BaseOutDo response) { calls.add("page"); }
            public void OnPageReload(BaseOutDo response) { calls.add("reload"); }
            public void OnPageForceReload() { }
        });

        business.reload();
        // loadMore comes straight after reload, while the reload request is still out.
        business.loadMore();
        // Up to 100 rounds of a 10 ms sleep plus a main-looper idle, stopping at the first
        // recorded callback.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only the reload fired: the scroll added neither a page nor an error, and the list holds
        // a single card.
        assertEquals("[reload]", calls.toString());
        assertEquals(1, business.getDataList().size());
    }
}
