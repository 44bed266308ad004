/*
 * List row for the card deck component. It shows the component's title and description, plus an
 * arrow and an optional subtitle when card selection is enabled, and it opens a
 * CardDeckPickerPanel when tapped. The row counts as enabled only if the base holder allows it and
 * the component enables card selection.
 */
package com.taobao.tao.purchase.uiextend.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CardDeckComponent;

public class CardDeckViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    private TextView tvDesc;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private AliImageView ivIcon;
    private View arrowV;
    public View view;


    public CardDeckViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        // The whole row is the click target, so a tap anywhere on it reaches onClick.
        view = View.inflate(context, R.layout.purchase_holder_carddeck, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ivIcon = (AliImageView) view.findViewById(R.id.iv_icon);
        arrowV = view.findViewById(R.id.iv_arrow);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        CardDeckComponent cardDeckComponent = (CardDeckComponent) component;

        boolean enableCardDeck = cardDeckComponent.enableCardDeck();

        String desc = cardDeckComponent.getDesc();
        String titile = cardDeckComponent.getTitle();
        String subTitle = cardDeckComponent.getSubTitle();

        // A missing title or description clears the text instead of leaving what the view held
        // before.
        if (!TextUtils.isEmpty(titile)) {
            tvTitle.setText(titile);
        } else {
            tvTitle.setText("");
        }

        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        } else {
            tvDesc.setText("");
        }

        // The subtitle shows only when card selection is enabled and the subtitle is non-empty;
        // otherwise it is hidden and cleared, while the arrow follows the enabled flag alone.
        if (enableCardDeck) {
            arrowV.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(subTitle)) {
                tvSubTitle.setText(subTitle);
                tvSubTitle.setVisibility(View.VISIBLE);
            } else {
                tvSubTitle.setVisibility(View.GONE);
                tvSubTitle.setText("");
            }
        } else {
            arrowV.setVisibility(View.GONE);
            tvSubTitle.setVisibility(View.GONE);
            tvSubTitle.setText("");
        }


    }

    @Override
    public boolean isEnabled() {
        // Assumes component is a CardDeckComponent, as the factory pairs this holder only with
        // CARD_DECK rows.
        CardDeckComponent cardDeckComponent = (CardDeckComponent) component;

        return super.isEnabled() && cardDeckComponent.enableCardDeck();
    }

    @Override
    public void onClick(View v) {
        CardDeckComponent cardDeckComponent = (CardDeckComponent) component;
        // A new panel is made on every tap and the context is cast to Activity, so this holder
        // must be created with an Activity context.
        CardDeckPickerPanel panel = new CardDeckPickerPanel((Activity) context);
        panel.show(cardDeckComponent);

    }

}
