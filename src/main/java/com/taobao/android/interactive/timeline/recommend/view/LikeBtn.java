/*
 * Like button that shows a 24dp state icon and a like count for one video, and toggles the like
 * through a LikeAdapter when tapped. bindModel paints the state from an IctStarModel, and init
 * supplies the adapter and ids and registers the click listener, so both must run before the first
 * tap. A tap sends an add or a cancel depending on the model's status. The matching callback then
 * updates that model, redraws, and reports the new state to GetStarResultCallback.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import android.support.v7.widget.AppCompatTextView;

import com.taobao.android.interactive.ui.ictcontainer.model.IctStarModel;
import com.taobao.avplayer.UserTrackAdapter;
import com.taobao.avplayer.common.LikeAdapter;
import com.taobao.avplayer.common.RequestCallback;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.DisplayHelper;
import tb.ModuleInitializer;

/**
 * 点赞控件
 */
public class LikeBtn extends AppCompatTextView implements View.OnClickListener {

	/**
	 * 点赞模块适配器
	 */
	private LikeAdapter mLikeAdapter;
	/**
	 * 视频ID
	 */
	private String             mVideoId;
	/**
	 * 附加到视频上的点赞数据model
	 */
	private IctStarModel       mModel;
	/**
	 * 商品ID
	 */
	private String             mItemId;
	/**
	 * 卖家ID
	 */
	private String             mSellerId;
	/**
	 * 点赞返回时的回调
	 */
	private GetStarResultCallback            mOnGetStarResultCallback;
	/**
	 * 埋点适配器
	 */
	private UserTrackAdapter                mUTAdapter;

	static {
		ModuleInitializer.register(-909864484);
		ModuleInitializer.register(-1201612728);
	}

	public LikeBtn(Context context) {
		super(context);
	}


	public LikeBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LikeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置各数据项
	 *
	 * @param adapter 点赞适配器
	 */
	public void init(LikeAdapter adapter, String videoId, String itemId, String sellerId) {
		this.mLikeAdapter = adapter;
		this.mVideoId = videoId;
		this.mItemId = itemId;
		this.mSellerId = sellerId;
		setOnClickListener(this);
	}

	public void setUserTrackAdapter(UserTrackAdapter adapter) {
		this.mUTAdapter = adapter;
	}

	public void setOnGetstarResultCallback(GetStarResultCallback callback) {
		this.mOnGetStarResultCallback = callback;
	}

	public interface GetStarResultCallback{
		void onStarResult(boolean isStar, int count);
	}


	/**
	 * Requires a non-null model, and likeOrNot depends on this call having been made. When count
	 * is positive it shows the model's countNum as given, whereas the callbacks format the count
	 * with getCountNum.
	 */
	public void bindModel(IctStarModel starModel) {
		mModel = starModel;
		if (mModel.status) {
			Drawable status = getResources().getDrawable(R.drawable.ict_hiv_appreciate_light_btn);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to a
			// 24dp square first.
			status.setBounds(0, 0, DisplayHelper.dpToPx(getContext(), 24f), DisplayHelper.dpToPx(getContext(), 24f));
			setCompoundDrawables(status, null, null, null);
		} else {
			Drawable status = getResources().getDrawable(R.drawable.ict_hiv_appreciate_btn);
			status.setBounds(0, 0, DisplayHelper.dpToPx(getContext(), 24f), DisplayHelper.dpToPx(getContext(), 24f));
			setCompoundDrawables(status, null, null, null);
		}
		if (mModel.count > 0) {
			setText(mModel.countNum);
		} else {
			setText("点赞");
		}
	}

	/**
	 * Zero or less gives the plain label, above 990000 the capped "99万+", above 10000 one decimal
	 * in units of 10000 (12345 gives "1.2万"), and otherwise the digits (10000 gives "10000").
	 */
	private String getCountNum(int starCount) {
		if (starCount <= 0) {
			return "点赞";
		} else if (starCount > 990000) {
			return "99万+";
		} else if (starCount > 10000) {
			return String.format("%.1f", starCount / 10000f) + "万";
		} else {
			return String.valueOf(starCount);
		}
	}

