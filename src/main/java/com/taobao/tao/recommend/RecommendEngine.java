/*
 * Wraps a recommendation request: requestRecommend builds a business context from the application
 * context and the mtop global ttid, remembers the caller's listener and channel id, and sends the
 * request through RecommendBusiness with this engine as the callback. onSuccess turns the returned
 * model into a RecommendContent for the remembered channel and passes it to the listener, while
 * onError forwards the response unchanged. Listener and channel id are fields overwritten by each
 * request, so callbacks go to whichever listener was set last.
 */
package com.taobao.tao.recommend;

import android.content.Context;

import com.taobao.tao.recommend.business.RecommendBusiness;
import com.taobao.tao.recommend.common.IBusinessListener;
import com.taobao.tao.recommend.core.RecommendContent;
import com.taobao.tao.recommend.listener.RecommendResponseListener;
import com.taobao.tao.recommend.model.RecommendDataModel;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;

/**
 * 推荐引擎 对外提供服务
 *
 */
public class RecommendEngine implements IBusinessListener<RecommendDataModel> {
	/**
	 * 推荐SDK上下文
	 */
	private Context mContext;
	/**
	 * 数据返回监听
	 */
	private RecommendResponseListener recommendResponseListener;
	/**
	 * 栏目ID
	 */
	private String mChannelId;
	/**
	 * 构造函数
	 */
	public RecommendEngine(Context context) {
		// Used later to build content on success; its application context is taken for each
		// request.
		this.mContext = context;
	}
	
	/**
	 * 获取推荐信息
	 * @param channelId  栏目ID
	 * @param mRequestParams 请求参数
	 * @param mResponseListener 数据返回监听
	 */
	public void requestRecommend(String channelId, Map<String, Object> mRequestParams, RecommendResponseListener mResponseListener) {
		// 构造Business上下文
		com.taobao.tao.recommend.common.Context context = new com.taobao.tao.recommend.common.Context();
		context.mContext = mContext.getApplicationContext();
		context.ttid = SDKConfig.getInstance().getGlobalTtid();
		// Stored before sending so the callbacks can find them; RecommendContent gets this
		// unadapted channel id.
		recommendResponseListener = mResponseListener;
		mChannelId = channelId;
		RecommendBusiness business = new RecommendBusiness(context);
		business.requestRecommend(channelIdAdapter(channelId), mRequestParams, this);
	}
	
	/**
	 * 部分栏目ID追加 _DOUBLE11 后缀，其余原样返回
	 */
	private static String channelIdAdapter(String channelId) {
		// E.g. "REC_WULIU" becomes "REC_WULIU_DOUBLE11"; any other id, null included, is returned
		// unchanged.
		if("REC_ONLINE_CAR".equals(channelId)) {
			return channelId + "_DOUBLE11";
		}
		else if("REC_ORDER_BUY".equals(channelId)) {
			return channelId + "_DOUBLE11";
		}
		else if("REC_WULIU".equals(channelId)) {
			return channelId + "_DOUBLE11";
		}
		return channelId;
	}

	@Override
	public void onError(MtopResponse e) {
		// Without a listener the result is dropped.
		if(recommendResponseListener != null) {
			recommendResponseListener.onError(e);
		}
	}

	@Override
	public void onSuccess(RecommendDataModel output) {
		if(recommendResponseListener != null) {
			// A null result is reported as an error with a null response, so onError must accept
			// null.
			if(output == null) {
				recommendResponseListener.onError(null);
			}else {
				RecommendDataModel.RecommendModel recommendModel = output.getModel();
				RecommendContent recommendContent = new RecommendContent(mChannelId,mContext);
				recommendContent.build(recommendModel);
				recommendResponseListener.onSuccess(recommendContent);
			}
		}
	}

}
