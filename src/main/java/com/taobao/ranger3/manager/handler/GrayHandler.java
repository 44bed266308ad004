/*
 * Stores a gray experiment as the page's grayExp, built from the deploy data and its gray bucket.
 * Update and deploy both replace the stored gray. Deploy also sends a GrayDeployRequest when the
 * built gray has an experiment id, and it ignores the response. Offline clears grayExp.
 */
package com.taobao.ranger3.manager.handler;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.GrayDeployRequest;
import com.taobao.ranger3.biz.GrayDeployResponse;
import com.taobao.ranger3.data.Gray;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.manager.UpdateManager;
import com.taobao.ranger3.util.ExperType;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

public class GrayHandler extends ExperHandler {

    public GrayHandler(UpdateManager updateManager) {
        super(updateManager);
    }

    /**
     * Returns null when the bucket's limit rule is invalid, which clears grayExp in both callers.
     * A bucket without expireTime takes the data's expireTime; an already expired time is only
     * logged and the gray is still returned.
     */
    public static Gray createGray(DeployData p) {
        Gray gray = new Gray();
        gray.exp = createExper(p);
        gray.bucket = p.grayBucket;
        if (gray.bucket != null) {
            if (!gray.bucket.isLimitRuleValid()) {
                RangerLog.i("LimitRule校验失败，不部署");
                return null;
            } else {
                if (gray.bucket.expireTime == null) {
                    gray.bucket.expireTime = p.expireTime;
                    if (p.expireTime != null && p.expireTime < System.currentTimeMillis()) {
                        RangerLog.i("实验已过期，不部署");
                        return gray;
                    }
                }
            }
        }
        return gray;
    }

    @Override
    public String doUpdate(DeployData p) {
        Page page = getPage(p, true);
        if (page == null) {
            return "ERROR:创建页面失败";
        }

        // A null result from createGray clears the gray, yet the update still reports success.
        page.grayExp = createGray(p);
        return null;
    }

    @Override
    public String doDeploy(DeployData p) {
        Page page = getPage(p, true);
        if (page == null) {
            return "ERROR:创建页面失败";
        }

        page.grayExp = createGray(p);
        if (page.grayExp != null && page.grayExp.exp != null && page.grayExp.exp.expId != null) {
            GrayDeployRequest request = new GrayDeployRequest();
            request.expId = String.valueOf(page.grayExp.exp.expId);
            // The empty listener means the request is fire-and-forget, and the local deploy
            // succeeds whatever the server answers.
            Mtop.start(request, GrayDeployResponse.class, new Mtop.Listener<GrayDeployResponse>() {});
        }
        return null;
    }

    @Override
    public String doOffline(Page page, Long expId) {
        if (page == null) {
            return "不存在该实验";
        }
        // expId is not checked; whatever gray the page holds is cleared.
        page.grayExp = null;
        return null;
    }

    @Override
    public ExperType getExper() {
        return ExperType.gray;
    }

    @Override
    public boolean exists(Page page, Long expId) {
        return page != null && page.grayExp != null && page.grayExp.is(expId);
    }
}
