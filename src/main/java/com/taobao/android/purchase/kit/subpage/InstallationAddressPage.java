/*
 * Shows the service address options for a ServiceAddressComponent, with a header that lists
 * supported and unsupported items as rows of pictures. bindData goes through refresh, which
 * computes the row height from the screen and then builds or updates the list. The list, the
 * header and the adapter are created on the first call and reused later, while the header's rows
 * are rebuilt each time. Taps select or clear the component's selected option, and addData adds
 * and selects a new option.
 */
package com.taobao.android.purchase.kit.subpage;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.view.adapter.InstallationAddressAdapter;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressOption;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ServiceAddressItem;

import java.util.List;

public class InstallationAddressPage extends PurchaseExtPage implements AdapterView.OnItemClickListener {
    /**
     * Loads the item pictures in the header; filled by InjectEngine.inject in the constructor.
     */
    @ExternalInject
    public Lazy<ImageManager> imageManagerLazy;

    private View view;
    private ListView addressListView;
    private RelativeLayout headerView;
    private InstallationAddressAdapter adapter;

    /**
     * Height in pixels of each picture row in the header; refresh sets it before any row is built.
     */
    private int height;

    public InstallationAddressPage(Context context) {
        super(context);
        InjectEngine.inject(this);
    }

    @Override
    public View makeView() {
        if(view == null) {
            view = View.inflate(context, R.layout.purchase_page_installationaddress, null);
        }
        return view;
    }

    @Override
    protected void bindData() {
        refresh(this.component);
    }

    @Override
    public void dismiss() {
        // The tips dialog comes after the page itself is dismissed, and only when the tips text is
        // not empty.
        super.dismiss();
        String tips = ((ServiceAddressComponent)component).getTips();
        if(!TextUtils.isEmpty(tips)) {
            pageContainer.showDialog(tips);
        }
    }

    @Override
    public String title() {
        return context.getString(R.string.Purchase_Page_InstallationAddress_Title);
    }

    @Override
    public String optionTitle() {
        return context.getString(R.string.Purchase_Page_InstallationAddress_OptionTitle);
    }

    @Override
    public PageType type() {
        return PageType.INSTALLATION_ADDRESS;
    }

    @Override
    public void addData(Object o) {
        // Objects of any other type are ignored; an added option also becomes the selected one.
        if(o instanceof ServiceAddressOption) {
            ServiceAddressOption optionItem = ((ServiceAddressOption) o);
            ((ServiceAddressComponent)component).addOption(optionItem);
            ((ServiceAddressComponent)component).setSelectedId(optionItem.getId());
        }
    }

    public void refresh(Component serviceAddressComponent){
        // A null component leaves the page unchanged.
        if(serviceAddressComponent == null){
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int orientation = context.getResources().getConfiguration().orientation;
        // Outside portrait the display height is used, so the width is the portrait width in
        // either orientation. A portrait width of 1080 px gives rows 270 px high, a quarter, to
        // match four pictures per row.
        int width = orientation == Configuration.ORIENTATION_PORTRAIT ? dm.widthPixels : dm.heightPixels;
        height = width / 4;

        initControlViews();
    }

    private void initControlViews(){
        // The list, its header and the adapter are set up only once; the header is added before
        // setAdapter is called.
        if(addressListView == null){
            addressListView = (ListView)view.findViewById(R.id.installationaddress_list_view);
            headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.purchase_page_installationaddress_header, null);
            addressListView.addHeaderView(headerView);
            adapter = new InstallationAddressAdapter(context, (ServiceAddressComponent) component);
            addressListView.setAdapter(adapter);
            addressListView.setOnItemClickListener(this);
        }

        // Runs on every refresh, after setup, so the header and the adapter follow the current
        // component.
        updateHeaderItemInfoView();
        adapter.setAddressComponent((ServiceAddressComponent) component);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header holds position 0, so list positions shift down by one; taps on the header or
        // past the adapter's items are ignored.
        int index = position - 1;
        if(index < 0 || index >= adapter.getCount()){
            return;
        }
        ServiceAddressOption option = adapter.getItem(position - 1);
        // Only usable options with a non-empty id can be chosen. Tapping the option already
        // selected, compared without case, clears the selection to an empty id; any other tap
        // selects the tapped option.
        if(option != null && !TextUtils.isEmpty(option.getId()) && option.isUsable()){
            if (!TextUtils.isEmpty(((ServiceAddressComponent) component).getSelectedId()) && option.getId().equalsIgnoreCase(((ServiceAddressComponent) component).getSelectedId())) {
                ((ServiceAddressComponent) component).setSelectedId("");
            } else {
                ((ServiceAddressComponent) component).setSelectedId(option.getId());
            }
        }
    }

