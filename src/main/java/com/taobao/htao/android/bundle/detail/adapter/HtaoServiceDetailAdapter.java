/*
 * Lists a fixed set of service rows, each with a drawable, a title and a hint. The titles and
 * hints come from two string arrays and the drawables from a four-entry table, all indexed by row
 * position. getCount follows the title array, so the hint array needs at least as many entries and
 * the title array no more than four.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.utils.DensityUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;

public class HtaoServiceDetailAdapter extends BaseAdapter {

    private final int[] serviceLogos = {
        R.drawable.ic_detail_service_1,
        R.drawable.ic_detail_service_2,
        R.drawable.ic_detail_service_3,
        R.drawable.ic_detail_service_4
    };
    /**
     * Both arrays are read once, when the adapter is constructed, from the application's
     * resources.
     */
    private final String[] serviceLabels = TApplication.instance().getResources()
            .getStringArray(R.array.detail_htao_services);
    private final String[] serviceHints = TApplication.instance().getResources()
            .getStringArray(R.array.detail_htao_services_hint);

    @Override
    public int getCount() {
        return serviceLabels.length;
    }

    @Override
    public Object getItem(int pos) {
        return serviceLabels[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View viewItem = convertView;
        if (viewItem == null) {
            viewItem = LayoutInflater.from(TApplication.instance().getApplicationContext())
                    .inflate(R.layout.view_htao_service_item_detail, parent, false);
        }
        bindView(viewItem, pos);
        return viewItem;
    }

    private void bindView (View viewItem, int pos) {

        // Only the first row gets a 14dp top padding. The else branch resets it because a recycled
        // view may have been row 0.
        if (pos == 0) {
            viewItem.setPadding(0, DensityUtil.dip2px(viewItem.getContext(), 14), 0, 0);

        } else {
            viewItem.setPadding(0, 0, 0, 0);

        }
        ImageView logoView = (ImageView) viewItem.findViewById(R.id.detail_services_htao_logo);
        TextView titleView = (TextView) viewItem.findViewById(R.id.detail_services_htao_title);
        TextView hintView = (TextView) viewItem.findViewById(R.id.detail_services_htao_hint);

        logoView.setImageResource(serviceLogos[pos]);
        titleView.setText(serviceLabels[pos]);
        hintView.setText(serviceHints[pos]);

        // Once a row is taller than 35dp, the left line is stretched to the row's height, but only
        // while the line is still shorter than 35dp. At density 2 the threshold is 70 px, so a 120
        // px row with a 40 px line sets the line to 120.
        // A recycled row already has its listener, so only a new row gets one.
        if (viewItem.getTag(R.id.detail_services_left_line) != null) {
            return;
        }
        // The line view's id is reused as the tag key; the tag only records that the listener is
        // attached.
        viewItem.setTag(R.id.detail_services_left_line, Boolean.TRUE);
        viewItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                View lineView = v.findViewById(R.id.detail_services_left_line);
                final int size = DensityUtil.dip2px(v.getContext(), 35);
                if (v.getHeight() > size && lineView.getLayoutParams().height < size) {
                    v.findViewById(R.id.detail_services_left_line).getLayoutParams().height
                            = v.getHeight() ;
                }
            }
        });
    }
}
