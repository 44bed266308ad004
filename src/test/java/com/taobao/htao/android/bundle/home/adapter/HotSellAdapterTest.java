/*
 * Builds eight areas as JSON, each with an id, a name from area0 to area7 and one picture. The
 * array is parsed through JSONUtils into HotSellSiteData and handed to the adapter. The adapter's
 * last row is then inflated against a throwaway ListView so its two titles can be read.
 */
package com.taobao.htao.android.bundle.home.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.home.model.HotSellSiteData;
import com.taobao.htao.android.common.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home hot-sell list shows two large rows, then the remaining areas two to a row.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSellAdapterTest {

    @Test
    public void eightAreasFillTheLastRow() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 8; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"area").append(i)
                    .append("\",\"nodeData\":{\"dataList\":[{\"goodPic\":\"http://img.shop.example/").append(i).append(".jpg\"}]}}");
        }
        HotSellAdapter adapter = new HotSellAdapter();
        adapter.setData(JSONUtils.parseArray(json.append("]").toString(), HotSellSiteData.class));

        // Five rows: areas 0 and 1 take one large row each, and the remaining six fill three rows
        // of two, so 2 + 6 / 2 = 5.
        assertEquals(5, adapter.getCount());
        // Row 4 is the last; with no recycled view passed in, the adapter builds a new row under
        // the ListView parent.
        View row = adapter.getView(4, null, new ListView(RuntimeEnvironment.getApplication()));
        // Areas 6 and 7 share the last row, left and right; an even remainder of six fills it,
        // hence the test's name.
        assertEquals("area6", ((TextView) row.findViewById(R.id.hot_sell_item_left_title)).getText().toString());
        assertEquals("area7", ((TextView) row.findViewById(R.id.hot_sell_item_right_title)).getText().toString());
    }
}
