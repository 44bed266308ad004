/*
 * Fills an MMCardStartupBean from a search node after the base parsing. The URL and exposure
 * fields come from the node's info object. The display texts and pictures come from a JSON string
 * stored under info.tmpl, which is parsed a second time. Each picture falls back to the first
 * sub-item's image when its own field is empty.
 */
package com.taobao.search.sf.widgets.list.listcell.mmcardstartup;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellParser;
import com.taobao.search.sf.util.FastJsonParseUtil;

public class MMCardStartupParser extends BaseCellParser<MMCardStartupBean> {

    @Override
    protected MMCardStartupBean createBean() {
        return new MMCardStartupBean();
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "nt_mm_mm_card_startup";
    }

    @NonNull
    @Override
    public Class<MMCardStartupBean> getBeanClass() {
        return MMCardStartupBean.class;
    }

    @Override
    protected void onParse(@NonNull JSONObject nodeObject, @NonNull MMCardStartupBean bean, BaseSearchResult baseResult) throws Exception {
        super.onParse(nodeObject, bean, baseResult);
        // A missing info object leaves every card field below null, so the bean keeps only what
        // the base parse set.
        JSONObject beanObject = FastJsonParseUtil.optJSONObject(nodeObject, "info");
        if(beanObject != null) {
            bean.eurl = beanObject.getString("eurl");
            bean.ifs = beanObject.getString("ifs");
            bean.tmplid = beanObject.getString("tmplid");
            // tmpl holds JSON text rather than an object, so it is parsed separately; malformed
            // text makes parseObject throw, and the exception leaves onParse through its throws
            // clause.
            String tmplString = beanObject.getString("tmpl");
            if (!TextUtils.isEmpty(tmplString)) {
                JSONObject tmplObject = JSON.parseObject(tmplString);
                if (tmplObject != null) {
                    bean.mainTitle = tmplObject.getString("mainTitle");
                    bean.subTitle = tmplObject.getString("subTitle");
                    bean.headTitle = tmplObject.getString("headTitle");
                    bean.buttonText = tmplObject.getString("buttonText");
                    // Only the first entry of subItems is read, and only as a picture fallback; a
                    // missing or empty array keeps pic as the empty string.
                    JSONArray subItems = FastJsonParseUtil.optJSONArray(tmplObject, "subItems");
                    JSONObject firstItem = null;
                    if (subItems != null && !subItems.isEmpty()) {
                        firstItem = subItems.getJSONObject(0);
                    }
                    String pic = "";
                    if (firstItem != null) {
                        pic = firstItem.getString("image");
                    }
                    bean.listPic = tmplObject.getString("listPic");
                    // Example: with no listPic and subItems [{image: a}], listPic becomes a; with
                    // no sub-items either, it becomes the empty string.
                    if (TextUtils.isEmpty(bean.listPic)) {
                        bean.listPic = pic;
                    }
                    bean.wfPic = tmplObject.getString("wfPic");
                    // wfPic uses the same fallback, so one sub-item image can serve both the list
                    // and waterfall styles.
                    if (TextUtils.isEmpty(bean.wfPic)) {
                        bean.wfPic = pic;
                    }
                }
            }

        }

    }
}
