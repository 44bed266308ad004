/*
 * Backs a list of photo albums, showing each bucket's name, image count and first image as a
 * cover, with a check mark on the album at the selected index. updateDataAndNotify swaps the
 * bucket list and setIndex moves the check mark. Taps go to the click listener supplied at
 * construction, which reads the row position from a keyed view tag.
 */
package com.alibaba.mobileim.ui.multi.common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.taobao.htao.android.R;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private List<ImageBucket> mImageBucketList;
	private LayoutInflater infalter;
	private Context mContext;
	private Handler mHandler = new Handler();
	private int currentIndex = 0;

	private View.OnClickListener itemClickListener;

	public AlbumAdapter(Context context, List<ImageBucket> list, View.OnClickListener itemClickListener) {
		mImageBucketList = list;
		infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.itemClickListener = itemClickListener;
	}

	public void updateDataAndNotify(List<ImageBucket> list) {
		mImageBucketList = list;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the index; the check mark moves on the next redraw, so callers need to notify
	 * the adapter after calling this.
	 */
	public void setIndex(int position) {
		currentIndex = position;
	}

	public int getCount() {
		return mImageBucketList.size();
	}

	public ImageBucket getItem(int position) {
		return mImageBucketList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if(contentView == null){
		    int resId = R.layout.aliwx_multi_pick_album_item;
			contentView = infalter.inflate(resId, parent, false);
			holder = new ViewHolder();
			holder.albumPic = (WXNetworkImageView) contentView.findViewById(R.id.album_pic);
			holder.albumNum = (TextView) contentView.findViewById(R.id.album_num);
			holder.albumName = (TextView) contentView.findViewById(R.id.album_name);
			holder.albumChecked = (ImageView) contentView.findViewById(R.id.album_iv);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		if(itemClickListener != null){
			// The position goes under a keyed tag so it does not replace the ViewHolder held in
			// the plain tag. It is rewritten on every bind because recycled views move between
			// rows.
			contentView.setTag(R.id.album_pic, position);
			contentView.setOnClickListener(itemClickListener);
		}
		
		ImageBucket bucket = mImageBucketList.get(position);
		
		if (null != bucket) {
			String bucketName = bucket.getBucketName();
			holder.albumName.setText(bucketName);
			int count = bucket.getCount();
			// The count is followed by a localized unit string, so a bucket of 12 images shows 12
			// followed by that unit.
			holder.albumNum.setText(count + mContext.getString(R.string.aliwx_zhang));
			if (currentIndex == position) {
				holder.albumChecked.setVisibility(View.VISIBLE);
			} else {
				holder.albumChecked.setVisibility(View.GONE);
			}

			List<ImageItem> imageList = bucket.getImageList();
			if (imageList != null && imageList.size() > 0) {
				// The first image in the bucket serves as the album cover.
				String url = imageList.get(0).getImagePath();
				holder.albumPic.setDefaultImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setIMErrorImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setImageViewUrl(url);
			} else {
				holder.albumPic.setDefaultImageResId(R.drawable.aliwx_default_photo);
				holder.albumPic.setIMErrorImageResId(R.drawable.aliwx_default_photo);
				// Setting an empty url with the same placeholders keeps a recycled view from
				// showing the previous album's cover.
				holder.albumPic.setImageViewUrl("");
			}
		}

		return contentView;
	}

	public class ViewHolder {
		WXNetworkImageView albumPic;
		TextView albumNum;
		TextView albumName;
		ImageView albumChecked;
	}

}
