/*
 * Maps each experiment ID to the page that holds it and looks up the experiment's object on that
 * page. The map is built lazily on the first lookup from every kind of experiment a page carries,
 * and is never rebuilt afterwards. Each typed getter finds the page, then checks that the matching
 * slot on that page really holds that ID. getExper tries the getters in a fixed order and returns
 * the first experiment found.
 */
package com.taobao.ranger3.manager;

import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.data.Exper;
import com.taobao.ranger3.data.Gray;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.PageDetail;
import com.taobao.ranger3.data.R4ABTest;
import com.taobao.ranger3.data.R4Gray;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.data.Router;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 无需重建的实验索引
 */
public class ExperIndex {

    /**
     * Cached on first use, so later calls keep iterating the same collection object returned by
     * RangerData.
     */
    private Iterable<Page> pageValues;// 所有页面

    private Iterable<Page> getValues() {
        Iterable<Page> values;
        if (pageValues != null) {
            values = pageValues;
        } else {
            values = RangerData.GetPages().pages.values();
            pageValues = values;
        }
        return values;
    }

    /**
     * volatile lets a map built on one thread be seen whole by others. Two threads that both find
     * it null may each build one, and the last assignment is kept.
     */
    private volatile ConcurrentHashMap<Long, Page> pageIndex;// 实验 -> 页面

    /**
     * 获取实验ID所在的页面
     */
    public Page getPageByExperId(Long experId) {
        buildIndex();
        return pageIndex.get(experId);
    }

    /**
     * 获取灰度实验
     */
    public Gray getGray(Long experId) {
        Gray out;
        Page page = getPageByExperId(experId);
        // The index only says which page holds the ID, so the ID is compared against the gray slot
        // itself, which may carry a different experiment.
        if (page != null && page.grayExp != null && page.grayExp.exp != null && experId.equals(page.grayExp.exp.expId)) {
            out = page.grayExp;
        } else {
            out = null;
        }
        return out;
    }

    /**
     * 获取ABTest实验
     */
    public PageDetail getABTest(Long experId) {
        PageDetail out;
        Page page = getPageByExperId(experId);
        if (page != null && page.detail != null && page.detail.exp != null && experId.equals(page.detail.exp.expId)) {
            out = page.detail;
        } else {
            out = null;
        }
        return out;
    }

    /**
     * 获取页面跳转实验
     */
    public Router getPageRouter(Long experId) {
        Router out;
        Page page = getPageByExperId(experId);
        if (page == null || page.routersIsEmpty()) {
            out = null;
        } else if (RangerConfig.useSingleRouter()) {
            if (experId.equals(page.routerExp.exp.expId)) {
                out = page.routerExp;
            } else {
                out = null;
            }
        } else {
            out = null;
            for (Router r : page.routerExps()) {
                if (r != null && r.exp != null && experId.equals(r.exp.expId)) {
                    out = r;
                    break;
                }
            }
        }
        return out;
    }

    /**
     * 获取R4实验
     */
    public R4ABTest getR4ABTest(Long experId) {
        Page page = getPageByExperId(experId);
        return page == null ? null : page.find(page.r4ABTests, experId);
    }

    public R4Gray getR4Gray(Long experId) {
        Page page = getPageByExperId(experId);
        return page == null ? null : page.find(page.r4Grays, experId);
    }

    /**
     * 获取页面地址跳转实验
     */
    public Router getPathRouter(Long experId) {
        Router out;
        Page page = getPageByExperId(experId);
        if (page == null || page.pathExp == null || page.pathExp.exp == null) {
            out = null;
        } else if (experId.equals(page.pathExp.exp.expId)) {
            out = page.pathExp;
        } else {
            out = null;
        }
        return out;
    }

    private void buildIndex() {
        if (pageIndex == null) {
            ConcurrentHashMap<Long, Page> index = new ConcurrentHashMap<>();
            for (Page page : getValues()) {
                // When an ID appears in several slots of the same page, each put maps it to that
                // page again, so the order of these blocks does not change the result.
                if (page.grayExp != null && page.grayExp.exp != null && page.grayExp.exp.expId != null) {
                    index.put(page.grayExp.exp.expId, page);
                }
                if (page.detail != null && page.detail.exp != null && page.detail.exp.expId != null) {
                    index.put(page.detail.exp.expId, page);
                }
                if (page.routerExp != null && page.routerExp.exp != null && page.routerExp.exp.expId != null) {
                    index.put(page.routerExp.exp.expId, page);
                }
                for (Router r : page.routerExps()) {
                    if (r != null && r.exp != null && r.exp.expId != null) {
                        index.put(r.exp.expId, page);
                    }
                }
                if (page.pathExp != null && page.pathExp.exp != null && page.pathExp.exp.expId != null) {
                    index.put(page.pathExp.exp.expId, page);
                }
                // R4 experiments are indexed only if R4 is enabled when the map is first built;
                // enabling it later leaves them unfound.
                if (RangerConfig.isRangerR4Enable()) {
                    if (page.r4ABTests != null) {
                        for (R4ABTest abTest : page.r4ABTests) {
                            if (abTest != null && abTest.exp != null && abTest.exp.expId != null) {
                                index.put(abTest.exp.expId, page);
                            }
                        }
                    }
                    if (page.r4Grays != null) {
                        for (R4Gray gray : page.r4Grays) {
                            if (gray != null && gray.exp != null && gray.exp.expId != null) {
                                index.put(gray.exp.expId, page);
                            }
                        }
                    }
                }
            }
            pageIndex = index;
        }
    }

    public Exper getExper(Long expId) {
        Exper exp;
        // Order of precedence: gray, page router, path router, ABTest, R4 ABTest, R4 gray. Each
        // step looks up the same page again.
        Gray g = getGray(expId);

        if (g != null && g.exp != null && g.exp.expId != null) {
            exp = g.exp;
        } else {
            Router r = getPageRouter(expId);
            if (r != null && r.exp != null && r.exp.expId != null) {
                exp = r.exp;
            } else {
                r = getPathRouter(expId);
                if (r != null && r.exp != null && r.exp.expId != null) {
                    exp = r.exp;
                } else {
                    PageDetail d = getABTest(expId);
                    if (d != null && d.exp != null && d.exp.expId != null) {
                        exp = d.exp;
                    } else {
                        R4ABTest r4ABTest = getR4ABTest(expId);
                        if (r4ABTest != null) {
                            // Unlike the earlier branches, the R4 results are returned without
                            // checking exp or expId for null.
                            exp = r4ABTest.exp;
                        } else {
                            R4Gray r4Gray = getR4Gray(expId);
                            exp = (r4Gray == null) ? null : r4Gray.exp;
                        }
                    }
                }
            }
        }
        return exp;
    }

}
