/*
 * Opens TriverEnvAnalyzerActivity with a list of Detector.Result parcelables under the results
 * extra, then reads its expandable list. Results are grouped by Detector.Type, and a group's label
 * differs depending on whether every child's code is SUCCESS. A child's text joins its tag and
 * code with a bar. Without the extra, the screen is finishing right after create.
 */
package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.triver.tools.detector.Detector;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The mini app tools' environment check, opened as the tools extension opens it, with the detectors' results. */
@RunWith(RobolectricTestRunner.class)
public class TriverEnvAnalyzerActivityTest {

    /**
     * Builds a result whose message is the tag plus " checked"; only the type, tag and code affect
     * the checks below.
     */
    private static Detector.Result result(Detector.Type type, String tag, String code) {
        Detector.Result result = new Detector.Result();
        result.type = type;
        result.tag = tag;
        result.code = code;
        result.message = tag + " checked";
        return result;
    }

    @Test
    public void groupsTheResultsAndMarksTheGroupsWithFailures() {
        ArrayList<Detector.Result> results = new ArrayList<>();
        results.add(result(Detector.Type.CORESDK, "mtop", "SUCCESS"));
        results.add(result(Detector.Type.CORESDK, "windvane", "NOT_FOUND"));
        results.add(result(Detector.Type.COREENV, "login", "SUCCESS"));
        results.add(result(Detector.Type.OPTIONSDK, "map", "SUCCESS"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverEnvAnalyzerActivity.class)
                .putParcelableArrayListExtra("results", results);
        Activity screen = Robolectric.buildActivity(TriverEnvAnalyzerActivity.class, intent).setup().get();

        ExpandableListView list = screen.findViewById(R.id.expand_list);
        // Four results of three types give three groups; group 0 holds the two CORESDK results.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        TextView first = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.content);
        // The CORESDK group has one code other than SUCCESS, so its label differs from the
        // all-SUCCESS COREENV label checked next.
        assertEquals("基础依赖：未完全接入，点击查看", first.getText().toString());
        TextView env = list.getExpandableListAdapter().getGroupView(1, false, null, list).findViewById(R.id.content);
        assertEquals("基础依赖初始化状态：接入完成", env.getText().toString());
        TextView failed = list.getExpandableListAdapter().getChildView(0, 1, true, null, list).findViewById(R.id.content);
        // Child 1 of group 0 is the windvane result, shown as tag|code.
        assertEquals("windvane|NOT_FOUND", failed.getText().toString());
    }

    @Test
    public void closesWithoutResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverEnvAnalyzerActivity.class);
        // Only create is run; the activity must already be finishing at that point.
        Activity screen = Robolectric.buildActivity(TriverEnvAnalyzerActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
    }
}
