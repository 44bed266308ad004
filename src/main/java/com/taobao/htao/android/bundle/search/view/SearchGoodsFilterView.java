/*
 * Overlay panel where the user picks goods types, a category and a price range; it stays hidden
 * until show is called. Opening the panel calls begin on both grid adapters and plays an entry
 * animation on the main layout. The confirm button calls commit on both adapters, packs the
 * selections and the trimmed price text into a SearchFilterOption, and hands it to the listener.
 * Tapping the dimmed background only hides the panel, calling neither commit nor the listener. The
 * category grid's contents are supplied from outside through clear and addAll.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.adapter.SearchGoodsCategoryFilterAdapter;
import com.taobao.htao.android.bundle.search.adapter.SearchGoodsTypeFilterAdapter;
import com.taobao.htao.android.bundle.search.model.CategoryItem;
import com.taobao.htao.android.bundle.search.model.SearchFilterOption;
import com.taobao.htao.android.uikit.widget.GridExpandView;

import java.util.List;

public class SearchGoodsFilterView extends FrameLayout {

    /**
     * Animated content area, separate from the background that closes the panel when tapped.
     */
    private View main;
    private EditText minPrice;
    private EditText maxPrice;

    private SearchGoodsTypeFilterAdapter typeFilterAdapter;
    private SearchGoodsCategoryFilterAdapter categoryFilterAdapter;

    private FilterActionListener listener;

    public SearchGoodsFilterView(Context context) {
        super(context);
        init();
    }

    public SearchGoodsFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchGoodsFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.view_search_goods_filter, this, true);
        View background = view.findViewById(R.id.back_ground);
        background.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hide();
            }
        });
        main = view.findViewById(R.id.main_layout);
        minPrice = (EditText) view.findViewById(R.id.min_price);
        maxPrice = (EditText) view.findViewById(R.id.max_price);

        Button reset = (Button) view.findViewById(R.id.filter_reset_btn);
        reset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears inputs and selections but leaves the panel open.
                reset();
                if (listener != null) {
                    listener.onReset();
                }
            }
        });

        Button confirm = (Button) view.findViewById(R.id.filter_confirm_btn);
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapters commit even when no listener is set, and the option is built from
                // their selections after that commit.
                hide();
                typeFilterAdapter.commit();
                categoryFilterAdapter.commit();

                SearchFilterOption option = new SearchFilterOption();
                option.filterList = typeFilterAdapter.getSelectedItemList();
                option.category = categoryFilterAdapter.getSelectedItem();
                // Prices stay strings and are empty when the fields are blank; for example, " 50 "
                // becomes "50".
                option.startPrice = minPrice.getText().toString().trim();
                option.endPrice = maxPrice.getText().toString().trim();

                if (listener != null) {
                    listener.onConfirm(option);
                }
            }
        });

        GridExpandView filterGoodsType = (GridExpandView) view.findViewById(R.id.goods_type_grid);
        typeFilterAdapter = new SearchGoodsTypeFilterAdapter(getContext());
        filterGoodsType.setAdapter(typeFilterAdapter);

        GridExpandView filterGoodsCategory = (GridExpandView) view.findViewById(R.id.category_grid);
        categoryFilterAdapter = new SearchGoodsCategoryFilterAdapter(getContext());
        filterGoodsCategory.setAdapter(categoryFilterAdapter);

        // Starts hidden, so the first show call runs begin and plays the animation.
        setVisibility(GONE);
    }

    public void show() {
        // Skips begin and the animation restart when the panel is already visible.
        if (getVisibility() != VISIBLE) {
            typeFilterAdapter.begin();
            categoryFilterAdapter.begin();

            setVisibility(VISIBLE);

            Animation anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_search_filter);

            if (anim1 != null) {
                anim1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Clears any running animation so the entry animation starts from its beginning
                // each time.
                main.clearAnimation();
                main.startAnimation(anim1);
            }
        }
    }

    /**
     * Hiding never calls commit and never notifies the listener.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void toggle() {
        if (getVisibility() != VISIBLE) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Clears only UI state; the listener is told about a reset only from the reset button.
     */
    public void reset() {
        minPrice.setText("");
        maxPrice.setText("");
        typeFilterAdapter.reset();
        categoryFilterAdapter.reset();
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empties only the category grid; type selections and prices are kept.
     */
    public void clear() {
        categoryFilterAdapter.clear();
    }

    public void addAll(List<CategoryItem> list) {
        categoryFilterAdapter.addAll(list);
    }

    public interface FilterActionListener {
        void onConfirm(SearchFilterOption option);

        void onReset();
    }

}
