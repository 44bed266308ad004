/*
 * Wires the shop homepage overflow button to the activity's public menu and adds two custom
 * entries, My Taobao (id 2) and Share (id 1), each with a title, nav URL and tracking name. One
 * shared click listener dispatches on the item id. Share builds a ShareContent from the activity's
 * enter params and root payload and opens the share panel. My Taobao navigates to the item's URL.
 * The helper holds the activity reference until onDestroy clears it.
 */
package com.taobao.android.shop.features.homepage.menu;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.util.NavUtil;
import com.taobao.android.shop.util.UIUtil;
import com.taobao.htao.android.R;
import com.taobao.uikit.actionbar.TBActionView;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenuItem;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页三个点的help类
 */
public class NavMenuHelper {

    /**
     * activity
     */
    private ShopHomePageActivity activity;

    public NavMenuHelper(ShopHomePageActivity act) {
        this.activity = act;
    }


    public void bindMenuToTBActionView(TBActionView moreView) {
        // Both are needed: the activity supplies the menu and the view becomes its overflow
        // anchor; if either is null nothing is bound.
        if (activity == null || moreView == null) {
            return;
        }

        // 更多
        TBPublicMenu menu = activity.getPublicMenu();
        if (menu != null) {
            // The overflow is set before the custom items are added, and both happen only when the
            // activity returns a menu.
            menu.setCustomOverflow(moreView);
            addCustomedMenuItems(menu);
        }
    }

    /**
     * 添加 分享 和 我的淘宝 两个菜单
     *
     * @param menu
     */
    private void addCustomedMenuItems(TBPublicMenu menu) {
        if (menu == null) {
            return;
        }
        ArrayList<TBPublicMenuItem> menuItemList = new ArrayList<TBPublicMenuItem>();

        // 我的淘宝
        TBPublicMenuItem myTaoBaoItem = createMyTaobaoMenuItem();
        if (myTaoBaoItem != null) {
            menuItemList.add(myTaoBaoItem);
        }

        // 分享
        TBPublicMenuItem shareItem = createShareMenuItem();
        if (shareItem != null) {
            menuItemList.add(shareItem);
        }

        // With no items the method returns early and no click listener is registered.
        if (menuItemList.size() == 0) {
            return;
        }

        // 添加自定义菜单
        menu.addCustomMenus(menuItemList, new TBPublicMenu.TBOnPublicMenuClickListener() {
            @Override
            public void onPublicMenuItemClicked(TBPublicMenuItem tbPublicMenuItem) {
                if (tbPublicMenuItem != null) {
                    int menuId = tbPublicMenuItem.getId();
                    // These ids must match the ones set in createShareMenuItem (1) and
                    // createMyTaobaoMenuItem (2); any other id is ignored.
                    switch (menuId) {
                        case 1: //分享
                            jumpToShare(tbPublicMenuItem);
                            break;

                        case 2: //我的淘宝
                            jumpToMyTaobao(tbPublicMenuItem);
                            break;
                    }
                }
            }
        });

    }

    /**
     * >>>>>>>>>>>>>>>>>>>>>>>>>分享这一项<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     */

    /**
     * 点击跳转分享
     *
     * @return TBPublicMenuItem
     */
    private TBPublicMenuItem createShareMenuItem() {
        TBPublicMenuItem.Builder shareItemBuilder = new TBPublicMenuItem.Builder();
        // Without an activity no title can be loaded, so the item is built with only its id, URL
        // and tracking name.
        if (activity != null) {
            String titleStr = UIUtil.getTextFromResource(activity, R.string.shop_actionbar_menu_share);
            titleStr = createMenuTitle(titleStr, R.string.uik_icon_share_light);
            shareItemBuilder.setTitle(titleStr);    //标题
        }
        // Id 1 is what the click listener uses to route to jumpToShare.
        shareItemBuilder.setId(1);  // ID 必须设置
        // This URL is the base that jumpToShare extends with query parameters to form the shared
        // link.
        shareItemBuilder.setNavUrl("https://shop.m.taobao.com/shop/shop_index.htm");  //设置跳转的url
        shareItemBuilder.setUTControlName("Shop_More_Share");

        return shareItemBuilder.build();
    }

