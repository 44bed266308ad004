/*
 * Builds the three bottom tab bar entries, each configured through its own NavigationTab.Builder
 * and collected in case order. Every tab gets a pair of drawable icons and a title from the
 * htao_tabbar_* string resources. It also gets a navigation URL, a target activity class name,
 * title visibility for both states, a login flag, a tab index and a one-entry "spm-url" property
 * map. Resources come from the application context in Globals, so titles follow whatever locale
 * those resources hold when this method runs.
 */
package com.taobao.htao.android.launcherpoint.navigation;

import android.content.Context;
import android.util.Pair;

import com.taobao.htao.android.R;
import com.taobao.tao.Globals;
import com.taobao.tao.navigation.NavigationFactory;
import com.taobao.tao.navigation.NavigationTab;
import com.taobao.tao.navigation.NavigationTabIconSourceType;
import com.taobao.tao.navigation.NavigationTabMsgMode;

import java.util.ArrayList;
import java.util.HashMap;

public class HTaoNavigationFactory implements NavigationFactory {

    @Override
    public ArrayList<NavigationTab> createNavigationTabs() {
        // Each value of i from 0 to 2 has a case below; raising this count without adding a case
        // would add a pass whose builder gets no settings before build().
        int navigationCount = 3;
        ArrayList<NavigationTab> navigationTabs = new ArrayList<NavigationTab>();
        Context context = Globals.getApplication().getApplicationContext();

        for (int i = 0; i < navigationCount; i++) {
            NavigationTab.Builder builder = new NavigationTab.Builder();

            // A new map per iteration, so no two tabs are handed the same map instance.
            HashMap<String, String> property = new HashMap<String, String>();
            switch (i) {
                case 0:
                    property.put("spm-url", "a211cm.1.tabbar.homepage");

                    // First element is the _normal drawable and second the _selected one; all
                    // three tabs follow this order.
                    builder.setIcon(new Pair<>(R.drawable.uik_nav_home_normal, R.drawable.uik_nav_home_selected));
                    builder.setIconType(NavigationTabIconSourceType.DRAWABLE);
                    builder.setSkipAutoSize(false);
                    builder.setTitle(context.getResources().getString(R.string.htao_tabbar_home));
                    builder.setNavUrl("http://m.taobao.com/index.htm");
                    builder.setLabelMessageCount("0");
                    builder.setMessageMode(NavigationTabMsgMode.NONE);
                    builder.setClassName("com.taobao.htao.android.homepage.HomepageActivity");
                    // Only this first tab hides its title when selected; the other two show the
                    // title in both states.
                    builder.setShowTitleSelected(false);
                    builder.setShowTitleUnSelected(true);
                    builder.setUtProperty(property);
                    // This first tab is the only one usable without login; the other two set login
                    // as required.
                    builder.setIsLoginRequired(false);
                    builder.setTabIndex(0);
                    break;
                case 1:
                    property.put("spm-url", "a211cm.1.tabbar.shoppingcart");

                    builder.setIcon(new Pair<>(R.drawable.uik_nav_cart_normal, R.drawable.uik_nav_cart_selected));
                    builder.setIconType(NavigationTabIconSourceType.DRAWABLE);
                    builder.setSkipAutoSize(false);
                    builder.setTitle(context.getResources().getString(R.string.htao_tabbar_cart));
                    builder.setNavUrl("http://h5.m.taobao.com/awp/base/newcart.htm");
                    builder.setLabelMessageCount("0");
                    builder.setMessageMode(NavigationTabMsgMode.NONE);
                    builder.setClassName("com.taobao.android.trade.cart.CartTabActivity");
                    builder.setShowTitleSelected(true);
                    builder.setShowTitleUnSelected(true);
                    builder.setUtProperty(property);
                    builder.setIsLoginRequired(true);
                    builder.setTabIndex(1);
                    break;
                case 2:
                    property.put("spm-url", "a211cm.1.tabbar.mytaobao");

                    builder.setIcon(new Pair<>(R.drawable.uik_nav_my_normal, R.drawable.uik_nav_my_selected));
                    builder.setIconType(NavigationTabIconSourceType.DRAWABLE);
                    builder.setSkipAutoSize(false);
                    builder.setTitle(context.getResources().getString(R.string.htao_tabbar_mytaobao));
                    builder.setNavUrl("http://h5.m.taobao.com/awp/mtb/mtb.htm");
                    builder.setLabelMessageCount("0");
                    builder.setMessageMode(NavigationTabMsgMode.NONE);
                    builder.setClassName("com.taobao.htao.android.mytaobao.MyTaobaoActivity");
                    builder.setShowTitleSelected(true);
                    builder.setShowTitleUnSelected(true);
                    builder.setUtProperty(property);
                    builder.setIsLoginRequired(true);
                    // Tab index 4, not 2: the index given to the builder is separate from this
                    // tab's position in the returned list, which is 2.
                    builder.setTabIndex(4);
                    break;
            }

            /**---------------以下为公共构造-------------------**/
            NavigationTab tab = builder.build();
            // Only non-null builds are added, so the returned list can hold fewer than three tabs.
            if (tab != null) {
                navigationTabs.add(builder.build());
            }
        }

        // Order is case order: the home tab first, then the cart tab, then the third.
        return navigationTabs;
    }
}
