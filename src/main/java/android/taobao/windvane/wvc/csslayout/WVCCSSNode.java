/*
 * Holds one node of the wvc DOM tree: its parent, its ordered children, its bound view and the
 * pixel box that a layout pass computes. onCSSLayout starts the pass. The static layout method
 * sizes a node from its styles and recurses into each child, then grows flex children, places
 * flowing children by justifyContent and alignItems/alignSelf, and places absolute children by
 * left/top. When a child's box grows after its own pass (flex or stretch), layoutChildren lays its
 * subtree out again at that fixed size. Within this class, styles change only through
 * layoutChildren's temporary overrides.
 */
package android.taobao.windvane.wvc.csslayout;

import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCAttrs;
import android.taobao.windvane.wvc.parse.wvcprops.WVCStyles;
import android.taobao.windvane.wvc.view.IWVCView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One node of a wvc DOM and its box. onCSSLayout lays the subtree out like CSS flexbox (the
 * subset the wvc styles use): flexDirection column (default) or row, width/height, flex,
 * margin*, padding*, justifyContent, alignItems, alignSelf and position absolute with
 * left/top. Style lengths are in DIP; layout values are pixels, x/y relative to the parent.
 */
public class WVCCSSNode {
    public String type;
    protected String name;
    protected String nodeId;
    public WVCAttrs attrs = new WVCAttrs();
    public WVCStyles styles = new WVCStyles();
    protected WVCRootNode rootNode;

    /**
     * Set and cleared only by addChildAt, removeChild and removeAllChildren, so a node sits in at
     * most one children list.
     */
    private WVCCSSNode parent;
    private final ArrayList<WVCCSSNode> children = new ArrayList<>();
    private IWVCView wvcView;

    /**
     * Position in pixels relative to the parent's box origin, with the parent's padding and the
     * node's margins included. It is written by the parent's layout pass or by resetLocation.
     */
    private float layoutX;
    private float layoutY;
    /**
     * Size in pixels, padding included; written by layout and fixed again by layoutChildren.
     */
    private float layoutWidth;
    private float layoutHeight;
    /** content size that a view measured (text), NaN when the node has none */
    protected float measuredWidth = Float.NaN;
    protected float measuredHeight = Float.NaN;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public WVCRootNode getRootNode() {
        return rootNode;
    }

    public WVCCSSNode getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public WVCCSSNode getChildAt(int i) {
        return children.get(i);
    }

    /**
     * Detaches child from any former parent first, then clamps i into 0..size. So i = -1 inserts
     * first, and i = 99 with three children appends as the fourth.
     */
    public void addChildAt(WVCCSSNode child, int i) {
        if (child.parent != null) {
            child.parent.removeChild(child);
        }
        children.add(Math.min(Math.max(i, 0), children.size()), child);
        child.parent = this;
    }

