/*
 * Draws a single-row horizontal timeline of anchor items. Each item is an icon in a tinted circle,
 * a caption and a connecting line segment. Segment widths are computed from the screen width so
 * every item fits in one row. Lit items use the accent color. A lit segment that leads into an
 * unlit dot is drawn by a growing-line animation that starts after a delay. setData rebuilds all
 * child views and needs at least two items.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.response.model.AnchorItem;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class LogisticDetailTimelineView extends LinearLayout {
    /**
     * Usable row width: screen width minus 18dp. It is computed once in initView and used by every
     * setData call.
     */
    private int mTimelineViewWidth;
    private int mItemSize;
    private int mSolidLineWidth;
    /**
     * Posts the delayed animation start on the looper of the thread that constructed this view.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept so setData can cancel a running growth animation before rebuilding the children.
     */
    private ObjectAnimator mLineMovingAnimator;

    static {
        ComponentRegistry.register(1239773049);
    }

    public LogisticDetailTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LogisticDetailTimelineView(Context context) {
        this(context, null);
    }

    public LogisticDetailTimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView() {
        setPadding(DensityUtil2.dip2px(getContext(), 10.0F), DensityUtil2.dip2px(getContext(), 15.0F), DensityUtil2.dip2px(getContext(), 10.0F), DensityUtil2.dip2px(getContext(), 10.0F));
        setBackgroundResource(R.drawable.logistic_detail_timeline_background);
        mTimelineViewWidth = ScreenUtil.getDisplayMetrics(getContext()).widthPixels - DensityUtil2.dip2px(getContext(), 18.0F);
    }

    public void setData(List<AnchorItem> anchItems) {
        // Lists with fewer than two items are ignored and keep the previous content, since the
        // segment width divides by the item count minus one.
        if (anchItems != null && anchItems.size() > 1) {
            mItemSize = anchItems.size();
            int iconWidth = DensityUtil2.dip2px(getContext(), mItemSize * 40);
            int descTextWidth = DensityUtil2.dip2px(getContext(), 20.0F);
            // Example: at 1080px wide and density 3, the row is 1026px. Four items take 480px of
            // icons plus 60px of caption allowance, so each of the three segments is (1026-540)/3
            // = 162px. The integer division drops any remainder.
            mSolidLineWidth = (mTimelineViewWidth - iconWidth - descTextWidth) / (mItemSize - 1);
            removeAllViews();
            if (mLineMovingAnimator != null) {
                mLineMovingAnimator.cancel();
            }
            constructTimeLine(anchItems);
        }
    }

    private void constructTimeLine(List<AnchorItem> anchItems) {
        int itemSize = anchItems.size();
        for (int i = 0; i < itemSize; i++) {
            AnchorItem anchorItem = anchItems.get(i);
            // A null item gets no view at all. For its predecessor it does not count as a gray
            // next dot.
            if (anchorItem == null) {
                continue;
            }
            // The view is inflated without a parent, so its root layout attributes are not
            // applied. addView gives it default LinearLayout parameters.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_timeline_itemview_layout, null);
            View backgroundView = itemView.findViewById(R.id.timeline_icon_background);
            ShapeDrawable backgroundDrawable = new ShapeDrawable(new OvalShape());
            Paint paint = backgroundDrawable.getPaint();
            paint.setColor(anchorItem.light ? getResources().getColor(R.color.logistic_detail_timeline_icon_background_highlight_color) :
                    getResources().getColor(R.color.logistic_detail_timeline_icon_background_normal));
            backgroundView.setBackgroundDrawable(backgroundDrawable);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.timeline_icon);
            // Unknown types fall back to the same icon as type 4.
            imageView.setImageResource(getIconViewByType(anchorItem.anchorType));
            if (anchorItem.light) {
                imageView.setColorFilter(getResources().getColor(R.color.logistic_detail_common_storke_color));
            } else {
                imageView.setColorFilter(getResources().getColor(R.color.logistic_detail_list_header_textcolor));
            }
            TextView descriptionView = (TextView) itemView.findViewById(R.id.timeline_text);
            // An item without a description shows the destination caption from resources.
            if (TextUtils.isEmpty(anchorItem.desc)) {
                descriptionView.setText(R.string.logistic_detail_timeline_destination);
            } else {
                descriptionView.setText(anchorItem.desc);
            }
            if (anchorItem.light) {
                descriptionView.setTextColor(getResources().getColor(R.color.logistic_detail_common_storke_color));
            } else {
                descriptionView.setTextColor(getResources().getColor(R.color.logistic_detail_list_header_textcolor));
            }
            View solidLineArea = itemView.findViewById(R.id.timeline_line_area);
            ViewGroup.LayoutParams solidLineAreaLP = solidLineArea.getLayoutParams();
            // Every segment area gets the same computed width. The last one is then hidden unless
            // its line is lit.
            solidLineAreaLP.width = mSolidLineWidth;
            View solidLineView = itemView.findViewById(R.id.timeline_line);
            // There are three cases. A lit segment is animated if the next dot is gray and drawn
            // solid in the accent color otherwise. An unlit segment before the last item is drawn
            // solid gray. An unlit last segment is removed from the layout.
            if (anchorItem.lineLight) {
                solidLineView.setVisibility(VISIBLE);
                if (nextDotIsGray(i, anchItems)) {
                    final View movingLine = itemView.findViewById(R.id.timeline_line_moving);
                    // Clearing earlier posts means only the last lit-into-gray segment in the list
                    // is animated. Earlier ones keep their plain line view.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            movingLine.setVisibility(VISIBLE);
                            // Grows from 10px to the full segment width in 1000ms. The update
                            // listener is what resizes the line, by writing each value into its
                            // layout params and requesting layout.
                            mLineMovingAnimator = ObjectAnimator.ofInt(movingLine, "width", 10, mSolidLineWidth).setDuration(1000);
                            mLineMovingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    ViewGroup.LayoutParams lp = movingLine.getLayoutParams();
                                    lp.width = (int) animation.getAnimatedValue();
                                    movingLine.requestLayout();
                                }
                            });
                            mLineMovingAnimator.start();
                        }
                    }, 1000);
                } else {
                    solidLineView.setBackgroundColor(getResources().getColor(R.color.logistic_detail_common_storke_color));
                }
            } else if (i != itemSize - 1) {
                solidLineView.setVisibility(VISIBLE);
                solidLineView.setBackgroundColor(getResources().getColor(R.color.logistic_detail_list_header_textcolor));
            } else {
                solidLineArea.setVisibility(GONE);
            }
            addView(itemView);
        }
    }

    private boolean nextDotIsGray(int currPos, List<AnchorItem> anchItems) {
        // True only when a next item exists, is non-null and is not lit.
        if (anchItems != null && currPos + 1 < anchItems.size() && anchItems.get(currPos + 1) != null && !anchItems.get(currPos + 1).light) {
            return true;
        }
        return false;
    }

    private int getIconViewByType(int iconType) {
        int iconResource;
        switch (iconType) {
            case 1:
                iconResource = R.drawable.logistic_detail_merchant;
                break;
            case 2:
                iconResource = R.drawable.logistic_detail_transfer;
                break;
            case 3:
                iconResource = R.drawable.logistic_detail_destination;
                break;
            case 4:
                iconResource = R.drawable.logistic_detail_warehouse;
                break;
            case 5:
                iconResource = R.drawable.logistic_detail_country;
                break;
            case 6:
                iconResource = R.drawable.logistic_detail_express;
                break;
            case 7:
                iconResource = R.drawable.logistic_detail_customs;
                break;
            case 8:
                iconResource = R.drawable.logistic_detail_overseas;
                break;
            default:
                iconResource = R.drawable.logistic_detail_warehouse;
                break;
        }
        return iconResource;
    }
}
