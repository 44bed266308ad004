/*
 * Holds one recommendation card. It looks up the image, title, sales line, price and cart button,
 * and sets the image height from the screen width. bindData fills the views and keeps the item.
 * onClick sends a tracking event and passes the item to the shared view-event handler with
 * operation code 0 for the card or 1 for the cart button. bindData must run before any click,
 * because onClick reads the stored item.
 */
package com.taobao.android.filleritem.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.filleritem.Filler;
import com.taobao.android.filleritem.RecommendItem;
import com.taobao.android.filleritem.protocol.Tools;
import com.taobao.android.filleritem.protocol.Tracker;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

public class FillerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected AliImageView image;

    protected TextView title;
    protected TextView price;
    protected TextView promotionPrice;

    protected ImageButton cartBtn;
    protected RecommendItem recommendItem;
    private Context context;

    public FillerItemViewHolder(View view) {
        super(view);
        context = view.getContext();
        // The whole card and the cart button share this listener; onClick tells them apart by view
        // id.
        view.setOnClickListener(this);
        makeView();
    }

    private void makeView() {
        image = (AliImageView) itemView.findViewById(R.id.filleritem_img_bg);
        title = (TextView) itemView.findViewById(R.id.filleritem_title);
        price = (TextView) itemView.findViewById(R.id.filleritem_month_sale);
        promotionPrice = (TextView) itemView.findViewById(R.id.filleritem_promotion_price);
        cartBtn = (ImageButton) itemView.findViewById(R.id.filleritem_addcart);
        cartBtn.setOnClickListener(this);
        // Sizing runs once, at construction, and is not updated on rotation.
        setStaus();
    }

    protected void setStaus() {
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        int dividerSpace = context.getResources().getDimensionPixelSize(R.dimen.filleritem_card_insets);
        // Half the width after one inset, so two columns fill the screen. For example, a width of
        // 1080 with an inset of 24 gives (1080 - 24) / 2 = 528 px. The height is set on the
        // existing params object.
        lp.height = (int) ((width() - dividerSpace) / 2.0);
    };

    private int width() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        // Uses widthPixels in portrait and heightPixels otherwise. On a typical device both are
        // the short side of the screen, so the card size does not change with orientation.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? dm.widthPixels : dm.heightPixels;
    }

    @SuppressLint("DefaultLocale")
    public void bindData(RecommendItem item) {
        recommendItem = item;
        Tools tools = Filler.getTools();
        // With no tools or no image loader, the image is simply left unloaded.
        if (tools != null && tools.imageLoader() != null) {
            tools.imageLoader().load(image, item.pic);
        }

        title.setText(item.itemName);
        // Shows the monthly sales count followed by a localized suffix string.
        price.setText(String.format("%s%s", item.monthSellCount, itemView.getContext().getString(R.string.filleritem_has_bought)));
        // Prefixes the fullwidth yen sign and rounds to two decimals with the default locale.
        promotionPrice.setText(String.format("\uffe5%.2f", item.promotionPrice));
    }

    @Override
    public void onClick(View v) {
        // The scm and pvid values were stamped on the item by CartFillerAdapter at bind time.
        Map<String, String> map = new HashMap<>();
        map.put("item_id", recommendItem.itemId);
        map.put("scm", recommendItem.scm);
        map.put("pvid", recommendItem.pvid);
        Tracker tracker = Filler.tracker();
        // Tracking fires before the action for both codes. A click from any other view id does
        // nothing after the map is built.
        if (v.getId() == R.id.ll_coudan_item) {
            tracker.track("item_click", map);
            Filler.getTools().viewEvent().onViewOperator(v, 0, recommendItem);
        } else if (v.getId() == R.id.filleritem_addcart) {
            tracker.track("add_cart", map);
            Filler.getTools().viewEvent().onViewOperator(v, 1, recommendItem);
        }
    }

}
