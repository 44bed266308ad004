/*
 * Holds one page's experiment rules built from DeployData: gray, page, path and R4 experiments.
 * Router experiments are kept in a TreeMap keyed by expId, with parameter indexes that
 * refreshIndex builds. abTestBucket lazily fetches a PageDetail in the background through
 * tryUpdate and reinforceRequest. A successful reply stores detail and token, wakes a waiting
 * caller and saves all pages. The Page monitor guards detail and the fetch handshake, and
 * routerExpsMonitor guards the routerExps map.
 */
package com.taobao.ranger3.data;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.biz.DeployData;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.ranger3.biz.ReinforceRequest;
import com.taobao.ranger3.biz.ReinforceResponse;
import com.taobao.ranger3.index.ParamIndex;
import com.taobao.ranger3.manager.handler.GrayHandler;
import com.taobao.ranger3.manager.handler.PageRouterHandler;
import com.taobao.ranger3.manager.handler.PathRouterHandler;
import com.taobao.ranger3.manager.handler.R4AbTestHandler;
import com.taobao.ranger3.manager.handler.R4GrayHandler;
import com.taobao.ranger3.util.GetUrlContext;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;
import com.taobao.ranger3.util.RangerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * 页面实验数据模型
 *
 * @see Router
 * @see Gray
 * @see R4Gray
 * @see R4ABTest
 * @see ParamIndex
 */
public class Page implements IDataObject {
	private static final int REENTER_CRITICAL_TIME = 1000;    // 1秒钟之内，不能进入更新
	private static final int RETRY_CRITICAL_TIME = 60 * 5 * 1000;    //异常的时候，5分钟之内不能尝试再次更新

	/**
	 * 页面id
	 */
	public String pageId;

	/**
	 * 页面描述
	 */
	public String pageDes;
	/**
	 * 页面名称
	 */
	public String pageName;

	/**
	 * 灰度实验
	 */
	public Gray grayExp;

	/**
     * 页面级别路由实验
	 */
	public Router routerExp;

	/**
	 * 页面实验，可以是页面级别，参数级别的实验
	 */
	public TreeMap<Long, Router> routerExps;
	/**
	 * Guards every read and write of routerExps in routerExps() and addRouter. The transient
	 * modifier keeps it out of Java serialization.
	 */
	public final transient Object routerExpsMonitor = new Object();

	/**
	 * 路径级别的配置
	 */
	public Router pathExp;

	/**
	 * Built by refreshIndex from routerExps(); consulted by routerExper(Uri) only while the param
	 * index is enabled.
	 */
	public ParamIndex<Router> routerIndex;

	public List<R4Gray> r4Grays;

	public List<R4ABTest> r4ABTests;

	public ParamIndex<R4Gray> r4GrayIndex;

	public ParamIndex<R4ABTest> r4ABTestIndex;

	public String token;

	/**
	 * 实验详细信息
	 */
	public PageDetail detail;
	/**
	 * 是否下线
	 */
	public boolean offline = false;
	/**
	 * url匹配的标准
	 */
	public String url;

	/**
	 * A refetch is allowed only while detail.updateTime, the local fetch time, is older than this
	 * value.
	 */
	public long updateTime;

	/**
	 * Epoch milliseconds before which no fetch starts; 0 lets the next abTestBucket fetch at once,
	 * provided the other conditions in expired() and tryUpdate hold.
	 */
	private long expireTime = 0;

	/**
	 * 是否执行额外的全量配置更新
	 */
	public boolean needPreConfig = true;

