/*
 * Builds the order-detail ListView inside the activity's ScrollContainer and fills it from the
 * cells handed to invoke. invoke either starts a degrade event, whose H5 callback may open a page
 * and finish the activity or render anyway, or goes straight to updateUi. updateUi pulls the first
 * ORDER_OP cell into a bottom bar, with an optional label tip above it. It then starts the request
 * holder client for logistics and recommend holder cells and gives the remaining cells to the
 * adapter. The helper is also the container's scroll child, and it listens for list layouts to
 * time the first populated layout.
 */
package com.taobao.order.detail.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.android.order.kit.adapter.DynamicSplitJoinRuleImpl;
import com.taobao.android.order.kit.adapter.SplitJoinRuleImpl;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.android.order.kit.render.DynamicCellHolderIndex;
import com.taobao.android.order.kit.render.ICellHolderIndex;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.CellType;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsDefaultEventCallback;
import com.taobao.order.common.AbsRecommendAdapter;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.common.IDynamic;
import com.taobao.order.common.IRequestHolderClient;
import com.taobao.order.common.OrderOrangeConfig;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.LogisticsHolderComponent;
import com.taobao.order.component.biz.RecommendHolderComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.detail.ui.adapter.OrderDetailAdapter;
import com.taobao.android.order.kit.dynamic.DynamicViewHelper;
import com.taobao.order.list.widget.ScrollChildHelper;
import com.taobao.order.list.widget.ScrollContainer;
import com.taobao.order.protocol.NavigateProtocol;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

import java.util.List;
import java.util.Map;

public class OrderDetailHelper implements View.OnLayoutChangeListener, ScrollChildHelper {

	private final static String TAG = "OrderDetailHelper";
	private ListView mListView;
	private View mBottomView;
	/**
	 * Built once on the first update that carries an operation cell, then reused; each later
	 * update only rebinds it.
	 */
	private AbsHolder mBottomBarHolder;
	private AbsHolder mTipsHolder;
	private View mTipsView;
	private AbsRecommendAdapter mAdapter;
	/**
	 * Either a dynamic index wrapping the static INSTANCE, or the static INSTANCE itself, chosen
	 * in the constructor; it creates both the bottom bar and the tips holders.
	 */
	private ICellHolderIndex mViewHolderIndex;
	private Activity mAct;
	private IActivityHelper mActHelper;
	private ScrollContainer container;
	/**
	 * Latest storage component accepted by invoke; it is passed to every client.onStart call.
	 */
	private StorageComponent mStorageComponent;

	@ExternalInject
	public Lazy<IRequestHolderClient> mHolderClient;
	/**
	 * 第一次获取界面控件数据的时间
	 */
	private long firstGetViewTime;
	/**
	 * 最后一次获取界面控件数据的时间
	 */
	private long lastGetViewTime;
	/**
	 * Last client resolved from mHolderClient; it keeps its earlier value when the lazy field is
	 * null.
	 */
	private IRequestHolderClient client;

	/**
	 * 是否上报过界面打开时间了
	 */
	private boolean hasReportPageLoadTime = false;
	
	@ExternalInject
	public Lazy<NavigateProtocol> mNavigate;

	public OrderDetailHelper(Activity act, IActivityHelper actHelper,
			DynamicComponent comp) {
		// Injection must run first so that mHolderClient and mNavigate are set before anything
		// reads them.
		InjectEngine.inject(this);
		mAct = act;
		mActHelper = actHelper;
		// The activity's content view must already contain this container, because it is used
		// right away to register the scroll child.
		container = (ScrollContainer) mAct.findViewById(R.id.order_detail_container);
		mListView = (ListView) LayoutInflater.from(mAct).inflate(
				R.layout.order_detail_listview, null, false);
		// Layout callbacks on the list drive the page-load timing in onLayoutChange.
		mListView.addOnLayoutChangeListener(this);
		// The dynamic path runs only when the activity implements IDynamic and reports it as open;
		// the same index then feeds both the adapter and the split-join rule.
		if (mAct instanceof IDynamic && ((IDynamic) mAct).isDynamicOpen()) {
			DynamicViewHelper.registerView();
			DynamicCellHolderIndex index = new DynamicCellHolderIndex(
					CellHolderIndexImp.INSTANCE);
			index.bindDynamicTemplates(comp);
			OrderDetailAdapter adapter = new OrderDetailAdapter(act,
					mActHelper.getNameSpace(), index);
			adapter.setSplitJoinRule(new DynamicSplitJoinRuleImpl(index, comp));
			mAdapter = adapter;
			mViewHolderIndex = index;
		} else {
			OrderDetailAdapter adapter = new OrderDetailAdapter(act,
					mActHelper.getNameSpace());
			adapter.setSplitJoinRule(new SplitJoinRuleImpl());
			mAdapter = adapter;
			mViewHolderIndex = CellHolderIndexImp.INSTANCE;
		}
		// After each data change the container re-checks the list's layout params so its size
		// follows the new content.
		mAdapter.setDataChangeListener(new AbsRecommendAdapter.OnDataChangeListener() {

			@Override
			public void onChange() {
				container.checkLayoutParams(mListView);
			}
		});
		mListView.setAdapter(mAdapter);
		container.addScrollChild(this);
	}

