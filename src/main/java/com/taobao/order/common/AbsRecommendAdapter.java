/*
 * Keeps the order cells behind an Android list adapter and notifies both the framework and an
 * optional OnDataChangeListener on every change. Incoming cells first go through the
 * SplitJoinRule, if one is set. View types and holders come from the shared
 * CellHolderIndexImp.INSTANCE. The adapter also counts checked checkboxes per group. When a group
 * reaches its first checked item, the header checkboxes of every other group are disabled. When
 * the group's count drops back to zero, they are enabled again. Cells appended later by addData
 * inherit that disabled state.
 */
package com.taobao.order.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.taobao.android.order.kit.adapter.SplitJoinRule;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.android.order.kit.render.ICellHolderIndex;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.CheckBoxComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐列表数据模型
 */
public abstract class AbsRecommendAdapter extends BaseAdapter {
	/**
	 * Backing list for the adapter. It is null until setData or addData supplies cells, and it is
	 * null again after clearData.
	 */
	protected List<OrderCell> mCellList;
	protected ICellHolderIndex mViewHolderIndex;

	protected String mNameSpace;
	/**
	 * Maps a checkbox group id to the number of checked items in that group. A group whose count
	 * reaches zero is removed, so a missing key means zero.
	 */
	private Map<String, Integer> mCheckedCountMap = new HashMap<String, Integer>();

    private SplitJoinRule mSplitJoinRule;

    public AbsRecommendAdapter(String nameSpace){
        this.setEventNameSpace(nameSpace);

        // Shared holder index that supplies the view type and creates the holder for each cell.
        mViewHolderIndex = CellHolderIndexImp.INSTANCE;
    }

    public void setSplitJoinRule(SplitJoinRule splitJoinRule){
        this.mSplitJoinRule = splitJoinRule;
    }

    public List<OrderCell> getOrderData(){
         return mCellList;
    }
    
    public int getOrderCellSize(){
    	return mCellList == null ? 0 : mCellList.size();
    }
    
    /**
     * 刷新数据，注意，替换原有列表
     */
    public void setData(List<OrderCell> orderCells) {
        // Null or empty input is ignored, so the current list stays as it is instead of being
        // emptied. Use clearData to empty it.
        if (orderCells == null || orderCells.size() == 0) {
            return;
        }
        
        //拆单规则
        if(mSplitJoinRule != null){
        	mCellList = mSplitJoinRule.execute(orderCells);
        }else{
        	// Without a rule, the caller's list object itself becomes the backing list, so later
        	// addData, remove and clearData change that same list.
        	mCellList = orderCells;
        }
        
        // Check counts are reset because the whole list is replaced; addData keeps them.
        if (mCheckedCountMap != null) {
            mCheckedCountMap.clear();
        }

        notifyDataSetChanged();
    }
    
    public void clearData(){
    	if(mCellList!=null){
    		mCellList.clear();
    		mCellList = null;
    	}
    	if(mCheckedCountMap!=null){
    		mCheckedCountMap.clear();
    	}
    	isShowEmptyView = false;
    	notifyDataSetChanged();
    }
    
    private boolean isShowEmptyView;
    /**
     * The flag is only stored and read back through isShowEmptyView. Setting it also triggers a
     * refresh, and clearData resets it to false.
     */
    public void setShowEmptyView(boolean isOnlyShowRecommend){
    	this.isShowEmptyView = isOnlyShowRecommend;
    	this.notifyDataSetChanged();
    }
    
    public boolean isShowEmptyView(){
    	return isShowEmptyView;
    }

