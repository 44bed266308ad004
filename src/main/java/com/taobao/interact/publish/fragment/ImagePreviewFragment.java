/*
 * Shows images passed in as JSON in a swipeable pager and lets the user uncheck or recheck each
 * one, then returns or publishes the remaining set. Unchecked images are collected in
 * mCancelCheckItems rather than removed from mImages, so pager positions stay stable while the
 * count bubble and complete button follow mTotalSize minus that set. Going back returns the
 * still-checked list as an activity result. Completing runs the batch image processor on that
 * list, broadcasts the processed images and closes the publish session. onPageSelected keeps the
 * title counter and check mark in line with the current page.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.R;
import com.taobao.htao.android.uikit.photoview.PhotoView;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.ui.BubbleIndicator;
import com.taobao.interact.publish.ui.TextBubbleIndicator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tb.ImageLoader;
import tb.ModuleInitializer;
import tb.MultiImageProcessor;
import tb.PublishResultHelper;
import tb.PublishSession;

public class ImagePreviewFragment extends Fragment implements ViewPager.OnPageChangeListener{

	private Activity mActivity;
	private BubbleIndicator mBubbleTextView;
	
	private Button mButtonComplete;
	private TextView mCheckImage;
	
	private ViewGroup mBackLayout;
	private TextView mTextTitle;
	
	private String mIconRoundCheck;
	private String mIconRoundCheckFill;
	
	/**
	 * Images in pager order; replaced by the parsed argument list in onCreateView.
	 */
	private ArrayList<ImageSnapshot> mImages = new ArrayList<ImageSnapshot>();
	/**
	 * Images the user unchecked; as a set, checking and unchecking the same image leaves it listed
	 * once or not at all, in the order it was unchecked.
	 */
	private Set<ImageSnapshot> mCancelCheckItems = new LinkedHashSet<ImageSnapshot>();
	/**
	 * Index of the page shown, used by the check toggle to find its image.
	 */
	private int mCurPosition;
	private int mTotalSize;
	
	private ViewPager mViewPager;

	static {
		ModuleInitializer.register(-1135497034);
		ModuleInitializer.register(-1619191764);
	}
	
	/**
	 * Arguments are expected to carry the JSON list under KEY_IMAGE and an optional start position
	 * under position.
	 */
	public static ImagePreviewFragment newInstance(Bundle args) {
		ImagePreviewFragment fragment = new ImagePreviewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public void onBackToPrevious() {
		
		// Removes the unchecked images from mImages itself, then returns the rest under
		// KEY_IMAGESNAPSHOT with RESULT_OK and closes the activity.
		mImages.removeAll(mCancelCheckItems);
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", mImages);
		mActivity.setResult(Activity.RESULT_OK,intent);
		mActivity.finish();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		
		mIconRoundCheck = getString(R.string.uik_icon_round_check);
		mIconRoundCheckFill = getString(R.string.uik_icon_round_check_fill);
		
		View v = inflater.inflate(R.layout.interact_preview_fragment,
				container, false);
		
		mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
		
		mTextTitle = (TextView)v.findViewById(R.id.text_title);
		mButtonComplete = (Button) v.findViewById(R.id.button_complete);
		TextView bubbleTextView = (TextView) v.findViewById(R.id.text_number);
		
		mBackLayout = (ViewGroup)v.findViewById(R.id.layout_back);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackToPrevious();
			}
		});
		

		mBubbleTextView = new TextBubbleIndicator(bubbleTextView);
		
		mCheckImage = (TextView)v.findViewById(R.id.image_checked);
		// Every image starts checked, so the check mark begins filled.
		mCheckImage.setSelected(true);
		
		mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
		mCheckImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Moves the current page's image into or out of the unchecked set, then recomputes
				// how many images remain.
				if(mCheckImage.isSelected()){
					mCheckImage.setSelected(false);
					mCancelCheckItems.add(mImages.get(mCurPosition));
				}else{
					mCheckImage.setSelected(true);
					ImageSnapshot snapshot = mImages.get(mCurPosition);
					mCancelCheckItems.remove(snapshot);
				}
				
				mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
				
				// Example: 5 images with 2 unchecked gives 3; at 0 the bubble hides and complete
				// is disabled.
				int size = mTotalSize - mCancelCheckItems.size();
				
				if(size == 0){
					mBubbleTextView.setVisible(View.GONE);
					mButtonComplete.setEnabled(false);
					return ;
				}
				
				mBubbleTextView.setVisible(View.VISIBLE);
				mButtonComplete.setEnabled(true);
				
				// The bubble text is a number set earlier by this fragment, so parsing it gives
				// the count last shown, and the text is rewritten only when that count differs.
				int bubbleSize = Integer.parseInt(mBubbleTextView.getText().toString());
				
				if(bubbleSize != size){
					mBubbleTextView.setText(Integer.toString(size));
				}
			}
		});
		

		Bundle arguments = getArguments();
		
		String images = arguments.getString("KEY_IMAGE");
		
		mImages = (ArrayList<ImageSnapshot>) JSON.parseArray(images,ImageSnapshot.class);
		mTotalSize = mImages.size();
		int position = arguments.getInt("position", 0);
		
		mBubbleTextView.setVisible(View.VISIBLE);
		mBubbleTextView.setText(Integer.toString(mTotalSize));
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(),
				mImages);
		
		mViewPager.setAdapter(adapter);
		
		// An out-of-range start position keeps page 0 and leaves the title unset until the first
		// page change.
		if(position < 0 || position >= mTotalSize){
			
		}else{
			mCurPosition = position;
			mViewPager.setCurrentItem(position);
			mTextTitle.setText(String.format("%d/%d", (position+1),mTotalSize));
		}
		// The listener is attached after the initial setCurrentItem, so that first jump does not
		// pass through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		
		mButtonComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Copies mImages so completing leaves the pager's list untouched, then drops the
				// unchecked images.
				ArrayList<ImageSnapshot> checkedImages = new ArrayList<ImageSnapshot>(mImages);
				checkedImages.removeAll(mCancelCheckItems);
				
				MultiImageProcessor processor = new MultiImageProcessor(getActivity(), checkedImages);
				
				processor.process(new MultiImageProcessor.OnProcessFinishedListener() {
					
					@Override
					public void onProcessFinished(ArrayList<ImageSnapshot> items) {
						Intent intent = new Intent();
						intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", items);
						intent.setAction("com.taobao.interact.publish.action.IMAGE_RESULT");

						// Broadcasts the processed images under the image-result action, then
						// closes the publish session.
						PublishResultHelper.sendBroadcast(mActivity, intent);
						PublishSession.getInstance().close();
					}
				});
				
			}
		});
		
		return v;
	}
	

	/**
	 * Pager adapter that builds one full-size zoomable PhotoView per image and loads that image's
	 * path into it.
	 */
	public static class ImagePagerAdapter extends PagerAdapter {
		private List<ImageSnapshot> mSnapshots;
		private Context mContext;

		static {
			ModuleInitializer.register(-955996268);
		}
		
		public ImagePagerAdapter(Context context,
				List<ImageSnapshot> urls) {
			this.mContext = context;
			this.mSnapshots = urls;
		}

		@Override
		public int getCount() {
			return mSnapshots.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are built fresh for each page, so a destroyed page only needs removing from
			// the container.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String path = mSnapshots.get(position).getPath();
			PhotoView photoView = new PhotoView(mContext);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			container.addView(photoView);

			ImageLoader.load(path,photoView);

			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check matches each page
			// to its view.
			return view == object;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Syncs the counter, for example 2/5 on the second of five pages, and shows the check mark
		// filled unless this image was unchecked.
		mCurPosition = position;
		mTextTitle.setText(String.format("%d/%d", (position+1),mTotalSize));
		mCheckImage.setSelected(!mCancelCheckItems.contains(mImages.get(mCurPosition)));
		mCheckImage.setText(mCheckImage.isSelected() ? mIconRoundCheckFill : mIconRoundCheck);
	}
	
	
}
