package com.taobao.htao.android.bundle.trade.delivery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.net.NetworkUtil;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.delivery.adapter.DeliveryAdapter;
import com.taobao.htao.android.bundle.trade.delivery.adapter.WarehouseAdapter;
import com.taobao.htao.android.bundle.trade.delivery.databusiness.DeliveryDataBusiness;
import com.taobao.htao.android.bundle.trade.delivery.databusiness.MtopParamItemHelper;
import com.taobao.htao.android.bundle.trade.delivery.event.DeliveryWarehouseEvent;
import com.taobao.htao.android.bundle.trade.delivery.event.UpdateDeliveryPriceEvent;
import com.taobao.htao.android.bundle.trade.delivery.model.CartItem;
import com.taobao.htao.android.bundle.trade.delivery.model.ConsoWareHouse;
import com.taobao.htao.android.bundle.trade.delivery.model.MPItem;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryFeeResponseData;
import com.taobao.htao.android.bundle.trade.delivery.model.SetWarehouseInfo;
import com.taobao.htao.android.common.bussiness.ILoadPageEventBusiness;
import com.taobao.htao.android.common.fragment.PageDataFragment;
import com.taobao.htao.android.common.router.RouterAdapter;

import java.util.List;

@Page(name = "Page_Delivery", requireLogin = true)
public class DeliveryFragment extends PageDataFragment {

    private ListView mListView;
    /**
     * Replaced on each data change. Item clicks and price updates always use the current instance.
     */
    private DeliveryAdapter mAdapter;
    /**
     * Created on the first getPageDataProvider call and reused after that.
     */
    private DeliveryDataBusiness mDataProvider;

    // 已选择仓库的pos
    private int mWarehouseChoicePos;
    /**
     * Kept so that a later warehouse event can dismiss the old dialog before building a new one.
     */
    private AlertDialog mWarehouseDialog;

    /**
     * Set to 1 for cart purchases and 2 for item-detail purchases. createOrder reads it to choose
     * the URL format.
     */
    private int mFrom;

    public DeliveryFragment() {
        name = "DeliveryFragment";
    }

    @Override
    protected ILoadPageEventBusiness getPageDataProvider() {
        // The first call creates and configures the provider. Later calls reconfigure the same
        // instance only when postArguments is set.
        if (mDataProvider == null) {
            mDataProvider = new DeliveryDataBusiness();
            // 第一次,不考虑更新
            buildDataProvider();
        } else {
            if (postArguments != null) {
                // consider update data
                buildDataProvider();
            }
        }
        return mDataProvider;
    }

    private void buildDataProvider() {
        Bundle arg = getArguments();
        // Arguments posted later win over the ones given at creation.
        if (postArguments != null) {
            arg = postArguments;
        }
        // getLong returns 0 for a missing key, and the same holds for KEY_ADDRESS_TYPE and
        // KEY_AREA_CODE below.
        long addressId = arg.getLong("DELIVERY_ADDRESS_ID");
        String pItemList = "";

        // 1: from cart, 2: from item detail; the links that open this page tell it by buyNow
        mFrom = arg.getInt("purchase_from", "true".equals(arg.getString("buyNow")) ? 2 : 1);
        // With no purchase_from, a buyNow of "true" gives 2, and anything else, including a
        // missing value, gives 1. A purchase_from other than 1 or 2 leaves pItemList as "".
        if (mFrom == 1) {
            String cartIds = arg.getString("cartIds", "");
            // For example, "11,12" splits into ["11","12"], while a missing value gives [""], one
            // empty id.
            String[] cartIdArray = cartIds.split(",");
            pItemList = MtopParamItemHelper.buildCartItems(cartIdArray);
        } else if (mFrom == 2) {
            String itemId = arg.getString("itemId");
            String count = arg.getString("quantity");
            String sku = arg.getString("skuId");
            // getString returns null for missing keys, and those nulls are passed on as they are.
            pItemList = MtopParamItemHelper.buildOneItem(itemId, sku, count);
        }

        long addressType = arg.getLong("KEY_ADDRESS_TYPE");
        long areaCode = arg.getLong("KEY_AREA_CODE");
        // Station type and company ids are always sent as empty strings.
        String stationType = "";
        String companyIds = "";
        mDataProvider.setStationType(stationType);
        mDataProvider.setAreaCode(areaCode);
        mDataProvider.setItemList(pItemList);
        mDataProvider.setAddressId(addressId);
        mDataProvider.setCompanyIds(companyIds);
        mDataProvider.setAddressType(addressType);
    }