    public void addData(List<OrderCell> orderCells) {
        if (orderCells == null ||orderCells.size() == 0) {
            return;
        }
        if(mCellList == null)
            mCellList = new ArrayList<OrderCell>();

        List<OrderCell> cellList = null;
        if(mSplitJoinRule != null){
        	cellList = mSplitJoinRule.execute(orderCells);
        }else{
        	cellList = orderCells;
        }

        // Runs before the append, so new header cells of other groups start disabled while any
        // group already has checked items.
        doRefreshCheck(cellList);
        mCellList.addAll(cellList);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every mutator ends here, so the listener fires right after the framework is told of each
        // change.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onChange();
        }
    }

    public boolean set(int position, OrderCell orderCell) {
        // Returns false without notifying when the cell is null, the list is null or empty, or
        // position lies outside 0 to size-1.
        if (orderCell != null && mCellList != null && mCellList.size() > 0 && position < mCellList.size() && position >= 0) {
            mCellList.set(position, orderCell);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean remove(OrderCell orderCell) {
        boolean isRemove = false;
        if (orderCell != null && mCellList != null && mCellList.size() > 0) {
            // List.remove(Object) drops only the first element equal to orderCell. Nothing is
            // notified when no element matched.
            isRemove = mCellList.remove(orderCell);
            if (isRemove) {
                notifyDataSetChanged();
            }
        }
        return isRemove;
    }

    public AbsRecommendAdapter setEventNameSpace(String nameSpace) {
    	this.mNameSpace = nameSpace;
    	// Returns this so calls can be chained.
    	return this;
    }
    
    protected AbsHolder getViewHolder(int position, Context mContext) {
        // Requires a non-null list and a position within its range.
        return mViewHolderIndex.createView(mCellList.get(position), mContext);
    }

    @Override
    public int getViewTypeCount() {
        return mViewHolderIndex.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 when the list is null or position is past the last index.
        return mCellList != null && position <= mCellList.size() - 1 ? mViewHolderIndex.getCellType(mCellList.get(position)) : -1;
    }

    private OnDataChangeListener listener;
    public void setDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangeListener {
        void onChange();
    }

    /********************************************************
     * 以下为checkbox控件和head头控件联动逻辑
     *******************************************************/
    
    /**
     * 更新选择状态
     */
    public void updateCheckBoxComponents(String checkedGroup, boolean isChecked) {
        // An empty group id and the group "0" are never counted.
        if (TextUtils.isEmpty(checkedGroup) || "0".equals(checkedGroup)) {
            return;
        }
        
        // A group not yet in the map starts at 1 whatever isChecked says. Otherwise the stored
        // count moves up or down by one.
        int count = 1;
        if (mCheckedCountMap.containsKey(checkedGroup)) {
            count = mCheckedCountMap.get(checkedGroup);
            if (isChecked) {
                count++;
            } else {
                count--;
            }
        }
        if (count == 0) {
            mCheckedCountMap.remove(checkedGroup);
        } else {
            mCheckedCountMap.put(checkedGroup, count);
        }
        // Only moves to 1 or to 0 reach the loop. For example, checking a second item in group A
        // takes its count from 1 to 2 and returns here.
        if (count > 1) {
            return;
        }
        // Walks the current list, so data must have been set before this runs.
        for (OrderCell itemCell : mCellList) {
            if (nameSpace_headerView.equals(itemCell.getCellTypeString())) {
                StorageComponent storageComponent = itemCell.getStorageComponent();
                if (storageComponent != null && !TextUtils.isEmpty(storageComponent.getGroup())
                        && !storageComponent.getGroup().equals("0")) {
                    // Headers of the group being changed keep their checkbox state.
                    if (checkedGroup.equals(storageComponent.getGroup())) {
                        continue;
                    }
                    CheckBoxComponent ckBoxCpt = (CheckBoxComponent) itemCell.getComponent(ComponentType.CHECKBOX, null);
                    if (ckBoxCpt != null) {
                        // A count of 1 disables the header checkboxes of other groups. A count of
                        // 0, after the last item is unchecked, enables them again.
                        ckBoxCpt.getCheckBoxField().disabled = (count == 1 ? true : false);
                    }
                }
            }
        }
    }

    /**
     * 获取选中个数
     */
    public int getCheckedCount(String group) {
        // Groups absent from the map report 0.
        return mCheckedCountMap.containsKey(group) ? mCheckedCountMap.get(group) : 0;
    }

    /**
     * Cell type string that marks the header cells whose checkbox is enabled or disabled by group.
     */
    private static final String nameSpace_headerView = "head";

    /**
     * 刷新选择状态
     */
    private void doRefreshCheck(List<OrderCell> cellList) {
        if (cellList == null ||cellList.size() == 0) {
            return;
        }
        for (OrderCell itemCell : cellList) {
            if (nameSpace_headerView.equals(itemCell.getCellTypeString())) {
                StorageComponent storageComponent = itemCell.getStorageComponent();
                // A new header is disabled only when some group has checked items and this
                // header's group has none. An empty map leaves new headers untouched.
                if (storageComponent != null && storageComponent.getGroup() != null
                        && !storageComponent.getGroup().equals("0") && !mCheckedCountMap.isEmpty() && !mCheckedCountMap.containsKey(storageComponent.getGroup())) {
                    CheckBoxComponent checkBoxComponent = (CheckBoxComponent) itemCell.getComponent(ComponentType.CHECKBOX, null);
                    if (checkBoxComponent != null && checkBoxComponent.getCheckBoxField() != null){
                        checkBoxComponent.getCheckBoxField().disabled = true;
                    }
                }
            }
        }
    }
}
