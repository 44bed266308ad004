/*
 * Builds the on-screen monitor panel: a row of tabs, one per TooltipMgr.DrawMessage, and below it
 * the AlertMsg entries of the selected tab. The constructors inflate the layout, wire the close,
 * upload, more-log and back buttons, and then call onUIupdate, which builds a HeadAdapter for the
 * tabs and shows the current tab's messages through a MessageAdapter. Log upload runs on a worker
 * thread and reports back on the main looper. The uploading and closed fields, together with the
 * static MonitorReceiver.uploaded flag, decide whether closing the panel triggers one more upload.
 */
package com.alibaba.mobileim.appmonitor.tiptool;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.appmonitor.MonitorReceiver;
import com.alibaba.mobileim.appmonitor.ResourceUtil;
import com.alibaba.mobileim.channel.flow.ProcessResult;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlertUI extends RelativeLayout {

	
	public static Application mApplication;
	private GridView mListView;
	private Context mContext;
	/**
	 * Bound to the looper of the thread that builds the view, so runnables that worker threads
	 * post here run where views may be touched.
	 */
	private Handler mHandler = new Handler();
	private RelativeLayout mContentView;
	private ExLinearLayout mXLinearLayout;
	/**
	 * Index of the selected tab into TooltipMgr's message list; it is kept across onUIupdate
	 * calls, so it must still be a valid index when the list is rebuilt.
	 */
	private int currentIndex;
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private Button closeTooltipBtn;
	private Button logUploadBtn;
	private Button moreLogBtn;
	private Button backBallBtn;

	private LinearLayout msgAreaLayout;
	private ExListView mExListView;
	public AlertUI(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	public AlertUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
	}
	
	private void init(final Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout to this view and returns this, so
		// mContentView and this are the same view.
		mContentView = (RelativeLayout) mInflater.inflate(ResourceUtil.getLayoutIdByName(context, "tooltip_chatwindow"), this);
		mListView = (GridView) mContentView.findViewById(ResourceUtil.getIdByName(context, "horListview"));

		closeTooltipBtn = (Button) mContentView.findViewById(ResourceUtil.getIdByName(context, "close_tooltip"));
		closeTooltipBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads once more only if no successful upload has been recorded, then marks the
				// panel closed. Because closed is set after uploadLogFile resets it to false, an
				// upload still running when the panel closes will not set uploaded, and the flag
				// is cleared here anyway.
				if (!MonitorReceiver.uploaded) {
					uploadLogFile(mContext);
				}
				TooltipUtil.closeTooltip(mContext);
				closed = true;
				MonitorReceiver.uploaded = false;
			}
		});

		logUploadBtn = (Button) mContentView.findViewById(ResourceUtil.getIdByName(context, "log_upload"));
		logUploadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadLogFile(context);
			}
		});
		moreLogBtn = (Button) mContentView.findViewById(ResourceUtil.getIdByName(context, "more_log"));
		moreLogBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");

				View vPopWindow = layoutInflater.inflate(ResourceUtil.getLayoutIdByName(mContext, "tooltip_popwindows"), null, false);
				final PopupWindow popWindow = new PopupWindow(vPopWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				vPopWindow.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View arg0, int keyCode, KeyEvent event) {
						// Dismisses on the first back-key event only, ignoring auto-repeats;
						// returning false leaves the event unconsumed.
						if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
							popWindow.dismiss();
						}
						return false;
					}
				});
				final ProgressBar progressBar1 = (ProgressBar) vPopWindow.findViewById(ResourceUtil.getIdByName(mContext, "progressBar1"));
				progressBar1.setVisibility(View.VISIBLE);
				final TextView moreDetail = (TextView) vPopWindow.findViewById(ResourceUtil.getIdByName(mContext, "tooltip_more_detail"));

				// Reads the full log session on a worker thread, then posts back through mHandler
				// so the spinner is hidden and the text is set on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final String log = LogHelper.getAllLogSession();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								progressBar1.setVisibility(View.GONE);
								moreDetail.setText(log);
							}

						});
					}
				}).start();
				moreDetail.setScrollbarFadingEnabled(true);

				TextView cancleButton = (TextView) vPopWindow.findViewById(ResourceUtil.getIdByName(mContext, "tooltip_more_dismiss"));
				cancleButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

				popWindow.showAtLocation(moreLogBtn, Gravity.CENTER, 0, 0);
			}
		});

		backBallBtn = (Button) mContentView.findViewById(ResourceUtil.getIdByName(context, "back_ball"));
		backBallBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands control back to TooltipMgr with code 8 and no payload.
				TooltipMgr.getInstance().updateUI(getContext(), 8, null);
			}
		});

		
		msgAreaLayout = (LinearLayout)findViewById(ResourceUtil.getIdByName(context, "msgAreaLayout"));
	
		// Runs last because onUIupdateInner looks up views inside msgAreaLayout, which is only
		// assigned on the line above.
		onUIupdate();
	}
	
	
	private SmoothRunnable mSmoothRunnable =null;
	/**
	 * Animates the top padding of mXLinearLayout linearly from startPaddingTop to endPaddingTop
	 * over 70 ms, reposting itself every 15 ms. For example, from -120 to 0, at 35 ms the padding
	 * is -120 + 120 × 35/70 = -60. startTime is set only on the first run and never reset, so each
	 * animation needs a new instance.
	 */
	private class SmoothRunnable implements Runnable{
		
		private int startPaddingTop;
		private int endPaddingTop;
		
		private long startTime;
		private long endTime;
		private long duration =70;
		private long interval =15;
		
		
		public SmoothRunnable(int startPaddingTop, int endPaddingTop){
			this.startPaddingTop = startPaddingTop;
			this.endPaddingTop = endPaddingTop;
		}
		
		
		public void stop(){
			mHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			if(startTime ==0){
				startTime = System.currentTimeMillis();
				endTime = startTime +duration;
			}
			
			long curTime = System.currentTimeMillis();
			
			if(curTime <endTime){
				long time  = curTime - startTime;
				int mPaddingTop = (int) (startPaddingTop+(endPaddingTop -startPaddingTop)*((time)/(float)duration));
				mXLinearLayout.setPadding(0, mPaddingTop, 0, 0);
				mHandler.postDelayed(this, interval);
			}else{
				// The last step snaps to the exact end value, which the interpolation may have
				// stepped past, then scrolls the message list to its final row.
				mXLinearLayout.setPadding(0, endPaddingTop, 0, 0);
				if(endPaddingTop ==0){
				}
				
				mHandler.post(new Runnable(){

					@Override
					public void run() {
						mExListView.setSelection(mExListView.getCount()-1);
					}
				});
			}
		}
	}
	
	
	/**
	 * With an empty message list it hands off to TooltipMgr with code 10; otherwise it rebuilds
	 * the tab adapter from the current list, marks currentIndex as selected and shows that tab's
	 * messages.
	 */
	public void onUIupdate(){
		if(TooltipMgr.getInstance().getMessageList().size()<=0){
			TooltipMgr.getInstance().updateUI(getContext(), 10, null);
		}else{
			HeadAdapter mHeadAdapter = new HeadAdapter(mContext,TooltipMgr.getInstance().getMessageList(), new HeadAdapter.ButtonListClickListener() {
				
				@Override
				public void onClick(int index, View v) {
					// Selecting the first tab re-runs MonitorReceiver.checkBaseEnv before its
					// messages are shown.
					if(index == 0){
						MonitorReceiver.checkBaseEnv();
					}
					currentIndex = index;
					onUIupdateInner(TooltipMgr.getInstance().getMessageList().get(index));
				}
			});
			
			// 先加入头部
			mHeadAdapter.setCurrentIndex(currentIndex);
			mListView.setAdapter(mHeadAdapter);
			onUIupdateInner(TooltipMgr.getInstance().getMessageList().get(currentIndex));
		}
	}
	
	private void onUIupdateInner(TooltipMgr.DrawMessage mDrawMessage){
		// Looks up the padded container and the list once, on the first call, so the touch
		// listener is registered only once.
		if(mXLinearLayout==null){
			mXLinearLayout = (ExLinearLayout)findViewById(ResourceUtil.getIdByName(mContext, "parent"));
			mExListView = (ExListView) msgAreaLayout.findViewById(ResourceUtil.getIdByName(mContext, "listview"));
			mExListView.setOnSelfTouchListener(new ExListView.IonTouch(){

				@Override
				public void onTouchHandle() {
					// A touch while the content is shifted upward (negative top padding) cancels
					// any running animation and starts a new one that brings the padding back to
					// 0.
					if(mXLinearLayout.getPaddingTop()<0){//并且当前不是下缩时,显示顶头
						if(mSmoothRunnable!=null){
							mSmoothRunnable.stop();
						}
						mSmoothRunnable = new SmoothRunnable(mXLinearLayout.getPaddingTop(),0);
						mHandler.post(mSmoothRunnable);
					}
				}});
		}
		msgAreaLayout.setTag(mDrawMessage);
		// Each tab switch starts with no offset, whatever padding the previous tab left.
		mXLinearLayout.setPadding(0, 0, 0, 0);//开始无需偏移
		// The adapter keeps a reference to the message's own msgList rather than a copy.
		mExListView.setAdapter(new MessageAdapter(getContext(), mDrawMessage.msgList));
	}

	
	/**
	 * Binds one row per AlertMsg, showing its content and its time as yyyy-MM-dd HH:mm:ss.SSS.
	 */
	public class MessageAdapter extends BaseAdapter {

		public LayoutInflater mLayoutInflater = null;
		public ArrayList<AlertMsg> msgList = null;

		public MessageAdapter(Context context, ArrayList<AlertMsg> drawMessageList) {
			msgList = drawMessageList;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Inflates a row only when there is no recycled view, and keeps its two text views in
			// a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView =mLayoutInflater.inflate(ResourceUtil.getLayoutIdByName(mContext, "tooltip_chatwindow_rec_text"), null);
				holder = new ViewHolder();
				holder.alertMessageView = (TextView) convertView.findViewById(ResourceUtil.getIdByName(mContext, "rectText"));
				holder.alertDateTimeView = (TextView) convertView.findViewById(ResourceUtil.getIdByName(mContext, "date_time"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AlertMsg alertMsg = msgList.get(position);
			int msgLevel = alertMsg.level;
			// Levels of 6 and above are drawn red, lower ones black; for example, level 6 is red
			// and level 5 is black. Both branches set the colour because a recycled row keeps the
			// colour of whatever it last showed.
			boolean isError = 6 <= msgLevel;
			if (isError) {
				holder.alertMessageView.setTextColor(Color.RED);
				holder.alertDateTimeView.setTextColor(Color.RED);
			} else {
				holder.alertMessageView.setTextColor(Color.BLACK);
				holder.alertDateTimeView.setTextColor(Color.BLACK);
			}
			holder.alertMessageView.setText(alertMsg.getMsgContent());
			String dateTimeStr = simpleDateFormat.format(new Date(alertMsg.time));
			holder.alertDateTimeView.setText(dateTimeStr);

			return convertView;
		}
	}
	
	public static class ViewHolder {
		public TextView alertMessageView;
		public TextView alertDateTimeView;
	}
	
	/**
	 * uploading is true while a worker upload is in flight and blocks a second one; closed records
	 * a close-button press since the last upload started.
	 */
	private boolean uploading;
	private boolean closed;
	
	private void uploadLogFile(final Context context) {

		// The log is captured on the calling thread before the busy check, so the upload sends the
		// session as it stood at the click.
		final String log = LogHelper.getAllLogSession();
		if (uploading) {
			Toast.makeText(context, "正在上传", Toast.LENGTH_SHORT).show();
		} else {
			uploading = true;
			closed = false;

			new Thread(new Runnable() {

				@Override
				public void run() {
					ProcessResult r = LogUpload.uploadLog(log, context);
					// A null result counts as failure. Both outcomes post to the main looper so
					// the flags and views are changed only on the UI thread.
					if (r != null && r.success) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								uploading = false;
								if (!closed) {
									// Records the successful upload only if the panel was not
									// closed meanwhile, so a later close press does not upload
									// again.
									MonitorReceiver.uploaded = true;
								}
								TextView textView = (TextView) mContentView.findViewById(ResourceUtil.getIdByName(mContext, "fileupload"));
								textView.setVisibility(View.VISIBLE);
								textView.setText("文件已上传, 文件名为:" + LogUpload.getFileName());
							}
						});

					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
								uploading = false;
							}
						});
					}

				}

			}).start();

		}
	}
}
