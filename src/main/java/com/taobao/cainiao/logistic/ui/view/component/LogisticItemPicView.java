/*
 * Shows the first goods picture of a package with rounded corners, a square card mask and a count
 * badge for packages with several goods. setData tries three image sources in order: a bitmap from
 * a registered GoodsPicListener, then an asynchronous load of the first URL in allPicUrl, then a
 * default icon. It caches rounded small and big variants so setImageAndMask can switch the card
 * size later without reloading. changePicWithNum and showOrHideCount read goodsNumber from the
 * package stored by setData.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.RoundBitmapTransformation;
import com.taobao.htao.android.R;
import com.taobao.tao.util.ImageStrategyDecider;

import tb.ClassInitRecorder;
import tb.GoodsPicListener;
import tb.ImageLoader;
import tb.ListenerManager;
import tb.UtTracker;

/**
 * 物流信息 的 pic 图片
 */
public class LogisticItemPicView extends FrameLayout {
    private ImageView mGoodsImageView; // 商品图片
    private TextView mGoodsCountTextView;// 多个商品数量 角标
    private LogisticsPackageDO mBagDatas;
    /**
     * Rounded variants used by setImageAndMask. The small one is rebuilt only when setData runs
     * with small true, and both are cleared when a package has no picture.
     */
    private Bitmap mGoodSmallSizeBitmap;
    private Bitmap mGoodBigSizeBitmap;
    private View mGoodsMask; // 商品图片遮罩
    private final String TAG = getClass().getSimpleName();
    /**
     * Corner radii in dp, converted to pixels before rounding: 8 for the small card, 9 for the big
     * one.
     */
    private final int GOOD_PIC_SMALL_CORNER_RADIO = 8;
    private final int GOOD_PIC_BIG_CORNER_RADIO = 9;

    private GoodsPicListener mLogisticItemPicViewListener;

    // 类加载登记
    static {
        ClassInitRecorder.record(-1921220358);
    }

    public LogisticItemPicView(Context context) {
        this(context, null);
    }

