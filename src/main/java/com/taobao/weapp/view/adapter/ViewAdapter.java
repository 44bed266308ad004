/*
 * Base list adapter that turns each Map item of the data list into a row, leaving view creation,
 * binding and paging to subclasses. getView writes the item's position into the map, reuses or
 * creates a holder through view2Holder, passes it to bindView, and then hands the list's last item
 * to bindNextPageKeyParam on every call. Items that are not Maps get an empty placeholder View.
 */
package com.taobao.weapp.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.adapter.WeAppCellViewAdapter.WeAppViewHolder;
import com.taobao.weapp.view.controller.WeAppBasicViewController;

import java.util.List;
import java.util.Map;

public abstract class ViewAdapter extends BaseAdapter{
	public static final String INDEX_KEY = "_index_";
	public static final String TAG="WeAppList";
    protected Activity mContext;
    protected List<?> mDataList;
    private WeAppBasicViewController mViewController;

    /**
     * Key list handed to subclasses for building next-page parameters; defaults to id and
     * timestamp.
     */
    protected String mNextPageKey = "id,timestamp";


    public ViewAdapter(Activity context, List<?> list) {
        super();
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	if(ConfigUtils.isApkDebugable()){
    		WeAppLogUtils.debug(TAG, "getView : "+String.valueOf(position));
    	}
        View result = convertView;
        Object tObj = mDataList.get(position);
        if (!(tObj instanceof Map)) {
            if(ConfigUtils.isApkDebugable()){
                WeAppLogUtils.print("list item must be jsonobject");
            }
            result = new View(mContext);
            return result;
        }
        Map<String,Object> tItem = (Map<String, Object>) mDataList.get(position);
        if (tItem == null) {
            return result;
        }

        // Writes the position into the caller's map only once: an item first seen at position 3
        // keeps _index_ 3 even if it is later shown at position 5.
        if(!tItem.containsKey(INDEX_KEY)) {
            tItem.put(INDEX_KEY, position);
        }
        
        WeAppViewHolder viewHolder = null;
        // Without a recycled view a new holder is built and attached as the view's tag; a recycled
        // view's tag is read back as its holder.
        if (convertView == null && view2Holder() != null) {
            viewHolder = view2Holder();
            result = viewHolder.contentView;
            result.setTag(viewHolder);
        } else if (result == null) {
            return new View(mContext);
        } else {
            viewHolder = (WeAppViewHolder) result.getTag();
        }       
        WeAppLogUtils.print("get view position="+position);
        bindView(viewHolder, tItem);
        
        // The list is non-empty here since position indexed it above, so size minus one is a valid
        // index.
        Object tLast = mDataList.get(mDataList.size() - 1);
        
        if (tLast instanceof Map) {
            bindNextPageKeyParam((Map<String, Object>) tLast);
        }
        
        return result;
    }
    
    protected abstract WeAppViewHolder view2Holder();
    
    protected abstract void bindView(WeAppViewHolder viewHolder, Map<String,Object> tItem);
    
    protected abstract void bindNextPageKeyParam(Map<String,Object> tItem);

    public List<?> getDataList() {
        return mDataList;
    }

    public void setDataList(List<?> dataList) {
        this.mDataList = dataList;
    }
}