	/**
	 * Returns null for null data. Each experiment type is set only when present in data, R4 lists
	 * only when R4 is enabled, and the indexes stay null until refreshIndex.
	 */
	public static Page create(DeployData data) {
		Page page = null;
		if (data != null) {
			page = new Page();
			page.pageId = data.pageId;
			page.pageDes = data.pageDes;
			page.pageName = data.pageName;
			page.url = data.url;
			if (data.grayBucket != null) {
				page.grayExp = GrayHandler.createGray(data);
			}
			if (data.pageRouter != null) {
				page.routerExp = PageRouterHandler.createRouter(data);
			}
			if (!data.pageRouters().isEmpty()) {
				page.routerExps = PageRouterHandler.createRouters(data);
			}
			if (data.pathRouter != null) {
				page.pathExp = PathRouterHandler.createRouter(data);
			}

			if (RangerConfig.isRangerR4Enable()) {
				if (!data.r4Abtests().isEmpty()) {
					page.r4ABTests = R4AbTestHandler.createABTests(data);
				}
				if (!data.r4Grays().isEmpty()) {
					page.r4Grays = R4GrayHandler.createGrays(data);
				}
			}
		}
		return page;
	}

	/**
	 * 用p中的规则更新本地规则
	 *
	 * @param p
	 */
	public void cloneFrom(Page p) {
		// Copies references, not deep copies. grayExp, detail, token, offline, updateTime and the
		// indexes keep their current values.
		pageId = p.pageId;
		pageDes = p.pageDes;
		pageName = p.pageName;
		routerExp = p.routerExp;
		routerExps = p.routerExps;
		r4Grays = p.r4Grays;
		r4ABTests = p.r4ABTests;
		pathExp = p.pathExp;
		url = p.url;
		needPreConfig = p.needPreConfig;
	}

	/**
     * 是否可更新
	 *
	 * @return
	 */
	private boolean expired() {
		// Both conditions must hold. For example, with expireTime 0 and no detail yet this is
		// true; a detail fetched after updateTime makes it false.
		return System.currentTimeMillis() >= expireTime && (detail == null || detail.updateTime < updateTime);
	}

	/**
	 * 重置超期标志，使下次访问时立即更新全量配置
	 */
	public void resetExpireTime() {
		this.expireTime = 0;
	}

	/**
	 * 是否进入全量查询配置更新流程
	 */
	private boolean tryUpdate(final GetUrlContext cx) {
		boolean need = false;
		if (expired() && !offline //配置过期和没有下线
				&& needPreConfig
				) {
			// need config,等待detail返回更新
			expireTime = System.currentTimeMillis() + REENTER_CRITICAL_TIME;
			BackgroundWorker.Put(new BackgroundWorker.SimpleWork("full update") {
				@Override
				public Object run() {
					reinforceRequest(cx);
					return null;
				}
			});
			need = true;
		}
		return need;
	}

	private void reinforceRequest(final GetUrlContext cx) {
		ReinforceRequest req = new ReinforceRequest();
		req.pageId = pageId;
		req.token = token;
		// The page token wins; the detail token is used only when the page has none.
		if (TextUtils.isEmpty(token) && detail != null) {
			req.token = detail.token;
		}
		if (RangerEnv.IGNORE_LIMIT_RULE) {
			req.config = "debug";
		} else {
			JSONObject jo = new JSONObject();
			jo.put("url", cx.getUri().toString());
			req.config = jo.toJSONString();
		}
		RangerLog.d("开始请求ABTest实验详情-%s[%s]", pageName, pageId);
		Mtop.start(req, ReinforceResponse.class, new Mtop.Listener<ReinforceResponse>() {
			@Override
			public void onSuccess() {
				final ReinforceResponse response = data;
				// notifyAll wakes an abTestBucket caller blocked in wait(). That wait releases
				// this monitor, so this block can run.
				synchronized (Page.this) {
					detail = response.getData();
					if (detail != null) {
						detail.updateTime = System.currentTimeMillis();
						if (!TextUtils.isEmpty(detail.token)) {
							token = detail.token;
						}
					}
					offline = false;
					Page.this.notifyAll();
				}
				// Saving runs as its own background task, outside the Page lock.
				BackgroundWorker.Put(new BackgroundWorker.SimpleWork("update page") {
					@Override
					public Object run() throws Exception {
						Page.this.save();
						RangerLog.i("更新ABTest实验详情成功: %s[%s]", pageName, pageId);
						return null;
					}
				});
			}

			// No notifyAll here, so a waiting abTestBucket caller sleeps out the full
			// fast-reinforce timeout and then gets null if detail is still missing.
			@Override
			public void onError() {
				// 失败后随机等待5到10分钟再重试
				expireTime = System.currentTimeMillis() + RETRY_CRITICAL_TIME + RangerUtils.rand(0, RETRY_CRITICAL_TIME);
				RangerLog.e("更新ABTest实验详情失败: %s", response.getRetMsg());
			}
		}, RangerConfig.getFastReinforceTimeout() > 0);
	}