    public LogisticItemPicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticItemPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // Null when no picture listener is registered; setData then falls through to the URL or to
        // the default icon.
        mLogisticItemPicViewListener = (GoodsPicListener)ListenerManager.getInstance().getListener(GoodsPicListener.class.getName());
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_item_pic_view, this);
        mGoodsImageView = (ImageView) findViewById(R.id.goods_picture);
        mGoodsCountTextView = (TextView) findViewById(R.id.goods_count_textview);
        mGoodsMask = findViewById(R.id.goods_pic_mask);
    }

    public void setData(LogisticsPackageDO bagDatas,final boolean small) {
        if (bagDatas == null) {
            return;
        }
        mBagDatas = bagDatas;
        // A listener bitmap takes priority over any picture URL.
        if (mLogisticItemPicViewListener != null && mLogisticItemPicViewListener.getPicBitmap(bagDatas) != null) {
            Bitmap bigBitmap = mLogisticItemPicViewListener.getPicBitmap(bagDatas);
            // The big variant is always built, the small one only for the small card, and the
            // image view shows whichever matches small.
            if (small){
                mGoodSmallSizeBitmap = RoundBitmapTransformation.createRoundBitmap(bigBitmap, DensityUtil2.dp2px(getContext(), GOOD_PIC_SMALL_CORNER_RADIO), RoundBitmapTransformation.CornerType.ALL);
            }
            mGoodBigSizeBitmap = RoundBitmapTransformation.createRoundBitmap(bigBitmap, DensityUtil2.dp2px(getContext(), GOOD_PIC_BIG_CORNER_RADIO), RoundBitmapTransformation.CornerType.ALL);
            mGoodsImageView.setImageBitmap(small ? mGoodSmallSizeBitmap : mGoodBigSizeBitmap);
        } else if (isHavaPictureUrl(bagDatas)) {
            // Only the first goods entry is used, and only the first URL extracted from its
            // allPicUrl, requested at an 80dp square size.
            final String pictureUrl = bagDatas.goodsList.get(0).allPicUrl;
            String imageUrl = LogisticCheckUtil.extractFirstPicUrl(pictureUrl);
            String newUrl = ImageStrategyDecider.decideUrl(imageUrl, DensityUtil2.dp2px(getContext(), 80), DensityUtil2.dp2px(getContext(), 80), null);
            ImageLoader.getInstance().load(newUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String s, final Bitmap bitmap) {
                    // The small flag captured from this call decides which variants are built and
                    // which one is shown.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (small){
                                mGoodSmallSizeBitmap = RoundBitmapTransformation.createRoundBitmap(bitmap, DensityUtil2.dp2px(getContext(), GOOD_PIC_SMALL_CORNER_RADIO), RoundBitmapTransformation.CornerType.ALL);
                            }
                            mGoodBigSizeBitmap = RoundBitmapTransformation.createRoundBitmap(bitmap, DensityUtil2.dp2px(getContext(), GOOD_PIC_BIG_CORNER_RADIO), RoundBitmapTransformation.CornerType.ALL);
                            mGoodsImageView.setImageBitmap(small ? mGoodSmallSizeBitmap : mGoodBigSizeBitmap);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure only the image view changes; the cached variants are not
                            // touched.
                            mGoodsImageView.setImageResource(R.drawable.logistic_detail_goods_default_icon);
                        }
                    });
                }
            });
            // Tracked when the load is requested, before its outcome is known.
            UtTracker.commitEvent("Page_CNMailDetail","detail_goodscard_picturedisplay");
        } else {
            // Clearing both caches keeps setImageAndMask from restoring an earlier package's
            // picture.
            mGoodSmallSizeBitmap = null;
            mGoodBigSizeBitmap = null;
            mGoodsImageView.setImageResource(R.drawable.logistic_detail_goods_default_icon);
        }
    }

    private boolean isHavaPictureUrl(LogisticsPackageDO bagDatas) {
        return bagDatas != null && bagDatas.goodsList != null && bagDatas.goodsList.size() > 0 && bagDatas.goodsList.get(0) != null && !TextUtils.isEmpty(bagDatas.goodsList.get(0).allPicUrl);
    }

    /**
     * Shows the cached variant for the requested size when one exists and otherwise keeps the
     * current image; the mask is updated in either case.
     */
    public void setImageAndMask(LogisticDetailGoodsView.CARD_STATUS status) {
        if (status == LogisticDetailGoodsView.CARD_STATUS.SMALL && mGoodSmallSizeBitmap != null){
            mGoodsImageView.setImageBitmap(mGoodSmallSizeBitmap);
        }else if (status == LogisticDetailGoodsView.CARD_STATUS.BIG && mGoodBigSizeBitmap != null){
            mGoodsImageView.setImageBitmap(mGoodBigSizeBitmap);
        }
        setMask(status);
    }

    public void setMask(LogisticDetailGoodsView.CARD_STATUS status) {
        // Any status other than SMALL, including null, gets the big mask.
        if (status == LogisticDetailGoodsView.CARD_STATUS.SMALL) {
            mGoodsMask.setBackgroundResource(R.drawable.logistic_detail_small_square_card_mask);
        } else {
            mGoodsMask.setBackgroundResource(R.drawable.logistic_detail_big_square_card_mask);
        }
    }

    //处理多数量的显示
    public void showOrHideCount(boolean isShow) {
        // Acts only for more than one item; for one or none, changePicWithNum has already hidden
        // the badge.
        int goodsNumber = getGoodsNumber();
        if (goodsNumber > 1) {
            mGoodsCountTextView.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Parses goodsNumber: "3" gives 3, while null, empty or non-numeric text such as "abc" gives
     * 0, the last after logging the parse error.
     */
    private int getGoodsNumber() {
        if (mBagDatas != null && !TextUtils.isEmpty(mBagDatas.goodsNumber)) {
            try {
                return Integer.valueOf(mBagDatas.goodsNumber);
            } catch (Exception e) {
                Log.e(TAG, "pasrse goods number error", e);
            }
        }
        return 0;
    }

    public void changePicWithNum(){
        if (mBagDatas == null){
            return;
        }
        // One item or an unparsable count gives the single-item background and no badge. Example:
        // goodsNumber "3" shows the badge with that raw string in the count text, plus the
        // multi-item background.
        if (getGoodsNumber() <= 1){
            mGoodsCountTextView.setVisibility(GONE);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.logistic_detail_item_bg));
        }else {
            mGoodsCountTextView.setVisibility(VISIBLE);
            mGoodsCountTextView.setText(getResources().getString(R.string.logistic_detail_package_goods_count, mBagDatas.goodsNumber));
            setBackgroundDrawable(getResources().getDrawable(R.drawable.logistic_detail_items_bg));
        }
    }


}
