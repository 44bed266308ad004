/*
 * Builds and drives a bottom dialog where the user picks one value for each SKU property, sets a
 * quantity, and then buys at once or adds to the cart. bindData fills the dialog from a SkuModel
 * whose ppath map links "propId:valueId;…" keys to SKU ids, and whose skus object holds each SKU's
 * quantity and price. Each value click goes through onPropItemClick, which updates the shared
 * selection maps, refreshes the price, stock and choice hint, and greys out values whose matching
 * SKUs all have too little stock. showSkuDialog must run after bindData, because it chooses the
 * buttons for the action type, and doBuy reads that type together with the completed selection.
 * doBuy either fires a purchase event or sends an asynchronous add-to-bag request.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.MtopTradeAddBagRequest;
import com.taobao.htao.android.bundle.detail.model.SkuModel;
import com.taobao.htao.android.bundle.detail.model.SkuProp;
import com.taobao.htao.android.bundle.detail.model.SkuValue;
import com.taobao.htao.android.bundle.detail.view.DetailSkuLinearLayout;
import com.taobao.htao.android.bundle.detail.view.HtaoNumberPickView;
import com.taobao.htao.android.common.event.PurchaseBuyEvent;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.utils.PriceUtils;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles clicks on the close, confirm, buy and cart buttons; each SKU value view gets its own
 * listener in bindSkuDataItem instead.
 */
public class SkuViewHolder implements View.OnClickListener {

    /**
     * CHOOSE shows both the cart and buy buttons and hides confirm, while the other two show only
     * confirm; doBuy acts only on BUY_NOW or ADD_CART.
     */
    public static enum ACTION_TYPE {
        CHOOSE, // 直接点击选择
        BUY_NOW, // 立即购买
        ADD_CART // 加入购物车
    }

    private static final String TAG = "SkuViewHolder";

    /**
     * Purchase quantity from the number picker, starting at 1; checkSkuQuantityValid marks every
     * SKU whose stock is below this count as unavailable.
     */
    private int mCurrReserveCount = 1;
    /**
     * Stock of the last SKU whose path was fully selected, set in updateTitleBarView; it stays 0
     * until the first full selection.
     */
    private int mCurrStoreQuantity = 0;

    protected View mRootView;

    private ImageView mSkuImage;
    private TextView mSkuPriceView, priceSuffixView; // 价格
    private TextView mSkuChoiceView; // 用户的选择
    private TextView mSkuStoreView; // 库存
    // 操作类型
    private ACTION_TYPE mDialogType;
    private ViewGroup skuContainerView; // 根据Sku生成的动态View的容器

    protected TextView mTextViewAddToCart;
    protected TextView mTextViewBuy;
    protected TextView mTextViewConfirm; // sku确认按钮

    private boolean isApple = false;

    /**
     * Maps a property id to the value id chosen for it; a property with no selection has no entry.
     */
    protected HashMap<String, String> skuComportKey; // 产品的属性组合键和对应的value组合
    /**
     * Maps a property id to the image URL of the value last clicked for it; generateSkuPathKey
     * takes the current image from here.
     */
    private HashMap<String, String> skuImageKey; // sku属性和产品图片的对应关系
    /**
     * Maps a property id to the value view that is currently selected, so a second click can undo
     * it or move the selection.
     */
    protected HashMap<String, View> skuSelectedView; // sku属性和对应选的View
    /**
     * Keyed by value id alone, so a value id is expected to be unique across all properties.
     */
    protected HashMap<String, View> skuPropItemViews; // sku属性值和一组属性的View Item的对应关系
    /**
     * ppath keys whose SKU stock is below mCurrReserveCount; it is rebuilt by
     * checkSkuQuantityValid and read by checkSkuPropItemIsValid.
     */
    private List<String> invalidSkuKeyPath = new ArrayList<String>();// 失效的组合
    /**
     * ppath key of the SKU given by mData.getCheckedSkuId(), or null; its values are selected
     * automatically while the views are built.
     */
    private String checkedSkuMapPath = null;

    private Context mContext;
    private long mItemId;

    /**
     * Starts as the first item image and is replaced by generateSkuPathKey with the image of a
     * selected value that has one.
     */
    private String currSkuImageUrl;// 当前sku组合选择的图片
    private String mDefaultPriceShow;

