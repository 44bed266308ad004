package com.taobao.order.common.helper;

import android.text.TextUtils;

import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.template.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/** Small helpers of the order list: the usable tabs, and the release of frame holders. */
public class OrderUtils {

    /** The tabs that have a code and a text; null when none has. */
    public static List<BasicInfo> filterTabData(List<BasicInfo> tabs) {
        if (tabs == null) {
            return null;
        }
        List<BasicInfo> result = new ArrayList<BasicInfo>();
        for (BasicInfo tab : tabs) {
            if (tab != null && !TextUtils.isEmpty(tab.code) && !TextUtils.isEmpty(tab.text)) {
                result.add(tab);
            }
        }
        return result.isEmpty() ? null : result;
    }

    public static void onDestroyHolder(ArrayList<AbsFrameHolder> holders) {
        if (holders == null) {
            return;
        }
        for (AbsFrameHolder holder : holders) {
            if (holder != null) {
                holder.onDestroy();
            }
        }
        holders.clear();
    }
}
