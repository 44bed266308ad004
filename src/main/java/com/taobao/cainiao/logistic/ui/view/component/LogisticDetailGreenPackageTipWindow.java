/*
 * Builds a non-focusable popup that lists one line per trade ID and copies all of them to the
 * clipboard on a long press. The constructor does all the setup in one pass: it inflates the
 * layout, wires the close icon to dismiss, adds a TextView per model into the ID area, then sizes
 * the window from the model count. show then places the window above its anchor, using an upward
 * offset tied to that same count. The model list is kept so that the long-press copy can rebuild
 * the same formatted lines later.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.cainiao.logistic.response.model.TradeIdModel;
import com.taobao.cainiao.logistic.util.ClipboardUtil;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class LogisticDetailGreenPackageTipWindow extends PopupWindow {
    private View contentView;
    private ImageView mCloseView;
    private Context mContext;
    private LinearLayout mTradeIdArea;
    /**
     * May be null; modelSize and addTradeIds treat null the same as an empty list.
     */
    private List<TradeIdModel> mTradeIdModel;

    static {
        ComponentRegistry.register(18373717);
    }

    public LogisticDetailGreenPackageTipWindow(Context context, List<TradeIdModel> model) {
        super(context);
        mContext = context;
        mTradeIdModel = model;
        // Must run after both fields are assigned, because building the rows and the height reads
        // mTradeIdModel and mContext.
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.milavan_logistic_detail_green_package_popup, null);
        mCloseView = (ImageView) contentView.findViewById(R.id.logistic_detail_green_package_close);
        mCloseView.setColorFilter(context.getResources().getColor(R.color.logistic_detail_feeds_normal_gray_color));
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTradeIdArea = (LinearLayout) contentView.findViewById(R.id.logistic_detail_green_package_id_area);
        addTradeIds(context);

        setContentView(contentView);
        setBackgroundDrawable(null);
        setWidth(DensityUtil2.dipToPx(context, 220.0F));
        // Height is a 75dp base plus 16dp per trade ID; for example, 3 IDs give dipToPx(123).
        setHeight(DensityUtil2.dipToPx(mContext, (16 * modelSize()) + 75));
        // With focus and outside touches both off, the close icon is the way this class dismisses
        // the window.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    /**
     * Returning 0 for a null list keeps the height and offset formulas valid, leaving just the
     * 75dp or 78dp base.
     */
    private int modelSize() {
        if (mTradeIdModel != null) {
            return mTradeIdModel.size();
        }
        return 0;
    }

    private void addTradeIds(Context context) {
        if (mTradeIdModel != null && mTradeIdModel.size() > 0) {
            int size = mTradeIdModel.size();

            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(context);
                textView.setTextSize(10);
                textView.setText(mContext.getString(R.string.logistic_detail_trade_id_number, mTradeIdModel.get(i).tradeId));
                textView.setTextColor(context.getResources().getColor(R.color.logistic_detail_reward_postman_image_normal));
                LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                margins.setMargins(0, DensityUtil2.dipToPx(context, 2.0F), 0, 0);
                // The first row has no top margin, and each later row gets 2dp, so spacing appears
                // only between rows.
                if (i != 0) {
                    mTradeIdArea.addView(textView, margins);
                } else {
                    mTradeIdArea.addView(textView);
                }

            }

            // Set only when at least one ID exists; returning true consumes the long press.
            mTradeIdArea.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyToClipBoard();
                    return true;
                }
            });
        }
    }

    public void show(View anchor, int offsetX) {
        // showAsDropDown puts the popup's top at the anchor's bottom, and shifting it up by
        // 16n+78dp (3dp more than its height) leaves its bottom 3dp above the anchor's bottom.
        // With 2 IDs, that is a 107dp window moved up 110dp.
        showAsDropDown(anchor, offsetX, -DensityUtil2.dipToPx(mContext, (16 * modelSize()) + 78));
    }

    private void copyToClipBoard() {
        if (mTradeIdModel != null && mTradeIdModel.size() != 0) {
            try {
                StringBuilder builder = new StringBuilder();

                // Each line uses the same format string as the on-screen rows and ends with a
                // newline, so the copied text ends with a trailing newline.
                int size = mTradeIdModel.size();
                for (int i = 0; i < size; i++) {
                    builder.append(mContext.getString(R.string.logistic_detail_trade_id_number, mTradeIdModel.get(i).tradeId));
                    builder.append("\n");
                }
                // Any exception here is only logged, and no toast is shown.
                ClipboardUtil.copyText(mContext, builder.toString());
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.logistic_detail_copy_success));
            } catch (Exception e) {
                Log.e("LogisticCopy", "clipboard error");
            }
        }
    }
}
