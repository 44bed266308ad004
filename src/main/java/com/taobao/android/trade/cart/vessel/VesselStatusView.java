/*
 * Supplies the view factories FloatFragment uses for its status container: each call inflates a
 * fresh loading or empty layout with no parent, leaving the caller to add it.
 */
package com.taobao.android.trade.cart.vessel;

import android.content.Context;
import android.view.View;

import com.taobao.htao.android.R;

public class VesselStatusView {

    public interface ViewWrapper {
        View getView(Context context);
    }

    public static class VesselLoadingView implements ViewWrapper{
        @Override
        public View getView(Context context) {
            return View.inflate(context, R.layout.vessel_view_loading, null);
        }
    }

    public static class VesselEmptyView implements ViewWrapper{
        @Override
        public View getView(Context context) {
            return View.inflate(context, R.layout.vessel_view_empty, null);
        }
    }

}
