/*
 * Shows a bottom-sheet dialog where the user picks a station option from a scroll picker and
 * confirms it, which sends a change request. The constructor inflates the layout and wires the
 * agreement toggle and link. setData must be called next: it fills the picker and is the only
 * place the confirm button gets a click handler. Confirming passes the picked option to
 * Relay2Business with this dialog as the listener. The dialog is already dismissed when onSuccess
 * or onError reports the result through toasts or a data-changed notification.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.taobao.cainiao.logistic.business.Relay2Business;
import com.taobao.cainiao.logistic.response.MtopCnTdtradebusinessStationChangepackageserviceResponse;
import com.taobao.milavan.logistic.response.model.ForecastCardInfo;
import com.taobao.cainiao.logistic.response.model.ForecastCardOption;
import com.taobao.cainiao.logistic.ui.view.customer.ScrollerNumberPicker;
import com.taobao.cainiao.logistic.ui.view.entity.StationOption;
import com.taobao.milavan.service.EnvironmentService;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;
import tb.EnvironmentManager;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;

public class LogisticDetailStationTwoDialog extends Dialog implements IRemoteListener {

    private ScrollerNumberPicker mScrollPicker;
    private TextView mProtolChoiceTextView;
    private TextView mProtolLinkTextView;
    private TextView mConfirmTextView;
    private TextView mTitleTextView;
    /**
     * Starting state of the agreement toggle. The confirm button's enabled state is set from the
     * same value, so starting true lets the user confirm without touching the toggle.
     */
    private boolean DEFAULT_CHOSED = true;
    private Context mContext;
    /**
     * Created on the first confirm that really changes the option, then reused for later confirms
     * from the same dialog.
     */
    private Relay2Business relay2Business;

    static {
        ComponentRegistry.register(1185103699);
        ComponentRegistry.register(1840360250);
    }

    public LogisticDetailStationTwoDialog(@NonNull Context context) {
        super(context, R.style.logistic_detail_MyDialogStyle);
        // Kept because the click listeners and result callbacks open pages and show toasts long
        // after construction.
        mContext = context;
        initView();
    }

    /**
     * Binds views and wires the agreement controls only. Until setData runs, the confirm button
     * has no click handler.
     */
    public void initView() {
        setContentView(R.layout.milavan_logistic_detail_station_two_choice_dialog);
        mScrollPicker = findViewById(R.id.scroll_picker);
        mProtolChoiceTextView = findViewById(R.id.protol_choice_textview);
        mProtolLinkTextView = findViewById(R.id.protol_link_textview);
        mConfirmTextView = findViewById(R.id.confirm_textview);
        mProtolChoiceTextView.setSelected(DEFAULT_CHOSED);
        mConfirmTextView.setEnabled(DEFAULT_CHOSED);
        mProtolChoiceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle and the confirm button change together, so confirm stays enabled
                // exactly while the agreement is selected.
                v.setSelected(!v.isSelected());
                mConfirmTextView.setEnabled(v.isSelected());
            }
        });
        mProtolLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // The online stage opens the production agreement page. Every other stage opens
                // the pre-release page.
                if (EnvironmentManager.getInstance().getStage() == EnvironmentService.Stage.ONLINE) {
                    url = "https://market.example/markets/yzxfzxy?wh_ttid=phone";
                } else {
                    url = "http://market-pre.example/markets/yzxfzxy?wh_ttid=phone";
                }
                NavigationHelper.getInstance().openUrl(mContext, url);
            }
        });
        setBottomLayout();
    }

    /**
     * Turns the dialog into a full-width sheet pinned to the bottom. Clearing the decor view
     * padding lets the content reach the screen edges. The height wraps the content, and the
     * enter/exit animation comes from the shared manager.
     */
    private void setBottomLayout() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = LogisticItemTypeManager.getInstance().getDialogAnimation();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Example: if the options have types X, Y, Z and the card's type is Y, the picker opens on
     * index 1. With no match it opens on index 0, and with several matches the last one wins
     * because the loop keeps overwriting. A null card returns early with no confirm handler. Null
     * or empty options leave the picker untouched but still install the handler.
     */
    public void setData(final ForecastCardInfo forecastCardInfo, final long mailId) {
        if (forecastCardInfo == null) {
            return;
        }
        if (forecastCardInfo.options != null && forecastCardInfo.options.size() > 0) {
            List<StationOption> stationOptionList = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < forecastCardInfo.options.size(); i++) {
                ForecastCardOption forecastCardOption = forecastCardInfo.options.get(i);
                StationOption stationOption = new StationOption();
                stationOption.name = forecastCardOption.name;
                stationOption.type = forecastCardOption.type;
                stationOptionList.add(stationOption);
                // Options with an empty type never count as a match, even if the card type is also
                // empty.
                if (!TextUtils.isEmpty(forecastCardOption.type) && forecastCardOption.type.equals(forecastCardInfo.type)) {
                    index = i;
                }
            }
            mScrollPicker.setData(stationOptionList);
            mScrollPicker.setDefault(index);
        }
        mConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the option that is already current only closes the dialog, with no
                // request.
                if (forecastCardInfo.options == null || mScrollPicker.getSelectedCode().equals(forecastCardInfo.type)) {
                    dismiss();
                    return;
                }
                if (relay2Business == null) {
                    relay2Business = new Relay2Business(mContext);
                }
                int selectedIndex = mScrollPicker.getSelectedIndex();
                // -1 means the picker has no selection, so the dialog closes without sending
                // anything.
                if (selectedIndex == -1) {
                    dismiss();
                    return;
                }
                // The picker's index can be used on forecastCardInfo.options because the picker
                // list was built from that list in the same order.
                relay2Business.changeStation(mScrollPicker.getSelectedCode(), mailId, getChangeStationServiceSource(),
                        forecastCardInfo.options.get(selectedIndex), LogisticDetailStationTwoDialog.this);
                dismiss();
            }
        });
    }

    /**
     * Gives the source code sent with the change request. Two of the listed container types give
     * 19. The third listed type, and any type not listed, give 0.
     */
    public int getChangeStationServiceSource() {
        EnvironmentService.CONTAINER_TYPE sourceType = EnvironmentManager.getInstance().getContainerType();
        switch (sourceType) {
            case TMALL:
                return 19;
            case GUOGUO:
                return 0;
            case TAOBAO:
                return 19;
        }
        return 0;
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object retData) {
        // Only this request type is handled. Success needs a non-null response whose data flag is
        // true, and then the shared manager is told the data changed. Any other outcome shows the
        // failure toast.
        if (requestType == 28) {
            MtopCnTdtradebusinessStationChangepackageserviceResponse resp = (MtopCnTdtradebusinessStationChangepackageserviceResponse) data;
            if (resp != null && resp.getData() != null && resp.getData().data) {
                LogisticItemTypeManager.getInstance().notifyDataChanged();
            } else {
                ToastUtil.showToast(mContext, "提交失败，请稍后重试");
            }
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object retData) {
        // A transport or server error for the same request shows the same toast as a false result.
        if (requestType == 28) {
            ToastUtil.showToast(mContext, "提交失败，请稍后重试");
        }
    }
}
