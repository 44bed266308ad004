/*
 * Handles R4 A/B tests, which a Page keeps as a list that can hold several entries. Update and
 * deploy both turn every r4Abtests() bucket into an R4ABTest and merge the results into
 * page.r4ABTests through page.add; the two differ only in the boolean passed to add. Offline
 * removes one entry by experiment id. A null return means success, and any string is the message
 * to report.
 */
package com.taobao.ranger3.manager.handler;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.R4ABTest;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;

import java.util.ArrayList;
import java.util.List;

public class R4AbTestHandler extends ExperHandler {

    /**
     * Creates one entry per bucket, in the order r4Abtests() yields them; each entry gets its own
     * experiment from createExper(bucket, deployData).
     */
    public static List<R4ABTest> createABTests(DeployData deployData) {
        List<R4ABTest> out = new ArrayList<>();
        for (Bucket bucket : deployData.r4Abtests()) {
            R4ABTest abTest = new R4ABTest();
            abTest.exp = createExper(bucket, deployData);
            abTest.bucket = bucket;
            out.add(abTest);
        }
        return out;
    }

    public R4AbTestHandler(UpdateManager updateManager) {
        super(updateManager);
    }

    @Override
    public ExperType getExper() {
        return ExperType.r4abtest;
    }

    @Override
    public String doUpdate(DeployData deployData) {
        String ret;
        if (deployData == null) {
            ret = "ERROR:无效的部署信息";
        } else {
            Page page = getPage(deployData, true);
            List<R4ABTest> abtests = createABTests(deployData);
            // An empty list or a missing page is what produces the "create page failed" error.
            if (page != null && abtests != null && !abtests.isEmpty()) {
                // The list is created lazily so page.add always receives a non-null target.
                if (page.r4ABTests == null) {
                    page.r4ABTests = new ArrayList<>();
                }
                // Passes true here and false in doDeploy; a false result from add becomes a
                // not-updated message naming the pageId.
                if (!page.add(page.r4ABTests, abtests, true)) {
                    ret = "页面" + page.pageId + "没有更新";
                } else {
                    ret = null;
                }
            } else {
                ret = "ERROR:创建页面失败";
            }
        }
        return ret;
    }

    @Override
    public String doDeploy(DeployData deployData) {
        String ret;
        if (deployData == null) {
            ret = "ERROR:无效的部署信息";
        } else {
            Page page = getPage(deployData, true);
            List<R4ABTest> abtests = createABTests(deployData);
            if (page != null && abtests != null && !abtests.isEmpty()) {
                if (page.r4ABTests == null) {
                    page.r4ABTests = new ArrayList<>();
                }
                if (!page.add(page.r4ABTests, abtests, false)) {
                    ret = "页面" + page.pageId + "没有部署";
                } else {
                    ret = null;
                }
            } else {
                ret = "ERROR:创建页面失败";
            }
        }
        return ret;
    }

    @Override
    public String doOffline(Page page, Long expId) {
        String ret;
        if (page == null) {
            ret = "不存在该实验";
        } else {
            // findAndRemove returns the removed entry, or null when no entry has that id, which
            // maps to the not-exists message.
            R4ABTest abTest = page.findAndRemove(page.r4ABTests, expId);
            if (abTest == null) {
                ret = "不存在该实验";
            } else {
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public boolean exists(Page page, Long expId) {
        // Delegates to page.find on the r4ABTests list.
        return
                page.find(page.r4ABTests, expId) != null;
    }
}
