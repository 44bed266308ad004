/*
 * Shows a swipeable, zoomable full-screen gallery of photo URLs that opens at a chosen index;
 * tapping a photo goes back. initData and postArguments read the URL list and start index from the
 * arguments, and initViews builds the pager adapter. onViewCreated then rebinds the list, and the
 * lifecycle callbacks jump to the start index without animation. Pages are PhotoViews created as
 * the pager needs them and removed when it discards them.
 */
package com.taobao.htao.android.bundle.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.common.fragment.BaseFragment;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.uikit.photoview.PhotoView;
import com.taobao.htao.android.uikit.photoview.PhotoViewAttacher;

import java.util.ArrayList;

@Page(name = "Page_Goods_Big_Photo")
public class DetailFullPhotoFragment extends BaseFragment {

    private ViewPager mViewPager;

    private PhotoAdapter photoAdapter;

    private ArrayList<String> urlList;

    /**
     * Stays 0 when the argument is absent, because Bundle.getInt defaults to 0.
     */
    private int mCurrentPos = 0;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_detail_full_photo;
    }

    @Override
    protected void initViews() {
        mViewPager = (ViewPager) mainView.findViewById(R.id.detail_full_photos);
        photoAdapter = new PhotoAdapter(getActivity(), urlList);
        mViewPager.setAdapter(photoAdapter);
    }

    @Override
    public void postArguments(Bundle bundle) {
        super.postArguments(bundle);
        urlList = bundle.getStringArrayList("KEY_DETAIL_PHOTO_LIST");
        mCurrentPos = bundle.getInt("key_detail_photo_pos");
        TLog.i("DetailFullPhotoFragment","postArguments pos " + mCurrentPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false jumps straight to the page instead of scrolling through the ones before
        // it.
        mViewPager.setCurrentItem(mCurrentPos, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is rebound and the adapter set again so the pager reads the current count
        // before jumping to mCurrentPos.
        photoAdapter.setDataSource(urlList);
        mViewPager.setAdapter(photoAdapter);
        mViewPager.setCurrentItem(mCurrentPos, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewPager.setCurrentItem(mCurrentPos, false);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        urlList = getArguments().getStringArrayList("KEY_DETAIL_PHOTO_LIST");
        mCurrentPos = getArguments().getInt("key_detail_photo_pos");
    }

    private class PhotoAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {

        private Context mContext;

        private ArrayList<String> mUrlList;

        public PhotoAdapter(Context context, ArrayList<String> urlList) {
            mContext = context;
            setDataSource(urlList);
        }

        public void setDataSource(ArrayList<String> urlList) {
            // An empty list is replaced by a new empty list with no change notification. A
            // non-empty list is kept by reference and the pager is notified.
            if (urlList.isEmpty()) {
                mUrlList = new ArrayList<String>();
            } else {
                mUrlList = urlList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page stores its URL as the view's tag and shows a placeholder drawable until
            // the image loads.
            String photoUrl = mUrlList.get(position);
            PhotoView loadPhotoView = new PhotoView(mContext);
            loadPhotoView.setTag(photoUrl);
            loadPhotoView.setOnPhotoTapListener(this);
            TImageLoader.displayImage(photoUrl, loadPhotoView, R.drawable.common_no_pic_taobao, true, true);
            container.addView(loadPhotoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return loadPhotoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (view instanceof PhotoView) {
                // Taps on a photo step the fragment stack back, closing the gallery.
                getTActivity().getTFragmentManager().backward();
            }
        }
    }

}
