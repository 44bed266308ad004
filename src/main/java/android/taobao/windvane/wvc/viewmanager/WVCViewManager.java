/*
 * Base class for per-component view managers that create Android views for CSS nodes, apply a
 * node's style and attribute maps, position the view and wire up clicks. applyStyle and bindData
 * both go through initProp, which looks up reflective setters for the concrete manager class and
 * calls annotated methods such as setBackgroundColor. The background and border setters all share
 * one WVCBackgroundDrawable, which is found on the view or installed on it. layoutView turns the
 * node's computed layout into FrameLayout params, and registerEventListener routes clicks back to
 * the view's node as events.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.border.WVCBackgroundDrawable;
import android.taobao.windvane.wvc.viewmanager.prop.WVCBorderStyleSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCColorSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCMetricsSetter;
import android.taobao.windvane.wvc.viewmanager.prop.WVCProperty;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertyGroup;
import android.taobao.windvane.wvc.viewmanager.prop.WVCPropertySetter;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class WVCViewManager<T extends View & IWVCView> {
    /**
     * Maps a border property group index to the side value passed to WVCBackgroundDrawable: index
     * 0 (the plain name) gives 8, index 1 (left) gives 0, index 2 (right) gives 2, index 3 (top)
     * gives 1 and index 4 (bottom) gives 3.
     */
    private static final int[] SPACING_TYPES = new int[]{8, 0, 2, 1, 3};

    public WVCViewManager() {
    }

    public abstract String getName();

    public abstract T createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine);

    public void applyStyle(T view, WVCCSSNode node) {
        // Style values come from node.styles.styles; keys with no registered setter are ignored.
        this.initProp(view, node.styles.styles);
    }

    public void setNode(T view, WVCCSSNode node) {
        view.setNode(node);
        if(view instanceof IWVCView) {
            // The binding goes both ways: the view stores the node, then the node is handed the
            // view.
            node.bindWVCView(view);
        }

    }

    public void bindData(T view, WVCCSSNode node) {
       // This takes the same path as applyStyle but reads the node's attribute map, so an
       // attribute key that matches a property name is applied the same way.
       this.initProp(view, node.attrs.attrs);
    }

    public WVCCSSNode getNode(T view) {
        return view.getNode();
    }

    public void layoutView(View childView, WVCCSSNode cssNode) {
        // Layout values are floats cast toward zero, e.g. a width of 120.9 becomes 120, and any
        // size below 1 becomes 0 and so falls into the wrap-content case below.
        int height = (int)cssNode.getLayoutHeight();
        int width = (int)cssNode.getLayoutWidth();
        int x = (int)cssNode.getLayoutX();
        int y = (int)cssNode.getLayoutY();
        // zero size means wrap content
        if(width == 0) {
            width = -2;
        }

        if(height == 0) {
            height = -2;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // The node's x and y become the left and top margins, so the view is placed by offset
        // inside a FrameLayout parent; the right and bottom margins stay 0.
        layoutParams.setMargins(x, y, 0, 0);
        childView.setLayoutParams(layoutParams);
    }

    public void registerEventListener(T view, WVCCSSNode cssNode, Map<String, WVMotionEvent> events) {
        // A null map, or a map with no "onclick" entry, still gets the default listener, so every
        // managed view ends up with a click listener.
        if(events != null) {
            WVMotionEvent clickEvent = events.get("onclick");
            if(clickEvent != null) {
                view.setOnClickListener(this.createClickListener(clickEvent));
                return;
            }
        }

        view.setOnClickListener(this.defaultClickListener);
    }

    @WVCProperty(
            name = "backgroundColor",
            type = WVCColorSetter.class
    )
    public void setBackgroundColor(T view, int color) {
        // The color is stored on the shared background drawable, so it coexists with any border
        // settings applied before or after it.
        this.getOrCreateReactViewBackground(view).setColor(color);
    }

    @WVCProperty(
            name = "opacity"
    )
    public void setAlpha(T view, String value) {
        // A non-numeric value throws NumberFormatException; WVCPropertySetter.updateView catches
        // it and the alpha stays unchanged.
        view.setAlpha(Float.parseFloat(value));
    }

    @WVCPropertyGroup(
            name = {"borderWidth", "borderLeftWidth", "borderRightWidth", "borderTopWidth", "borderBottomWidth"},
            type = WVCMetricsSetter.class
    )
    public void setBorderWidth(T view, int index, float value) {
        // The value is in DIP and is converted to pixels; e.g. "borderTopWidth" has index 3 and is
        // stored under side 1.
        this.getOrCreateReactViewBackground(view).setBorderWidth(SPACING_TYPES[index], PixelUtil.toPixelFromDIP(value));
    }

    @WVCPropertyGroup(
            name = {"borderColor", "borderLeftColor", "borderRightColor", "borderTopColor", "borderBottomColor"},
            type = WVCColorSetter.class
    )
    public void setBorderColor(T view, int index, int color) {
        this.getOrCreateReactViewBackground(view).setBorderColor(SPACING_TYPES[index], color);
    }

    @WVCPropertyGroup(
            name = {"borderRadius", "borderBottomLeftRadius", "borderBottomRightRadius", "borderTopLeftRadius", "borderTopRightRadius"},
            type = WVCMetricsSetter.class
    )
    public void setBorderRadius(T view, int index, float value) {
        // Unlike width and color, the group index is passed on as it is, so "borderTopLeftRadius"
        // goes to slot 3.
        this.getOrCreateReactViewBackground(view).setRadius(index, PixelUtil.toPixelFromDIP(value));
    }

    @WVCPropertyGroup(
            name = {"borderStyle", "borderLeftStyle", "borderRightStyle", "borderTopStyle", "borderBottomStyle"},
            type = WVCBorderStyleSetter.class
    )
    public void setBorderStyle(T view, int index, WVCBackgroundDrawable.BorderStyle style) {
        // The index is not used, so any of the five names sets a single style for the whole
        // drawable.
        this.getOrCreateReactViewBackground(view).setBorderStyle(style);
    }

    private WVCBackgroundDrawable getOrCreateReactViewBackground(T view) {
        // There are three outcomes: with no background a fresh drawable is installed; an existing
        // WVCBackgroundDrawable, alone or as layer 0 of a LayerDrawable, is reused; any other
        // background is wrapped. Reuse matters because every property setter calls this method,
        // and a new drawable on each call would drop the earlier settings.
        Drawable drawable = view.getBackground();
        WVCBackgroundDrawable bgDrawable = null;
        if(drawable == null) {
            bgDrawable = new WVCBackgroundDrawable();
            this.setBackGroundDrawable(view, bgDrawable);
        } else {
            if(drawable instanceof WVCBackgroundDrawable) {
                return (WVCBackgroundDrawable)drawable;
            }

            if(drawable instanceof LayerDrawable && ((LayerDrawable)drawable).getDrawable(0) instanceof WVCBackgroundDrawable) {
                return (WVCBackgroundDrawable)((LayerDrawable)drawable).getDrawable(0);
            }

            // keep the existing background as a layer above the new one
            this.setBackGroundDrawable(view, (Drawable)null);
            bgDrawable = new WVCBackgroundDrawable();
            // Layer 0 is drawn first, so the old drawable paints over the new one; putting the new
            // drawable at index 0 is also what lets the LayerDrawable check above find it on the
            // next call.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, drawable});
            this.setBackGroundDrawable(view, layerDrawable);
        }

        return bgDrawable;
    }

    private void initProp(T view, Map<String, String> props) {
        WVCInstanceManager instanceManager = WVCInstanceManager.getInstance();
        // Setters are keyed by property name and fetched for the concrete manager class through
        // the shared WVCInstanceManager.
        Map setters = instanceManager.getOrCreatePropSetter(this.getClass());
        for (Map.Entry<String, String> entry : props.entrySet()) {
            WVCPropertySetter setter = (WVCPropertySetter) setters.get(entry.getKey());
            if (setter != null) {
                // Each setter parses the string itself and then invokes the annotated method on
                // this manager.
                setter.updateView(this, view, entry.getValue());
            }
        }
    }

    private View.OnClickListener createClickListener(final WVMotionEvent motionEvent) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The cast expects the listener to be attached only to IWVCView views, as
                // registerEventListener does; the same event object is dispatched on every click.
                IWVCView wvcView = (IWVCView) v;
                WVCCSSNode cssNode = wvcView.getNode();
                TaoLog.d("Click", v.toString());
                cssNode.dispatchEvent(motionEvent);
            }
        };
    }

    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Unlike the listener above, this one checks the view's type and builds a new
            // "onclick" event for each click.
            if(v instanceof IWVCView) {
                TaoLog.d("Click", v.toString());
                WVCCSSNode cssNode = ((IWVCView) v).getNode();
                WVMotionEvent motionEvent = new WVMotionEvent("onclick");
                cssNode.dispatchEvent(motionEvent);
            }
        }
    };

    private void setBackGroundDrawable(T view, Drawable bgDrawable) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older versions fall back to
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(bgDrawable);
        } else {
            view.setBackgroundDrawable(bgDrawable);
        }
    }
}
