/*
 * Builds one product card in a recommendation list: a square picture, a title, two prices,
 * optional tag rows and an optional recommendation area with a configurable extra button. The base
 * constructor calls initView, which inflates the layout and sizes the picture and info area from
 * the model. fillData then reaches bindData, which fills text and tags, asks the event listener to
 * load images and reports a show event once per model. The button config and the bound model can
 * arrive in either order, so registerCustomBtnConfig and bindData both run initCustomBtn. Taps on
 * the card forward the model's original data to the listener.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.controller.CustomBtnConfig;
import com.taobao.tao.recommend.core.viewmodel.ItemInfoViewModel;
import com.taobao.tao.recommend.model.TagModel;
import com.taobao.tao.recommend.util.CommConfig;
import com.taobao.tao.recommend.util.TrackUtil;
import com.taobao.tao.recommend.view.CustomButton;
import com.taobao.tao.util.ImageStrategyDecider;

public class ItemInfoViewHolder extends RecommendViewHolder<ItemInfoViewModel> implements OnClickListener{

	/**
	 * initView runs from the base constructor before this class's field initializers, so none of
	 * these fields may get an initializer; it would overwrite the view assigned there.
	 */
	private LinearLayout mRootView;
	private RelativeLayout mInfoArea;
	private RelativeLayout mRecommendArea;
	private TextView mRecommendTitle;
	private LinearLayout tagContainerBigSale;
	private LinearLayout tagContainerNormal;
	private TextView mMarketPrice;
	private TextView mNormalPrice;
	private CustomButton mCustomBtn;
	private TextView mTitle;
	private ImageView mImg;
	private ItemInfoViewModel viewModel;
	protected CustomBtnConfig mCustomBtnConfig;
	
	public ItemInfoViewHolder(Context context, ItemInfoViewModel data) {
		super(context, data);
	}
	
	/**
	 * viewModel is set only in bindData, so the reapply below happens only when a model with a
	 * recommendation reason was bound before this config arrived.
	 */
	public void registerCustomBtnConfig(CustomBtnConfig customBtnConfig){
		this.mCustomBtnConfig = customBtnConfig;
		//补偿处理，有可能model比config先传入
		if(viewModel != null && viewModel.hasRrecommentReason){
			initCustomBtn(viewModel);
		}
	}
	
	@Override
	public void initView(ItemInfoViewModel data) {
		// Sizes come from the model passed at construction; later binds never resize the picture
		// or the info area.
		mRootView = (LinearLayout) View.inflate(mContext,
				R.layout.recommend_item_good, null);
		mInfoArea = (RelativeLayout) mRootView.findViewById(R.id.recomment_iteminfo_area);
		mRecommendArea = (RelativeLayout)mRootView.findViewById(R.id.recommend_good_recommend_detail);
		mRecommendTitle = (TextView)mRootView.findViewById(R.id.recommend_good_recommend_detail_title);
		
		tagContainerNormal = (LinearLayout)mRootView.findViewById(R.id.tagContainerNormal);
		tagContainerBigSale = (LinearLayout)mRootView.findViewById(R.id.tagContainerBigSale);
		
		mMarketPrice = (TextView)mRootView.findViewById(R.id.recommend_good_market_price);
		mNormalPrice = (TextView)mRootView.findViewById(R.id.recommend_good_normal_price);
		mCustomBtn = (CustomButton)mRootView.findViewById(R.id.recommend_good_extra_btn);
		mTitle = (TextView)mRootView.findViewById(R.id.recommend_good_title);
		mImg = (ImageView)mRootView.findViewById(R.id.recommend_good_img);
		
        if(data.hasRrecommentReason){
        	mRecommendArea.setVisibility(View.VISIBLE);
        }else{
        	mRecommendArea.setVisibility(View.GONE);
        }
        
        meaureHeightAndWidth(data);
        mRootView.setOnClickListener(this);
	}
	
	/**
	 * Does nothing until the config exists and reports inited, which is why
	 * registerCustomBtnConfig runs it again. The click handler reads the viewModel field at tap
	 * time, so it reports whichever model is bound then, not necessarily the one passed here.
	 */
	private void initCustomBtn(ItemInfoViewModel data){
		if(mCustomBtnConfig != null && mCustomBtnConfig.inited()){
			mCustomBtn.setConfig(mCustomBtnConfig);
			mCustomBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mCustomBtnConfig != null && mCustomBtnConfig.inited() && viewModel != null){
						mCustomBtnConfig.getListener().onClick(viewModel);
					}
				}
			});
			// Only in these two channels does the button's visibility follow the item's sku flag;
			// in other channels this method leaves visibility as it is.
			if("REC_ONLINE_CAR".equals(CommConfig.currentChannelId) || "REC_ONLINE_MC_CAR".equals(CommConfig.currentChannelId)){
				if(data.sku)
					mCustomBtn.setVisibility(View.VISIBLE);
				else
					mCustomBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getView() {
		return mRootView;
	}

	private void meaureHeightAndWidth(ItemInfoViewModel viewModel){
		// The picture is a square whose sides both equal the model's width; the info area shares
		// that width.
		ViewGroup.LayoutParams params = mImg.getLayoutParams();
		params.width = viewModel.getWidth();
		params.height = viewModel.getWidth();
		mImg.setLayoutParams(params);
		
		ViewGroup.LayoutParams params1 = mInfoArea.getLayoutParams();
		params1.width = viewModel.getWidth();
		//如果有推荐理由，则不要在修改高度，这时候高度不够压缩
		if(viewModel.changeHeightToAdjust && !viewModel.hasRrecommentReason){
			// The info area takes the cell height left under the square picture; for example,
			// height 500 and width 320 give an info area 180 tall.
			params1.height = viewModel.getHeight() - viewModel.getWidth();
		}
		mInfoArea.setLayoutParams(params1);
	}
	
	@Override
	public void bindData(final ItemInfoViewModel data) {
		this.viewModel = data;
		mTitle.setText(data.title);
		mMarketPrice.setText(data.price);
		if(!TextUtils.isEmpty(data.price2)){
			mNormalPrice.setText(data.price2);
			mNormalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			mNormalPrice.setText("");
		}
		// Both containers are cleared first, because a reused holder would otherwise keep the
		// previous item's tags next to the new ones.
		tagContainerNormal.removeAllViews();
		tagContainerBigSale.removeAllViews();
		// The title drops to one line only when initSaleTag actually adds a tag view; in every
		// other case it gets two lines.
		if(data.bigSaleTag != null){
			initSaleTag(data.bigSaleTag);
		}else{
			tagContainerBigSale.setVisibility(View.GONE);
			mTitle.setLines(2);
		}
		if(data.normalTag != null){
			initNormalTag(data.normalTag);
		}else{
			tagContainerNormal.setVisibility(View.GONE);
		}
		if(data.hasRrecommentReason){
			mRecommendArea.setVisibility(View.VISIBLE);
			mRecommendTitle.setText(data.recExc);
			initCustomBtn(data);
			mCustomBtn.changeState(viewModel.changeToState2);
        }else{
        	mRecommendArea.setVisibility(View.GONE);
        }
		if(eventListenerRef != null && eventListenerRef.get() != null){
			String loadImgUrl = ImageStrategyDecider.decideUrl(data.picUrl, data.getWidth(), data.getWidth(), CommConfig.config);
			eventListenerRef.get().onLoadImg(loadImgUrl, mImg,data.getWidth(), data.getWidth());
		}
		// Reports at most once per model: hasShow is stored on the model itself, so rebinding the
		// same model skips the report while a new model reports again. Nothing is reported while
		// pageName is empty or the track info is null or empty.
		if(!TextUtils.isEmpty(CommConfig.pageName) && !data.hasShow && data.getTrackInfo() != null && !data.getTrackInfo().isEmpty() ){
			TrackUtil.trackShowRecom(CommConfig.pageName, data.getTrackInfo());
			data.hasShow = true;
	    }
	}
	@Override
	public void onViewModelChange(ItemInfoViewModel viewModel) {
		super.onViewModelChange(viewModel);
		if(viewModel != null){
			mCustomBtn.changeState(viewModel.changeToState2);
		}

	}

	@Override
	public void onClick(View v) {
		if(eventListenerRef != null && eventListenerRef.get() != null){
			// Only taps on the card root are forwarded; the extra button has its own listener, set
			// in initCustomBtn.
			if((v == mRootView) && viewModel.originalData != null){
				eventListenerRef.get().onClick(viewModel.originalData);
			}
		}
	}
	
	private void initSaleTag(TagModel tagModel){
		View vSaleTag = createSaleTagView(tagModel);
		if(vSaleTag != null){
			tagContainerBigSale.addView(vSaleTag);
			tagContainerBigSale.setVisibility(View.VISIBLE);
			mTitle.setLines(1);
		}else{
			tagContainerBigSale.setVisibility(View.GONE);
			mTitle.setLines(2);
		}
		
	}
	
	private void initNormalTag(TagModel tagModel){
		View vNormalTag = createNormalTagView(tagModel);
		if(vNormalTag != null){
			tagContainerNormal.addView(vNormalTag);
			tagContainerNormal.setVisibility(View.VISIBLE);
		}else{
			tagContainerNormal.setVisibility(View.GONE);
		}
	}
	
	
	private View createSaleTagView(TagModel tagModel){
		ImageView iv = null;
		if (tagModel != null && !TextUtils.isEmpty(tagModel.url)) {
			// The tag size in the model is multiplied by the integer CommConfig.density, so 30x12
			// at density 3 becomes 90x36 px. The same pixel size goes to both the URL choice and
			// the loader.
			int width = tagModel.width*CommConfig.density;
			int height = tagModel.height*CommConfig.density;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.rightMargin = 3*CommConfig.density;
			params.topMargin = 3*CommConfig.density;
			params.bottomMargin = 4*CommConfig.density;
			iv = new ImageView(mContext);
			iv.setLayoutParams(params);
			String loadImgUrl = ImageStrategyDecider.decideUrl(tagModel.url, width, height, CommConfig.config);
			if(eventListenerRef != null && eventListenerRef.get() != null){
				eventListenerRef.get().onLoadImg(loadImgUrl, iv, width, height);
			}
		}
		return iv;
	}
	
	private View createNormalTagView(TagModel tagModel){
		TextView tv = null;
		// A text tag needs all three values: text, background color and text color.
		// Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
		if (tagModel != null && !TextUtils.isEmpty(tagModel.iconText) 
				&& !TextUtils.isEmpty(tagModel.iconBgColor) && !TextUtils.isEmpty(tagModel.iconColor)) {
			tv = new TextView(mContext);
			tv.setText(tagModel.iconText);
			tv.setPadding(4*CommConfig.density, 0, 4*CommConfig.density, 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			tv.setTextColor(Color.parseColor(tagModel.iconColor));
			tv.setBackgroundColor(Color.parseColor(tagModel.iconBgColor));
			tv.setSingleLine();
		 }
		return tv;
	}

}