    private void updateHeaderItemInfoView(){
        LinearLayout itemViewGroup = (LinearLayout)headerView.findViewById(R.id.header_subcontainer);
        TextView tipsDesc = (TextView)headerView.findViewById(R.id.header_tips);
        TextView supportItemsDesc = (TextView)headerView.findViewById(R.id.header_desc);

        String desc = context.getString(R.string.Purchase_Page_InstallationAddress_Tips);
        tipsDesc.setText(desc);

        List<ServiceAddressItem> supportItems = ((ServiceAddressComponent) component).getSupportedItems();
        List<ServiceAddressItem> notSupportItems = ((ServiceAddressComponent) component).getUnsupportedItems();
        int totalItemCount = (supportItems != null ? supportItems.size() : 0) + (notSupportItems != null ?  notSupportItems.size() : 0);
        // The description is hidden when there are no items. It reads as full support when every
        // item is supported, and as partial support when at least one item is unsupported.
        if(totalItemCount > 0) {
            desc = context.getString(R.string.Purchase_Page_InstallationAddress_SupportTips);
            if (notSupportItems != null && notSupportItems.size() > 0) {
                desc = context.getString(R.string.Purchase_Page_InstallationAddress_PartSupoortTips);
            }
            supportItemsDesc.setText(desc);
            supportItemsDesc.setVisibility(View.VISIBLE);
        }else{
            supportItemsDesc.setVisibility(View.GONE);
        }

        // Clearing first keeps repeated refreshes from stacking duplicate sections; the supported
        // section is then added above the unsupported one.
        itemViewGroup.removeAllViews();

        setupItemView(itemViewGroup, supportItems, context.getString(R.string.Purchase_Page_InstallationAddress_SupportTitle));
        setupItemView(itemViewGroup, notSupportItems, context.getString(R.string.Purchase_Page_InstallationAddress_NoSupportTitle));
    }

    private void setupItemView(LinearLayout viewGroup, List<ServiceAddressItem> items, String title){
        // An empty or null list adds no section, not even its title.
        if(items == null || items.size() <=0) {
            return;
        }

        View titleView =  LayoutInflater.from(context).inflate(R.layout.purchase_page_installationaddress_header_text, null);
        ((TextView)titleView.findViewById(R.id.order_item_title)).setText(title);
        viewGroup.addView(titleView);

        // Items are laid out four per row, so the row count is the item count divided by four,
        // rounded up: 6 items give 2 rows, and the second row fills slots 0 and 1.
        for (int i = 0; i < (int) Math.ceil((double)items.size() / 4.0); i++) {
            View itemView =  LayoutInflater.from(context).inflate(R.layout.purchase_page_installationaddress_header_image, null);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

            viewGroup.addView(itemView, linearParams);

            int[] ids = {R.id.header_image_0, R.id.header_image_1, R.id.header_image_2, R.id.header_image_3};
            for (int j = 0; j < ids.length; j++) {
                ServiceAddressItem itemData = null;
                // Slot j of row i shows item i*4 + j. Slots with no item or no picture, such as
                // slots 2 and 3 of the second row for 6 items, are set INVISIBLE rather than GONE,
                // so the pictures shown keep their column places.
                if(i * ids.length + j < items.size()){
                    itemData = items.get(i * 4 + j);
                }
                AliImageView imageView = (AliImageView)itemView.findViewById(ids[j]);
                if(itemData != null && !TextUtils.isEmpty(itemData.getPic())){
                    imageManagerLazy.get().loadImage(itemData.getPic(),imageView);
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
