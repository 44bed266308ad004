/*
 * Runs a photo picker screen: a grid of images, a drawer listing image categories, and a bottom
 * bar with complete and preview buttons, with categories loaded in the background and the first
 * one shown. Check changes from the grid adapter are stored in mCheckedItems and mirrored on the
 * bar, which the complete and preview buttons then read. A single image goes to the crop or filter
 * screens when the config asks for them, and otherwise is saved and broadcast. Several images are
 * broadcast as they are or after batch processing. Replies from the camera, crop, filter and
 * preview screens come back through onActivityResult under request codes 2 to 5.
 */
package com.taobao.interact.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.R;
import com.taobao.interact.publish.activity.ImageCaptrueActivity;
import com.taobao.interact.publish.activity.ImageCropActivity;
import com.taobao.interact.publish.activity.ImageFilterActivity;
import com.taobao.interact.publish.activity.ImagePreviewActivity;
import com.taobao.interact.publish.adapter.ImageAdapter;
import com.taobao.interact.publish.adapter.ImageCategoryAdapter;
import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.service.PublishConfigCompat;
import com.taobao.interact.publish.ui.BubbleIndicator;
import com.taobao.interact.publish.ui.NavigationBar;
import com.taobao.interact.publish.ui.TextBubbleIndicator;

import java.util.ArrayList;
import java.util.List;

import tb.ImageCategoryLoadTask;
import tb.ImageLoader;
import tb.ModuleInitializer;
import tb.MultiImageProcessor;
import tb.BitmapSaveTask;
import tb.PublishEnvironment;
import tb.PublishResultHelper;

public class ImageMultiFragment extends Fragment{

	private static final String TAG = "ImageMultiFragment";

	private Activity mActivity;
	private PublishConfigCompat mConfig;
	private DrawerLayout mDrawerLayout;
	private NavigationBar mNavigationBar;
	private GridView mGridView;
	private ImageAdapter mImageAdapter;

	/**
	 * Reused buffer for the navigation title; it is cleared and refilled with a category name on
	 * every category change.
	 */
	private StringBuffer mStringBuffer = new StringBuffer();
	/**
	 * Categories from the background load; drawer positions index straight into this list, since
	 * the drawer adapter is filled from the same list.
	 */
	private List<ImageCategory> mImageList;

	private ListView mCategoryListView;
	private ImageCategoryAdapter mCategoryAdapter;

	private Button mButtonComplete;
	private Button mButtonPreview;
	private BubbleIndicator mBubbleTextView;

	/**
	 * Latest checked images reported by the grid adapter; it holds null until the first check
	 * change and is shared by the complete button, the preview button and the preview result.
	 */
	private ArrayList<ImageSnapshot> mCheckedItems;

	/**
	 * Upper bound on checked images, read from the publish config and passed to the grid adapter.
	 */
	private int mMaxMultiCount;

	static {
		ModuleInitializer.register(456206503);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		mActivity = getActivity();
		// The config is read once per view creation; isRequestProcess, handleSingleLogic,
		// handleMultiLogic and the bar visibility check all use this copy.
		mConfig = new PublishConfigCompat(PublishEnvironment.getInstance().getConfig());
		mMaxMultiCount = mConfig.getMaxMultiCount();
		View layoutView = inflater.inflate(
				R.layout.interact_publish_multi_fragment, container, false);
		mDrawerLayout = (DrawerLayout) layoutView.findViewById(R.id.drawer_layout);
		mNavigationBar = (NavigationBar) layoutView.findViewById(R.id.NavigationBar);
		mNavigationBar.setOnNavViewClickListener(new NavigationBar.OnNavViewClickListener() {
			
			@Override
			public void onNavViewClick(NavigationBar.NavIndex index) {
				// Left closes the screen and reports a cancel; the middle title toggles the
				// category drawer on the start edge.
				switch (index) {
					case LEFT:
						getActivity().finish();
						PublishResultHelper.notifyCancelled();
						break;
	
					case MIDDLE:
						if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
							mDrawerLayout.closeDrawer(Gravity.START);
						} else {
							mDrawerLayout.openDrawer(Gravity.START);
						}
	
						break;
	
					default:
						break;
				}
			}
		});

