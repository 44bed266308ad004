/*
 * Reconciles the locally stored pages with experiment state from the server. It turns version
 * comparisons or a supplied patch into a list of operations. Offline operations and deploys that
 * carry their own data are applied locally at once, and the rest go into one update request. Each
 * operation is routed to an ExperHandler chosen by experiment type; handlers change the shared
 * pages and set shouldSave, which flush reads before saving and refreshing the pages index. When
 * the request succeeds, the returned deploy data is applied on a background worker, then the patch
 * token and stamp are refreshed.
 */
package com.taobao.ranger3.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.TestUtils;
import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.DeployResponseData;
import com.taobao.ranger3.biz.UpdateRequest;
import com.taobao.ranger3.biz.UpdateResponse;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.Exper;
import com.taobao.ranger3.data.Gray;
import com.taobao.ranger3.data.OperationData;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.PageDetail;
import com.taobao.ranger3.data.Pages;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.manager.handler.ABTestHandler;
import com.taobao.ranger3.manager.handler.ExperHandler;
import com.taobao.ranger3.manager.handler.GrayHandler;
import com.taobao.ranger3.manager.handler.PageRouterHandler;
import com.taobao.ranger3.manager.handler.PathRouterHandler;
import com.taobao.ranger3.manager.handler.R4AbTestHandler;
import com.taobao.ranger3.manager.handler.R4GrayHandler;
import com.taobao.ranger3.util.ExperType;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateManager {

    /**
     * Operations waiting for doHandleOperation; addOp appends to this list and handlePatch
     * replaces it.
     */
    private List<OperationData> ops = new ArrayList<OperationData>();
    /**
     * Collects operations that got past the local offline and inline-deploy shortcuts, whether or
     * not they led to a request entry.
     */
    private List<OperationData> opsReq = new ArrayList<OperationData>();

    /**
     * Handlers set this whenever they touch a page; flush saves pages only when it is true and
     * then clears it.
     */
    public boolean shouldSave = false;
    public boolean shouldUpdatePathIndex = false;

    /**
     * Lookup by experiment id; handlers reach it through this manager to find the page or A/B
     * detail behind an id.
     */
    public final ExperIndex index = new ExperIndex();
    /**
     * Read once at construction; when it is null or empty, checkNeedUpdateExpers queues nothing.
     */
    final Pages pages = RangerData.GetPages();

    // 检查本地实验是否需要更新
    public void checkNeedUpdateExpers(DeployResponseData data) {
        if (pages == null || pages.pages == null || pages.pages.isEmpty())
            return;
        TestUtils.assertBackgroundThread();
        // Local entries keyed by expId. Each id the server reports is removed, so whatever is left
        // after both loops exists locally but not on the server.
        HashMap<Long, Gray> grayMap = new HashMap<>();
        HashMap<Long, PageDetail> abtestMap = new HashMap<>();
        for (Page page : pages.pages.values()) {
            if (page.detail != null && page.detail.exp != null && page.detail.exp.expId != null) {
                abtestMap.put(page.detail.exp.expId, page.detail);
            }
            if (page.grayExp != null && page.grayExp.exp != null && page.grayExp.exp.expId != null) {
                grayMap.put(page.grayExp.exp.expId, page.grayExp);
            }
        }
        if (data.grays != null) {
            for (Exper gray : data.grays) {
                Gray g = grayMap.get(gray.expId);
                // Removed before the version check, so a matched gray is never taken offline, even
                // when no update is queued.
                grayMap.remove(gray.expId);
                if (g != null && g.exp != null) {
                    // Example: local 3, server 5 queues an update; local 5, server 5 does nothing;
                    // local 0 is never updated from here.
                    if (gray.version > g.exp.version && g.exp.version != 0) {// 本地版本号为0时不更新
                        addOp("update", gray.expId, gray.version);
                    }
                }
            }
        }
        if (data.abtests != null) {
            for (OperationData ab : data.abtests) {
                PageDetail obj = abtestMap.get(ab.expId);
                abtestMap.remove(ab.expId);
                if (obj != null && obj.exp != null) {
                    // A/B entries have no zero-version exception: local 0 with server 1 still
                    // queues an update.
                    if (ab.version > obj.exp.version) {
                        addOp("update", ab.expId, ab.version);
                    }
                }
            }
        }
        // Leftovers were not reported by the server, so each is queued for offline with version 0.
        for (Long id : grayMap.keySet()) {
            addOp("offline", id, 0);
        }
        for (Long id : abtestMap.keySet()) {
            addOp("offline", id, 0);
        }
        doHandleOperation();
    }

    // 处理增量数据内容
    public void handlePatch(List<OperationData> operationDatas) {
        // Replaces the list instead of appending, so operations queued earlier are dropped.
        this.ops = operationDatas;
        doHandleOperation();
    }

    private void doHandleOperation() {
        JSONObject json = new JSONObject();
        // Marks the request body as debug when the environment ignores limit rules.
        if (RangerEnv.IGNORE_LIMIT_RULE) {
            json.put("isDebug", "1");
        }
        // Keyed by the expId string, so each experiment is requested at most once per batch.
        HashMap<String, Object> reqMap = new HashMap<String, Object>();
        for (OperationData data : this.ops) {
            if ("offline".equals(data.op)) {// 下线实验
                offline(data.expId);
                continue;
            }
            if ("deploy".equals(data.op) && data.data != null) {// 本地部署
                // A zero version in the payload is filled from the operation's own version before
                // the local deploy.
                if (data.data.version == 0) {
                    data.data.version = data.version;
                }
                deploy(data.data);
                continue;
            }
            // Reached only by update operations and by deploy operations without inline data;
            // other op names end in a log line.
            Exper exper = index.getExper(data.expId);
            if (exper == null) {
                if ("deploy".equals(data.op)) {
                    addOpToReq(reqMap, data);// 部署实验，到云端获取部署数据
                } else {
                    RangerLog.d("实验[" + data.expId + "]不存在，不更新");
                }
            } else {
                if ("update".equals(data.op)) {// 更新操作
                    // A zero local version is always re-requested. Example: local 4 and op 4 is
                    // skipped; local 0 and op 0 is requested.
                    if (exper.version != 0 && exper.version == data.version) {
                        RangerLog.d("实验[" + data.expId + "]已经是最新版本，不更新");
                    } else {
                        addOpToReq(reqMap, data);// 进行更新操作，请求云端获取更新的数据
                    }
                } else {
                    RangerLog.d("实验[" + data.expId + "]已经存在，不部署");
                }
            }
            this.opsReq.add(data);
        }
        // Local offline and deploy changes are saved and indexed before any network call, so they
        // stay even if the request fails.
        flush();

        // Nothing to fetch, so the patch token and stamp are refreshed at once.
        if (reqMap.values().isEmpty()) {
            pages.updatePatchToken();
            pages.stamp();
            return;
        }
        UpdateRequest req = new UpdateRequest();
        json.put("exps", new ArrayList<Object>(reqMap.values()));
        String msg = json.toJSONString();
        req.expers = msg;
        RangerLog.d("请求Update:" + msg);
        // handleUpdateData ends in flush, which asserts a background thread, so the work is posted
        // to BackgroundWorker. The token and stamp are refreshed only after a success with a
        // non-null update list; an error just logs the message.
        Mtop.start(req, UpdateResponse.class, new Mtop.Listener<UpdateResponse>() {

            @Override
            public void onSuccess() {
                if (data != null && data.getData() != null && data.getData().update != null) {
                    BackgroundWorker.Put(new BackgroundWorker.SimpleWork(
                            "handleUpdateData") {
                        @Override
                        public Object run() throws Exception {
                            handleUpdateData(data.getData().update);
                            RangerLog.iToast("已完成本地实验更新");

                            pages.updatePatchToken();
                            pages.stamp();
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onError() {
                RangerLog.e(response.getRetMsg());
            }
        });
    }

    /**
     * Builds an {id, token} entry. When both an A/B detail and a page are found, the page token
     * overwrites the detail token.
     */
    private void addOpToReq(HashMap<String, Object> reqMap,
            OperationData data) {
        JSONObject obj = new JSONObject();
        obj.put("id", data.expId);
        PageDetail pageDetail = index.getABTest(data.expId);
        if (pageDetail != null) {
            obj.put("token", pageDetail.token);
        }
        Page page = index.getPageByExperId(data.expId);
        if (page != null) {
            obj.put("token", page.token);
        }
        // The first entry for an expId wins; later duplicates in the same batch are ignored.
        if (reqMap.get(String.valueOf(data.expId)) == null) {
            reqMap.put(String.valueOf(data.expId), obj);
        }
    }

    /**
     * Returns a new handler bound to this manager on each call; a null or unmatched type gives
     * null.
     */
    private ExperHandler getHandler(ExperType expType) {
        ExperHandler handler = null;
        if (expType != null) {
            switch (expType) {
                case pathRouter:
                    handler = new PathRouterHandler(this);
                    break;
                case pageRouter:
                    handler = new PageRouterHandler(this);
                    break;
                case abtest:
                    handler = new ABTestHandler(this);
                    break;
                case gray:
                    handler = new GrayHandler(this);
                    break;
                case r4abtest:
                    handler = new R4AbTestHandler(this);
                    break;
                case r4gray:
                    handler = new R4GrayHandler(this);
                    break;
                default:
                    break;
            }
        }
        return handler;
    }

    private OperationData addOp(String op, Long expId, long version) {
        OperationData o = new OperationData();
        o.expId = expId;
        o.version = version;
        o.op = op;
        this.ops.add(o);
        return o;
    }

    private void offline(Long expId) {
        if (expId != null) {
            ExperHandler handler;
            // Every page is scanned, and the type is resolved per page, so one id can be taken
            // offline wherever a handler reports that it exists.
            for (Page page : pages.pages.values()) {
                ExperType expType = ExperType.from(page, expId);
                handler = getHandler(expType);
                if (handler != null && handler.exists(page, expId)) {
                    handler.offline(page, expId);
                }
            }
        }
    }

    private void deploy(DeployData data) {
        if (data != null) {
            ExperType expType = ExperType.from(data);
            // Deploy data with no recognizable type is treated as A/B, and an A/B deploy without a
            // bucket gets an empty Bucket.
            if (expType == null || expType == ExperType.abtest) {
                expType = ExperType.abtest;
                if (data.bucket == null) {
                    data.bucket = new Bucket();
                }
            }
            ExperHandler handler = getHandler(expType);
            if (handler != null) {
                handler.deploy(data);
            }
        }
    }

    final void handleUpdateData(List<DeployData> datas) {
        for (DeployData data : datas) {
            ExperHandler handler;
            // The type is taken from the data first, then from the local index by expId. Entries
            // that resolve neither way are logged and skipped.
            handler = getHandler(data);
            if (handler == null) {
                if (data.expId == null) {
                    RangerLog.e("无法判断实验类型：" + JSON.toJSONString(data));
                    continue;
                }
                handler = getHandler(ExperType.from(data.expId, index));
                if (handler == null) {
                    RangerLog.d("本地没有该实验[" + data.expId + "]");
                    continue;
                }
                handler.update(data);
            } else {
                handler.update(data);
            }
        }
        // One flush after the whole list, so pages are saved at most once per batch.
        flush();
    }

    /**
     * Runs on a background thread only. The pages index is refreshed even when nothing needed
     * saving.
     */
    private void flush() {
        TestUtils.assertBackgroundThread();
        if (shouldSave) {
            pages.save();
            shouldSave = false;
        }
        pages.refreshIndex();
    }

    public ExperHandler getHandler(DeployData deployData) {
        ExperType experType = ExperType.from(deployData);
        return getHandler(experType);
    }
}
