/*
 * Implements a horizontally scrolling tab bar built from a WVCTableBarNode. The constructor reads
 * the active-item attributes, counts the items and reads the CSS position. initNavigation then
 * creates each item through its view manager and places the items side by side in one FrameLayout
 * using cumulative left margins. Selection from a click, setActive or the first global layout all
 * go through changeSelectStyle. That method moves the optional indicator, restores the previously
 * styled TextViews from their saved ViewStyleHolder tags, and styles the new item. As a listener
 * of the engine's scroll view, the bar adjusts its top margin to behave as "fixed" or "sticky";
 * destroy unregisters it.
 */
package android.taobao.windvane.wvc.view.tablebar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.node.WVCTableBarNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.color.WVColorTool;
import android.taobao.windvane.wvc.view.scroll.WVCOnFlingChangeListener;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * windvane 的tablebar实现
 * 
 */
public class WVCTableBar extends HorizontalScrollView implements IWVCView, WVCOnFlingChangeListener, WVCOnScrollChangedListener,
        View.OnClickListener {

    private FrameLayout mItemContainer;

    /**
     * Every TextView that setSelectStyle has styled, in order; resetNegativityStatus walks this
     * list to restore them, and only destroy empties it.
     */
    public ArrayList<TextView> textViews = new ArrayList<TextView>();

    private String FIXED = "fixed";
    private String STICKY = "sticky";

    private String TAG = "WVCTableBar";
    private int active = 0;// 激活项
    private boolean activeAnimation;// 是否动画
    private int activeItemBackgroundColor;// 激活项的背景色
    private int activeItemColor;// 激活项的字体颜色
    private float activeItemFontSize = 0;// 激活项的字号
    private boolean activeBorderDisplay = true;
    private String activeItemFontWeight;// 激活项的字体，是否加粗
    private String activeItemFontStyle;// 激活项的字体样式，是否倾斜
    private int activeBorderColor;// 激活项的指示条的颜色
    private float activeBorderWidth;// 激活项的指示条的宽度
    private boolean activeBorderBottom;// 激活项的指示条的所处位置

    private int itemCount = 0;
    private int lastScrollViewY = 0;
    private String positionStyle;// sticky:粘滞定位 ；fixed:固定定位
    /**
     * -1 means not yet captured; the first scroll or fling callback records the bar's starting top
     * margin here.
     */
    private int orgTopMargin = -1;
    /**
     * Holds n+1 cumulative left edges: position[i] is item i's x offset and the last entry is the
     * total width, shared with IndicatorView.
     */
    private int[] position;

    IndicatorView indicatorView;

    WVCTableBarNode tableBarNode;

    public WVCTableBar(Context context, WVCCSSNode node, WVCRenderEngine environment) {
        super(context);
        if (node != null && node instanceof WVCTableBarNode) {
            tableBarNode = (WVCTableBarNode) node;
            if (tableBarNode.attrs != null) {
                parseActiveStyle(tableBarNode.attrs.attrs);
            }
            if (tableBarNode.items != null) {
                itemCount = tableBarNode.items.size();
            }
            // If the node is not a WVCTableBarNode, itemCount stays 0 and initNavigation builds
            // nothing.
            positionStyle = tableBarNode.styles.getString("position");
        }

        // Must follow parseActiveStyle, because it reads active and the activeBorder settings.
        initNavigation(itemCount);
        // Paired with removeScrollListener in destroy.
        WVCRenderEngine.getInstance().getScrollView().registerListener(this);
        setHorizontalScrollBarEnabled(false);
    }

    public void setActive(int active) {
        // Out-of-range indices are logged and ignored.
        if (active >= mItemContainer.getChildCount()) {
            TaoLog.w(TAG, "setActive:" + active + "  failed");
        } else {
            View tabBarItemView = mItemContainer.getChildAt(active);
            changeSelectStyle(tabBarItemView, active);
        }
    }

    public void initNavigation(int itemCount) {

        if (itemCount > 0) {
            position = new int[itemCount + 1];
            WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
            mItemContainer = new FrameLayout(getContext());

            for (int i = 0; tableBarNode.items != null && i < itemCount; i++) {
                WVCCSSNode childNode = tableBarNode.items.get(i);
                WVCViewManager viewManager = rootViewManager.getViewManagerByName(childNode.getName());
                // Each child is created, given its hierarchy if it is a group, then bound to its
                // node, styled and filled with data. CSS layout runs last so its size is known.
                View childView = viewManager.createViewInstance(this.getContext(), childNode, WVCRenderEngine.getInstance());
                if (viewManager instanceof WVCViewGroupManager) {
                    ((WVCViewGroupManager) viewManager).createViewHierarchy((ViewGroup) childView, childNode,
                            WVCRenderEngine.getInstance());
                }
                viewManager.setNode(childView, childNode);
                viewManager.applyStyle(childView, childNode);
                viewManager.bindData(childView, childNode);
                childNode.onCSSLayout();
                int height = (int) childNode.getLayoutHeight();
                int width = (int) childNode.getLayoutWidth();
                // A zero size becomes WRAP_CONTENT in the params, but position advances by the raw
                // width. For example, widths 80, 0 and 120 give {0,80,80,200}, so the zero-width
                // item shares its x offset with the next one.
                int width2 = width == 0 ? LayoutParams.WRAP_CONTENT : width;
                height = height == 0 ? LayoutParams.WRAP_CONTENT : height;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width2, height);
                position[0] = 0;
                position[i + 1] = position[i] + width;
                // Children of a FrameLayout stack at the origin, so the left margin is what places
                // each item along the row.
                lp.setMargins(position[i], lp.topMargin, 0, 0);
                childView.setLayoutParams(lp);
                if (viewManager instanceof WVCViewGroupManager) {
                    ((WVCViewGroupManager) viewManager).layout((ViewGroup) childView, childNode);
                }
                // onClick reads this index. If the item itself is a TextView, setSelectStyle later
                // replaces the tag, which is why onClick falls back to indexOfChild.
                childView.setTag(Integer.valueOf(i));
                childView.setOnClickListener(this);
                mItemContainer.addView(childView, i);
            }

            addView(mItemContainer);

            // The indicator strip goes into mItemContainer and spans the total width
            // position[itemCount].
            if (activeBorderDisplay) {
                indicatorView = new IndicatorView(this.getContext());
                indicatorView
                        .initView(mItemContainer, (int) activeBorderWidth, activeBorderColor, activeBorderBottom, position[position.length - 1]);
                indicatorView.selectItem(active, position);
            }

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Applies the initial active style once views are laid out. The listener
                    // removes itself only when active is in range; otherwise it stays and re-runs
                    // on every layout.
                    if (active < mItemContainer.getChildCount()) {
                        changeSelectStyle(mItemContainer.getChildAt(active), active);
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    public void parseActiveStyle(Map<String, String> attrs) {
        // An exception, such as a non-numeric "active", is logged. Attributes parsed before it are
        // kept and the rest are skipped.
        try {
            // <TableBarItem active='1' activeBorderWidth='5px' activeBorderColor='#ff0000'
            // activeItemBackgroundColor='#ff0000' activeItemFontSize='20px' activeItemFontWeight='bold'
            // activeItemFontStyle='italic' activeItemColor='#eeeeee'/>
            String activeStr = attrs.get("active");
            if (activeStr != null) {
                this.active = Integer.parseInt(activeStr);
            }

            activeStr = attrs.get("activeAnimation");
            if (activeStr != null) {
                // Boolean attributes here are true when the value contains "true".
                this.activeAnimation = activeStr.contains("true");
            }

            activeStr = attrs.get("activeItemBackgroundColor");
            if (activeStr != null) {
                this.activeItemBackgroundColor = WVColorTool.parseColor(activeStr);
            }

            activeStr = attrs.get("activeItemColor");
            if (activeStr != null) {
                this.activeItemColor = WVColorTool.parseColor(activeStr);
            }

            activeStr = attrs.get("activeItemFontSize");
            if (activeStr != null) {
                this.activeItemFontSize = PixelUtil.getFloat(activeStr, 14);
            }

            activeStr = attrs.get("activeItemFontWeight");
            if (activeStr != null) {
                this.activeItemFontWeight = activeStr;
            }

            activeStr = attrs.get("activeItemFontStyle");
            if (activeStr != null) {
                this.activeItemFontStyle = activeStr;
            }

            activeStr = attrs.get("activeBorderDisplay");
            if (activeStr != null) {
                this.activeBorderDisplay = activeStr.contains("true");
            }

            activeStr = attrs.get("activeBorderBottom");
            if (activeStr != null) {
                this.activeBorderBottom = activeStr.contains("true");
            }

            activeStr = attrs.get("activeBorderWidth");
            if (activeStr != null) {
                DisplayMetrics dm = DisplayMetricsHolder.getDisplayMetrics();
                // Starts from 2 × screen density, passes that with the text to PixelUtil.getFloat,
                // then converts the result with toPixelFromDIP. Without the attribute the width
                // stays 0, so the indicator strip gets no height.
                this.activeBorderWidth = 2 * dm.density;
                this.activeBorderWidth = PixelUtil.getFloat(activeStr, this.activeBorderWidth);
                this.activeBorderWidth = PixelUtil.toPixelFromDIP(this.activeBorderWidth);
            }

            activeStr = attrs.get("activeBorderColor");
            if (activeStr != null) {
                this.activeBorderColor = WVColorTool.parseColor(activeStr);
            }

        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return tableBarNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        if (node != null && node instanceof WVCTableBarNode) {
            tableBarNode = (WVCTableBarNode) node;
        }
    }

    @Override
    public void destroy(int animDirection) {
        WVCRenderEngine.getInstance().getScrollView().removeScrollListener(this);
        tableBarNode = null;
        textViews.clear();
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        WVMotionEvent onlayoutEvent = new WVMotionEvent("onlayout");
        // Reports this bar's layout to script as an "onlayout" event carrying the node id.
        onlayoutEvent.id = tableBarNode.getNodeId();
        onlayoutEvent.fireOnLayoutEvent(x, y, width, height, contentWidth, contentHeight);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            TaoLog.d(TAG, "onClick ");
            // Item views carry an Integer index tag, but a TextView item may hold a
            // ViewStyleHolder instead, so its position in the container is used.
            int index = v.getTag() instanceof Integer ? (Integer) v.getTag() : mItemContainer.indexOfChild(v);
            changeSelectStyle(v, index);
            // Notifies script of the newly selected index through an "onchange" event.
            WVMotionEvent onchangeEvent = new WVMotionEvent("onchange");
            onchangeEvent.currentItem = index;
            onchangeEvent.id = tableBarNode.getNodeId();
            onchangeEvent.fireEvent();
        }
    }

    private void changeSelectStyle(View v, int index) {
        if (activeBorderDisplay && indicatorView != null) {
            indicatorView.selectItem(index, position);
        }
        // Resetting must come before styling. Otherwise, reselecting the same item would save its
        // active look as the "negative" state and it could never be restored.
        resetNegativityStatus(v);
        setSelectStyle(v, v);
    }

    /**
     * 动态处理item被点击时的样式
     * 
     */
    /* package */void setSelectStyle(View v, View parentView) {

        // Recurses depth-first so every nested TextView is styled. parentView stays the top item
        // view, so the background applies to the whole item.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                setSelectStyle(((ViewGroup) v).getChildAt(i), parentView);
            }
        }

        ViewStyleHolder textViewStyleHolder = new ViewStyleHolder();

        if (v instanceof TextView) {

            TextView textView = (TextView) v;

            textViewStyleHolder.negativeItemColor = textView.getCurrentTextColor();
            // A value of 0 means the attribute was unset, so fully transparent black cannot be
            // chosen as an active colour.
            if (this.activeItemColor != 0) {
                textView.setTextColor(activeItemColor);
            }

            // getTextSize returns pixels, whereas setTextSize(float) takes SP; the restore
            // therefore sets the saved size with COMPLEX_UNIT_PX.
            textViewStyleHolder.negativeItemFontSize = textView.getTextSize();
            if (this.activeItemFontSize != 0) {
                textView.setTextSize(this.activeItemFontSize);
            }

            textViewStyleHolder.negativeTypeface = textView.getTypeface();
            if (this.activeItemFontWeight != null && this.activeItemFontWeight.contains("bold")) {
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
            }
            if (this.activeItemFontStyle != null && this.activeItemFontStyle.contains("italic")) {
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.ITALIC));
            }

            textViewStyleHolder.parentView = parentView;
            // Records the item view's current background before it is replaced, so reset can put
            // it back.
            textViewStyleHolder.negativeItemBackgroundColor = parentView.getBackground();

            if (this.activeItemBackgroundColor != 0) {
                parentView.setBackgroundColor(this.activeItemBackgroundColor);
            }
            // The saved state lives in the TextView's tag, overwriting any tag it had.
            textView.setTag(textViewStyleHolder);

            textViews.add(textView);
        }

    }

    private void resetNegativityStatus(View v) {
        if (textViews != null && textViews.size() > 0) {
            // Walks backwards. When several TextViews share one item, only the first-styled one
            // saved the original background; later ones saved the active colour. Restoring the
            // first entry last leaves the item with its original background.
            for (int i = textViews.size() - 1; i >= 0; i--) {

                TextView tv = textViews.get(i);
                if (tv.getTag() != null && tv.getTag() instanceof ViewStyleHolder) {
                    ViewStyleHolder textViewStyleHolder = (ViewStyleHolder) tv.getTag();

                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewStyleHolder.negativeItemFontSize);
                    tv.setTextColor(textViewStyleHolder.negativeItemColor);
                    tv.setTypeface(textViewStyleHolder.negativeTypeface);

                    textViewStyleHolder.parentView.setBackgroundDrawable(textViewStyleHolder.negativeItemBackgroundColor);
                }

            }
        }
    }

    /**
     * Snapshot of a TextView's look before activation, plus the item view whose background was
     * changed.
     */
    public static class ViewStyleHolder {
        public View parentView;
        public float negativeItemFontSize;
        public int negativeItemColor;
        public Typeface negativeTypeface;
        public Drawable negativeItemBackgroundColor;
    }

    @Override
    public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
        // The cast assumes FrameLayout params from the parent. With no params yet, full-size
        // MATCH_PARENT params are used.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        int scrollViewY = WVCRenderEngine.getInstance().getScrollView().getScrollY();
        // lvTopScrollY is only logged.
        int lvTopScrollY = params.topMargin - scrollViewY;

        if (orgTopMargin == -1) {
            orgTopMargin = params.topMargin;
        }
        TaoLog.d(TAG, "  lvTopScrollY: " + lvTopScrollY + "  scrollViewY:" + scrollViewY);

        if (positionStyle != null && positionStyle.contains(FIXED)) {
            // 按滚动距离平移，保持相对屏幕位置不变
            int top = params.topMargin + scrollViewY - lastScrollViewY;
            params.topMargin = top;
            setLayoutParams(params);
        }

        if (positionStyle != null && positionStyle.contains(STICKY)) {
            // topMargin：顶部距离
            int top = orgTopMargin;
            if (scrollViewY > orgTopMargin) {
                top = scrollViewY;
            }
            params.topMargin = top;
            setLayoutParams(params);
            TaoLog.d(TAG, "STICKY top:" + top);
        }
        lastScrollViewY = scrollViewY;
        // Keeps the moved bar drawn above the sibling content it now overlaps.
        bringToFront();
    }

    @Override
    public void onFling() {
        TaoLog.d(TAG, "onFling:");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        int scrollViewY = WVCRenderEngine.getInstance().getScrollView().getScrollY();
        int lvTopScrollY = params.topMargin - scrollViewY;

        if (orgTopMargin == -1) {
            orgTopMargin = params.topMargin;
        }
        TaoLog.d(TAG, "  lvTopScrollY: " + lvTopScrollY + "  scrollViewY:" + scrollViewY);

        if (positionStyle != null && positionStyle.contains(FIXED)) {
            // 按滚动距离平移，保持相对屏幕位置不变
            int top = params.topMargin + scrollViewY - lastScrollViewY;
            params.topMargin = top;
            setLayoutParams(params);
        }

        if (positionStyle != null && positionStyle.contains(STICKY)) {
            // topMargin：顶部距离
            int top = orgTopMargin;
            if (scrollViewY > orgTopMargin) {
                top = scrollViewY;
            }
            params.topMargin = top;
            setLayoutParams(params);
            TaoLog.d(TAG, "STICKY top:" + top);
        }
        lastScrollViewY = scrollViewY;

    }

    @Override
    public void onStopFling() {

    }
}
