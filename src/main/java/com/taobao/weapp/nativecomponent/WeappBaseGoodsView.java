/*
 * Builds a goods-list component. initView inflates a header-plus-container layout, has the
 * subclass create mGoodsControl, then calls getGoodsData. getGoodsData reads the "mt_mi" mapping
 * value as a data-pool key, adds uuid, pageId and extParam to that map, fills the header and
 * queries goods for a numeric userId. bindingData composes the tracking string that refreshView
 * sends as "spm". sendUserTrack reports exposure for adapter rows near the screen, and setLayout
 * uses the hiddenBottom flag to size the root for its parent's type.
 */
package com.taobao.weapp.nativecomponent;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.application.ShopApplication;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.interfaces.IWeappReloadComponent;
import com.taobao.weapp.data.WeAppDataManager;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WeappBaseGoodsView extends WeAppComponent implements
    IWeappReloadComponent {

  public BaseControl mGoodsControl;
  public String mUserTrackString;
  public String userTrackType;
  public String userTrackName;
  /**
   * Set by getGoodsData from the data's "hiddenBottom" entry; setLayout drops the 24-unit bottom
   * margin when true.
   */
  private boolean isHiddenBottom;
  public LinearLayout mContainer;
  public ImageView mHeaderPicView;
  public TextView mHeaderTitleView;
  public RelativeLayout mHeaderView;

  public WeappBaseGoodsView(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
    super(context, configurableViewDO, parentView, engine, initData);
  }

  @Override
  protected void initView() {
    // Inflation runs only with a non-null context, and exceptions are printed and swallowed, so on
    // failure the view fields stay null for the steps that follow.
    try {
      if (context != null) {
        // Inflates through the application-wide context rather than the activity.
        LayoutInflater inflater =
            LayoutInflater.from(ShopApplication.shopApplication);
        view = inflater.inflate(R.layout.shop_weapp_doublegoods, null);
        mHeaderView =
            (RelativeLayout) view.findViewById(R.id.weapp_doublegoods_header);
        mHeaderTitleView =
            (TextView) view.findViewById(R.id.weapp_doublegoods_title);
        mHeaderPicView =
            (ImageView) view.findViewById(R.id.weapp_doublegoods_clickimage);
        mContainer =
            (LinearLayout) view.findViewById(R.id.weapp_doublegoods_container);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // initGoodsControl must run before getGoodsData, which calls mGoodsControl.queryGoods and adds
    // its content view.
    initGoodsControl();
    getGoodsData();
  }

  /**
   * init GoodsControl
   */
  protected abstract void initGoodsControl();

  @Override
  protected void bindingData() {
    super.bindingData();
    // Example: wp_pk "12" and mt_mi "shelf" give "weapp.12.shelf"; a missing value appends the
    // text "null".
    StringBuilder builder = new StringBuilder();
    Object pk = null;
    if (engine != null && engine.getDataManager() != null) {
      pk = engine.getDataManager().getFromDataPool("wp_pk");
    }
    Object mtMi = null;
    if (configurableViewDO != null && configurableViewDO.initMapping != null) {
      mtMi = configurableViewDO.initMapping.get("mt_mi");
    }
    builder.append("weapp");
    builder.append(".").append(pk);
    builder.append(".").append(mtMi);
    mUserTrackString = new String(builder);
  }

  /**
   * get data for refresh view
   */
  public void getGoodsData() {
    // Reset so that a reload without hiddenBottom returns to the default bottom margin.
    isHiddenBottom = false;
    if (configurableViewDO != null && configurableViewDO.initMapping != null) {
      Object initdata =
          configurableViewDO.initMapping
              .get("mt_mi");
      // The mt_mi value names the data-pool key that holds this component's request map; a
      // non-string value skips loading entirely.
      if (initdata instanceof String) {
        WeAppDataManager dataManager = engine.getDataManager();
        Map<String, Object> data =
            (Map<String, Object>) dataManager
                .getFromDataPool((String) initdata);
        Object userId = dataManager.getFromDataPool("userId");
        Object uuid = dataManager.getFromDataPool("uuidRqt");
        Object pageId = dataManager.getFromDataPool("pageId");
        Object extParam = dataManager.getFromDataPool("extParam");

        // The shared page values are put into the pooled map itself, so they travel with the query
        // and remain in the pool afterwards.
        if (data != null && uuid != null) {
          data.put("uuid",uuid);
        }
        if (data != null && pageId != null) {
          data.put("pageId",pageId);
        }
        if (data != null && extParam != null) {
          data.put("extParam",extParam);
        }

        // The header is refreshed only when a user id exists and the map is non-empty.
        if (userId != null && data != null && data.size() > 0) {
         Object hiddenBottom = data.get("hiddenBottom");
         // Only the String "true" matches here; a Boolean true fails equals and keeps the margin.
         isHiddenBottom = (hiddenBottom != null && hiddenBottom.equals("true"));
          String title = (String) data.get("title");
          String moreLink = (String) data.get("moreLink");
          refreshView(title, moreLink);
          String strObj = userId.toString();
          // userId must be all digits to become the seller id: "2200" yields 2200L, while "" or
          // "abc" skips the query and leaves the container empty.
          if (!TextUtils.isEmpty(strObj) && TextUtils.isDigitsOnly(strObj)) {
            Long sellerId = Long.parseLong(strObj);
            mGoodsControl.queryGoods(data, sellerId);
            // The control's view is added on every call that reaches this point.
            mContainer.addView(mGoodsControl.getContentView());
          }

        }
      }
    }
  }

  /**
   * refresh header view
   *
   * @param title header title
   * @param moreLink click link
   */
  public void refreshView(String title, final String moreLink) {
    // Without a link the arrow image is hidden, and no click handler is set and no appear event is
    // sent.
    if (TextUtils.isEmpty(moreLink)) {
      mHeaderPicView.setVisibility(View.INVISIBLE);
    } else {
      Map<String, Serializable> pm = new HashMap<String, Serializable>();
      pm.put("spm", mUserTrackString);
      engine.appearUserTrack(userTrackType, userTrackName, pm);
      mHeaderView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Nav.from(context).toUri(moreLink);
        }
      });
    }

    // An empty title hides both the title and the arrow and shrinks the header to 20 converted by
    // dip2px.
    if (TextUtils.isEmpty(title)) {
      mHeaderTitleView.setVisibility(View.INVISIBLE);
      mHeaderPicView.setVisibility(View.INVISIBLE);
      ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
      lp.height = ShopViewUtils.dip2px(20);
      mHeaderView.setLayoutParams(lp);
    } else {
      mHeaderTitleView.setText(title);
    }
  }

  @Override
  public void putUserTrackToManager() {
    engine.getUserTrackManager().addComponent(this);
  }

  @Override
  public boolean sendUserTrack() {
    // With no root view this reports true; otherwise the result is true only when there are no
    // pending track entries and the adapter has rows.
    if (this.view == null) {
      return true;
    }
    if (mGoodsControl == null || mGoodsControl.getGoodsAdapter() == null) {
      return false;
    }
    boolean isLeft = false;
    // CopyOnWriteArrayList lets entries be removed while the loop iterates over a snapshot.
    CopyOnWriteArrayList<BaseAdapter.UserTrack> lists = mGoodsControl.getGoodsAdapter().mUserTracks;
    if (lists == null || lists.size() == 0) {
      isLeft = mGoodsControl.getGoodsAdapter().getCount() != 0;
    } else {
      for (BaseAdapter.UserTrack userTrack : lists) {
        int[] pos = new int[2];
        if (userTrack == null || userTrack.view == null) {
          continue;
        }
        userTrack.view.getLocationOnScreen(pos);
        // An entry qualifies when its top lies above -300 and less than 300 px past the screen
        // bottom, or when the view straddles the top edge; with SCREEN_HEIGHT 1920, a top at 2100
        // qualifies (180 < 300) but one at 2300 does not.
        if (((pos[1] > -300) && (pos[1] - ViewUtils.SCREEN_HEIGHT < 300))
                || (userTrack.view.getHeight() + pos[1] > 0 && pos[1] <=0)) {
          // Removing the entry before sending keeps it from being reported again on later calls.
          lists.remove(userTrack);
          engine.appearUserTrack(userTrackType, userTrackName,
                  userTrack.pm);
        }
      }
    }

    return isLeft;
  }

  @Override
  protected void setLayout() {
    // The bottom margin is 24 units scaled by pxByWidth, or 0 when hiddenBottom was set.
    float marginBottom = 0;
    if(isHiddenBottom){
      marginBottom = 0;
    }else{
      marginBottom = 24;
    }
    if (parentView instanceof LinearLayout) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 0, ShopViewUtils.pxByWidth(marginBottom));
      view.setLayoutParams(params);
    }
    if (parentView instanceof RelativeLayout) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 0, ShopViewUtils.pxByWidth(marginBottom));
      view.setLayoutParams(params);
    }
    if (parentView instanceof FrameLayout) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 0, ShopViewUtils.pxByWidth(marginBottom));
      view.setLayoutParams(params);
    }
    // ListView children get AbsListView params, which carry no margins, so no bottom gap is
    // applied there.
    if (parentView instanceof ListView) {
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
      view.setLayoutParams(params);
    }
  }

  @Override
  public void reLoadImage(boolean isReLoad) {
    // Delegates to the adapter and relies on initGoodsControl having set mGoodsControl.
    mGoodsControl.getGoodsAdapter().reLoadImage(isReLoad);
  }

  @Override
  public void destroy() {
    super.destroy();
    // The goods control is released after the base component is torn down.
    if (mGoodsControl != null) {
      mGoodsControl.onDestroy();
    }
  }
}
