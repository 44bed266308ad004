/*
 * Static helpers for the order screens. convertCodeList merges operation codes with path templates
 * and per-code JSON overrides into OperateEvent objects, and getButtonByOpEvent turns each into a
 * tagged button. getBasicInfoByItem and getBasicInfoByDetail build template event ids and keep
 * them only when TemplateManager knows them. applyCssStyle styles a TextView through parseColor,
 * and the rest show or hide views by text or convert screen and dp sizes.
 */
package com.taobao.android.order.kit.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.htao.android.R;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.model.CSS;
import com.taobao.order.service.OrderEventOperation;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.template.event.BaseEvent;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tools {

    /**
     * Puts a non-empty text into a view; fillView invokes it only after making the view visible.
     */
    public static interface FillViewCallback<T extends View> {
        void fillView(T delegateView, CharSequence sequence);
    }

    public static class TextViewFillViewCallback implements FillViewCallback<TextView> {
        @Override
        public void fillView(TextView delegateView, CharSequence sequence) {
            delegateView.setText(sequence);
        }
    }

    /**
     * A null or empty text hides target with GONE so it frees its layout space; otherwise target
     * becomes VISIBLE and, if callback is non-null, receives the text, so the callback's view type
     * must match target's class.
     */
    public static void fillView(final View target, CharSequence text, FillViewCallback callback) {
        if (!TextUtils.isEmpty(text)) {
            target.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.fillView(target, text);
            }
        } else {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Returns heightPixels in portrait, widthPixels in any other orientation, and 0 for a null
     * context.
     */
    public static int screenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return dm.heightPixels;
        } else {
            return dm.widthPixels;
        }
    }

    /**
     * Mirror of screenHeight: widthPixels in portrait, heightPixels otherwise, 0 for a null
     * context.
     */
    public static int screenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return dm.widthPixels;
        } else {
            return dm.heightPixels;
        }
    }

    /**
     * Multiplies by display density and truncates: 10 dp at density 2.75 gives 27.5, returned as
     * 27. A null context gives 0.
     */
    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int)(dp * dm.density);
    }


    /**
     * Returns one OperateEvent per kept code, in list order, and an empty list, never null, when
     * codeList is null or empty or path is empty. Empty codes are skipped without a warning.
     */
    public static List<OperateEvent> convertCodeList(List<String> codeList, String path,
        JSONObject extraInfo, JSONObject extraUrl, JSONObject extraStyle, JSONObject extraTarget) {
        List<OperateEvent> infoList = new ArrayList<OperateEvent>();
        if (codeList != null && codeList.size() > 0 && !TextUtils.isEmpty(path)) {
            for (String code : codeList) {
                if (!TextUtils.isEmpty(code)) {
                    BasicInfo info = null;
                    // With no map or no entry for the code, the event gets a bare BasicInfo
                    // holding just the code and relies on the extra maps for its text and url.
                    Map<String, BasicInfo> infoMap = TemplateManager.getTemplateManager().getViewTemplateMap(path);
                    if (infoMap != null && infoMap.containsKey(code)) {
                        info = infoMap.get(code);
                    }
                    OperateEvent opEvent = new OperateEvent();
                    if (info != null) {
                        opEvent.highlight = info.highlight;
                        opEvent.text = info.text;
                        opEvent.event = info;
                    } else {
                        opEvent.event = new BasicInfo();
                        opEvent.event.code = code;
                    }


                    if (extraUrl != null && extraUrl.containsKey(code)) {
                        opEvent.url = extraUrl.getString(code);
                    }
                    if (extraInfo != null && extraInfo.containsKey(code)) {
                        opEvent.text = extraInfo.getString(code);
                    }

                    if (extraStyle != null && extraStyle.containsKey(code)) {
                        // Any style string other than exactly "highlight" clears highlight, even
                        // if the template set it.
                        opEvent.highlight = "highlight".equals(extraStyle.getString(code)) ? true : false;
                    }

                    if (extraTarget != null && extraTarget.containsKey(code)) {
                        opEvent.openTarget = extraTarget.getString(code);
                    }

                    //ignore url or eventid invalid event
                    if (TextUtils.isEmpty(opEvent.text)
                            || (TextUtils.isEmpty(opEvent.url) && TextUtils.isEmpty(opEvent.event.eventId))) {
                        // An event needs text plus either a url or a template eventId; anything
                        // else is reported with its code and dropped.
                        OrderProfiler.onWarn(WarnCode.EVENT_INVALID, "21008", "下发的操作事件无效,Code = " + code);
                        continue;
                    }
                    infoList.add(opEvent);
                }
            }
        }
        return infoList;
    }


    /**
     * Inflated with no parent, so the XML supplies no layout params and they are set below. The
     * OperateEvent is the tag, letting one shared listener tell which event was clicked.
     */
    public static Button getButtonByOpEvent(Context context,
                                            OperateEvent opEvent, int leftMargin, View.OnClickListener onClickListener) {
        Button itemButton;
        Button highButton;

        if (opEvent.highlight) {
            highButton = (Button) LayoutInflater.from(context).inflate(R.layout.order_list_item_button_highlight, null);
            itemButton = highButton;
        } else {
            itemButton = (Button) LayoutInflater.from(context).inflate(R.layout.order_list_item_button, null);
        }
        itemButton.setFocusable(false);
        itemButton.setText(opEvent.text);
        itemButton.setOnClickListener(onClickListener);
        itemButton.setVisibility(View.VISIBLE);
        itemButton.setTag(opEvent);

        int height = context.getResources().getDimensionPixelSize(R.dimen.operate_btn_height);
        // Width wraps the text, height is the operate_btn_height dimension in pixels and
        // leftMargin is taken as pixels; these params only take effect inside a LinearLayout.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

        ((LinearLayout.LayoutParams) lp).leftMargin = leftMargin;
        itemButton.setLayoutParams(lp);

        return itemButton;
    }

    /**
     * Matches the eight listed codes ignoring case; null or any other code returns false.
     */
    public static boolean isNeedRefresh(String code) {
        if ("delOrder".equalsIgnoreCase(code)
                || "stepConfirm".equalsIgnoreCase(code)
                || "stepConfirmGood2".equalsIgnoreCase(code)
                || "cancelOrder".equalsIgnoreCase(code)
                || "cancelApply".equalsIgnoreCase(code)
                || "delayTimeout".equalsIgnoreCase(code)
                || "cancelDialogOrder".equalsIgnoreCase(code)
                || "cancelPayOrder".equalsIgnoreCase(code)) {
            return true;
        }
        return false;
    }

    public static boolean needRefreshCart(String code) {
        if ("cancelPayOrder".equalsIgnoreCase(code)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null only if either component is null, otherwise a new BasicInfo with equal code and
     * eventId. Off the list API tag, the goods tag (itemService shortened to item) is joined to
     * the item type at the goods index: tag itemService, index 1, types [a, b] gives item_b. An id
     * with no template falls back to item_orderNative on the list tag, item_itemNative otherwise.
     */
    public static BasicInfo getBasicInfoByItem(Component goodsComponent, StorageComponent storageComponent) {
        BasicInfo event = null;
        if(storageComponent == null || goodsComponent == null){
            return event;
        }
        String basicEventId = "";
        if (OrderEventOperation.EVENT_OPERATE_TAG_LIST.equals(storageComponent.getApiTag())) {
            basicEventId = String.format("%s_%s",
                    goodsComponent.getTag(), storageComponent.getOrderType());
        } else {
            if (goodsComponent != null) {
                int index = goodsComponent.getIndex();
                List<String> typeList = storageComponent.getItemTypes();
                List<String> idList = storageComponent.getSubAuctionIds();
                // Both lists must reach past index, or basicEventId stays empty and that empty id
                // is what gets looked up.
                if (typeList != null && typeList.size() > index
                        && idList != null && idList.size() > index) {
                    if (TextUtils.equals("itemService",goodsComponent.getTag())){
                        basicEventId = String.format("%s_%s",
                                "item", typeList.get(index));
                    }else {
                        basicEventId = String.format("%s_%s",
                                goodsComponent.getTag(), typeList.get(index));
                    }
                }
            }
        }

        // Only whether a template exists matters; nothing from it is copied into the result.
        BaseEvent eventTp = TemplateManager.getTemplateManager().getEventByEventId(basicEventId);
        event = new BasicInfo();
        if(eventTp == null) {
            if (OrderEventOperation.EVENT_OPERATE_TAG_LIST.equals(storageComponent.getApiTag())) {
                event.code = "item_orderNative";
                event.eventId = "item_orderNative";
            } else {
                event.code = "item_itemNative";
                event.eventId = "item_itemNative";
            }
        }else{
            event.code = basicEventId;
            event.eventId = basicEventId;
        }
        return event;
    }

    /**
     * Returns item_ plus the order type when a template exists, else null, with no fallback;
     * storageComponent must be non-null.
     */
    public static BasicInfo getBasicInfoByDetail(StorageComponent storageComponent) {
        BasicInfo event = null;
        String basicEventId = String.format("%s_%s",
                "item", storageComponent.getOrderType());
        BaseEvent eventTp = TemplateManager.getTemplateManager().getEventByEventId(basicEventId);
        if(eventTp == null) {
            event = null;
        }else{
            event = new BasicInfo();
            event.code = basicEventId;
            event.eventId = basicEventId;
        }
        return event;
    }

    /**
     * Each CSS field is applied on its own and only when set; a null view or null css changes
     * nothing.
     */
    public static void applyCssStyle(TextView keyView, CSS css) {
        if(keyView != null) {
            if (css != null && css.bold) {
                keyView.setTypeface(keyView.getTypeface(), Typeface.BOLD);
            }

            if (css != null && !TextUtils.isEmpty(css.color)) {
                try {
                    // With black as the default, a color without 6 or 8 hex digits paints the text
                    // black.
                    int color = parseColor(css.color, Color.BLACK);
                    keyView.setTextColor(color);
                } catch (Exception e) {

                }
            }

            // The span covers the text present now, so text set later loses the strike-through.
            if(css != null && css.strikeThrough && !TextUtils.isEmpty(keyView.getText())) {
                SpannableString spannableKey = new SpannableString(keyView.getText());
                spannableKey.setSpan(new StrikethroughSpan(), 0, keyView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                keyView.setText(spannableKey);
            }

            if(css != null && css.fontSize > 0) {
                // A fontSize of 0 or below leaves the size as it was; positive values are read as
                // sp.
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP,(float)css.fontSize);
            }
        }
    }

    /**
     * Ignores the first character, lowercases, keeps hex digits at indexes 1 to 8, and parses "#"
     * plus them when there are 6 or 8, else returns defColor. E.g. "#FF8800" gives #ff8800, while
     * "ff8800" loses its first 'f', keeps 5 digits and yields defColor.
     */
    public static int parseColor(final String color, int defColor) {
        if(color!=null&&color.length()>0) {
            final String colorStr = (color + "").toLowerCase(Locale.SIMPLIFIED_CHINESE);
            final StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < 9 && i < colorStr.length(); i++) {
                final char ch = colorStr.charAt(i);
                if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f')) {
                    sb.append(ch);
                }
            }
            final String colorDesc = sb.toString();
            if (colorDesc.length() == 7 || colorDesc.length() == 9) {
                defColor = Color.parseColor(colorDesc);
            }
        }
        return defColor;
    }
}
