/*
 * Builds one item of the right-hand secondary menu. It inflates the item layout into the given
 * parent and fills the icon and title from a MicroMenuData. It then attaches a click listener that
 * holds the item's action and tracking values. All field reading goes through BottomMenuDataUtil,
 * and the listener keeps plain strings, so a click never reads the data object again.
 */
package com.taobao.android.shop.features.homepage.model;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.shop.features.homepage.request.ShopMenuResult.MicroMenuData;
import com.taobao.android.shop.util.NavUtil;
import com.taobao.android.shop.util.UIUtil;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.htao.android.R;

public class MicroMenuCell {

    public View render(ViewGroup parent, MicroMenuData microMenuData) {
        View pRet = null;
        // If inflation yields null, that null is returned with nothing bound.
        pRet = UIUtil.inflaterViewFromRes(R.layout.shop_bottom_menu_right_item, parent);
        if (pRet != null) {
            UIUtil.setTUrlImageViewUrlFromViewId(pRet, R.id.right_menu_item_icon, BottomMenuDataUtil.getIcon(microMenuData));
            UIUtil.setTextViewTextFromViewId(pRet, R.id.right_menu_item_title, BottomMenuDataUtil.getTitle(microMenuData));

            String actionType = BottomMenuDataUtil.getActionType(microMenuData);
            String actionValue = BottomMenuDataUtil.getActionValue(microMenuData);

            String utPage = BottomMenuDataUtil.getUserTrackPage(microMenuData);
            String utControlName = BottomMenuDataUtil.getUserTrackControlName(microMenuData);
            String utStrArgs = BottomMenuDataUtil.getUserTrackArgsToString(BottomMenuDataUtil.getUserTrack(microMenuData));

            // Values are resolved now, and the listener works from these copies at click time.
            MicroMenuClickListener listener = new MicroMenuClickListener(actionType, actionValue, utPage, utControlName, utStrArgs);

            UIUtil.setViewOnClickListener(pRet, listener);
        }
        return pRet;
    }


    private class MicroMenuClickListener implements View.OnClickListener {
        private String actionType = null;
        private String actionValue = null;
        private String page;
        private String controlName;
        private String utStrArgs;

        public MicroMenuClickListener(String actionType, String actionValue, String utPage, String utControlName, String utStrArgs) {
            this.actionType = actionType;
            this.actionValue = actionValue;
            page = utPage;
            controlName = utControlName;
            this.utStrArgs = utStrArgs;
        }

        @Override
        public void onClick(View view) {
            // Only the open-URL action navigates; every other action type does nothing but the
            // tracking call below.
            BottomMenuDataUtil.ActionType type = BottomMenuDataUtil.stringToActionType(actionType);
            switch (type) {
                case ActionType_OpenUrl:
                    NavUtil.nav(view, actionValue);
                    break;
                default:
                    break;
            }
            // Sent on every click, after any navigation, as a Button click on the item's tracking
            // page.
            ShopUTUtils.utClickOnPage(page, "Button", controlName, utStrArgs);
        }
    }
}
