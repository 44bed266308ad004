package com.taobao.htao.android.bundle.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.category.R;
import com.taobao.htao.android.bundle.category.model.CategoryInfo;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies category cells for two layouts chosen by mAdapterType: a root grid with three image
 * columns and rows sized to a quarter of the screen height, and a second-level grid with four
 * columns. getView inflates and sizes a cell only when no view is recycled, then binds the title
 * and image on every call. setmDataSource and setAdapterType must be called before the adapter is
 * attached, because getItem and getView read the list directly.
 */
public class CategoryAdapter extends BaseAdapter {

    private static final String TAG = "CategoryAdapter";


    /**
     * Stays null until setmDataSource is called; getCount reports 0 in that state.
     */
    private List<CategoryInfo> mDataSource;

    //适配器的类型 100:顶层类目 101:二级类目
    public static final int TYPE_GRID_ROOT = 100;
    public static final int TYPE_LIST_SECOND = 101;
    /**
     * Defaults to the root grid; only TYPE_LIST_SECOND selects the second-level layout, and any
     * other value is treated as root.
     */
    private int mAdapterType = TYPE_GRID_ROOT;


    @Override
    public int getCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取单元格的View
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryInfo itemDataSource = mDataSource.get(position);
        View cateItemView = convertView;
        // Sizing runs only on inflation, so a recycled view keeps the dimensions it was created
        // with.
        if (cateItemView == null) {
            Context context = TApplication.instance().getApplicationContext();
            int width = TApplication.instance().getScreen().getWidthPixels();
            int height = TApplication.instance().getScreen().getHeightPixels();
            if (mAdapterType == TYPE_LIST_SECOND) {
                int layout_id = R.layout.view_category_item_view;
                cateItemView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(layout_id, parent, false);
                ImageView cateImg = (ImageView) cateItemView.findViewById(R.id.home_category_img);
                //动态改变宽高
                int paddingOfGrid = ScreenUtil.dp2px(context, 10);
                int paddingOfItem = ScreenUtil.dp2px(context, 16);
                int marginOfImg = ScreenUtil.dp2px(context, 6);
                int maxImgSize = ScreenUtil.dp2px(context, 50);
                // Fits four images across the width after outer padding, image margins and three
                // gaps; for example, if dp2px returns 30, 18, 48 and 150 px on a 1080 px screen,
                // the result is (1080 - 96 - 144) / 4 = 210, capped to 150.
                int imgWidth = (width - (paddingOfGrid+marginOfImg) * 2 - paddingOfItem * 3) / 4;
                cateImg.getLayoutParams().width = Math.min(maxImgSize, imgWidth);
                cateImg.getLayoutParams().height = Math.min(maxImgSize, imgWidth);
            } else {
                int layout_id = R.layout.view_category_item_view_ex;
                cateItemView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(layout_id, parent, false);
                //人为控制每行的高度
                int heightOfHead = ScreenUtil.dp2px(context, 159);
                // Splits the height left below a 159 dp header into four rows; for example, with a
                // 1920 px screen and a 477 px header, each row is 1443 / 4 = 360 px after integer
                // division.
                int itemHeight = (height - heightOfHead) / 4;
                cateItemView.getLayoutParams().height = itemHeight;
                ImageView cateImg = (ImageView) cateItemView.findViewById(R.id.home_category_img);
                //动态改变宽高
                int paddingOfGrid = ScreenUtil.dp2px(context, 20);
                int paddingOfItem = ScreenUtil.dp2px(context, 40);
                int marginOfImg = ScreenUtil.dp2px(context, 6); //小圆圈的margin
                int  maxImgSize = ScreenUtil.dp2px(context, 60);
                // Three columns with two gaps; with 60, 18, 120 and 180 px on a 1080 px screen,
                // this gives (1080 - 156 - 240) / 3 = 228, capped to 180.
                int imgWidth = (width - (paddingOfGrid+marginOfImg) * 2 - paddingOfItem * 2) / 3;
                cateImg.getLayoutParams().width = Math.min(imgWidth, maxImgSize);
                cateImg.getLayoutParams().height = Math.min(imgWidth, maxImgSize);
            }
        }

        bindDataIntoView(cateItemView, itemDataSource);
        return cateItemView;
    }


    private void bindDataIntoView(View cateItem, CategoryInfo categoryInfoVO) {
        TextView cateTitle = (TextView) cateItem.findViewById(R.id.home_category_title);
        ImageView cateImg = (ImageView) cateItem.findViewById(R.id.home_category_img);
        cateTitle.setText(categoryInfoVO.getCatName());
        // The root grid calls the five-argument image loader overload; both layouts fall back to
        // the same placeholder drawable.
        if (mAdapterType == TYPE_LIST_SECOND) {
            TImageLoader.displayImage(categoryInfoVO.getCatImg(), cateImg, R.drawable.common_no_pic_taobao);
        } else {
            TImageLoader.displayImage(categoryInfoVO.getCatImg(), cateImg, R.drawable.common_no_pic_taobao, true, true);
        }
    }


    //下面的代码都是暴露给外部调用的

    /**
     * 设置数据源
     *
     * @param mDataSource
     */
    public void setmDataSource(List<CategoryInfo> mDataSource) {
        // A null list is replaced by an empty one, so getCount, getItem and getView see zero items
        // instead of failing.
        if (mDataSource == null) {
            TLog.e(TAG, "error to set category adapter null");
            this.mDataSource = new ArrayList<CategoryInfo>();
        } else {
            this.mDataSource = mDataSource;
        }
    }


    /**
     * 设置适配器的类型
     *
     * @param type
     */
    public void setAdapterType(int type) {
        // Views already inflated keep the layout of the type in effect when they were created.
        mAdapterType = type;
    }
}
