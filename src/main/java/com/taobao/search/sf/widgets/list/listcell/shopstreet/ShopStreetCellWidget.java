/*
 * Renders a shop-street cell as a title line, a subtitle, an image and four decorative lines, and
 * opens the shop street when the cell is tapped. The views are looked up once in the constructor
 * and reused across binds. onBind passes the cell's inner ShopStreetBean to render, which
 * overwrites text, image, colours and the click handler on every bind. A single JumpListener is
 * shared by all binds and is re-pointed at the current bean each time.
 */
package com.taobao.search.sf.widgets.list.listcell.shopstreet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.ShopStreetBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.sf.CommonModelAdapter;

public class ShopStreetCellWidget extends WidgetViewHolder<ShopStreetCellBean, CommonModelAdapter> {

    private static final String TAG = "ShopStreetCellComponent";
    /**
     * Semi-transparent black applied over the image with PorterDuff DARKEN, which keeps the darker
     * of the filter colour and the image for each channel, so the picture is dimmed rather than
     * replaced.
     */
    private final int DARKEN_COLOR = Color.parseColor("#70000000");

    private SearchUrlImageView mImg;
    private TextView mTitle;
    private TextView mTopText;
    private View mTopRightLine;
    private View mTopLeftLine;
    private View mBottomDecorLineDown;
    private View mBottomDecorLineUp;

    /**
     * Created once per view holder; toJumpWith swaps its bean on each bind, so no new listener is
     * allocated per bind.
     */
    private JumpListener mListener = new JumpListener();

    public ShopStreetCellWidget(int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull ViewGroup parentView, @NonNull ListStyle listStyle, int renderVersion, CommonModelAdapter dxModel) {
        // The layout is inflated with attachToRoot false because the list attaches the item view
        // itself.
        super(LayoutInflater.from(activity).inflate(layoutId, parentView, false), activity, parent, listStyle, renderVersion, dxModel);

        mTopText = (TextView) itemView.findViewById(R.id.shop_street_toptext);
        mTitle = (TextView) itemView.findViewById(R.id.shop_street_title);
        mImg = (SearchUrlImageView) itemView.findViewById(R.id.shop_street_img);

        mTopLeftLine = itemView.findViewById(R.id.topleft_decor_line);
        mTopRightLine = itemView.findViewById(R.id.topright_decor_line);
        mBottomDecorLineDown = itemView.findViewById(R.id.bottom_decor_line_down);
        mBottomDecorLineUp = itemView.findViewById(R.id.bottom_decor_line_up);
    }

    public void render(ShopStreetBean shopStreetBean, int indexOfAdapter) {
        // A null bean only logs and returns, so a recycled view keeps whatever the previous item
        // rendered.
        if (shopStreetBean == null) {
            SearchLog.Loge(TAG, "not a ShopStreetBean");
			return;
        }

        mTopText.setText(shopStreetBean.title);
        mTitle.setText(shopStreetBean.subtitle);
        mImg.setImageUrl(shopStreetBean.imgUrl);

        // One lineColor from the bean tints both texts and all four decor lines, keeping the cell
        // in a single colour.
        mTitle.setTextColor(shopStreetBean.lineColor);
        mTopText.setTextColor(shopStreetBean.lineColor);

        mTopLeftLine.setBackgroundColor(shopStreetBean.lineColor);
        mTopRightLine.setBackgroundColor(shopStreetBean.lineColor);

        mBottomDecorLineDown.setBackgroundColor(shopStreetBean.lineColor);
        mBottomDecorLineUp.setBackgroundColor(shopStreetBean.lineColor);

        // The filter is set on every bind, not once in the constructor, so it is reapplied
        // whenever render runs.
        mImg.setColorFilter(DARKEN_COLOR, PorterDuff.Mode.DARKEN);

		// Only beans with click set get the shared listener, re-pointed at this bean before it is
		// attached.
		if (shopStreetBean.click) {
            itemView.setOnClickListener(mListener.toJumpWith(shopStreetBean));
        } else {
            // Clearing the listener stops a recycled view from still jumping to the previous
            // item's bean.
            itemView.setOnClickListener(null);
        }

    }

    @Override
    protected void onBind(int position, ShopStreetCellBean cellBean) {
        render(cellBean.shopStreetBean, position);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private class JumpListener implements View.OnClickListener {
        private ShopStreetBean mBean;

        @Override
        public void onClick(View v) {
            JumpModule.shopStreetClickAndJump(mActivity, mBean);
        }

        /**
         * Rebinds the single listener to the given bean and returns it for setOnClickListener; a
         * later call replaces the bean for every view using this listener.
         */
        public JumpListener toJumpWith(ShopStreetBean bean) {
            mBean = bean;
            return this;
        }
    }

}
