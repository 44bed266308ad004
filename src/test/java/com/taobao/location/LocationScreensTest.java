package com.taobao.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.activelocation.utils.Util;
import com.taobao.android.utils.Debuggable;
import com.taobao.htao.android.R;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.test.BaseTestToolActivity;
import com.taobao.location.test.TestEntranceListActivity;
import com.taobao.mocklocation.MockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The location debug screens: the mock location page sets and clears the mock location of a debug
 * build (a release build closes it), and the test entrance lists the test tools and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    @After
    public void release() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        debugKnown(null);
    }

    @Test
    public void mockPageSetsAndClearsTheMockLocationInDebugOnly() throws Exception {
        debugKnown(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockActivity.class)
                .putExtra("lon", "120.1").putExtra("lat", "30.2");
        Activity release = Robolectric.buildActivity(MockActivity.class, intent).setup().get();
        assertTrue(release.isFinishing());
        assertEquals("当前不提供该功能!", ShadowToast.getTextOfLatestToast());

        debugKnown(null);
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity page = Robolectric.buildActivity(MockActivity.class, intent).setup().visible().get();
        assertFalse(page.isFinishing());
        assertEquals("120.1", ((TextView) page.findViewById(R.id.et_lon)).getText().toString());
        page.findViewById(R.id.tv_mock).performClick();
        TBLocationDTO mock = Util.getLocationMockData(page);
        assertEquals("120.1", mock.getLongitude());
        assertEquals("30.2", mock.getLatitude());

        page.findViewById(R.id.tv_cancel).performClick();
        assertNull(Util.getLocationMockData(page));
    }

    @Test
    public void entranceListsTheTestToolsAndOpensOne() {
        TestEntranceListActivity entrance = Robolectric.buildActivity(TestEntranceListActivity.class).setup().visible().get();
        ListView tools = (ListView) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, tools.getAdapter().getCount());
        TextView name = (TextView) tools.getAdapter().getView(0, null, tools).findViewById(R.id.txtv_name);
        assertEquals("BaseTestToolActivity", name.getText().toString());

        tools.performItemClick(null, 0, 0);
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(BaseTestToolActivity.class.getName(), next.getComponent().getClassName());
        BaseTestToolActivity tool = Robolectric.buildActivity(BaseTestToolActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tool.findViewById(R.id.sclv_trace).isShown());
    }

    /** Debuggable keeps what it first read; null makes it read the application again. */
    private static void debugKnown(Boolean value) throws Exception {
        Field f = Debuggable.class.getDeclaredField("sDebug");
        f.setAccessible(true);
        f.set(null, value);
    }
}
