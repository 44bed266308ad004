/*
 * Translates WeApp tracking calls into TBS analytics events. clickEvent and appearEvent flatten
 * the parameter map into a comma-joined key=value string and send it either as a control click,
 * with the CT constant resolved from the event name, or as a fixed-id exposure event. enterEvent
 * instead copies the map into Properties and hands them to the delegate as page properties. The
 * key that isNeedEffectTrack accepts works as a flag: when its value is true and the shared static
 * TrackBuried.list_Param is non-empty, list_param and list_type taken from TrackBuried are added.
 * performanceTrack forwards timing strings directly, and convertMapToString is a standalone
 * helper.
 */
package com.taobao.weapp.tb.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.TrackBuried;
import com.taobao.weapp.adapter.WeAppUserTrackAdapter;
import com.taobao.weapp.tb.delegate.TBWeAppUserTrackDelegate;
import com.taobao.weapp.utils.CollectionUtils;
import com.taobao.weapp.utils.StringUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

/**
 * 通用模块的用户跟踪实现
 */
public class TBWeAppUserTrackAdapter implements WeAppUserTrackAdapter {

    /**通用上下文处理代理**/
    protected TBWeAppUserTrackDelegate delegate;

    /**
     * Leaves the delegate null, so enterEvent builds its properties but updates nothing until
     * setDelegate is called.
     */
    public TBWeAppUserTrackAdapter(){

    }

    public TBWeAppUserTrackAdapter(TBWeAppUserTrackDelegate contextDelegate){
        this.delegate = contextDelegate;
    }

    /**
     * 获取用户跟踪上下文处理代理
     * @return
     */
    public TBWeAppUserTrackDelegate getDelegate(){
        return this.delegate;
    }

    /**
     * 设置用户跟踪上下文处理代理
     * @param contextDelegate
     */
    public void setDelegate(TBWeAppUserTrackDelegate contextDelegate) {
        this.delegate = contextDelegate;
    }

    @Override
    public void clickEvent(Activity mContext, String eventName, String arg, Map<String, Serializable> utParam) {
        /********************************点击事件UT***************************************/
        if (!TextUtils.isEmpty(eventName)) {
            CT ct;
            try {
                // The event name must match a CT constant name exactly; for an unknown name
                // valueOf throws and the method returns without tracking anything.
                ct = CT.valueOf(eventName);
                if (ct == null)
                    return;
            } catch (Exception e) {
                return;
            }
            StringBuilder ex = new StringBuilder();
            if (utParam != null && !utParam.isEmpty()) {
                int i = 0;
                for (String key : utParam.keySet()) {
                    // The flag is read through CollectionUtils.getBoolean with default false; when
                    // it is false or list_Param is empty the flag entry is skipped, otherwise
                    // list_param and, if set, list_type are written before the flag's own pair,
                    // e.g. {needEffectTrack=true} with list_Param "a" and no list_Type gives
                    // "list_param=a,needEffectTrack=true".
                    if (isNeedEffectTrack(key)) {
                        if(!CollectionUtils.getBoolean(key, utParam, false) || TextUtils.isEmpty(TrackBuried.list_Param)){
                            continue;
                        }
                        if (!TextUtils.isEmpty(TrackBuried.list_Param)) {
                            ex.append("list_param")
                                    .append("=")
                                    .append(TrackBuried.list_Param);
                            if (!TextUtils.isEmpty(TrackBuried.list_Type)) {
                                ex.append(",").append("list_type")
                                        .append("=")
                                        .append(TrackBuried.list_Type);
                            }
                            ex.append(",");
                        }
                    }
                    ex
                            .append(key)
                            .append
                                    ("=")
                            .append(utParam.get(key));
                    if (i < utParam.size() - 1)
                        ex.append(",");
                }
            }
            String param = ex.toString();
            // Removes a single trailing comma left after the last pair.
            if (param.endsWith(",")) {
                param = StringUtils.substring(param, 0, param.length() - 1);
            }
            // Sends the click with arg and the joined string; a null or empty map sends "".
            TBS.Adv.ctrlClicked(ct, arg, param);
        }
    }

