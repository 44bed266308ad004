/*
 * Handles R4 gray experiments, stored on a Page as the r4Grays list. Both update and deploy
 * convert each r4Grays() bucket of the deploy data into an R4Gray and merge them into that list
 * through page.add, with true for update and false for deploy. Offline drops the entry with the
 * given id. Success is a null return; a string describes why nothing changed.
 */
package com.taobao.ranger3.manager.handler;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.R4Gray;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;

import java.util.ArrayList;
import java.util.List;

public class R4GrayHandler extends ExperHandler {

    /**
     * Builds one R4Gray per bucket, in iteration order; each gets an experiment from
     * createExper(bucket, deployData).
     */
    public static List<R4Gray> createGrays(DeployData deployData) {
        List<R4Gray> out = new ArrayList<>();
        for (Bucket bucket : deployData.r4Grays()) {
            R4Gray gray = new R4Gray();
            gray.exp = createExper(bucket, deployData);
            gray.bucket = bucket;
            out.add(gray);
        }
        return out;
    }

    public R4GrayHandler(UpdateManager updateManager) {
        super(updateManager);
    }

    @Override
    public ExperType getExper() {
        return ExperType.r4gray;
    }

    @Override
    public String doUpdate(DeployData deployData) {
        String ret;
        if (deployData == null) {
            ret = "ERROR:无效的部署信息";
        } else {
            Page page = getPage(deployData, true);
            List<R4Gray> grays = createGrays(deployData);
            // A missing page or an empty list produces the "create page failed" error.
            if (page != null && grays != null && !grays.isEmpty()) {
                // Creates the list on first use so page.add has a target.
                if (page.r4Grays == null) {
                    page.r4Grays = new ArrayList<>();
                }
                // A false result from add, with the update flag true, becomes a not-updated
                // message that includes the pageId.
                if (!page.add(page.r4Grays, grays, true)) {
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
            List<R4Gray> grays = createGrays(deployData);
            if (page != null && grays != null && !grays.isEmpty()) {
                if (page.r4Grays == null) {
                    page.r4Grays = new ArrayList<>();
                }
                // Same merge as doUpdate but with the flag false; a false result becomes a
                // not-deployed message.
                if (!page.add(page.r4Grays, grays, false)) {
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
            // A null result means no entry had this id, which is reported as not existing.
            R4Gray gray = page.findAndRemove(page.r4Grays, expId);
            if (gray == null) {
                ret = "不存在该实验";
            } else {
                ret = null;
            }
        }
        return ret;
    }

    @Override
    public boolean exists(Page page, Long expId) {
        return page.find(page.r4Grays, expId) != null;
    }
}
