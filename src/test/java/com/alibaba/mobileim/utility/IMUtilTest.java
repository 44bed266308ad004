package com.alibaba.mobileim.utility;

import static org.junit.Assert.assertEquals;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Message times with seconds: a message of right now reads "today", whether or not a server time is given. */
@RunWith(RobolectricTestRunner.class)
public class IMUtilTest {

    @Test
    public void formatTimeWithSecsLabelsNowAsToday() {
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        String expected = RuntimeEnvironment.getApplication().getString(R.string.aliyw_common_today)
                + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(now));

        assertEquals(expected, IMUtil.getFormatTimeWithSecs(now, 0L));
        assertEquals(expected, IMUtil.getFormatTimeWithSecs(now, now));
    }
}