		// The right navigation slot is not used on this screen.
		mNavigationBar.getNavChildView(NavigationBar.NavIndex.RIGHT).setVisibility(View.GONE);

		TextView mTextTitle = (TextView) mNavigationBar
				.getNavChildView(NavigationBar.NavIndex.MIDDLE);

		// Adds a more icon to the right of the title and keeps the title's other compound
		// drawables; setBounds is needed because setCompoundDrawables does not size the drawable
		// itself.
		Drawable right = getResources().getDrawable(R.drawable.interact_more);
		right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		Drawable[] drawables = mTextTitle.getCompoundDrawables();
		mTextTitle.setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);

		mGridView = (GridView) layoutView.findViewById(R.id.image_grid);

		mGridView.setOnScrollListener(new PauseScrollListener());
		mImageAdapter = new ImageAdapter(getActivity());
		mImageAdapter.setMaxCheckedCount(mMaxMultiCount);
		mImageAdapter.bindGridView(mGridView);
		// Each check change replaces mCheckedItems with the adapter's list and refreshes the
		// button states and the count bubble.
		mImageAdapter.setOnCheckChangeListener(new ImageAdapter.OnCheckChangeListener() {

			@Override
			public void onCheckChanged(ArrayList<ImageSnapshot> checkedItems) {
				mCheckedItems = checkedItems;
				
				updataSmartBar(checkedItems);	

			}
		});

		// Camera capture uses request code 2; a RESULT_OK reply closes the host activity.
		mImageAdapter.setOnTakePhotoListener(new ImageAdapter.OnTakePhotoListener() {
			
			@Override
			public void onTakePhoto() {
				Intent intent = new Intent(mActivity , ImageCaptrueActivity.class);
				startActivityForResult(intent,2);
				
			}
		});
		

		// Tapping an image, rather than checking it, handles it at once as a single pick.
		mImageAdapter.setOnItemClickListener(new ImageAdapter.OnImageItemClickListener() {

			@Override
			public void onImageItemClick(AdapterView<?> parent, View view,
					int position, ImageSnapshot item) {
				//single logic
				handleSingleLogic(item);
			}
		});
		
		mGridView.setAdapter(mImageAdapter);

		// mCategoryListView, list category infos
		mCategoryListView = (ListView) layoutView.findViewById(R.id.end_drawer);
		mCategoryAdapter = new ImageCategoryAdapter(getActivity(), R.layout.interact_publish_category_item);
		mCategoryListView.setAdapter(mCategoryAdapter);

		mButtonComplete = (Button) layoutView.findViewById(R.id.button_complete);
		mButtonPreview = (Button) layoutView.findViewById(R.id.button_preview);

		TextView bubbleTextView = (TextView) layoutView.findViewById(R.id.text_number);
		mBubbleTextView = new TextBubbleIndicator(bubbleTextView);

		mButtonComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exactly one checked image takes the single path, so crop or filter still apply;
				// any other count goes to the multi path.
				if (mCheckedItems.size() == 1) {
					handleSingleLogic(mCheckedItems.get(0));
				}else{
					handleMultiLogic(mCheckedItems);
				}

			}
		});

		mButtonPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Warms the image loader for each checked path before the preview opens; the list
				// travels as JSON under KEY_IMAGE, and the reply arrives under request code 5.
				for (ImageSnapshot snapShot : mCheckedItems) {
					ImageLoader.preload(snapShot.getPath());
				}
				Intent intent = new Intent(getActivity(),
						ImagePreviewActivity.class);
				Bundle extras = new Bundle();
				String imageSnapshotStr = JSON.toJSONString(mCheckedItems);
				extras.putString("KEY_IMAGE", imageSnapshotStr);
				intent.putExtras(extras);
				startActivityForResult(intent,5);
			}
		});

		// mCategoryListView item click listener
		mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// change title
				ImageCategory category = mImageList.get(position);

				// Closes the drawer before swapping the grid contents and setting the title to the
				// chosen category's name.
				mDrawerLayout.closeDrawer(Gravity.START);

				mImageAdapter.replaceAll(category.getImages());

				mStringBuffer.delete(0, mStringBuffer.length());
				mStringBuffer.append(category.getName());
				mNavigationBar.setTitle(mStringBuffer.toString());
			}
		});
		
		ViewGroup bar = (ViewGroup)layoutView.findViewById(R.id.interact_smart_bar);
		// With multi selection off, the bottom bar is hidden, so picking works only through
		// tapping an image and handleSingleLogic.
		if(!mConfig.isMultiable()){
			bar.setVisibility(View.GONE);
		}

		return layoutView;
	}
	
	/**
	 * Sends one image as JSON under KEY_IMAGE to the crop screen, with request code 3.
	 */
	private void callImageCropActivity(ImageSnapshot snapShot){
		Intent intent = new Intent(mActivity,
				ImageCropActivity.class);
		String imageSnapshotStr = JSON.toJSONString(snapShot);
		intent.putExtra("KEY_IMAGE", imageSnapshotStr);
		startActivityForResult(intent,3);
	}
	
	/**
	 * Sends one image as JSON under KEY_IMAGE to the filter screen, with request code 4.
	 */
	private void callImageFilterActivity(ImageSnapshot snapShot){
		Intent intent = new Intent(mActivity,
				ImageFilterActivity.class);
		String imageSnapshotStr = JSON.toJSONString(snapShot);
		intent.putExtra("KEY_IMAGE", imageSnapshotStr);
		startActivityForResult(intent,4);
	}
	/**
	 * True when any per-image step is configured; handleSingleLogic then opens an editor instead
	 * of saving directly.
	 */
	private boolean isRequestProcess(){
		return mConfig.isRequestCrop() || mConfig.isRequestFilter() || mConfig.isRequestSticker();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK, including a cancel, leaves the picker as it is.
		if(resultCode != Activity.RESULT_OK){
			return ;
		}
		
		switch (requestCode) {
			/*********************
			 *on take photo result 
			 *********************/
			case 2:
				// After a captured photo the picker closes without setting a result from data.
				mActivity.finish();
				break;
				
			/*********************
			 *on crop or filter photo result 
			 *********************/
			case 3:
			case 4:
				// Crop and filter results are passed on unchanged as this activity's result.
				mActivity.setResult(Activity.RESULT_OK,data);
				mActivity.finish();
				
				break;
			/*********************
			 *on photo preview result 
			 *********************/
			case 5:
				
				if(data == null){
					return ;
				}
				
				ArrayList<ImageSnapshot> items = data.getParcelableArrayListExtra("KEY_IMAGESNAPSHOT");
				
				// The preview reply holds the images still checked, so a size change means some
				// were unchecked and the grid, shared list and bar are synced. For example, 3
				// checked with 1 unchecked in preview gives 2 items, and the bubble shows 2.
				if(items != null && items.size() != mCheckedItems.size()){
					mImageAdapter.setCheckedItems(items);
					mCheckedItems.clear();
					mCheckedItems.addAll(items);
					updataSmartBar(items);
				}
				
				break;
	
			default:
				break;
		}
	}

	/**
	 * An empty selection disables both buttons and hides the count bubble; otherwise the bubble
	 * shows the count, for example 4 for four checked images.
	 */
	private void updataSmartBar(List<ImageSnapshot> items){
		if (items.isEmpty()) {
			mButtonComplete.setEnabled(false);
			mButtonPreview.setEnabled(false);
			mBubbleTextView.setVisible(View.GONE);
		} else {
			mButtonComplete.setEnabled(true);
			mButtonPreview.setEnabled(true);
			mBubbleTextView.setVisible(View.VISIBLE);
			mBubbleTextView.setText(Integer.toString(items.size()));
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts with the category drawer closed, then loads categories off the main thread; a
		// null result leaves the grid and drawer empty.
		mDrawerLayout.closeDrawer(Gravity.START);
		new ImageCategoryLoadTask(getActivity()){
			@Override
			protected void onPostExecute(List<ImageCategory> images) {
				super.onPostExecute(images);
				if(images == null){
					return;
				}
				ImageMultiFragment.this.onPostExecute(images);
			}
		}.execute();
	}


	/**
	 * Fills the drawer and shows the first category in the grid and title; it expects at least one
	 * category.
	 */
	private void onPostExecute(List<ImageCategory> images) {
		mImageList = images;
		mCategoryAdapter.addAll(images);
		mImageAdapter.replaceAll(images.get(0).getImages());
		mStringBuffer.delete(0, mStringBuffer.length());
		mStringBuffer.append(images.get(0).getName());
		mNavigationBar.setTitle(mStringBuffer.toString());
	}
	
	/**
	 * Saves the picked image in the background, then broadcasts the single resulting snapshot,
	 * which also finishes the host activity.
	 */
	public void AsyncSaveBitmap(String path){
		
		new BitmapSaveTask(mActivity){
			@Override
	        protected void onPostExecute(ImageSnapshot imageSnapshot) {
	        	super.onPostExecute(imageSnapshot);
				ArrayList<ImageSnapshot> snapshots = new ArrayList<ImageSnapshot>();
				snapshots.add(imageSnapshot);
				sendBroadcast(snapshots);
	        }
		}.execute(path);
	}
	
	
	/**
	 * Crop wins over filter or sticker when both are configured; with no processing requested, the
	 * image is saved and broadcast as it is.
	 */
	public void handleSingleLogic(ImageSnapshot item){
		if(isRequestProcess()){
			if (mConfig.isRequestCrop()) {
				callImageCropActivity(item);
			}else if (mConfig.isRequestFilter() || mConfig.isRequestSticker()) {
				callImageFilterActivity(item);
			}
		}else{
			AsyncSaveBitmap(item.getPath());
		}
	}
	
	/**
	 * When original images are requested the picks are broadcast untouched; otherwise they are
	 * processed as a batch, and the processed list is broadcast when done.
	 */
	public void handleMultiLogic(ArrayList<ImageSnapshot> items){
		if (mConfig.isRequestOriginal()) {
			sendBroadcast(items);
		}else{
			//启动图片处理服务
			MultiImageProcessor processor = new MultiImageProcessor(getActivity(), items);
			processor.process(new MultiImageProcessor.OnProcessFinishedListener() {
				
				@Override
				public void onProcessFinished(ArrayList<ImageSnapshot> items) {
					sendBroadcast(items);
				}
			});
		}
	}

	
	/**
	 * Publishes the result under the image-result action, then finishes the host; the null and
	 * isFinishing checks skip an activity that is gone or already closing.
	 */
	private void sendBroadcast(ArrayList<ImageSnapshot> snapshots){
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("KEY_IMAGESNAPSHOT", snapshots);
		intent.setAction("com.taobao.interact.publish.action.IMAGE_RESULT");
		PublishResultHelper.sendBroadcast(getActivity(),intent);
		Activity activity = getActivity();
		if(activity != null && !activity.isFinishing()){
			activity.finish();
		}
	}
	
	public boolean isFinishable(){
		return true;
	}
	
	/**
	 * Scroll listener attached to the grid; both callbacks are empty, so scrolling triggers no
	 * work here.
	 */
	public static class PauseScrollListener implements AbsListView.OnScrollListener {

		static {
			ModuleInitializer.register(329349786);
			ModuleInitializer.register(1480088762);
		}

		public PauseScrollListener() {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

}