	/**
	 * 获取页面进入的起始时间
	 */
	public final long getPageEnterTime() {

		// Returning 0 for activities that are not a PageLoadMonitor suppresses the load-time
		// report, because onLayoutChange requires a positive enter time.
		if (mAct instanceof PageLoadMonitor) {
			return ((PageLoadMonitor) mAct).getPageEnterTime();
		}
		return 0;
	}

	public void invoke(StorageComponent comp, final List<OrderCell> orderCells,
			final LabelComponent labelComponent) {
		// With null input nothing changes, and the previous storage component stays in place.
		if (comp == null || orderCells == null) {
			return;
		}

		mStorageComponent = comp;
		// When a degrade event starts, rendering happens only if its onH5 callback falls through
		// to updateUi.
		if (!isNeedDegrade(mStorageComponent, orderCells, labelComponent)) {
			updateUi(orderCells, labelComponent);
		}

	}

	private void updateUi(final List<OrderCell> orderCells,
			final LabelComponent labelComponent) {
		// orderCells is dereferenced here before the emptiness check below, so callers must pass a
		// non-null list, which invoke ensures.
		OrderProfiler.e(TAG, "updateUi", "cellSize:" + orderCells.size());
		// 界面数据更新了，这里需要记录下时间
		if (orderCells != null && !orderCells.isEmpty()) {
			// Reset on every non-empty update, so the measured load time runs from the latest data
			// delivery.
			firstGetViewTime = System.currentTimeMillis();
		}
		// Delete the operataion cell from the list of cells
		OrderCell operationCell = null;
		// Only the first ORDER_OP cell is used; the loop stops at it.
		for (int i = 0; i < orderCells.size(); i++) {
			OrderCell oc = orderCells.get(i);
			if (orderCells.get(i).getCellType() == CellType.ORDER_OP) {
				operationCell = oc;
				break;
			}
		}
		LinearLayout operateRootView = (LinearLayout) mAct
				.findViewById(R.id.rl_action_bottomBar);
		if (operationCell != null) {
			operateRootView.setVisibility(View.VISIBLE);
			try {
				if (mBottomBarHolder == null) {
					mBottomBarHolder = mViewHolderIndex.createView(
							operationCell, mAct);
					mBottomBarHolder.setEventNameSpace(mActHelper
							.getNameSpace());
				}

				if (mBottomView == null && mBottomBarHolder != null) {
					mBottomView = mBottomBarHolder.makeView(operateRootView);
					operateRootView.addView(mBottomView);
				}
				if (mBottomBarHolder != null) {
					mBottomBarHolder.bindData(operationCell);
				}
				// The label cell borrows the operation cell's storage component, and its view is
				// inserted at index 0 so it sits above the bottom bar.
				if(labelComponent != null) {
					OrderCell labelCell = new OrderCell(labelComponent.getData());
					labelCell.setStorageComponent(operationCell.getStorageComponent());
					if(mTipsHolder == null) {
						mTipsHolder = mViewHolderIndex.createView(labelCell, mAct);
						mTipsHolder.setEventNameSpace(mActHelper.getNameSpace());
					}
					if(mTipsView == null && mTipsHolder != null) {
						mTipsView = mTipsHolder.makeView(operateRootView);
						operateRootView.addView(mTipsView, 0);
					}
					if(mTipsHolder != null) {
						mTipsHolder.bindData(labelCell);						
					}
				}
			} catch (Throwable e) {
				// On any failure the bottom bar is rebuilt with the static index after removing
				// the old view; the tips view is left as it was.
				operateRootView.removeView(mBottomView);
				mBottomBarHolder = CellHolderIndexImp.INSTANCE.createView(
						operationCell, mAct);
				mBottomBarHolder.setEventNameSpace(mActHelper.getNameSpace());
				if (mBottomBarHolder != null) {
					mBottomView = mBottomBarHolder.makeView(operateRootView);
					if (mBottomView != null)
						operateRootView.addView(mBottomView);
					mBottomBarHolder.bindData(operationCell);
				}
			}
			// Removing the cell mutates the caller's list so the operation cell is not also shown
			// in the ListView.
			orderCells.remove(operationCell);
		} else {
			operateRootView.setVisibility(View.GONE);
		}
		OrderCell recommendCell = null;
		// Every HOLDER cell may start the client once per tag it carries; if several carry a
		// recommend holder, only the last is remembered for removal.
		for (int i = 0; i < orderCells.size(); i++) {
			OrderCell oc = orderCells.get(i);
			if (oc.getCellType() == CellType.HOLDER) {
				LogisticsHolderComponent logisticsHolderComp = (LogisticsHolderComponent) oc
						.getComponent(ComponentType.BIZ,
								ComponentTag.LOGISTICS_HOLDER);
				// The client is re-resolved from the lazy field for each holder cell.
				if (mHolderClient != null)
					client = mHolderClient.get();
				if (logisticsHolderComp != null && client != null) {
					client.onStart(mStorageComponent, ComponentTag.LOGISTICS_HOLDER.getDesc(),
							mAdapter, mAct, container);
				}

				RecommendHolderComponent recommendHolderComp = (RecommendHolderComponent) oc
						.getComponent(ComponentType.BIZ,
								ComponentTag.RECOMMEND_HOLDER);

				if (recommendHolderComp != null && client != null) {
					client.onStart(mStorageComponent, ComponentTag.RECOMMEND_HOLDER.getDesc(),
							mAdapter, mAct, container);
					recommendCell = oc;
				}
			}

		}
		if (recommendCell != null) {
			orderCells.remove(recommendCell);
		}

		// The adapter receives the cells left after the operation and recommend cells are removed.
		mAdapter.setData(orderCells);
	}

