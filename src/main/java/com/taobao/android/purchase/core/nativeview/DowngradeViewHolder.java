/*
 * Renders a generic fallback card for a component. onCreateView inflates eight text views into a
 * LinearLayout made in the constructor and styles it. onBindData then sets each view's text from
 * the field of the same key and hides it when that field is empty. Orientation is chosen on every
 * bind from the container name. onCreateView must run before onBindData, since the text view
 * fields are only assigned there.
 */
package com.taobao.android.purchase.core.nativeview;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.viewholder.AbsViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.IViewHolderCreator;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.utils.SizeUtils;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.htao.android.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DowngradeViewHolder extends AbsViewHolder implements View.OnClickListener {

    public static final String TAG = "downgrade";

    /**
     * Container names whose fields stack top to bottom. Any other name, or a missing one, since a
     * HashSet holds no null here, lays out horizontally.
     */
    private static final Set<String> VERTICAL_TYPES = new HashSet<>(Arrays.asList("buy_address", "buy_itemInfo"));

    /**
     * LinearLayout
     */
    private LinearLayout mLinearLayout;

    /**
     * 标题1
     */
    private TextView mTitleView;
    /**
     * 标题2
     */
    private TextView mSubTitleView;
    /**
     * 名字
     */
    private TextView mNameView;
    /**
     * 颜色，地址
     */
    private TextView mValueView;
    /**
     * 描述
     */
    private TextView mDescView;
    /**
     * 数量，个数
     */
    private TextView mCountView;
    /**
     * 时间，类型
     */
    private TextView mQuantityView;
    /**
     * 价格
     */
    private TextView mPriceView;


    public static final IViewHolderCreator CREATOR = new IViewHolderCreator() {
        @Override
        public AbsViewHolder create(ViewEngine engine) {
            return new DowngradeViewHolder(engine);
        }
    };

    public DowngradeViewHolder(ViewEngine engine) {
        super(engine);

        // The root exists before onCreateView so the layout can be inflated straight into it.
        mLinearLayout = new LinearLayout(engine.getContext());
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {

        // attachToRoot is true, so the layout's children land inside mLinearLayout and the
        // findViewById calls below search it. The parent argument is not used.
        LayoutInflater.from(mEngine.getContext()).inflate(R.layout.ali_purchase_core_downgrade_layout, mLinearLayout, true);
        mTitleView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_title);
        mSubTitleView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_subtitle);
        mNameView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_name);
        mValueView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_value);
        mDescView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_desc);
        mCountView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_count);
        mQuantityView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_quantity);
        mPriceView = (TextView) mLinearLayout.findViewById(R.id.A_P_C_downgrade_price);

        mLinearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One value serves as left and right margin outside the card and as top and bottom padding
        // inside it.
        int margin = SizeUtils.dp2px(mLinearLayout.getContext(), 12.0F);

        lp.leftMargin = margin;
        lp.rightMargin = margin;

        mLinearLayout.setPadding(0, margin, 0, margin);
        // Set on the root itself, because the inflate above did not involve the parent.
        mLinearLayout.setLayoutParams(lp);
        // Registering a listener makes the whole card clickable, so taps go to onClick here.
        mLinearLayout.setOnClickListener(this);

        return mLinearLayout;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onBindData(@NonNull IDMComponent component) {
        // If fields or container info are missing, nothing is updated, and the views keep the text
        // and visibility from the previous bind.
        if (component != null) {
            JSONObject fieldsJSON = component.getFields();

            if (fieldsJSON != null && component.getContainerInfo() != null) {

                // Orientation is reset on each bind because a reused holder may have shown another
                // container type. For example, buy_itemInfo gives VERTICAL and any other name
                // gives HORIZONTAL.
                if (VERTICAL_TYPES.contains(component.getContainerInfo().getString("name"))) {
                    mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }

                // Every field follows the same pattern. A missing key yields null, and null or
                // empty text sets GONE so the view takes no space. Otherwise the text is set and
                // VISIBLE restored, which undoes a hide left by an earlier bind.
                String title = fieldsJSON.getString("title");   // 标题1
                if (TextUtils.isEmpty(title)) {
                    mTitleView.setVisibility(View.GONE);
                } else {
                    mTitleView.setText(title);
                    mTitleView.setVisibility(View.VISIBLE);
                }

                String subTitle = fieldsJSON.getString("subTitle");   // 标题2
                if (TextUtils.isEmpty(subTitle)) {
                    mSubTitleView.setVisibility(View.GONE);
                } else {
                    mSubTitleView.setText(subTitle);
                    mSubTitleView.setVisibility(View.VISIBLE);
                }

                String name = fieldsJSON.getString("name");
                if (TextUtils.isEmpty(name)) {
                    mNameView.setVisibility(View.GONE);
                } else {
                    mNameView.setText(name);
                    mNameView.setVisibility(View.VISIBLE);
                }

                String value = fieldsJSON.getString("value");    // 颜色，地址
                if (TextUtils.isEmpty(value)) {
                    mValueView.setVisibility(View.GONE);
                } else {
                    mValueView.setText(value);
                    mValueView.setVisibility(View.VISIBLE);
                }

                String desc = fieldsJSON.getString("desc");     // 描述
                if (TextUtils.isEmpty(desc)) {
                    mDescView.setVisibility(View.GONE);
                } else {
                    mDescView.setText(desc);
                    mDescView.setVisibility(View.VISIBLE);
                }

                // count and quantity are read as strings and shown exactly as sent, with no number
                // parsing.
                String count = fieldsJSON.getString("count");
                if (TextUtils.isEmpty(count)) {
                    mCountView.setVisibility(View.GONE);
                } else {
                    mCountView.setText(count);
                    mCountView.setVisibility(View.VISIBLE);
                }

                String quantity = fieldsJSON.getString("quantity");   // 时间，类型
                if (TextUtils.isEmpty(quantity)) {
                    mQuantityView.setVisibility(View.GONE);
                } else {
                    mQuantityView.setText(quantity);
                    mQuantityView.setVisibility(View.VISIBLE);
                }

                // The price string is displayed as given, with no formatting or currency handling
                // in this holder.
                String price = fieldsJSON.getString("price");      // 价格
                if (TextUtils.isEmpty(price)) {
                    mPriceView.setVisibility(View.GONE);
                } else {
                    mPriceView.setText(price);
                    mPriceView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

}
