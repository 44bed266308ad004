/*
 * Small helpers for the purchase page: dp-to-pixel conversion, orientation-aware screen size, a
 * phone number stored per user, divider insertion and keyboard dismissal. addLine is the core. It
 * looks ahead in the source list for the next visible component, using the same visibility test as
 * ComponentRuleUtils.filter. It then appends a divider component to the output list, choosing the
 * divider from the current component's view type and that next component. overSeaDeliveryItem is
 * its helper for overseas delivery rows.
 */
package com.taobao.android.purchase.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.android.purchase.kit.model.BoldGrayLineComponent;
import com.taobao.android.purchase.kit.model.BottomGrayLineComponent;
import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.android.purchase.kit.model.NormalGrayLineComponent;
import com.taobao.android.purchase.kit.model.WhiteLineComponent;
import com.taobao.android.purchase.kit.view.PurchaseViewFactory;
import com.taobao.android.purchase.protocol.inject.wrapper.ComponentRuleSetting;
import com.taobao.android.purchase.protocol.inject.wrapper.MiscInfoWrapper;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.BridgeComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.InputComponentPlugin;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OverseaFeeDescComponent;

import java.util.List;

public class PurchaseUtils {

    /**
     * Truncates toward zero: 1.5 dp at density 3.0 gives 4 px, and 0.5 dp at density 1.5 gives 0.
     * A null context also yields 0.
     */
    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        return (int) (dp * dm.density);
    }

    /**
     * Returns widthPixels only in portrait and heightPixels in every other orientation. With
     * landscape metrics of 1920x1080 it returns 1080.
     */
    public static int screenWidth(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        Configuration config = context.getResources().getConfiguration();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return w;
        }
        return h;
    }

    /**
     * Mirror of screenWidth: heightPixels in portrait, widthPixels otherwise.
     */
    public static int screenHeight(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return h;
        }
        return w;
    }

    /**
     * The key is the user id followed by "purchaseCellPhoneNum", so user "123" reads
     * "123purchaseCellPhoneNum". A null user id uses the bare suffix. A missing entry returns "",
     * never null.
     */
    public static String getCellPhoneNum(Context context) {
        String userId = MiscInfoWrapper.getUserId();
        if (userId == null) {
            userId = "";
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = userId + "purchaseCellPhoneNum";
        return sharedPreferences.getString(key, "");
    }

    /**
     * Fills only INPUT components with the CONTACTS plugin whose value is still null. An existing
     * value, even an empty one, is kept. An empty stored number leaves the value null.
     */
    public static void populateDefaultCellPhoneNum(Context context, Component comp) {
        if(comp.getType() == ComponentType.INPUT) {
            InputComponent inputComponent = (InputComponent)comp;
            if(inputComponent.getPlugin() == InputComponentPlugin.CONTACTS && inputComponent.getValue() == null) {
                String cellPhoneNum = getCellPhoneNum(context);
                if(!cellPhoneNum.isEmpty()) {
                    inputComponent.setValue(cellPhoneNum);
                }
            }
        }
    }

    /**
     * currentIndex indexes currentItems, the unfiltered source list; itemList is the output list
     * that receives at most one divider per call.
     */
    public static void addLine(Context context, int currentIndex, List<Component> currentItems, List<Component> itemList) {
        Component componentItem, currentComp;
        int nextItemType = 0, size;
        currentComp = currentItems.get(currentIndex);
        componentItem = null;
        size = currentItems.size();
        // The next visible component is the first later one that is not HIDDEN and either has a
        // view type other than 33 or is an expand component. Its type becomes nextItemType.
        for (int ii = currentIndex + 1; ii < size; ii++) {
            Component compItem = currentItems.get(ii);
            if (compItem.getStatus() != ComponentStatus.HIDDEN) {
                int itemRet;
                if ((itemRet = PurchaseViewFactory.getItemViewType(compItem)) != 33 || ComponentRuleSetting.isExpandComponent(compItem)) {
                    componentItem = compItem;
                    nextItemType = itemRet;
                    break;
                }
            }
        }

        // When nothing visible follows, a bottom line is added whatever the current type is.
        if (componentItem == null) {
            // 如果所有后续模块都PH，只在当前组件添加底部的线
            itemList.add(new BottomGrayLineComponent(context));
        } else {
            int currentType = PurchaseViewFactory.getItemViewType(currentComp);

            // 根据当前模块类型和后续第一个非PH模块的类型，做是否添加分割线，以及分割线类型判断
            switch (currentType) {
                // Two adjacent view-type-11 rows get a white line. Otherwise the current component
                // is cast to ItemSyntheticComponent, so view type 11 must only be produced for
                // that class. A bold line follows only when its item is invalid.
                case 11:
                    if (currentType == nextItemType) {
                        itemList.add(new WhiteLineComponent(context));
                    } else {
                        ItemSyntheticComponent itemSyntheticComponent = (ItemSyntheticComponent)currentComp;
                        ItemComponent itemComponent = itemSyntheticComponent.itemComponent;
                        if (!itemComponent.isValid()) {
                            itemList.add(new BoldGrayLineComponent(context));
                        }

                    }
                    break;
                case 9:
                    itemList.add(new BoldGrayLineComponent(context));
                    break;
                case 15:
                    itemList.add(new BoldGrayLineComponent(context));
                    break;
                case 22:
                    itemList.add(new BoldGrayLineComponent(context));
                    break;
                case 37:
                    overSeaDeliveryItem(context, componentItem, itemList);
                    break;
                // Type 0 covers a row tagged "overseaDelivery", which follows the same rule as
                // type 37, and plain rows, which get a normal line.
                case 0:
                    if (currentComp != null) {
                        String tag = currentComp.getTag();
                        if (!TextUtils.isEmpty(tag) && tag.equals("overseaDelivery")) {
                            overSeaDeliveryItem(context, componentItem, itemList);
                        } else {
                            itemList.add(new NormalGrayLineComponent(context));
                        }
                    }
                    break;
                // An installment toggle directly followed by its picker gets no line, which keeps
                // the two visually joined. Any other pairing with a toggle gets a normal line.
                case 24:
                    if((currentComp instanceof InstallmentToggleComponent) && !(componentItem instanceof InstallmentPickerComponent)) {
                        itemList.add(new NormalGrayLineComponent(context));
                    }
                    break;
                // The hidden check matches the call ComponentRuleUtils.filter makes for a hidden
                // "cuntaoSection" row, which yields a bold line. The lease and deposit tags get a
                // normal line. Other type-4 rows get none.
                case 4:
                    if(currentComp != null) {
                        String tag = currentComp.getTag();
                        if (currentComp.getStatus().equals(ComponentStatus.HIDDEN) && !TextUtils.isEmpty(tag) && tag.equals("cuntaoSection")) {
                                itemList.add(new BoldGrayLineComponent(context));
                        }
                        if ("leaseDeposit".equals(tag) || "leaseDuration".equals(tag) || "leaseFirstRental".equals(tag) || "sesameFreeDepositTips".equals(tag)) {
                            itemList.add(new NormalGrayLineComponent(context));
                        }
                    }
                    break;
                // No line is drawn before a view-type-11 row.
                default:
                    if ((nextItemType != 11)) {
                        itemList.add(new NormalGrayLineComponent(context));
                    }
                    break;
            }

        }

    }

    /**
     * A normal line is used when the next row is an input, bridge or overseas-fee description, so
     * those rows read as part of the delivery block. Anything else is separated by a bold line.
     */
    private static void overSeaDeliveryItem(Context context, Component componentItem, List<Component> itemList) {
        boolean isNextOverSea = componentItem instanceof InputComponent ||
                componentItem instanceof BridgeComponent || componentItem instanceof OverseaFeeDescComponent;
        if (isNextOverSea) {
            itemList.add(new NormalGrayLineComponent(context));
        } else {
            itemList.add(new BoldGrayLineComponent(context));
        }
    }

    /**
     * Does nothing unless the context is an Activity with a focused view, whose window token the
     * input method manager needs.
     */
    public static void dismissKeyboard(Context context) {
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) ((Activity) context)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
