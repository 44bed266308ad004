/*
 * Fills list rows from a list of OpenHongbaosModel records, showing receiver name, amount, avatar,
 * a star when is_most is 1, either the left message or a leave-message button, and the time.
 * getView reuses rows through ViewHolder and looks up the avatar in contact info first, falling
 * back to ContactHeadParser; the parser's queued loads start when loadAsyncTask runs. Each
 * leaveComment view gets a callback and the row position as tags, so whoever handles the shared
 * click listener can read them back.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomUI;
import com.alibaba.mobileim.lib.model.hongbao.OpenHongbaosModel;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.wxlib.util.IWxCallback;
import com.taobao.htao.android.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class OpenHongbaoAdapter extends AsyncBaseAdapter {

	private String TAG = "OpenHongbaoAdapter@HB";

	/**
	 * Comes from the constructor and is attached to leaveComment only when the receiver is the
	 * logged-in user and no message exists yet.
	 */
	private View.OnClickListener mLeaveMessageOnClickListener;
	private final LayoutInflater mlayoutInflater;
	private final Activity mContext;

	/**
	 * May be null; then getCount returns 0 and getView returns the row without binding data.
	 */
	List<OpenHongbaosModel> openHongbaoList;

	private final UserContext mUserContext;
	private final IYWContactService contactService;
	private final SimpleDateFormat formatter;
	/**
	 * Format pattern read once from resources; getMoney passes it a single double.
	 */
	private final String aliwx_hongbao_money;

	/**
	 * Built with this adapter so it can queue avatar loads that loadAsyncTask later starts.
	 */
	private final ContactHeadParser mHelper;

	/**
	 * userContext must be non-null, because getIMCore is called on it here without a check.
	 */
	public OpenHongbaoAdapter(List<OpenHongbaosModel> openHongbaoList, Activity context,UserContext userContext,
			View.OnClickListener listener) {
		this.mContext = context;
		mlayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUserContext = userContext;
		contactService = mUserContext.getIMCore().getContactService();
		mHelper = new ContactHeadParser(context, this,userContext);
		this.openHongbaoList = openHongbaoList;
		formatter = new SimpleDateFormat("MM-dd HH:mm");
		aliwx_hongbao_money = mContext.getResources().getString(
				R.string.aliwx_hongbao_money);
		mLeaveMessageOnClickListener = listener;

	}

	@Override
	public int getCount() {
		if (openHongbaoList != null) {
			return openHongbaoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (openHongbaoList != null) {
			return openHongbaoList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order does not
		// change.
		return position;
	}

	/**
	 * Holds the child views looked up once per inflated row and is stored as the row's tag, so
	 * recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView showname;
		public WXNetworkImageView head;
		public TextView money;
		public TextView leaveCommentContent;
		public TextView leaveComment;
		public TextView hongbaoStarDesc;
		public ImageView hongbaoStar;
		public TextView time;
		public View dividerLine;
		public View dividerLine0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(
					R.layout.aliwx_open_hongbao_list_item, parent, false);
			holder = new OpenHongbaoAdapter.ViewHolder();
			holder.showname = (TextView) convertView
					.findViewById(R.id.aliwx_showname);
			holder.head = (WXNetworkImageView) convertView
					.findViewById(R.id.aliwx_pic);
			HongbaoCustomUI customUI = HongbaoCustomManager.getInstance()
					.getHongbaoCustomUI();
			// The custom corner radius applies only when a custom UI exists and the radius is
			// positive; the cast truncates, so 6.7 becomes 6.
			if(customUI!=null){
				float radius = customUI.getSmallHeadViewCornerRadius();
				if(radius>0){
					GrayRoundRectFeature headFeature = (GrayRoundRectFeature) holder.head.findIMFeature(GrayRoundRectFeature.class);
					if(headFeature != null){
						headFeature.setBorderRadius((int)radius);
					}
				}
			}
			holder.money = (TextView) convertView
					.findViewById(R.id.aliwx_money);
			holder.leaveCommentContent = (TextView) convertView
					.findViewById(R.id.aliwx_leave_comment_content);
			holder.leaveComment = (TextView) convertView
					.findViewById(R.id.aliwx_leave_comment);
			holder.hongbaoStarDesc = (TextView) convertView
					.findViewById(R.id.aliwx_hongbao_star_desc);
			holder.hongbaoStar = (ImageView) convertView
					.findViewById(R.id.aliwx_hongbao_star);
			holder.time = (TextView) convertView.findViewById(R.id.aliwx_time);
			holder.dividerLine = convertView
					.findViewById(R.id.aliwx_divider_Line);
			holder.dividerLine0 = convertView
					.findViewById(R.id.aliwx_divider_Line0);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so its views are rebound below without
			// being looked up again.
			holder = (ViewHolder) convertView.getTag();
		}

		if (openHongbaoList == null) {
			return convertView;
		}
		final OpenHongbaosModel openHongbaosModel = openHongbaoList
				.get(position);

		holder.showname.setText(getShowName(openHongbaosModel));

		holder.money.setText(getMoney(openHongbaosModel));

		String headPath = null;
		// First lookup uses the short receiver id and the logged-in app key; when it yields no
		// avatar path, the next step retries with getWXIMContact.
		IYWContact contactProfileInfo = IMUtility.getContactProfileInfo(
				mUserContext,
				AccountUtils.getShortSnick(openHongbaosModel.getReceiver()),
				mUserContext.getAppkey());
		if (contactProfileInfo == null
				|| TextUtils.isEmpty(contactProfileInfo.getAvatarPath())) {
			if (mUserContext != null && mUserContext.getIMCore().getContactService()!=null) {
				contactProfileInfo = mUserContext.getIMCore().getContactService().getWXIMContact(
						AccountUtils.getShortSnick(openHongbaosModel
								.getReceiver()));
			}
		}
		if (contactProfileInfo != null) {
			headPath = contactProfileInfo.getAvatarPath();
			if (!TextUtils.isEmpty(headPath)) {
				holder.head.setIMImageUrl(headPath);
			}
		}
		// Final copy so the anonymous callbacks below can capture the holder; they write to
		// whichever row this view is bound to when they fire.
		final ViewHolder finalHolder = holder;
		// The parser runs only while headPath is still empty, meaning no contact was found or its
		// avatar path was null or empty. Its callbacks write to the holder captured here.
		if (TextUtils.isEmpty(headPath)) {
			mHelper.parse(
					AccountUtils.getShortSnick(openHongbaosModel
							.getReceiver()),
					AccountInfoTools.getAppkeyFromUserId(openHongbaosModel
							.getReceiver()), true,
					new ContactHeadParser.ContactHeadParserCallback() {

						@Override
						public void onSuccess(String url, boolean isDefault) {
							IMImageViewConfig conf = new IMImageViewConfig(url);
							// 通过callback加载的头像，是否应该转化为圆角和外层灰色边框？
							GrayRoundRectFeature.safeSetGayAndRoundFeature(
									finalHolder.head, !isDefault,
									mHelper.isNeedRoundRectHead(),
									mHelper.getRoundRectRadius());
							finalHolder.head.setImageUrl(conf);
						}

						@Override
						public void onError(Bitmap defaultHead) {
							finalHolder.head.setImageBitmap(defaultHead);
						}
					});
		}

		// Both branches set visibility because a recycled row may still show the star from an
		// earlier item; any value other than 1 hides it.
		if (openHongbaosModel.getIs_most() == 1) {
			finalHolder.hongbaoStar.setVisibility(View.VISIBLE);
			finalHolder.hongbaoStarDesc.setVisibility(View.VISIBLE);
		} else {
			finalHolder.hongbaoStar.setVisibility(View.GONE);
			finalHolder.hongbaoStarDesc.setVisibility(View.GONE);
		}

		String message = getLeaveContent(openHongbaosModel);
		// The button appears only when the receiver's short id equals the current user's and the
		// message is empty; otherwise the message text, possibly empty, is shown.
		if (mUserContext.getShortUserId() != null && openHongbaosModel.getReceiver()!=null && 
				mUserContext.getShortUserId().equals(AccountUtils.getShortSnick(openHongbaosModel
				.getReceiver())) && TextUtils.isEmpty(message)) {
			
			finalHolder.leaveComment.setVisibility(View.VISIBLE);
			finalHolder.leaveCommentContent.setVisibility(View.GONE);
			finalHolder.leaveComment
					.setOnClickListener(mLeaveMessageOnClickListener);
		} else {
			finalHolder.leaveComment.setVisibility(View.GONE);
			finalHolder.leaveCommentContent.setVisibility(View.VISIBLE);
			finalHolder.leaveCommentContent.setText(message);
		}

		finalHolder.time.setText(getTime(openHongbaosModel));
		// Only the last row hides its bottom divider, e.g. with 5 items position 4 hides it and
		// positions 0 to 3 show it.
		if (openHongbaoList.size() == position + 1) {
			finalHolder.dividerLine.setVisibility(View.GONE);
		} else {
			finalHolder.dividerLine.setVisibility(View.VISIBLE);
		}

		// Only the first row shows the top divider.
		if (position == 0) {
			finalHolder.dividerLine0.setVisibility(View.VISIBLE);
		} else {
			finalHolder.dividerLine0.setVisibility(View.GONE);
		}

		// Tags are reset on every bind so a recycled view always points at the current model and
		// position. A success whose first result is a String swaps the button for the text and
		// stores the message in the model, so later rebinds keep it; other results and errors
		// change nothing.
		finalHolder.leaveComment.setTag(OpenHongbaoActivity.CALLBAK_KEY,
				new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						if (result != null && result.length > 0
								&& result[0] instanceof String) {
							finalHolder.leaveComment.setVisibility(View.GONE);
							finalHolder.leaveCommentContent
									.setVisibility(View.VISIBLE);
							String message = (String) result[0];
							openHongbaosModel.setMessage(message);
							finalHolder.leaveCommentContent.setText(message);
						}
					}

					@Override
					public void onError(int code, String info) {
					}

					@Override
					public void onProgress(int progress) {
					}

				});
		finalHolder.leaveComment.setTag(OpenHongbaoActivity.POSITION_KEY,
				position);

		return convertView;
	}

	/**
	 * Prefers the contact's show name, looked up by short id and the app key derived from the
	 * receiver id; when there is no contact or the name is empty, it falls back to YWDnickUtil
	 * with the long login id.
	 */
	private String getShowName(OpenHongbaosModel openHongbaosModel){
		if (mUserContext != null && contactService != null) {
			IYWContact contact = contactService.getContactProfileInfo(
					AccountUtils.getShortSnick(openHongbaosModel.getReceiver()),
					AccountInfoTools.getAppkeyFromUserId(openHongbaosModel.getReceiver()));
			if (contact == null || TextUtils.isEmpty(contact.getShowName())) {
				return YWDnickUtil.getDnickIfCan(mUserContext.getIMCore().getLongLoginUserId(), openHongbaosModel.getReceiver());
			} else {
				return contact.getShowName();
			}
		}else{
			WxLog.d(TAG, "mIMKit is null or contactService is null");
			return YWDnickUtil.getDnickIfCan(mUserContext.getIMCore().getLongLoginUserId(), openHongbaosModel.getReceiver());
		}
	}
	private String getTime(OpenHongbaosModel openHongbaosModel) {
		return IMUtil.getFormatTimeNew(openHongbaosModel.getTimestamp(), 0L);
	}
	private String getLeaveContent(OpenHongbaosModel openHongbaosModel){
		return openHongbaosModel.getMessage();
	}
	private String getMoney(OpenHongbaosModel openHongbaosModel) {
		// The amount is divided by 100.0 before formatting, e.g. 1234 becomes 12.34.
		return String.format(aliwx_hongbao_money,
				openHongbaosModel.getAmount() / 100.0);
	}

	@Override
	public void loadAsyncTask() {
		// Caps the parser at 10 visible heads, then starts the avatar loads queued by getView.
		mHelper.setMaxVisible(10);
		mHelper.loadAyncHead();
	}
}
