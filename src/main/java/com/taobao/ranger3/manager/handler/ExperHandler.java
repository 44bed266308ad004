/*
 * Base for the per-type handlers. deploy, update and offline log the step, call the subclass's
 * doDeploy, doUpdate or doOffline, and read the returned string. Null means success and sets the
 * manager's shouldSave. An "ERROR:" prefix is logged as an error without the prefix, and any other
 * text is logged at debug level. Empty deploy data is skipped on deploy and treated as offline on
 * update. getPage finds or creates the page keyed by the url's authority plus path in the shared
 * pages store.
 */
package com.taobao.ranger3.manager.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.ranger3.Ranger;
import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.Exper;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.Pages;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;
import com.taobao.ranger3.util.RangerLog;

public abstract class ExperHandler {

    /**
     * Shared with the manager so handlers can flag saves and use its index.
     */
    protected UpdateManager updateManager;

    public ExperHandler(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    public static Exper createExper(DeployData p) {
        Exper exp = new Exper();
        exp.version = p.version;
        exp.expId = p.expId;
        exp.name = p.expName;
        return exp;
    }

    public static Exper createExper(Bucket p, DeployData d) {
        Exper exp = new Exper();
        // Bucket values take priority. The bucket version is used only when it is non-null and
        // positive, e.g. bucket 0 with data 7 gives 7. The bucket id is used when non-null, and
        // the bucket name when non-empty.
        exp.version = p.version != null && p.version > 0 ? p.version : d.version;
        exp.expId = p.expId != null ? p.expId : d.expId;
        exp.name = TextUtils.isEmpty(p.expName) ? d.expName : p.expName;
        return exp;
    }

    public Page getPage(DeployData p, boolean autoCreate) {
        Pages pages = RangerData.GetPages();
        Uri url = Ranger.parseUrl(p.url);
        // The key is only authority plus path, so urls that differ in scheme or query share one
        // page.
        String key = url.getAuthority() + url.getPath();
        Page page = pages.pages.get(key);
        if (page == null) {
            // Returns null only when the page is missing and creation is off.
            if (!autoCreate) {
                return null;
            }
            page = new Page();
            pages.pages.put(key, page);
            page.pageId = p.pageId;
            page.url = key;
            page.updateTime = System.currentTimeMillis();
        }
        // Name and description are copied onto existing pages too, and shouldSave is set even if
        // nothing else changes.
        page.pageName = p.pageName;
        page.pageDes = p.pageDes;
        updateManager.shouldSave = true;
        return page;
    }

    private String getDataName(DeployData data) {
        return data.pageId + ":" + data.expId;
    }

    private String getDataName(Page page, Long expId) {
        // A null page shows up as "null:" followed by the id.
        return (page == null ? null : page.pageId) + ":" + expId;
    }

    public void deploy(DeployData data) {
        RangerLog.d("开始部署" + getExper().getChName() + "[" + getDataName(data) + "]");
        if (data.empty()) {
            RangerLog.d("空桶，不部署[" + data.expId + "]");
        } else {
            String msg = doDeploy(data);
            if (msg == null) {
                updateManager.shouldSave = true;
                RangerLog.i("部署" + getExper().getChName() + "[" + getDataName(data) + "]成功");
            } else if (msg.startsWith("ERROR:")) {
                // substring(6) drops the six-character "ERROR:" prefix.
                RangerLog.e("部署" + getExper().getChName() + "[" + getDataName(data) + "]失败:" + msg.substring(6));
            } else {
                RangerLog.d(msg);
            }
        }
    }

    public void update(DeployData data) {
        RangerLog.d("开始更新" + getExper().getChName() + "[" + getDataName(data) + "]");
        if (data.empty()) {
            RangerLog.d("空桶，视为下线操作 [" + getDataName(data) + "]");
            // The page comes from the manager's index and may be null; the subclass's doOffline
            // decides what a null page means.
            Page page = updateManager.index.getPageByExperId(data.expId);
            offline(page, data.expId);
        } else {
            String msg = doUpdate(data);
            if (msg == null) {
                updateManager.shouldSave = true;
                RangerLog.i("更新" + getExper().getChName() + "[" + getDataName(data) + "]成功");
            } else if (msg.startsWith("ERROR:")) {
                RangerLog.e("更新" + getExper().getChName() + "[" + getDataName(data) + "]失败:" + msg.substring(6));
            } else {
                RangerLog.d(msg);
            }
        }
    }

    public void offline(Page page, Long expId) {
        RangerLog.d("开始下线" + getExper().getChName() + "[" + getDataName(page, expId) + "]");
        String msg = doOffline(page, expId);
        if (msg == null) {
            updateManager.shouldSave = true;
            RangerLog.i("下线" + getExper().getChName() + "[" + getDataName(page, expId) + "]成功");
        } else if (msg.startsWith("ERROR:")) {
            RangerLog.e("下线" + getExper().getChName() + "[" + getDataName(page, expId) + "]失败:" + msg.substring(6));
        } else {
            RangerLog.d(msg);
        }
    }

    /**
     * 调用具体部署方法
     * @return 成功返回null;错误以ERROR:开头后面跟错误信息;非错误信息则将信息直接返回
     */
    public abstract String doDeploy(DeployData p);

    /**
     * 调用具体更新方法
     * @return 成功返回null;错误以ERROR:开头后面跟错误信息;非错误信息则将信息直接返回
     */
    public abstract String doUpdate(DeployData p);

    /**
     * 调用具体下线操作
     * @return 成功返回null;错误以ERROR:开头后面跟错误信息;非错误信息则将信息直接返回
     */
    public abstract String doOffline(Page page, Long expId);

    public abstract boolean exists(Page page, Long expId);

    public abstract ExperType getExper();
}
