package com.taobao.htao.wangxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.constant.WXConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wangxin bundle's application starts after the app has set messaging up, and leaves the app's own set-up in place. */
@RunWith(RobolectricTestRunner.class)
public class WangXinApplicationTest {

    @Test
    public void appStartRunsTheBundleStart() {
        assertTrue(YWAPI.isSDKInited());
        assertEquals(2, WXConstant.APPID.APPID_OPENIM);
        assertEquals(2, YWAPI.getAppId());
    }
}
