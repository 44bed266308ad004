/*
 * Shows the slider node's items as an endless list: getCount reports Integer.MAX_VALUE and each
 * position maps to item index position % item count. A view is built once per index through the
 * view manager steps and cached by that index. Later positions with the same index reuse the
 * cached view, after taking it off its current parent. destroyItem removes nothing, so a view
 * leaves a container only when instantiateItem moves it.
 */
package android.taobao.windvane.wvc.view.slider;

import android.support.v4.view.PagerAdapter;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVSliderNode;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class WVSliderAdapter extends PagerAdapter {
    private String TAG = "WVSliderAdapter";
    private WVSliderNode sliderNode;
    /**
     * Keyed by item index, not pager position, so there is at most one view per item.
     */
    private Map<Integer, View> viewCache = new HashMap<>();

    public WVSliderAdapter(WVCCSSNode node, WVCRenderEngine engine) {
        if (node != null && node instanceof WVSliderNode) {
            sliderNode = (WVSliderNode) node;
        }
    }

    public void destroy() {
        // After this, sliderNode is null and the cache is empty.
        sliderNode = null;
        viewCache.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo mapping as instantiateItem.
        int index = position % sliderNode.getWVCSliderItemsCount();
        TaoLog.d(TAG, "destroyItem" + "position:" + position + " index:" + index);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        int index = position % sliderNode.getWVCSliderItemsCount();
        TaoLog.d(TAG, "instantiateItem" + "position:" + position + " index:" + index);
        final View child;

        //从viewCache里找，找不到的情况下通过node去创建，并add到viewgroup里
        if (viewCache != null && viewCache.get(index) != null) {
            // A view can have only one parent. For example, with two items, positions 5 and 7 both
            // map to index 1, so the view moves to whichever page was built last.
            ViewGroup parent = (ViewGroup) viewCache.get(index).getParent();
            if (parent != null) {
                parent.removeView(viewCache.get(index));
            }
            container.addView(viewCache.get(index));
            child = viewCache.get(index);


        } else {
            WVCCSSNode SliderContentNode = sliderNode.getWVCSliderItemByIndex(index);
            WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(SliderContentNode.getName());
            child = viewManager.createViewInstance(container.getContext(), SliderContentNode, null);
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).createViewHierarchy((ViewGroup) child, SliderContentNode, null);
            }
            viewManager.applyStyle(child, SliderContentNode);
            // Cached before binding and layout, so every later position with this index gets the
            // same instance.
            viewCache.put(index, child);
            viewManager.setNode(child, SliderContentNode);
            viewManager.bindData(child, SliderContentNode);
            // CSS layout is computed before WVCViewGroupManager.layout places the children from
            // it.
            SliderContentNode.onCSSLayout();
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).layout((ViewGroup) child, SliderContentNode);
            }
            container.addView(child);
        }

        // The view itself is the page key, which is why isViewFromObject compares identity.
        return child;
    }

    @Override
    public int getCount() {
        // Lets the pager scroll in effect without end; real item indices come from the modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
