/*
 * Shows one row per order, listing that order's installment options as checkable items with the
 * order amount and fee for the chosen installment count. The shared state is a per-order list of
 * selected counts. A click changes it, rebuilds the interest-free bookkeeping and asks a listener
 * to redraw, and binding an option can itself clear a selection that has no interest-free slot.
 * Slots are handed out by order index, so earlier orders win when several pick the same limited
 * count. Each order has its own view type, so a row's view is built once and later only refreshed.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentOption;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstallmentPickerAdapter extends BaseAdapter {
    private Context                                                        context;
    /**
     * One picker per order; its index is the order index used in selectedNumList and in the keys
     * stored in enableMap.
     */
    private List<InstallmentPickerComponent.OrderInstallmentPicker>        details;
    /**
     * Selected installment count per order, where 0 means none. Clicks and updateEnableState write
     * it in place, and getSelectedNumList returns this same list.
     */
    private List<Integer>                                                  selectedNumList;
    // 免息的分期数Map，key：分期数，value：可免息的订单数上限
    private HashMap<Integer, Integer>                                      interestFreeMap;
    // 分期数Map，key：分期数，value：可以使用本分期的 "订单序号_选项序号" 列表
    private HashMap<Integer, ArrayList<String>>                            enableMap;
    // 定义监听改变的的接口对象
    private DataChangeListener                                             dataChangeListener;

    public InstallmentPickerAdapter(Context context, InstallmentPickerComponent component) {
        this.context = context;
        this.details = component.getDetails();
        this.selectedNumList = component.getSelectedNumList();
        this.interestFreeMap = component.getInterestFreeMap();

        // The map is filled only after the three fields above are set, because updateEnableMap
        // reads details, selectedNumList and interestFreeMap directly.
        enableMap = initEnableMap(interestFreeMap);
        updateEnableMap(selectedNumList);
    }

    /**
     * Gives every interest-free count an empty holder list. Counts missing from interestFreeMap
     * get no entry, and updateEnableState then treats their options as enabled.
     */
    private HashMap<Integer, ArrayList<String>> initEnableMap(HashMap<Integer, Integer> _interestFreeMap) {
        HashMap<Integer, ArrayList<String>> enableMap = new HashMap<>();
        for (Integer key : _interestFreeMap.keySet()) {
            ArrayList<String> arrayList = new ArrayList<>();
            enableMap.put(key, arrayList);
        }
        return enableMap;
    }

    /**
     * Grants interest-free slots in order-index order. For each order whose selected count matches
     * one of its options, the key "order_option" is added while the count's limit is positive and
     * not yet reached. Example: with a limit of 1 for count 3 and orders 0 and 1 both on count 3
     * at option 2, only "0_2" is recorded, so order 1 loses that selection when it is bound. The
     * break keeps each order to one entry, and selectedNumList needs an entry for every order.
     */
    private void updateEnableMap(List<Integer> _selectedNumList) {
        if (this.details != null) {
            for (int i = 0; i < this.details.size(); i++) {
                InstallmentPickerComponent.OrderInstallmentPicker orderInstallmentPicker = this.details.get(i);
                List<InstallmentOption> installmentOptions = orderInstallmentPicker.getOptions();
                int selectedNum = selectedNumList.get(i);
                for (int j = 0; j < installmentOptions.size(); j++) {
                    if (selectedNum == installmentOptions.get(j).getNum()
                            && interestFreeMap.containsKey(selectedNum) && interestFreeMap.get(selectedNum) > 0
                            && enableMap.get(selectedNum).size() < interestFreeMap.get(selectedNum)) {
                        enableMap.get(selectedNum).add(i + "_" + j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Empties the holder lists but keeps their keys. It runs before updateEnableMap on a change;
     * otherwise holders from the previous selection would still use up slots and keys would be
     * added twice.
     */
    private void resetEnableMap() {
        for (Integer key : enableMap.keySet()) {
            enableMap.get(key).clear();
        }
    }


    public List<Integer> getSelectedNumList() {
        return selectedNumList;
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public InstallmentPickerComponent.OrderInstallmentPicker getItem(int position) {
        return details != null ? details.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstallmentViewHolder viewHolder;
        // A fresh view gets its option items built once. A recycled one belongs to the same
        // position because view types are per position, so only the check, enabled and price state
        // is refreshed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_panel_installment_item, null);
            ArrayList<CheckBox> tvItems = new ArrayList<>();
            viewHolder = new InstallmentViewHolder();
            viewHolder.tvItems = tvItems;

            initViewFrame(position, convertView, tvItems, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InstallmentViewHolder) convertView.getTag();
            refreshStatus(position, viewHolder);
        }
        return convertView;
    }

    private void refreshStatus(int position, InstallmentViewHolder viewHolder) {
        InstallmentPickerComponent.OrderInstallmentPicker orderInstallmentPicker = getItem(position);
        List<InstallmentOption> installmentOptions = orderInstallmentPicker.getOptions();
        // Walks the checkboxes made when the view was built and pairs each with the option at the
        // same index, so it relies on the order's option list being unchanged since then.
        int len = viewHolder.tvItems.size();
        for (int i = 0; i < len; i++) {
            CheckBox checkBox = viewHolder.tvItems.get(i);
            InstallmentOption installmentOption = installmentOptions.get(i);
            checkBox.setChecked(installmentOption.getNum() == selectedNumList.get(position));
            // Runs after setChecked so that an option without a slot ends unchecked and its
            // order's selection is reset to 0 before refreshPrice reads selectedNumList.
            updateEnableState(installmentOption, checkBox, position, i);
        }
        refreshPrice(position, orderInstallmentPicker, viewHolder);
    }

    private void initViewFrame(final int position, View convertView, ArrayList<CheckBox> tvItems, InstallmentViewHolder viewHolder) {
        InstallmentPickerComponent.OrderInstallmentPicker orderInstallmentPicker = getItem(position);
        AliImageView ivShopIcon = (AliImageView) convertView.findViewById(R.id.iv_shop_icon);
        String shopIcon = orderInstallmentPicker.getShopIcon();
        if (TextUtils.isEmpty(shopIcon)) {
            ivShopIcon.setVisibility(View.GONE);
        } else {
            ivShopIcon.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadImage(shopIcon, ivShopIcon);
        }
        TextView tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
        tvShopName.setText(orderInstallmentPicker.getShopName());

        TextView tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_pay);
        TextView tvPoundage = (TextView) convertView.findViewById(R.id.tv_poundage);
        viewHolder.tvOrderPrice = tvOrderPrice;
        viewHolder.tvPoundage = tvPoundage;

        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_container);

        List<InstallmentOption> installmentOptions = orderInstallmentPicker.getOptions();
        int len = installmentOptions.size();
        for (int index = 0; index < installmentOptions.size(); index++) {
            InstallmentOption installmentOption = installmentOptions.get(index);
            // lastItem is computed before this option's checkbox is added, so it is true only for
            // the final option. With 3 options, index 2 sees 2 checkboxes and 3 - 1 == 2, which
            // hides that item's divider.
            initItemData(position, tvItems, installmentOption, container, len - 1 == tvItems.size(), index);
        }

        // Comes after all options are bound, since binding can reset this order's selection to 0
        // and the prices must show that.
        refreshPrice(position, orderInstallmentPicker, viewHolder);

        View llLine = convertView.findViewById(R.id.ll_line);
        // The separator line is hidden when there is a single order.
        if (getCount() == 1) {
            llLine.setVisibility(View.GONE);
        } else {
            llLine.setVisibility(View.VISIBLE);
        }
    }

    private void refreshPrice(int position, InstallmentPickerComponent.OrderInstallmentPicker orderInstallmentPicker, InstallmentViewHolder viewHolder) {
        // A count of 0 means no installment, so the order amount falls back to the order's
        // currency symbol followed by "0.00". The fee falls back the same way whenever no option
        // is returned for the selected count.
        int selectedNum = selectedNumList.get(position);
        String orderPrice = orderInstallmentPicker.getCurrencySymbol() + "0.00";
        if (selectedNum != 0) {
            orderPrice = orderInstallmentPicker.getCurrencySymbol() + orderInstallmentPicker.getOrderPriceText();
        }
        viewHolder.tvOrderPrice.setText(orderPrice);

        InstallmentOption option = orderInstallmentPicker.getOptionBySelectedNum(selectedNum);
        String poundagePrice = orderInstallmentPicker.getCurrencySymbol() + "0.00";
        if (option != null) {
            poundagePrice = option.getCurrencySymbol() + option.getPoundageText();
        }
        viewHolder.tvPoundage.setText(poundagePrice);
    }

    private void initItemData(final int position, ArrayList<CheckBox> tvItems, final InstallmentOption installmentOption,
                              LinearLayout container, boolean lastItem, final int index) {
        View view = View.inflate(context, R.layout.purchase_panel_installment_container_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        View vLine = view.findViewById(R.id.v_line);
        if (lastItem) {
            vLine.setVisibility(View.GONE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }
        String tip = installmentOption.getTip();
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setText(tip);
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        String title = installmentOption.getTitle();
        tvTitle.setText(title);
        String subtitle = installmentOption.getSubtitle();
        tvSubtitle.setText(subtitle);
        checkBox.setChecked(installmentOption.getNum() == selectedNumList.get(position));
        // Binding may disable this option and clear the order's selection; see updateEnableState.
        updateEnableState(installmentOption, checkBox, position, index);
        //给每一行item设置监听器，点击切换选中的分期数
        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the selected count again deselects it (0), and
                                        // any other count replaces the order's selection. The slot
                                        // map is then rebuilt from scratch for all orders.
                                        // Redrawing goes through the DataChangeListener, since the
                                        // adapter does not refresh its rows itself.
                                        selectedNumList.set(position, selectedNumList.get(position) == installmentOption.getNum() ? 0 : installmentOption.getNum());
                                        resetEnableMap();
                                        updateEnableMap(selectedNumList);
                                        //如果监听对象有效，通知其数据改变了
                                        if (dataChangeListener != null) {
                                            dataChangeListener.notifyDataSetChanged();
                                        }
                                    }
                                }
        );

        tvItems.add(checkBox);
        container.addView(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each order gets its own view type, so a recycled view returns to the position it was
        // built for, which getView relies on when it only refreshes state.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of orders so that every position returned above is a valid type,
        // and is at least 1 because the list view rejects fewer types.
        return Math.max(1, getCount());
    }

    static class InstallmentViewHolder {
        public TextView         tvOrderPrice;
        public TextView         tvPoundage;
        public ArrayList<CheckBox> tvItems;
    }

    /**
     * 设置dataChangeListener的方法
     */
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * 声明一个数据改变监听的接口
     */
    public interface DataChangeListener {
        /**
         * 通知数据改变的方法
         */
        void notifyDataSetChanged();
    }

    /**
     * 根据分期数状态，更新本地变量
     */
    private void updateEnableState(final InstallmentOption installmentOption, CheckBox checkBox, int position,
                                   int i) {
        // The checkbox's parent is the view that gets enabled or greyed; those steps are skipped
        // when the checkbox has no parent.
        View rowparentView = (View) checkBox.getParent();
        // There are four outcomes. A count with no interest-free entry, or with slots still free,
        // leaves the option enabled. A count whose limit is 0 is disabled. A count whose limit is
        // used up stays enabled only for the order and option recorded as a holder. A disabled
        // option is unchecked and, if it was the order's selection, that selection is reset to 0
        // as a side effect of binding.
        if (enableMap.containsKey(installmentOption.getNum())) {
            if (enableMap.get(installmentOption.getNum()).size() >= 0
                    && enableMap.get(installmentOption.getNum()).size() < interestFreeMap.get(installmentOption.getNum())) {
                if (rowparentView != null) {
                    rowparentView.setEnabled(true);
                    rowparentView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                if (interestFreeMap.get(installmentOption.getNum()) == 0) {
                    if (installmentOption.getNum() == selectedNumList.get(position)) {
                        selectedNumList.set(position, 0);
                    }
                    checkBox.setChecked(false);
                    if (rowparentView != null) {
                        rowparentView.setEnabled(false);
                        rowparentView.setBackgroundColor(Color.parseColor("#F4F4F4"));
                    }
                } else {
                    if (enableMap.get(installmentOption.getNum()).contains(position + "_" + i)) {
                        if (rowparentView != null) {
                            rowparentView.setEnabled(true);
                            rowparentView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        if (!enableMap.get(installmentOption.getNum()).contains(position + "_" + i)) {
                            if (installmentOption.getNum() == selectedNumList.get(position)) {
                                selectedNumList.set(position, 0);
                            }
                            checkBox.setChecked(false);
                            if (rowparentView != null) {
                                rowparentView.setEnabled(false);
                                rowparentView.setBackgroundColor(Color.parseColor("#F4F4F4"));
                            }
                        }
                    }
                }
            }
        } else {
            if (rowparentView != null) {
                rowparentView.setEnabled(true);
                rowparentView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
