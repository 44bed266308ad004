/*
 * Shows a shop's name, its address and a single row of coloured tags from one JSON object.
 * bindData reads content.title and content.subTitle, orders ext.flags by key, and passes them to
 * setTagList. setTagList keeps tags from left to right while they fit the available width. Tag
 * colours come from the map given to setTagListColor, keyed by the same flag keys, so that map
 * must be set before bindData. The shop name colour depends on isDefaultState, and each colour
 * setter applies its colour at once only if it matches the current state.
 */
package com.taobao.cun.homextend.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.cun.homextend.util.CunHelper;
import com.taobao.cun.homextend.view.widget.CunBorderTextView;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 合伙人信息展示：店铺名称、地址和标签
 */
public class CunPartnerView extends LinearLayout {
    /**
     * The sizes below are in sp, except TAG_MARGIN_SIZE, which is in dip.
     */
    private static final int TAG_TEXT_SIZE = 9;
    private static final int TAG_MARGIN_SIZE = 3;
    private static final int SHOP_TITLE_BIG_SIZE = 15;
    private static final int SHOP_TITLE_SMALL_SIZE = 12;
    /**
     * Selects which of the two stored shop name colours is applied.
     */
    private boolean isDefaultState = false;
    private TextView shopNameView, shopAddressView, separateView;
    private LinearLayout tagContainer;
    private String shopNameDefaultColor = null;
    private String shopNameCommonColor = null;
    /**
     * Maps a flag key to a colour string for Color.parseColor; getTagColor falls back to gray for
     * keys it cannot resolve.
     */
    private Map<String, String> colorList;

    public CunPartnerView(@NonNull Context context) {
        super(context);
        init();
    }

