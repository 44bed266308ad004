/*
 * Renders one row with an optional icon, text, arrow and location. The row is clickable when the
 * component has an action. The icon is either a URL passed to ViewSetter or a drawable resource
 * name resolved at runtime. The arrow and the root click listener appear only when mAction is
 * non-empty, and onClick navigates to that action through Nav.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.util.ViewSetter;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.LabelComponent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LabelViewHolder extends AbsViewHolder<View, LabelComponent> implements View.OnClickListener {

    private TUrlImageView mIcon;
    private TextView mText;
    private ImageView mArrow;
    private View mLocationContainer;
    private TextView mLocation;

    public LabelViewHolder(@NonNull Context context, Class<? extends LabelComponent> dataClass) {
        super(context, dataClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.mytaobao_view_label, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mIcon = (TUrlImageView) view.findViewById(R.id.icon);
        mText = (TextView) view.findViewById(R.id.text);
        mArrow = (ImageView) view.findViewById(R.id.arrow);
        mLocation = (TextView) view.findViewById(R.id.location);
        mLocationContainer = view.findViewById(R.id.location_container);
    }

    @Override
    protected void onBind(LabelComponent data) {
        if (!TextUtils.isEmpty(data.mIcon)) {
            if (isHttpUrl(data.mIcon)) {
                ViewSetter.showIfNotNull(mIcon, data.mIcon);
            } else {
                // getIdentifier returns 0 when the app package has no drawable of that name, and
                // in that case the icon is hidden.
                int resId = mContext.getResources().getIdentifier(data.mIcon,
                        "drawable", mContext.getPackageName());
                if (resId == 0) {
                    mIcon.setVisibility(View.GONE);
                } else {
                    mIcon.setVisibility(View.VISIBLE);
                    mIcon.setImageResource(resId);
                }
            }
        } else {
            mIcon.setVisibility(View.GONE);
        }
        ViewSetter.showIfNotNull(mText, data.mText);
        if (!TextUtils.isEmpty(data.mAction)) {
            mArrow.setVisibility(View.VISIBLE);
            // The listener is cleared in the else branch because a reused row may have had an
            // action on its previous bind.
            mRootView.setOnClickListener(this);
        } else {
            mArrow.setVisibility(View.GONE);
            mRootView.setOnClickListener(null);
        }
        // When the location is empty, the whole container is hidden, not just the text.
        if (!TextUtils.isEmpty(data.mLocation)) {
            mLocationContainer.setVisibility(View.VISIBLE);
            mLocation.setText(data.mLocation);
        } else {
            mLocationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null input returns false before any prefix check.
     */
    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://")
                || url.startsWith("https://") || url.startsWith("//"));
    }

    @Override
    public void onClick(View v) {
        // Reads mData at click time, so the click follows the most recently bound component.
        Nav.from(mContext).toUri(mData.mAction);
    }

    public static final class Factory implements IViewHolderFactory<View, LabelComponent, LabelViewHolder> {

        @Override
        public LabelViewHolder create(Context context) {
            return new LabelViewHolder(context, LabelComponent.class);
        }
    }
}
