/*
 * Stores an A/B experiment as the detail of the page that the deploy data's url points to,
 * creating the page if needed. Update always replaces the detail. Deploy fills only an empty
 * detail and otherwise at most bumps the page timestamp. Offline clears the detail. A non-empty
 * detail token also becomes the page token.
 */
package com.taobao.ranger3.manager.handler;

import android.text.TextUtils;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Exper;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.PageDetail;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;

public class ABTestHandler extends ExperHandler {

    public ABTestHandler(UpdateManager updateManager) {
        super(updateManager);
    }

    @Override
    public ExperType getExper() {
        return ExperType.abtest;
    }

    /**
     * Takes updateTime from the page; exp ends up as the one createExper builds from the data's
     * version, id and name.
     */
    private PageDetail createABTest(DeployData p, Long updateTime) {
        PageDetail detail = new PageDetail();
        detail.bucket = p.bucket;
        detail.exp = new Exper();
        detail.updateTime = updateTime;
        detail.token = p.token;
        detail.exp = createExper(p);
        return detail;
    }

    @Override
    public String doUpdate(DeployData p) {
        Page page = getPage(p, true);
        if (page == null) {
            return "ERROR:创建页面失败";
        }
        // Replaces any existing detail without comparing versions.
        page.detail = createABTest(p, page.updateTime);
        if (page.detail != null && !TextUtils.isEmpty(page.detail.token)) {
            page.token = page.detail.token;
        }
        return null;
    }

    @Override
    public String doDeploy(DeployData p) {
        Page page = getPage(p, true);
        if (page == null) {
            return "ERROR:创建页面失败";
        }
        // First deployment on this page; returning null lets the base class report success and set
        // shouldSave.
        if (page.detail == null) {
            page.detail = createABTest(p, page.updateTime);
            if (!TextUtils.isEmpty(page.detail.token)) {
                page.token = page.detail.token;
            }
            return null;
        }
        // Returns success without a change when the page timestamp equals the current millisecond.
        if (page.updateTime == System.currentTimeMillis()) {
            return null;
        }
        // Example: local version 2 with incoming 3 only bumps the timestamp; incoming 0 or at most
        // 2 changes nothing. These messages have no "ERROR:" prefix, so they are logged at debug
        // level.
        if ((page.detail != null && page.detail.exp != null && page.detail.exp.version != 0)) {
            if (p.version != 0 && page.detail.exp.version < p.version) {
                page.updateTime = System.currentTimeMillis();
                return "本地已存在该页面:更新时间戳";
            } else {
                return "本地已存在该页面";
            }
        }
        // An existing detail without a known version only gets its page timestamp bumped.
        page.updateTime = System.currentTimeMillis();
        return "本地已存在该页面:更新时间戳";
    }

    @Override
    public String doOffline(Page page, Long expId) {
        if (page == null) {
            return "不存在该实验";
        }
        // expId is not checked; whatever detail the page holds is cleared.
        page.detail = null;
        return null;
    }

    @Override
    public boolean exists(Page page, Long expId) {
        return page != null && page.detail != null && page.detail.is(expId);
    }
}
