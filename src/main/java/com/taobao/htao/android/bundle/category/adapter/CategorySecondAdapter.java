/*
 * Lists the second-level categories under one root category, each row holding a title and a grid
 * of its third-level children. setParentCartId loads the rows from CategoryDataBusiness. Each bind
 * builds a fresh CategoryAdapter in second-level mode for the row's grid. A grid tap looks up the
 * child list again and passes the tapped child's keyword to the listener set by setListener.
 */
package com.taobao.htao.android.bundle.category.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.category.R;
import com.taobao.htao.android.bundle.category.databusiness.CategoryDataBusiness;
import com.taobao.htao.android.bundle.category.databusiness.CategoryLevelType;
import com.taobao.htao.android.bundle.category.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class CategorySecondAdapter extends BaseAdapter {

    /**
     * Starts empty, so the adapter shows nothing until setParentCartId finds data.
     */
    private List<CategoryInfo> mCategoryData = new ArrayList<CategoryInfo>();

    private int parentCartId;

    private SecondItemClickListener mListener;

    @Override
    public int getCount() {
        return mCategoryData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewTemp = convertView;
        if (convertViewTemp == null) {
            convertViewTemp = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.category_second_list_item, parent, false);
        }
        bindView(convertViewTemp, mCategoryData.get(position));
        return convertViewTemp;
    }

    private void bindView(View convertView, CategoryInfo categoryInfo) {
        // Kept final so the click listener created below can capture the row's category id.
        final int cartId = categoryInfo.getCatId();
        List<CategoryInfo> thirdCatList = CategoryDataBusiness.getInstance().findChildListById(cartId, CategoryLevelType.LEVEL_SECOND);
        // When no child list is found, the row is returned without setting its title or grid.
        if (thirdCatList != null) {
            GridView dataGridView = (GridView) convertView.findViewById(R.id.category_second_item_grid);
            TextView title = (TextView)convertView.findViewById(R.id.category_second_item_title);
            title.setText(categoryInfo.getCatName());
            // A new inner adapter is created on every bind, so a recycled row's grid always shows
            // the current row's children.
            CategoryAdapter mCategoryAdapter = new CategoryAdapter();
            mCategoryAdapter.setAdapterType(CategoryAdapter.TYPE_LIST_SECOND);
            mCategoryAdapter.setmDataSource(thirdCatList);
            dataGridView.setAdapter(mCategoryAdapter);
            dataGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    handleItemClick(cartId, position);
                }
            });
        }
    }

    /**
     * Reads the child list again at tap time and indexes it by the grid position; mListener must
     * have been set, since it is called without a check.
     */
    private void handleItemClick(int cartId, int position) {
        List<CategoryInfo> thirdCatList = CategoryDataBusiness.getInstance().findChildListById(cartId, CategoryLevelType.LEVEL_SECOND);
        if (thirdCatList != null) {
            String keyword = thirdCatList.get(position).getKeyword();
            mListener.onItemClick(keyword);
        }
    }

    public void setParentCartId(int parentCartId) {
        this.parentCartId = parentCartId  ;
        // Rows are looked up with LEVEL_ROOT under the parent id; a null result keeps the previous
        // rows, and observers are not notified here.
        List<CategoryInfo> categoryData = CategoryDataBusiness.getInstance().findChildListById(parentCartId, CategoryLevelType.LEVEL_ROOT);
        if (categoryData != null) {
            this.mCategoryData = categoryData;
        }
    }

    public void setListener(SecondItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the keyword of the tapped third-level category.
     */
    public interface SecondItemClickListener {
        void onItemClick(String key);
    }
}
