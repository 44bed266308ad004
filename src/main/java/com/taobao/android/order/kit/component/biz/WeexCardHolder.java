/*
 * Binds an order cell to a card that is sized and filled from the cell's catapult-data component.
 * On each bind, bindDataInternal reads the component's page height and scales it to the screen
 * width. It then calls the subclass hooks in a fixed order: resetCardHeight, then storageWeexData
 * with the serialized data, then loadWeexCard with the url and md5. This class only reads
 * mWeexLoadState, which starts at INIT, and a load is requested only while the state is INIT or
 * ERROR.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.CatapultComponent;

public abstract class WeexCardHolder extends AbsHolder<OrderCell> {
    /**
     * Values held in mWeexLoadState; only INIT and ERROR let a bind request a card load.
     */
    public static final int LOAD_STATE_INIT = 1;        //初始
    public static final int LOAD_STATE_BEGIN = 2;       //开始
    public static final int LOAD_STATE_ERROR = 3;       //出错
    public static final int LOAD_STATE_FINISH = 4;      //完成

    /**
     * Last cell passed to bindDataInternal, stored even when it is null or has no catapult
     * component.
     */
    protected OrderCell orderCell;

    protected int mWeexLoadState = LOAD_STATE_INIT;

    public WeexCardHolder(Context context) {
        super(context);
    }

    @Override
    protected boolean bindDataInternal(OrderCell orderCell) {
        // Stored before any check, so subclasses see the latest cell even when the bind returns
        // false.
        this.orderCell = orderCell;

        boolean result = false;
        if (orderCell != null && orderCell.getComponentList() != null) {
            Component component = orderCell.getComponent(ComponentType.BIZ, ComponentTag.CATAPULT_DATA);
            CatapultComponent catapultComponent = null;
            // A component of any other class counts as absent, and the bind then returns false.
            if (component != null && (component instanceof CatapultComponent)) {
                catapultComponent = (CatapultComponent)component;
            }
            if (catapultComponent != null) {
                int pageHeight = catapultComponent.getPageHeight();
                int weexCardHeight = getCardDisplayHeight(pageHeight);
                resetCardHeight(weexCardHeight);
                //save weex data
                String weexData = catapultComponent.getCatapultData() == null ? null : catapultComponent.getCatapultData().toJSONString();
                storageWeexData(catapultComponent.getBusinessGroup(), weexData);

                // In BEGIN or FINISH a rebind still resizes and stores data, but it does not
                // request the card again.
                if (mWeexLoadState == LOAD_STATE_INIT || mWeexLoadState == LOAD_STATE_ERROR) {
                    loadWeexCard(catapultComponent.getUrl(), catapultComponent.getUrl(), catapultComponent.getMd5());
                }
                // True only when a catapult component was found; height, data and load hooks all
                // ran before this.
                result = true;
            }

        }
        return result;
    }

    protected abstract void loadWeexCard(String orderCard, String element, String md5);

    /**
     * Scales a height measured against a 750-unit-wide design to the real screen width; for
     * example, 200 on a 1080-pixel screen gives 200 * 1.44 = 288, and the cast truncates toward
     * zero. A screen width of zero or less returns the height unscaled.
     */
    private int getCardDisplayHeight(int weewCardHeight) {

        int screenWidth = Tools.screenWidth(mContext);
        if (screenWidth > 0) {
            weewCardHeight = (int)(weewCardHeight*(screenWidth/750.0f));
        }

        return weewCardHeight;
    }

    protected abstract void resetCardHeight(int height);
    protected abstract void storageWeexData(String dataGroup, String weexData);
}
