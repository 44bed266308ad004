/*
 * Shows a swipe panel for a ServiceAddressComponent: a list of addresses under a header that shows
 * the component's items as rows of logos, split into a supported section and an unsupported
 * section. show subscribes to event 1002 on the activity's event center so that each such event
 * calls refresh, and dismiss removes that subscription. The action bar's option button posts event
 * 1001 carrying the component currently held. fillData must run before refresh, because it stores
 * the component, computes the logo row height, attaches the header and creates the adapter that
 * refresh notifies.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.kit.view.adapter.InstallationAddressAdapter;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ServiceAddressItem;

import java.util.List;

/**
 * Title:安装地址
 */
public class InstallationAddressPanel extends SwipePanel<ServiceAddressComponent> {

    private ServiceAddressComponent serviceAddressComponent;
    private InstallationAddressAdapter adapter;
    private TextView tvOption;
    private ListView listView;
    private RelativeLayout headerView;
    /**
     * Pixel height of each logo row, set in fillData to a quarter of the screen's short side.
     */
    private int height;

    public InstallationAddressPanel(Activity activity) {
        super(activity);
    }
    
    @Override
    public void show(ServiceAddressComponent data) {
        super.show(data);
        // 注册选择地址修改后的更新事件
        EventCenter eventCenter = EventCenterCluster.getInstance(activity);
        // While the panel is shown, each event 1002 rebuilds the header and redraws the list from
        // the stored component, so the component must already be filled.
        eventCenter.register(1002, new AbsSubscriber() {
            @Override
            public EventResult handleEvent(PurchaseEvent event) {
                refresh();
                return EventResult.SUCCESS;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the 1002 subscription added in show, so a closed panel no longer reacts to that
        // event.
        EventCenterCluster.getInstance(activity).unregister(1002);
    }

    @Override
    public View inflate() {
        View view = View.inflate(activity, R.layout.purchase_panel_installation_address, null);
        listView = (ListView) view.findViewById(R.id.lv_installation_address);
        // The header is inflated without a parent and is attached to the list only in fillData.
        headerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.purchase_panel_installation_address_header, null);
        return view;
    }

    @Override
    public void addActionBar(View vContent) {
        super.addActionBar(vContent);
        tvOption = (TextView) vContent.findViewById(R.id.tv_option);
        tvOption.setVisibility(View.VISIBLE);
        tvOption.setText(R.string.purchase_option_new_text);
        tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter eventCenter = EventCenterCluster.getInstance(activity);
                // Event 1001 carries the component stored by fillData, so it is null if fillData
                // has not run yet.
                PurchaseEvent event = new PurchaseEvent(activity, serviceAddressComponent, 1001);
                eventCenter.postEvent(event);
            }
        });
    }

    @Override
    public void fillData(final ServiceAddressComponent data) {
        serviceAddressComponent = data;
        String title = activity.getString(R.string.Purchase_Panel_InstallationAddress_Title);
        setTitle(title);

        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final Configuration configuration = activity.getResources().getConfiguration();
        // In portrait the width is the short side, and in landscape the height is. For example, a
        // 1080x1920 portrait screen gives 1080 / 4 = 270 px per row.
        height = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? dm.widthPixels : dm.heightPixels) / 4;

        // The header is added before setAdapter, as older ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new InstallationAddressAdapter(activity, serviceAddressComponent);
        listView.setAdapter(adapter);

        // The first header build and list draw happen here, once the adapter exists.
        refresh();
    }

    /**
     * Called from fillData and from the event 1002 subscriber. It needs both the adapter and the
     * component, so it cannot run before fillData.
     */
    public void refresh() {
        updateHeaderItemInfoView();
        adapter.notifyDataSetChanged();
    }

    private void updateHeaderItemInfoView() {
        LinearLayout itemViewGroup = (LinearLayout) headerView.findViewById(R.id.header_subcontainer);
        TextView tipsDesc = (TextView) headerView.findViewById(R.id.header_tips);
        TextView supportItemsDesc = (TextView) headerView.findViewById(R.id.header_desc);

        String tips = activity.getString(R.string.Purchase_Panel_InstallationAddress_Tips);

        tipsDesc.setText(tips);

        List<ServiceAddressItem> supportItems = serviceAddressComponent.getSupportedItems();
        List<ServiceAddressItem> notSupportItems = serviceAddressComponent.getUnsupportedItems();
        // A null list counts as zero items. For example, 3 supported items and a null unsupported
        // list give 3.
        int totalItemCount = (supportItems != null ? supportItems.size() : 0) + (notSupportItems != null ? notSupportItems.size() : 0);

        // With 3 supported items and 0 unsupported, the full-support text is shown. With 2 and 1,
        // the partial-support text replaces it. With no items at all, the line is hidden.
        if (totalItemCount > 0) {
            tips = activity.getString(R.string.Purchase_Panel_InstallationAddress_SupportTips);
            if (notSupportItems != null && notSupportItems.size() > 0) {
                tips = activity.getString(R.string.Purchase_Panel_InstallationAddress_PartSupoortTips);
            }
            supportItemsDesc.setText(tips);
            supportItemsDesc.setVisibility(View.VISIBLE);
        } else {
            supportItemsDesc.setVisibility(View.GONE);
        }

        // Earlier rows are removed first, so a repeated refresh does not duplicate logos. The
        // supported section is always added before the unsupported one.
        itemViewGroup.removeAllViews();
        setupItemView(itemViewGroup, supportItems, activity.getString(R.string.Purchase_Panel_InstallationAddress_SupportTitle));
        setupItemView(itemViewGroup, notSupportItems, activity.getString(R.string.Purchase_Panel_InstallationAddress_NoSupportTitle));
    }

    /**
     * Appends a section title and then rows of up to four logos. A null or empty list adds
     * nothing, not even the title.
     */
    private void setupItemView(LinearLayout parentView, List<ServiceAddressItem> items, String title) {
        if (items == null || items.size() <= 0) {
            return;
        }
        // adds title
        View titleView = LayoutInflater.from(activity).inflate(R.layout.purchase_panel_installation_address_header_text, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.order_item_title);
        titleTextView.setText(title);
        parentView.addView(titleView);

        // add logos
        for (int index = 0; index < (int) Math.ceil(items.size() / 4f); index++) {
            View bodyView = LayoutInflater.from(activity).inflate(R.layout.purchase_panel_installation_address_header_image, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            parentView.addView(bodyView, params);

            int[] viewIds = new int[]{R.id.header_image_0, R.id.header_image_1, R.id.header_image_2, R.id.header_image_3};

            for (int i = 0; i < viewIds.length; i++) {
                ServiceAddressItem item = null;
                // index << 2 is index * 4, so slot i of row index shows item index*4+i. With 6
                // items, row 1 fills slots for items 4 and 5, and slots 2 and 3 have no item.
                if ((index << 2) + i < items.size()) {
                    item = items.get((index << 2) + i);
                }
                AliImageView imageView = (AliImageView) bodyView.findViewById(viewIds[i]);
                // Empty slots and items without a picture are set INVISIBLE rather than GONE, so
                // they keep their space and the logos stay in fixed columns.
                if (item != null && !TextUtils.isEmpty(item.getPic())) {
                    ImageLoaderWrapper.loadImage(item.getPic(), imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
