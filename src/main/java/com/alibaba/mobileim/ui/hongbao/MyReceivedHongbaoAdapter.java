/*
 * List adapter that turns received red-packet records into rows showing the sender name, amount,
 * withdrawal status and time. The display strings are loaded once in the constructor. getView
 * reuses rows through ViewHolder and chooses divider lines by position. The sender name comes from
 * the contact profile when it is non-empty, and otherwise from YWDnickUtil. A null list gives zero
 * rows.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.hongbao.ReceivedHongbaosModel;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.taobao.htao.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyReceivedHongbaoAdapter extends AsyncBaseAdapter{
    private String TAG;
    private final LayoutInflater mlayoutInflater;
    private final Activity mContext;
    private final IYWContactService contactService;
    private final UserContext mUserContext;
    private final ContactHeadParser mHelper;
    /**
     * Held by reference, not copied, so changes to the caller's list show up the next time rows
     * are built.
     */
    List<ReceivedHongbaosModel> receivedHongbaoList;

    private final String aliwx_hongbao_money;
    private final String aliwx_hongbao_money_not_got;
    private final String aliwx_hongbao_money_got;
    private final String aliwx_hongbao_money_geting;
    private final String aliwx_hongbao_money_get_failed;
    private Calendar mTodayCalendar;

    private final SimpleDateFormat mYearFormatter;
    private final SimpleDateFormat formatter;

    public MyReceivedHongbaoAdapter(List<ReceivedHongbaosModel> receivedHongbaoList,
                                              Activity mContext,
                                              UserContext mUserContext) {
        this.mContext = mContext;
        mlayoutInflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.mUserContext = mUserContext;
        // mUserContext is dereferenced here, so the constructor requires a non-null user context.
        contactService = this.mUserContext.getIMCore().getContactService();
        // The head parser is given this adapter along with the activity and user context.
        mHelper = new ContactHeadParser(mContext, this, mUserContext);
        this.receivedHongbaoList = receivedHongbaoList;
        formatter = new SimpleDateFormat("MM-dd HH:mm");
        mYearFormatter = new SimpleDateFormat("yyyy-MM-dd");
        aliwx_hongbao_money = this.mContext.getResources().getString(R.string.aliwx_hongbao_money);
        aliwx_hongbao_money_got = this.mContext.getResources().getString(R.string.aliyw_hongbao_have_withdraw);
        aliwx_hongbao_money_not_got = this.mContext.getResources().getString(R.string.aliyw_hongbao_no_withdraw);
        aliwx_hongbao_money_geting = this.mContext.getResources().getString(R.string.aliyw_hongbao_withdrawing);
        aliwx_hongbao_money_get_failed = this.mContext.getResources().getString(R.string.aliyw_hongbao_withdraw_faild);
        Date currentDate = new Date();
        mTodayCalendar = Calendar.getInstance();
        mTodayCalendar.setTime(currentDate);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if(receivedHongbaoList!=null){
            return receivedHongbaoList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(receivedHongbaoList != null){
            // The position must be inside the list's bounds, or List.get throws.
            return receivedHongbaoList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows read that tag instead of calling findViewById again.
        if(convertView == null){
            convertView =  mlayoutInflater.inflate(R.layout.aliwx_my_hongbao_list_item,parent,false);
            holder = new ViewHolder();
            holder.showname = (TextView) convertView.findViewById(R.id.aliwx_showname);
            holder.money = (TextView) convertView.findViewById(R.id.aliwx_money);
            holder.description = (TextView) convertView.findViewById(R.id.aliwx_description);
            holder.time = (TextView) convertView.findViewById(R.id.aliwx_time);
            holder.dividerLine = convertView.findViewById(R.id.aliwx_dividerLine);
            holder.dividerLine0 = convertView.findViewById(R.id.aliwx_divider_Line0);
            holder.dividerLine1 = convertView.findViewById(R.id.aliwx_dividerLine1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if(receivedHongbaoList != null){
            ReceivedHongbaosModel receivedHongbaosModel = receivedHongbaoList.get(position);
            holder.showname.setText(getShowName(receivedHongbaosModel));
            holder.money.setText(getMoney(receivedHongbaosModel));
            holder.description.setText(getDescription(receivedHongbaosModel));
            holder.time.setText(getTime(receivedHongbaosModel));

            // On the last row the inner divider is replaced by the bottom divider. For example,
            // with 3 items, position 2 gives 3 == 3, so it is treated as last.
            if(receivedHongbaoList.size() == position + 1){
                holder.dividerLine.setVisibility(View.GONE);
                holder.dividerLine1.setVisibility(View.VISIBLE);

            }else{
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.dividerLine1.setVisibility(View.GONE);
            }

            // Only the first row shows the top divider.
            if(position == 0){
                holder.dividerLine0.setVisibility(View.VISIBLE);
            }else{
                holder.dividerLine0.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private String getShowName(ReceivedHongbaosModel receivedHongbaosModel){
        // The profile show name wins when it is non-empty; otherwise both branches fall back to
        // the display nick for the sender, looked up against the logged-in user's id.
        if (mUserContext != null && contactService != null) {

            // The sender id is split into a short nick and an app key, which together identify the
            // contact.
            IYWContact contact = contactService.getContactProfileInfo(AccountUtils.getShortSnick(receivedHongbaosModel.getSender()), AccountInfoTools.getAppkeyFromUserId(receivedHongbaosModel.getSender()));
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                return contact.getShowName();
            }

            return YWDnickUtil.getDnickIfCan(mUserContext.getIMCore().getLongLoginUserId(), receivedHongbaosModel.getSender());

        } else {
            WxLog.d(TAG, "mIMKit is null or contactService is null");
            return YWDnickUtil.getDnickIfCan(mUserContext.getIMCore().getLongLoginUserId(), receivedHongbaosModel.getSender());
        }
    }

    private String getTime(ReceivedHongbaosModel receivedHongbaosModel){
        return IMUtil.getFormatTimeNew(receivedHongbaosModel.getTimestamp(), 0L);
    }

    private String getDescription(ReceivedHongbaosModel receivedHongbaosModel){

        // Maps status codes to text: 2, 1 and 0 use the withdrawn, withdrawing and not-withdrawn
        // strings; 3 uses withdraw_fail; any other value shows aliwx_unknown.
        if(receivedHongbaosModel.getStatus() == 2){
            return aliwx_hongbao_money_got;
        }else if(receivedHongbaosModel.getStatus() ==1){
            return aliwx_hongbao_money_geting;
        }else if(receivedHongbaosModel.getStatus() ==0){
            return aliwx_hongbao_money_not_got;
        }else if(receivedHongbaosModel.getStatus() ==3){
            return mContext.getString(R.string.withdraw_fail);
        }else {
            return mContext.getString(R.string.aliwx_unknown);
        }
    }

    private String getMoney(ReceivedHongbaosModel receivedHongbaosModel){
        // Divides by 100.0 before formatting, so an amount of 1234 passes 12.34 to the
        // aliwx_hongbao_money format string.
        return String.format(aliwx_hongbao_money, Double.valueOf(receivedHongbaosModel.getAmount() / 100.0));
    }

    @Override
    public void loadAsyncTask() {

    }

    /**
     * Caches the views of one inflated row, stored as the row's tag and reused when the row is
     * recycled.
     */
    public static class ViewHolder{
        public TextView showname;
        public TextView money;
        public TextView description;
        public TextView time;
        public View dividerLine;
        public View dividerLine0;
        public View dividerLine1;
    }
}