	/**
	 * 当调用detail更新之后，需要主动调用这个函数
	 */
	public void save() {
		// Persists the whole page collection from RangerData, not just this page.
		RangerData.GetPages().save();
	}

    /**
	 * 流量选择逻辑，本地没有详情时会主动请求mtop
     */
	public synchronized PageDetail abTestBucket(final GetUrlContext cx) {
		boolean started = tryUpdate(cx);
		// 本地没有详情时，等待详情返回，最多等待快速更新超时时间
		if (started && detail == null && RangerConfig.getFastReinforceTimeout() > 0) {
			try {
				wait(RangerConfig.getFastReinforceTimeout());
			} catch (InterruptedException e) {
				//ignore it
			}
		}
		return detail != null && detail.bucket != null && !offline ? detail : null;
	}

	public Gray grayExper() {
		Gray gray = null;
		if (grayExp != null) {
			// An expired gray experiment is cleared from the field, so later calls return null
			// without checking again.
			if (grayExp.expired(false)) {
				grayExp = null;
			}
			if (grayExp != null && grayExp.bucket != null) {
				gray = grayExp;
			}
		}
		return gray;
	}

	/**
	 * 页面级别的实验，已经废弃不再维护
	 *
	 * @return
	 */
	@Deprecated
	public Router routerExper() {
		return routerExp != null && routerExp.bucket != null ? routerExp : null;
	}

    /**
	 * 根据uri来选择实验流量
	 *
	 * @param uri 目标uri
	 * @return Router
	 */
	public Router routerExper(Uri uri) {
		// Returns the first router whose bucket matches. With the index, order comes from
		// routerIndex.get; without it, routers are tried in ascending expId order from the
		// TreeMap.
		Router ret = null;
		if (routerIndex != null && RangerConfig.isParamIndexEnable()) {//使用索引机制
			for (Router router : routerIndex.get(uri)) {
				if (router != null && router.bucket != null && router.bucket.match(uri)) {
					ret = router;
					break;
				}
			}
		} else {//不使用索引时逐个匹配
			ArrayList<Router> routers = routerExps();
			for (Router r : routers) {
				if (r != null && r.bucket != null) {
					if (r.bucket.match(uri)) {
						ret = r;
						break;
					}
				}
			}
		}
		return ret;
	}

	public Router pathBucket() {
		return pathExp != null && pathExp.bucket != null ? pathExp : null;
	}

