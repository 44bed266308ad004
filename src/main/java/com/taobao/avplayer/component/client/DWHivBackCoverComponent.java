/*
 * Builds the end-of-video cover: a gray full-size FrameLayout that stays empty until content
 * detail data arrives, then shows a centered set of action buttons. renderView asks the DWContext
 * to query interactive data with this object as listener. onSuccess parses the response and passes
 * it to initView, which creates the buttons the data supports and arranges them by screen type.
 * The goods button lazily creates a popup controller whose show and dismiss callbacks hide and
 * restore the buttons. showComponentView and hideComponentView drive the cover's visibility, and
 * onError leaves the cover empty.
 */
package com.taobao.avplayer.component.client;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.core.protocol.DWProtocolParser;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.HivPopGoodsController;
import com.taobao.avplayer.playercontrol.hiv.UserTrackUtils;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The query result comes back through the IDWNetworkListener callbacks onSuccess and onError, so
 * this object is both the view holder and the request listener.
 */
public class DWHivBackCoverComponent implements IDWNetworkListener {
  private Context mContext;
  private DWContext mDWContext;
  private DWVideoScreenType mScreenType;
  private ViewGroup mRootView;
  private HivPopGoodsController popGoodsController;
  /**
   * Holds the data most recently passed to initView. It is assigned before any button is built.
   */
  private ContentDetailData mDetailData;
  //四个按钮引用
  private ImageView replayButton;
  private ImageView shareButton;
  private ImageView goShopButton;
  private TextView goGoodsButton;

