/*
 * Popup single-choice panel for a RichSelectComponent, with a warning line shown only when the
 * option warning is non-empty. The title is the option title, or the component title when that is
 * empty. There is no OK button: checking an option writes its id straight to the component,
 * redraws the list and closes the panel 250 ms later. The Cancel button is relabelled as a close
 * button.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.adapter.RichSelectAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectOption;

/**
 * Title:选择面板，带警告风格
 *
 */
public class RichSelectPanel extends PopupPanel<RichSelectComponent> implements CompoundButton.OnCheckedChangeListener {

    private RichSelectAdapter adapter;
    private ListView listView;
    private TextView tvWarning;

    public RichSelectPanel(Activity activity) {
        super(activity);
    }

    @Override
    public View inflate() {
        View view = View.inflate(activity, R.layout.purchase_panel_rich_select, null);
        tvWarning = (TextView) view.findViewById(R.id.tv_warning);
        listView = (ListView) view.findViewById(R.id.lv_list);
        return view;
    }

    @Override
    public void fillData(RichSelectComponent data) {
        // An empty option title falls back to the component's own title.
        String title = data.getOptionTitle();
        if (TextUtils.isEmpty(title)) {
            title = data.getTitle();
        }
        setTitle(title);

        String optionWarn = data.getOptionWarn();
        if (!TextUtils.isEmpty(optionWarn)) {
            tvWarning.setText(optionWarn);
            tvWarning.setVisibility(View.VISIBLE);
        } else {
            tvWarning.setVisibility(View.GONE);
        }

        // The adapter reads the selection from, and writes it to, the component it is given, which
        // getComponent returns.
        adapter = new RichSelectAdapter(activity, data);
        listView.setAdapter(adapter);
        adapter.setOnCheckedChangeListener(this);
    }

    @Override
    public void confirm() {
        // Only dismisses, because the selection was already written in onCheckedChanged.
        dismiss();
    }

    @Override
    protected void initTvOK() {
        // OK is hidden and gets no click listener, so nothing here triggers confirm. The layout
        // must contain tv_OK.
        TextView tvOK = (TextView) vContent.findViewById(R.id.tv_OK);
        tvOK.setVisibility(View.GONE);
    }

    @Override
    protected void initTvCancel() {
        // The base method runs first so the button keeps its dismiss listener. Only its label
        // changes.
        super.initTvCancel();
        TextView tvCancel = (TextView) vContent.findViewById(R.id.tv_cancel);
        tvCancel.setText(activity.getString(R.string.purchase_panel_close_btn_text));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        RichSelectOption option = (RichSelectOption) buttonView.getTag();
        // The choice takes effect on the component immediately rather than at confirm.
        adapter.getComponent().setSelectedId(option.getOptionId());
        adapter.notifyDataSetChanged();
        // The 250 ms delay lets the redrawn check state be seen before the exit animation starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 250);
    }
}
