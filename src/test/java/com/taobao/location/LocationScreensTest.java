/*
 * Runs three location debug screens. Debug state comes from the application's FLAG_DEBUGGABLE bit
 * and from a static value cached in Debuggable, which debugKnown resets by reflection; release
 * clears both after each test, so the next one starts as a release build with nothing cached. The
 * mock test opens the same intent first without the flag and then with it. The fence tests poll
 * the trace text, idling the main looper, until the line they wait for appears.
 */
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.activelocation.utils.Util;
import com.taobao.android.utils.Debuggable;
import com.taobao.htao.android.R;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.test.NFFenceArbitrationActivity;
import com.taobao.location.test.OldFenceTestActivity;
import com.taobao.geofence.offline.domain.FenceDO;
import com.taobao.geofence.util.GeofenceUtils;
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
import java.util.Collections;

/**
 * The location debug screens: the mock location page sets and clears the mock location of a debug
 * build (a release build closes it), and the test entrance lists the test tools and opens one (the near-field fence arbitration finds no
 * fence service, since no bundle of this app provides it); the old fence tool shows the fences the
 * fence service holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    @After
    public void release() throws Exception {
        // Clears only the debuggable bit, leaving the application's other flags as they were.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        debugKnown(null);
    }

    @Test
    public void mockPageSetsAndClearsTheMockLocationInDebugOnly() throws Exception {
        // Clears the cache so the first screen reads the flag, still off, from the application.
        debugKnown(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockActivity.class)
                .putExtra("lon", "120.1").putExtra("lat", "30.2");
        // Without the debug flag the mock page is already finishing at setup and has shown its
        // toast.
        Activity release = Robolectric.buildActivity(MockActivity.class, intent).setup().get();
        assertTrue(release.isFinishing());
        assertEquals("当前不提供该功能!", ShadowToast.getTextOfLatestToast());

        // Cleared again because the first screen left a release value cached.
        debugKnown(null);
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity page = Robolectric.buildActivity(MockActivity.class, intent).setup().visible().get();
        assertFalse(page.isFinishing());
        // The lon extra is copied into the longitude field.
        assertEquals("120.1", ((TextView) page.findViewById(R.id.et_lon)).getText().toString());
        // Tapping the mock button stores the page's longitude and latitude, which Util then reads
        // back.
        page.findViewById(R.id.tv_mock).performClick();
        TBLocationDTO mock = Util.getLocationMockData(page);
        assertEquals("120.1", mock.getLongitude());
        assertEquals("30.2", mock.getLatitude());

        // Cancel removes the stored mock, so reading it back gives null.
        page.findViewById(R.id.tv_cancel).performClick();
        assertNull(Util.getLocationMockData(page));
    }

    @Test
    public void entranceListsTheTestToolsAndOpensTheFenceArbitration() throws Exception {
        TestEntranceListActivity entrance = Robolectric.buildActivity(TestEntranceListActivity.class).setup().visible().get();
        // The tool list is the single view set as the content, the first child of the content
        // frame.
        ListView tools = (ListView) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, tools.getAdapter().getCount());
        // Each row's view is built from the adapter and searched by its name text; the last match
        // wins.
        int arbitration = -1;
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            TextView name = (TextView) tools.getAdapter().getView(i, null, tools).findViewById(R.id.txtv_name);
            if ("NFFenceArbitrationActivity".equals(name.getText().toString())) {
                arbitration = i;
            }
        }
        // A null view, with the row index passed as both position and id.
        tools.performItemClick(null, arbitration, arbitration);
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(NFFenceArbitrationActivity.class.getName(), next.getComponent().getClassName());
        NFFenceArbitrationActivity tool = Robolectric.buildActivity(NFFenceArbitrationActivity.class, next).setup().visible().get();
        assertEquals("Restart A", ((Button) tool.findViewById(R.id.btn_a)).getText().toString());
        TextView trace = (TextView) tool.findViewById(R.id.txtv_trace);
        // Polls up to 250 times at 20 ms, about 5 seconds, until the trace reports the missing
        // service.
        for (int i = 0; i < 250 && !trace.getText().toString().contains("Can not get Service"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(trace.getText().toString().contains("<fence> Can not get Service"));
    }

    @Test
    public void oldFenceToolDetectsTheStoredGeometryFence() throws Exception {
        // Type 1 with this data, saved before the tool starts, so the tool finds it among the
        // stored fences.
        FenceDO fence = new FenceDO();
        fence.setId("f3");
        fence.setType(1);
        fence.setData("wtmk72");
        GeofenceUtils.saveFenceDOsInfo(Collections.singletonList(fence));
        OldFenceTestActivity tool = Robolectric.buildActivity(OldFenceTestActivity.class).setup().visible().get();
        // The tool writes a line per source; the <beacon> line is awaited, then the gps line must
        // list fence f3 and the wifi line must be null.
        tool.findViewById(R.id.btn_a).performClick();
        TextView trace = (TextView) tool.findViewById(R.id.txtv_trace);
        for (int i = 0; i < 250 && !trace.getText().toString().contains("<beacon>"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = trace.getText().toString();
        assertTrue(text, text.contains("<gps> [{") && text.contains("\"id\":\"f3\""));
        assertTrue(text, text.contains("<wifi> null"));
    }

    /** Debuggable keeps what it first read; null makes it read the application again. */
    private static void debugKnown(Boolean value) throws Exception {
        // Sets the static field on the class itself, hence the null target, and a null value
        // leaves nothing cached.
        Field f = Debuggable.class.getDeclaredField("sDebug");
        f.setAccessible(true);
        f.set(null, value);
    }
}
