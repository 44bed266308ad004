/*
 * Shows adapter items in one column and swaps a video player into an item's image slot.
 * initChildView adds each item, tags it with its adapter position and measures one item to fix the
 * item size. findFirstVisibleVideoIndex reads those tags back to pick the first child that is
 * visible enough and accepted by canAutoPlay. switchPlayStatus with type 1 inserts a DWVideoView
 * carrying the image's layout params and anchors the detail text below it. Any other type stops
 * the player, drops it and anchors the text below the image again.
 */
package com.taobao.weapp.nativecomponent.singlegoods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.android.shop.utils.ViewIdGenerator;
import com.taobao.htao.android.R;
import com.taobao.weapp.nativecomponent.BaseGoodsView;
import com.taobao.weapp.nativecomponent.VideoInfo;
import com.taobao.weapp.nativecomponent.customview.DWVideoView;

import tb.ClassLoadMarker;

public class SingleGoodsView extends BaseGoodsView {

    static {
        ClassLoadMarker.mark(840342138);
    }

    public SingleGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleGoodsView(Context context) {
        super(context);
    }

    @Override
    public void switchPlayStatus(VideoInfo playState, int type) {
        ViewGroup parent = getVideoContainer(playState);
        if (parent != null) {
            // Without the image view there is nothing to size against or anchor to, so both cases
            // are skipped.
            final View image = parent.findViewById(R.id.weapp_goods_image);
            if (image == null) {
                return;
            }
            View detailText = parent.findViewById(R.id.weapp_goods_detailtext);
            // 1 starts playback, any other value stops it
            switch (type) {
                case 1:
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image
                            .getLayoutParams();
                    // Sized from the image's current laid-out size; it is stored on playState so
                    // the stop branch can find it later.
                    DWVideoView dwVideoView = getVideoView(image.getWidth(),
                            image.getHeight(), playState.itemPos);

                    if (dwVideoView == null) {
                        return;
                    }

                    playState.dwVideoView = dwVideoView;

                    // A fresh id is needed because the detail text's BELOW rule points at it.
                    int imageId = ViewIdGenerator.generateViewId();
                    dwVideoView.setId(imageId);

                    dwVideoView.setLayoutParams(imageParams);
                    // Index 0 puts the player first in child order, so RelativeLayout draws it
                    // beneath later children.
                    parent.addView(dwVideoView, 0);

                    RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) detailText.getLayoutParams();
                    detailParams.addRule(RelativeLayout.BELOW, imageId);
                    break;
                default://停止播放

                    if (playState.dwVideoView != null) {
                        playState.dwVideoView.stop();
                        playState.dwVideoView = null;
                    }
                    image.setVisibility(VISIBLE);

                    RelativeLayout.LayoutParams detailParams0 = (RelativeLayout.LayoutParams) detailText.getLayoutParams();
                    // Rules are added to the existing params, so BELOW points back at the image
                    // before the player is removed.
                    detailParams0.addRule(RelativeLayout.BELOW, image.getId());
                    removeVideoView(parent);
                    break;
            }
        }

    }

    @Override
    protected void initChildView() {
        // 移除所有的子View
        recycleView();
        // 添加数据模型，显示子View
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convertView = obtainView();
            View view = this.mAdapter.getView(i, convertView, this);
            if (view == null) {
                continue;
            }

            addView(view);
            final int position = i;
            // Keyed by the image id and read back by findFirstVisibleVideoIndex, which skips
            // children without it.
            view.setTag(R.id.weapp_goods_image, position);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(SingleGoodsView.this, v, position);
                    }
                }
            });
            // Only the first non-null item is measured, with unspecified specs, and its size
            // stands for every item.
            if (itemHeight < 0 || itemWidth < 0) {
                view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                itemWidth = view.getMeasuredWidth();
                itemHeight = view.getMeasuredHeight();
            }
        }

    }

    @Override
    protected int findFirstVisibleVideoIndex() {
        // Each child carries its adapter position as a tag set in initChildView.
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            Object tag = child.getTag(R.id.weapp_goods_image);
            if (!(tag instanceof Integer)) {
                continue;
            }
            int i = (Integer) tag;
            // getLocalVisibleRect fills scrollBounds with the visible part and returns false when
            // nothing is visible.
            if (child.getLocalVisibleRect(scrollBounds)) {
                View goodMedia = child.findViewById(R.id.weapp_goods_image);
                if (goodMedia == null) {
                    continue;
                }
                int imageHeight = goodMedia.getHeight();
                // The visible height must reach itemHeight minus half the image. With itemHeight
                // 600 and an image of 400, 400px must show; an image of 401 also needs 400, since
                // 401 / 2 is 200.
                if (imageHeight > 0 && (scrollBounds.bottom - scrollBounds.top >= itemHeight - imageHeight / 2)) {
                    if (canAutoPlay(i)) {
                        return i;
                    }
                }
            }
        }
        // Children are checked in order, so the first that qualifies wins; -1 means none did.
        return -1;
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }
}