  public DWHivBackCoverComponent(DWContext dwContext, DWVideoScreenType type) {
    mDWContext = dwContext;
    mContext = mDWContext.getActivity();
    mScreenType = type;

    // The root exists from construction, so getView can be attached before any data arrives. Only
    // its gray background shows until initView adds the buttons.
    mRootView = new FrameLayout(mContext);
    mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.dw_interactive_sdk_gray_a));
  }

  public void renderView() {
    // This call does not block. The outcome reaches onSuccess or onError on this object.
    mDWContext.queryInteractiveDataFromHiv(this, false);
  }

  public View getView() {
    return mRootView;
  }

  /**
   * Null data returns without touching the views. Each call that gets past the check adds a new
   * operateLayout to the root and reassigns the button fields to the newly created buttons.
   */
  public void initView(final ContentDetailData data) {
    if(data == null){
      return;
    }
    mDetailData = data;
    LinearLayout operateLayout = new LinearLayout(mContext);
    FrameLayout.LayoutParams llparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    llparams.gravity = Gravity.CENTER;
    mRootView.addView(operateLayout, llparams);
    // A clickable root consumes touches, so taps on the gray area do not reach views underneath
    // the cover.
    mRootView.setClickable(true);
    // The order here is replay, share, shop, goods, and the layout code below depends on it. The
    // four-button grid takes indices 0 to 3 in that order. The replay button is added on every
    // call, so the list is never empty.
    final List<View> viewList = new ArrayList<>();
    //replay
    replayButton = new ImageView(mContext);
    replayButton.setImageResource(R.drawable.dw_hiv_backcover_replay);
    replayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Restarts the video, then logs the click with the extra UT params built from the same
        // data.
        if (mDWContext != null && mDWContext.getVideo() != null) {
          mDWContext.getVideo().startVideo();
          Map<String, String> properties = UserTrackUtils.getExtraUTParams(mDWContext, data);
          UserTrackUtils.commitButtonUT(mDWContext, "fullCoverRepaly", properties);
        }
      }
    });
    viewList.add(replayButton);

    //share
    if(!TextUtils.isEmpty(data.shareUrl)) {
      shareButton = new ImageView(mContext);
      shareButton.setImageResource(R.drawable.dw_hiv_backcover_goshare);
      shareButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mDWContext != null && mDWContext.mSharedapter != null) {
            // Outside portrait full screen, the context's back handling runs first. The video is
            // then paused in either case.
            if (mDWContext.screenType() != DWVideoScreenType.PORTRAIT_FULL_SCREEN) {
              mDWContext.handleKeyBack();
            }
            mDWContext.getVideo().pauseVideo();
            Map<String, String> properties = UserTrackUtils.getExtraUTParams(mDWContext, data);
            UserTrackUtils.commitButtonUT(mDWContext, "fullCoverShare", properties);
          }
        }
      });
      viewList.add(shareButton);
    }

    //go shop
    if (data.shopInfo != null && !TextUtils.isEmpty(data.shopInfo.shopUrl)) {
      goShopButton = new ImageView(mContext);
      goShopButton.setImageResource(R.drawable.dw_hiv_backcover_goshop);
      goShopButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mDWContext != null && mDWContext.getDWEventAdapter() != null) {
            mDWContext.getDWEventAdapter();
            Map<String, String> properties = UserTrackUtils.getExtraUTParams(mDWContext, data);
            // The shop event also carries the seller id from shopInfo, which is non-null here
            // because the button exists only when shopInfo has a non-empty shopUrl.
            properties.put("seller_id", data.shopInfo.sellerId);
            UserTrackUtils.commitButtonUT(mDWContext, "fullCoverGoShop", properties);
          }
        }
      });
      viewList.add(goShopButton);
    }
    //go goods
    List<ContentDetailData.RelatedItem> itemList = data.getShopOrTalentRelatedItems();
    if(itemList!=null&&itemList.size()>0) {
      goGoodsButton = new TextView(mContext);
      // The label carries the item count. For example, 3 related items gives "宝贝 (3)".
      goGoodsButton.setText("宝贝 ("+itemList.size()+")");
      goGoodsButton.setGravity(Gravity.CENTER);
      goGoodsButton.setTextColor(Color.parseColor("#FFFFFF"));
      goGoodsButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dw_hiv_backcover_goods));
      goGoodsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The controller is created on the first click and reused afterwards. Its parent is the
          // root's grandparent, so the root must already sit two levels below a ViewGroup by the
          // time of the first click.
          if(popGoodsController == null){
            popGoodsController = new HivPopGoodsController(mDWContext, data);
            popGoodsController.setParentView((ViewGroup)mRootView.getParent().getParent());
            // While the goods popup is open the buttons are hidden, and they come back when it is
            // dismissed.
            popGoodsController.setGoodsOperate(new HivPopGoodsController.IGoodsOperate() {
              @Override
              public void goodsDismiss() {
                showOperateViews();
              }

              @Override
              public void goodsShow() {
                hideOperateViews();
              }
            });
          }
          popGoodsController.show();
          Map<String,String> properties = UserTrackUtils.getExtraUTParams(mDWContext, data);
          UserTrackUtils.commitButtonUT(mDWContext, "fullCoverItemClick", properties);
        }
      });
      viewList.add(goGoodsButton);
    }

    // Every button gets a fixed 90 x 30 dp box in both layouts.
    int width = DWViewUtil.dip2px(mContext, 90);
    int height = DWViewUtil.dip2px(mContext, 30);
    // In landscape, all buttons go in one horizontal row with a 16 dp gap after each one except
    // the last. For example, with 3 buttons the first two get a right margin and the third gets
    // none.
    if(mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN){
      operateLayout.setOrientation(LinearLayout.HORIZONTAL);
      int rightMargin = DWViewUtil.dip2px(mContext, 16);
      int childCnt = viewList.size();
      for(int i=0; i<childCnt; ++i){
        View childView = viewList.get(i);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        if(i!=childCnt-1){
          params.setMargins(0,0,rightMargin, 0);
        }
        operateLayout.addView(childView, params);
      }
    }else{
      // Outside landscape, exactly four buttons form a 2 x 2 grid. Row one holds replay and share,
      // and row two holds shop and goods. Each row has a 30 dp gap between its buttons, and there
      // is a 30 dp gap above the second row.
      if (viewList.size() == 4) {
        operateLayout.setOrientation(LinearLayout.VERTICAL);
        int rightMargin = DWViewUtil.dip2px(mContext, 30);
        int bottomMargin = DWViewUtil.dip2px(mContext, 30);
        LinearLayout line1Layout = new LinearLayout(mContext);
        line1Layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, 0, rightMargin, 0);
        line1Layout.addView(viewList.get(0), params);
        params = new LinearLayout.LayoutParams(width, height);
        line1Layout.addView(viewList.get(1), params);
        LinearLayout line2Layout = new LinearLayout(mContext);
        line2Layout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, 0, rightMargin, 0);
        line2Layout.addView(viewList.get(2), params);
        params = new LinearLayout.LayoutParams(width, height);
        line2Layout.addView(viewList.get(3), params);
        operateLayout.addView(line1Layout);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, bottomMargin, 0, 0);
        operateLayout.addView(line2Layout, params);
      } else {
        operateLayout.setOrientation(LinearLayout.HORIZONTAL);
        int rightMargin = DWViewUtil.dip2px(mContext, 16);
        int childCnt = viewList.size();
        for (int i = 0; i < childCnt; ++i) {
          View childView = viewList.get(i);
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
          if (i != childCnt - 1) {
            params.setMargins(0, 0, rightMargin, 0);
          }
          operateLayout.addView(childView, params);
        }
      }
    }
  }

  /**
   * NORMAL hides the cover and every other screen type shows it, whether or not initView has added
   * buttons yet.
   */
  public void showComponentView(DWVideoScreenType type) {
    if(type==DWVideoScreenType.NORMAL){
      mRootView.setVisibility(View.GONE);
    }else{
      mRootView.setVisibility(View.VISIBLE);
    }
  }

  public void hideComponentView() {
    if(mRootView!=null){
      mRootView.setVisibility(View.GONE);
    }
  }

  /**
   * Only buttons that were created are touched. The gray root keeps its own visibility.
   */
  public void showOperateViews(){
    if (replayButton != null) {
      replayButton.setVisibility(View.VISIBLE);
    }
    if (shareButton !=null) {
      shareButton.setVisibility(View.VISIBLE);
    }
    if (goGoodsButton != null) {
      goGoodsButton.setVisibility(View.VISIBLE);
    }
    if(goShopButton!=null){
      goShopButton.setVisibility(View.VISIBLE);
    }
  }
  /**
   * GONE collapses each button's space in its LinearLayout, leaving the gray background visible
   * while the goods popup is up.
   */
  public void hideOperateViews(){
    if (replayButton != null) {
      replayButton.setVisibility(View.GONE);
    }
    if (shareButton !=null) {
      shareButton.setVisibility(View.GONE);
    }
    if (goGoodsButton != null) {
      goGoodsButton.setVisibility(View.GONE);
    }
    if(goShopButton!=null){
      goShopButton.setVisibility(View.GONE);
    }
  }

  /**
   * This reflects only the root's visibility, not whether any buttons exist.
   */
  public boolean isShowing(){
    return mRootView.getVisibility()==View.VISIBLE;
  }

  @Override
  public void onSuccess(DWResponse response) {
    // If parsing yields null, initView returns at once and the cover stays empty.
    ContentDetailData detailData = DWProtocolParser.parseContentDetailData(response);
    initView(detailData);
  }

  /**
   * A failed query adds nothing, so the cover keeps only its gray background.
   */
  @Override
  public void onError(DWResponse response) {

  }

}
