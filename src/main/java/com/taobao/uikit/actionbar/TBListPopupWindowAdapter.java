/*
 * Feeds rows of a popup list menu from three lists: the public and message menus held in static
 * fields on TBPublicMenu, which every adapter shares, and the extra menus of the one TBPublicMenu
 * passed in. getCount sums the three sizes, getItem maps a flat position onto one of the lists,
 * and getView inflates or recycles a row, then fills its icon, title, dividers and message badge
 * from that item. Because rows are recycled, getView resets each view it touches on every call
 * instead of relying on a fresh layout.
 */
package com.taobao.uikit.actionbar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.taobao.TIconFontTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBListPopupWindowAdapter extends BaseAdapter {

    /**
     * Used to get the layout inflater and to read badge dimensions from resources.
     */
    private Context    context;
    /**
     * Supplies only this menu's extra items and the view-type flag; the public and message lists
     * are read from TBPublicMenu's static fields.
     */
    private TBPublicMenu mMenu;
    public TBListPopupWindowAdapter(Context context, @NonNull TBPublicMenu mMenu){
        this.context = context;
        this.mMenu = mMenu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns null for positions at or beyond getCount, and then no row is built and
        // null is returned.
        TBPublicMenuItem item = (TBPublicMenuItem) getItem(position);
        if (item == null) {
            return null;
        }

        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is given; the ViewHolder stored as the tag
        // saves the findViewById lookups on later reuse, so any view passed back here must have
        // been created by this method.
        if(convertView == null){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.uik_public_menu_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.mIconView = (TIconFontTextView) convertView.findViewById(R.id.uik_public_menu_item_icon);
            viewHolder.mIconImageView = (TUrlImageView) convertView.findViewById(R.id.uik_public_menu_item_image);
            viewHolder.mTitleView = (TextView) convertView.findViewById(R.id.uik_public_menu_item_title);
            viewHolder.mMessageView = (TextView) convertView.findViewById(R.id.uik_public_menu_item_message);
            viewHolder.mDividerView = convertView.findViewById(R.id.uik_public_menu_item_divider);
            viewHolder.mDividerView2 = convertView.findViewById(R.id.uik_public_menu_item_divider2);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Icon source precedence is a non-empty URL, then a drawable, then a glyph taken from the
        // title; the image is cleared before loading a URL so a recycled row does not keep showing
        // the previous item's picture.
        if(!TextUtils.isEmpty(item.mIconUrl)){
            viewHolder.mIconView.setVisibility(View.GONE);
            viewHolder.mIconImageView.setVisibility(View.VISIBLE);
            viewHolder.mIconImageView.setImageDrawable(null);
            viewHolder.mIconImageView.setImageUrl(item.mIconUrl);
            viewHolder.mIconView.setText("");
        }else if(item.mIconDrawable!=null){
            viewHolder.mIconView.setVisibility(View.GONE);
            viewHolder.mIconImageView.setVisibility(View.VISIBLE);
            viewHolder.mIconImageView.setImageDrawable(item.mIconDrawable);
            viewHolder.mIconView.setText("");
        }else if(!TextUtils.isEmpty(item.mTitle)){
            viewHolder.mIconView.setVisibility(View.VISIBLE);
            viewHolder.mIconImageView.setVisibility(View.GONE);
            // A title whose second character is ':' carries an icon-font glyph before the colon;
            // for "a:Home" the icon text is "a" and, further down, the title shown is "Home".
            if(item.getTitle().length()>=2 && item.getTitle().charAt(1)==':'){
                String icon = item.getTitle().substring(0, item.getTitle().indexOf(":"));
                viewHolder.mIconView.setText(icon);
            }else{
                viewHolder.mIconView.setText("");
            }
            viewHolder.mIconImageView.setImageDrawable(null);

            viewHolder.mIconView.setVisibility(View.VISIBLE);
            viewHolder.mIconImageView.setVisibility(View.GONE);
        }else{
            // With no icon source both views are emptied, but their visibility is left as the
            // recycled row had it.
            viewHolder.mIconImageView.setImageDrawable(null);
            viewHolder.mIconView.setText("");
        }
        viewHolder.mIconView.invalidate();
        viewHolder.mIconImageView.invalidate();

        // Dividers are reset on every call because a recycled row may carry another row's
        // settings; only the last row hides the bottom divider.
        viewHolder.mDividerView.setVisibility(View.VISIBLE);
        viewHolder.mDividerView2.setVisibility(View.GONE);
        if (position == getCount() -1) {
            viewHolder.mDividerView.setVisibility(View.GONE);
        }

        // The second divider appears at the index equal to the message count; with public items
        // present, two messages occupy positions 1 and 2, so it shows on position 2, the last
        // message row.
        if(TBPublicMenu.sMessageMenus.size()>0 &&  position == TBPublicMenu.sMessageMenus.size()) {
            viewHolder.mDividerView2.setVisibility(View.VISIBLE);
        }

        // Strips the glyph prefix so "a:Home" shows "Home"; titles without ':' at index 1 are
        // shown whole.
        if(!TextUtils.isEmpty(item.getTitle())){
            if(item.getTitle().length()>=2 && item.getTitle().charAt(1)==':'){
                String titleSub = item.getTitle().substring(item.getTitle().indexOf(":") + 1, item.getTitle().length());
                viewHolder.mTitleView.setText(titleSub);
            }else{
                viewHolder.mTitleView.setText(item.getTitle());
            }
        } else{
            viewHolder.mTitleView.setText("");
        }

        // This params object is changed in place and reapplied, so every visible badge branch sets
        // height, width and right margin itself, overwriting sizes left by a previously bound
        // item.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.mMessageView.getLayoutParams();

        // A null mode is handled like NONE.
        if (item.getMessageMode() == null) {
            viewHolder.mMessageView.setText("");
            viewHolder.mMessageView.setVisibility(View.GONE);
        } else {
            switch (item.getMessageMode()) {
                case NONE:
                    viewHolder.mMessageView.setText("");
                    viewHolder.mMessageView.setVisibility(View.GONE);
                    break;
                // TEXT shows the raw message string in the wide two-digit badge; an empty message
                // hides it.
                case TEXT:
                    if (!TextUtils.isEmpty(item.mMessage)) {
                        viewHolder.mMessageView.setVisibility(View.VISIBLE);
                        viewHolder.mMessageView.setText(item.mMessage);
                        viewHolder.mMessageView.setBackgroundResource(R.drawable.uik_action_message_more_bg);
                        params.height = (int) context.getResources()
                                .getDimension(R.dimen.uik_action_message_two_num_height);
                        params.width = (int) context.getResources()
                                .getDimension(R.dimen.uik_action_message_two_num_width);
                        params.rightMargin = (int) context.getResources()
                                .getDimension(R.dimen.uik_public_menu_item_message_two_marginRight);
                        viewHolder.mMessageView.setLayoutParams(params);
                        viewHolder.mMessageView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mMessageView.setText("");
                        viewHolder.mMessageView.setVisibility(View.GONE);
                    }
                    break;
                case DOT_WITH_NUMBER:
                    try {
                        // Integer.valueOf throws NumberFormatException for a null or non-numeric
                        // message, which the catch below turns into a hidden badge.
                        final int messageCount = Integer.valueOf(item.mMessage).intValue();
                        // Counts above 99 show an ellipsis instead of digits in the wide badge;
                        // for example 150 renders as three dots, using bullet characters when the
                        // device manufacturer is reported as Xiaomi.
                        if (messageCount > 99) {
                            viewHolder.mMessageView.setVisibility(View.VISIBLE);
                            if(Build.MANUFACTURER.equals("Xiaomi")){
                                viewHolder.mMessageView.setText("•••");
                            }else{
                                viewHolder.mMessageView.setText("···");
                            }
                            viewHolder.mMessageView.setBackgroundResource(R.drawable.uik_action_message_more_bg);
                            params.height = (int) context.getResources()
                                    .getDimension(R.dimen.uik_action_message_two_num_height);
                            params.width = (int) context.getResources()
                                    .getDimension(R.dimen.uik_action_message_two_num_width);
                            params.rightMargin = (int) context.getResources()
                                    .getDimension(R.dimen.uik_public_menu_item_message_two_marginRight);
                            viewHolder.mMessageView.setLayoutParams(params);
                        } else if (messageCount >= 10) {
                            viewHolder.mMessageView.setVisibility(View.VISIBLE);
                            viewHolder.mMessageView.setText(String.valueOf(messageCount));
                            viewHolder.mMessageView.setBackgroundResource(R.drawable.uik_action_message_more_bg);
                            params.height = (int) context.getResources()
                                    .getDimension(R.dimen.uik_action_message_two_num_height);
                            params.width = (int) context.getResources()
                                    .getDimension(R.dimen.uik_action_message_two_num_width);
                            params.rightMargin = (int) context.getResources()
                                    .getDimension(R.dimen.uik_public_menu_item_message_two_marginRight);
                            viewHolder.mMessageView.setLayoutParams(params);
                        } else if (messageCount > 0) {
                            viewHolder.mMessageView.setVisibility(View.VISIBLE);
                            viewHolder.mMessageView.setText(String.valueOf(messageCount));
                            viewHolder.mMessageView.setBackgroundResource(R.drawable.uik_action_message_dot_bg);
                            params.height = (int) context.getResources()
                                    .getDimension(R.dimen.uik_action_message_one_num_height);
                            params.width = (int) context.getResources()
                                    .getDimension(R.dimen.uik_action_message_one_num_height);
                            params.rightMargin = (int) context.getResources()
                                    .getDimension(R.dimen.uik_public_menu_item_message_one_marginRight);
                            viewHolder.mMessageView.setLayoutParams(params);
                        } else {
                            // Zero or negative counts hide the badge but leave its text as it was.
                            viewHolder.mMessageView.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException e) {
                        viewHolder.mMessageView.setText("");
                        viewHolder.mMessageView.setVisibility(View.GONE);
                    }
                    break;
                case DOT_ONLY:
                    // Shows a single dot with no text; it is hidden when the message is empty or
                    // exactly "0", and any other string, such as "5" or "new", shows it.
                    if (!TextUtils.isEmpty(item.mMessage) && !"0".equals(item.mMessage)) {
                        viewHolder.mMessageView.setVisibility(View.VISIBLE);
                        viewHolder.mMessageView.setBackgroundResource(R.drawable.uik_action_message_dot_bg);
                        params.height = (int) context.getResources()
                                .getDimension(R.dimen.uik_action_message_dot_height);
                        params.width = (int) context.getResources()
                                .getDimension(R.dimen.uik_action_message_dot_width);
                        params.rightMargin = (int) context.getResources()
                                .getDimension(R.dimen.uik_public_menu_item_message_dot_marginRight);
                        viewHolder.mMessageView.setLayoutParams(params);
                        viewHolder.mMessageView.setText("");
                    } else {
                        viewHolder.mMessageView.setText("");
                        viewHolder.mMessageView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * Maps a flat position onto the lists in this order: the first public item, then all message
     * items, then the remaining public items, then the extra items. With 3 public (P), 2 message
     * (M) and 1 extra (E): 0→P0, 1→M0, 2→M1, 3→P1, 4→P2, 5→E0. When there are no public items,
     * messages start at position 0. Positions at or past getCount return null.
     */
    @Override
    public Object getItem(int position) {
        if (position < TBPublicMenu.sPublicMenus.size() + TBPublicMenu.sMessageMenus.size()) {
            if (position == 0) {
                return TBPublicMenu.sPublicMenus.size() > 0 ? TBPublicMenu.sPublicMenus.get(position) : TBPublicMenu.sMessageMenus.get(position);
            } else if (position <= TBPublicMenu.sMessageMenus.size()) {
                return TBPublicMenu.sPublicMenus.size() > 0 ? TBPublicMenu.sMessageMenus.get(position - 1) : TBPublicMenu.sMessageMenus.get(position);
            } else {
                // Subtracting the message count skips the messages placed after P0; position 3 in
                // the example gives public index 1.
                return TBPublicMenu.sPublicMenus.get(position - TBPublicMenu.sMessageMenus.size());
            }
        } else if (position < TBPublicMenu.sPublicMenus.size() + TBPublicMenu.sMessageMenus.size()
                + mMenu.mExtraMenus.size()) {
            // Extra items are indexed after both static lists, so position 5 in the example gives
            // extra index 0.
            return mMenu.mExtraMenus.get(position - TBPublicMenu.sPublicMenus.size()
                    - TBPublicMenu.sMessageMenus.size());
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows its slot, not its item, when the lists change.
        return position;
    }

    @Override
    public int getCount() {
        // The sizes are read on every call, so changes to the static lists or the extra menus are
        // counted the next time the list asks.
        return TBPublicMenu.sPublicMenus.size() + TBPublicMenu.sMessageMenus.size() + mMenu.mExtraMenus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, chosen only by the menu's mNewMenu flag.
        return mMenu.mNewMenu ? 0 : 1;
    }

    /**
     * Holds a row's child views, looked up once at inflation and kept as that row's tag.
     */
    private static class ViewHolder {
        TextView mTitleView;
        TextView mMessageView;
        TIconFontTextView mIconView;
        TUrlImageView    mIconImageView;
        View mDividerView;
        View mDividerView2;
    }
}
