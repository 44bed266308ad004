/*
 * Image carousel built on the autoplay pager: a FrameLayout holds a SmoothViewPager with a circle
 * indicator laid over its bottom. bindingData reads tracking keys into params and turns each
 * bannerArray entry into a clickable image view; a click opens the entry's url with an spm value
 * added. The recycle manager calls reLoadImage and the autoplay methods as the banner moves on or
 * off screen, and the user track manager calls sendUserTrack once it is visible. imagesList and
 * bannerItemList are filled together and matched by index.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter.MsgType;
import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.action.WeAppActionType;
import com.taobao.weapp.adapter.WeAppImageQuality;
import com.taobao.weapp.data.WeAppDataParser;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.view.CirclePageIndicator;
import com.taobao.weapp.view.SliderTabViewPageAdapter;
import com.taobao.weapp.view.SmoothViewPager;
import com.taobao.weapp.view.WeBasicImageview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeAppBanner extends WeAppAutoplayView{
	public Map<String, Serializable>	params;
	/**
	 * Lets the click listeners pass this banner to the action manager; destroy clears it.
	 */
	public WeAppBanner self = this;
	public ArrayList<BannerItem>	bannerItemList;
	public ArrayList<ImageView>		imagesList;
	public CirclePageIndicator	mIndicator;

	public WeAppBanner(Activity context, WeAppComponentDO configurableViewDO,
			View parentView, WeAppEngine engin,Map<String, Object> initData) {
		super(context, configurableViewDO, parentView, engin,initData);
	}
	@Override
	protected void init() {
		// setAdapter comes before addTimer because the first timed advance reads the pager
		// adapter's page count.
		super.init();
		hidePoint();
		setAdapter();
		
		
	
		addTimer();
	}

	@Override
	protected void initView() {
		super.initView();
		
		// The frame becomes this component's view, while getRealView returns the pager instead.
		this.view = new FrameLayout(getContext());
		mViewPager = new SmoothViewPager(getContext());
		mIndicator = new CirclePageIndicator(getContext());
		//设置viewPage的位置
		FrameLayout.LayoutParams vplp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mViewPager.setLayoutParams(vplp);
		mViewPager.setPadding(ViewUtils.dip2px(10), ViewUtils.dip2px(10),
				ViewUtils.dip2px(10), ViewUtils.dip2px(13));

		//设置CirclePageIndicator的位置
		FrameLayout.LayoutParams iclp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		int padding = ViewUtils.dip2px(4);
		mIndicator.setPadding(padding, padding, padding, padding);
		mIndicator.setLayoutParams(iclp);
		if(engine!=null){
			engine.sendMessage(MsgType.ADD_VIEW,this.view, mViewPager);
			engine.sendMessage(MsgType.ADD_VIEW,this.view, mIndicator);
			// Registering with the recycle manager lets it reload or clear the pages and pause
			// autoplay as the banner scrolls in and out of range.
			engine.getRecycleImageManager().addImage(this);
		}
	}

	@Override
	public ViewGroup getRealView() {
		return mViewPager;
	}

	public void hidePoint(){
		if(this.configurableViewDO!=null && configurableViewDO.styleBinding != null
				&& mStyleManager.isPointHide()){
			// INVISIBLE hides the indicator but keeps its space in the layout.
			mIndicator.setVisibility(View.INVISIBLE);;
		}
	}


	@Override
	protected void bindingData() {
		super.bindingData();
		if(this.configurableViewDO!=null && configurableViewDO.dataBinding!=null){
			// Only wp_pk and wp_m are looked up in the shared data pool, and wp_app is always
			// weapp. If a lookup yields null, sendUtParams and sendUserTrack later send no
			// tracking.
			if(configurableViewDO.dataBinding.get("userTrack")!=null){
				Map utParam = (Map)configurableViewDO.dataBinding.get("userTrack");
				if (params == null) {
					params = new HashMap<String, Serializable>();
				}
				params.put("wp_app", "weapp");
				if(engine!=null){
					params.put("wp_pk", (String)WeAppDataParser.getObjectFromDataPool((String)utParam.get("wp_pk"),engine.getSharedDataPool()));
					params.put("wp_m", (String)WeAppDataParser.getObjectFromDataPool((String)utParam.get("wp_m"),engine.getSharedDataPool()));
				}
			}	
		}
			// Both lists are rebuilt on every binding, so earlier pages are discarded, not
			// appended to.
			imagesList = new ArrayList<ImageView>();
			bannerItemList = new ArrayList<BannerItem>();
			if (configurableViewDO.dataBinding != null
					&& configurableViewDO.dataBinding.getString("bannerArray") != null) {
				// 获得数组对象
				Object  imageObj = configurableViewDO.dataBinding.get("bannerArray");
				List<Map> ms = null;
				// bannerArray may be the list itself or a string key resolved from the data pool.
				// Any other type leaves ms null, and no pages are built.
				if(imageObj instanceof List){
					ms = (List<Map>) imageObj;
				}else if(imageObj instanceof String){
					ms = (List<Map>) mDataManager.getObjectFromDataPool((String) imageObj);
				}
				if(ms != null){
					for (int i = 0; i < ms.size(); i++) {
						Map<String, String> m = (Map<String, String>)ms.get(i);
						// An entry without image or url keeps a null field, and a null url makes
						// the click do nothing.
						String image = m.get("image");
						String url = m.get("url");
						// 将轮播图片的url和对应的点击链接放到bannerItemList中，为之后赋值
						bannerItemList.add(new BannerItem(image, url,i));
					}
					addBannerSubViews();
					if(mViewPager.getAdapter()!=null){
						// Replaces the existing adapter so that it holds the new pages.
						setAdapter();
					}
				}
		}
		
	}

	public void addBannerSubViews() {
		if (bannerItemList != null) {
			for (BannerItem item : bannerItemList) {
				// Each item gets one image view, which carries the item's jump url and index for
				// the click handler.
				SimpleImageView imageView = new SimpleImageView(getContext(), null);
				imageView.jumpUrl = item.url;
				imageView.pos = item.pos;
				//将点击事件加到imageview上
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 得到url，由callback触发跳转
						if (!TextUtils.isEmpty(((SimpleImageView) v).jumpUrl)) {
							String spm = sendUtParams(((SimpleImageView) v).pos);
							HashMap<String, Serializable> pm = null;
							WeAppActionDO action = new WeAppActionDO();
							action.type = WeAppActionType.openURL.name();
							action.param = new HashMap<String, Object>();
							// The spm parameter is added to the url only when tracking produced a
							// value; otherwise genURL gets a null map.
							if(!StringUtils.isEmpty(spm)){
								 pm = new HashMap<String, Serializable>();
								pm.put("spm", spm);
							}
							action.param.put("url", StringUtils.genURL(((SimpleImageView) v).jumpUrl, pm));
							WeAppActionManager.excute(self, action);
						}
					}
				});

				// 定义imageview的布局
				LinearLayout.LayoutParams vllp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(vllp);
				imageView.setTag("isSharpening");
				// The page image is requested through an engine LOAD_IMAGE message. Without an
				// engine the view stays empty.
				if(engine!=null){
					engine.sendMessage(MsgType.LOAD_IMAGE, this,imageView, item.image);
				}
				// 将最新的imageview条目增加到轮播图列表里面
				imagesList.add(imageView);
			}
		}
	}
	/**
	 * 设置图片，低质量配置时使用普通质量加载
	 * 
	 * @param image
	 * @param url
	 */
	@Override
	public void setImage(final ImageView image, String url) {
		if ( image == null || this.getImageAdapter() == null) {
			return;
		}
		if(WeAppImageQuality.LOW == mDataManager.getImageQualityFromDataBinding()){
		this.getImageAdapter().setImageDrawable(url, image, parentView,WeAppImageQuality.NORMAL);
		}else{
			this.getImageAdapter().setImageDrawable(url, image, parentView,mDataManager.getImageQualityFromDataBinding());
		}
		this.setVisible();
	}

	public void setAdapter() {
		PagerAdapter mAdapter = new SliderTabViewPageAdapter(imagesList, null, mViewPager);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Builds wp_app.wp_pk.wp_m.position, reports it as an Image click and returns it. For example,
	 * pk a, m b and position 2 give weapp.a.b.2. With no params, or any empty part, it returns an
	 * empty string and sends nothing.
	 */
	public String sendUtParams(int position) {
		String spm = "";
		if (params == null) {
			return spm;
		}
		String wp_app = (String) params.get("wp_app");
		String wp_pk = (String) params.get("wp_pk");
		String wp_m = (String) params.get("wp_m");
		String wp_p = String.valueOf(position);
		if (TextUtils.isEmpty(wp_app) || TextUtils.isEmpty(wp_pk) || TextUtils.isEmpty(wp_m)) {
			return spm;
		}
		spm = wp_app + "." + wp_pk + "." + wp_m + "." + wp_p;
		HashMap<String, Serializable> pm = new HashMap<String, Serializable>();
		pm.put("spm", spm);
		getEngine().clickUserTrack("Image", "image", pm);
		return spm;
	}

	/**
	 * 将组件添加到埋点管理器
	 */
	@Override
	public void putUserTrackToManager() {
		engine.getUserTrackManager().addComponent(this);
	}

	 /**
	 * 组件可见时发送曝光埋点
	 */
	@Override
	public boolean sendUserTrack() {
		// Sends one appear event per banner item, with the spm ending in that item's index. An
		// empty part ends the loop at once. It returns true in every case, including null params,
		// so the user track manager removes the banner after its first visible pass.
		if(params != null){
			int count = bannerItemList.size();
			for (int i = 0; i < count; i++) {
				String wp_p = String.valueOf(i);
				String wp_app = (String) params.get("wp_app");
				String wp_pk = (String) params.get("wp_pk");
				String wp_m = (String) params.get("wp_m");
				if (TextUtils.isEmpty(wp_app) || TextUtils.isEmpty(wp_pk) || TextUtils.isEmpty(wp_m)) {
					return true;
				}
				String spm = wp_app + "." + wp_pk + "." + wp_m + "." + wp_p;
				HashMap<String, Serializable> pm = new HashMap<String, Serializable>();
				pm.put("spm", spm);
				engine.appearUserTrack("Banner", "Banner", pm);

			}
		}
		return true;
	}
	
	@Override
	public void destroy() {
		// super.destroy removes the timer messages before the pager they would move is released.
		super.destroy();
		if(mViewPager!=null){
			mViewPager.removeAllViews();
			mViewPager = null;
		}
		if(imagesList!=null){
			imagesList.clear();
			imagesList = null;
		}
		if(bannerItemList!=null){
			bannerItemList.clear();
			bannerItemList = null;
		}
		mIndicator = null;
		self = null;
	}
	/**
	 * 重新加载或清除轮播图片
	 */
	public void reLoadImage(boolean isReLoad){
		if(engine==null){
			return;
		}
		try{
			// Index k pairs each image view with the item it was built from, because both lists
			// were filled in the same order. A null address clears the view. Errors, such as a
			// list that is null after destroy, are caught and printed.
			for (int k = 0; k < bannerItemList.size(); k++) {
				if(isReLoad){
					engine.sendMessage(MsgType.LOAD_IMAGE, this, imagesList.get(k), bannerItemList.get(k).image);
				}else{
					engine.sendMessage(MsgType.LOAD_IMAGE, this, imagesList.get(k),null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * One banner entry: its image address, its click url and its index in bannerArray.
	 */
	class BannerItem{
		public String	image;
		public String	url;
		public int	pos;

		public BannerItem(String image, String url,int pos) {
			this.image = image;
			this.url = url;
			this.pos =pos;
		}
	}
	
	public class SimpleImageView extends WeBasicImageview {
		public SimpleImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		public String jumpUrl;
		public int pos;
	}
}
