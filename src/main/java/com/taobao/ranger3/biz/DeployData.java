/*
 * Holds one page's deployed rule data: its current and gray buckets, routers, and remote gray and
 * A/B lists. Its accessors replace null lists and merge in the test-experiment bucket.
 */
package com.taobao.ranger3.biz;

import com.taobao.ranger3.data.Bucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeployData implements IDataObject {

    // 版本号
    public long version = 0;

    //页面标识
    public String pageId;

    //新版-当前使用的规则
    public Bucket bucket;

    //新版-当前使用的灰度规则
    public Bucket grayBucket;

    //页面路由规则
    public Bucket pathRouter;

    //页面绝对路由
    @Deprecated
    public Bucket pageRouter;

    //页面路由规则
    public List<Bucket> pageRouters;

    //灰度测试实验的规则
    public Bucket r4GrayTestExp;

    //ABtest测试实验的规则
    public Bucket r4AbtestTestExp;

    //远程的灰度规则列表
    public List<Bucket> r4Gray;

    //远程的ABTest规则列表
    public List<Bucket> r4Abtest;

    public String token;

    // 实验类型
    public String expType;

    public String url;

    public String expName;

    public Long expireTime; // 实验过期时间戳

    public String pageName, pageDes;

    public Long expId;

    public boolean empty() {

        // Empty when url is null or empty, or when no bucket, router or experiment list holds
        // anything. Calling pageRouters() here also fills that field as a side effect.
        return (((this.url == null) || (this.url.isEmpty()))) || ((bucket == null) && (grayBucket == null) && (pathRouter == null) && (pageRouters().isEmpty()) && ((r4Abtest == null) || r4Abtest.isEmpty()) && ((r4Gray == null) || r4Gray.isEmpty()) && (r4GrayTestExp == null) && (r4AbtestTestExp == null));
    }

    public List<Bucket> pageRouters() {

        // The list is built once from the deprecated single pageRouter, so a later change to
        // pageRouter is not seen. Both built lists are immutable.
        if (pageRouters == null) {

            if (pageRouter != null) {
                pageRouters = Collections.singletonList(pageRouter);
            } else {
                pageRouters = Collections.emptyList();
            }
        }

        return pageRouters;
    }

    public List<Bucket> r4Abtests() {

        if (r4Abtest == null) {
            r4Abtest = new ArrayList<Bucket>();
        }

        // The test bucket is appended to a copy, so r4Abtest itself never holds it. Without a test
        // bucket, the live field list is returned.
        if (r4AbtestTestExp != null) {

            List<Bucket> virtuals = new ArrayList<Bucket>(r4Abtest);
            virtuals.add(r4AbtestTestExp);
            return virtuals;

        } else {
            return r4Abtest;
        }

    }

    public List<Bucket> r4Grays() {

        if (r4Gray == null) {
            r4Gray = new ArrayList<Bucket>();
        }

        // Same merge as r4Abtests: a non-null r4GrayTestExp yields a new list, otherwise the
        // stored r4Gray is returned.
        if (r4GrayTestExp != null) {

            List<Bucket> virtuals = new ArrayList<Bucket>(r4Gray);
            virtuals.add(r4GrayTestExp);
            return virtuals;

        } else {
            return r4Gray;
        }

    }

}
