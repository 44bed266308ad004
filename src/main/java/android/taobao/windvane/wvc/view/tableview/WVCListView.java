/*
 * Shows the rows of a table-view node in a ListView that sits inside the render engine's shared
 * scroll view, and coordinates scrolling between the two. Construction registers the view as a
 * listener on that outer scroll view and on its own scrolling, reads animation and load-more
 * settings from the node, and may play a slide-in animation. Outer scroll changes and list scroll
 * events both tell the engine's container whether the list should take scrolling. Scrolling near
 * the end of the list fires onloadmore on the node, and data changes recount rows on the UI thread
 * before the adapter is notified.
 */
package android.taobao.windvane.wvc.view.tableview;

import android.content.Context;
import android.os.AsyncTask;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;
import android.taobao.windvane.wvc.parse.PixelUtil;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.node.WVCTableViewNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.AbsListView.OnScrollListener;

public class WVCListView extends ListView implements IWVCView,WVCOnScrollChangedListener,OnScrollListener
{
    
    /**
     * Set only by setNode, and only when the node is a WVCTableViewNode; destroy sets it to null.
     */
    private WVCTableViewNode wvcCssNode;
    /**
     * Captured by setAdapter when a WVCListViewAdapter is passed; setAdapter(null) leaves the
     * field unchanged.
     */
    WVCListViewAdapter listAdapter;
    private boolean anim;
    private int animDuration;
    private int animDirection;
    private String TAG = "WVCListViewC";
    /**
     * Row count taken from the node when the height is computed.
     */
    private int dataCount = 0;
    /**
     * Number of rows measured before their total height reached the viewport height.
     */
    private int onePageCount = 0;
    /**
     * Adapter count when onloadmore last fired, so the same count does not fire it twice.
     */
    private int preDataCount = 0;
    private static final String LOAD_MORE_OFFER = "loadMoreOffset";
    /**
     * Pixel distance from the list end at which loading more starts; defaults to twice the
     * viewport height.
     */
    private int loadMoreOffset = 0;

    public WVCListView(Context context, WVCCSSNode node, WVCRenderEngine engine){
        super(context);
        WVCRenderEngine.getInstance().getScrollView().registerListener(this);
        setOnScrollListener(this);
        // setNode must run before the anim check, because it is what fills anim, animDirection and
        // animDuration.
        setNode(node);
        if(anim){
            if(wvcCssNode.getRootNode().removeId!=null){
                // The view named by the root node's removeId is removed with the same direction
                // before this one animates in.
                WVCRenderEngine.getInstance().removeWVCById(wvcCssNode.getRootNode().removeId,animDirection);
            }
            // Direction 3 makes the animation enter from the left; any other value enters from the
            // right.
            Animation ani = AnimationUtils.makeInAnimation(this.getContext(), animDirection==3?true:false);
            ani.setDuration(animDuration);
            startAnimation(ani);
        }
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        if(adapter!=null&&adapter instanceof WVCListViewAdapter){
            listAdapter = (WVCListViewAdapter)adapter;
        }
        super.setAdapter(adapter);
    }

