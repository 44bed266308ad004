/*
 * Binds recent gallery images and videos into a horizontal grid and toggles a path in the caller's
 * checked list when a cell's hot region is tapped. The list passed in is changed in place, so the
 * caller sees the selection directly. Each accepted change rebinds all cells and notifies the
 * OnCheckChangedListener, and checked cells show their 1-based position in that list.
 */
package com.alibaba.mobileim.kit.chat.widget.qucikpick;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.wxlib.util.TimeUtils;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 照片快速选择器里横向的相册最近图片(视频)，点格子勾选/取消；勾选的是图片路径，角标是勾选的顺序
 */
public class PhotoQuickPickAdapter extends RecyclerView.Adapter<PhotoQuickPickAdapter.ViewHolder> implements View.OnClickListener {

	/**
	 * 勾选变化
	 */
	public interface OnCheckChangedListener {
		/**
		 * Called after a path is added to or removed from the checked list, and not on refused
		 * taps.
		 */
		void onCheckChanged();
	}

	private final Activity mActivity;
	private final List<ImageItem> mDataList;
	/**
	 * Checked image paths in the order they were picked; this order sets the numbers shown on the
	 * cells.
	 */
	private final List<String> mCheckedList;
	/**
	 * Defaults to true; when false, unchecked videos cannot be picked.
	 */
	private boolean mCanChooseVideo = true;
	/**
	 * Zero or below means there is no limit on how many paths can be checked.
	 */
	private int mMaxCount;
	private OnCheckChangedListener mOnCheckChangedListener;

	public PhotoQuickPickAdapter(RecyclerView recyclerView, Activity activity, List<ImageItem> dataList, List<String> checkedList) {
		mActivity = activity;
		mDataList = dataList;
		mCheckedList = checkedList;
	}

	public void setCanChooseVideo(boolean canChooseVideo) {
		mCanChooseVideo = canChooseVideo;
	}

	public void setmMaxCount(int maxCount) {
		mMaxCount = maxCount;
	}

	public void setmOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
		mOnCheckChangedListener = onCheckChangedListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.aliwx_multi_pick_gallery_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ImageItem item = mDataList.get(position);
		holder.image.setDefaultImageResId(R.drawable.aliwx_default_image);
		holder.image.setIMErrorImageResId(R.drawable.aliwx_default_image);
		// Cells are recycled, so every field is reset on each bind, including the default and
		// error images.
		holder.image.setImageUrl(new IMImageViewConfig(item.getImagePath()).setAnimated(true));
		if (mCheckedList.contains(item.getImagePath())) {
			// indexOf is zero-based, hence the + 1, so the second checked path shows 2.
			holder.check.setText(String.valueOf(mCheckedList.indexOf(item.getImagePath()) + 1));
			holder.check.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
		} else {
			holder.check.setText("");
			holder.check.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
		}
		// The adapter position is stored as the tag so that onClick can find the item, and this
		// adapter is the shared click listener.
		holder.hotRegion.setTag(position);
		holder.hotRegion.setOnClickListener(this);
		if (item instanceof VideoItem) {
			holder.videoTip.setVisibility(View.VISIBLE);
			holder.videoDuration.setText(TimeUtils.strToFormatTime(((VideoItem) item).getDuration(), TimeUnit.MILLISECONDS));
		} else {
			holder.videoTip.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public long getItemId(int position) {
		return mDataList.get(position).getImageId();
	}

	/**
	 * 取消勾选总能成功；勾选时不能选的视频、超过最多张数会提示
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		ImageItem item = mDataList.get(position);
		// Unchecking is tested first, so a checked item can always be cleared, even when videos
		// are barred or the limit is reached.
		if (mCheckedList.contains(item.getImagePath())) {
			mCheckedList.remove(item.getImagePath());
		} else if (item instanceof VideoItem && !mCanChooseVideo) {
			IMNotificationUtils.getInstance().showToast(mActivity.getString(R.string.amp_video_limit), mActivity);
			return;
		} else if (item instanceof VideoItem && !new File(((VideoItem) item).getVideoPath()).exists()) {
			IMNotificationUtils.getInstance().showToast(mActivity.getString(R.string.video_not_exist), mActivity);
			return;
		} else if (mMaxCount > 0 && mCheckedList.size() >= mMaxCount) {
			return;
		} else {
			mCheckedList.add(item.getImagePath());
		}
		// Removing a path shifts the numbers of later picks; removing the first of a, b, c makes b
		// 1 and c 2, so all cells rebind.
		notifyDataSetChanged();
		if (mOnCheckChangedListener != null) {
			mOnCheckChangedListener.onCheckChanged();
		}
	}

	/**
	 * Views of one cell, looked up once when the cell is inflated.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		final WXNetworkImageView image;
		final TextView check;
		final RelativeLayout hotRegion;
		final RelativeLayout videoTip;
		final TextView videoDuration;

		ViewHolder(View itemView) {
			super(itemView);
			image = (WXNetworkImageView) itemView.findViewById(R.id.image_item);
			check = (TextView) itemView.findViewById(R.id.image_check);
			hotRegion = (RelativeLayout) itemView.findViewById(R.id.hot_region);
			videoTip = (RelativeLayout) itemView.findViewById(R.id.video_tip_layout);
			videoDuration = (TextView) itemView.findViewById(R.id.video_duration);
		}
	}
}
