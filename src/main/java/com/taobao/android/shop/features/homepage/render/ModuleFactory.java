package com.taobao.android.shop.features.homepage.render;

import android.view.View;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.BottomMenuModel;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.protocol.model.LoftModel;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.features.homepage.protocol.model.PromptModel;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.features.homepage.protocol.model.TabContainerModel;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.htao.android.R;

/**
 * Builds the module of a page model component. Components whose module the page does not hold
 * give null.
 */
public class ModuleFactory {

    public static ShopBaseModule makeModule(ShopHomePageActivity activity, ComponentModel model, View parentView) {
        if (model == null || model.componentType == null) {
            return null;
        }
        switch (model.componentType) {
            case SHOP:
                return new RootModule(activity, (ShopRootModel) model, 0, parentView);
            case NAVIGATOR:
                // The shop's own bar, in the page's app bar; a search bar in its centre opens the
                // in-shop search.
                if (!ShopUtils.isNativeBar((NavigatorModel) model)) {
                    return new ShopNavigatorSearchModule(activity, (NavigatorModel) model, R.layout.shop_navigator_search,
                            activity.getCollapsingBarLayout());
                }
                return new ShopNavigatorNativeModule(activity, (NavigatorModel) model, R.layout.shop_navigator_native,
                        activity.getCollapsingBarLayout());
            case BOTTOM_MENU:
                return new ShopBottomMenuModule(activity, (BottomMenuModel) model, 0, parentView);
            case BODY:
                return new BodyModule(activity, model, 0, parentView);
            case LOFT:
                return new ShopLoftModule(activity, (LoftModel) model, 0, parentView);
            case PROMPT:
                return new ShopPromptModule(activity, (PromptModel) model, 0, parentView);
            case TAB_CONTAINER:
                return new ViewPagerModule(activity, (TabContainerModel) model, 0, parentView);
            default:
                return null;
        }
    }
}
