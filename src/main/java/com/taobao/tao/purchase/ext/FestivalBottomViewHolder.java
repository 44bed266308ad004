/*
 * Extends the bottom bar so that, once the base class has built its views, the confirm button is
 * recolored from the festival settings of the trade module, but only while that module's festival
 * time range is active.
 */
package com.taobao.tao.purchase.ext;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.android.festival.FestivalMgr;
import com.taobao.tao.purchase.ui.holder.BottomViewHolder;

public class FestivalBottomViewHolder extends BottomViewHolder {

    private final String MODULE_NAME = "trade";

    public FestivalBottomViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Runs after the base setup, so the festival colors override whatever that setup applied
        // to the confirm button.
        updateFestivalConfirmButton();
    }

    private void updateFestivalConfirmButton() {
        if (FestivalMgr.getInstance().isInValidTimeRange(MODULE_NAME)) {
            int defaultColor = 0xFFFF5001;
            // Each lookup takes a fallback as its third argument, a fixed button color here and
            // opaque white for the text.
            int buttonColor = FestivalMgr.getInstance().getColor(MODULE_NAME, "tradeButtonColor", defaultColor);
            int textColor = FestivalMgr.getInstance().getColor(MODULE_NAME, "tradeTextColor", 0xFFFFFFFF);
            Drawable drawable = new ColorDrawable(buttonColor);
            btnConfirm.setTextColor(textColor);
            btnConfirm.setBackgroundDrawable(drawable);
        }
    }
}