    /**
     * Set again for each value inside bindSkuDataItem, so it only reflects the property being
     * built.
     */
    private boolean isAutoChoiceSingleItem;// 是否自动选择单个sku选项
    /**
     * Once true, every property view runs the availability check while it is built, even when no
     * path is out of stock.
     */
    private boolean isSinglePropMultiValues;// sku只有一个属性，并且有多个值

    protected SkuModel mData;

    private HtaoNumberPickView mSkuCountView; // 购买数量选择按钮
    protected View mSkuCountLayout;

    private String skuBarTitleLabel; // sku选择栏显示lable

    protected Dialog mSkuDialog;

    /**
     * Takes an Activity because doBuy casts mContext to Activity for the purchase event; the views
     * are inflated at once, before any data is bound.
     */
    public SkuViewHolder(Activity context) {
        mContext = context;
        initViews();
    }

    private boolean mIsSingleSku = false;

    public boolean isSingleSku() {
        return mIsSingleSku;
    }

    /**
     * bindData also sets this when the model has no properties; getCheckedSkuId then returns an
     * empty id, and doBuy goes ahead without a selection.
     */
    public void setSingleSku() {
        mIsSingleSku = true;
    }

    public void setActionType(ACTION_TYPE type) {
        mDialogType = type;
    }

    public void setItemId(long itemId) {
        this.mItemId = itemId;
    }


    /**
     * sku 选择label
     */
    public String getSkuBarLabel() {
        return skuBarTitleLabel;
    }

    /**
     * The confirm button reuses the mDialogType set by showSkuDialog, while the buy and cart
     * buttons set their own type first.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.detail_bar_confirm) {
            doBuy();
        } else if (view.getId() == R.id.detail_bar_buy) {
            mDialogType = ACTION_TYPE.BUY_NOW;
            doBuy();
        } else if (view.getId() == R.id.detail_bar_cart) {
            mDialogType = ACTION_TYPE.ADD_CART;
            doBuy();
        } else if (view.getId() == R.id.sku_choice_dialog_close) {
            hideSkuContent();
        }
    }

    public void hideSkuContent() {
        if (mSkuDialog != null && mSkuDialog.isShowing()) {
            mSkuDialog.dismiss();
        }
    }

    public void setIsApple(boolean isApple) {
        this.isApple = isApple;
    }

    protected void initViews() {
        // Inflated with the application context and no parent; showSkuDialog later attaches it as
        // the dialog's content.
        mRootView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_sku_model, null);
        mRootView.setVisibility(View.VISIBLE);

        // 初始化View ------------------------------------------------------------------------------
        mSkuChoiceView = (TextView) mRootView.findViewById(R.id.sku_choice);
        mSkuStoreView = (TextView) mRootView.findViewById(R.id.sku_store);

        mSkuPriceView = (TextView) mRootView.findViewById(R.id.price);
        priceSuffixView = (TextView) mRootView.findViewById(R.id.price_suffix);
        mSkuImage = (ImageView) mRootView.findViewById(R.id.sku_img);

        View closeView = mRootView.findViewById(R.id.sku_choice_dialog_close);
        closeView.setOnClickListener(this);

        mTextViewBuy = (TextView) mRootView.findViewById(R.id.detail_bar_buy);
        mTextViewBuy.setOnClickListener(this);
        mTextViewAddToCart = (TextView) mRootView.findViewById(R.id.detail_bar_cart);
        mTextViewAddToCart.setOnClickListener(this);
        // 确认按钮
        mTextViewConfirm = (TextView) mRootView.findViewById(R.id.detail_bar_confirm);
        mTextViewConfirm.setOnClickListener(this);

        // 购买数量Set
        mSkuCountLayout = mRootView.findViewById(R.id.sku_choice_count_layout);
        mSkuCountView = (HtaoNumberPickView) mRootView.findViewById(R.id.sku_choice_count_container);
        // The new value is stored at once and clamped to the known stock afterwards; the
        // out-of-stock paths use the new count only on the next selection change.
        mSkuCountView.setOnNumberChangeListener(new HtaoNumberPickView.NumberChangeListener() {
            @Override
            public void onNumberChange(int oldValue, int newValue) {
                mCurrReserveCount = newValue;
                // A stock of 0 means no full sku is chosen yet, so no cap applies.
                // mCurrReserveCount follows the picker when it is reset.
                if (mCurrStoreQuantity != 0 && mCurrStoreQuantity < newValue) {
                    Toast.makeText(mContext, R.string.detail_sku_buy_count_err_hint, Toast.LENGTH_SHORT).show();
                    mCurrReserveCount = mCurrStoreQuantity;
                    mSkuCountView.setValue(mCurrStoreQuantity);
                }
            }

        });
    }

    /**
     * 设置初始数据
     */
    public void bindData(SkuModel data, long itemId, String imageFirstUrl, String defaultPriceShow) {
        // Stores the model and image first, because the auto-selection in bindSkuData reads them
        // through updateTitleBarView.
        this.mData = data;
        this.mItemId = itemId;
        this.currSkuImageUrl = imageFirstUrl;
        this.mDefaultPriceShow = defaultPriceShow;
        // Container for one row per property; bindSkuData empties it, so binding again replaces
        // the old rows.
        skuContainerView = (ViewGroup) mRootView.findViewById(R.id.sku_choice_container);

        int count = data.getSkuProps().size();
        TLog.i(TAG, "single sku prop count " + count + " item id " + mItemId);
        // 没有sku属性时视为单sku商品
        if (count == 0) {
            this.mIsSingleSku = true;
        } else {
            // The out-of-stock paths and the preselected path must be known before bindSkuData,
            // because building the rows greys values and auto-clicks them from these.
            checkSkuQuantityValid();
            findCheckedSkuMapPath();
            bindSkuData(data.getSkuProps());
            // With no preselected SKU there may be no full selection, so the default price text
            // and first image are shown; otherwise the auto-clicks have already set them.
            if (StringUtil.isBlank(checkedSkuMapPath)) {
                PriceUtils.setPriceView(defaultPriceShow, mSkuPriceView, priceSuffixView);
                TImageLoader.displayImage(imageFirstUrl, mSkuImage);
            }
        }
    }

