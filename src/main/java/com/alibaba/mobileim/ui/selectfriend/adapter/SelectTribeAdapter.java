/*
 * Turns a list of tribe items into large single-line rows, each showing the tribe icon, its show
 * name and a checkbox. Whether checkboxes are shown is fixed per adapter by isChecked and applied
 * on every bind. Each box's ticked state comes from a caller-supplied map keyed by tribe id. The
 * icon starts as the default tribe head and is replaced once the tribe's icon URL loads.
 */
package com.alibaba.mobileim.ui.selectfriend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import java.util.List;
import java.util.Map;

public class SelectTribeAdapter extends BaseAdapter{
	 private List<IXTribeItem> mTribeList;
    /**
     * Keyed by tribe id; a missing key or false means unchecked.
     */
    private Map<Long, Boolean> mCheckedMap;
	 private Context mContext;
	 private boolean isChecked; //是否显示checkbox

    public SelectTribeAdapter(Context context, List<IXTribeItem> list,Map<Long, Boolean> checkMap,boolean isChecked) {
        mTribeList=list;
        mContext = context;
        mCheckedMap= checkMap;
        this.isChecked=isChecked;
    }

    @Override
    public int getCount() {
        if (mTribeList != null) {
            return mTribeList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mTribeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View view;
    	CoSingleLineItemView singleLineItemView ;
        // Type and divider margin are set only when a view is created; recycled views already
        // carry them.
        if (convertView != null) {
        	singleLineItemView = (CoSingleLineItemView) convertView;
            view = convertView;
        } else {
        	singleLineItemView = new CoSingleLineItemView(mContext);
        	singleLineItemView.setType(CoSingleLineItemView.ItemType.BIG);
            singleLineItemView.showDividerMargin(true);
            view = singleLineItemView;
        }

        // Applied before the item checks, so even rows that return early get the right checkbox
        // visibility.
        if (isChecked){
        	singleLineItemView.showCheckBox(true);
        }else {
        	singleLineItemView.showCheckBox(false);
        }

        if (mTribeList != null && position < mTribeList.size()) {
            IXTribeItem item=mTribeList.get(position);
            // A null item leaves the row's content as it was and returns at once.
            if(item==null)
            	return view;
            long tribeId = item.getTribeId();
            // A tribe id of 0 skips all content binding for that row.
            if (tribeId != 0) {
            	// The null check prevents unboxing a missing key.
            	singleLineItemView.mCheckBox.setChecked(mCheckedMap
                        .get(tribeId) != null
                        && mCheckedMap.get(tribeId));
            	// The default drawable is set first, so the row shows a placeholder until the URL
            	// load finishes.
            	singleLineItemView.setHeadImageView(mContext.getResources().getDrawable(
                        R.drawable.aliwx_tribe_head_default));
            	YWImageLoadHelper yWImageLoadHelper= new YWImageLoadHelper(mContext,singleLineItemView.getHeadImageView());
            	yWImageLoadHelper.setImageUrl(item.getTribeIcon());
            	singleLineItemView.setTitleText(item.getShowName());
        	}
        } 
        return view;
    }
}
