/*
 * Backs a ListView with one row per shop detail, each row listing that shop's installment options
 * as check boxes along with the shop's order price and fee. The adapter keeps its own working list
 * of each row's chosen installment count, taken from the component at construction; the panel's
 * save step copies it back. Counts listed in interestFreeMap are rationed: the map caps how many
 * rows may pick each count, enableMap records which row-and-option slots hold that quota, and
 * updateEnableState greys out and clears the rest. A click toggles the selection, rebuilds
 * enableMap and calls the DataChangeListener so the host can redraw rows and totals.
 */
package com.taobao.android.purchase.ext.event.panel.installment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.AliImageServiceFetcher;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstallmentPickerAdapter extends BaseAdapter {

    /**
     * Set by the host panel; while null, clicks still change the selection state but nothing
     * triggers a redraw.
     */
    private DataChangeListener dataChangeListener;

    private Context context;
    private List<InstallmentPickerComponent.InstallmentPickerDetail> details;
    private InstallmentPickerComponent component;
    /**
     * Working selection per detail index, where 0 means no option chosen for that row; it is
     * edited in place by clicks and by updateEnableState.
     */
    private List<Integer> selectedNumList;
    /**
     * Maps an installment count to how many rows may hold it at once; a cap of 0 blocks that count
     * in every row.
     */
    private HashMap<Integer, Integer> interestFreeMap;
    /**
     * For each rationed count, the "detailIndex_optionIndex" slots currently holding its quota;
     * the keys are the same as in interestFreeMap.
     */
    private HashMap<Integer, ArrayList<String>> enableMap;//可用的免息期

    public InstallmentPickerAdapter(Context context, InstallmentPickerComponent component) {
        this.context = context;
        this.component = component;
        details = component.details;
        selectedNumList = component.getSelectedNumList();
        interestFreeMap = component.getInterestFreeMap();
        // The maps must exist before updateEnableMap hands out quota to the initial selections.
        enableMap = initEnableMap(interestFreeMap);
        updateEnableMap(selectedNumList);
    }

    /**
     * Creates one empty slot list per rationed count, so later code can call get(key) for any key
     * of interestFreeMap without a null check.
     */
    private HashMap<Integer, ArrayList<String>> initEnableMap(HashMap<Integer, Integer> interestFreeMap) {
        HashMap<Integer, ArrayList<String>> enableMap = new HashMap<Integer, ArrayList<String>>();
        for (Integer key : interestFreeMap.keySet()) {
            ArrayList<String> arrayList = new ArrayList<String>();
            enableMap.put(key, arrayList);
        }
        return enableMap;
    }

    /**
     * Hands out quota in row order, so earlier rows win. Example: interestFreeMap {3:1} with rows
     * 0 and 1 both selecting 3 at option index 2 records only "0_2"; row 1 is then disabled and
     * cleared by updateEnableState. enableMap must start empty (or be cleared by resetEnableMap),
     * otherwise slots are counted twice.
     */
    private void updateEnableMap(List<Integer> selectedNumList) {
        if (details == null)
            return;
        for (int detailIndex = 0; detailIndex < details.size(); detailIndex++) {
            InstallmentPickerComponent.InstallmentPickerDetail detail = details.get(detailIndex);
            List<InstallmentPickerComponent.InstallmentPickerOptions> options = detail.options;
            if (options == null)
                continue;
            int selectedNum = selectedNumList.get(detailIndex);
            for (int optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                if (selectedNum == options.get(optionIndex).getNum()) {
                    // A count with no entry or a cap of 0 records nothing; a full cap also records
                    // nothing, leaving that row without a slot.
                    if (interestFreeMap.containsKey(selectedNum) && interestFreeMap.get(selectedNum) > 0 &&
                            enableMap.get(selectedNum).size() < interestFreeMap.get(selectedNum)) {
                        enableMap.get(selectedNum).add(detailIndex + "_" + optionIndex);
                        // One slot per row at most.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the slot lists but keeps the keys, so updateEnableMap can refill them.
     */
    private void resetEnableMap() {
        for (Integer key : enableMap.keySet()) {
            enableMap.get(key).clear();
        }
    }

    /**
     * Returns the live working list rather than a copy; the panel reads it for totals and for
     * saving.
     */
    public List<Integer> getSelectedNumList() {
        return selectedNumList;
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public InstallmentPickerComponent.InstallmentPickerDetail getItem(int position) {
        return details != null ? details.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view builds the option lines once; a recycled view only has its check, enable
        // state and prices re-applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ali_purchase_ext_panel_installment_item_ext, null);
            ArrayList<CheckBox> tvItems = new ArrayList<>();
            InstallmentViewHolder holder = new InstallmentViewHolder();
            holder.tvItems = tvItems;
            initViewFrame(position, convertView, tvItems, holder);
            convertView.setTag(holder);
        } else {
            InstallmentViewHolder holder = (InstallmentViewHolder) convertView.getTag();
            // This works because getItemViewType gives each position its own type, so a recycled
            // view was built for this same row and its check boxes line up with the options by
            // index.
            refreshStatus(position, holder);
        }
        return convertView;
    }

    /**
     * Walks the holder's check boxes in step with detail.options by index, then refreshes prices.
     */
    private void refreshStatus(int position, InstallmentViewHolder holder) {

        InstallmentPickerComponent.InstallmentPickerDetail detail = getItem(position);
        List<InstallmentPickerComponent.InstallmentPickerOptions> options = detail.options;

        int len = holder.tvItems.size();
        for (int i = 0; i < len; i++) {
            CheckBox checkBox = holder.tvItems.get(i);
            InstallmentPickerComponent.InstallmentPickerOptions option = options.get(i);
            checkBox.setChecked(option.getNum() == selectedNumList.get(position));
            // May uncheck the box and reset the row's selection to 0 when quota rules deny this
            // option, which is why refreshPrice runs after the loop.
            updateEnableState(option,checkBox,position,i);
        }
        refreshPrice(position, detail, holder);
    }

    /**
     * Builds a row's shop header, price lines and one child view per option, filling tvItems for
     * the holder.
     */
    private void initViewFrame(final int position, View convertView, final ArrayList<CheckBox> tvItems, final InstallmentViewHolder holder) {
        final InstallmentPickerComponent.InstallmentPickerDetail detail = getItem(position);

        ImageView ivShopIcon = (ImageView) convertView.findViewById(R.id.iv_shop_icon);

        String shopIcon = detail.getShopIcon();
        // A null or empty icon URL hides the image.
        if (TextUtils.isEmpty(shopIcon)) {
            ivShopIcon.setVisibility(View.GONE);
        } else {
            ivShopIcon.setVisibility(View.VISIBLE);
            AliImageServiceFetcher.getImageService().getAliImageInterface(context).load(shopIcon).into(ivShopIcon);
        }

        TextView tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
        tvShopName.setText(detail.getShopName());

        TextView tvOrderPrice = (TextView) convertView.findViewById(R.id.tv_order_pay);
        TextView tvPoundage = (TextView) convertView.findViewById(R.id.tv_poundage);
        // The holder's price views must be set before refreshPrice writes into them.
        holder.tvOrderPrice = tvOrderPrice;
        holder.tvPoundage = tvPoundage;
        refreshPrice(position, detail, holder);
        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_container);

        int len = 0;
        List<InstallmentPickerComponent.InstallmentPickerOptions> options = detail.options;
        if (options != null) {
            len = options.size();
        }

        for (int i = 0; i < len; i++) {
            InstallmentPickerComponent.InstallmentPickerOptions option = options.get(i);
            // tvItems grows by one per call, so its size equals i before each call, and the flag
            // is true only for the final option (i == len - 1), whose divider is hidden.
            initItemData(position, tvItems, option, container, len - 1 == tvItems.size(), i);
        }
        // Repeated because updateEnableState, run inside initItemData, may have reset this row's
        // selection to 0, which changes the prices shown.
        refreshPrice(position, detail, holder);

        View llLine = convertView.findViewById(R.id.ll_line);

        // The divider is hidden when the list has a single shop.
        if (getCount() == 1)
            llLine.setVisibility(View.GONE);
        else
            llLine.setVisibility(View.VISIBLE);
    }

    /**
     * The order price shows only while a count is selected; with 0 it reads as the currency symbol
     * plus "0.00". The fee comes from the option whose count matches the selection and also reads
     * "0.00" when none matches.
     */
    private void refreshPrice(int position, InstallmentPickerComponent.InstallmentPickerDetail detail, InstallmentViewHolder holder) {
        int selectedNum = selectedNumList.get(position);
        String orderPrice = component.getCurrencySymbol() + "0.00";
        if (selectedNum != 0) {
            orderPrice = component.getCurrencySymbol() + detail.getOrderPriceText();
        }
        holder.tvOrderPrice.setText(orderPrice);

        InstallmentPickerComponent.InstallmentPickerOptions option = detail.getOptionBySelectedNum(selectedNum);

        String poundagePrice = component.getCurrencySymbol() + "0.00";
        if (option != null) {
            poundagePrice = component.getCurrencySymbol() + option.getPoundageText();
        }
        holder.tvPoundage.setText(poundagePrice);
    }

    /**
     * Inflates one option line, binds its texts and check state, wires the toggle click, and
     * appends its check box to tvItems and its view to the container.
     */
    private void initItemData(final int position, final ArrayList<CheckBox> tvItems, final InstallmentPickerComponent.InstallmentPickerOptions option, LinearLayout container, boolean lastItem, final int index) {
        View view = View.inflate(context, R.layout.ali_purchase_ext_panel_installment_container_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        View vLine = view.findViewById(R.id.v_line);


        // Hides the divider under the last option.
        if (lastItem)
            vLine.setVisibility(View.GONE);
        else
            vLine.setVisibility(View.VISIBLE);

        String tip = option.getTip();
        if (!TextUtils.isEmpty(tip)) {
            tvTip.setText(tip);
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }

        String title = option.getDisplay();
        tvTitle.setText(title);

        String subtitle = option.getSubtitle();
        tvSubtitle.setText(subtitle);

        checkBox.setChecked(option.getNum() == selectedNumList.get(position));
        updateEnableState(option, checkBox, position, index);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: tapping the selected option sets 0, tapping another sets its count.
                // Example: with 3 selected, tapping the option with num 3 gives 0, tapping the
                // option with num 6 gives 6.
                selectedNumList.set(position, selectedNumList.get(position) == option.getNum() ? 0 : option.getNum());
                // Quota is rebuilt from scratch for the whole list, because one row's change can
                // free or take a slot that other rows depend on.
                resetEnableMap();
                updateEnableMap(selectedNumList);
                if (dataChangeListener != null) {
                    dataChangeListener.notifyDataSetChanged();
                }
            }
        });
        // The check box's index in tvItems matches its option's index, which refreshStatus and the
        // "_index" slot keys rely on.
        tvItems.add(checkBox);
        container.addView(view);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each recycled row tied to its own option layout.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Math.max keeps the count at least 1 when details is empty; with details null the
        // BaseAdapter default is used.
        return details == null ? super.getViewTypeCount() : Math.max(1, details.size());
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    static class InstallmentViewHolder {
        public TextView tvPoundage;
        public TextView tvOrderPrice;
        public ArrayList<CheckBox> tvItems;
    }

    public static interface DataChangeListener {
        public void notifyDataSetChanged();
    }

    /**
     * Options whose count has no cap entry are always enabled. Otherwise, while held slots are
     * fewer than the cap, the option is enabled; when the cap is 0 it is unchecked and disabled;
     * when the cap is full, only options holding a slot stay enabled. A denied option that is the
     * row's selection also resets it to 0. Example: cap {6:2} with slots "0_1" and "2_0" greys out
     * the count-6 option in row 1.
     */
    private void updateEnableState(InstallmentPickerComponent.InstallmentPickerOptions option,CheckBox checkBox,int groupIndex,int checkBoxIndex){

        // Enable state and background go on the check box's parent view and are skipped when it
        // has none; a transparent background marks enabled, grey marks disabled.
        View rowparentView = (View) checkBox.getParent();

        if (enableMap.containsKey(option.getNum())) {
            if (enableMap.get(option.getNum()).size() >= 0 && enableMap.get(option.getNum()).size() < interestFreeMap.get(option.getNum())) {
                if (rowparentView != null) {
                    rowparentView.setEnabled(true);
                    rowparentView.setBackgroundColor(0x00000000);
                }
            } else {
                // A cap of 0 means no row may take this count.
                if (interestFreeMap.get(option.getNum()) == 0) {
                    if(option.getNum() == selectedNumList.get(groupIndex)){
                        selectedNumList.set(groupIndex,0);
                    }
                    checkBox.setChecked(false);
                    if (rowparentView != null) {
                        rowparentView.setEnabled(false);
                        rowparentView.setBackgroundColor(Color.parseColor("#F4F4F4"));
                    }
                } else {
                    // The cap is full here, so only slots recorded by updateEnableMap stay usable.
                    if (enableMap.get(option.getNum()).contains(groupIndex + "_" + checkBoxIndex)) {
                        if (rowparentView != null) {
                            rowparentView.setEnabled(true);
                            rowparentView.setBackgroundColor(0x00000000);
                        }
                    } else if (!enableMap.get(option.getNum()).contains(groupIndex + "_" + checkBoxIndex)) {

                        if(option.getNum() == selectedNumList.get(groupIndex)){
                            selectedNumList.set(groupIndex,0);
                        }
                        checkBox.setChecked(false);
                        if (rowparentView != null) {
                            rowparentView.setEnabled(false);
                            rowparentView.setBackgroundColor(Color.parseColor("#F4F4F4"));
                        }
                    }
                }
            }
        } else {
            if (rowparentView != null) {
                rowparentView.setEnabled(true);
                rowparentView.setBackgroundColor(0x00000000);
            }
        }
    }

}
