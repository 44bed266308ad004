/*
 * Builds and fills the view for one homepage menu entry. makeView inflates the item layout, caches
 * its four text views and tags the view with this holder. bindData then writes a MenuData into
 * those cached views. bindData must follow makeView: before it, mView is null and binding is
 * refused.
 */
package com.taobao.android.shop.features.homepage.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;

public class MenuHolder {
    protected final Context mContext;
    protected View mView;

    /**
     * 菜单图标
     */
    private TextView mIconTv;

    /**
     * 菜单标题
     */
    private TextView mTitleTv;

    /**
     * 菜单小红点数字
     */
    private TextView mCountTv;

    /**
     * 菜单小红点
     */
    private TextView mDotTv;

    /**
     * @param ctx 上下文
     */
    public MenuHolder(Context ctx) {
        mContext = ctx;
    }

    /**
     * 生成UI，并设置tag
     */
    public View makeView(ViewGroup root) {
        mView = makeViewInternal(root);
        if (mView != null) {
            // The tag lets code that holds only the view get back to this holder.
            mView.setTag(this);
        }

        return mView;
    }

    public boolean bindData(MenuData content) {

        // Returns false without touching any view when there is no data or makeView has not
        // produced a view.
        if (content == null || mView == null) {
            return false;
        }

        return bindDataInternal(content);
    }


    /**
     * 获取UI，应该选择重载这个函数
     */
    protected View makeViewInternal(ViewGroup root) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.shop_homepage_menu_item, root, false);
        mIconTv = (TextView) v.findViewById(R.id.shop_menu_icon_img);
        mTitleTv = (TextView) v.findViewById(R.id.shop_menu_title);
        mCountTv = (TextView) v.findViewById(R.id.shop_menu_msg_count);
        mDotTv = (TextView) v.findViewById(R.id.shop_menu_msg_dot);

        return v;
    }

    protected boolean bindDataInternal(final MenuData data) {
        // Null or empty strings become "", so the text views are cleared instead of keeping
        // earlier text.
        mIconTv.setText(TextUtils.isEmpty(data.icon) ? "":data.icon);
        mTitleTv.setText(TextUtils.isEmpty(data.title) ? "":data.title);
        // Badge rule: 0 hides both badges, -1 shows only the dot, and any other value, such as 5,
        // shows the count text "5" and hides the dot.
        if(data.statusCount == 0) {
            mCountTv.setVisibility(View.GONE);
            mDotTv.setVisibility(View.GONE);
        }else if(data.statusCount == -1) {
            mDotTv.setVisibility(View.VISIBLE);
            mCountTv.setVisibility(View.GONE);
        }else {
            mCountTv.setText(String.valueOf(data.statusCount));
            mCountTv.setVisibility(View.VISIBLE);
            mDotTv.setVisibility(View.GONE);
        }
        return false;
    }
}
