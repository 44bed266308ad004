package com.taobao.search.sf.widgets.list.listcell.whitevideo;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.MainDarkVideoAuctionCellWidget;

/**
 * The video goods row in the list's own style (the timeline's row on its given layout): cover,
 * title, price and tips; a tap on the row plays its video, on its title or price opens the item.
 */
public class WhiteVideoAuctionCellWidget extends MainDarkVideoAuctionCellWidget {

    public WhiteVideoAuctionCellWidget(int resId, @NonNull Activity activity, @NonNull IWidgetHolder parentHolder,
                                       @NonNull ViewGroup parent, @NonNull ListStyle listStyle, int boundWidth,
                                       CommonModelAdapter adapter) {
        super(resId, activity, parentHolder, parent, listStyle, boundWidth, adapter);
    }
}