    /**
     * The parent link is cleared only when child was really in this list; otherwise nothing
     * changes.
     */
    public void removeChild(WVCCSSNode child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public void removeAllChildren() {
        for (WVCCSSNode child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public void bindWVCView(IWVCView view) {
        this.wvcView = view;
    }

    public IWVCView getWVCView() {
        return wvcView;
    }

    /**
     * An id already set on the event is kept; this node's id is filled in only when none was
     * given.
     */
    public void dispatchEvent(WVMotionEvent event) {
        if (event.id == null) {
            event.id = getNodeId();
        }
        event.fireEvent();
    }

    /**
     * Tells the bound views of this subtree that the page's DOM or data changed.
     */
    public void notifyDomDataHasChange(WVCRootNode root) {
        // A view that returns true takes the change for its whole subtree, so the children are not
        // visited. Without a view, or when the view returns false, each child is told in order.
        if (wvcView != null && wvcView.notifyViewDomDataHasChange(root)) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            children.get(i).notifyDomDataHasChange(root);
        }
    }

    /**
     * Moves the root box of a page; its bound view follows.
     */
    public void resetLocation(float x, float y) {
        layoutX = x;
        layoutY = y;
        // Only a View whose layout params carry margins follows. The float position is truncated,
        // so 10.7 px becomes a 10 px margin.
        if (wvcView instanceof View && ((View) wvcView).getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            View view = (View) wvcView;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = (int) x;
            params.topMargin = (int) y;
            view.setLayoutParams(params);
        }
    }

    /**
     * Binds row index of the page data into this subtree; see WVCCommonNode.
     */
    public void bindData(int index) {
    }

    /**
     * Builds ahead what the views will show from currentOffset on; see WVCTableViewNode.
     */
    public void preLoadData(int currentOffset) {
    }

    public boolean isHasReplaceNode() {
        return false;
    }

    public void destroy() {
        // Children are destroyed depth first before the links are cut; the bound view is only
        // dropped here, not destroyed.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).destroy();
        }
        removeAllChildren();
        wvcView = null;
    }

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Lays this subtree out in the viewport width (or the width it already has from its parent).
     */
    public void onCSSLayout() {
        // A node without a parent fills the viewport width in pixels. A child reuses its parent's
        // laid-out width, which holds a value only after the parent's pass.
        float width = parent != null ? parent.layoutWidth : DisplayMetricsHolder.getViewportwidth();
        layout(this, width, true);
    }

    /**
     * Gives a style length converted from DIP to pixels, or NaN when the key is absent, which
     * layout treats as auto.
     */
    private float style(String key) {
        return styles.hasKey(key) ? PixelUtil.toPixelFromDIP(styles.getFloat(key, Float.NaN)) : Float.NaN;
    }

    /**
     * A side key wins over the shorthand: marginLeft is read, then margin, then 0. With marginLeft
     * 8 and margin 4, the side is 8 DIP in pixels.
     */
    private float side(String key, String sideKey) {
        float value = style(key + sideKey);
        if (Float.isNaN(value)) {
            value = style(key);
        }
        return Float.isNaN(value) ? 0 : value;
    }

    /**
     * Any flexDirection starting with "row" lays out horizontally; a missing value means column.
     */
    private boolean isRow() {
        String direction = styles.getString("flexDirection");
        return direction != null && direction.startsWith("row");
    }

    private boolean isAbsolute() {
        return "absolute".equals(styles.getString("position"));
    }

    /**
     * Flex factor as given, 0 when absent; only positive factors take free space below.
     */
    private float flex() {
        return styles.hasKey("flex") ? styles.getFloat("flex", 0) : 0;
    }

    /**
     * Sizes node for the given cross (stretch) or available width and lays out its children.
     */
    private static void layout(WVCCSSNode node, float availableWidth, boolean stretchWidth) {
        // width and height are in pixels, or NaN when auto; a missing padding side counts as 0.
        float width = node.style("width");
        float height = node.style("height");
        float padLeft = node.side("padding", "Left");
        float padTop = node.side("padding", "Top");
        float padRight = node.side("padding", "Right");
        float padBottom = node.side("padding", "Bottom");
        // Only a stretched node with no width takes the whole available width. Any other auto
        // width is computed from the content further down.
        if (Float.isNaN(width) && stretchWidth) {
            width = availableWidth;
        }
        boolean row = node.isRow();
        // This is the content width the children may use. With an auto, unstretched width, the
        // available width serves as the upper bound.
        float innerWidth = (Float.isNaN(width) ? availableWidth : width) - padLeft - padRight;

        // children along the main axis
        float main = 0;
        // main sums the children's margin boxes along the main axis; cross keeps the largest
        // margin box across it.
        float cross = 0;
        float flexTotal = 0;
        ArrayList<WVCCSSNode> flowing = new ArrayList<>();
        for (WVCCSSNode child : node.children) {
            float mLeft = child.side("margin", "Left");
            float mRight = child.side("margin", "Right");
            // Absolute children are sized against the content width minus their margins and are
            // never stretched. They take no part in main, cross, flex or justify.
            if (child.isAbsolute()) {
                layout(child, innerWidth - mLeft - mRight, false);
                continue;
            }
            flowing.add(child);
            flexTotal += child.flex();
            // Only column children can be stretched here, to full width. A row child's height
            // stretch waits until this node's height is known.
            boolean stretch = !row && node.stretches(child);
            // In a row, each child may use only the width left after its earlier siblings. With
            // innerWidth 300 and a first child 120 wide, the second gets 180 minus its margins.
            layout(child, row ? innerWidth - main - mLeft - mRight : innerWidth - mLeft - mRight, stretch);
            float mTop = child.side("margin", "Top");
            float mBottom = child.side("margin", "Bottom");
            if (row) {
                main += mLeft + child.layoutWidth + mRight;
                cross = Math.max(cross, mTop + child.layoutHeight + mBottom);
            } else {
                main += mTop + child.layoutHeight + mBottom;
                cross = Math.max(cross, mLeft + child.layoutWidth + mRight);
            }
        }

        // An auto width wraps the content: the summed main size in a row, or the widest child in a
        // column, plus padding. It is never below measuredWidth.
        if (Float.isNaN(width)) {
            width = (row ? main : cross) + padLeft + padRight;
            if (!Float.isNaN(node.measuredWidth)) {
                width = Math.max(width, node.measuredWidth);
            }
        }
        // An auto height works the same way: the tallest child in a row, or the summed heights in
        // a column, plus padding, and never below measuredHeight.
        if (Float.isNaN(height)) {
            height = (row ? cross : main) + padTop + padBottom;
            if (!Float.isNaN(node.measuredHeight)) {
                height = Math.max(height, node.measuredHeight);
            }
        }
        node.layoutWidth = width;
        node.layoutHeight = height;
        float innerHeight = height - padTop - padBottom;
        // In a column with auto height, innerHeight equals main. So flex and justify act there
        // only when a height is set or measuredHeight is larger.
        float mainSize = row ? innerWidth : innerHeight;

        // flex children share the space that is left on the main axis
        float free = mainSize - main;
        // Positive free space goes to flex children by their share of flexTotal. In a row with
        // innerWidth 300 and content 100, flex 1 and 2 add 66.7 and 133.3 px. Each grown child is
        // laid out again, and free drops to 0 so justifyContent moves nothing. Overflow (free < 0)
        // is never shrunk.
        if (flexTotal > 0 && free > 0) {
            for (WVCCSSNode child : flowing) {
                float add = free * child.flex() / flexTotal;
                if (add > 0) {
                    if (row) {
                        child.layoutWidth += add;
                    } else {
                        child.layoutHeight += add;
                    }
                    layoutChildren(child);
                }
            }
            free = 0;
        }

        String justify = node.styles.getString("justifyContent");
        float pos = 0;
        float between = 0;
        // Leftover space sets the start offset: free/2 for center and free for flex-end.
        // space-between puts free/(n-1) between flowing children, so 90 px over three children
        // gives 45 px per gap. Any other value starts at 0.
        if (free > 0 && justify != null) {
            if (justify.equals("center")) {
                pos = free / 2;
            } else if (justify.equals("flex-end")) {
                pos = free;
            } else if (justify.equals("space-between") && flowing.size() > 1) {
                between = free / (flowing.size() - 1);
            }
        }
        // Children are placed in list order; alignSelf overrides the parent's alignItems on the
        // cross axis.
        for (WVCCSSNode child : flowing) {
            float mLeft = child.side("margin", "Left");
            float mTop = child.side("margin", "Top");
            float mRight = child.side("margin", "Right");
            float mBottom = child.side("margin", "Bottom");
            String align = child.styles.getString("alignSelf");
            if (align == null) {
                align = node.styles.getString("alignItems");
            }
            if (row) {
                // A stretched row child without its own height fills the content height minus its
                // margins and is laid out again. A child with a height keeps it.
                if (node.stretches(child) && !child.styles.hasKey("height")) {
                    child.layoutHeight = innerHeight - mTop - mBottom;
                    layoutChildren(child);
                }
                child.layoutX = padLeft + pos + mLeft;
                child.layoutY = padTop + mTop + crossOffset(align, innerHeight - mTop - mBottom - child.layoutHeight);
                pos += mLeft + child.layoutWidth + mRight + between;
            } else {
                // In a column, the cross space is this node's content width. A stretched child
                // already fills it, so crossOffset yields 0.
                child.layoutX = padLeft + mLeft + crossOffset(align, width - padLeft - padRight - mLeft - mRight - child.layoutWidth);
                child.layoutY = padTop + pos + mTop;
                pos += mTop + child.layoutHeight + mBottom + between;
            }
        }
        // Absolute children are placed last, at left/top in pixels or at the padding edge when
        // unset, plus their own left/top margin. Right and bottom are not read.
        for (WVCCSSNode child : node.children) {
            if (child.isAbsolute()) {
                float left = child.style("left");
                float top = child.style("top");
                child.layoutX = (Float.isNaN(left) ? padLeft : left) + child.side("margin", "Left");
                child.layoutY = (Float.isNaN(top) ? padTop : top) + child.side("margin", "Top");
            }
        }
    }

    /**
     * Lays the children out again after the box of node was given its final size.
     */
    private static void layoutChildren(WVCCSSNode node) {
        float width = node.layoutWidth;
        float height = node.layoutHeight;
        // layout reads width/height only from styles, so the final box is written there in DIP
        // (pixels divided by density). put returns the previous values so they can be restored.
        String savedWidth = node.styles.styles.put("width", String.valueOf(width / DisplayMetricsHolder.getDisplayMetrics().density));
        String savedHeight = node.styles.styles.put("height", String.valueOf(height / DisplayMetricsHolder.getDisplayMetrics().density));
        // The node's own x/y stay as they are, because layout positions only children.
        layout(node, width, true);
        restore(node, "width", savedWidth);
        restore(node, "height", savedHeight);
        // The exact pixel size is set again, because the DIP round trip through toPixelFromDIP may
        // not give back the same float.
        node.layoutWidth = width;
        node.layoutHeight = height;
    }

    /**
     * A null previous value means the key was absent, so it is removed rather than stored.
     */
    private static void restore(WVCCSSNode node, String key, String value) {
        if (value == null) {
            node.styles.styles.remove(key);
        } else {
            node.styles.styles.put(key, value);
        }
    }

    /**
     * Stretch is the default: it applies when neither alignSelf nor alignItems is set, or when the
     * one in effect is "stretch".
     */
    private boolean stretches(WVCCSSNode child) {
        String align = child.styles.getString("alignSelf");
        if (align == null) {
            align = styles.getString("alignItems");
        }
        return align == null || align.equals("stretch");
    }

    /**
     * center takes half the cross space and flex-end all of it; anything else gives 0. No space or
     * overflow (free <= 0) always gives 0.
     */
    private static float crossOffset(String align, float free) {
        if (free <= 0 || align == null) {
            return 0;
        }
        if (align.equals("center")) {
            return free / 2;
        }
        return align.equals("flex-end") ? free : 0;
    }
}
