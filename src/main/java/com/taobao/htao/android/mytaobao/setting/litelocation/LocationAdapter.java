/*
 * Binds Location entries to rows showing a name and a check mark, and turns row taps into a
 * single-selection change reported to a listener. Each row view keeps its ViewHolder and the
 * Location it currently shows as tags. onClick reads that Location back, clears the previous
 * selection, flags the tapped entry, redraws and then calls the listener. The mode given at
 * construction picks the dialog or activity row layout.
 */
package com.taobao.htao.android.mytaobao.setting.litelocation;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.IntDef;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ClassLoadMarker;

public class LocationAdapter
    extends BaseAdapter implements View.OnClickListener {
    static {
        ClassLoadMarker.mark(-1122860224);
        ClassLoadMarker.mark(-1201612728);
    }

    /**
     * Restricts mode arguments to the two TYPE constants below.
     */
    @IntDef(value = {TYPE_DIALOG, TYPE_ACTIVITY})
    public @interface Mode {

    }

    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_ACTIVITY = 2;

    private static class ViewHolder {
        public View mRoot;
        public TextView mLocationName;
        public ImageView mLocationChecker;

        static {
            ClassLoadMarker.mark(2091227317);
        }

        public ViewHolder(View root) {
            mRoot = root;
            mLocationName = (TextView) root.findViewById(R.id.location_name);
            mLocationChecker = (ImageView) root.findViewById(R.id.location_checker);
        }
    }

    @Mode
    private int mMode = TYPE_DIALOG;

    private OnLocationSelectedListener mOnLocationSelectedListener;

    /**
     * setData refills this list, but the Location objects are shared with the caller, so selection
     * flags written here are visible to it.
     */
    private List<Location> mLocations = new ArrayList<Location>();

    private final static int COLOR_ORANGE = Color.parseColor("#FF5000");

    public LocationAdapter(OnLocationSelectedListener l, @Mode int mode) {
        this.mOnLocationSelectedListener = l;
        mMode = mode;
    }

    /**
     * A null or empty argument leaves the list empty; either way observers are notified so the
     * list redraws.
     */
    public void setData(List<Location> datas) {
        mLocations.clear();
        if (datas != null && datas.size() > 0) {
            mLocations.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so callers see later selection changes.
     */
    public List<Location> getLocations(){
        return mLocations;
    }

    @Override
    public int getCount() {
        return mLocations.size();
    }

    @Override
    public Location getItem(int position) {
        return mLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only newly inflated rows get a holder and the click listener; recycled rows reuse both
        // through the tag.
        if (convertView == null) {
            convertView = onCreateView(parent);
            holder = new ViewHolder(convertView);
            holder.mRoot.setOnClickListener(this);
            convertView.setTag(R.id.MYTAOBAO_VIEWHOLDER, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.MYTAOBAO_VIEWHOLDER);
        }

        bindData(holder, mLocations.get(position));

        return convertView;
    }

    private void bindData(ViewHolder holder, Location location) {
        // Rebinding a recycled row overwrites this tag, so a click resolves to the Location the
        // row currently shows.
        holder.mRoot.setTag(R.id.MYTAOBAO_VIEWDATA, location);

        holder.mLocationName.setText(location.mName);
        if (location.mIsSelected) {
            holder.mLocationChecker.setVisibility(View.VISIBLE);
            holder.mLocationChecker.setImageResource(R.drawable.mytaobao_ic_toggle);
        } else {
            holder.mLocationChecker.setVisibility(View.GONE);
        }
        // Selected rows get orange text and a visible check; others get black text and the icon
        // removed from layout.
        holder.mLocationName.setTextColor(location.mIsSelected ? COLOR_ORANGE : Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.MYTAOBAO_VIEWDATA) instanceof Location) {
            // Passes the adapter's own non-null list, so the helper scans it instead of building a
            // new one.
            Location current = LocationHelper.getSelectedLocation(mLocations, v.getContext());
            if (current != null) {
                current.mIsSelected = false;
            }
            ((Location)v.getTag(R.id.MYTAOBAO_VIEWDATA)).mIsSelected = true;
            // Redraws before notifying, so the check has already moved when the listener runs.
            notifyDataSetChanged();
            if (mOnLocationSelectedListener != null) {
                mOnLocationSelectedListener.onLocationSelected((Location)v.getTag(R.id.MYTAOBAO_VIEWDATA));
            }
        }
    }

    private View onCreateView(ViewGroup parent) {
        // Any mode other than TYPE_DIALOG uses the activity row layout.
        int layoutId = mMode == TYPE_DIALOG ? R.layout.mytaobao_view_location_item_dialog : R.layout.mytaobao_view_location_item;
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    interface OnLocationSelectedListener {
        void onLocationSelected(Location location);
    }
}
