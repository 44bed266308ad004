/*
 * Adapts the monitoring interface to the analytics libraries. User-tracking events go to TBS, page
 * lifecycle and page properties go to the UT default tracker, and alarms, counters and key
 * business traces go to AppMonitor. No state is kept between calls; every method builds its
 * request from its arguments and hands it off at once.
 */
package com.ali.adapt.impl.monitor;

import android.text.TextUtils;

import com.ali.adapt.api.monitor.AliMonitorAdaptService;
import com.ali.adapt.api.monitor.AliMonitorBehavior;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.AppMonitorStatTable;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.Locale;
import java.util.Map;

public class MonitorAdaptServiceImpl implements AliMonitorAdaptService {

    @Override
    public void event(String eventName, AliMonitorBehavior aliBehavior) {
        // The event name must be a decimal integer string, so "2101" becomes event id 2101 and
        // anything else makes Integer.parseInt throw NumberFormatException. When extra params
        // exist they are flattened into a single extension string.
        if (aliBehavior.getExtraParams() != null) {
            TBS.Ext.commitEvent(aliBehavior.getViewId(), Integer.parseInt(eventName), aliBehavior.getParam1(),
                    aliBehavior.getParam2(), aliBehavior.getParam3(),
                    new String[]{buildExtString(aliBehavior.getExtraParams())});
        } else {
            TBS.Ext.commitEvent(aliBehavior.getViewId(), Integer.parseInt(eventName), aliBehavior.getParam1(),
                    aliBehavior.getParam2(), aliBehavior.getParam3());
        }
    }

    /**
     * Flattens the map into one string: an entry whose key is "args" in any letter case has its
     * value appended raw, and every other entry is wrapped as [key:value]. For {args=a=1, k=v} the
     * result is "a=1[k:v]", with order following the map's iteration.
     */
    private String buildExtString(Map<String, String> extraData) {
        StringBuilder sb = new StringBuilder("");
        for (Map.Entry<String, String> entry : extraData.entrySet()) {
            if (entry.getKey().toLowerCase(Locale.US).equals("args")) {
                sb.append(entry.getValue());
                continue;
            }
            sb.append("[").append(entry.getKey()).append(":").append(entry.getValue()).append("]");
        }
        return sb.toString();
    }

    @Override
    public void updatePageName(Object pageObject, String newName) {
        // Renames only when there is a page object and a non-empty name.
        if (null != pageObject&&!TextUtils.isEmpty(newName)) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObject,newName);
        }
    }

    @Override
    public void commitKeyBizTrace(String pageName, String eventId, Map<String, String> tags,
                                  Map<String, String> values) {
        // Each tag becomes a dimension plus its value and each numeric value becomes a measure
        // plus its value; the row and columns are registered, then the update fills them.
        AppMonitorStatTable appMonitorStatTable = new AppMonitorStatTable(pageName,eventId);

        DimensionSet dimensionSet = DimensionSet.create();
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();

        if(tags != null) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                String key = entry.getKey();
                dimensionSet.addDimension(key);
                String value = entry.getValue();
                dimensionValueSet.setValue(key, value);
            }
        }

        MeasureSet measureSet = MeasureSet.create();
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        if(values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String key = entry.getKey();
                measureSet.addMeasure(key);
                String value = entry.getValue();
                // Values must parse as doubles, so "12.5" is recorded as 12.5 while text such as
                // "abc" throws NumberFormatException.
                measureValueSet.setValue(key,Double.valueOf(value));
            }
        }
        appMonitorStatTable.registerRowAndColumn(dimensionSet, measureSet, false);
        appMonitorStatTable.update(dimensionValueSet, measureValueSet);
    }

    /*start dependence with appmonitor jars*/
    @Override
    public void commitSuccess(String module, String monitorPoint, String type,Map<String, String> tags) {
        // Only module, monitor point and type reach the alarm; the tags map is not part of the
        // commit.
        AppMonitor.Alarm.commitSuccess(module,monitorPoint,type);
    }

    @Override
    public void commitFail(String module, String monitorPoint, String type,
                           String errorCode, String errorMsg, Map<String, String> tags) {
        AppMonitor.Alarm.commitFail(module,monitorPoint, type,errorCode,errorMsg);
    }

    @Override
    public void commitCount(String module, String monitorPoint, String type, double value,Map<String, String> tags) {
        AppMonitor.Counter.commit(module,monitorPoint, type,value);
    }
    /*end dependence with appmonitor jars*/

    @Override
    public void updateUserAccount(String nick, String userId) {
        UTAnalytics.getInstance().updateUserAccount(nick,userId);
    }

    @Override
    public void pageAppear(Object pageObject) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObject);
    }

    @Override
    public void pageDisAppear(Object pageObject) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObject);
    }

    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> aProperties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, aProperties);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> aProperties) {
        // Hands the map straight to the default tracker with no null check here.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(aProperties);
    }

}
