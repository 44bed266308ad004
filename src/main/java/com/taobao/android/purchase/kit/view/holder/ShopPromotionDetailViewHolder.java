/*
 * Lists up to three shop promotion entries as title/value rows, and shows a "more" icon when the
 * component carries more options than that. makeView builds the three rows once and tags each with
 * a small ViewHolder for its two TextViews. bindData reuses those rows by index on every bind. The
 * more icon's visibility also decides isEnabled, so bindData must run before isEnabled gives a
 * meaningful answer.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.widget.IconFontView;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShopPromotionDetailComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShopPromotionDetailOption;

import java.util.List;

@ScanEvent
public class ShopPromotionDetailViewHolder extends PurchaseViewHolder {
    @BindEvent(1010)
    public View view;

    public LinearLayout llDetail;
    public IconFontView ivMore;

    /**
     * Number of pre-built rows. bindData reads child views 0 to MAX_COUNT - 1, so this must match
     * how many rows makeView added.
     */
    private static int MAX_COUNT = 3;

    private ShopPromotionDetailComponent shopPromotionDetailComponent;

    public ShopPromotionDetailViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_shoppromotiondetail, null);

        llDetail = (LinearLayout) view.findViewById(R.id.ll_detail);
        ivMore = (IconFontView) view.findViewById(R.id.iv_more);

        for (int i = 0; i < MAX_COUNT; i++) {
            View vItem = View.inflate(context, R.layout.purchase_holder_shoppromotiondetail_item, null);
            llDetail.addView(vItem);
            // The tag lets bindData reach the row's TextViews without calling findViewById again.
            ViewHolder holder = new ViewHolder();
            holder.tvTitle = (TextView) vItem.findViewById(R.id.tv_title);
            holder.tvValue = (TextView) vItem.findViewById(R.id.tv_value);
            vItem.setTag(holder);
        }
        return view;
    }

    @Override
    protected void bindData() {
        shopPromotionDetailComponent = (ShopPromotionDetailComponent) component;
        List<ShopPromotionDetailOption> options = shopPromotionDetailComponent.getOptions();
        // Example: 5 options fill all three rows and show the more icon. 2 options fill two rows,
        // hide the third row and hide the icon.
        boolean showVList = options.size() > MAX_COUNT;
        for (int i = 0; i < MAX_COUNT; i++) {
            final View vItem = llDetail.getChildAt(i);
            ViewHolder holder = (ViewHolder) vItem.getTag();
            // Indices past the end of the list become null, which hides that row so it shows
            // nothing from an earlier bind.
            ShopPromotionDetailOption option = i < options.size() ? options.get(i) : null;
            if (option != null) {
                vItem.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(option.getDesc());
                holder.tvValue.setText(option.getValue());
            } else {
                vItem.setVisibility(View.GONE);
            }
        }
        ivMore.setVisibility(showVList ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while the more icon is visible, which means only when there are more
        // options than rows.
        return ivMore.getVisibility() == View.VISIBLE && super.isEnabled();
    }

    /**
     * Per-row cache of the title and value views, stored as the row view's tag.
     */
    class ViewHolder {
        TextView tvTitle;
        TextView tvValue;
    }
}