    public CunPartnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CunPartnerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cun_partner_info, CunPartnerView.this, true);
        shopNameView = (TextView) findViewById(R.id.partner_shop_name);
        separateView = (TextView) findViewById(R.id.partner_separate_line);
        shopAddressView = (TextView) findViewById(R.id.partner_shop_address);
        tagContainer = (LinearLayout) findViewById(R.id.partner_tag_container);
    }

    //设置店铺名称，过长时缩小字号，分隔线宽度与名称一致
    private void setShopName(String shopName) {
        if (TextUtils.isEmpty(shopName)) {
            shopNameView.setText("");
        } else {
            shopNameView.setText(shopName);
            // The name is reset to the large size before measuring, so a name shorter than the
            // last one can grow back.
            shopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SHOP_TITLE_BIG_SIZE);
            TextPaint paint = shopNameView.getPaint();
            float textWidth = paint.measureText(shopName);
            int wholeWidth = getParentWidth();
            // A name wider than the available width drops to 12 sp.
            if (textWidth > wholeWidth) {
                shopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SHOP_TITLE_SMALL_SIZE);
            } else {
                shopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SHOP_TITLE_BIG_SIZE);
            }
            // Measured again because the paint now has the final size. For example, a name 400 px
            // wide at 15 sp is about 320 px at 12 sp, and that width is given to the separator.
            float newWidth = paint.measureText(shopName);
            ViewGroup.LayoutParams params = separateView.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CunHelper.dip2Pixel(0.5f, getResources()));
            }
            params.width = (int) newWidth;
            separateView.setLayoutParams(params);
        }
    }

    /**
     * Needs layout params to be set. For MATCH_PARENT or WRAP_CONTENT it measures against the
     * parent's width (or the screen width before layout), which bounds the content width. A fixed
     * width is used as is, and 0 falls back to 300 px.
     */
    private int getParentWidth() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int w = layoutParams.width;
        int available = getResources().getDisplayMetrics().widthPixels;
        // The parent's width replaces the screen width only once the parent has been laid out.
        if (getParent() instanceof View && ((View) getParent()).getWidth() > 0) {
            available = ((View) getParent()).getWidth();
        }
        if (w == ViewGroup.LayoutParams.MATCH_PARENT) {
            // measure() runs on this view itself, so its measured size is overwritten until the
            // next layout pass.
            measure(View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = getMeasuredWidth();
        } else if (w == ViewGroup.LayoutParams.WRAP_CONTENT) {
            measure(View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            w = getMeasuredWidth();
        } else {
            if (w <= 0) {
                w = 300;
            }
        }
        return w;
    }


    private void setShopAddress(String shopAddress) {
        if (TextUtils.isEmpty(shopAddress)) {
            shopAddressView.setText("");
        } else {
            shopAddressView.setText(shopAddress);
        }
    }

    private void setTagList(LinkedHashMap<String, String> list) {
        // Old tags are always cleared, even when the new list is empty.
        tagContainer.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        int wholeWidth = getParentWidth();
        TLog.logd("CunHomeExt", "wholeWidth = " + wholeWidth);
        int currentWidth = 0;
        int tagSize = CunHelper.dip2Pixel(TAG_MARGIN_SIZE, getResources());
        int index = 0;
        // Entries with an empty key or text are skipped without advancing index, so the first kept
        // tag gets no left margin.
        for (Map.Entry<String, String> entry : list.entrySet()) {
            String colorIndex = entry.getKey();
            String text = entry.getValue();
            if (TextUtils.isEmpty(colorIndex) || TextUtils.isEmpty(text)) {
                continue;
            }
            CunBorderTextView tag = new CunBorderTextView(getContext());
            tag.setText(text);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tag.setBorderColor(getTagColor(colorIndex));
            tag.setTextColor(getTagColor(colorIndex));
            tag.setTextColor(getTagColor(colorIndex));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (index > 0) {
                params.leftMargin = tagSize;
            }
            tag.setLayoutParams(params);
            // An unspecified spec in both directions gives the tag its natural width.
            tag.measure(0, 0);
            int tagWidth = tag.getMeasuredWidth();
            // currentWidth grows for every tag, kept or not, so after the first tag that
            // overflows, no later tag is added. With 200 px available, 6 px margins and tags of
            // 80, 80 and 40 px, the totals are 80, 166 and 212, so only two tags are shown.
            if (index == 0) {
                currentWidth += tagWidth;
            } else {
                currentWidth += tagSize + tagWidth;
            }
            if (currentWidth <= wholeWidth) {
                TLog.logd("CunHomeExt", "add tag:tag width = " + tagWidth + ",currentWidth = " + currentWidth + ",whole width = " + wholeWidth);

                tagContainer.addView(tag);
            }
            index++;
        }
    }

    @ColorInt
    private int getTagColor(String index) {
        // Gray is the default. A missing map key or an unparsable value makes parseColor throw,
        // and the catch keeps gray.
        int color = Color.parseColor("#999999");
        if (colorList == null || colorList.size() == 0) {
            return color;
        } else {
            try {
                color = Color.parseColor(colorList.get(index));
            } catch (Exception e) {

            }
        }
        return color;
    }

    /**
     * Stored colours must be valid for Color.parseColor. An empty colour for the chosen state
     * leaves the current text colour in place.
     */
    public void setIsDefaultView(boolean isDefaultState) {
        this.isDefaultState = isDefaultState;
        if (!isDefaultState && !TextUtils.isEmpty(shopNameCommonColor)) {
            shopNameView.setTextColor(Color.parseColor(shopNameCommonColor));
        } else if (isDefaultState && !TextUtils.isEmpty(shopNameDefaultColor)) {
            shopNameView.setTextColor(Color.parseColor(shopNameDefaultColor));
        }
    }

    /**
     * The colour is stored even when it is not applied, so a later switch to the non-default state
     * uses it.
     */
    public void setShopNameViewCommonColor(String color) {
        this.shopNameCommonColor = color;
        if (!isDefaultState && !TextUtils.isEmpty(color)) {
            shopNameView.setTextColor(Color.parseColor(color));
        }
    }

    public void setShopNameViewDefaultColor(String color) {
        this.shopNameDefaultColor = color;
        if (isDefaultState && !TextUtils.isEmpty(color)) {
            shopNameView.setTextColor(Color.parseColor(color));
        }
    }

    public void setSeparateViewColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            separateView.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setShopAddressViewColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            shopAddressView.setTextColor(Color.parseColor(color));
        }
    }

    public void setTagListColor(Map<String, String> colorList) {
        this.colorList = colorList;
    }

    /**
     * 绑定数据
     *
     * @param jsonObject
     */
    public void bindData(JSONObject jsonObject) {
        // Any exception is logged and stops binding, so the fields already set keep their new
        // values.
        if (jsonObject != null) {
            try {
                JSONObject content = jsonObject.getJSONObject("content");
                if (content != null) {
                    String shopName = content.getString("title");
                    String shopAddress = content.getString("subTitle");
                    setShopName(shopName);
                    setShopAddress(shopAddress);
                }

                // Tags are rebuilt only when ext is present. Without ext the previous tags stay,
                // while an ext without flags clears them.
                JSONObject ext = jsonObject.getJSONObject("ext");
                if (ext != null) {
                    JSONObject flags = ext.getJSONObject("flags");
                    LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
                    //先按key的字典序排序
                    if (flags != null && flags.size() > 0) {
                        // Keys are sorted as strings, so "10" comes before "2", and the
                        // LinkedHashMap keeps that order for setTagList.
                        List<String> keyLists = new ArrayList<>(flags.keySet());
                        Collections.sort(keyLists, new Comparator<String>() {
                            @Override
                            public int compare(String s1, String s2) {
                                return s1.compareTo(s2);
                            }
                        });

                        for (int i = 0; i < keyLists.size(); i++) {
                            String text = flags.getString(keyLists.get(i));
                            // Empty texts are dropped; each kept key also serves as the colour key
                            // for getTagColor.
                            if (!TextUtils.isEmpty(text)) {
                                maps.put(keyLists.get(i), text);
                            }
                        }
                    }
                    setTagList(maps);


                }

            } catch (Exception e) {
                TLog.loge("CunHomeExt", e.toString());
            }
        }
    }
}
