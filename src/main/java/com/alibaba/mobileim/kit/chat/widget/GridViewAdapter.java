/*
 * Adapter that binds a list of ReplyBarItem entries to grid cells inflated from the reply-bar
 * select layout. getView reuses recycled cells through a ViewHolder stored as the view tag and
 * sets the label. It then chooses the icon source: an icon-font glyph for two specific app ids,
 * otherwise a resource image or a bitmap taken from the shared cache or loaded by URL. For some
 * item ids it also shows a red dot while a boolean preference is still false.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXIconFontView;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private static final String TAG = "GridViewAdapter";
    /**
     * Held by reference, and getGridList hands out this same list, so changes made through it
     * appear on the next bind once the adapter is notified.
     */
    private List<ReplyBarItem> mGridList;
    private Activity mContext;
    private NormalChattingDetailPresenter mPresenter;
    /**
     * Shared cache instance obtained with argument 2; getView looks bitmaps up in it by icon URL.
     */
    private IMBitmapCache mBitmapCache = IMBitmapCache.getInstance(2);

    public GridViewAdapter(Activity context, List<ReplyBarItem> gridList,
                           NormalChattingDetailPresenter presenter) {
        mContext = context;
        mGridList = gridList;
        mPresenter = presenter;
    }

    public List<ReplyBarItem> getGridList() {
        return mGridList;
    }

    @Override
    public int getCount() {
        return mGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridList.get(position);
    }

    /**
     * Unlike getItem, this checks bounds and returns 0 for any position outside the list instead
     * of throwing.
     */
    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < mGridList.size()) {
            return mGridList.get(position).getItemId();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and findViewById run only for a new cell; recycled cells get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the application context and no parent, so the cell's root layout
            // params are not resolved against the grid.
            convertView = View.inflate(SysUtil.sApp, R.layout.aliwx_reply_bar_select,
                    null);
            holder.icon = ((WXIconFontView) convertView
                    .findViewById(R.id.bar_select_icon));
            holder.text = ((TextView) convertView
                    .findViewById(R.id.bar_select_text));
            holder.redPoint = (ImageView) convertView.findViewById(R.id.bar_select_icon_new);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        ReplyBarItem item = mGridList.get(position);
        String label = item.getItemLabel();
        Integer imageID = item.getItemImageRes();
        String iconUrl = item.getItemImageUrl();
        holder.text.setText(label);
        // Reset on every bind because a recycled cell may still show the dot from the item it held
        // before.
        holder.redPoint.setVisibility(View.GONE);
        // For these app ids only the icon font is used; a zero font resource is logged and no icon
        // is set for the item.
        if (YWChannel.getAppId() == 3 || YWChannel.getAppId() == 214128) {
            if (0 != item.getIconFontResId()) {
                holder.icon.setText(item.getIconFontResId());
            } else {
                WxLog.e(TAG, "getView item.getIconFontResId() = 0 label=" + item.getItemLabel());
            }
        } else {//其他平台使用图片图标
            // The presenter picks between two nearly identical branches; only this one also checks
            // item 6003's preference.
            if (mPresenter.needNewFuncNotify()) {//老版本控制新功能提示
                // The resource image is set first, and the generic else-branch below may replace
                // it with a URL image.
                holder.icon.setImageResource(imageID);
                if (6003 == item.getItemId()) {
                    // The dot stays visible on every bind until this preference reads true.
                    if (!IMPrefsTools.getBooleanPrefs(mContext, "ShortVideoIsOldPref")) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else if (6004 == item.getItemId()) {
                    if (!IMPrefsTools.getBooleanPrefs(mContext, "VIDEOCHATITEMNEW")) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else if (6005 == item.getItemId()) {
                    if (!IMPrefsTools.getBooleanPrefs(mContext, "HONGBAO_ITEM_NEW2")) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty URL falls back to the resource image; a cache hit is set directly;
                    // a miss records the URL as the view tag and hands it to setImageUrl.
                    if (TextUtils.isEmpty(iconUrl)) {
                        holder.icon.setImageResource(imageID);
                    } else {
                        Bitmap bitmap = mBitmapCache.get(iconUrl);
                        if (bitmap != null) {
                            holder.icon.setImageBitmap(bitmap);
                        } else {
                            holder.icon.setTag(iconUrl);
                            holder.icon.setImageUrl(iconUrl);
                        }
                    }
                }
            } else {
                // Same logic as the branch above, except that item 6003 gets no red-dot check
                // here.
                holder.icon.setImageResource(imageID);
                if (6004 == item.getItemId()) {
                    if (!IMPrefsTools.getBooleanPrefs(mContext, "VIDEOCHATITEMNEW")) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else if (6005 == item.getItemId()) {
                    if (!IMPrefsTools.getBooleanPrefs(mContext, "HONGBAO_ITEM_NEW2")) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (TextUtils.isEmpty(iconUrl)) {
                        holder.icon.setImageResource(imageID);
                    } else {
                        Bitmap bitmap = mBitmapCache.get(iconUrl);
                        if (bitmap != null) {
                            holder.icon.setImageBitmap(bitmap);
                        } else {
                            holder.icon.setTag(iconUrl);
                            holder.icon.setImageUrl(iconUrl);
                        }
                    }
                }
            }

        }
        return convertView;
    }

    /**
     * Caches the three child views of a cell so each bind avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        WXIconFontView icon;
        TextView text;
        ImageView redPoint;
    }
}
