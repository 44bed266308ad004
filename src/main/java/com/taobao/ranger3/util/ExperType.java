/*
 * Enumerates the experiment kinds, each with a display name, and resolves which kind applies from
 * one of three sources: a deploy payload, the experiments attached to a Page, or an ExperIndex.
 * Each resolver tests candidates in a fixed order and returns the first match, or null when none
 * applies.
 */
package com.taobao.ranger3.util;

import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.manager.ExperIndex;

public enum ExperType {

    abtest("ABTest"),
    gray("定向实验"),
    pageRouter("流量枢纽"),
    pathRouter("路径枢纽"),
    r4abtest("ABTest(R4)"),
    r4gray("灰度实验(R4)");

    /**
     * Display name returned by getChName; the resolvers do not use it.
     */
    private String chName;

    private ExperType(String chName) {
        this.chName = chName;
    }

    public String getChName() {
        return chName;
    }

    /**
     * An explicit expType string wins, and both r4_multi and r4_solo map to r4abtest. Otherwise
     * the kind is inferred from which payload is present, in this order. For example, a payload
     * with no expType but with both pathRouter and bucket set resolves to pathRouter.
     */
    public static ExperType from(DeployData deployData) {
        return
                "gray".equals(deployData.expType) ? gray :
                        "abtest".equals(deployData.expType) ? abtest :
                                "r4_multi".equals(deployData.expType) ? r4abtest :
                                        "r4_solo".equals(deployData.expType) ? r4abtest :
                                                "r4_gray".equals(deployData.expType) ? r4gray :
                                                        deployData.grayBucket != null ? gray :
                                                                !deployData.pageRouters().isEmpty() ? pageRouter :
                                                                        deployData.pathRouter != null ? pathRouter :
                                                                                deployData.bucket != null ? abtest :
                                                                                        !deployData.r4Abtests().isEmpty() ? r4abtest :
                                                                                                !deployData.r4Grays().isEmpty() ? r4gray :
                                                                                                        null;
    }

    /**
     * A null expId gives null. The single slots are checked before the R4 lists. If nothing
     * matches expId but the page still has routers, the result falls back to pageRouter.
     */
    public static ExperType from(Page page, Long expId) {
        ExperType type = null;
        if (expId != null) {
            if (page.detail != null && page.detail.exp != null && expId.equals(page.detail.exp.expId)) {
                type = abtest;
            } else if (page.grayExp != null && page.grayExp.exp != null && expId.equals(page.grayExp.exp.expId)) {
                type = gray;
            } else if (page.pathExp != null && page.pathExp.exp != null && expId.equals(page.pathExp.exp.expId)) {
                type = pathRouter;
            } else if (page.routerExp != null && page.routerExp.exp != null && expId.equals(page.routerExp.exp.expId)) {
                type = pageRouter;
            } else if (page.find(page.r4ABTests, expId) != null) {
                type = r4abtest;
            } else if (page.find(page.r4Grays, expId) != null) {
                type = r4gray;
            } else if (!page.routersIsEmpty()) {
                type = pageRouter;
            }
        }
        return type;
    }

    /**
     * Looks the id up in each index in turn; here page routers are checked before path routers,
     * the reverse of the Page-based resolver.
     */
    public static ExperType from(Long expId, ExperIndex index) {
        ExperType type = null;
        if (expId != null) {
            if (index.getABTest(expId) != null) {
                type = abtest;
            } else if (index.getGray(expId) != null) {
                type = gray;
            } else if (index.getPageRouter(expId) != null) {
                type = pageRouter;
            } else if (index.getPathRouter(expId) != null) {
                type = pathRouter;
            } else if (index.getR4ABTest(expId) != null) {
                type = r4abtest;
            } else if (index.getR4Gray(expId) != null) {
                type = r4gray;
            }
        }
        return type;
    }
}
