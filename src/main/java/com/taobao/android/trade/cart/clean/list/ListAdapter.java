/*
 * Feeds a flat component list to a RecyclerView. Each BundleComponentExt is a group header, and
 * the ItemComponentExt entries after it, up to the next bundle, form its group. The adapter
 * registers itself as the listener of the holders it creates, so header select-all taps, item
 * check taps and header state queries all return here. Check state lives on the components, and
 * the header state is recomputed from its group's items after each item change. Binds and clicks
 * also send tracking events tagged with the clean source.
 */
package com.taobao.android.trade.cart.clean.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.trade.cart.clean.business.ComponentListUtils;
import com.taobao.android.trade.cart.clean.component.BundleComponentExt;
import com.taobao.android.trade.cart.clean.component.ItemComponentExt;
import com.taobao.android.trade.cart.clean.list.holder.BaseHolder;
import com.taobao.android.trade.cart.clean.list.holder.DefaultHolder;
import com.taobao.android.trade.cart.clean.list.holder.GroupHolder;
import com.taobao.android.trade.cart.clean.list.holder.ItemHolder;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.htao.android.R;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

import java.util.HashMap;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter implements GroupHolder.OnGroupChecked, GroupHolder
        .OnSelectedListener,
        ItemHolder.OnCheckedChangeListener {
    /**
     * View type constants returned by getItemViewType and switched on in getViewHolder.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ITEM = 2;

    /**
     * Source label sent as "Source" in every tracking event.
     */
    private String mCleanFrom;
    private List<Component> mData;
    private TRecyclerView mTRecyclerView;

    private ListAdapter() {
    }

    /**
     * The list is kept by reference, not copied, so appendData's addAll also changes the caller's
     * list.
     */
    public ListAdapter(String from, List<Component> data, TRecyclerView TRecyclerView) {
        this.mCleanFrom = from;
        this.mData = data;
        this.mTRecyclerView = TRecyclerView;
    }

    /**
     * Replaces the whole list and redraws every row, which drops any partial change animations.
     */
    public void resetData(List<Component> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public Component getItem(int index) {
        return ComponentListUtils.getComponent(mData, index);
    }

    public List<Component> getData() {
        return mData;
    }

    /**
     * Appends a page of components and sends only range notifications. The last header already on
     * screen is also rebound so it can reflect the items now added under it.
     */
    public void appendData(List<Component> data) {
        int groupNoticePosition = -1;
        int insertStartPosition = 0;

        // With no existing list, the new list is adopted as is, and the insert is notified from
        // position 0.
        if (mData == null) {
            mData = data;
        } else {
            // This is computed from the last old index before addAll. For example, old [B0, I1,
            // I2] gives the header at 0, and appending [I3] notifies insert (3, 1) and then change
            // (0).
            groupNoticePosition = ComponentListUtils.findNearestBundle(mData, mData.size() - 1);
            insertStartPosition = mData.size();
            if (data != null) {
                mData.addAll(data);
            }
        }
        // A null page sends no insert notification, because insertLength is 0.
        int insertLength = data != null ? data.size() : 0;
        if (insertLength > 0) {
            notifyItemRangeInserted(insertStartPosition, insertLength);
        }
        if (groupNoticePosition != -1) {
            notifyItemChanged(groupNoticePosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    /**
     * The base holder is bound first. Item rows then also send an exposure event, and this runs on
     * every rebind, including those caused by notifyItemChanged.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).onBindViewHolder(i, mData != null ? mData.get(i) : null);
            if (holder instanceof ItemHolder) {
                Component component = getItem(i);
                if (component == null || !(component instanceof ItemComponentExt)) {
                    return;
                }
                ItemComponentExt component2 = (ItemComponentExt) component;
                String cartid = component2.getCartId();
                String groupName = "";

                // The group name is the title of the bundle that owns this item, or empty when no
                // bundle is found.
                BundleComponentExt bundleComponent = ComponentListUtils.findBundleComponent(mData, i);
                if (bundleComponent != null) {
                    groupName = bundleComponent.getTitle();
                }

                HashMap<String, String> args = new HashMap<>();
                args.put("Source", mCleanFrom);
                args.put("Cartid", cartid);
                args.put("Groupname", groupName);
                UserTrackerHelper.onExpose("Page_ShoppingCart_Button-CleanupCardExpoProduct", 0L, args);
            }
        }
    }

    /**
     * Which items count as selected is decided by ComponentListUtils over the current list.
     */
    public List<ItemComponent> extractSelectedItems() {
        return ComponentListUtils.extractSelectedItems(mData);
    }

    @Override
    public int getItemViewType(int position) {
        // Bundles map to group rows and item extensions to item rows. Everything else, including a
        // null list, falls through to the default type.
        return (mData != null && mData.get(position) instanceof BundleComponentExt) ? TYPE_GROUP :
                (mData != null && mData.get(position) instanceof ItemComponentExt) ? TYPE_ITEM : TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Inflates the layout for the given view type and wires this adapter into group and item
     * holders. A null parent yields null.
     */
    public BaseHolder getViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        if (parent == null) {
            return null;
        }
        switch (viewType) {
            case TYPE_GROUP:
                View layout_group = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_group, parent,
                        false);
                holder = new GroupHolder(layout_group);
                ((GroupHolder) holder).setOnCheckAllListener(this);
                ((GroupHolder) holder).setOnGroupChecked(this);
                break;

            case TYPE_ITEM:
                View layout_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_item, parent,
                        false);
                holder = new ItemHolder(layout_item);
                ((ItemHolder) holder).setOnCheckedChangeListener(this);
                break;

            case TYPE_DEFAULT:
            default:
                // Unknown components get an empty View marked GONE, so they take up no visible
                // space.
                View view = new View(parent.getContext());
                view.setVisibility(View.GONE);
                holder = new DefaultHolder(view);
                break;
        }
        return holder;
    }

    /**
     * 全选
     *
     * @param postion       开始item的index
     * @param isSelectedAll 全选还是全不选
     */
    @Override
    public void onSelectedChanged(int postion, View view, boolean isSelectedAll) {
        // Select-all applies only when the position holds a bundle. The bundle's flag is set
        // first, and then its items are updated.
        if (ComponentListUtils.isBundleComponent(mData, postion)) {
            Component bundle = ComponentListUtils.getComponent(mData, postion);
            ((BundleComponentExt) bundle).setChecked(isSelectedAll);

            String groupName = "";
            // The group name comes from the view's tag, which is read as a string, and stays empty
            // when there is no tag.
            Object tag = view.getTag();
            if (tag != null) {
                groupName = String.valueOf(tag);
            }

            HashMap<String, String> args = new HashMap<>();
            args.put("Source", mCleanFrom);
            args.put("Groupname", groupName);
            if (isSelectedAll) {
                UserTrackerHelper.onClick("Page_ShoppingCart_Button-CleanupCardSelectAll", args);
                // Items start right after the header. For example, with [B0, I1, I2, B3],
                // selecting all at 0 checks I1 and I2 and stops at B3.
                changeItemsCheckStatus(postion + 1, true);
            } else {
                UserTrackerHelper.onClick("Page_ShoppingCart_Button-CleanupCardCancelAll", args);
                changeItemsCheckStatus(postion + 1, false);
            }
        }
    }

    /**
     * 改变比每个item的选中状态
     *
     * @param first   起始item的index
     * @param checked 选中还是取消
     */
    private void changeItemsCheckStatus(int first, boolean checked) {
        // Walks forward from first, stops at the next bundle, and skips components that are not
        // items. Each changed row is notified so it rebinds.
        for (int i = first, size = mData.size(); i < size; i++) {
            Component component = mData.get(i);
            if (component instanceof BundleComponentExt) {
                break;
            }
            if (component instanceof ItemComponentExt) {
                ((ItemComponentExt) component).setChecked(checked);
                this.notifyItemChanged(i);
            }
        }
    }

    /**
     * 每个item的check change回调
     *
     * @param position  item对应的index
     * @param isChecked 选中还是取消
     */
    public void onCheckedChanged(int position, View buttonView, boolean isChecked) {
        // This stays -1 when the position is not an item. In that case the bundle update below is
        // handed -1.
        int groupPosition = -1;
        if (ComponentListUtils.isItemComponent(mData, position)) {
            Component component = ComponentListUtils.getComponent(mData, position);
            ((ItemComponentExt) component).setChecked(isChecked);
            // Searching from position - 1 finds the header above this item.
            groupPosition = ComponentListUtils.findNearestBundle(mData, position - 1);

            String groupName = "";
            if (groupPosition >= 0 && mData != null) {
                BundleComponentExt bundleComponent = (BundleComponentExt) mData.get(groupPosition);
                groupName = bundleComponent.getTitle();
            }

            String itemPage = "Page_ShoppingCart_Button-CleanupCardSelectProduct";
            if (!isChecked) {
                itemPage = "Page_ShoppingCart_Button-CleanupCardCancelProduct";
            }
            HashMap<String, String> args = new HashMap<>();
            args.put("Source", mCleanFrom);
            args.put("Groupname", groupName);
            UserTrackerHelper.onClick(itemPage, args);
        }

        // Unchecking any item always unchecks its header. Checking an item re-marks the header
        // only when every other item in the group is checked.
        if (!isChecked) {
            //选中变未选中
            changeBundleStateUnchecked(groupPosition, false);
        } else {
            if (ComponentListUtils.isItemComponent(mData, position)) {
                // 往前校验
                boolean result = ComponentListUtils.isLeftGroupItemsChecked(mData, position - 1,
                        true);
                if (!result) {
                    changeBundleStateUnchecked(groupPosition, false);
                } else {
                    // 往后校验
                    boolean result2 = ComponentListUtils.isLeftGroupItemsChecked(mData, position + 1,
                            false);
                    if (!result2) {
                        changeBundleStateUnchecked(groupPosition, false);
                    } else {
                        changeBundleStateUnchecked(groupPosition, true);
                    }
                }
            }
        }
    }

    /**
     * 改变Bundle的选中状态
     *
     * @param position  BundleComponent的index
     * @param isChecked 选中还是取消
     */
    private void changeBundleStateUnchecked(int position, boolean isChecked) {
        // Despite the name, this sets either state. Only a header that is currently laid out is
        // rebound in place. The stored flag covers headers that are bound later.
        if (ComponentListUtils.isBundleComponent(mData, position)) {
            ((BundleComponentExt) mData.get(position)).setChecked(isChecked);
            if (mTRecyclerView != null) {
                RecyclerView.ViewHolder viewHolder = mTRecyclerView.findViewHolderForLayoutPosition(position);
                if (viewHolder != null && viewHolder instanceof GroupHolder) {
                    GroupHolder holder = (GroupHolder) viewHolder;
                    holder.onBindViewHolder(position, (BundleComponentExt) mData.get(position), false);
                }
            }
        }
    }

    /**
     * 该bundle下所有item是否已选中
     *
     * @param groupPosition bundle的index
     * @return 已选中还是未选中
     */
    @Override
    public boolean isGroupChecked(int groupPosition) {
        // A position that is not a bundle reports true. For a bundle, the result comes from
        // scanning its group from the next position onward.
        boolean result = true;
        if (ComponentListUtils.isBundleComponent(mData, groupPosition)) {
            result = ComponentListUtils.isLeftGroupItemsChecked(mData, groupPosition + 1, false);
        }
        return result;
    }
}
