/*
 * Builds or recycles a chat row that shows a profile-card message: avatar, display name and
 * account line. createProfileCardView inflates the layout and stores a ViewHolder as the view's
 * tag. handleProfileCardView reads that tag back and fills in the fields for each message.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.taobao.htao.android.R;

public class ProfileCardManager {

    private Context mContext;
    private ContactHeadParser mContactHeadParser;

    public ProfileCardManager(Context context, ContactHeadParser mContactHeadParser) {
        mContext = context;
        this.mContactHeadParser = mContactHeadParser;
    }

    public View handleProfileCardView(UserContext ctx, View convertView, IProfileCardPackerMessage profileCardPackerMessage) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = createProfileCardView();
        }
        // Precondition: a non-null convertView must have been created by createProfileCardView,
        // because the holder is read from its tag without a type check.
        holder = (ViewHolder) convertView.getTag();
        setImageView(holder.head, profileCardPackerMessage.getProfileCardAvatarUrl());
        holder.name.setText(profileCardPackerMessage.getProfileCardShowName());
        // The account line is a localized prefix followed by the nick YWDnickUtil resolves for the
        // card's user id, given the current user's id.
        holder.account.setText(mContext.getString(R.string.aliwx_account)
                + YWDnickUtil.getDnickIfCan(ctx.getLongUserId(), profileCardPackerMessage.getProfileCardUserId()));
        return convertView;
    }

    /**
     * 加载名片头像，无地址时使用默认头像
     */
    private void setImageView(WXNetworkImageView view, String headUrl) {
        // A null or empty URL falls back to the default head drawable and then passes an empty URL
        // to the view.
        if (!TextUtils.isEmpty(headUrl)) {
            view.setIMImageUrl(headUrl);
        } else {
            view.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
            view.setIMImageUrl("");
        }
    }

    /**
     * 根据样式创建视图
     */
    private View createProfileCardView() {
        // Inflates without a parent and caches the three child views in the tag, so recycled rows
        // skip findViewById.
        ViewHolder holder = new ViewHolder();
        View convertView = View.inflate(mContext, R.layout.aliwx_chatting_detail_profilecard_item, null);
        holder.head = (WXNetworkImageView) convertView.findViewById(R.id.profile_card_head);
        holder.name = (TextView) convertView.findViewById(R.id.profile_card_name);
        holder.account = (TextView) convertView.findViewById(R.id.profile_card_account);
        convertView.setTag(holder);
        return convertView;
    }
    public class ViewHolder {
        WXNetworkImageView head;
        TextView name;
        TextView account;

    }

}