    @Override
    public void appearEvent(Activity mContext, String eventName, String arg, Map<String, Serializable> utParam) {
        /********************************曝光UT***************************************/
        if (!TextUtils.isEmpty(eventName)) {
            // Builds the same joined string as clickEvent, but no CT lookup is done and arg is not
            // used.
            StringBuilder ex = new StringBuilder();
            if (utParam != null && !utParam.isEmpty()) {
                int i = 0;
                for (String key : utParam.keySet()) {
                    if (isNeedEffectTrack(key)) {//需要展示list_param特效
                        if (!CollectionUtils.getBoolean(key, utParam, false) || TextUtils.isEmpty(TrackBuried.list_Param)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(TrackBuried.list_Param)) {
                            ex.append("list_param")
                                    .append("=")
                                    .append(TrackBuried.list_Param);
                            if (!TextUtils.isEmpty(TrackBuried.list_Type)) {
                                ex.append(",").append("list_type")
                                        .append("=")
                                        .append(TrackBuried.list_Type);
                            }
                            ex.append(",");
                        }
                    }
                    ex
                            .append(key)
                            .append
                                    ("=")
                            .append(utParam.get(key));
                    if (i < utParam.size() - 1)
                        ex.append(",");
                }
            }
            String param = ex.toString();
            if (param.endsWith(",")) {
                param = StringUtils.substring(param, 0, param.length() - 1);
            }
            // Exposure goes out as event 19999 under a fixed page and control label, with the
            // joined string as its only extra argument.
            TBS.Ext.commitEvent(
                    19999,//通用事件类型
                    "Page_Shop_Show-DecorateModule",//通用控件编号方式
                    null,
                    null,
                    new String[]{param});
        }
    }

    @Override
    public void enterEvent(Activity mContext, String eventPageName, Map<String, Serializable> utParam) {
        /********************************页面跟踪UT***************************************/
        if (utParam != null && !utParam.isEmpty()) {
            Properties lp = new Properties();
            for (String key : utParam.keySet()) {
                if (isNeedEffectTrack(key)) {//需要展示list_param特效
                    // Only the list values are added for the flag key; the flag's own value is not
                    // copied into the properties.
                    if (CollectionUtils.getBoolean(key, utParam, false)) {
                        if (!TextUtils.isEmpty(TrackBuried.list_Param)) {
                            lp.setProperty("list_param", TrackBuried.list_Param);
                        }
                        if (!TextUtils.isEmpty(TrackBuried.list_Type)) {
                            lp.setProperty("list_type", TrackBuried.list_Type);
                        }
                    }
                } else {
                    // Null values are skipped and the rest are stored as their toString text,
                    // since Properties holds strings.
                    Object value = utParam.get(key);
                    if (value != null) {
                        lp.setProperty(key, value.toString());
                    }
                }
            }
            if (delegate != null)//更新页面参数
                delegate.updatePageProperties(mContext, lp);
        }
    }

    @Override
    public void performanceTrack(Activity mContext, String eventName, String parseTime, String softRenderTime, String hardRenderTime, String otherValues) {
        // Timing values are sent with event id 65001 and otherValues as the only extra argument;
        // the Activity is not passed on.
        TBS.Ext.commitEvent(eventName, 65001, parseTime, softRenderTime, hardRenderTime, new String[]{otherValues});
    }

    protected boolean isNeedEffectTrack(String key){
        // Matches only the exact, case-sensitive key "needEffectTrack"; subclasses can override it
        // to choose a different flag key.
        return "needEffectTrack".equals(key);
    }

    /**
     * 将Map转换为以逗号分隔的key=value字符串
     *
     * @param pMaps
     * @return 返回字符串
     */
    public static String convertMapToString(Map<String, String> pMaps) {
        // A null map returns null, while an empty map returns "".
        String lReturn = null;
        if (pMaps != null) {
            String lValue;
            String lKey;
            boolean lIsFirst = true;
            StringBuffer lSB = new StringBuffer();
            for (Object o : pMaps.keySet()) {
                Object value = pMaps.get(o);
                lValue = value != null ? value.toString() : null;
                lKey = o.toString();
                // Pairs with a null value are skipped, and lIsFirst puts commas only between
                // written pairs, e.g. {a=1, b=null, c=2} gives "a=1,c=2" in the map's iteration
                // order.
                if (lValue != null && lKey != null) {
                    if (lIsFirst) {
                        lSB.append(lKey + "=" + lValue);
                        lIsFirst = false;
                    } else {
                        lSB.append(",").append(lKey + "=" + lValue);
                    }
                }
            }
            lReturn = lSB.toString();
        }
        return lReturn;
    }
}
