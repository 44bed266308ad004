/*
 * Shows countries with a flag image and label, and marks the row whose code equals the area code
 * LocationUtils reports locally. The list comes only from setData. orderCustom can then take the
 * matching country out of the list and keep it in mCurrentInfo. Neither setData nor orderCustom
 * calls notifyDataSetChanged, so the caller must refresh the host after changing the list.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.CountryInfo;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {

    private static final String TAG = "CountryListAdapter";
    /**
     * Null until setData is called. getCount treats null as empty, but getItem, getView and
     * orderCustom need the list to be set.
     */
    private List<CountryInfo> data;

    private CountryInfo mCurrentInfo;

    @Override public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override public Object getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflates with the application context from TAF, since the adapter holds no context
            // of its own.
            convertView = LayoutInflater.from(TAF.application().getApplicationContext()).inflate(R.layout.view_country_item, parent, false);
        }
        bindView(convertView, data.get(position),position);
        return convertView;
    }

    private void bindView(View viewItem, CountryInfo countryInfo,int pos) {
        ImageView iconView = (ImageView) viewItem.findViewById(R.id.pref_item_country_img);
        TextView nameView = (TextView) viewItem.findViewById(R.id.pref_item_country_name);

        TImageLoader.displayImage(countryInfo.getCountryImg(), iconView);
        nameView.setText(countryInfo.getCountryLabel());

        // The area code is read again for every bound row, so the mark follows the current local
        // value.
        String currentGuessCountry = LocationUtils.getInstance().getAreaCodeFromLocal();
        if (StringUtil.equals(currentGuessCountry, countryInfo.getCountryCode())) {
            viewItem.findViewById(R.id.choice_preference).setVisibility(View.VISIBLE);
        } else {
            viewItem.findViewById(R.id.choice_preference).setVisibility(View.GONE);
        }
    }

    public List<CountryInfo> getData() {
        return data;
    }

    public void setData(List<CountryInfo> data) {
        this.data = data;
    }

    /**
     * Finds the first country whose code equals the local area code, removes it from data and
     * stores it in mCurrentInfo. When none match, data and mCurrentInfo are left unchanged. After
     * a match, bindView only marks another row if the list holds a second entry with the same
     * code.
     */
    public void orderCustom() {
        String guessCode = LocationUtils.getInstance().getAreaCodeFromLocal();
        for (CountryInfo currInfo : data) {
            String currCode = currInfo.getCountryCode();

            if (StringUtil.equals(currCode, guessCode)) {

                TLog.i(TAG, "current equal " + guessCode);
                data.remove(currInfo);
                mCurrentInfo = currInfo;
                // The loop must stop right after remove, because advancing a for-each iterator
                // over a modified ArrayList throws ConcurrentModificationException.
                break;
            }
        }
    }

    public CountryInfo getmCurrentInfo() {
        return mCurrentInfo;
    }

    public void setmCurrentInfo(CountryInfo mCurrentInfo) {
        this.mCurrentInfo = mCurrentInfo;
    }
}
