/*
 * A double-goods component view that decides, during control setup, between the plain double-goods
 * control and the new styled one, then renders its header to match. initGoodsControl stores that
 * choice in isBasic and refreshView reads it, so the control must be set up before the header is
 * refreshed. On the basic path, refreshView hands the whole job to the parent view.
 */
package com.taobao.weapp.nativecomponent.newdoublegoods;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.WeAppDataManager;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.nativecomponent.doublegoods.DoubleGoodsControl;
import com.taobao.weapp.nativecomponent.doublegoods.WeAppDoubleGoodsView;
import com.taobao.weapp.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeAppNewDoubleGoodsView extends WeAppDoubleGoodsView {

    private boolean isBasic;

    public WeAppNewDoubleGoodsView(Activity context,
                                      WeAppComponentDO configurableViewDO, View parentView,
                                      WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
        // appearUserTrack reports these names when the header has a more link.
        userTrackType = "NewDoubleGoods";
        userTrackName = "NewDoubleGoods";
    }

    @Override
    protected void initGoodsControl() {
        isBasic = false;
        //特殊处理，如果templateInstanceId是null或者“”，使用基础样式
        if (configurableViewDO != null && configurableViewDO.initMapping != null) {
            // mt_mi holds a key into the engine's data pool. Only a String value triggers the
            // lookup; otherwise isBasic stays false and the new control is used.
            Object val = configurableViewDO.initMapping.get("mt_mi");
            if (val instanceof String) {
                WeAppDataManager dataManager = engine.getDataManager();
                Map<String, Object> initDataMap = (Map<String, Object>) dataManager.getFromDataPool((String) val);
                Object tmpInstanceId = (initDataMap != null) ? initDataMap.get("templateInstanceId") : null;
                // A missing data map, a missing id, or an id whose string form is empty all select
                // the basic style.
                isBasic = (tmpInstanceId == null || StringUtils.isEmpty(tmpInstanceId.toString()));
            }
        }
        mGoodsControl = (isBasic)?new DoubleGoodsControl(context, this):new NewDoubleGoodsControl(context, this);
    }

    @Override
    public void refreshView(String title, final String moreLink) {
        if(isBasic){
            super.refreshView(title,moreLink);
        }else {
            if (TextUtils.isEmpty(moreLink)) {
                // Without a link, only the header picture is hidden and no click listener is set.
                mHeaderPicView.setVisibility(View.INVISIBLE);
            } else {
                Map<String, Serializable> pm = new HashMap<String, Serializable>();
                pm.put("spm", mUserTrackString);
                engine.appearUserTrack(userTrackType, userTrackName, pm);

                // The listener is bound to the whole header and opens the link through Nav.
                mHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Nav.from(context).toUri(moreLink);
                    }
                });
            }
            if (TextUtils.isEmpty(title)) {
                mHeaderTitleView.setVisibility(View.INVISIBLE);
                mHeaderPicView.setVisibility(View.INVISIBLE);
                // An empty title collapses the header to zero height rather than only hiding its
                // children, so no blank band is left above the goods.
                ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
                lp.height = ShopViewUtils.dip2px(0);
                mHeaderView.setLayoutParams(lp);
            } else {
                mHeaderTitleView.setText(title);
            }
        }
    }
}
