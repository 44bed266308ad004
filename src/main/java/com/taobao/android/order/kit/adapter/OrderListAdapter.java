/*
 * List adapter that turns a list of order cells into rows. Incoming data passes through an
 * optional split-join rule before it is stored, and each row's holder comes from the cell-holder
 * index, which also supplies the view types. Holders receive the adapter's event namespace and
 * service manager on every bind. A per-group count of checked checkboxes, kept by
 * updateCheckBoxComponents, decides which head-cell checkboxes in other groups are disabled, both
 * when the user toggles a box and when more cells are appended.
 */
package com.taobao.android.order.kit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.android.order.kit.render.ICellHolderIndex;
import com.taobao.android.order.kit.utils.ServiceManager;
import com.taobao.android.order.kit.utils.ViewHolderHelper;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.CheckBoxComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这里是列表的一个核心
 * 把数据转化成view的数据
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * The rows actually shown: the split-join output, or the caller's own list when no rule is
     * set, so in-place edits here also change that list.
     */
    protected List<OrderCell> mCellList;
    /**
     * Defaults to the shared index instance; the two-argument constructor replaces it.
     */
    protected ICellHolderIndex mViewHolderIndex = CellHolderIndexImp.INSTANCE;
    private String mNameSpace;
    private SplitJoinRule mSplitJoinRule;
    /**
     * Maps a checkbox group key to how many of its boxes are checked; a key whose count reaches
     * zero is removed, so a missing key means none are checked.
     */
    private Map<String, Integer> mCheckedCountMap = new HashMap<String, Integer>();
    /**
     * Created on the first register call and handed to every holder in getView.
     */
    public ServiceManager mServiceManager;

    public OrderListAdapter() {
        ViewHolderHelper.viewFactoryRegister();
    }

    public OrderListAdapter(String nameSpace, ICellHolderIndex viewCreator) {
        setEventNameSpace(nameSpace);
        ViewHolderHelper.viewFactoryRegister();
        mViewHolderIndex = viewCreator;
    }

    public OrderListAdapter(List<OrderCell> cellList) {
        mCellList = cellList;
        ViewHolderHelper.viewFactoryRegister();
    }

    public OrderListAdapter setEventNameSpace(String nameSpace) {
        mNameSpace = nameSpace;
        return this;
    }

    public <S> void register(Class<S> cls, S serviceInterface) {
        if (mServiceManager == null) {
            mServiceManager = new ServiceManager();
        }
        // cls.cast throws ClassCastException when the service is not an instance of cls, so a
        // mismatched registration fails here.
        mServiceManager.register(cls, cls.cast(serviceInterface));
    }

    public void setSplitJoinRule(SplitJoinRule rule) {
        mSplitJoinRule = rule;
    }

    public List<OrderCell> getData() {
        return mCellList;
    }

    public void setData(List<OrderCell> cellList) {
        // A null list is ignored and the current rows stay; any non-null list replaces them and
        // resets all checked counts.
        if (cellList != null) {
            if (mSplitJoinRule != null) {
                mCellList = mSplitJoinRule.execute(cellList);
            } else {
                mCellList = cellList;
            }

            mCheckedCountMap.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 删除指定的OrderCell
     */
    public boolean remove(OrderCell orderCell) {
        boolean removed = false;
        if (orderCell != null && mCellList != null && mCellList.size() > 0) {
            removed = mCellList.remove(orderCell);
            if (removed) {
                notifyDataSetChanged();
            }
        }
        return removed;
    }

    public void addData(List<OrderCell> cellList) {
        if (cellList != null && cellList.size() != 0) {
            if (mCellList == null) {
                mCellList = new ArrayList<OrderCell>();
            }
            // Only the newly added rows go through the rule and the checkbox refresh; existing
            // rows and counts are left as they are.
            List<OrderCell> tmpCellList = cellList;
            if (mSplitJoinRule != null) {
                tmpCellList = mSplitJoinRule.execute(cellList);
            }
            //处理checkbox逻辑
            doRefreshCheck(tmpCellList);

            mCellList.addAll(tmpCellList);
            notifyDataSetChanged();
        }
    }

    public void addData(OrderCell cell) {
        if (cell != null) {
            if (mCellList == null) {
                mCellList = new ArrayList<OrderCell>();
            }
            if (mSplitJoinRule != null) {
                // Unlike the list overload, no checkbox refresh runs for a single added cell.
                mCellList.addAll(mSplitJoinRule.execute(cell));
            } else {
                mCellList.add(cell);
            }

            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (mCellList != null) {
            mCellList.clear();
            notifyDataSetChanged();
        }

        if (mCheckedCountMap != null) {
            mCheckedCountMap.clear();
        }
    }

    @Override
    public int getCount() {
        return mCellList == null ? 0 : mCellList.size();
    }

    @Override
    public OrderCell getItem(int position) {
        return mCellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsHolder<OrderCell> holder;
        // A new view is built only when nothing is recycled; the holder rides in the view's tag so
        // a recycled view reuses it with fresh data.
        if (convertView == null) {
            holder = getViewHolder(position, parent.getContext());
            if (holder != null) {
                convertView = holder.makeView(parent);
                if (convertView != null) {
                    convertView.setTag(holder);
                } else {
                    // A holder that makes no view is discarded, so an empty placeholder view is
                    // returned below.
                    holder = null;
                }
            }
        } else {
            // The list recycles views only within the same item view type, so the tag here holds a
            // holder made for this kind of cell.
            holder = (AbsHolder<OrderCell>) convertView.getTag();
        }
        if (holder != null) {
            holder.setEventNameSpace(mNameSpace);
            holder.mServiceManager = mServiceManager;
            holder.bindData(mCellList.get(position));
        } else {
            convertView = new View(parent.getContext());
        }
        return convertView;
    }

    protected AbsHolder getViewHolder(int position, Context context) {
        return mViewHolderIndex.createView(mCellList.get(position), context);
    }

    @Override
    public int getViewTypeCount() {
        return mViewHolderIndex.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewHolderIndex.getCellType(mCellList.get(position));
    }

    /**
     * 对CheckboxComponent分组的处理
     */
    public void updateCheckBoxComponents(String group, boolean isChecked) {
        if (!TextUtils.isEmpty(group) && !"0".equals(group)) {
            // A group not yet in the map starts at 1 whatever isChecked is; a known group moves by
            // one. Example: checking two boxes in group A gives 1 then 2, and unchecking both
            // gives 1 then 0, which removes A from the map.
            int checkedCount = 1;
            if (mCheckedCountMap.containsKey(group)) {
                checkedCount = mCheckedCountMap.get(group);

                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
            }

            if (0 == checkedCount) {
                mCheckedCountMap.remove(group);
            } else {
                mCheckedCountMap.put(group, checkedCount);
            }

            // Head checkboxes of the other non-"0" groups change only at counts 1 and 0: at 1 they
            // are disabled and at 0 they are enabled again, so they stay disabled while group A
            // holds any check. Only the flags change; no notifyDataSetChanged is called here.
            if (checkedCount <= 1) {
                for (OrderCell cell : mCellList) {
                    if ("head".equals(cell.getCellTypeString())) {
                        StorageComponent storageComp = cell.getStorageComponent();
                        if (storageComp != null && !TextUtils.isEmpty(storageComp.getGroup()) && !storageComp.getGroup().equals("0") && !group.equals(storageComp.getGroup())) {
                            CheckBoxComponent checkBoxComp = (CheckBoxComponent) cell.getComponent(ComponentType.CHECKBOX, null);
                            if (checkBoxComp != null) {
                                checkBoxComp.getCheckBoxField().disabled = 1 == checkedCount;
                            }
                        }
                    }
                }
            }
        }
    }

    public int getCheckedCount(String group) {
        // Unknown or removed groups read as 0.
        return mCheckedCountMap.containsKey(group) ? mCheckedCountMap.get(group) : 0;
    }

    /**
     * 已有分组被选中时，新加入的head组件所在分组如果还没有选中计数，则禁用其checkbox
     */
    private void doRefreshCheck(List<OrderCell> cellList) {
        if (cellList != null && cellList.size() != 0) {
            for (OrderCell cell : cellList) {
                // Only head cells are examined, the same cells updateCheckBoxComponents flips.
                if ("head".equals(cell.getCellTypeString())) {
                    StorageComponent storageComp = cell.getStorageComponent();
                    // While the map is empty, no grouped head added here is disabled. Heads of
                    // a group that already has a count stay enabled.
                    if (storageComp != null && storageComp.getGroup() != null && !storageComp.getGroup().equals("0") && !mCheckedCountMap.isEmpty() && !mCheckedCountMap.containsKey(storageComp.getGroup())) {
                        CheckBoxComponent checkBoxComp = (CheckBoxComponent) cell.getComponent(ComponentType.CHECKBOX, null);
                        if (checkBoxComp != null) {
                            checkBoxComp.getCheckBoxField().disabled = true;
                        }
                    }
                }
            }
        }
    }
}
