/*
 * Customizes the IM chatting screen through hooks the IM kit calls on this Pointcut-bound object.
 * It hides the reply-bar item labelled "红包", trims the long-click menu, and turns a tapped phone
 * number into a call/save/copy dialog. It sends web links, URL clicks and product taps through
 * Nav. Template messages of sub-type 65 titled "红包" are rewritten to sub-type 0 with fixed text
 * before their view type is chosen. The click hooks return true once they have handled a click
 * themselves; clickTemplateContent and onMessageClick can defer to the superclass.
 */
package com.taobao.htao.wangxin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.tao.util.NavUrls;

import java.util.ArrayList;
import java.util.List;

public class CustomChattingPageOperation extends IMChattingPageOperateion {

    /**
     * Matched with startsWith, so any URL beginning with "http", including one beginning with
     * "https", counts as a web link.
     */
    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    public CustomChattingPageOperation(Pointcut pointcut){
        super(pointcut);
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment,
                                                        YWConversation conversation, List<ReplyBarItem> itemList) {
        // Items are hidden rather than removed, so the same list comes back with its size
        // unchanged; a null list is returned as null.
        if(itemList != null) {
            for(ReplyBarItem item : itemList){
                if(TextUtils.equals(item.getItemLabel(), "红包")){
                    item.setNeedHide(true);
                }
            }
        }
        return itemList;
    }
    @Override
    public void onMessageLongClickForShowMenu(Fragment fragment,
                                              YWMessage msg, List<String> menuItemList) {
        String strMore = fragment.getString(R.string.wangxin_long_click_menu_more);
        String strCopy = fragment.getString(R.string.wangxin_long_click_menu_copy);
        // Walks backwards so remove(i) never shifts the indices still to be visited; with [a, b,
        // c], removing index 2 leaves 0 and 1 in place.
        for (int i = menuItemList.size() - 1; i >=0 ; i--) {
            String menu = menuItemList.get(i);
            // The "more" entry is dropped for every message, while the copy entry is dropped only
            // for sub-types 4 and 1; because of the else-if, an entry equal to the more label is
            // never also tested against copy.
            if (TextUtils.equals(strMore, menu)) {
                menuItemList.remove(i);
            } else if(msg.getSubType() == 4
                    ||msg.getSubType() == 1){
                if(TextUtils.equals(strCopy, menu)) {
                    menuItemList.remove(i);
                }
            }
        }
    }
    @Override
    public boolean onNumberClick(final Activity context, final String contactString, final View widget,
                                 boolean isBizActivity){
        // Labels come from resources and are kept so the click handler can compare the chosen text
        // back to them; the dialog shows call, save, copy in that order.
        final ArrayList<String> actionList = new ArrayList<String>();
        final String call = context.getResources().getString(R.string.wangxin_phone_call);
        final String save = context.getResources().getString(R.string.wangxin_phone_save);
        final String copy = context.getResources().getString(R.string.wangxin_phone_copy);
        actionList.add(call);
        actionList.add(save);
        actionList.add(copy);
        final String[] items = new String[actionList.size()];
        actionList.toArray(items);
        final Dialog alertDialog = new WxAlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        // Dispatch compares the label at the tapped index rather than the index
                        // itself, so reordering actionList keeps each action tied to its label.
                        if (TextUtils.equals(items[index], call)) {
                            // ACTION_DIAL opens the dialer with "tel:" plus the raw number filled
                            // in; it does not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + contactString));
                            openPage(context, intent);
                        } else if (TextUtils.equals(items[index], save)) {
                            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent.setType("vnd.android.cursor.item/person");
                            intent.setType("vnd.android.cursor.item/contact");
                            intent.setType("vnd.android.cursor.item/raw_contact");
                            // The number is passed as the contacts insert PHONE extra so the
                            // editor pre-fills it for a new or existing contact.
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactString);
                            openPage(context, intent);
                        } else if (TextUtils.equals(items[index], copy)) {
                            // Uses android.content.ClipboardManager, whose setText copies the
                            // number as plain text.
                            ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(contactString);
                        }
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // Invalidating the tapped view makes it redraw once the dialog closes, whether by choosing
        // an item, pressing back or touching outside.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((TextView) widget).invalidate();
            }
        });
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Returning true reports the number click as handled here.
        return true;
    }
    @Override
    public boolean clickTemplateContent(Fragment fragment, String url, boolean isMyself, View clickedView, IWxCallback callback) {
        boolean handle = false;
        // Web URLs open through Nav and count as handled; any other scheme goes to the superclass,
        // whose result is returned.
        if (url.startsWith(HTTP) || url.startsWith(HTTPS)) {
            openPage(fragment, url);
            handle = true;
        } else {
            handle = super.clickTemplateContent(fragment, url, isMyself, clickedView, callback);
        }
        return handle;
    }
    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String urlString, YWConversation conversation) {
        // Every URL, whatever its scheme, goes through Nav and is reported as handled.
        openPage(fragment, urlString);
        return true;
    }

    /**
     * Nav is built from the fragment's context; an unattached fragment's getContext() returns
     * null.
     */
    private void openPage(Fragment rootView, String url) {
        Nav.from(rootView.getContext()).toUri(url);
    }

    private void openPage(Activity activity, Intent intent){
        activity.startActivity(intent);
    }

    @Override
    public boolean onBuyGoodsClick(Fragment fragment, String itemId, YWConversation conversation) {
        // Entry 3 of the shared table is used as a format string, with itemId filled into its
        // placeholder by String.format.
        String urlString = NavUrls.nav_urls_detail[3];
        Uri uri = Uri.parse(String.format(urlString, itemId));
        Nav.from(fragment.getContext()).toUri(uri);
        return true;
    }
    @Override
    public boolean onMessageClick(Fragment fragment, final YWMessage msg) {
        // Sub-type 8 messages show a not-supported toast, but the click still goes on to the
        // superclass.
        if(msg.getSubType() == 8){
            Toast.makeText(fragment.getContext(), R.string.wangxin_toast_not_support, Toast.LENGTH_SHORT).show();
        }
        return super.onMessageClick(fragment, msg);
    }
    @Override
    public int getCustomViewType(YWMessage msg) {
        if(msg.getSubType() == 65){
            // Red packet template messages are shown as plain text instead
            if(msg instanceof TemplateMessage&&TextUtils.equals(((TemplateMessage) msg).getTitle(),"红包")){
                ((TemplateMessage)msg).setSubType(0);
                // The content is overwritten on the message object itself, so later reads see the
                // fixed notice instead of the template.
                msg.setContent("不支持在手机上领取红包");
            }
        }
        // Runs after the rewrite, so the superclass chooses the view from sub-type 0 rather than
        // 65.
        return super.getCustomViewType(msg);
    }

}
