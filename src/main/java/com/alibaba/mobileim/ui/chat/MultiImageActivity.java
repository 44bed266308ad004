/*
 * Builds its layout in code: a page counter, a ViewPager over the PicViewObjects from the
 * "mulit_image_vo" bundle, and a bottom bar with an original-image box, a check box and a finish
 * button. mChecked starts from "mulit_image_checked_list" and is the one record of the selection.
 * The check box only mirrors it for the current page, and updatePage syncs the box again on each
 * page change. finishWith turns mChecked into the checked list and every other pic path into the
 * unchecked list, and adds the original-image flag under "send_orginal".
 */
package com.alibaba.mobileim.ui.chat;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.gingko.model.base.MulitImageVO;
import com.alibaba.mobileim.gingko.model.base.PicViewObject;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图时的大图浏览：左右滑动看相册选中的或全部的图片，可勾选/取消，勾选结果
 * (mulit_image_result_checked_list / mulit_image_result_unchecked_list)带回相册；
 * 点完成时RESULT_OK，返回时RESULT_CANCELED。
 */
public class MultiImageActivity extends IMBaseActivity {

    /**
     * Empty unless the intent's vo carries a list; every page lookup checks bounds against it.
     */
    private List<PicViewObject> mPics = new ArrayList<PicViewObject>();
    /**
     * Paths (getPicUrl values) of the selected pics, in the order they were ticked; contains and
     * remove compare them as strings.
     */
    private final ArrayList<String> mChecked = new ArrayList<String>();
    /**
     * Defaults to 9 when the extra is missing.
     */
    private int mMaxCount;
    private String mMaxToast;
    private ViewPager mPager;
    private TextView mTitle;
    private CheckBox mCheck;
    private CheckBox mOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle voBundle = intent.getBundleExtra("mulit_image_vo");
        MulitImageVO vo = voBundle == null ? null : (MulitImageVO) voBundle.getSerializable("mulit_image_vo");
        if (vo != null && vo.getPicViewList() != null) {
            mPics = vo.getPicViewList();
        }
        ArrayList<String> checked = intent.getStringArrayListExtra("mulit_image_checked_list");
        if (checked != null) {
            mChecked.addAll(checked);
        }
        mMaxCount = intent.getIntExtra(MultiPickGalleryActivity.MAX_COUNT, 9);
        mMaxToast = intent.getStringExtra(MultiPickGalleryActivity.MAX_TOAST);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER);
        root.addView(mTitle);
        mPager = new ViewPager(this);
        mPager.setAdapter(new PicAdapter());
        // Zero height with weight 1 gives the pager all the space between the title and the bottom
        // bar.
        root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(this);
        mOriginal = new CheckBox(this);
        mOriginal.setText(com.taobao.htao.android.R.string.aliyw_chat_original_image);
        // The original-image box shows unless the caller passes false.
        if (!intent.getBooleanExtra(MultiPickGalleryActivity.NEED_CHOOSE_ORIGINAL_PIC, true)) {
            mOriginal.setVisibility(View.GONE);
        }
        bottom.addView(mOriginal);
        mCheck = new CheckBox(this);
        bottom.addView(mCheck);
        Button finish = new Button(this);
        String finishText = intent.getStringExtra("multi_select_finish_button_text");
        finish.setText(TextUtils.isEmpty(finishText) ? getString(android.R.string.ok) : finishText);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 什么都没勾时完成就发当前这张
                if (mChecked.isEmpty() && currentPath() != null) {
                    mChecked.add(currentPath());
                }
                finishWith(RESULT_OK);
            }
        });
        bottom.addView(finish);
        root.addView(bottom);
        setContentView(root);

        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String path = currentPath();
                // Returns when the box already matches mChecked, as it does when updatePage sets
                // it, so changing page never alters the selection.
                if (path == null || isChecked == mChecked.contains(path)) {
                    return;
                }
                // At the cap the tick is refused: with a cap of 9 and 9 already picked, ticking a
                // tenth shows the toast and unticks the box, and that untick re-enters this
                // listener, which returns because the path is not in mChecked.
                if (isChecked && mChecked.size() >= mMaxCount) {
                    if (!TextUtils.isEmpty(mMaxToast)) {
                        Toast.makeText(MultiImageActivity.this, mMaxToast, Toast.LENGTH_SHORT).show();
                    }
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    mChecked.add(path);
                } else {
                    mChecked.remove(path);
                }
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePage();
            }
        });
        // A start index past the end falls back to the first page.
        int index = vo == null ? 0 : vo.getCurrentIndex();
        mPager.setCurrentItem(index < mPics.size() ? index : 0, false);
        // Called directly so the title and box are set for the first page even when no page-change
        // event fires.
        updatePage();
    }

    private String currentPath() {
        int position = mPager.getCurrentItem();
        // Null when there are no pics, which turns off ticking and the finish fallback.
        return position < mPics.size() ? mPics.get(position).getPicUrl() : null;
    }

    private void updatePage() {
        // Shows 0/0 when there are no pics; otherwise the count is 1-based, so the third of five
        // pics reads 3/5.
        mTitle.setText((mPics.isEmpty() ? 0 : mPager.getCurrentItem() + 1) + "/" + mPics.size());
        mCheck.setChecked(currentPath() != null && mChecked.contains(currentPath()));
    }

    private void finishWith(int resultCode) {
        ArrayList<String> unchecked = new ArrayList<String>();
        for (PicViewObject pic : mPics) {
            // Collects every pic not in mChecked, in pager order.
            if (!mChecked.contains(pic.getPicUrl())) {
                unchecked.add(pic.getPicUrl());
            }
        }
        Intent data = new Intent();
        // Passes a copy, so the result does not share mChecked.
        data.putStringArrayListExtra("mulit_image_result_checked_list", new ArrayList<String>(mChecked));
        data.putStringArrayListExtra("mulit_image_result_unchecked_list", unchecked);
        data.putExtra("send_orginal", mOriginal.isChecked());
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back still returns the selection, only with RESULT_CANCELED, so the caller receives the
        // ticks made here either way.
        finishWith(RESULT_CANCELED);
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own ImageView, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(MultiImageActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            PicViewObject pic = mPics.get(position);
            // Prefers the preview path and falls back to the full pic path.
            String path = TextUtils.isEmpty(pic.getPicPreViewUrl()) ? pic.getPicUrl() : pic.getPicPreViewUrl();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels, to limit memory per
            // page.
            opts.inSampleSize = 2;
            image.setImageBitmap(BitmapFactory.decodeFile(path, opts));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager drops it, taking its bitmap off screen with
            // it.
            container.removeView((View) object);
        }
    }
}
