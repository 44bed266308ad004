/*
 * Handles taps on the shop tag chips. Each chip's view tag holds a ShopTagData with the tag map,
 * the shop bean, the query and the page slot. onClick opens the tag's url and then logs the click,
 * and a tag without a url is neither opened nor logged.
 */
package com.taobao.search.sf.widgets.list.listcell.newshop;

import android.taobao.util.MyUrlEncoder;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.search.mmd.datasource.bean.ShopNewBean;
import com.taobao.search.sf.widgets.list.listcell.util.ShopDataUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class ShopTagClickImpl implements View.OnClickListener {

    /**
     * Per-chip data, set only through the constructor and read by onClick and recordClick.
     */
    public static class ShopTagData {
        private Map<String, String> tag;
        private ShopNewBean bean;
        private String query;
        private int pageNum;
        private int pagePos;

        public ShopTagData(Map<String, String> tag, ShopNewBean bean, String query, int pageNum, int pagePos) {
            this.tag = tag;
            this.bean = bean;
            this.query = query;
            this.pageNum = pageNum;
            this.pagePos = pagePos;
        }
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be a ShopTagData, as set by the shop cell, or this cast fails.
        ShopTagData data = (ShopTagData) v.getTag();
        Map<String, String> tag = data.tag;
        if (tag != null) {
            String url = tag.get("url");
            if (!TextUtils.isEmpty(url)) {
                Nav.from(v.getContext()).toUri(url);
                recordClick(data);
            }
        }
    }

    /**
     * 点击打点
     */
    private void recordClick(ShopTagData data) {
        if (data != null) {
            // The label is "type_tagid" only when both values are present, for example "promo" and
            // "12" give "promo_12"; otherwise it stays empty.
            String ecLabel = "";
            String type = data.tag.get("type");
            String tagid = data.tag.get("tagid");
            if (!TextUtils.isEmpty(tagid) && !TextUtils.isEmpty(type)) {
                ecLabel = type + "_" + tagid;
            }
            Map<String, String> utLogMap = ShopDataUtil.buildLogMap(data.bean.shopId, data.bean.sellerId, data.bean.title, ecLabel, data.query, data.pageNum, data.pagePos, data.bean.rn);
            Map<String, String> args = new HashMap<>();
            // The log map is sent as JSON, URL-encoded in UTF-8, and the spm ends with the page
            // number and position, for example page 2 at position 5 gives "a2141.8187980.2.5".
            args.put("utLogMap", MyUrlEncoder.encod(JSON.toJSONString(utLogMap), "utf-8"));
            args.put("spm", "a2141.8187980." + data.pageNum + "." + data.pagePos);
            String pageName = UTPageHitHelper.getInstance().getCurrentPageName();

            // Sends event 2101 under the current page name, with arg1 derived from that page name.
            UTOriginalCustomHitBuilder hit = new UTOriginalCustomHitBuilder(pageName, 2101, ShopDataUtil.getClickArg1(pageName), "", "", args);
            UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
        }
    }
}
