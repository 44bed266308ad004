/*
 * Turns a recommendation result into a flat list of view models that an adapter shows by position,
 * one row per entry. build walks each group that has items, adds a brand or group title row, then
 * packs items two to a container row, while shop-activity items (type 3) get rows of their own.
 * getSize and getViewModel expose the list, and getBaseController points one shared
 * RecommendController at the requested entry. Construction resets the static CommConfig settings
 * and page name; destory releases the controller, list and model.
 */
package com.taobao.tao.recommend.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.recommend.controller.BaseController;
import com.taobao.tao.recommend.controller.RecommendController;
import com.taobao.tao.recommend.core.viewmodel.BrandTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.ItemContainerViewModel;
import com.taobao.tao.recommend.core.viewmodel.ItemInfoViewModel;
import com.taobao.tao.recommend.core.viewmodel.PicTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.core.viewmodel.ShopActivityViewModel;
import com.taobao.tao.recommend.core.viewmodel.TextTitleViewModel;
import com.taobao.tao.recommend.core.viewmodel.VenueInfoViewModel;
import com.taobao.tao.recommend.listener.EventListener;
import com.taobao.tao.recommend.model.RecommendBrandModel;
import com.taobao.tao.recommend.model.RecommendDataModel;
import com.taobao.tao.recommend.model.RecommendItemModel;
import com.taobao.tao.recommend.model.RecommendMainMeetingModel;
import com.taobao.tao.recommend.model.RecommendResultModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecMaker {
	private Context mContext;
	private String pageName;
	private ArrayList<RecommendViewModel> viewModelList=new ArrayList<RecommendViewModel>();
	/**
	 * Items per container row; a container goes into the list as soon as it holds this many.
	 */
	private int column=2;
	private RecommendController recommendController;
	private RecommendDataModel.RecommendModel.ResultModel mModel;
	
	/**
	 * Set on the first getBaseController call so the enter event is tracked once per instance.
	 */
	private boolean hasShowRecomm=false;
	
	/**
	 * Known channel ids map to page names; any other id leaves pageName null, and a null id also
	 * leaves CommConfig.currentChannelId as it was.
	 */
	public RecMaker(String channelId,Context c){
		this.mContext=c;
		CommConfig.init(mContext);
		if(channelId!=null){
			if(channelId.equals("REC_ONLINE_CAR")){
				pageName="Page_ShoppingCart";
			}else if(channelId.equals("REC_ORDER_LIST_NULL")){
				pageName="Page_OrderDetail";
			}else if(channelId.equals("REC_WULIU")){
				pageName="Page_LogisticDetail";
			}else if(channelId.equals("REC_ONLINE_MC_CAR")){
				pageName="Page_MarketCart";
			}else if(channelId.equals("REC_ORDER_BUY")){
				pageName="Page_orderList";
			}
			CommConfig.currentChannelId=channelId;
		}
		CommConfig.pageName=pageName;
		recommendController=new RecommendController(mContext);
	}
	
	public void setPageName(String mPageName){
		pageName=mPageName;
		CommConfig.pageName=pageName;
	}
	
	public int getSize(){
		return viewModelList.size();
	}
	
	/**
	 * Every call returns the same controller retargeted at pos, so a reference obtained earlier
	 * now points at the newest entry.
	 */
	public BaseController getBaseController(int pos){
		if(!hasShowRecomm){
			TrackUtil.trackEnterRecomm();
			hasShowRecomm=true;
		}
		RecommendViewModel vm = viewModelList.get(pos);
		recommendController.updateCurrentViewModel(vm);
		return recommendController;
	}
	
	public RecommendViewModel getViewModel(int pos){
		return viewModelList.get(pos);
	}
	
	public void build(final RecommendDataModel.RecommendModel recommendModel){
		// A missing or empty result returns early, keeping the previous list and model.
		if(recommendModel==null||recommendModel.getResult()==null||recommendModel.getResult().getRecommedResult()==null||recommendModel.getResult().getRecommedResult().isEmpty()){
			return;
		}
		mModel = recommendModel.getResult();
		viewModelList.clear();
		final List<RecommendResultModel> grouplist=recommendModel.getResult().getRecommedResult();
		int totalIndex = 0;
		// Any exception or error while building ends the loop quietly, keeping the rows added so
		// far.
		try{
		for(int i=0;i<grouplist.size();i++){
			RecommendResultModel group = grouplist.get(i);
			if(group.getItemList()==null||group.getItemList().size()<=0){
				continue;
			}
			// The list is empty only before the first group with items, since every such group
			// adds at least one row; that group gets the brand heading instead of a plain title.
			if(viewModelList.size()<=0){
				initBrandTitle(group);
			}else if(!TextUtils.isEmpty(group.getGroupTitle())){
				RecommendViewModel<RecommendResultModel> childViewModel=null;
				if(TextUtils.isEmpty(group.getTriggerItemPic())){
					childViewModel=new TextTitleViewModel(mContext,group);
				}else{
					childViewModel=new PicTitleViewModel(mContext,group);
				}
				viewModelList.add(childViewModel);
			}
			List<RecommendItemModel> itemList = group.getItemList();
			ItemContainerViewModel childContainerViewModel=new ItemContainerViewModel(mContext,null);
			for(int j=0;j<itemList.size();j++){
				RecommendViewModel childViewModel=null;
				if(itemList.get(j).getType()==2){
					childViewModel=new VenueInfoViewModel(mContext,itemList.get(j));
				}else if(itemList.get(j).getType()==3){
					childViewModel =new ShopActivityViewModel(mContext, itemList.get(j));
				}
				else{
					childViewModel=new ItemInfoViewModel(mContext,itemList.get(j),recommendModel.getResult());
				}
				// index counts items over all groups, shop activities included; after a first
				// group of two items, the second group starts at index 2.
				childViewModel.index = totalIndex;
				childViewModel.scm=mModel.getScm();
				childViewModel.pvid=mModel.getPvid();
				if(itemList.get(j).getType()==3){
					viewModelList.add(childViewModel);
				}else{
					childContainerViewModel.addViewModel(childViewModel);
					if(childContainerViewModel.getChildren().size()==column){
						viewModelList.add(childContainerViewModel);
						childContainerViewModel=new ItemContainerViewModel(mContext,null);
					}else if(j==itemList.size()-1){
						viewModelList.add(childContainerViewModel);
					}
				}
				totalIndex++;
			}
			// When the last item is a shop activity the final-item check was skipped, so a
			// leftover half row is added after it: types 1 then 3 give the shop row, then a row of
			// one.
			if(itemList.get(itemList.size()-1).getType()==3&&childContainerViewModel.getChildren().size()>0){
				viewModelList.add(childContainerViewModel);
			}
			
			
		}
		}catch(Throwable e){
			
		}
	}
	
	/**
	 * Needs mModel set by build. With a brand title it adds the brand row, plus a text or picture
	 * title when the group has one; without it the group title becomes the brand row, and nothing
	 * is added if the group has no title.
	 */
	private void initBrandTitle(RecommendResultModel group){
		if(mModel.getBrand()!=null&&!TextUtils.isEmpty(mModel.getBrand().title)){
			if(group.getItemList()!=null&&group.getItemList().size()>0&&!TextUtils.isEmpty(group.getGroupTitle())){
				RecommendViewModel<RecommendBrandModel> childViewModel=new BrandTitleViewModel(mContext,mModel.getBrand(),true);
				viewModelList.add(childViewModel);
				RecommendViewModel<RecommendResultModel> childViewModel1=null;
				if(TextUtils.isEmpty(group.getTriggerItemPic())){
					childViewModel1=new TextTitleViewModel(mContext,group);
				}else{
					childViewModel1=new PicTitleViewModel(mContext,group);
				}
				viewModelList.add(childViewModel1);
				
			}else{
				RecommendViewModel<RecommendBrandModel> childViewModel= new BrandTitleViewModel(mContext,mModel.getBrand());
				viewModelList.add(childViewModel);
			}
		}else{
			if(group.getItemList()!=null&&group.getItemList().size()>0&&!TextUtils.isEmpty(group.getGroupTitle())){
				RecommendBrandModel brandModel = new RecommendBrandModel();
				brandModel.title=group.getGroupTitle();
				RecommendViewModel<RecommendBrandModel> childViewModel=new BrandTitleViewModel(mContext,brandModel);
				viewModelList.add(childViewModel);
			}	
		}
	}
	
	public String getBrandTip(){
		return mModel==null?null:(mModel.getBrand()==null?null:mModel.getBrand().tips);
	}
	
	public void destory(){
		if(null!=recommendController){
			recommendController.destory();
		}
		if(viewModelList!=null){
			viewModelList.clear();
		}
		mContext=null;
		mModel=null;
	}
	
	public void setEventListener(EventListener listener){
		recommendController.setEventListener(listener);
	}
	
	public String getScm(){
		return mModel!=null?mModel.getScm():null;
	}
	
	protected void setModel(RecommendDataModel.RecommendModel.ResultModel model){
		mModel = model;
	}
	
	public RecommendDataModel.RecommendModel.ResultModel getModel(){
		return mModel;
	}
	
	public RecommendMainMeetingModel getMainMeeting(){
		// Needs a model from build; mModel is null before it and after destory.
		return mModel.getMainMeeting();
	}
	
}