    /**
     * 跳转到share
     */
    private void jumpToShare(TBPublicMenuItem tbPublicMenuItem) {

        // Sharing needs the seller id and the root payload; if either is missing the click does
        // nothing.
        if (activity == null || activity.enterParams == null) {
            return;
        }

        String sellerId = activity.enterParams.getSellerId();
        ShopRootModel.RootPayload payLoad = activity.getRootPayload();
        if (sellerId == null || payLoad == null) {
            return;
        }

        // 构建分享内容
        ShareContent content = new ShareContent();

        String shopSignPic = "shopSignPic";
        String shopNavi = "shop_navi";
        String keyName = "shop";
        String businessId = "53";

        // The link is built from the item's nav URL. For seller 123 it becomes
        // shop_index.htm?user_id=123, and shop_navi is appended only when the enter params carry a
        // non-empty value for it.
        Uri.Builder builder = Uri.parse(tbPublicMenuItem.getNavUrl()).buildUpon();
        builder.appendQueryParameter("user_id", sellerId);
        String tabType = activity.enterParams.getExtParams().get(shopNavi);
        if (!TextUtils.isEmpty(tabType)) {
            builder.appendQueryParameter(shopNavi, tabType);
        }
        content.url = builder.build().toString();
        // Shop name, logo and type name from the root payload fill the description, image and
        // title.
        content.description = payLoad.shopName;
        content.imageUrl = payLoad.shopLogo;
        content.title = payLoad.shopTypeName;
        content.shareScene = keyName;
        content.businessId = businessId;

        Map<String, String> extendParams = new HashMap<>(1);
        // The shopSignPic value is copied from the enter params as it is, so it is null when the
        // key is absent there.
        extendParams.put(shopSignPic, activity.enterParams.getExtParams().get(shopSignPic));
        content.extendParams = extendParams;

        String sharingStr = UIUtil.getTextFromResource(activity, R.string.shop_actionbar_share_to);
        // The share panel opens only when the prompt string resource could be loaded.
        if (sharingStr != null) {
            ShareBusiness.share(activity, sharingStr, content, null);
        }

    }

    /**
     * >>>>>>>>>>>>>>>>>>>>>>>>>我的淘宝这一项<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
     */

    /**
     * 点击跳转我的淘宝
     *
     * @return TBPublicMenuItem
     */
    private TBPublicMenuItem createMyTaobaoMenuItem() {
        //点击打开 我的淘宝
        TBPublicMenuItem.Builder myTaobaoItemBuilder = new TBPublicMenuItem.Builder();
        if (activity != null) {
            String titleStr = UIUtil.getTextFromResource(activity, R.string.shop_actionbar_menu_my_taobao);
            titleStr = createMenuTitle(titleStr, R.string.uik_icon_my_light);
            myTaobaoItemBuilder.setTitle(titleStr);   //标题

        }
        // Id 2 routes clicks to jumpToMyTaobao.
        myTaobaoItemBuilder.setId(2);  // ID 必须设置
        myTaobaoItemBuilder.setNavUrl("http://my.m.taobao.com/myTaobao.htm");  //设置跳转的url
        myTaobaoItemBuilder.setUTControlName("Shop_More_My_Taobao");

        return myTaobaoItemBuilder.build();
    }

    // 跳转到 我的淘宝
    private void jumpToMyTaobao(TBPublicMenuItem tbPublicMenuItem) {
        // Opens the URL stored on the clicked item, which is the one set in
        // createMyTaobaoMenuItem.
        NavUtil.nav(activity, tbPublicMenuItem.getNavUrl());
    }

    // action bar 菜单 title 拼接 图标
    private String createMenuTitle(String orginalStr, int resId) {
        String finalStr = orginalStr;
        String temp = UIUtil.getTextFromResource(activity, resId);
        if (temp != null) {
            finalStr = new StringBuilder(temp).append(":").append(orginalStr).toString();
        }
        return finalStr;
    }

    public void onDestroy() {
        // Drops the activity reference; after this, bindMenuToTBActionView and jumpToShare return
        // early.
        this.activity = null;
    }
}