    /**
     * Finds the first ppath key whose SKU id equals the checked id by a linear scan; if none
     * matches, checkedSkuMapPath stays null.
     */
    private void findCheckedSkuMapPath() {
        if (mData.getCheckedSkuId() != null) {
            for (String idPath : mData.getPpathIdmap().keySet()) {
                if (mData.getCheckedSkuId().equals(mData.getPpathIdmap().get(idPath))) {
                    checkedSkuMapPath = idPath;
                    break;
                }
            }
        }
    }

    private boolean needCheckProp(SkuValue currentSkuValue) {
        boolean result = false;
        // Adding ";" lets the last segment match as well, and the ":" prefix stops partial
        // matches: for the path "p1:12;p2:30", the value "30" matches as ":30;", but the value "2"
        // does not, because ":2;" is not found.
        if (checkedSkuMapPath != null && (checkedSkuMapPath + ";").contains(":" + currentSkuValue.getValueId() + ";")) {
            result = true;
        }
        return result;
    }

    /**
     * 根据产品Sku属性组合动态生成option框
     *
     * @param skuProps
     */
    private void bindSkuData(List<SkuProp> skuProps) {
        int skuCount = skuProps.size();
        // All four maps are replaced on each bind and sized by the property count; clearData only
        // empties them.
        skuComportKey = new HashMap<String, String>(skuProps.size());
        skuSelectedView = new HashMap<String, View>(skuProps.size());
        skuImageKey = new HashMap<String, String>(skuProps.size());
        skuPropItemViews = new HashMap<String, View>(skuProps.size());
        skuContainerView.removeAllViews();

        skuBarTitleLabel = TApplication.instance().getResources().getString(R.string.detail_sku_choice_prefix);
        String skuLabel = "";
        for (SkuProp item : skuProps) {
            // Marks the case of exactly one property with more than one value, which forces the
            // availability check for that row.
            if (skuCount == 1) {
                TLog.i(TAG, "sku type = 1");
                if (item.getValues() != null && item.getValues().size() > 1) {
                    TLog.i(TAG, "sku type prop > 1");
                    isSinglePropMultiValues = true;
                }
            }
            View view = View.inflate(mContext, R.layout.view_sku_choice_item, null);
            skuContainerView.addView(view);
            bindSkuDataItem(view, item);
            skuLabel += ", ";
            skuLabel += item.getPropName();
        }
        // With the props "Color" and "Size", skuLabel becomes ", Color, Size", and substring(1)
        // drops the leading comma, giving the prefix + " Color, Size".
        skuBarTitleLabel += skuLabel.substring(1);
    }

