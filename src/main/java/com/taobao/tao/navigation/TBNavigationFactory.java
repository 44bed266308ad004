/*
 * Builds the fixed list of five navigation tabs, one per loop index from 0 to 4. Each pass starts
 * a fresh NavigationTab.Builder and a fresh property map, lets the switch fill in that tab's
 * icons, title, target URL, activity and bundle names, message mode and login rule, then builds
 * the tab. Tabs reach the list in index order, and each tab's setTabIndex value equals its loop
 * index.
 */
package com.taobao.tao.navigation;

import android.util.Pair;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TBNavigationFactory implements NavigationFactory {
    @Override
    public ArrayList<NavigationTab> createNavigationTabs() {
        // The list is created anew on every call, so a caller can change it without affecting the
        // result of another call.
        ArrayList<NavigationTab> navigationTabs = new ArrayList<NavigationTab>();
        // The bound of 5 must match the case labels 0 to 4; an index with no matching case would
        // reach build() with a builder that no case had configured.
        for (int i = 0; i < 5; i++) {
            NavigationTab.Builder tabBuilder = new NavigationTab.Builder();
            // A new map for each pass keeps each tab's properties separate; it ends up holding
            // only the spm-url entry that its case puts in.
            HashMap<String, String> properties = new HashMap<String, String>();
            switch (i) {
                // All five cases follow one pattern: a Pair of drawable resources with the _normal
                // one first and the _selected one second, the DRAWABLE icon type, auto size not
                // skipped, and a label message count of "0". Tab 0 is the only tab that passes
                // false to setShowTitleSelected, and it needs no login.
                case 0 :
                    properties.put("spm-url", "a2141.1.tabbar.homepage");
                    tabBuilder
                            .setIcon(new Pair<Integer, Integer>(
                                    R.drawable.uik_nav_home_normal, R.drawable.uik_nav_home_selected))
                            .setIconType(NavigationTabIconSourceType.DRAWABLE).setSkipAutoSize(false)
                            .setTitle("首页").setNavUrl("http://m.taobao.com/index.htm")
                            .setLabelMessageCount("0").setMessageMode(NavigationTabMsgMode.NONE)
                            .setClassName("com.taobao.tao.homepage.MainActivity3")
                            .setBundleName("com.taobao.taobao.home")
                            .setShowTitleSelected(false).setShowTitleUnSelected(true)
                            .setUtProperty(properties).setIsLoginRequired(false).setTabIndex(0);
                    break;
                // Tab 1 uses the red point message mode and, like tab 0, does not require login.
                case 1 :
                    properties.put("spm-url", "a2141.1.tabbar.weitao");
                    tabBuilder
                            .setIcon(new Pair<Integer, Integer>(
                                    R.drawable.uik_nav_weitao_normal, R.drawable.uik_nav_weitao_selected))
                            .setIconType(NavigationTabIconSourceType.DRAWABLE).setSkipAutoSize(false)
                            .setTitle("微淘").setNavUrl("http://h5.m.taobao.com/we/index.htm")
                            .setLabelMessageCount("0")
                            .setMessageMode(NavigationTabMsgMode.RED_POINT_INDICATOR)
                            .setClassName("com.taobao.wetao.home.WeTaoMainActivity")
                            .setBundleName("com.taobao.allspark")
                            .setShowTitleSelected(true).setShowTitleUnSelected(true)
                            .setUtProperty(properties).setIsLoginRequired(false).setTabIndex(1);
                    break;
                // Tab 2 is the other red point tab and the first that requires login; its
                // navigation URL uses a custom scheme instead of http.
                case 2 :
                    properties.put("spm-url", "a2141.1.tabbar.ocean");
                    tabBuilder
                            .setIcon(new Pair<Integer, Integer>(
                                    R.drawable.uik_nav_message_normal, R.drawable.uik_nav_message_selected))
                            .setIconType(NavigationTabIconSourceType.DRAWABLE).setSkipAutoSize(false)
                            .setTitle("消息").setNavUrl("taobao://message/root")
                            .setLabelMessageCount("0")
                            .setMessageMode(NavigationTabMsgMode.RED_POINT_INDICATOR)
                            .setClassName("com.taobao.message.category.MsgCenterCategoryTabActivity")
                            .setBundleName("com.taobao.message").setShowTitleSelected(true)
                            .setShowTitleUnSelected(true).setUtProperty(properties)
                            .setIsLoginRequired(true).setTabIndex(2);
                    break;
                // Tabs 3 and 4 use message mode NONE and both require login.
                case 3 :
                    properties.put("spm-url", "a2141.1.tabbar.shoppingcart");
                    tabBuilder
                            .setIcon(new Pair<Integer, Integer>(
                                    R.drawable.uik_nav_cart_normal, R.drawable.uik_nav_cart_selected))
                            .setIconType(NavigationTabIconSourceType.DRAWABLE).setSkipAutoSize(false)
                            .setTitle("购物车")
                            .setNavUrl("http://h5.m.taobao.com/awp/base/newcart.htm")
                            .setLabelMessageCount("0").setMessageMode(NavigationTabMsgMode.NONE)
                            .setClassName("com.taobao.android.trade.cart.CartTabActivity")
                            .setBundleName("com.taobao.android.newtrade")
                            .setShowTitleSelected(true).setShowTitleUnSelected(true)
                            .setUtProperty(properties).setIsLoginRequired(true).setTabIndex(3);
                    break;
                case 4 :
                    properties.put("spm-url", "a2141.1.tabbar.mytaobao");
                    tabBuilder
                            .setIcon(new Pair<Integer, Integer>(
                                    R.drawable.uik_nav_my_normal, R.drawable.uik_nav_my_selected))
                            .setIconType(NavigationTabIconSourceType.DRAWABLE).setSkipAutoSize(false)
                            .setTitle("我的淘宝")
                            .setNavUrl("http://h5.m.taobao.com/awp/mtb/mtb.htm")
                            .setLabelMessageCount("0").setMessageMode(NavigationTabMsgMode.NONE)
                            .setClassName("com.taobao.tao.mytaobao.MyTaoBaoActivity")
                            .setBundleName("com.taobao.mytaobao")
                            .setShowTitleSelected(true).setShowTitleUnSelected(true)
                            .setUtProperty(properties).setIsLoginRequired(true).setTabIndex(4);
                    break;
            }
            // Only a non-null build result is added, so the list can hold fewer than five tabs.
            NavigationTab builder = tabBuilder.build();
            if (null != builder) {
                navigationTabs.add(tabBuilder.build());
            }
        }

        return navigationTabs;
    }
}
