package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Part miniapp: the e-biz address picker lists the user's delivery addresses from the gateway and hands back the pick. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppAddressTest {

    @Test
    public void choosingAnAddressBroadcastsItToTheAskingPage() throws Exception {
        System.setProperty("mtop.response.dir", new File(MiniAppAddressTest.class.getResource(
                "/miniapp-address/mtop.taobao.life.getDeliverAddrListByUserIdAndStoreId_2.0.json").toURI()).getParent());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class)
                    .putExtra("showAddress_page", "page-1");
            Activity activity = Start.launch(intent);
            ListView list = activity.findViewById(com.taobao.htao.android.R.id.delivery_address_list);
            // the header row (location) and the gateway's two addresses
            for (int waited = 0; list.getCount() < 3 && waited < 5000; waited += 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, list.getCount());
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.getChildAt(2).performClick();

            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent result = sent.get(sent.size() - 1);
            assertEquals("com.taobao.triver.api.taobao.chooseAddress.Broadcast", result.getAction());
            assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
            assertEquals("page-1", result.getStringExtra("showAddress_page"));
            DeliverAddrProvider.ArriveAddressInfo address =
                    (DeliverAddrProvider.ArriveAddressInfo) result.getSerializableExtra("address");
            assertEquals("李四", address.name);
            assertEquals("北京市", address.city);
            assertEquals("116.4807", address.lon);
            assertEquals(DeliverAddrProvider.ArriveAddressInfo.TYPE_DELIVERY, address.type);
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }
}
