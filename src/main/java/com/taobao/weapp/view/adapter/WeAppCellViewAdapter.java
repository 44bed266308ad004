/*
 * Concrete list adapter that renders each row as a WeAppComponent built from a copy of one
 * component template, then refreshes it with the row's map. A holder pairs the component with its
 * root view; bindView records the bound map, copies the row index into the component's config and
 * calls refreshView, and bindNextPageKeyParam stores next-page parameters on a list controller.
 * Binding is skipped when the engine reports the list unchanged and the holder already has that
 * exact map.
 */
package com.taobao.weapp.view.adapter;

import android.app.Activity;
import android.view.View;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppComponentFactory;
import com.taobao.weapp.component.defaults.WeAppListView;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.controller.WeAppBasicViewController;
import com.taobao.weapp.view.controller.WeAppListViewController;

import java.util.List;
import java.util.Map;

public class WeAppCellViewAdapter extends ViewAdapter{
    private WeAppComponentDO mComDO;
    /**
     * Held apart from the base class's own controller field and set only by the five-argument
     * constructor; the shorter constructor leaves it, the engine and the template null.
     */
    private WeAppBasicViewController mViewController;
    private WeAppEngine mEngine;
    private boolean isFirstLoad = true;
    
    public WeAppCellViewAdapter(Activity context, List<?> list) {
        super(context,list);
    }

    public WeAppCellViewAdapter(Activity context, WeAppBasicViewController wvc, WeAppComponentDO comDO, WeAppEngine wvf, List<?> list) {
        this(context,list);
        this.mContext = context;
        this.mEngine = wvf;
        this.mComDO = comDO;
        this.mViewController = wvc;
    }
    
    protected void bindView(WeAppViewHolder viewHolder, Map<String,Object> tItem){
        if(viewHolder == null) {
            return;
        }
        if(mEngine!=null&&!mEngine.isDataListChanged()){
            // Compares references, not contents: an equal but newly built map still rebinds.
            if(viewHolder.data != null && viewHolder.data == tItem){
                if(ConfigUtils.isApkDebugable()){
                    WeAppLogUtils.print("WeAppOpt list src data equals dest,donot set and refresh");
                }
                return;
            }
        }
        viewHolder.data = tItem;
        WeAppComponent cv = viewHolder.component;
        if(cv != null){
            WeAppComponentDO wacd = cv.getConfigurableViewDO();
            // Stays -1 when there is no config, no _index_ entry or a value that fails to parse;
            // for example, _index_ 4 sets list index 4 and refreshes with 4.
            int index = -1;
            if (wacd != null && tItem != null) {
                Object obj = tItem.get(INDEX_KEY);
                if (obj != null){
                    try {
                        index = Integer.parseInt(obj.toString());
                        wacd.setListIndex(index);
                    } catch (Exception e) {}
                }
            }
            cv.refreshView(index);
            if (mViewController != null && mViewController.getComponent() != null
                    && mViewController.getComponent() instanceof WeAppListView) {
                ((WeAppListView) mViewController.getComponent()).addCellToCache(cv);
            }
        }
    }
    
    protected WeAppViewHolder view2Holder(){
        WeAppViewHolder result = null;
        // No template means no holder, which makes the base adapter return an empty View for new
        // rows.
        if(mComDO == null){
            return result;
        }else{
            result = new WeAppViewHolder();
        }
        
        // The clone, not mComDO, receives the cellroot id.
        WeAppComponentDO tempComDO = mComDO.clone();
        tempComDO.id = "cellroot";
        WeAppComponent com = WeAppComponentFactory.newInstance(mContext, tempComDO, null, mEngine,  null);
        
        // If the factory yields no component or no view, the holder is still returned with both
        // fields null.
        if(com != null && com.getView() != null) {
            result.component = com;
            result.contentView = com.getView();
        }
        
        return result;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void bindNextPageKeyParam(Map<String, Object> tItem) {
        // The instanceof check also rules out null; the controller's paramMap is replaced with
        // parameters built from the last row and mNextPageKey.
        if(mViewController!=null && mViewController instanceof WeAppListViewController) {
            ((WeAppListViewController)mViewController).paramMap = ((WeAppListViewController)mViewController).getNextPageParam(tItem, mNextPageKey);
        }
    }

    public static class WeAppViewHolder {
        public String viewId;
        public Object data;
        public WeAppComponent component;
        public View contentView;
    }
}
