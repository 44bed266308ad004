/*
 * Builds the horizontal list of filter previews: it shrinks the original bitmap to a square
 * thumbnail, renders every default filter onto it with GPUImage in a background task, and hands
 * the rendered list to the adapter on the main thread. setOriginalBitmap must be called before
 * onCreate, since the thumbnail is taken there. A tap on a preview reports that entry's filter
 * type through FilterChangedListener, and setSelected lets the host mark and scroll to a filter
 * chosen elsewhere.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.android.pissarro.album.adapter.FilterAdapter;
import com.taobao.android.pissarro.album.entities.FilterEntity;
import com.taobao.android.pissarro.album.view.SpaceItemDecoration;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import tb.ModuleInitializer;

/**
 * 滤镜碎片
 *
 */
public class BottomFilterFragment extends BaseFragment {
    // 滤镜列表视图
    private RecyclerView mRecyclerView;
    // 滤镜列表视图的适配器
    private FilterAdapter mAdapter;
    // 原始的位图, 用来生成滤镜预览
    private Bitmap mOriginalBitmap;
    // 滤镜的变化监听器
    private FilterChangedListener mOnFilterChangedListener;
    /**
     * Bound to the close button in onViewCreated, so it has to be set before the view is created.
     */
    private View.OnClickListener mOnCloseClickListener;

    static {
        ModuleInitializer.init(-337978403);
    }

    public BottomFilterFragment() {
    }


    public void setOnCloseClickListener(final View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnFilterChangedListener(final FilterChangedListener onFilterChangedListener) {
        mOnFilterChangedListener = onFilterChangedListener;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        // 没有更换同一张图, 则无需重新加载
        if (mOriginalBitmap == originalBitmap) {
            return;
        }

        mOriginalBitmap = originalBitmap;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将适配器初始化
        mAdapter = new FilterAdapter(getActivity());
        // 设置适配器的点击监听器
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The entity is looked up by adapter position, so the reported type follows
                // whatever list the adapter holds at the moment of the tap.
                FilterEntity entity = mAdapter.getItem(position);
                if (mOnFilterChangedListener != null) {
                    mOnFilterChangedListener.onFilterChanged(entity.getType());
                }
            }
        });
        // 滤镜大小
        int filterSize = (int) getResources().getDimension(R.dimen.pissarro_filter_item_size);
        // 获取缩略图
        Bitmap smallImage = ThumbnailUtils.extractThumbnail(mOriginalBitmap, filterSize, filterSize);
        // 生成缩略图的滤镜预览
        new FilterTask(this, smallImage, FilterEntity.getDefaultList()).execute();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // relayout of itself on updates.
        mRecyclerView.setHasFixedSize(true);
        // 线型布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // 空间尺寸
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pissarro_filter_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.pissarro_vertical_spacing)
        );
        // 设置列表视图的布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置空间
        mRecyclerView.addItemDecoration(itemDecoration);
        // 设置列表视图的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置适配器
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_filter_fragment;
    }

    /**
     * 滤镜任务
     */
    public static class FilterTask extends AsyncTask<Void, Void, List<FilterEntity>> {
        // 应用上下文
        @Nullable
        private final Context appContext;
        // 滤镜碎片的弱引用用于成功回调后的执行
        private final WeakReference<BottomFilterFragment> fragmentRef;
        // 集合
        private List<FilterEntity> filters;
        // 缩略图
        private Bitmap bitmap;

        static {
            ModuleInitializer.init(2051760099);
        }

        /**
         * Keeps only the application context and a weak reference to the fragment, so a pending
         * task does not keep the fragment or its activity alive; a fragment not yet attached gives
         * a null context, and the task then skips rendering.
         */
        public FilterTask(@NonNull BottomFilterFragment fragment, Bitmap smallImage, List<FilterEntity> filters) {
            Context context = fragment.getContext();
            // 获取应用上下文
            this.appContext = null != context ? context.getApplicationContext() : null;
            // 缩略图
            this.bitmap = smallImage;
            // 碎片的弱引用(可回收)
            fragmentRef = new WeakReference<>(fragment);
            this.filters = filters;
        }

        @Override
        protected List<FilterEntity> doInBackground(Void... params) {
            // 如果碎片消失了, 中断滤镜操作
            BottomFilterFragment fragment = fragmentRef.get();
            // A collected fragment or a missing context returns the list untouched, so the entries
            // still arrive, just without preview bitmaps.
            if (null == fragment) {
                return filters;
            }
            // 应用上下文为空, 中断滤镜操作
            if (null == appContext) {
                return filters;
            }
            // GPUImage实例化
            GPUImage gpuImage = new GPUImage(appContext);
            gpuImage.setImage(bitmap);
            if (null == bitmap) {
                return filters;
            }
            // One GPUImage instance is reused: each pass swaps the filter, renders the same
            // thumbnail and stores the result on the entity in place, so the returned list is the
            // very list passed to the constructor.
            for (FilterEntity entry : filters) {
                gpuImage.setFilter(GPUImageFilterTools.createFilter(appContext, entry.getType()));
                entry.setBitmap(gpuImage.getBitmapWithFilterApplied());
            }

            return filters;
        }

        /**
         * Runs on the main thread and forwards to the fragment only while it is still reachable.
         */
        protected void onPostExecute(List<FilterEntity> result) {
            super.onPostExecute(result);
            // 如果碎片回收, 则返回空值
            BottomFilterFragment fragment = fragmentRef.get();
            // 如果碎片不存在, 中断回调
            if (null == fragment) {
                return;
            }

            fragment.onPostExecute(result);

        }
    }

    /**
     * 执行结果
     */
    public void onPostExecute(List<FilterEntity> result) {
        // Replaces the adapter's items with the rendered list; mAdapter exists because the task is
        // started from onCreate after it is assigned.
        mAdapter.setItems(result);
    }

    /**
     * 设置默认滤镜
     */
    public void setSelected(final GPUImageFilterTools.FilterType filterType) {
        // A null type leaves both the current selection and the scroll position unchanged.
        if (filterType == null) {
            return;
        }
        // Defaults to 0 and is replaced by the adapter's index for the type; the scroll only
        // happens once the list view exists, that is after onViewCreated.
        int position = 0;
        if (mAdapter != null) {
            mAdapter.setSelected(filterType);
            position = mAdapter.indexOf(filterType);
        }
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * 滤镜变换监听
     */
    public interface FilterChangedListener {
        /**
         * Receives the type of the preview the user tapped.
         */
        void onFilterChanged(GPUImageFilterTools.FilterType filterType);
    }


}
