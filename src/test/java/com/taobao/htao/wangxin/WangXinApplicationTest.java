package com.taobao.htao.wangxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.constant.WXConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wangxin bundle's application starts with the app's bundles and sets messaging up under the bundle's app id. */
@RunWith(RobolectricTestRunner.class)
public class WangXinApplicationTest {

    @Test
    public void appStartRunsTheBundleStart() {
        assertTrue(YWAPI.isSDKInited());
        assertEquals(101, WXConstant.APPID.APPID_OPENIM);
    }
}
