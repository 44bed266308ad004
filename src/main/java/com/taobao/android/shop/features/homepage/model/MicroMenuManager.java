/*
 * Fills a secondary-menu container with one view per MicroMenuData, built by MicroMenuCell, in
 * list order. Some items have tips with a non-empty title that pass the show check; for those it
 * also opens a tips pop-up. The pop-up is placed from the container's screen position and the
 * item's measured width. The show check either uses the tips flag directly or, when the tips are
 * cache-controlled, also reads a stored boolean keyed by the menu name.
 */
package com.taobao.android.shop.features.homepage.model;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.request.ShopMenuResult.MicroMenuData;
import com.alibaba.taffy.core.config.PreferenceEditor;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.tao.util.StringUtil;

import java.util.ArrayList;

public class MicroMenuManager {

    private ShopHomePageActivity activity;

    public MicroMenuManager(ShopHomePageActivity activity) {
        this.activity = activity;
    }

    /**
     * 渲染二级菜单数据
     * @param container   二级菜单容器
     * @param data        二级菜单数据
     */
    public void render(ViewGroup container, ArrayList<MicroMenuData> data) {
        // A null container or list renders nothing, and an empty list adds no views.
        if (container != null && data != null) {
            renderChilds(container, data);
        }
    }

    private void renderChilds(ViewGroup container, ArrayList<MicroMenuData> data) {
        int menuSize = data.size();
        int[] itemLocation = new int[2];
        // Read once, before any child is added, so every pop-up is placed from the same origin.
        container.getLocationOnScreen(itemLocation);
        for (int i = 0; i < menuSize; i++) {
            MicroMenuData microMenuData = data.get(i);
            View childView = renderChild(container, microMenuData);

            if (childView != null) {
                container.addView(childView);
                if (isValidTips(microMenuData)) {
                    // Measured unconstrained because the view has not been laid out yet, and its
                    // measured width would otherwise still be 0.
                    childView.measure(0,0);
                    // Counts back from the container's x by the number of items still to come.
                    // With x=500 and three items 100px wide, item 0 gets 500 - 2*100 = 300 and
                    // item 2 gets 500.
                    int xPos = itemLocation[0] - (menuSize - i - 1) * childView.getMeasuredWidth();
                    TipsPopWindowManager popWindowManager = new TipsPopWindowManager();
                    popWindowManager.showPopWindow(microMenuData, childView, xPos, itemLocation[1]);
                }
            }
        }
    }

    /**
     * 渲染单个cell
     *
     * @param container     二级菜单容器
     * @param childData    二级菜单的数据
     */
    private View renderChild(ViewGroup container, MicroMenuData childData) {
        View pRet = null;
        if (childData != null) {
            MicroMenuCell menuView = new MicroMenuCell();
            pRet = menuView.render(container, childData);
        }
        return pRet;
    }

    private boolean isValidTips(MicroMenuData menuData) {
        return menuData != null && menuData.tips != null && !StringUtil.isEmpty(menuData.tips.title) && needShow(menuData);
    }

    /**
     * When the tips are not cache-controlled, the tips flag alone decides. When they are, the flag
     * must be true and the stored value for this menu name must also be true; that value defaults
     * to true when unset.
     */
    private boolean needShow(MicroMenuData menuData) {
        boolean isShow;
        if (!menuData.tips.shouldShowByCache) {
            isShow = menuData.tips.isShow;
        } else {
            if(menuData.tips.isShow){
                PreferenceEditor preferenceEditor = new PreferenceEditor(activity);
                String preKey = ShopUtils.genTipsCacheKey(menuData.name);
                isShow = preferenceEditor.getBoolean(preKey, true);
            }else {
                isShow = false;
            }
        }
        return isShow;
    }
}
