/*
 * Turns item-card actions into navigation and cart operations for a FillerItemsFragment. Operation
 * code 0 builds a parameter map and opens the detail page through the shared nav tool. Operation
 * code 1 opens the SKU picker or adds the item straight to the cart.
 */
package com.taobao.android.filleritem.protocol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.taobao.android.filleritem.Filler;
import com.taobao.android.filleritem.FillerItemsFragment;
import com.taobao.android.filleritem.RecommendItem;
import com.taobao.android.filleritem.SkuResultCallback;

import java.util.HashMap;
import java.util.Map;

public class BaseViewEvent implements IViewEvent {

    private FillerItemsFragment fragment;

    public BaseViewEvent(FillerItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewOperator(View view, int opt, Object data) {
        // The codes match those sent by FillerItemViewHolder.onClick: 0 for a card tap and 1 for
        // the cart button. A data value that is not a RecommendItem is ignored.
        if (opt == 0 && data instanceof RecommendItem) {
            toDetail((RecommendItem) data);
        } else if (opt == 1 && data instanceof RecommendItem) {
            RecommendItem item = (RecommendItem) data;
            // The callback overrides no methods, so the result of the SKU action is not handled
            // here.
            SkuDisplayer displayer = Filler.getTools().skuDisplayer(fragment.getActivity()).setItemId(item.itemId).setCallback(new SkuResultCallback() {
            });
            // Items with SKUs need a selection dialog first; items without SKUs go straight to
            // add.
            if (item.isSku) {
                displayer.show();
            } else {
                displayer.add();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void toDetail(RecommendItem item) {
        Map<String, String> params = new HashMap<>();
        params.put("url", item.url);
        params.put("itemId", item.itemId);
        params.put("itemTitle", item.itemName);
        params.put("pic", item.pic);
        // Formats with the default locale, so the decimal separator follows the device setting;
        // for example 12.5 becomes "12.50" under an English locale.
        params.put("price", String.format("%.2f", item.promotionPrice));
        Intent intent = Filler.getTools().nav().to(fragment.getActivity(), "detail", params);
        // Starts the detail page with request code 1, so any result comes back to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }

}