    /**
     * Sizes listView to the rows that fit in one viewport by measuring rows one at a time until
     * the running height reaches the viewport height. With a viewport of 1000 and rows of 300,
     * rows 0 to 3 are measured (1200) and onePageCount becomes 4. Divider height times (adapter
     * count - 1) is added, then the result is capped at the viewport height. Returns early if no
     * adapter has been set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView,WVCCSSNode node){
        if(listAdapter==null) return;
        if(node instanceof WVCTableViewNode){
            dataCount = ((WVCTableViewNode)node).getRowSize();
        }
        int totalHeight = 0;
        for(int i=0;i<dataCount;i++){
            if(totalHeight >= DisplayMetricsHolder.getViewportHeight()){
                break;
            }
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0); // calculate children width and height
            totalHeight += listItem.getMeasuredHeight();
            onePageCount = (i + 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        params.height = params.height>DisplayMetricsHolder.getViewportHeight()?DisplayMetricsHolder.getViewportHeight():params.height;
        listView.setLayoutParams(params);
        // Preloading from row 0 runs off the UI thread once the height is set; getNode is read
        // there, so a node cleared by destroy is skipped.
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                WVCCSSNode tableNode = getNode();
                if(tableNode != null)
                    tableNode.preLoadData(0);
                return null;
            }
        }.execute();
    }
    
    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootnode) {
        if(listAdapter!=null){
            wvcCssNode.preLoadData(0);
            WVThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(wvcCssNode == null) return;
                    wvcCssNode.refreshRowsSize();
                    listAdapter.notifyDataSetChanged();
                }
            });
           return true;
        }
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return wvcCssNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        if(node!=null&&(node instanceof WVCTableViewNode)){
            wvcCssNode = (WVCTableViewNode)node;
            if(wvcCssNode.getRootNode() != null) {
                anim = wvcCssNode.getRootNode().isEnableAnimation();
                animDirection = wvcCssNode.getRootNode().getAnimDirection();
                animDuration = wvcCssNode.getRootNode().getAnimDuration();
            }
            try {
                // A missing or non-numeric loadMoreOffset attribute is logged and leaves the
                // previous value; the value is given in DIP and converted to pixels.
                String temp = node.attrs.attrs.get(LOAD_MORE_OFFER);
                loadMoreOffset = (int) PixelUtil.toPixelFromDIP(Float.parseFloat(temp));
            } catch (Exception e) {
                TaoLog.e(TAG,e.getMessage());
            }
            // Any value that is not positive falls back to two viewport heights.
            loadMoreOffset = loadMoreOffset>0?loadMoreOffset:DisplayMetricsHolder.getViewportHeight()*2;
        }
    }
    
    /**
     * True when the root node sits at y 0.
     */
    public boolean isTopView() {
        if(wvcCssNode.getRootNode().y == 0){
            return true;
        }
        return false;
    }
    @Override
    public void destroy(int animiDirection) {
        if(TaoLog.getLogStatus()){
            TaoLog.d(TAG,"destroy");
        }
        // Undoes the registration made in the constructor.
        WVCRenderEngine.getInstance().getScrollView().removeScrollListener(this);
        setAdapter(null);
        wvcCssNode = null;
        // listAdapter is still set here, since setAdapter(null) does not clear it.
        listAdapter.destroy();
    }

    @Override
    public void onLayoutEvent(final int x, final int y, final int width, final int height, final int contentWidth, final int contentHeight) {
        // Fires an onlayout event that carries the node id and the given geometry.
        WVMotionEvent motionEvent=new WVMotionEvent("onlayout");
        motionEvent.id=wvcCssNode.getNodeId();
        motionEvent.fireOnLayoutEvent(x, y,width,height,contentWidth,contentHeight);
    }

    @Override
    public void onScrollChanged(View who, int x, int y, int oldl, int oldt) {
        if (wvcCssNode != null && listAdapter != null) {
            // The cast requires the parent to supply margin layout params.
            MarginLayoutParams mlp = (MarginLayoutParams) this.getLayoutParams();
            int lvHeight = getMeasuredHeight()+mlp.topMargin;
            int currentScrollY = WVCRenderEngine.getInstance().getScrollView().getScrollY();
            int lvWithMarginHeight = lvHeight;
            int lvTopScrollY = currentScrollY - mlp.topMargin;
            int lvBottomScrollY = lvWithMarginHeight - currentScrollY - DisplayMetricsHolder.getViewportHeight();
            if (lvTopScrollY >= 0 && lvBottomScrollY >= 0) {// ListView滑动可见
                WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(true);
            } else {
                WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = super.dispatchTouchEvent(ev);
        TaoLog.d(TAG, " dispatchTouchEventflag="+flag+"  "+ev.getActionMasked());
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        TaoLog.d(TAG, " onTouchEventflag="+flag+"  "+ev.getActionMasked());
        return flag;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            MarginLayoutParams mlp = (MarginLayoutParams) this.getLayoutParams();
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) { // 滚到底部了
                TaoLog.d(TAG, " onScrollStateChanged 滚动到底部了 " + "mlp.bottomMargin:" + mlp.bottomMargin);
                if (mlp.bottomMargin > 0) {
                    WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);
                }
            }
            if (view.getFirstVisiblePosition() == 0) { // top
                if (mlp.topMargin > 0) {
                    WVCRenderEngine.getInstance().getContainer().setIsListViewScroll(false);
                }
            }
            break;
        default:
            return;
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScrollChanged(this, 0, 0, 0, 0);
        // Returning here also keeps the division below from dividing by zero.
        if (visibleItemCount <= 0)
            return;
        if ((totalItemCount - firstVisibleItem) / visibleItemCount <= loadMoreOffset / DisplayMetricsHolder.getViewportHeight() && preDataCount != listAdapter.getCount()) {
            TaoLog.d(TAG, "onScroll ACTION_LOAD_MORE dispatchEvent");
            wvcCssNode.dispatchEvent(new WVMotionEvent("onloadmore"));
            preDataCount = listAdapter.getCount();
        }
    }
}
