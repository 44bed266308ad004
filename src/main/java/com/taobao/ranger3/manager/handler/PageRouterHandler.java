/*
 * Handles the page-router experiment type: calls build Router objects from a DeployData, each
 * pairing an experiment from createExper with a router bucket, and store them on the Page that
 * getPage returns. Update and deploy return null on success and a message string otherwise.
 * Offline removes a router from the page, and exists checks both the page's single routerExp and
 * its routerExps collection.
 */
package com.taobao.ranger3.manager.handler;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.Router;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;

import java.util.TreeMap;

public class PageRouterHandler extends ExperHandler {

    public PageRouterHandler(UpdateManager updateManager) {
        super(updateManager);
    }

    /**
     * Pairs the experiment built from the whole deploy data with its single pageRouter bucket;
     * createRouters handles the multi-bucket form.
     */
    public static Router createRouter(DeployData deployData) {
        Router router = new Router();
        router.exp = createExper(deployData);
        router.bucket = deployData.pageRouter;
        return router;
    }

    /**
     * Builds one Router per bucket, keyed by the experiment id from createExper(bucket,
     * deployData). The TreeMap keeps routers ordered by id, and a later bucket with the same id
     * replaces an earlier one.
     */
    public static TreeMap<Long, Router> createRouters(DeployData deployData) {
        TreeMap<Long, Router> out = new TreeMap<>();
        for (Bucket bucket : deployData.pageRouters()) {
            Router router = new Router();
            router.exp = createExper(bucket, deployData);
            router.bucket = bucket;
            out.put(router.exp.expId, router);
        }
        return out;
    }

    @Override
    public String doUpdate(DeployData deployData) {
        String ret;
        Page page = getPage(deployData, true);
        if (page == null) {
            ret = "ERROR:创建页面失败";
        } else {
            Router detail = page.findRouter(deployData.expId);
            // Replaces the stored router unless it is at least as new. For example, stored version
            // 5 with incoming 7 replaces it, and incoming 5 returns the up-to-date message; a
            // version of 0 on either side always replaces.
            if (detail == null || detail.exp == null || detail.exp.version == 0L || deployData.version == 0L || detail.exp.version < deployData.version) {
                Router router = createRouter(deployData);
                if (router != null) {
                    page.addRouter(router);
                }
                ret = null;
            } else {
                ret = "本地版本已经是最新，不需要更新";
            }
        }
        return ret;
    }

    @Override
    public String doDeploy(DeployData deployData) {
        String noChange = null;
        Page page = getPage(deployData, true);
        if (page == null) {
            noChange = "ERROR:创建页面失败";
        } else {
            // Deploy never overwrites: an existing router for this id yields the already-exists
            // message.
            Router detail = page.findRouter(deployData.expId);
            if (detail == null) {
                Router router = createRouter(deployData);
                if (router != null) {
                    page.addRouter(router);
                }
            } else
                noChange = "本地已存在该实验";
        }
        return noChange;
    }

    @Override
    public String doOffline(Page page, Long expId) {
        String ret = null;
        if (page == null) {
            ret = "不存在该实验";
        } else {
            // Clears the single routerExp without comparing its id, then removes expId from
            // routerExps while holding routerExpsMonitor.
            page.routerExp = null;
            synchronized (page.routerExpsMonitor) {
                if (page.routerExps != null)
                    page.routerExps.remove(expId);
            }
        }
        return ret;
    }

    @Override
    public ExperType getExper() {
        return ExperType.pageRouter;
    }

    @Override
    public boolean exists(Page page, Long expId) {
        if (page != null) {
            if (page.routerExp != null && page.routerExp.is(expId)) return true;
            for (Router router : page.routerExps()) {
                if (router != null && router.is(expId)) return true;
            }
        }
        return false;
    }
}
