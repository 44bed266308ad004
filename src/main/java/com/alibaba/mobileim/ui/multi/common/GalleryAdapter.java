/*
 * Backs a grid of images and videos for multi-picking, where each cell is a square a quarter of
 * the screen wide. Selection is kept as a list of image paths taken from PhotoChooseHelper, and a
 * cell's badge shows its 1-based place in that list. A tap on a cell's hot region goes through
 * onClick and checkBtnClick to changeSelection, which either removes a selected path or runs the
 * add checks and may show a toast; the check-changed listener is told afterwards. The add limits
 * come from setMaxCount, setMaxToast, setIsAddCustomExpressionAction and setCanChooseVideo, and
 * they are read at tap time.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.wxlib.util.TimeUtils;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GalleryAdapter extends BaseAdapter implements View.OnClickListener {
    private final static String TAG = GalleryAdapter.class.getSimpleName();
	private List<ImageItem> mImageItemList;
	private int mItemWidth;
	private List<String> mSelectedList;
    private Context mContext;
	private OnCheckChangedListener mOnCheckChangedListener;
	private String mMaxToast;
	/**
	 * Zero or less means there is no limit on how many paths may be selected.
	 */
	private int mMaxCount;
    private LayoutInflater infalter;
    private boolean mIsAddCustomExpressionAction = false;

    private boolean canChooseVideo = true;

	public GalleryAdapter(Context context, List<ImageItem> list) {
	    infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageItemList = list;
		mSelectedList = PhotoChooseHelper.getHelper().getSelectedList();
		// Each cell is a quarter of the screen width, so a screen 1080 pixels wide gives 270-pixel
		// squares.
		mItemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
		mContext = context;
	}

    /**
     * 设置是否是添加自定义表情的操作
     * */
    public void setIsAddCustomExpressionAction(boolean isAddCustomExpressionAction) {
        this.mIsAddCustomExpressionAction = isAddCustomExpressionAction;
    }

    public void setCanChooseVideo(boolean can) {
        this.canChooseVideo = can;
    }

    public void updateDataAndNotify(List<ImageItem> list) {
        mImageItemList = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mImageItemList.size();
    }

    public ImageItem getItem(int position) {
        return mImageItemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

	/**
	 * Removing a selected path is always allowed. Adding runs the checks in order, and the first
	 * check that fails shows its toast and skips the add. Only when the count limit is reached
	 * does the method return without redrawing.
	 */
	public void changeSelection(View optionsView, int position) {
        ImageItem item = mImageItemList.get(position);
		if (mSelectedList.contains(item.getImagePath())) {
			mSelectedList.remove(item.getImagePath());
		} else {
            if (checkIfVideoExist(item)) {
                IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.video_not_exist), mContext);
            } else if (checkMaxSizeIfVideo(item)) {
                IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.video_size_limit), mContext);
            } else if(checkMaxSizeIfExpression(item)) {
                IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.face_size_limit), mContext);
            } else if(checkVideoIfExpression(item)) {
                IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.face_video_limit), mContext);
            } else if(checkVideoIfAmp(item)) {
                IMNotificationUtils.getInstance().showToast(mContext.getString(R.string.amp_video_limit), mContext);
            }else if (mMaxCount <= 0 || mSelectedList.size() < mMaxCount) {
				mSelectedList.add(item.getImagePath());
			} else {
                if(!TextUtils.isEmpty(mMaxToast)){
                    // The format receives the max count as a string argument, so a max of 9 is
                    // passed as "9".
                    String toast = String.format(mMaxToast, String.valueOf(mMaxCount));
                    IMNotificationUtils.getInstance().showToast(toast,mContext);
                }
                return;
            }
		}
		notifyDataSetChanged();
	}

    /**
     * True when the item is a VideoItem in the helper's video list whose video file is missing
     * from disk.
     */
    private boolean checkIfVideoExist(ImageItem item) {
        List<VideoItem> videoList = PhotoChooseHelper.getHelper().getVideoItemList();
        return videoList.contains(item) && item instanceof VideoItem && !new File(((VideoItem) item).getVideoPath()).exists();
    }

    /**
     * True for a listed VideoItem whose file is missing or larger than 25 MiB, that is, over
     * 26,214,400 bytes.
     */
    private boolean checkMaxSizeIfVideo(ImageItem item) {
        List<VideoItem> videoList = PhotoChooseHelper.getHelper().getVideoItemList();
        if (videoList.contains(item) && item instanceof VideoItem) {
            File videoFile = new File(((VideoItem) item).getVideoPath());
            if (!videoFile.exists()) {
                return true;
            } else if (videoFile.length() > (25 * 1024 * 1024)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only when adding a custom expression, where files over 2 MiB (2,097,152 bytes) are
     * refused. File.length returns 0 for a missing file, so a missing file passes this check.
     */
    private boolean checkMaxSizeIfExpression(ImageItem item) {
        if (mIsAddCustomExpressionAction) {
            if (new File(item.getImagePath()).length() > (2 * 1024 * 1024)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkVideoIfExpression(ImageItem item) {
        if (mIsAddCustomExpressionAction) {
            if (VideoItem.class.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果不能发视频，则不允许选视频item
     */
    private boolean checkVideoIfAmp(ImageItem item) {
        if (!canChooseVideo) {
            if (VideoItem.class.isInstance(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the first selected path equals the image path of any video in the helper's list;
     * only the first selection is inspected.
     */
    private boolean isContainVideo() {
        if (mSelectedList != null && !mSelectedList.isEmpty()) {
            List<VideoItem> videoList = PhotoChooseHelper.getHelper()
                    .getVideoItemList();
            for (VideoItem video : videoList) {
                if (!TextUtils.isEmpty(mSelectedList.get(0)) && mSelectedList.get(0).equals(video.getImagePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares the kind of the item with the kind of the first selected path. For example, a photo
     * tapped while the first selection is a video gives false XOR true, which is true. With
     * nothing selected it returns false.
     */
    private boolean containPhotoAndVideoBoth(ImageItem item) {
        if (mSelectedList == null || mSelectedList.isEmpty()) {
            return false;
        }
        List<VideoItem> videoList = PhotoChooseHelper.getHelper()
                .getVideoItemList();
        boolean isCurrentVideo = videoList.contains(item);
        boolean isContainVideo = false;
        for (VideoItem video : videoList) {
            if (!TextUtils.isEmpty(mSelectedList.get(0)) && mSelectedList.get(0).equals(video.getImagePath())) {
                isContainVideo = true;
            }
        }
        return isCurrentVideo ^ isContainVideo;
    }

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if(contentView == null){
		    int resId = R.layout.aliwx_multi_pick_gallery_item;
			// Inflated without a parent, so the root layout params from the XML are not applied;
			// the image size is then set by hand to mItemWidth on both sides.
			contentView = infalter.inflate(resId, null);
			holder = new ViewHolder();
			holder.imageItem = (WXNetworkImageView) contentView.findViewById(R.id.image_item);
			int height = mItemWidth;
			ViewGroup.LayoutParams imageItemParams = holder.imageItem.getLayoutParams();
			imageItemParams.width = imageItemParams.height = height;
			holder.imageCheck = (TextView) contentView.findViewById(R.id.image_check);
			holder.hotRegionRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.hot_region);
           holder.videoTipLayout = (RelativeLayout) contentView.findViewById(R.id.video_tip_layout);
            holder.videoDurationTextView = (TextView) contentView.findViewById(R.id.video_duration);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
       ImageItem imageItem = mImageItemList.get(position);
		String url = imageItem.getImagePath();
		
		holder.imageItem.setDefaultImageResId(R.drawable.aliwx_default_image);
        holder.imageItem.setIMErrorImageResId(R.drawable.aliwx_default_image);
        holder.imageItem.setImageUrl(new IMImageViewConfig(url).setAnimated(true));

		holder.imageCheck.setTag(position);
		if (mSelectedList.contains(imageItem.getImagePath())) {
			// The badge shows the item's 1-based order of selection, so the third selected path
			// shows 3.
			holder.imageCheck.setText(""+(mSelectedList.indexOf(imageItem.getImagePath()) + 1));
			holder.imageCheck.setBackgroundResource(R.drawable.aliwx_chatting_quick_pick_blue_circle_bg);
		} else {
			holder.imageCheck.setText("");
			holder.imageCheck.setBackgroundResource(R.drawable.aliwx_common_checkbox_normal_20);
		}
		holder.hotRegionRelativeLayout.setOnClickListener(this);
        // checkBtnClick reads this position tag back to find which item was tapped.
        holder.hotRegionRelativeLayout.setTag(position);

        if (imageItem instanceof VideoItem) {
           holder.videoTipLayout.setVisibility(View.VISIBLE);
           // The duration is read as milliseconds and formatted by TimeUtils.
           holder.videoDurationTextView.setText(TimeUtils.strToFormatTime(((VideoItem) imageItem).getDuration(), TimeUnit.MILLISECONDS));
        } else {
           holder.videoTipLayout.setVisibility(View.GONE);
        }
		return contentView;
	}

	public class ViewHolder {
		WXNetworkImageView imageItem;
		TextView imageCheck;
		RelativeLayout hotRegionRelativeLayout;
		RelativeLayout videoTipLayout;
		TextView videoDurationTextView;
	}

	public void clearCache() {
	}
	
	public void clear(){
	    // Empties the list object that was passed in rather than a copy, so the caller's list is
	    // emptied too.
	    mImageItemList.clear();
	    notifyDataSetChanged();
	}

	public void recycle() {
	}
	
	public void setMaxCount(int maxCount){
		this.mMaxCount = maxCount;
	}

	public void setMaxToast(String totalCountHintFormat) {
		this.mMaxToast = totalCountHintFormat;
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it change the selection.
	 */
	public List<String> getSelectedSet(){
		return mSelectedList;
	}

	@Override
	public void onClick(final View view) {
		if(view.getId() == R.id.image_check && view instanceof Button) {
			checkBtnClick(view);
		} else if(view.getId() == R.id.hot_region && view instanceof RelativeLayout) {
			checkBtnClick(view);
		}
	}

	/**
	 * Ignores views without an Integer tag. The listener fires after every tagged tap, even one
	 * that a check rejected.
	 */
	private void checkBtnClick(View view) {
		Object tag = view.getTag();
		if(tag != null && tag instanceof Integer) {
			changeSelection(view, (Integer)tag);
			if(mOnCheckChangedListener != null) {
				mOnCheckChangedListener.OnCheckChanged();
			}
		}
	}

	public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
		mOnCheckChangedListener = onCheckChangedListener;
	}
}