	private boolean isNeedDegrade(StorageComponent comp,
			final List<OrderCell> orderCells,
			final LabelComponent labelComponent) {
		boolean isNeedDegrade = false;
		// Degrading requires the flag, a non-empty order type and basic info derived from the
		// storage; otherwise false is returned and invoke renders directly.
		if (comp != null && comp.getNeedDegrade()
				&& !TextUtils.isEmpty(comp.getOrderType())) {
			final BasicInfo bi = Tools.getBasicInfoByDetail(comp);
			if (bi != null) {
				OrderEngine.getInstance().triggerEvent(mAct, bi, comp,
						new AbsDefaultEventCallback(mAct, mActHelper) {

							@Override
							public void onNativeUrl(BasicInfo bi,
									StorageComponent storage,
									Map<String, String> customExtParams) {
								super.onNativeUrl(bi, storage, customExtParams);
							}

							@Override
							public void onH5(BasicInfo basicInfo,
									String targetUrl, boolean currentViewUrl) {

								super.onH5(basicInfo, targetUrl, currentViewUrl);
								// 降级后进h5页面，关闭当前页
								if (mNavigate != null
										&& !TextUtils.isEmpty(targetUrl)) {
									// With a navigator and a non-empty URL, the H5 page is opened
									// and this activity finishes without rendering; otherwise
									// rendering proceeds below.
									NavigateProtocol navigate = mNavigate.get();
									if (navigate != null) {
										navigate.openUrl(mAct, targetUrl);
										mAct.finish();
										return;
									}
								}
								updateUi(orderCells, labelComponent);
							}

						});
				// True is returned as soon as the event is triggered, even though rendering, if
				// any, happens later in the callback.
				isNeedDegrade = true;
			}

		}
		return isNeedDegrade;
	}

	@Override
	public void onLoadData() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean reachTop() {
		boolean reachTop = false;
		// The top is reached only when adapter item 0 is the first child and its top edge is flush
		// with the list's top.
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		if (firstVisiblePosition == 0) {
			View firstVisibleView = mListView.getChildAt(0);
			if (firstVisibleView != null && firstVisibleView.getTop() == 0) {
				reachTop = true;
			}
		}

		return reachTop;
	}

	@Override
	public boolean reachBottom() {
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		// The bottom is reached when the last adapter item is visible and fits, for example count
		// 5, last visible position 4, child bottom 900 within height 900.
		if (lastVisiblePosition == mListView.getCount() - 1) {
			View lastVisibleView = mListView.getChildAt(mListView
					.getChildCount() - 1);
			if (lastVisibleView != null
					&& (lastVisibleView.getBottom() <= mListView.getHeight())) {
				return true;
			}
		}
		return false;

	}

	@Override
	public float getScrollRange() {
		// The scroll range is simply the list's measured height.
		return mListView.getMeasuredHeight();
	}

	@Override
	public boolean canScroll() {
		return true;
	}

	@Override
	public void scrollToPos(int target, boolean needOverParent) {

	}

	@Override
	public View getRootView() {
		return mListView;
	}

	@Override
	public void childScrollBy(int dx, int dy) {
		// Only dy is applied, as a 10 ms smooth scroll; dx is ignored.
		mListView.smoothScrollBy(dy, 10);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The first layout in which the list has children is treated as the page having loaded.
		if (!hasReportPageLoadTime && v instanceof ViewGroup
				&& ((ViewGroup) v).getChildCount() > 0) {// 这里以有子布局作为界面加载完成的标志

			lastGetViewTime = System.currentTimeMillis();
			long appStartInitTime = getPageEnterTime();
			// For example, firstGetViewTime 1000 and lastGetViewTime 1800 give 800 ms. A
			// non-positive time leaves the flag unset, so a later layout retries. A positive time
			// sets the flag even when the report is skipped for exceeding 10000 ms or lacking an
			// enter time.
			long time = lastGetViewTime - firstGetViewTime;
			if (time > 0) {
				hasReportPageLoadTime = true;
				if (appStartInitTime > 0 && time < 10 * 1000) {// 如果是一个正常时间，则上报
					AppMonitorHelper.pageLoadStatCommit(
							OrderOrangeConfig.isCreateCellCache(), lastGetViewTime
									- firstGetViewTime, lastGetViewTime
									- appStartInitTime);
				}
			}

		}

	}

}