    @Override
    public void postArguments(Bundle arguments) {
        super.postArguments(arguments);
    }

    @Override
    protected void initViews() {
        mListView = (ListView) mainView.findViewById(R.id.ll_bar_common_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's item id is a delivery-type constant, not the row index, and it
                // picks the branch below.
                long deliveryType = mAdapter.getItemId(position);
                if (deliveryType == DeliveryDataBusiness.DELIVERY_SET_DELIVERY) {
                    // show warehouse list
                    loadAndShowWarehouse();
                } else if (deliveryType == DeliveryDataBusiness.DELIVERY_CONSO_DELIVERY) {
                    // create order with the consolidation warehouse
                    ConsoWareHouse wareHouse = mDataProvider.getData().getWarehouse();
                    // With no consolidation warehouse in the data, the order is created with empty
                    // warehouse fields.
                    String wareHouseAreaId = "";
                    String wareHouseId = "";
                    if (wareHouse != null) {
                        wareHouseAreaId = wareHouse.getAreaId();
                        wareHouseId = wareHouse.getWarehouseId();
                    }
                    createOrder(DeliveryDataBusiness.DELIVERY_CONSO_DELIVERY,
                            wareHouseId, wareHouseAreaId);
                } else {
                    // create order with seller delivery
                    createOrder(DeliveryDataBusiness.DELIVERY_SELLER_DELIVERY, "", "");
                }
            }
        });
    }

    @Override
    protected void notifyUIUpdateWhenDataSetChanged() {
        // A new adapter is built from the latest service map on every data change, so earlier
        // price updates are not carried over.
        mAdapter = new DeliveryAdapter(mDataProvider.getData().getDeliveryServiceMap());
        mListView.setAdapter(mAdapter);
        // Only consolidated delivery asks for a price. The answer comes back through
        // UpdateDeliveryPriceEvent.
        if (mDataProvider.hasConsoDelivery()) {
            mDataProvider.loadPriceData(DeliveryDataBusiness.DELIVERY_CONSO_DELIVERY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // destroy runs on every pause. The provider field stays set, so getPageDataProvider reuses
        // the same object later.
        mDataProvider.destroy();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_common_bar_list;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.title_choose_delivery);
    }

    @Subscribe
    public void updateDeliveryPrice(UpdateDeliveryPriceEvent event) {
        TLog.i(name, "delivery fee" + event.getAbilityDOList());
        // Only the first entry of the list is applied to the adapter.
        MtopHtaoGetDeliveryFeeResponseData.AbilityDO feeAllInfo = event.getAbilityDOList().get(0);
        mAdapter.updatePrice(feeAllInfo);
    }

    private void loadAndShowWarehouse() {
        boolean isNetAvaiable = NetworkUtil.isNetworkAvailable(getActivity());
        // The network state goes to the loading dialog, but the warehouse load starts either way.
        showLoadingDialog(isNetAvaiable);
        mDataProvider.loadWarehouses();
    }

    @Subscribe
    public void onLoadWarehouseFinished(DeliveryWarehouseEvent event) {
        TLog.i(name, "delivery warehouse load finished " + event.getWarehouseInfos());
        List<SetWarehouseInfo> warehouseInfos = event.getWarehouseInfos();
        // The loading view is dismissed before the dialog opens, so the two never show together.
        dismissDataLoadingView();
        showWarehouseChoiceDialog(warehouseInfos);
    }

    private void showWarehouseChoiceDialog(final List<SetWarehouseInfo> warehouseInfos) {
        // Rebuilt on every call, so the dialog always shows the warehouse list from the latest
        // event.
        if (mWarehouseDialog != null) {
            mWarehouseDialog.dismiss();
            mWarehouseDialog = null;
        }
        // This matches the checked item 0 given to setSingleChoiceItems, so confirming without a
        // tap chooses the first warehouse.
        mWarehouseChoicePos = 0;
        // Always true at this point, because any old dialog was cleared just above.
        if (mWarehouseDialog == null) {
            final WarehouseAdapter adapter = new WarehouseAdapter(warehouseInfos);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int checkdItemPosition) {
                    // Stored in a field so the confirm button can read it. It is reset to 0
                    // whenever the dialog is rebuilt.
                    mWarehouseChoicePos = checkdItemPosition;
                    TLog.i(name, "onClick at pos " + checkdItemPosition);
                    adapter.updateChoicePos(checkdItemPosition);
                }
            };
            mWarehouseDialog = (new AlertDialog.Builder(getActivity()))
                    .setTitle(R.string.trade_delivery_warehouse_choose_title)
                    .setSingleChoiceItems(adapter, 0, onClickListener)
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.confirm_ok),
                            // 确定按钮的监听器
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Uses the last tapped position, or 0 when no row was tapped.
                                    SetWarehouseInfo info = warehouseInfos.get(mWarehouseChoicePos);
                                    createOrder(DeliveryDataBusiness.DELIVERY_SET_DELIVERY, info
                                            .getWarehouseId(), info.getAreaId());
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.confirm_cancel),
                            // 取消按钮的监听器
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
        }
        // Guards against calling show on a dialog that is already showing.
        if (!mWarehouseDialog.isShowing()) {
            mWarehouseDialog.show();
        }
    }

    /**
     * Builds the buy url from the selected items and delivery choice and forwards to it.
     *
     * @param sendType
     * @param warehouseId
     * @param wareHouseAreaId
     */
    private void createOrder(int sendType, String warehouseId, String wareHouseAreaId) {
        String basePath = "htao://buy?";
        StringBuilder sb = new StringBuilder(basePath);
        // The items are parsed again from the string that buildDataProvider stored, so the URL
        // reflects the last arguments the provider was given.
        String pItemList = mDataProvider.getItemList();
        // Any mFrom other than 1 takes the single-item branch that follows.
        if (mFrom == 1) {
            List<CartItem> carts = MtopParamItemHelper.parseCartsToObj(pItemList);
            for (CartItem item : carts) {
                sb.append("cartIds").append("=").append(item.getCartId());
                sb.append("&");
            }
            sb.append("buyNow").append("=").append(false);
        } else {
            List<MPItem> items = MtopParamItemHelper.parseItemsToObj(pItemList);
            for (MPItem item : items) {
                String itemId = item.getItemId();
                String sku = item.getSku();
                String count = item.getCount();
                sb.append("itemId").append("=").append(itemId);
                sb.append("&");
                sb.append("quantity").append("=").append(count);
                sb.append("&");
                sb.append("skuId").append("=").append(sku);
                sb.append("&");
            }
            sb.append("buyNow").append("=").append(true);
        }

        sb.append("&");
        sb.append("id").append("=").append(mDataProvider.getLocationId());
        sb.append("&");
        sb.append("code").append("=").append(mDataProvider.getAreaCode());
        sb.append("&");
        sb.append("sendType").append("=").append(sendType);
        sb.append("&");
        sb.append("warehouseId").append("=").append(warehouseId);
        sb.append("&");
        sb.append("wareHouseAreaId").append("=").append(wareHouseAreaId);
        sb.append("&");
        String url = sb.toString();
        TLog.i(name, "createOrder:" + url);
        Bundle buy = new Bundle();
        // The URL also goes into the bundle under "buyUrl", the key that BuyFragment and
        // TradeEventController read.
        buy.putString("buyUrl", url);
        RouterAdapter.forward(url, buy);
    }
}
