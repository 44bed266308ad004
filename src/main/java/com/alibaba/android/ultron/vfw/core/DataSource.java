/*
 * Keeps a page's components in separate header, body and footer lists, plus a list of dynamic
 * templates. Each setter replaces its list's contents only when given a non-empty list; null or
 * empty input leaves the previous contents in place. getAllList builds a fresh combined list,
 * while the other getters return the stored lists themselves, so changes made through those lists
 * alter this source.
 */
package com.alibaba.android.ultron.vfw.core;

import com.taobao.android.ultron.common.model.DynamicTemplate;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源，一份数据源分为几部分、单一
 * 所有的数据均存储在这里
 */
public class DataSource {
    /**
     * These lists are created once and never reassigned; setters copy into them, so list
     * references handed out earlier still see later updates.
     */
    private List<IDMComponent> mHeaderList = new ArrayList<>();
    private List<IDMComponent> mBodyList = new ArrayList<>();
    private List<IDMComponent> mFooterList = new ArrayList<>();

    private List<DynamicTemplate> mTemplateList = new ArrayList<>();

    public void setHeaderList(List<IDMComponent> headerList) {
        if (headerList != null && headerList.size() > 0) {
            mHeaderList.clear();
            mHeaderList.addAll(headerList);
        }
    }

    public void setBodyList(List<IDMComponent> bodyList) {
        if (bodyList != null && bodyList.size() > 0) {
            mBodyList.clear();
            mBodyList.addAll(bodyList);
        }
    }

    public void setFooterList(List<IDMComponent> footerList) {
        if (footerList != null && footerList.size() > 0) {
            mFooterList.clear();
            mFooterList.addAll(footerList);
        }
    }

    public void setDynamicTemplateList(List<DynamicTemplate> templateList) {
        if (templateList != null && !templateList.isEmpty()) {
            mTemplateList.clear();
            mTemplateList.addAll(templateList);
        }
    }

    public List<IDMComponent> getAllList() {
        // Order is header, then body, then footer, so 1 header, 3 body and 0 footer components
        // give a 4-element list with the header first.
        List<IDMComponent> componentList = new ArrayList<>();
        componentList.addAll(mHeaderList);
        componentList.addAll(mBodyList);
        componentList.addAll(mFooterList);
        return componentList;
    }

    public List<DynamicTemplate> getDynamicTemplateList() {
        return mTemplateList;
    }

    public List<IDMComponent> getHeaderList() {
        return mHeaderList;
    }

    public List<IDMComponent> getBodyList() {
        return mBodyList;
    }

    public List<IDMComponent> getFooterList() {
        return mFooterList;
    }
}
