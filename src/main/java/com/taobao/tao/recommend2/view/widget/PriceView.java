/*
 * A FrameLayout that inflates a price layout and shows a Price across three text views: the
 * symbol, yuan joined with the separator, and cent joined with the unit. Every constructor calls
 * build, so the child views exist before setPrice runs.
 */
package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.widget.Price;

public class PriceView extends FrameLayout {
    private Price price;

    private TextView tvSymbol;
    private TextView tvYuanSeparator;
    private TextView tvCentUnit;

    public PriceView(Context context) {
        super(context);
        build();
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    void build() {
        // Inflated with this as parent and attached, so the children can then be found on this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_component_price_view, this, true);
        tvSymbol = (TextView) findViewById(R.id.tv_symbol);
        tvYuanSeparator = (TextView) findViewById(R.id.tv_yuan_and_separator);
        tvCentUnit = (TextView) findViewById(R.id.tv_cent_and_unit);
    }

    /**
     * The price must not be null, since its fields are read directly.
     */
    void setPrice(Price price) {
        this.price = price;
        tvSymbol.setText(price.symbol);
        // String.format writes a null field as the text "null".
        tvYuanSeparator.setText(String.format("%s%s", price.yuan, price.separator));
        tvCentUnit.setText(String.format("%s%s", price.cent,price.unit));
    }
}
