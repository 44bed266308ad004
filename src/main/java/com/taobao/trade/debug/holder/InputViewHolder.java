/*
 * Binds a settings row of the input kind. It shows the row title, uses the default value as the
 * hint, and fills the edit box with any earlier input. A TextWatcher copies every edit back into
 * the bound ModuleInfo's inputValue, so the model object carries the user's text until it is
 * saved.
 */
package com.taobao.trade.debug.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.business.TradeDebugData;
import com.taobao.trade.debug.utils.AbsHolder;
import com.taobao.trade.debug.utils.IHolderFactory;
import com.taobao.trade.debug.utils.Tools;

/**
 * 使用输入框的情况
 */
public class InputViewHolder extends AbsHolder {

    private EditText etValue;
    private TextView tvTitle;
    /**
     * The currently bound row; the watcher writes into it, so it must be set before any text
     * change can fire.
     */
    private TradeDebugData.ModuleInfo info;

    public InputViewHolder(View itemView) {
        super(itemView);
        etValue = (EditText) itemView.findViewById(R.id.setting_item_title_et);
        tvTitle = (TextView) itemView.findViewById(R.id.setting_item_title_tv);
    }

    @Override
    public void onBindViewHolder(TradeDebugData.ModuleInfo data) {
        info = data;
        // 赋值对应的默认值
        tvTitle.setText(data.titleDesc);
        etValue.setHint(data.defaultValue);
        // The watcher is removed before the programmatic setText so that setting the text does not
        // write back into info.inputValue; it is added again only once the text is in place.
        etValue.removeTextChangedListener(textWatcher);
        // Null, empty or whitespace-only input shows an empty box, which leaves the hint visible.
        if (!Tools.isBlank(data.inputValue)) {
            etValue.setText(data.inputValue);
        } else {
            etValue.setText("");
        }
        etValue.addTextChangedListener(textWatcher);

    }

    /**
     * 当用户输入的时候，保存用户输入的值
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Stores the raw text, whitespace included; Tools.saveData later skips blank values.
            info.inputValue = text;
        }
    };


    public static class Factory implements IHolderFactory<InputViewHolder> {

        @Override
        public InputViewHolder create(View view) {
            return new InputViewHolder(view);
        }
    }

}
