/*
 * Tests the item comment page and its data loader against a canned mtop.wdetail.getItemRates 3.0
 * answer file in a temporary folder named by mtop.response.dir. The first test routes to the
 * comment page inside MainDockerActivity and polls the list adapter until a RateItem appears. It
 * then renders that row and reads its nick and text. The second test serves an answer without data
 * and checks that CommentDataBusiness leaves its loading state.
 */
package com.taobao.htao.android.bundle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.taobao.htao.android.bundle.detail.business.CommentDataBusiness;
import com.taobao.htao.android.bundle.detail.model.RateItem;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The comment link of an item lists the rates that the gateway answers for it; a page that comes
 * back without rates does not stop the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Cleared so later tests do not read answers from this test's folder.
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void listsTheRatesOfTheItem() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.wdetail.getItemRates_3.0.json"));
        out.write(("{\"api\":\"mtop.wdetail.getItemRates\",\"v\":\"3.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"total\":\"1\",\"totalPage\":1,\"feedAllCount\":\"1\","
                + "\"rateList\":[{\"id\":\"1\",\"userNick\":\"a***b\",\"feedback\":\"Fits well\",\"feedbackDate\":\"2016-11-11\",\"skuMap\":{\"Size\":\"M\"}}]}}").getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        Bundle args = new Bundle();
        // The item id is passed as a long under KEY_ITEM_ID.
        args.putLong("KEY_ITEM_ID", 42L);
        // The route is opened with no activity reference; the check below expects the docker
        // activity started above to host the resulting fragment in its container.
        RouterAdapter.forward("htao://detail/comment", args);
        // Runs the pending fragment transaction so the fragment and its view exist.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        assertTrue(shown instanceof CommentFragment);
        ListView list = (ListView) shown.getView().findViewById(R.id.ll_bar_common_list);
        int row = -1;
        // Up to 250 rounds of 20 ms, about 5 seconds. The inner loop has no break, so row ends as
        // the last RateItem position, and the outer loop stops once any is found.
        for (int i = 0; i < 250 && row < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                if (list.getAdapter().getItem(p) instanceof RateItem) {
                    row = p;
                }
            }
        }
        // getView with a null convertView builds a fresh row outside the list's own layout, so it
        // needs no measuring.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("a***b", ((TextView) item.findViewById(R.id.detail_comment_nick)).getText().toString());
        assertEquals("Fits well", ((TextView) item.findViewById(R.id.detail_comment_content)).getText().toString());
    }

    @Test
    public void aPageWithoutRatesLetsTheNextPageLoad() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.wdetail.getItemRates_3.0.json"));
        // The answer succeeds but has no data field at all.
        out.write("{\"api\":\"mtop.wdetail.getItemRates\",\"v\":\"3.0\",\"ret\":[\"SUCCESS::ok\"]}".getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        CommentDataBusiness pages = new CommentDataBusiness();
        pages.loadData(new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
            }
        });
        // Polls for up to about 5 seconds. A cleared loading flag after a data-less page is what
        // lets the next page request go out.
        for (int i = 0; i < 250 && pages.isLoading(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(pages.isLoading());
    }
}
