/*
 * Keeps the search page list in a RecommendListHolder, with stored search history at the top and
 * recommendation rows after it. bindData shows the stored history and starts the recommendation
 * request, handing this manager to the request listener. setRecommendComponent appends results or
 * strips the recommendation rows, and updateHistoryData re-reads stored history and replaces the
 * history pair. onDestroy cancels the request and clears the holder.
 */
package com.taobao.order.search.ui;

import android.app.Activity;

import com.order.pojo.search.component.Component;
import com.order.pojo.search.component.HistoryComponent;
import com.order.pojo.search.component.HistoryTipsComponent;
import com.order.pojo.search.component.RecommendGoodsComponent;
import com.order.pojo.search.component.RecommendGoodsTipsComponent;
import com.order.pojo.search.component.RecommendShopComponent;
import com.order.pojo.search.component.RecommendShopTipsComponent;
import com.order.pojo.search.utils.RecommendConstants;
import com.taobao.order.network.OrderRequestClient;
import com.taobao.order.search.listener.RecommendRequestListener;
import com.taobao.order.search.ui.holder.RecommendListHolder;
import com.taobao.order.search.utils.HistorySharedPreferences;
import com.taobao.tao.util.TaoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史和推荐模块管理器
 * 
 */
public class RecommendListManager {

	/**
	 * 推荐商品服务端接口请求
	 */
	private OrderRequestClient mClientRequest;

	/**
	 * 绑定Facade
	 */
	private RecommendListHolder mHolder;

	private Activity mAct;

	public static int LINE_MAX_RECOMMEND_GOODS = 3;

	public static int LINE_MAX_RECOMMEND_SHOP = 2;

	/**
	 * A single header instance is reused on every refresh, so the contains check in
	 * updateHistoryData can find it among the holder's rows.
	 */
	private HistoryTipsComponent mHistoryTipsComponent;

	public RecommendListManager(Activity act) {
		mAct = act;
		mHolder = new RecommendListHolder(mAct);
		mHistoryTipsComponent = new HistoryTipsComponent();
	}

	public void onDestroy() {
		if (mClientRequest != null) {
			// Cancel the pending recommendation request before the holder's rows are cleared.
			mClientRequest.onCancelRequest();
		}

		if (mHolder != null) {
			mHolder.clearData();
		}

		mClientRequest = null;
		mHistoryTipsComponent = null;
	}

	/**
	 * 更新 历史记录数据
	 */
	public void updateHistoryData() {
		HistoryComponent component = HistorySharedPreferences
				.getInstance(mAct).getSearchHistoryComponent();
		List<Component> list = new ArrayList<Component>();
		// No stored history: collect every history row and header now shown and remove them,
		// leaving only recommendation rows.
		if (component == null) {
			for (int i = 0; i < mHolder.getDatas().size(); i++) {
				Component item = mHolder.getDatas().get(i);
				if (item instanceof HistoryComponent
						|| item instanceof HistoryTipsComponent) {
					list.add(item);
				}
			}
			mHolder.removeData(list);
		} else {
			// Old history rows are removed first so the fresh component replaces them instead of
			// stacking above them.
			List<Component> shown = new ArrayList<Component>();
			for (int i = 0; i < mHolder.getDatas().size(); i++) {
				Component item = mHolder.getDatas().get(i);
				if (item instanceof HistoryComponent
						|| item instanceof HistoryTipsComponent) {
					shown.add(item);
				}
			}
			mHolder.removeData(shown);
			// After the removal above the header is normally absent and is re-added; this check
			// keeps it from appearing twice.
			if (!mHolder.getDatas().contains(mHistoryTipsComponent)) {
				list.add(mHistoryTipsComponent);
			}
			list.add(component);
			// Inserting at index 0 keeps history above recommendations, e.g. rows [goodsTips,
			// goods] become [historyTips, history, goodsTips, goods].
			mHolder.addData(list, 0);
		}
	}

	/**
	 * 填充View
	 */
	public void initView() {
		mHolder.makeView();
	}

	/**
	 * 发起推荐商品请求，绑定数据
	 */
	public void bindData() {
		// Stored history appears at once; recommendations come later through
		// RecommendRequestListener, which is given this manager.
		mHolder.bindData(getData());
		mClientRequest = new OrderRequestClient();
		mClientRequest.initParam(RecommendConstants.API_NAME,
				RecommendConstants.API_VERSION, TaoHelper.getTTID(),
				RecommendConstants.getBusinessParam(),
				new RecommendRequestListener(this));
		mClientRequest.onStartRequest();
	}

	/**
	 * 获取历史记录数据
	 */
	private List<Component> getData() {
		List<Component> list = new ArrayList<Component>();
		HistoryComponent component = HistorySharedPreferences
				.getInstance(mAct).getSearchHistoryComponent();
		// History with no keys yields an empty list, so neither the header nor the component is
		// shown.
		if (component != null && component.searchKeys != null
				&& !component.searchKeys.isEmpty()) {
			list.add(mHistoryTipsComponent);
			list.add(component);
		}
		return list;
	}

	/**
	 * 显示推荐商品。数据为空时移除已显示的推荐项
	 */
	public void setRecommendComponent(
			List<? extends Component> recommendComponent) {

		// Null or empty input removes all four recommendation types, goods and shop rows and their
		// headers, and keeps the history rows.
		if (recommendComponent == null || mHolder == null
				|| recommendComponent.isEmpty()) {// 如果传递过来是空的，只保留历史搜索记录
			List<Component> list = new ArrayList<Component>();
			for (int i = 0; i < mHolder.getDatas().size(); i++) {
				Component item = mHolder.getDatas().get(i);
				if (item instanceof RecommendGoodsComponent
						|| item instanceof RecommendGoodsTipsComponent
						|| item instanceof RecommendShopComponent
						|| item instanceof RecommendShopTipsComponent) {
					list.add(item);
				}
			}
			mHolder.removeData(list);
		} else {
			// Non-empty results are appended after the existing rows, so history stays first.
			mHolder.addData(recommendComponent);
		}

	}

}
