/*
 * Backs the row of package tabs for logistics detail, one tab per LogisticsPackageInfo. Each tab
 * shows the label text from its layout followed by its 1-based position, and the tab whose index
 * equals current is drawn selected. setCurrent only stores the index, so the highlight changes
 * when tabs are next bound.
 */
package com.taobao.htao.android.bundle.mytaobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail.LogisticsPackageInfo;

import java.util.ArrayList;
import java.util.List;

public class LogisticsPackageHeadAdapter extends RecyclerView.Adapter<LogisticsPackageHeadAdapter.ViewHolder> {

    private Context               context;
    private List<LogisticsPackageInfo> data = new ArrayList<LogisticsPackageInfo>();
    /**
     * Index of the selected package, set by setCurrent when a package is picked. clear() resets it
     * to 0.
     */
    private int                   current = 0;

    public LogisticsPackageHeadAdapter(Context context) {
        this.context = context;
    }

    public void addItem(LogisticsPackageInfo item) {
        this.data.add(item);
    }

    public void addItems(List<LogisticsPackageInfo> list) {
        // Appends without touching current.
        this.data.addAll(list);
    }

    public LogisticsPackageInfo getItem(int position) {
        // Returns null past the end, while getData throws for the same index.
        return position < data.size() ? data.get(position) : null;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void clear() {
        data.clear();
        this.current = 0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.logistics_detail_package_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LogisticsPackageInfo item = data.get(position);
        viewHolder.render(item, current == position, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public LogisticsPackageInfo getData(int position) {
        return data.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        // label from the layout, kept so rebinding does not append the number twice
        private CharSequence label;

        public ViewHolder(View container) {
            super(container);
            text = (TextView) container.findViewById(R.id.package_text);
            label = text.getText();
        }

        public void render(LogisticsPackageInfo data, boolean isSelected, int position) {
            // Sets the view's selected state, which a state selector in the layout can use to
            // style the chosen tab.
            text.setSelected(isSelected);
            // Tabs count from 1: position 0 shows the label followed by "1", position 2 the label
            // followed by "3".
            String posStr=""+(position+1);
            text.setText(label + posStr);
        }
    }

}
