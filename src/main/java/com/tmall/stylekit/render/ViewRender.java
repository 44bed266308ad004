/*
 * Applies style attributes from StyleManager's resource tables to an Android View. render resolves
 * the style key through the theme's key map, fetches that key's attribute map for the layout and
 * theme, and passes it to renderView. renderView walks the map once: visibility, alpha, minimum
 * sizes and drawable resources act on the view at once, while size, margin, padding, alignment and
 * every background piece are gathered into locals and applied only after the loop. setLayout then
 * fills LayoutParams of the type the parent container expects, and the gathered background pieces
 * merge into one CustomDrawable that is set last.
 */
package com.tmall.stylekit.render;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.datatype.BackgroundColorSelector;
import com.tmall.stylekit.datatype.BorderSelector;
import com.tmall.stylekit.datatype.GradientColorVO;
import com.tmall.stylekit.datatype.MarginVO;
import com.tmall.stylekit.datatype.PaddingVO;
import com.tmall.stylekit.drawable.CustomDrawable;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewRender extends ObjectRender {

    @Override
    public void render(Object objectLayout, String layoutName, String key, IRenderObjectListener callback, String theme) {
        if (objectLayout instanceof View) {
            View oViewLayout = (View) objectLayout;
            String keyWithTheme = StyleManager.getInstance().getKeyMap(theme).get(key);
            if (TextUtils.isEmpty(keyWithTheme)) {
                keyWithTheme = key;
            }
            HashMap<String, Object> mapAttributes = (HashMap) StyleManager
                    .getInstance().getGroupResourceMap(layoutName, theme).get(keyWithTheme);
            if (oViewLayout != null && mapAttributes != null && mapAttributes.size() != 0) {
                renderView(oViewLayout, mapAttributes, callback);
            }
        }
    }

    /**
     * Each entry's key is turned into a numeric attribute code by ViewAttributeType, and the
     * switch below dispatches on it. Unknown codes fall into default and are skipped. Because
     * HashMap iteration order is unspecified, two entries that write the same local (for example
     * both codes sharing the width branch) leave whichever came last in iteration.
     */
    protected void renderView(View viewLayout, HashMap<String, Object> mapAttributes, IRenderObjectListener callback) {
        if (viewLayout != null && mapAttributes != null && mapAttributes.size() != 0) {
            Iterator<Map.Entry<String, Object>> iter = mapAttributes.entrySet().iterator();
            MarginVO mMarginVO = null;
            PaddingVO mPaddingVO = null;

            // Zero here means "not given"; setLayout leaves zero sizes untouched and adds the
            // border only to positive ones.
            int m_width = 0;
            int m_height = 0;

            int m_weight = 0;
            int m_align = 0;
            int border_width = 0;

            // Created lazily by the first background, border, corner or gradient attribute. If no
            // such attribute appears, it stays null and the view's existing background is not
            // replaced.
            CustomDrawable customDrawable = null;
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                // Empty keys are skipped. A null key becomes the text "null" through
                // String.valueOf, so it still goes to the type lookup.
                String key = String.valueOf(entry.getKey());
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = entry.getValue();
                // Each entry is wrapped on its own. A bad value (number format, a String where a
                // JSONObject is cast, an unknown color) is logged and the loop moves on. Values
                // stored in the locals by earlier entries are kept and still applied after the
                // loop.
                try {
                    int type = ViewAttributeType.getViewTypeByKey(key);
                    switch (type) {
                        // visibility
                        case 10002: {
                            // The value must parse as an integer; setVisible maps 0 and -1 to
                            // hidden states and anything else to visible.
                            setVisible(viewLayout, Integer.parseInt(value.toString()));
                            break;
                        }
                        // background color
                        case 10004: {
                            if (customDrawable == null) {
                                customDrawable = new CustomDrawable();
                            }
                            customDrawable.setBackgroundColor(HackResourceUtils.getColor(value.toString()));
                            break;
                        }
                        // background color selector
                        case 10003: {
                            // The value is cast straight to JSONObject, so a plain string value
                            // throws here and is only logged. All four state colors are set
                            // together from the one selector object.
                            BackgroundColorSelector backgroundColorSelector = StyleManager.getInstance()
                                    .convertJsonString2Object((JSONObject) value, BackgroundColorSelector.class);
                            if (null != backgroundColorSelector) {
                                if (customDrawable == null) {
                                    customDrawable = new CustomDrawable();
                                }
                                customDrawable.setBackgroundNormalColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundNormalColor));
                                customDrawable.setBackgroundSelectedColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundSelectedColor));
                                customDrawable.setBackgroundPressedColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundHighlightedColor));
                                customDrawable.setBackgroundUnEnableColor(HackResourceUtils.getColor(backgroundColorSelector.backgroundDisabledColor));
                            }
                            break;
                        }
                        // background drawable
                        case 10005: {
                            String t_value = value.toString();
                            // Only values with the "@drawable/" prefix are resolved and set at
                            // once. If any CustomDrawable attribute is also present, the drawable
                            // built after the loop replaces this background.
                            if (t_value.startsWith("@drawable/")) {
                                setBackground(viewLayout, HackResourceUtils.getDrawable(t_value));
                            } else {
                                if (StyleManager.getInstance().getListener() != null) {
                                    StyleManager.getInstance().getListener();
                                    value.toString();
                                }
                            }
                            break;
                        }
                        // width
                        case 10006:
                        case 10007: {
                            // Both width codes end in the same pixel size; the value is resolved
                            // by HackResourceUtils from its string form.
                            m_width = HackResourceUtils.getDimensionPixelSize(value.toString());
                            break;
                        }
                        // height
                        case 10008:
                        case 10009: {
                            m_height = HackResourceUtils.getDimensionPixelSize(value.toString());
                            break;
                        }
                        // padding
                        case 10010: {
                            mPaddingVO = StyleManager.getInstance().convertJsonString2Object((JSONObject) value, PaddingVO.class);
                            break;
                        }
                        // margin
                        case 10011:
                        case 10012: {
                            mMarginVO = StyleManager.getInstance().convertJsonString2Object((JSONObject) value, MarginVO.class);
                            break;
                        }
                        // border width
                        case 10013:
                        case 10014: {
                            // The border width is kept for two uses: the drawable's stroke here,
                            // and setLayout, which widens positive sizes by it. A width of zero or
                            // less leaves the drawable untouched.
                            border_width = HackResourceUtils.getDimensionPixelSize(value.toString());
                            if (border_width > 0) {
                                if (customDrawable == null) {
                                    customDrawable = new CustomDrawable();
                                }
                                customDrawable.setBorderWidth(border_width);
                            }
                            break;
                        }
                        // border color
                        case 10015:
                        case 10016: {
                            if (customDrawable == null) {
                                customDrawable = new CustomDrawable();
                            }
                            customDrawable.setBorderColor(HackResourceUtils.getColor(value.toString()));
                            break;
                        }
                        // border color selector
                        case 10017: {
                            BorderSelector borderColorSelector = StyleManager.getInstance()
                                    .convertJsonString2Object((JSONObject) value, BorderSelector.class);
                            if (null != borderColorSelector) {
                                if (customDrawable == null) {
                                    customDrawable = new CustomDrawable();
                                }
                                customDrawable.setBorderNormalColor(HackResourceUtils.getColor(borderColorSelector.borderNormalColor));
                                customDrawable.setBorderSelectedColor(HackResourceUtils.getColor(borderColorSelector.borderSelectedColor));
                                customDrawable.setBorderPressedColor(HackResourceUtils.getColor(borderColorSelector.borderHighlightedColor));
                                customDrawable.setBorderUnEnableColor(HackResourceUtils.getColor(borderColorSelector.borderDisabledColor));
                            }
                            break;
                        }
                        // corner radius
                        case 10018: {
                            if (customDrawable == null) {
                                customDrawable = new CustomDrawable();
                            }
                            customDrawable.setCornerRadius(HackResourceUtils.getDimensionPixelSize(value.toString()));
                            break;
                        }
                        // gradient
                        case 10019: {
                            // The value is reparsed from its string form, so either a JSON string
                            // or a JSONObject works. With colors ["#FF0000", "#0000FF"] and type
                            // 1, colors becomes a two-element int array and type is 1. A missing
                            // or empty "colors" array adds nothing. One unparseable color throws
                            // out of Color.parseColor, and the whole gradient is dropped by the
                            // catch.
                            JSONObject object = JSONObject.parseObject(value.toString());
                            if (object.containsKey("colors")) {
                                JSONArray colors = object.getJSONArray("colors");
                                if (colors != null && colors.size() != 0) {
                                    GradientColorVO mGradientColorVO = new GradientColorVO();
                                    int size = colors.size();
                                    mGradientColorVO.colors = new int[size];
                                    for (int k = 0; k < size; k++) {
                                        mGradientColorVO.colors[k] = Color.parseColor(colors.get(k).toString());
                                    }
                                    if (object.containsKey("type")) {
                                        mGradientColorVO.type = Integer.parseInt(object.get("type").toString());
                                    }
                                    if (customDrawable == null) {
                                        customDrawable = new CustomDrawable();
                                    }
                                    customDrawable.setGradientColorVO(mGradientColorVO);
                                }
                            }
                            break;
                        }
                        // alpha
                        case 10020: {
                            // Set at once from a float string such as "0.5"; View.setAlpha works
                            // on the 0 to 1 scale.
                            viewLayout.setAlpha(Float.parseFloat(value.toString()));
                            break;
                        }
                        // gravity
                        case 10021: {
                            // An alignment code from 1 to 19, kept for setLayout. It only takes
                            // effect when the styled view is itself a LinearLayout.
                            m_align = Integer.parseInt(value.toString());
                            break;
                        }
                        // minimum height
                        case 10210: {
                            // Minimum sizes go straight to the view and do not touch LayoutParams.
                            int minHeight = HackResourceUtils.getDimensionPixelSize(value.toString());
                            viewLayout.setMinimumHeight(minHeight);
                            break;
                        }
                        // minimum width
                        case 10211: {
                            int minWidth = HackResourceUtils.getDimensionPixelSize(value.toString());
                            viewLayout.setMinimumWidth(minWidth);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.printStackTrace(e);
                }
            }
            // Runs after the loop so that the layout sees every size, border and margin entry
            // whatever their map order. It is called even when none were given; with a FrameLayout
            // parent this still resets the child's layout gravity.
            setLayout(viewLayout, m_width, m_height, border_width, m_weight, m_align, mMarginVO);
            // Padding is applied after the layout params are set, and only when a padding entry
            // parsed.
            if (mPaddingVO != null) {
                setPadding(viewLayout, mPaddingVO);
            }
            if (customDrawable != null) {
                // The drawable is built from all gathered pieces with the view passed in. It
                // overrides any background set earlier in the loop.
                setBackground(viewLayout, customDrawable.getTMDrawable(viewLayout));
            }
        }
    }

    /**
     * Maps the style's visibility code: 0 gives GONE, -1 gives INVISIBLE (space kept), and every
     * other value, such as 1 or 2, gives VISIBLE.
     */
    private void setVisible(View v, int visible_value) {
        switch (visible_value) {
            // gone
            case 0:
                v.setVisibility(View.GONE);
                break;
            case -1:
                v.setVisibility(View.INVISIBLE);
                break;
            default:
                v.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置布局参数
     *
     * @param width         布局宽度
     * @param height        布局高度
     * @param borderWidth   边框线宽度
     * @param weightSum     weight属性值(线性布局才有次属性)
     * @param gravityString 布局对齐属性值
     * @param vo            边距属性
     */
    @SuppressLint("NewApi")
    private void setLayout(View viewLayout, int width, int height, int borderWidth, int weightSum, int gravityString, MarginVO vo) {

        // 首先根据父节点确定所使用的布局形式
        View parentGroup = (View) viewLayout.getParent();

        // The border is added only to positive sizes. Width 100 with border 2 gives 102, while
        // width 0 (unset) stays 0 and is skipped below.
        int mWidth = width;
        int mHeight = height;

        if (mWidth > 0) {
            mWidth += borderWidth;
        }
        if (mHeight > 0) {
            mHeight += borderWidth;
        }

        // The parent decides which LayoutParams class is used. The view's current params are cast
        // to that class, and a null result means none exist yet, so WRAP_CONTENT defaults are
        // made. A detached view goes to the branch at the end, and a parent of another class gets
        // no change.
        if (parentGroup != null) {
            if (parentGroup instanceof LinearLayout) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewLayout.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // The test keeps MATCH_PARENT (-1), WRAP_CONTENT (-2) and positive pixel sizes. It
                // rejects 0, which means unset, and anything below -2, so an unset size keeps the
                // view's existing value.
                if (mWidth >= ViewGroup.LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= ViewGroup.LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                if (vo != null) {
                    params.setMargins(HackResourceUtils.getDimensionPixelSize(vo.marginLeft),
                            HackResourceUtils.getDimensionPixelSize(vo.marginTop),
                            HackResourceUtils.getDimensionPixelSize(vo.marginRight),
                            HackResourceUtils.getDimensionPixelSize(vo.marginBottom));
                }
                // Weight is written only when positive; zero keeps whatever weight the params
                // already had.
                if (weightSum > 0.0f) {
                    params.weight = weightSum;
                }
                // Alignment here sets how a LinearLayout places its own children, not where the
                // view sits in its parent. Code 0 means none was given.
                if (viewLayout instanceof LinearLayout && gravityString != 0) {
                    ((LinearLayout) viewLayout).setGravity(getRealGravity(gravityString));
                }
                // Writing the params back makes the new size and margins take effect;
                // View.setLayoutParams also requests a new layout.
                viewLayout.setLayoutParams(params);
            } else if (parentGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLayout.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                if (mWidth >= ViewGroup.LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= ViewGroup.LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                // Same inner alignment rule as in the LinearLayout branch. RelativeLayout rules
                // already in the params are kept, because only size and margins are overwritten.
                if (viewLayout instanceof LinearLayout && gravityString != 0) {
                    ((LinearLayout) viewLayout).setGravity(getRealGravity(gravityString));
                }
                if (vo != null) {
                    params.setMargins(HackResourceUtils.getDimensionPixelSize(vo.marginLeft),
                            HackResourceUtils.getDimensionPixelSize(vo.marginTop),
                            HackResourceUtils.getDimensionPixelSize(vo.marginRight),
                            HackResourceUtils.getDimensionPixelSize(vo.marginBottom));
                }
                viewLayout.setLayoutParams(params);
            } else if (parentGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewLayout.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                if (mWidth >= ViewGroup.LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= ViewGroup.LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                // The child's own gravity inside the FrameLayout is set to TOP on every call. Any
                // layout_gravity the view had from XML is overwritten, even when no size or margin
                // was styled.
                params.gravity = Gravity.TOP;
                if (viewLayout instanceof LinearLayout && gravityString != 0) {
                    ((LinearLayout) viewLayout).setGravity(getRealGravity(gravityString));
                }
                if (vo != null) {
                    params.setMargins(HackResourceUtils.getDimensionPixelSize(vo.marginLeft),
                            HackResourceUtils.getDimensionPixelSize(vo.marginTop),
                            HackResourceUtils.getDimensionPixelSize(vo.marginRight),
                            HackResourceUtils.getDimensionPixelSize(vo.marginBottom));
                }
                viewLayout.setLayoutParams(params);
            } else if (parentGroup instanceof ListView) {
                // AbsListView.LayoutParams carries no margins, so for ListView children only size
                // and inner alignment are applied.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) viewLayout.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                }
                if (mWidth >= ViewGroup.LayoutParams.WRAP_CONTENT && mWidth != 0) {
                    params.width = mWidth;
                }
                if (mHeight >= ViewGroup.LayoutParams.WRAP_CONTENT && mHeight != 0) {
                    params.height = mHeight;
                }
                if (viewLayout instanceof LinearLayout && gravityString != 0) {
                    ((LinearLayout) viewLayout).setGravity(getRealGravity(gravityString));
                }
                viewLayout.setLayoutParams(params);
            }
        } else {
            // With no parent, params are created only when margins were given. A fresh
            // MarginLayoutParams replaces whatever params the view had, so an earlier weight or
            // gravity is lost. Any failure in this path is swallowed without logging.
            if (vo != null) {
                try {
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (mWidth >= ViewGroup.LayoutParams.WRAP_CONTENT && mWidth != 0) {
                        params.width = mWidth;
                    }
                    if (mHeight >= ViewGroup.LayoutParams.WRAP_CONTENT && mHeight != 0) {
                        params.height = mHeight;
                    }
                    if (vo != null) {
                        params.setMargins(HackResourceUtils.getDimensionPixelSize(vo.marginLeft),
                                HackResourceUtils.getDimensionPixelSize(vo.marginTop),
                                HackResourceUtils.getDimensionPixelSize(vo.marginRight),
                                HackResourceUtils.getDimensionPixelSize(vo.marginBottom));
                    }
                    if (viewLayout instanceof LinearLayout && gravityString != 0) {
                        ((LinearLayout) viewLayout).setGravity(getRealGravity(gravityString));
                    }
                    viewLayout.setLayoutParams(params);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Each side's value string goes through HackResourceUtils to a pixel size. The four sides are
     * set together, replacing all existing padding.
     */
    private void setPadding(View v, PaddingVO paddingVO) {
        v.setPadding(HackResourceUtils.getDimensionPixelSize(paddingVO.paddingLeft),
                HackResourceUtils.getDimensionPixelSize(paddingVO.paddingTop),
                HackResourceUtils.getDimensionPixelSize(paddingVO.paddingRight),
                HackResourceUtils.getDimensionPixelSize(paddingVO.paddingBottom));
    }

    /**
     * Codes 1 to 9 form a 3x3 grid read row by row, and 11 to 19 repeat it. The column picks the
     * side: for example 5 gives CENTER_HORIZONTAL and 16 gives RIGHT. The value 10, and anything
     * outside 1 to 19, returns 0.
     */
    protected int getHorizontalGravity(int align_enum_value) {
        int gravity = 0;
        if (align_enum_value > 0 && align_enum_value <= 19) {
            // 枚举值按列划分：1、4、7左，2、5、8中，3、6、9右（11-19同理）
            switch (align_enum_value) {
                case 1:
                case 4:
                case 7:
                case 11:
                case 14:
                case 17:
                    gravity = Gravity.LEFT;
                    break;
                case 2:
                case 5:
                case 8:
                case 12:
                case 15:
                case 18:
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case 3:
                case 6:
                case 9:
                case 13:
                case 16:
                case 19:
                    gravity = Gravity.RIGHT;
                    break;
            }
        }
        return gravity;
    }

    /**
     * Combines the row and column of the grid code. For example 6 gives CENTER_VERTICAL | RIGHT
     * and 17 gives BOTTOM | LEFT. A code with no mapping yields 0.
     */
    protected int getRealGravity(int align_enum_value) {
        return getVercialGravity(align_enum_value) | getHorizontalGravity(align_enum_value);
    }

    /**
     * The row of the grid picks the vertical part: 1 to 3 (and 11 to 13) give TOP, 4 to 6 give
     * CENTER_VERTICAL, and 7 to 9 give BOTTOM. Out-of-range codes return 0.
     */
    protected int getVercialGravity(int align_enum_value) {
        int gravity = 0;
        if (align_enum_value > 0 && align_enum_value <= 19) {
            // 枚举值以上下划分，1-3上、4-6中、7-9下
            switch (align_enum_value) {
                case 1:
                case 2:
                case 3:
                case 11:
                case 12:
                case 13:
                    gravity = Gravity.TOP;
                    break;
                case 4:
                case 5:
                case 6:
                case 14:
                case 15:
                case 16:
                    gravity = Gravity.CENTER_VERTICAL;
                    break;
                case 7:
                case 8:
                case 9:
                case 17:
                case 18:
                case 19:
                    gravity = Gravity.BOTTOM;
                    break;
            }
        }
        return gravity;
    }

    /**
     * Does nothing when the view or drawable is null. On API 16 and above it calls setBackground;
     * on older releases it uses setBackgroundDrawable, which has the same effect there.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(16)
    private static void setBackground(View layout, Drawable drawable) {
        if (layout != null && drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackground(drawable);
            } else {
                layout.setBackgroundDrawable(drawable);
            }
        }
    }
}