	/**
	 * 判断是否routers为空，排除掉无效的实验，即只有确认的实验才是非空的，无实验的是为空的
	 *
	 * @return
	 */
	public boolean routersIsEmpty() {
		// Calling routerExps() may create the map and merge routerExp into it as a side effect.
		ArrayList<Router> rs = routerExps();
		for (Router r : rs) {
			if (r != null && r.exp != null && r.exp.expId != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null elements are skipped.
	 */
	public <T extends ExperData> T find(Iterable<T> list, Long expId) {
		// Returns the first element whose is(expId) holds, or null for a null list or id.
		if (list != null && expId != null) {
			Iterator<T> iterator = list.iterator();
			while (iterator.hasNext()) {
				T cur = iterator.next();
				if (cur != null && cur.is(expId)) {
					return cur;
				}
			}
		}
		return null;
	}

	/**
	 * 从列表中移除掉目标，可能是Router，也可能是R4Gray，AbTest等
	 *
	 * @param list  来源列表
	 * @param expId 实验id
	 * @param <T>   实验参数
	 * @return 所移除的参数，未找到或移除失败时为null
	 */
	public <T extends ExperData> T findAndRemove(List<T> list, Long expId) {
		// list.remove drops the first element equal to the one found. Null is returned when
		// nothing matched or removal failed.
		if (list != null) {
			T dst = find(list, expId);
			if (dst != null) {
				if (!list.remove(dst)) {
					RangerLog.e("找到实验" + dst + "但是移除失败");
					dst = null;
				}
			}
			return dst;
		} else {
			return null;
		}
	}

	/**
	 * 获取完整的实验列表
	 *
	 * @return 获取完整的实验列表
	 */
	@NonNull
	public ArrayList<Router> routerExps() {
		// On first use the map is created and the single routerExp is merged in. Callers get a
		// copy, so they can iterate without holding the lock.
		synchronized (routerExpsMonitor) {
			if (routerExps == null) {
				routerExps = new TreeMap<>();
				//将routerExp合并进来
				addRouter(routerExp);
			}
			return new ArrayList<>(routerExps.values());
		}
	}

	/**
	 * 增加一个路由实验
	 *
	 * @param router 路由实验
	 */
	public void addRouter(Router router) {
		// A router with an existing expId replaces the earlier entry; a router without an expId is
		// left out of the map. routerExp is assigned the argument either way.
		synchronized (routerExpsMonitor) {
			if (router != null && router.exp != null && router.exp.expId != null) {
				if (routerExps == null) {
					routerExps = new TreeMap<>();
				}
				routerExps.put(router.exp.expId, router);
			}
		}
		routerExp = router;
	}

	/**
	 * addList must be non-null. Items without an expId are skipped. With override, an item whose
	 * expId already exists is removed and the new one appended at the end; without it the existing
	 * one stays. Returns true if any item was appended.
	 */
	public <T extends ExperData> boolean add(List<T> addTo, List<T> addList, boolean override) {
		boolean ret = false;
		if (addTo != null) {
			for (T t : addList) {
				if (t.exp != null && t.exp.expId != null) {
					if (override) {
						T targetRouter = findAndRemove(addTo, t.exp.expId);
						addTo.add(t);
						ret = true;
						if (targetRouter != null) {
							RangerLog.i("已更新本地实验：" + t);
						} else {
							RangerLog.i("已添加本地实验：" + t);
						}
					} else {
						T targetExper = find(addTo, t.exp.expId);
						if (targetExper == null) {
							addTo.add(t);
							ret = true;
							RangerLog.i("已添加本地实验：" + t);
						} else {
							RangerLog.d("已存在本地实验：" + t);
						}
					}
				} else {
					RangerLog.e("无效的实验：" + t);
				}
			}
		} else {
			RangerLog.e("system error,addTo is null");
		}
		return ret;
	}

	/**
	 * If a later build throws, the indexes assigned before it are new and the rest keep their
	 * previous values.
	 */
	public synchronized void refreshIndex() {
		try {
			routerIndex = ParamIndex.build(this, routerExps());
			r4GrayIndex = ParamIndex.build(this, r4Grays);
			r4ABTestIndex = ParamIndex.build(this, r4ABTests);
		} catch (Throwable e) {
			Mtop.monitorException("Page.refreshIndex", "", e);
			RangerLog.e(IOUtils.getStacktrace(e));
		}
	}

	/**
	 * The map is not created here, so null is returned until routerExps exists. In single-router
	 * mode routerExp is returned whatever expId is.
	 */
	public Router findRouter(Long expId) {
		Router router = null;
		if (expId != null && routerExps != null) {
			router = RangerConfig.useSingleRouter() ? routerExp : routerExps.get(expId);
		}
		return router;
	}
}
