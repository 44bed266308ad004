/*
 * Handles the path-router experiment type, which occupies a single pathExp slot on a Page rather
 * than a collection. Every change to that slot also sets the update manager's
 * shouldUpdatePathIndex flag, so the path index is marked stale whenever the slot changes.
 */
package com.taobao.ranger3.manager.handler;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.Router;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;

public class PathRouterHandler extends ExperHandler {

    public PathRouterHandler(UpdateManager updateManager) {
        super(updateManager);
    }

    /**
     * Uses the single pathRouter bucket from the deploy data.
     */
    public static Router createRouter(DeployData deployData) {
        Router router = new Router();
        router.exp = createExper(deployData);
        router.bucket = deployData.pathRouter;
        return router;
    }

    @Override
    public String doUpdate(DeployData deployData) {
        String ret;
        Page page = getPage(deployData, true);
        if (page == null) {
            ret = "ERROR:创建页面失败";
        } else {
            // Unlike doDeploy, update overwrites the slot with no version or id comparison.
            page.pathExp = createRouter(deployData);
            updateManager.shouldUpdatePathIndex = true;
            ret = null;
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
            // Deploy fills the slot only when it is empty; any existing path experiment blocks it,
            // whatever its id.
            if (page.pathExp == null) {
                page.pathExp = createRouter(deployData);
                updateManager.shouldUpdatePathIndex = true;
            } else {
                noChange = "本地实验已存在";
            }
        }
        return noChange;
    }

    @Override
    public String doOffline(Page page, Long expId) {
        String ret = null;
        if (page == null) {
            ret = "不存在该实验";
        } else {
            // Clears the slot without checking that it holds expId.
            page.pathExp = null;
            updateManager.shouldUpdatePathIndex = true;
        }
        return ret;
    }

    @Override
    public ExperType getExper() {
        return ExperType.pathRouter;
    }

    @Override
    public boolean exists(Page page, Long expId) {
        return page != null && page.pathExp != null &&
                page.pathExp.is(expId);
    }
}
