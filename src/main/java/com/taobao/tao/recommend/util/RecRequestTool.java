/*
 * Sends a recommendation request for a channel and hands the caller a built RecMaker, or an error.
 * The overloads put app, category or item ids into a business-parameter map and all reach the
 * map-taking static request, which builds a request context from the application context and
 * device id, remaps some channel ids and calls RecommendBusiness. On success the reply is checked
 * layer by layer before a RecMaker is constructed and built.
 */
package com.taobao.tao.recommend.util;

import android.content.Context;

import com.taobao.tao.recommend.business.RecommendBusiness;
import com.taobao.tao.recommend.common.IBusinessListener;
import com.taobao.tao.recommend.listener.RecRequestListener;
import com.taobao.tao.recommend.model.RecommendDataModel;
import com.taobao.tao.recommend.model.RecommendResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

@Deprecated
public class RecRequestTool {
	public static final int APPID_SUCCESSFUL_PAYMENT = 1640; // 支付成功推荐
	public static final int APPID_ORDER_DETAIL = 1639; // 详情页
	public static final int APPID_ORDER_LIST = 2497; // 订单列表页
	public static final int APPID_CONFIRM_RECEIPT = 1560; // 确认收货
	public static final int ORDER_DETAILS_CN_WL=2113;//国内部分的物流推荐
	public static final String CART="REC_ONLINE_CAR";
	
	public static final String GOOD_DETAIL_DOUBLE11="REC_DETAIL_GOOD_DOUBLE11";//双11 商品详情页
	
	public static final String MC_CART="REC_ONLINE_MC_CAR";
	
	public static final String ORDER_DETAIL="REC_ORDER_BUY";
	
	public static final String ORDER_LIST="REC_ORDER_LIST_NULL";
	
	public static final String WU_LIU="REC_WULIU";
	
	public static final String DETAIL_SHOP_RECOMMEND="REC_SHOP";
	
	/**
	 * The overloads fill bizParam under the same literal strings as these keys.
	 */
	public static final String BIZ_APP_ID_KEY = "appid";
	public static final String BIZ_ITEM_ID_KEY = "itemIds";
	public static final String BIZ_ORDER_ID_KEY = "orderId";
	public static final String BIZ_CAT_ID_KEY = "catIds";
	
	/**
	 * Sends no business parameters (a null map).
	 */
	public static void request(String channelId,Context context,String deviceId,final RecRequestListener listener){
		request(channelId, null, context, deviceId, listener);
	}
	
	public static void request(String channelId,int appId,Context context,String deviceId,RecRequestListener listener){
		Map<String, Object> bizParam = new HashMap<String, Object>();
		bizParam.put("appid", appId);
		request(channelId, bizParam, context, deviceId, listener);
	}
	
	/**
	 * Both ids go in as single Integer values under catIds and itemIds.
	 */
	public static void request(String channelId,int catId,int itemid,Context context,String deviceId,RecRequestListener listener){
		Map<String, Object> bizParam = new HashMap<String, Object>();
		bizParam.put("catIds", catId);
		bizParam.put("itemIds", itemid);
		request(channelId, bizParam, context, deviceId, listener);
	}
	
	public static void  request(String channelId,Map<String, Object> bizParam,Context context,String deviceId,
			final RecRequestListener listener){
		com.taobao.tao.recommend.common.Context c=new com.taobao.tao.recommend.common.Context();
		// Only the application context is stored in the request context.
		c.mContext=context.getApplicationContext();
		c.ttid=deviceId;
		RecommendBusiness business = new RecommendBusiness(c);
		final com.taobao.tao.recommend.common.Context con=c;
		business.requestRecommend(albumIdAdapter(channelId), bizParam, new IBusinessListener() {
			public void onError(MtopResponse response) {
				 listener.onError(response);
			 }
			 
			 // A null reply, model, result or group list each goes to onError with null in place
			 // of a response.
			 public void onSuccess(Object dataModel) {
				 if(dataModel==null){
					 listener.onError(null);
					 return;
				 }
				 RecommendDataModel model= (RecommendDataModel)dataModel;
				 RecommendDataModel.RecommendModel recommendModel = model.getModel();
				 if(recommendModel==null){
					 listener.onError(null);
					 return;
				 }
				 RecommendDataModel.RecommendModel.ResultModel resultModel= recommendModel.getResult();
				 if(resultModel==null){
					 listener.onError(null);
					 return;
				 }
				 List<RecommendResultModel> grouplist=resultModel.getRecommedResult();
				 if(grouplist==null){
					 listener.onError(null);
					 return;
				 }
				 // The maker gets the channel id as passed, not the remapped one, so its page-name
				 // lookup uses the caller's id.
				 RecMaker maker = new RecMaker(channelId,con.mContext);
				 maker.build(recommendModel);
				 listener.onSuccess(maker);
			}
		});
	}
	
	/**
	 * Instance variant with fewer checks: only a null reply is an error, and a missing model or
	 * result yields an empty maker through onSuccess, because build returns early.
	 */
	public void requestRecommend(String channelId,Map<String, Object> bizParam,Context context,String deviceId,
			final RecRequestListener listener){
		com.taobao.tao.recommend.common.Context c=new com.taobao.tao.recommend.common.Context();
		c.mContext=context.getApplicationContext();

		c.ttid=deviceId;
		RecommendBusiness business = new RecommendBusiness(c);
		final com.taobao.tao.recommend.common.Context con=c;
		business.requestRecommend(albumIdAdapter(channelId), bizParam, new IBusinessListener() {
			public void onError(MtopResponse response) {
				 listener.onError(response);
			 }
			 
			 public void onSuccess(Object dataModel) {
				if(dataModel==null){
					listener.onError(null);
				}else{
					RecommendDataModel model= (RecommendDataModel)dataModel;
					RecommendDataModel.RecommendModel recommendModel = model.getModel();
					RecMaker maker = new RecMaker(channelId,con.mContext);
					maker.build(recommendModel);
					listener.onSuccess(maker);
				}
			}
		});
	}
	
	
	/**
	 * Appends _DOUBLE11 to the cart, order-buy and logistics channels, so REC_WULIU becomes
	 * REC_WULIU_DOUBLE11; any other id, null included, passes unchanged.
	 */
	private static String albumIdAdapter(String channelId){
		if(CART.equals(channelId)){
			channelId=channelId+"_DOUBLE11";
		}else if(ORDER_DETAIL.equals(channelId)){
			channelId=channelId+"_DOUBLE11";
		}else if(WU_LIU.equals(channelId)){
			channelId=channelId+"_DOUBLE11";
		}
		
		return channelId;
	}
}
