/*
 * Intercepts view operations from the filler item list. Operator 0 with a RecommendItem opens the
 * item detail page, passing the source tag, picture, title and price as extras. Every other case
 * goes to BaseViewEvent.
 */
package com.taobao.android.trade.cart.addon.impl;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.android.filleritem.FillerItemsFragment;
import com.taobao.android.filleritem.RecommendItem;
import com.taobao.android.filleritem.protocol.BaseViewEvent;
import com.taobao.android.nav.Nav;

public class ViewEventImpl extends BaseViewEvent {

    private Fragment fragment;

    public ViewEventImpl(FillerItemsFragment fragment) {
        super(fragment);

        this.fragment = fragment;
    }

    @Override
    public void onViewOperator(View view, int operator, Object data) {
        // Any other operator, or data that is not a RecommendItem, falls through to the base
        // handler.
        if (operator == 0) {
            if (data instanceof RecommendItem) {

                RecommendItem recommendItem = (RecommendItem)data;
                goToDetail(recommendItem);
                // Returns early so the base class does not also handle this click.
                return;
            }
        }

        super.onViewOperator(view, operator, data);
    }

    private void goToDetail(RecommendItem recommendItem) {
        Bundle extras = new Bundle();
        extras.putString("from", "buycart");

        extras.putString("picurl", recommendItem.pic);
        extras.putString("title", recommendItem.itemName);
        // For example, a promotionPrice of "12.5" becomes "￥12.5".
        extras.putString("price", "￥" + recommendItem.promotionPrice);

        try {
            Uri uri = Uri.parse(recommendItem.url);
            // Adds an spm query parameter to the item's own URL before navigating.
            uri = uri.buildUpon().appendQueryParameter("spm", "a1z0d.7931374").build();
            // Any failure while parsing or navigating, such as a null url making Uri.parse throw,
            // is caught, and the tap does nothing.
            Nav.from(fragment.getActivity()).withExtras(extras).toUri(uri);
        } catch (Exception e) {}
    }
}
