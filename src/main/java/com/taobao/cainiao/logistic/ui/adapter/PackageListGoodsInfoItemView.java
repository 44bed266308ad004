/*
 * Shows one goods entry as a picture with an optional quantity badge. Its child views are looked
 * up in onFinishInflate, so the view must come from an inflated layout before setGoodsInfo is
 * used. The picture is fetched through ImageLoader using a URL chosen for a 70dp square, then set
 * on the UI thread.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;
import com.taobao.tao.util.ImageStrategyDecider;

import tb.ComponentRegistry;
import tb.ImageLoader;

public class PackageListGoodsInfoItemView extends RelativeLayout {

    static {
        ComponentRegistry.register(20719922);
    }

    private ImageView mGoodsImageView;
    private TextView mCountTextView;
    /**
     * Kept for the dp conversion and string lookup in setGoodsInfo.
     */
    private Context mContext;

    public PackageListGoodsInfoItemView(Context context) {
        this(context, null);
    }

    public PackageListGoodsInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageListGoodsInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mGoodsImageView = (ImageView) findViewById(R.id.goods_picture_imageview);
        mCountTextView = (TextView) findViewById(R.id.goods_count_textview);
    }

    public void setGoodsInfo(final LogisticsDetailGoodsDO goodsInfo) {
        if (goodsInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(goodsInfo.allPicUrl)) {
            // ImageStrategyDecider picks a URL for a 70dp by 70dp target, with both sides first
            // converted to pixels.
            String decidedUrl = ImageStrategyDecider.decideUrl(goodsInfo.allPicUrl, DensityUtil2.dp2px(mContext, 70), DensityUtil2.dp2px(mContext, 70), null);
            ImageLoader.getInstance().loadImage(decidedUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(final String url, final Bitmap bitmap) {
                    // The bitmap is posted through UiThreadUtil so the ImageView is only touched
                    // on the UI thread; a null bitmap leaves the image unchanged.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mGoodsImageView != null && bitmap != null) {
                                mGoodsImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        } else {
            // Without a picture URL, the default goods icon is shown instead.
            mGoodsImageView.setImageResource(R.drawable.logistic_detail_package_list_goods_default_icon);
        }

        // The badge appears only for a quantity above 1; a quantity of 1, 0 or less hides it.
        if (goodsInfo.goodsQuantity > 1) {
            mCountTextView.setVisibility(View.VISIBLE);
            mCountTextView.setText(mContext.getString(R.string.logistic_detail_list_goods_count_text, goodsInfo.goodsQuantity));
        } else {
            mCountTextView.setVisibility(View.GONE);
        }
    }
}