    /**
     * 动态构造一组Sku的属性view
     *
     * @param view Sku属性集合项
     * @param item item数据
     */
    private void bindSkuDataItem(View view, SkuProp item) {
        TextView titleView = (TextView) view.findViewById(R.id.sku_choice_title);
        // The value container is emptied first, so a reused row never keeps values from an earlier
        // bind.
        final DetailSkuLinearLayout skuContentView = (DetailSkuLinearLayout) view.findViewById(R.id.sku_choice_content);
        // 复位sku属性值容器View
        skuContentView.removeAllViews();

        titleView.setText(item.getPropName());
        for (final SkuValue propValue : item.getValues()) {
            final TextView viewItem = (TextView) View.inflate(mContext, R.layout.view_sku_prop_value_item, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            skuContentView.addView(viewItem, lp);
            viewItem.setText(propValue.getName());
            // 记录ValueId和View的对应
            skuPropItemViews.put(propValue.getValueId(), viewItem);
            final String propId = item.getPropId();
            final String propValueId = propValue.getValueId();
            // Values greyed out later get setClickable(false), so their clicks never reach this
            // listener.
            viewItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPropItemClick(viewItem, propId, propValueId, propValue);
                }
            });

            // A property with a single value is selected automatically, as is any value that lies
            // on the preselected path.
            if (item.getValues() != null && item.getValues().size() == 1) {
                isAutoChoiceSingleItem = true;
            } else {
                isAutoChoiceSingleItem = false;
            }
            if (isAutoChoiceSingleItem || needCheckProp(propValue)) {
                // This runs while later property rows are not yet built, so the validation it
                // starts may find no view for their values.
                onPropItemClick(viewItem, propId, propValueId, propValue);
                TLog.i(TAG, "view single item performClick");
            }
        }

        // Runs after all the listeners are set, because setOnClickListener makes a view clickable
        // again and would undo setClickable(false).
        if ((isSinglePropMultiValues) || (invalidSkuKeyPath != null) && (invalidSkuKeyPath.size() > 0)) {
            // Passing selected=false with no view checks this property's values against the
            // current selection only.
            checkSkuPropAndValidateUI(false, item.getPropId(), "", item, null);
        }

    }

    /**
     * Toggles a value: clicking the selected value clears the property, and clicking another value
     * of the same property moves the selection there.
     */
    protected void onPropItemClick(TextView viewItem, String propId, String propValueId, SkuValue propValue) {
        // The image is recorded even on a deselecting click, and even when the value has no image
        // URL.
        skuImageKey.put(propId, propValue.getImgUrl());
        View lastChooseView = skuSelectedView.get(propId);
        // 重复点击时，取消选中
        if (lastChooseView != null) {
            lastChooseView.setSelected(false);
            skuSelectedView.remove(propId);
            // 点击另外一个属性时，设置选中状态
            if (lastChooseView != viewItem) {
                viewItem.setSelected(true);
                skuSelectedView.put(propId, viewItem);
                skuComportKey.put(propId, propValueId);
            } else {
                skuComportKey.remove(propId);
            }
        } else {
            viewItem.setSelected(true);
            skuSelectedView.put(propId, viewItem);
            skuComportKey.put(propId, propValueId);
        }
        // 更新Sku选择栏目-----
        updateTitleBarView();
        // Passes the view's state after the toggle, so a deselecting click validates without the
        // removed value.
        updateValidSkuChoiceItem(viewItem.isSelected(), propId, propValueId, viewItem);
    }

    /**
     * 动态更新菜单项sku选择效果： 如果选定一个sku属性值，根据当前sku属性计算剩余的SkuPath，
     * 并遍历剩余的SKUPATH，比较剩余的SKUPATH和当前sku属性的组合产生的path数目，得到可选的sku的属性值
     *
     * @param selected
     * @param propId
     * @param propValueId
     * @param viewItem
     */
    private void updateValidSkuChoiceItem(boolean selected, String propId, String propValueId, TextView viewItem) {
        TLog.i(TAG, "updateValidSkuChoiceItem skuComportKey size " + skuComportKey.size());
        // With nothing selected, every value becomes clickable again and gets its normal style.
        if (skuComportKey.size() == 0) {
            // 恢复所有sku的属性值可点击，恢复原样式---------------------------
            resetAllItemValues();
        } else {// 遍历属性组合项然后更新
            // Both a new selection and a deselection recompute the out-of-stock paths.
            checkSkuQuantityValid();

            // 遍历不匹配库存的Sku的path字串
            for (SkuProp item : mData.getSkuProps()) {
                // The clicked property's own values are skipped; only the other properties are
                // checked against the new selection.
                if (!StringUtil.equals(propId, item.getPropId())) {
                    checkSkuPropAndValidateUI(selected, propId, propValueId, item, viewItem);
                }
            }
        }
    }

    /**
     * For each value of the given property, adds that value to a copy of the selection and tests
     * whether any SKU still matching it has enough stock, then greys the view or makes it
     * clickable again.
     */
    private void checkSkuPropAndValidateUI(boolean selected, String propId, String propValueId, SkuProp item,
                                           TextView viewItem) {
        // 克隆的目的不要修改原来的map结构
        HashMap<String, String> partSkuPropMap;
        try {
            // A clone, so the loop below can overwrite this property's entry for each candidate
            // without changing the real selection.
            partSkuPropMap = (HashMap<String, String>) skuComportKey.clone();
            // 选中时加入当前选择的属性值
            if (selected) {
                partSkuPropMap.put(propId, propValueId);
            }
        } catch (Exception ex) {
            TLog.e(TAG, "updateValidSkuChoiceItem error at Hash Map clone");
            return;
        }

        // 判断和库存项对应的可选项
        for (SkuValue propValue : item.getValues()) {
            TLog.i(TAG, " -------------" + "item=" + propValue.getName() + "--------------");
            // 1.更新克隆属性集合
            partSkuPropMap.put(item.getPropId(), propValue.getValueId());
            TLog.i(TAG, "SkuChoiceItem prop map size " + partSkuPropMap.entrySet().toString());
            // 2.检查该属性值是否有效
            boolean isValid = checkSkuPropItemIsValid(partSkuPropMap);
            View view = skuPropItemViews.get(propValue.getValueId());
            // Before a row is built, its values have no view, so the clicked view is styled in
            // their place; with no view at all, the loop stops.
            if ((view == null) && (viewItem != null)) {// 临时更新
                view = viewItem;
            } else if ((view == null) && (viewItem == null)) {
                break;
            }
            // 判读是否比较得到库存足够
            // 不足给这个项的View部分显示为：灰色的字体，并不可点击
            if (!isValid) {
                TLog.i(TAG, " name item " + propValue.getName() + " invalid ");
                ((TextView) view).setTextColor(TApplication.instance().getResources().getColor(R.color.gray_color_b2));
                // Greyed values can no longer be clicked, so the user cannot choose a combination
                // that is out of stock.
                view.setClickable(false);
            } else {
                ((TextView) view).setTextColor(TApplication.instance().getResources().getColorStateList(
                        R.color.common_color_gray_white_selector));
                // Both the selector colour and setClickable(true) are set again, so a value greyed
                // by an earlier selection recovers.
                view.setClickable(true);
            }
        }
        partSkuPropMap.clear();
    }

    /**
     * Restores the background, the selector colour and clickability for every value; it looks up
     * each value id in skuPropItemViews.
     */
    private void resetAllItemValues() {
        for (SkuProp propItem : mData.getSkuProps()) {
            for (SkuValue propValue : propItem.getValues()) {
                View view = skuPropItemViews.get(propValue.getValueId());
                view.setBackgroundResource(R.drawable.bg_detail_sku_choice_item);
                view.setClickable(true);
                ((TextView) view).setTextColor(TApplication.instance().getResources().getColorStateList(
                        R.color.common_color_gray_white_selector));
                view.setClickable(true);
            }
        }
        skuComportKey.clear();
    }

    // 记录库存少于当前购买数量的sku组合
    private void checkSkuQuantityValid() {
        // Rebuilt from scratch, so paths marked under an earlier, larger quantity are released.
        invalidSkuKeyPath.clear();
        Set<String> keys = mData.getPpathIdmap().keySet();
        for (String key : keys) {
            String skuId = mData.getPpathIdmap().getString(key);
            // fastjson's getIntValue gives 0 for a missing quantity, so such a SKU counts as out
            // of stock; for example, with a quantity of 2, a SKU with stock 1 is marked too.
            int quantity = mData.getSkus().getJSONObject(skuId).getIntValue("quantity");
            if (quantity < mCurrReserveCount) {
                invalidSkuKeyPath.add(key);
            }
        }
    }

    /**
     * 检测一个属性的值下面的sku是否有效
     *
     * @param skuComportKey
     * @return
     */
    private boolean checkSkuPropItemIsValid(HashMap<String, String> skuComportKey) {
        // Returns true when at least one full SKU that matches the given values is not in
        // invalidSkuKeyPath. validPathCount counts the out-of-stock paths that contain every given
        // value, and count is how many full paths match the given values; the value is unavailable
        // when the two are equal or the first is larger.
        int validPathCount = 0;
        for (String keyPath : invalidSkuKeyPath) {
            TLog.i(TAG, "SkuChoiceItem invalid sku key path " + keyPath);
            int haveCheckPropCount = 0;
            for (String propValueId : skuComportKey.values()) {
                // The first missing value ends the scan, so the count reaches the map size only
                // when the path holds every value; an empty map matches every path.
                if (!(keyPath + ";").contains(":" + propValueId + ";")) {
                    break;
                }
                TLog.i(TAG, "contains " + keyPath + " propValueId " + propValueId);
                haveCheckPropCount += 1;
            }
            if (haveCheckPropCount == skuComportKey.size()) {
                validPathCount += 1;
            }
        }
        int count = computeUnSelectedPropItemCount(skuComportKey);
        TLog.i(TAG, "SkuChoiceItem check prop count " + validPathCount + " computeUnSelectedPropItemCount "
                + count);
        boolean result = false;
        // Example: with Color {red, blue} and Size {S, M, L} and the map {Color: red}, count is 3;
        // if all three red paths are out of stock, 3 >= 3 and red is greyed.
        if (validPathCount >= count) {
            result = false;
        } else {
            TLog.i(TAG, "SkuChoiceItem invalid item here ");
            result = true;
        }
        return result;
    }

    /**
     * Gives how many full paths match the given selection: the product of the value counts of the
     * unselected properties, or 1 when every property has a value.
     */
    private int computeUnSelectedPropItemCount(HashMap<String, String> skuCheckedProps) {
        int count = 1;
        // 成立表示最后一个sku属性处理
        if (skuCheckedProps.size() == mData.getSkuProps().size()) {
            count = 1;
        } else {
            for (SkuProp propItem : mData.getSkuProps()) {
                if (!skuCheckedProps.containsKey(propItem.getPropId())) {
                    count = count * propItem.getValues().size();
                }
            }
        }
        return count;
    }

    /**
     * 更新sku选择title栏的内容
     */
    private void updateTitleBarView() {
        // 刷新界面上的属性选择值----------------------------
        StringBuilder pathKeyBuilder = new StringBuilder();
        // Builds the path only if every property has a value, and without a toast; partial
        // selections fall through to the default price.
        boolean isValid = generateSkuPathKey(pathKeyBuilder, false);
        String skuPathKey = pathKeyBuilder.toString();
        // 根据生产的Sku的属性组合键，得到混存对应的value
        String skuId = mData.getPpathIdmap().getString(skuPathKey);
        JSONObject skusJSON = mData.getSkus();
        if (isValid) {
            // 根据SKU的ID从Map里获取SKU对象
            JSONObject skusObj = skusJSON.getJSONObject(skuId);
            String price = null;
            // Any failure here, such as a missing SKU object or a quantity that is not numeric, is
            // caught, which leaves the price and stock text as they were.
            try {
                JSONObject priceJson = skusObj.getJSONObject("price");
                if (priceJson != null) {
                    price = priceJson.getString("priceText");
                }
                String quantity = skusObj.getString("quantity");
                if (quantity != null) {
                    String choiceStoreLabel = generateStoreHint(quantity);
                    // Records the stock so that the number picker listener can cap later quantity
                    // changes.
                    mCurrStoreQuantity = Integer.parseInt(quantity);
                    // When isApple is set, the stock label is not updated, though the stock still
                    // caps the quantity.
                    if (!isApple) {
                        mSkuStoreView.setText(choiceStoreLabel);
                    }
                    checkBuyCount();
                }
                PriceUtils.setPriceView(price, mSkuPriceView, priceSuffixView);
            } catch (Exception e) {
            }
        } else {
            // An incomplete selection clears the stock text and shows the default price, but
            // mCurrStoreQuantity keeps the last full SKU's stock.
            mSkuStoreView.setText("");
            PriceUtils.setPriceView(mDefaultPriceShow, mSkuPriceView, priceSuffixView);
        }
        // 刷新用户选择
        String choiceHintLabel = generateChoiceHint();
        mSkuChoiceView.setText(choiceHintLabel);
        // 设置默认称图
        TImageLoader.displayImage(currSkuImageUrl, mSkuImage);
    }

    // 当库存不足用户初始选择购买数量
    private void checkBuyCount() {
        // Lowers the picker to the stock when it is above it; for example, the picker at 5 with
        // stock 3 becomes 3.
        if (mCurrStoreQuantity < mSkuCountView.getValue()) {
            mSkuCountView.setValue(mCurrStoreQuantity);
        }
    }

    /**
     * 生成sku选择栏的提示内容
     */
    private String generateChoiceHint() {
        String hint = mContext.getResources().getString(R.string.detail_sku_choice);
        String hintContent = "";
        // Takes the labels in HashMap order, not in property order, each followed by a space.
        Collection<View> values = skuSelectedView.values();
        for (View view : values) {
            if ((view instanceof TextView)) {
                CharSequence skuItemLabel = ((TextView) view).getText();
                hintContent += skuItemLabel;
                hintContent += " ";
            } else {
                TLog.e(TAG, "generateChoiceHint something wrong at view ");
            }
        }
        return String.format(hint, hintContent);
    }

    private String generateStoreHint(String quantity) {
        // The quantity string is put into the localized stock label unchanged.
        return String.format(mContext.getString(R.string.detail_sku_store), quantity);
    }

    /**
     * 显示sku选择框
     */
    public void showSkuDialog(ACTION_TYPE type) {
        mDialogType = type;
        // Created only on the first call and reused afterwards; it is full width and anchored at
        // the bottom, and a touch outside closes it.
        if (mSkuDialog == null) {
            mSkuDialog = new Dialog(mContext, R.style.SlideDialogWindow);
            mSkuDialog.setContentView(mRootView);
            mSkuDialog.setCanceledOnTouchOutside(true);
            mSkuDialog.getWindow().setGravity(Gravity.BOTTOM);
            mSkuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // 选择时显示加入购物车和立即购买
        if (type == ACTION_TYPE.CHOOSE) {
            // CHOOSE lets the user pick the action in the dialog with the buy or cart button.
            mTextViewConfirm.setVisibility(View.GONE);
            mTextViewAddToCart.setVisibility(View.VISIBLE);
            mTextViewBuy.setVisibility(View.VISIBLE);
        } else if (type == ACTION_TYPE.ADD_CART) {
            mTextViewConfirm.setVisibility(View.VISIBLE);
            mTextViewAddToCart.setVisibility(View.GONE);
            mTextViewBuy.setVisibility(View.GONE);
        } else if (type == ACTION_TYPE.BUY_NOW) {
            mTextViewConfirm.setVisibility(View.VISIBLE);
            mTextViewAddToCart.setVisibility(View.GONE);
            mTextViewBuy.setVisibility(View.GONE);
        }

        // Called again while the dialog is showing, this only changes the buttons and the action
        // type.
        if (!mSkuDialog.isShowing()) {
            mSkuDialog.show();
        }

    }

    /**
     * 返回用户选择的sku的ID*
     */
    public String getCheckedSkuId() {
        // Returns "" for a single-SKU item, null when no model is bound or a property has no
        // value, and otherwise the SKU id for the full path.
        String skuId = null;
        if (mIsSingleSku) {
            skuId = "";
        } else {
            if (mData != null) {
                // 生产商品的属性SKU的组合key
                StringBuilder pathKeyBuilder = new StringBuilder();
                // Passing true makes an incomplete selection show a toast that names the first
                // property without a value.
                boolean isValid = generateSkuPathKey(pathKeyBuilder, true);
                if (isValid) {
                    String skuPathKey = pathKeyBuilder.toString();
                    // 根据生产的Sku的属性组合键，得到混存对应的value
                    skuId = mData.getPpathIdmap().getString(skuPathKey);
                    TLog.i(TAG, "doBuy key " + skuPathKey);
                }
            }
        }
        return skuId;
    }

    /**
     * 购买当前选中的商品
     */
    public void doBuy() {
        String skuId = getCheckedSkuId();

        // An incomplete selection has already shown its toast, so the dialog stays open for the
        // user to finish it.
        if (!isSingleSku() && StringUtil.isEmpty(skuId)) {
            return;
        }
        // hide 当前sku选择框
        hideSkuContent();
        // Uses the count from the number picker, which the picker listener and checkBuyCount have
        // already capped to the stock.
        int quantity = mCurrReserveCount;

        if (mDialogType == ACTION_TYPE.BUY_NOW) {
            Bundle orderParams = new Bundle();
            orderParams.putString("reselect", "false");// 是否重新选择(Sku切换)
            orderParams.putString("buyNow", "true");
            orderParams.putString("itemId", String.valueOf(mItemId));
            orderParams.putString("skuId", skuId);
            orderParams.putString("quantity", String.valueOf(quantity));
            // All order values are sent as strings in the Bundle; the event also needs the hosting
            // Activity.
            TBusBuilder.instance().fire(new PurchaseBuyEvent(orderParams, ((Activity) mContext), 1));
        } else if (mDialogType == ACTION_TYPE.ADD_CART) {
            // For CHOOSE neither branch runs, so doBuy only closes the dialog.
            doAddCartQuest(mItemId, skuId, quantity);
        }
    }

    private void doAddCartQuest(long itemId, String skuId, int quantity) {
        MtopTradeAddBagRequest request = new MtopTradeAddBagRequest();
        request.setItemNumId(itemId);
        request.setSkuId(skuId);
        request.setQuantity(quantity);

        // Converts the request model into an Mtop request whose response is read as a plain
        // String.
        Mtop2Request<String> htaoRequest = RequestUtil.toMtopReuqest(request, String.class);


        TLog.i(TAG, "doAddCartQuest "+htaoRequest.getData());

        // Both callbacks show a toast on mContext, so the Activity should still be alive when the
        // response arrives.
        TNetBuilder.instance().async(htaoRequest, new SuccessListener<String>() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(mContext, R.string.detail_cart_success, Toast.LENGTH_SHORT).show();
            }

        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // A session-expired code starts a fresh login; otherwise the server's message is
                // shown when it is not blank, and a generic failure text when it is.
                if (StringUtil.equals(error.getNetworkResponse().getRetCode(), "FAIL_SYS_SESSION_EXPIRED")) {
                    ToastUtils.show(mContext, mContext.getResources().getString(R.string.common_session_fail));
                    Login.login(true);
                } else if (StringUtil.isNotBlank(error.getNetworkResponse().getRetMsg())) {
                    ToastUtils.show(mContext, error.getNetworkResponse().getRetMsg());
                } else {
                    Toast.makeText(mContext, R.string.detail_cart_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 生产商品的属性SKU的组合key
     *
     * @param pathKeyBuilder
     * @param isShowToastHint
     * @return
     */
    private boolean generateSkuPathKey(StringBuilder pathKeyBuilder, boolean isShowToastHint) {
        // Joins "propId:valueId" for the properties in model order with ";" between them, for
        // example "p1:v1;p2:v3". It returns false at the first property that has no value, which
        // can leave a partial key in the builder.
        boolean result;
        int count = 0;
        for (SkuProp prop : mData.getSkuProps()) {
            String propId = prop.getPropId();
            String propValueId = skuComportKey.get(propId);
            // 检查用户选择
            if (!StringUtil.isEmpty(propValueId)) {
                pathKeyBuilder.append(propId).append(":").append(propValueId);
                // When several selected values have images, the last one in property order sets
                // currSkuImageUrl.
                if (StringUtil.isNotEmpty(skuImageKey.get(propId))) {
                    currSkuImageUrl = skuImageKey.get(propId);
                }
                // Because the loop returns at the first gap, count equals the property's index
                // here, so a separator goes after every segment except the last.
                if (count < (mData.getSkuProps().size()) - 1) {
                    pathKeyBuilder.append(";");
                }
                count += 1;
            } else {// 检查用户选择
                if (isShowToastHint) {
                    String errHint = String.format(mContext.getResources().getString(R.string.detail_sku_choice_errHint),
                            prop.getPropName());
                    Toast.makeText(mContext, errHint, Toast.LENGTH_SHORT).show();
                }
                result = false;
                return result;
            }

        }
        result = true;
        return result;
    }

    /**
     * Empties the selection maps and the out-of-stock list; the three view and selection maps are
     * null until the first bindData, hence the null checks.
     */
    public void clearData() {
        if (skuComportKey != null) {
            skuComportKey.clear();
        }
        if (skuImageKey != null) {
            skuImageKey.clear();
        }
        if (skuSelectedView != null) {
            skuSelectedView.clear();
        }
        if (skuPropItemViews != null) {
            skuPropItemViews.clear();
        }
        if (invalidSkuKeyPath != null) {
            invalidSkuKeyPath.clear();
        }
    }

}
