/*
 * Binds a list of sent red-envelope records to rows of a list view, one record per row. Each row
 * gets a kind label chosen from the record's type, an amount divided by 100 and put into a format
 * string, a claimed/total count with a status prefix, and a formatted timestamp. The display
 * strings are read from resources once, in the constructor, and reused for every row. Separator
 * views are switched per position so that the first and last rows get their own dividers.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.hongbao.SentHongbaosModel;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查看已发红包列表适配器
 */
public class MySentHongbaoAdapter extends AsyncBaseAdapter {
    private String TAG;

    private final Activity mContext;//上下文
    private final LayoutInflater mlayoutInflater;
    /**
     * Held by reference and read again on every getCount, getItem and getView call, so changes to
     * the caller's list show up on the next redraw; a null list counts as an empty one.
     */
    List<SentHongbaosModel> sentHongbaoList;//数据

    private final IYWContactService contactService;
    private final ContactHeadParser mHelper;

    private final UserContext mUserContext;

    private final SimpleDateFormat formatter;
    private final SimpleDateFormat mYearFormatter;

    // strings
    private final String aliwx_finished_hongbaos;
    private final String aliwx_finishing_hongbaos;
    private final String aliwx_hongbao_money;

    private final String aliwx_hongbao_type_single;
    private final String aliwx_hongbao_type_tribe_luck;
    private final String aliwx_hongbao_type_tribe_normal;

    private Calendar mTodayCalendar;

    /**
     * Needs a non-null userContext with an IM core, since the contact service is fetched from it
     * at once. All label and format strings are resolved here so getView does no resource lookups.
     */
    public MySentHongbaoAdapter(List<SentHongbaosModel> sentHongbaoList,
                                Activity activity, UserContext userContext) {
        mContext = activity;
        mlayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUserContext = userContext;
        contactService = mUserContext.getIMCore().getContactService();
        mHelper = new ContactHeadParser(activity, this, userContext);

        this.sentHongbaoList = sentHongbaoList;

        formatter = new SimpleDateFormat("MM-dd HH:mm");
        mYearFormatter = new SimpleDateFormat("yyyy-MM-dd");

        aliwx_finished_hongbaos = mContext.getResources().getString(R.string.aliyw_hongbao_recive_end);
        aliwx_finishing_hongbaos = mContext.getResources().getString(R.string.aliwx_finishing_hongbaos);
        aliwx_hongbao_money = mContext.getResources().getString(R.string.aliwx_hongbao_money);

        aliwx_hongbao_type_single = mContext.getResources().getString(R.string.aliyw_hongbao_personal_envelope);
        aliwx_hongbao_type_tribe_luck = mContext.getResources().getString(R.string.aliyw_hongbao_luck_envelope);
        aliwx_hongbao_type_tribe_normal = mContext.getResources().getString(R.string.aliyw_hongbao_normal_envelope);
        Date now = new Date();
        mTodayCalendar = Calendar.getInstance();
        mTodayCalendar.setTime(now);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return sentHongbaoList != null ? sentHongbaoList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With a non-null list the index must be in range, or List.get throws.
        return sentHongbaoList != null ? sentHongbaoList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder in its tag; only a fresh inflate has to
        // look up the child views.
        if (convertView == null) {
            convertView = mlayoutInflater.inflate(R.layout.aliwx_my_hongbao_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.showname = (TextView) convertView.findViewById(R.id.aliwx_showname);
            holder.money = (TextView) convertView.findViewById(R.id.aliwx_money);
            holder.description = (TextView) convertView.findViewById(R.id.aliwx_description);
            holder.time = (TextView) convertView.findViewById(R.id.aliwx_time);
            holder.dividerLine = convertView.findViewById(R.id.aliwx_dividerLine);
            holder.dividerLine0 = convertView.findViewById(R.id.aliwx_divider_Line0);
            holder.dividerLine1 = convertView.findViewById(R.id.aliwx_dividerLine1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row fields are filled only when a list is present.
        if (sentHongbaoList != null) {
            SentHongbaosModel model = sentHongbaoList.get(position);

            holder.showname.setText(getShowName(model));
            holder.money.setText(getMoney(model));
            holder.description.setText(getDescription(model));
            holder.time.setText(getTime(model));


            // Both branches set both dividers because recycled rows keep the old visibility. With
            // 3 items, position 2 is last: it hides dividerLine and shows dividerLine1.
            if (sentHongbaoList.size() == position + 1) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.dividerLine1.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.dividerLine1.setVisibility(View.GONE);
            }

            // Only the top row shows dividerLine0.
            if (position == 0) {
                holder.dividerLine0.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine0.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Rows are filled synchronously in getView, so there is no background loading to start here.
     */
    @Override
    public void loadAsyncTask() {
    }

    /**
     * Types 0, 1 and 2 map to the single, normal-group and luck-group labels; any other type gives
     * null.
     */
    private String getShowName(SentHongbaosModel model) {
        switch (model.getType()) {
            case 0:
                return aliwx_hongbao_type_single;
            case 1:
                return aliwx_hongbao_type_tribe_normal;
            case 2:
                return aliwx_hongbao_type_tribe_luck;
            default:
                return null;
        }
    }

    private String getTime(SentHongbaosModel model) {
        // The formatting is delegated to IMUtil with 0 as its second argument.
        return IMUtil.getFormatTimeNew(model.getTimestamp(), 0);
    }


    /**
     * Builds "taken/size" and adds a prefix for status 3 or 4. For example, taken 2, size 5 and
     * status 4 give the already-finished text followed by "2/5", while any other status gives just
     * "2/5".
     */
    private String getDescription(SentHongbaosModel model) {

        int takenNum = model.getTaken_num();
        int size = model.getSize();
        int status = model.getStatus();
        String des;
        if (status == 3) {//已过期
            des = mContext.getString(R.string.aliyw_hongbao_has_expired) + takenNum + "/" + size;
        } else if (status == 4) {//领取完毕
            des = mContext.getString(R.string.already_finish) + takenNum + "/" + size;
        } else {
            des = takenNum + "/" + size;
        }

        return des;
    }

    private String getMoney(SentHongbaosModel model) {
        // The cast happens before the division so the fraction is kept: an amount of 1250 reaches
        // the format as 12.5, not 12.
        return String.format(aliwx_hongbao_money, (double) model.getAmount() / 100);
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView showname;
        public TextView description;
        public TextView money;
        public TextView time;
        public View dividerLine;
        public View dividerLine0;
        public View dividerLine1;
    }

}