	@Override
	public void onClick(View v) {
		likeOrNot();
	}

	private void likeOrNot() {
		// Blocks a second tap while a request for the current model is in flight; both callbacks
		// clear the flag in onSuccess and in onError.
		if (mModel.mAddLikeRequesting || mLikeAdapter == null) {
			return;
		}
		mModel.mAddLikeRequesting = true;
		// mVideoId must be a decimal long; otherwise parseLong throws NumberFormatException.
		long videoId = Long.parseLong(mVideoId);

		if (!mModel.status) {
			// The same fixed numeric argument goes to both addLike and cancelLike; only adding a
			// like is tracked, with the item, seller and video ids passed as both tracking maps.
			mLikeAdapter.addLike(1312L, videoId, "tbduanshipin|full_screen", new AddLikeCallback());
			if (mUTAdapter != null) {
				Map<String, String> utParam = new HashMap<>();
				utParam.put("item_id", mItemId);
				utParam.put("seller_id", mSellerId);
				utParam.put("video_id", mVideoId);
				mUTAdapter.track("Detail", "Button", "VideoDetailLike", utParam, utParam);
			}
		} else {
			mLikeAdapter.cancelLike(1312L, videoId, new RemoveLikeCallback());
		}
	}

	private class AddLikeCallback implements RequestCallback {

		/**
		 * Captured when the callback is built inside likeOrNot, so the result updates the model
		 * the request was sent for even if bindModel has since swapped in another one.
		 */
		private final IctStarModel mRequestModel = mModel;

		{
			ModuleInitializer.register(-33778349);
			ModuleInitializer.register(1332601929);
		}

		@Override
		public void onSuccess(Object o) {
			mRequestModel.mAddLikeRequesting = false;
			mRequestModel.status = true;
			mRequestModel.count += 1;
			// If the button was rebound meanwhile, only the old model is updated, and the view,
			// which now shows another model, is left alone.
			if (mRequestModel != mModel) {
				return;
			}
			Drawable status = getResources().getDrawable(R.drawable.ict_hiv_appreciate_light_btn);
			status.setBounds(0, 0, DisplayHelper.dpToPx(getContext(), 24f), DisplayHelper.dpToPx(getContext(), 24f));
			setCompoundDrawables(status, null, null, null);
			setText(getCountNum(mModel.count));
			if (mOnGetStarResultCallback != null) {
				mOnGetStarResultCallback.onStarResult(true, mModel.count);
			}
		}

		@Override
		public void onError(String s) {
			mRequestModel.mAddLikeRequesting = false;
		}
	}

	private class RemoveLikeCallback implements RequestCallback {

		private final IctStarModel mRequestModel = mModel;

		{
			ModuleInitializer.register(-1955271158);
			ModuleInitializer.register(1332601929);
		}

		@Override
		public void onSuccess(Object o) {
			mRequestModel.mAddLikeRequesting = false;
			mRequestModel.status= false;
			// Mirrors the add path: decrement the count, show the plain icon, reformat the count
			// and report false to the callback.
			mRequestModel.count -= 1;
			if (mRequestModel != mModel) {
				return;
			}
			Drawable status = getResources().getDrawable(R.drawable.ict_hiv_appreciate_btn);
			status.setBounds(0, 0, DisplayHelper.dpToPx(getContext(), 24f), DisplayHelper.dpToPx(getContext(), 24f));
			setCompoundDrawables(status, null, null, null);
			setText(getCountNum(mModel.count));
			if (mOnGetStarResultCallback != null) {
				mOnGetStarResultCallback.onStarResult(false, mModel.count);
			}
		}

		@Override
		public void onError(String s) {
			mRequestModel.mAddLikeRequesting = false;
		}
	}
}
