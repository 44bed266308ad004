/*
 * Renders a selectable row with an optional left icon, a title, an info icon, a description and an
 * arrow, and opens a rule page when the left area is tapped. makeView inflates the layout and
 * registers this holder once as the left area's click listener. bindData shows or hides each part
 * from the RichSelectComponent. After loading, the icon's width is recomputed so the image keeps
 * its aspect ratio at the layout height. onClick reads the component at click time, so it follows
 * the latest bind.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.android.trade.protocol.ImageLoadEvent;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;

@ScanEvent
public class RichSelectViewHolder extends PurchaseViewHolder implements View.OnClickListener {
    public RichSelectViewHolder(Context context) {
        super(context);
    }

    @BindEvent(1029)
    public View view;

    protected ImageView ivLeftIcon;
    protected TextView tvTitle;
    protected ImageView ivInfo;
    protected TextView tvDesc;
    protected TextView ifvArrow;

    protected LinearLayout llLeftArea;

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_rich_select, null);
        ivLeftIcon = (ImageView) view.findViewById(R.id.iv_left_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivInfo = (ImageView) view.findViewById(R.id.iv_info);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ifvArrow = (TextView) view.findViewById(R.id.ifv_arrow);
        llLeftArea = (LinearLayout) view.findViewById(R.id.ll_left_area);

        // Registered once here, not per bind; onClick reads the current component on each tap.
        llLeftArea.setOnClickListener(this);

        return view;
    }

    @Override
    protected void bindData() {
        RichSelectComponent richSelectComponent = (RichSelectComponent)component;
        String icon = richSelectComponent.getIcon();
        // An empty icon URL sets the icon to GONE so it takes no space in the row.
        if(!TextUtils.isEmpty(icon)) {
            ivLeftIcon.setVisibility(View.VISIBLE);

            int w = ivLeftIcon.getLayoutParams().width;
            int h = ivLeftIcon.getLayoutParams().height;
            // The request uses the declared layout size; on success the listener then fits the
            // view's width to the loaded bitmap.
            ImageLoaderWrapper.loadImage(icon, w, h, ivLeftIcon,
                    new ImageLoadListener() {
                        @Override
                        public void onSuccess(ImageLoadEvent imageLoadEvent) {
                            if (imageLoadEvent != null) {
                                BitmapDrawable drawable = imageLoadEvent.drawable;
                                if (drawable != null && drawable.getBitmap() != null) {
                                    int bitmapWidth = drawable.getBitmap().getWidth();
                                    int bitmapHeight = drawable.getBitmap().getHeight();
                                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                                        ViewGroup.LayoutParams lp = ivLeftIcon.getLayoutParams();
                                        if (lp != null) {
                                            // The height stays fixed and the width scales by the
                                            // bitmap's aspect ratio, e.g. a 40px-high view with a
                                            // 120x60 bitmap gets width 40 * (120 / 60) = 80. The
                                            // float cast avoids integer division, and the checks
                                            // above rule out dividing by zero.
                                            int width = (int) (lp.height * (((float) bitmapWidth) / bitmapHeight));
                                            lp.width = width;
                                            // Setting the params again requests a new layout, so
                                            // the changed width takes effect.
                                            ivLeftIcon.setLayoutParams(lp);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(ImageLoadEvent imageLoadEvent) {
                        }
                    });
        } else {
            ivLeftIcon.setVisibility(View.GONE);
        }

        String title = richSelectComponent.getTitle();
        // Null becomes an empty string so the view is cleared instead of keeping text from a prior
        // bind.
        if(title == null){
            title = "";
        }
        tvTitle.setText(title);

        String ruleUrl = richSelectComponent.getRuleUrl();
        // The info icon shows only when a rule URL exists, matching onClick, which ignores taps
        // without one.
        ivInfo.setVisibility(TextUtils.isEmpty(ruleUrl)?View.GONE:View.VISIBLE);

        String desc = richSelectComponent.getValue();
        if(desc == null){
            desc = "";
        }
        tvDesc.setText(desc);

        // The arrow shows for every status except DISABLE, null included.
        if (richSelectComponent.getStatus() != ComponentStatus.DISABLE) {
            ifvArrow.setVisibility(View.VISIBLE);
        } else {
            ifvArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        RichSelectComponent richSelectComponent = (RichSelectComponent)component;
        // A tap with no rule URL does nothing; otherwise an OpenUrlEvent with the component and
        // URL is posted to this context's event center.
        if (!TextUtils.isEmpty(richSelectComponent.getRuleUrl())) {
            OpenUrlEvent event = new OpenUrlEvent(context, richSelectComponent, richSelectComponent.getRuleUrl());

            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            eventCenter.postEvent(event);
        }
    }
}
