/*
 * Binds each cell of a common-entrance grid by filling the item layout with the entry's title and
 * icon. A tap records a click event numbered from one, then routes to the entry's link.
 * getItemLayoutRes and bindItem are the hooks this class overrides from the base grid adaptor.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.CommonEntranceItem;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.statistic.TBS;

import java.util.List;

public class CommonEntrancesAdapter extends BasePanelGridAdaptor<CommonEntranceItem> {
    public CommonEntrancesAdapter(List<CommonEntranceItem> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.view_home_panel_common_entrance_item;
    }

    @Override
    protected void bindItem(View view, final CommonEntranceItem data, final int pos) {
        TextView titleView = (TextView) view.findViewById(R.id.common_entrance_text);
        ImageView iconView = (ImageView) view.findViewById(R.id.common_entrance_image);

        titleView.setText(data.getTitle());
        TImageLoader.displayImage(data.getIcon_url(), iconView, 0, true, true);

        // The link is read once at bind time and captured by the listener, so each tap routes to
        // the link of the item bound last.
        final String linkToUrl = data.getLinkto();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event uses the one-based position, so pos 0 reports Button-tool-1.
                TBS.Page.buttonClicked("Button-tool-" + (pos + 1) );
                RouterAdapter.forward(linkToUrl);
            }
        });
    }
}
