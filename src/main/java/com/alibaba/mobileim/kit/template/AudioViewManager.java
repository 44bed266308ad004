/*
 * Displays audio template messages as rows of a chat list and plays them when tapped. getView and
 * handleAudioView bind a row built by createConvertView, which keeps its child views in an
 * AudioViewHolder tag. They pick a right, left or center variant from the message's layout and
 * whether the login user wrote it; changeLayoutLeftOrRight also sizes the bubble from the play
 * time when a head helper is given. A tap on the content area goes through onClick to playAudio,
 * which shares one ChattingPlayer and remembers the animating flipper and idle icon, and
 * onCompletion resets them and may play a short cue. Rows whose audio is still in the init
 * download state are queued in audioSet until refreshAudio starts load tasks for them.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.message.template.AudioTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFileTask;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.IFileMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.IMUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

public class AudioViewManager extends SubMsgViewManager implements MediaPlayer.OnCompletionListener, View.OnClickListener {

	/**
	 * Screen density from the constructor's context, used to turn dp sizes into pixels for the
	 * bubble in changeLayoutLeftOrRight.
	 */
	private float scale;
	/**
	 * Starts true; set to false just before each play and back to true at the end of onCompletion,
	 * which plays the completion cue only while it is false.
	 */
	private boolean isPlaySynth = true;
	/**
	 * Filled by handleAudioView, which adds each bound message in the init download state; the set
	 * keeps insertion order and ignores duplicates, and refreshAudio empties it.
	 */
	private Set<IFileMessage> audioSet; // 保存需要再次下载的消息

	/**
	 * refreshAudio casts this adapter to IWwAsyncBaseAdapter for its load tasks, so it must
	 * implement that interface for downloads to start.
	 */
	private BaseAdapter mAdapter;
	private View.OnLongClickListener mContentLongClickListener;
	private View.OnClickListener mHeadClickListener;
	private View.OnClickListener mOnResendMsgClickListener;

	/**
	 * Passes null for the head and resend listeners, so rows built by this manager leave the heads
	 * and send-status view without click handlers.
	 */
	public AudioViewManager(Context mContext, List<YWMessage> mMsgList, BaseAdapter mAdapter,
							View.OnLongClickListener mContentLongClickListener) {
		this(mContext,mMsgList,mAdapter,mContentLongClickListener,null,null);
	}

	/**
	 * The context must be non-null because its display density is read here.
	 */
	public AudioViewManager(Context mContext, List<YWMessage> mMsgList, BaseAdapter mAdapter,
							View.OnLongClickListener mContentLongClickListener, View.OnClickListener mHeadClickListener,
							View.OnClickListener mOnResendMsgClickListener) {
		super(mContext, mMsgList);
		scale = mContext.getResources().getDisplayMetrics().density;
		audioSet = new LinkedHashSet<IFileMessage>();
		this.mAdapter = mAdapter;
		this.mContentLongClickListener = mContentLongClickListener;
		this.mHeadClickListener = mHeadClickListener;
		this.mOnResendMsgClickListener = mOnResendMsgClickListener;
	}

	/**
	 * Created on the first successful playAudio call, with this manager registered as its
	 * completion listener.
	 */
	private ChattingPlayer player;
	/**
	 * Flipper animating for the row now playing, plus that row's idle icon just below; both are
	 * views inside list rows and are restored by stopAudio and onCompletion.
	 */
	private ViewFlipper currentViewFlipper;
	private ImageView currentImageView;
	/**
	 * Completion cue player, created on demand in onCompletion and released and cleared in
	 * recycle.
	 */
	private MediaPlayer completePlayer;
	/**
	 * List index of the message being played; it is set to -1 by stopAudio (when it pauses) and by
	 * onCompletion, and stays 0 until the first play.
	 */
	private int currentAudioPosition;
	/**
	 * Read once when the instance is built, so later changes of the login user are not seen by the
	 * side mapping in playAudio and handleAudioView.
	 */
	private String selfId = WXAPI.getInstance().getLoginUserId();

	/**
	 * Inflates one row, looks up every child view once and stores them in an AudioViewHolder set
	 * as the row's tag; getView uses that tag to tell whether a recycled view can be reused.
	 */
	public View createConvertView() {
		View audioDetailsView = View.inflate(mContext,
				YWChannel.getIdByName("layout", "aliwx_template_audio_item"),
				null);
		AudioViewHolder audioViewHolder = new AudioViewHolder();
		audioViewHolder.audioRightTime = (TextView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "audio_right_time"));
		audioViewHolder.downloadRightAudioProgress = (ProgressBar) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "download_right_audio_progress"));
		audioViewHolder.downloadRightAudioFail = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "download_right_audio_fail"));
		audioViewHolder.rightAudioNotPlaying = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "right_audio_notplaying"));
		audioViewHolder.rightAudio = (ViewFlipper) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "right_audio"));
		audioViewHolder.rightAudioLayout = audioDetailsView.findViewById(YWChannel
				.getIdByName("id", "right_audio_layout"));

		audioViewHolder.audioLeftTime = (TextView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "audio_left_time"));
		audioViewHolder.downloadAudioProgress = (ProgressBar) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "download_audio_progress"));
		audioViewHolder.downloadAudioFail = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "download_audio_fail"));
		audioViewHolder.leftAudioNotplaying = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "left_audio_notplaying"));

		audioViewHolder.leftAudio = (ViewFlipper) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "left_audio"));
		audioViewHolder.leftAudioLayout = audioDetailsView.findViewById(YWChannel
				.getIdByName("id", "left_audio_layout"));

		audioViewHolder.audioCenterTime = (TextView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "audio_center_time"));
		audioViewHolder.centerAudioProgress = (ProgressBar) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "center_audio_progress"));
		audioViewHolder.centerAudioFail = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "center_audio_fail"));
		audioViewHolder.centerAudioNotplaying = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "center_audio_notplaying"));

		audioViewHolder.centerAudio = (ViewFlipper) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "center_audio"));
		audioViewHolder.centerAudioLayout = audioDetailsView
				.findViewById(YWChannel
				.getIdByName("id", "center_audio_layout"));

		// 发送状态
		audioViewHolder.sendStatus = audioDetailsView.findViewById(YWChannel.getIdByName("id", "send_state"));
		audioViewHolder.sendStateProgress = audioDetailsView.findViewById(YWChannel.getIdByName("id", "send_state_progress"));

		audioViewHolder.leftHead = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "left_head"));
		audioViewHolder.rightHead = (ImageView) audioDetailsView
				.findViewById(YWChannel.getIdByName("id", "right_head"));

		// Head clicks are wired only when a listener was given; the head views get their user id
		// tag later in changeLayoutLeftOrRight.
		if (mHeadClickListener!=null) {
			audioViewHolder.leftHead.setOnClickListener(mHeadClickListener);
			audioViewHolder.rightHead.setOnClickListener(mHeadClickListener);
		}

		audioViewHolder.time = (TextView) audioDetailsView.findViewById(YWChannel.getIdByName("id", "show_time"));
		audioViewHolder.timeLine = (ImageView) audioDetailsView.findViewById(YWChannel.getIdByName("id", "line"));

		audioViewHolder.contentLayout = audioDetailsView.findViewById(YWChannel.getIdByName("id", "content_layout"));

		audioViewHolder.leftFrom = (TextView) audioDetailsView.findViewById(YWChannel.getIdByName("id", "left_from"));
		audioViewHolder.leftName = (TextView) audioDetailsView.findViewById(YWChannel.getIdByName("id", "left_name"));

		// For an unsent message, changeLayoutLeftOrRight shows this view and sets the message as
		// its tag for the resend listener.
		if (mOnResendMsgClickListener!=null) {
			audioViewHolder.sendStatus.setOnClickListener(mOnResendMsgClickListener);
		}

		audioDetailsView.setTag(audioViewHolder);

		return audioDetailsView;
	}

	/**
	 * Holds three parallel sets of views (right, center and left), of which a bound row shows only
	 * one.
	 */
	private class AudioViewHolder {
		private TextView audioRightTime, audioCenterTime,
				audioLeftTime;
		private ViewFlipper leftAudio, rightAudio,centerAudio;
		private ImageView downloadAudioFail, downloadRightAudioFail;
		private ProgressBar downloadAudioProgress, downloadRightAudioProgress,
				centerAudioProgress;
		private ImageView rightAudioNotPlaying, leftAudioNotplaying, centerAudioNotplaying,
				centerAudioFail;
		private View rightAudioLayout, centerAudioLayout, leftAudioLayout, contentLayout;
		protected TextView leftName;
		private TextView leftFrom;
		protected ImageView leftHead;
		protected ImageView rightHead;
		protected TextView time;
		protected ImageView timeLine;

		public View sendStatus;
		public View sendStateProgress;
	}

	/**
	 * Hides every variant first and then shows exactly one: own messages go right with a head or
	 * center without, others left with a head or center. It is only reached from handleAudioView
	 * when a head helper was supplied.
	 */
	protected void changeLayoutLeftOrRight(ContactHeadLoadHelper helper,
										   AudioViewHolder audioViewHolder,
										   AudioTemplateMsg audioTemplateMsg, String selfId, String layout, String AuthorId, YWMessage message) {

		boolean needShowHead = false;
		// Only the layout "side", compared ignoring case, shows heads; null, empty or any other
		// value leads to the center variant.
		if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
			needShowHead = true;
		}

		// Rows are recycled, so status views, bubbles and heads left visible by a previous message
		// must be hidden before one is chosen.
		audioViewHolder.sendStatus.setVisibility(View.GONE);
		audioViewHolder.sendStateProgress.setVisibility(View.GONE);

		audioViewHolder.leftAudioLayout.setVisibility(View.GONE);
		audioViewHolder.centerAudioLayout.setVisibility(View.GONE);
		audioViewHolder.rightAudioLayout.setVisibility(View.GONE);

		audioViewHolder.leftHead.setVisibility(View.GONE);
		audioViewHolder.rightHead.setVisibility(View.GONE);

		int time = audioTemplateMsg.getPlayTime();
		// The play time is read as an unsigned 32-bit value, so a stored 10 gives the label 10".
		long newtime = time & 0xFFFFFFFFL;
		String timeDesc = newtime + "\"";
		// The cap only limits the width; the label keeps the full value, so 75 seconds shows 75"
		// but is drawn as wide as 60.
		if (newtime > 60) {
			newtime = 60;
		}

		// 30 dp rounded to pixels and passed as the bubble's height; at density 2.0 this is
		// 30*2+0.5 = 60.5, truncated to 60 px.
		int commentMinWidth = (int) (30.0f * scale + 0.5);
		// Width grows linearly with seconds from 54 dp; at density 2.0, 10 s gives
		// 2*(54+16.949)+0.5 = 142.4, so 142 px, and the 60 s cap gives 311 px.
		int commentMaxWidth = (int) (scale * (54.0 + 1.694915254237288 * newtime) + 0.5);

		RelativeLayout.LayoutParams audioLayoutParams = new RelativeLayout.LayoutParams(commentMaxWidth, commentMinWidth);

		if (TextUtils.equals(selfId, AuthorId)) {
			if (needShowHead) {
				audioViewHolder.audioRightTime.setText(timeDesc);

				helper.setHeadView(audioViewHolder.rightHead, AuthorId, message.getAuthorAppkey(), true);
				audioViewHolder.rightHead.setVisibility(View.VISIBLE);
				audioViewHolder.rightHead.setTag(YWChannel.getIdByName("id", "head"), AuthorId);
				audioViewHolder.rightAudioLayout.setVisibility(View.VISIBLE);
				audioViewHolder.rightAudioLayout.setLayoutParams(audioLayoutParams);

				RelativeLayout.LayoutParams contentParamPulLeft = (RelativeLayout.LayoutParams) audioViewHolder.contentLayout.getLayoutParams();
				contentParamPulLeft.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParamPulLeft.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				// Clearing the RIGHT_OF anchor removes a rule a recycled left row may have set;
				// with both anchors the content would be pinned between the two heads.
				contentParamPulLeft.addRule(RelativeLayout.RIGHT_OF, 0);
				contentParamPulLeft.addRule(RelativeLayout.LEFT_OF, YWChannel.getIdByName("id", "right_head"));
				audioViewHolder.contentLayout.setLayoutParams(contentParamPulLeft);
				audioViewHolder.contentLayout.setBackgroundResource(YWChannel.getIdByName("drawable", "aliwx_comment_r"));

				// An init message shows the resend view tagged with the message, a sending one
				// shows the progress, and any other send state leaves both hidden.
				if (message.getHasSend() == YWMessageType.SendState.init) {
					audioViewHolder.sendStatus.setVisibility(View.VISIBLE);
					audioViewHolder.sendStatus.setTag(message);
				} else if (message.getHasSend() == YWMessageType.SendState.sending) {
					audioViewHolder.sendStateProgress.setVisibility(View.VISIBLE);
				}

			} else {
				audioViewHolder.rightHead.setVisibility(View.GONE);
				audioViewHolder.centerAudioLayout.setVisibility(View.VISIBLE);
				audioViewHolder.audioCenterTime.setText(timeDesc);

				ViewGroup.LayoutParams audioContentLayout = audioViewHolder.contentLayout.getLayoutParams();
				audioContentLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Center rows stretch the content to the full row width instead of hugging a head.
				audioContentLayout.width  = ViewGroup.LayoutParams.MATCH_PARENT;
				audioViewHolder.contentLayout.setLayoutParams(audioContentLayout);
				audioViewHolder.contentLayout.setBackgroundResource(
						YWChannel.getIdByName("drawable", "aliwx_center_audio_backgroud_from"));
			}
		} else {
			if (needShowHead) {
				audioViewHolder.audioLeftTime.setText(timeDesc);
				audioViewHolder.audioLeftTime.setVisibility(View.VISIBLE);
				audioViewHolder.leftHead.setTag(YWChannel.getIdByName("id", "head"), AuthorId);

				helper.setHeadView(audioViewHolder.leftHead, AuthorId, message.getAuthorAppkey(), false);
				audioViewHolder.leftHead.setVisibility(View.VISIBLE);
				audioViewHolder.leftAudioLayout.setVisibility(View.VISIBLE);
				audioViewHolder.leftAudioLayout.setLayoutParams(audioLayoutParams);

				RelativeLayout.LayoutParams contentParamPulLeft = (RelativeLayout.LayoutParams) audioViewHolder.contentLayout.getLayoutParams();
				contentParamPulLeft.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				contentParamPulLeft.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				// Same as the right side: the LEFT_OF anchor from a recycled right row is cleared
				// before anchoring to the left head.
				contentParamPulLeft.addRule(RelativeLayout.LEFT_OF, 0);
				contentParamPulLeft.addRule(RelativeLayout.RIGHT_OF, YWChannel.getIdByName("id", "left_head"));

				audioViewHolder.contentLayout.setLayoutParams(contentParamPulLeft);
				audioViewHolder.contentLayout.setBackgroundResource(YWChannel.getIdByName("drawable", "aliwx_comment_l"));

				setLeftName(audioViewHolder.leftName, message);
			} else {
				audioViewHolder.leftHead.setVisibility(View.GONE);
				audioViewHolder.centerAudioLayout.setVisibility(View.VISIBLE);
				audioViewHolder.audioCenterTime.setText(timeDesc);
				audioViewHolder.audioCenterTime.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams audioContentLayout = audioViewHolder.contentLayout.getLayoutParams();
				audioContentLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				audioContentLayout.width  = ViewGroup.LayoutParams.MATCH_PARENT;
				audioViewHolder.contentLayout.setLayoutParams(audioContentLayout);
				audioViewHolder.contentLayout.setBackgroundResource(YWChannel
						.getIdByName("drawable", "aliwx_center_audio_backgroud_from"));
			}
		}
	}

	public void playAudio(YWMessage message, View convertView, int position) {
		// The message must implement IFileMessage or this cast throws; nothing plays unless the
		// download state is success.
		if (((IFileMessage) message).getDownloadState() == YWMessageType.DownloadState.success) {
			if (player == null) {
				player = new ChattingPlayer();
				player.setOnCompletionListener(this);
			}

			if(message instanceof Message) {
				// First play marks the message read, saves that to the messages table matched by
				// message id, sender id and conversation id, and hides the unread marker. When
				// called from onClick, convertView is the clicked content layout, so lookups
				// search only inside it.
				if (((Message) message).getHasRead() != YWMessageType.ReadState.read) {
					((Message) message).setHasRead(YWMessageType.ReadState.read);
					DataBaseUtils.updateValue(IMChannel.getApplication(), Constract.Messages.CONTENT_URI, WXAPI.getInstance().getLoginUserId(),
							"messageId=? and sendId=? and conversationId=?",
							new String[]{String.valueOf(((Message) message).getMsgId()), ((Message) message).getAuthorUserId(), ((Message) message).getConversationId()}, ((Message) message));
					ImageView audioUnReadView = (ImageView) convertView.findViewById(YWChannel.getIdByName("id", "audio_unread"));
					if (audioUnReadView != null) {
						audioUnReadView.setVisibility(View.GONE);
					}
				}

				// Non-template messages keep a null template, so the AudioTemplateMsg check below
				// fails and they never play.
				BaseTemplateMsg baseTemplateMsg = null;
				String layout = "center";
				if (message instanceof TemplateMessage) {
					TemplateMessage templateMessage = (TemplateMessage) message;
					baseTemplateMsg = templateMessage.getTemplateMsg();
					layout = templateMessage.getLayout();
				}

				if (baseTemplateMsg instanceof AudioTemplateMsg) {
					AudioTemplateMsg audioTemplateMsg = (AudioTemplateMsg) baseTemplateMsg;

					// The "side" layout, compared ignoring case, is mapped to "right" for the
					// current user's messages and "left" for everyone else's. Any other value,
					// including null, becomes "center". After this step only those three values
					// are possible.
					if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
						if (TextUtils.equals(selfId, message.getAuthorUserId())) {
							layout = "right";
						} else {
							layout = "left";
						}
					} else {
						layout = "center";
					}
					// Stored before playback so rows rebound by handleAudioView during play keep
					// their idle icon hidden.
					currentAudioPosition = position;

					String path = audioTemplateMsg.getAudioUrl();
					// A remote URL is mapped to the local file named by its MD5 under
					// IMConstants.rootPath; a path already under rootPath or an empty one is kept
					// as is.
					if (!TextUtils.isEmpty(path)&&!path.startsWith(IMConstants.rootPath)) {
						String md5Name = WXUtil.getMD5FileName(path);
						path = IMConstants.rootPath + File.separator + md5Name;
					}

					// The mapping above leaves only right, left or center, so one branch always
					// runs, but findViewById can still return null if the view has no such child.
					ViewFlipper tempViewFlipper = null;
					ImageView tempImageView = null;
					if ("right".equals(layout)) {
						tempViewFlipper = ((ViewFlipper) convertView.findViewById(YWChannel
								.getIdByName("id", "right_audio")));
						tempImageView = ((ImageView) convertView.findViewById(YWChannel
								.getIdByName("id", "right_audio_notplaying")));
					} else if ("left".equals(layout)) {
						tempViewFlipper = ((ViewFlipper) convertView.findViewById(YWChannel
								.getIdByName("id", "left_audio")));
						tempImageView = ((ImageView) convertView.findViewById(YWChannel
								.getIdByName("id", "left_audio_notplaying")));
					} else if ("center".equals(layout)) {
						tempViewFlipper = ((ViewFlipper) convertView.findViewById(YWChannel
								.getIdByName("id", "center_audio")));
						tempImageView = ((ImageView) convertView.findViewById(YWChannel
								.getIdByName("id", "center_audio_notplaying")));
					}
					// While something plays, the current animation is reset and the player paused;
					// play restarts only if the tapped flipper differs, so tapping the playing row
					// again just stops it.
					if (player.isPlaying()) {
						if (currentViewFlipper != null) {
							currentViewFlipper.stopFlipping();
							currentViewFlipper.setDisplayedChild(0);
							currentViewFlipper.setVisibility(View.GONE);
							if (currentImageView != null) {
								currentImageView.setVisibility(View.VISIBLE);
							}
							player.pause();
						}
						if (tempViewFlipper != currentViewFlipper) {
							currentViewFlipper = tempViewFlipper;
							currentViewFlipper.setVisibility(View.VISIBLE);
							currentViewFlipper.startFlipping();
							if (tempImageView != currentImageView) {
								currentImageView = tempImageView;
								currentImageView.setVisibility(View.GONE);
							}
							// Cleared before play so that the next onCompletion treats this
							// playback as finished and may play the cue.
							setPlaySynth(false);
							player.play(path, audioTemplateMsg.getPlayTime());
						}
					} else {
						// With nothing playing, the tapped row becomes current and starts right
						// away.
						currentViewFlipper = tempViewFlipper;
						currentImageView = tempImageView;
						currentViewFlipper.setVisibility(View.VISIBLE);
						currentImageView.setVisibility(View.GONE);
						currentViewFlipper.startFlipping();
						setPlaySynth(false);
						player.play(path, audioTemplateMsg.getPlayTime());
					}
				}
			}
		}
	}

	/**
	 * Both accessors lock on this manager instance.
	 */
	private synchronized boolean isPlaySynth() {
		return isPlaySynth;
	}

	private synchronized void setPlaySynth(boolean isPlaySynth) {
		this.isPlaySynth = isPlaySynth;
	}

	/**
	 * Frees the players; completePlayer is also cleared, so a later onCompletion creates a fresh
	 * one.
	 */
	public void recycle() {
		if (player != null) {
			player.recycle();
		}
		if (completePlayer != null) {
			completePlayer.release();
			completePlayer = null;
		}
	}

	/**
	 * Pausing and clearing the position happen only while playing, but the animation is reset in
	 * every case so no row stays in the playing look.
	 */
	public void stopAudio() {
		if (player != null && player.isPlaying()) {
			player.pause();
			currentAudioPosition = -1;
		}

		if (currentViewFlipper != null) {
			currentViewFlipper.stopFlipping();
			currentViewFlipper.setDisplayedChild(0);
			currentViewFlipper.setVisibility(View.GONE);
			if (currentImageView != null) {
				currentImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Passes a null helper to handleAudioView, so rows built here skip heads and bubble sizing and
	 * use the center variant. Returns null when the position is outside the list.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 音频消息
		if (convertView == null
				|| !(convertView.getTag() instanceof AudioViewHolder)) {
			// A missing view, or one built for another row type, is replaced so the holder cast
			// below is valid.
			convertView = createConvertView();
		}
		AudioViewHolder mAudioViewHolder = (AudioViewHolder) convertView
				.getTag();
		if (mAudioViewHolder == null) {
			convertView = null;
		} else {
			if (mMsgList == null
					|| position < 0 || position >= mMsgList.size()) {
				convertView = null;
			} else {
				handleAudioView(convertView, position,null);
			}
		}

		return convertView;
	}

	/**
	 * Binds the row at position and returns true for any index inside the list, even when the
	 * template id is not the audio one; out of range or with no list it returns false and touches
	 * nothing.
	 */
	public boolean handleAudioView(View audioDetailsView, int position,  ContactHeadLoadHelper helper) {
		AudioViewHolder audioViewHolder = (AudioViewHolder) audioDetailsView
				.getTag();

		boolean handled = false;
		if (mMsgList != null
				&& position >= 0 && position < mMsgList.size()) {
			YWMessage message = mMsgList.get(position);
			int msgType = 0;
			BaseTemplateMsg baseTemplateMsg = null;
			if (message instanceof TemplateMessage) {
				TemplateMessage templateMessage = (TemplateMessage) message;
				msgType = templateMessage.getTmpid();
				baseTemplateMsg = templateMessage.getTemplateMsg();
			}

			// The position is stored under a keyed tag for onClick; the plain tag also gets the
			// position only when a long-click listener is used.
			audioViewHolder.contentLayout.setTag(YWChannel.getIdByName("id", "pubplat_list_position"), position);
			audioViewHolder.contentLayout.setOnClickListener(this);
			if(mContentLongClickListener != null) {
				audioViewHolder.contentLayout.setOnLongClickListener(mContentLongClickListener);
				audioViewHolder.contentLayout.setTag(position);
			}

			// 语音模板消息
			if (msgType == 20006) {
				String layout = "center";
				// Without a helper the layout stays "center" and the bubble layout and time line
				// are left as they were.
				if (message instanceof TemplateMessage && helper != null) {
					TemplateMessage templateMessage = (TemplateMessage) message;
					layout = templateMessage.getLayout();

					changeLayoutLeftOrRight(helper, audioViewHolder,
							(AudioTemplateMsg) baseTemplateMsg, WXAPI.getInstance().getLoginUserId(),
							layout, message.getAuthorUserId(), message);
					showMsgTime(position, audioViewHolder.time, audioViewHolder.timeLine);
				}

				// Same mapping as in playAudio; both must agree so a tap animates the flipper of
				// the variant shown here.
				if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
					if (TextUtils.equals(selfId, message.getAuthorUserId())) {
						layout = "right";
					} else {
						layout = "left";
					}
				} else {
					layout = "center";
				}

				// All three variants' progress, fail and idle icons are hidden first so a recycled
				// row shows only this message's state.
				audioViewHolder.downloadAudioProgress.setVisibility(View.GONE);
				audioViewHolder.downloadAudioFail.setVisibility(View.GONE);
				audioViewHolder.leftAudioNotplaying.setVisibility(View.GONE);

				audioViewHolder.centerAudioProgress.setVisibility(View.GONE);
				audioViewHolder.centerAudioFail.setVisibility(View.GONE);
				audioViewHolder.centerAudioNotplaying.setVisibility(View.GONE);

				audioViewHolder.downloadRightAudioProgress.setVisibility(View.GONE);
				audioViewHolder.downloadRightAudioFail.setVisibility(View.GONE);
				audioViewHolder.rightAudioNotPlaying.setVisibility(View.GONE);

				// init shows progress and queues the message for download, fail shows the fail
				// icon, and anything else shows the idle icon unless this row is the one playing;
				// for example, with position 3 playing, row 5 shows its icon and row 3 does not.
				if (layout.equals("center")) {
					IFileMessage iFileMessage = (IFileMessage) message;

					boolean isPlaying = isPlaying();
					if (iFileMessage.getDownloadState() == YWMessageType.DownloadState.init) {
						audioViewHolder.centerAudioProgress.setVisibility(View.VISIBLE);
						audioSet.add(iFileMessage);
					} else if (iFileMessage.getDownloadState() == YWMessageType.DownloadState.fail) {
						audioViewHolder.centerAudioFail.setVisibility(View.VISIBLE);
					} else if (!isPlaying) {
						audioViewHolder.centerAudioNotplaying
								.setVisibility(View.VISIBLE);
					} else if (isPlaying && position != getCurrentAudioPosition()) {
						audioViewHolder.centerAudioNotplaying
								.setVisibility(View.VISIBLE);
					}
				} else if (layout.equals("right")) {
					IFileMessage iFileMessage = (IFileMessage) message;
					boolean isPlaying = isPlaying();

					if (iFileMessage.getDownloadState() == YWMessageType.DownloadState.init) {
						audioViewHolder.downloadRightAudioProgress.setVisibility(View.VISIBLE);
						audioSet.add(iFileMessage);
					} else if (iFileMessage.getDownloadState() == YWMessageType.DownloadState.fail) {
						audioViewHolder.downloadRightAudioFail.setVisibility(View.VISIBLE);
					} else if (!isPlaying) {
						audioViewHolder.rightAudioNotPlaying.setVisibility(View.VISIBLE);
					} else if (isPlaying && position != getCurrentAudioPosition()) {
						audioViewHolder.rightAudioNotPlaying.setVisibility(View.VISIBLE);
					}
				} else if (layout.equals("left")) {
					IFileMessage iFileMessage = (IFileMessage) message;
					boolean isPlaying = isPlaying();

					if (iFileMessage.getDownloadState() == YWMessageType.DownloadState.init) {
						audioViewHolder.downloadAudioProgress.setVisibility(View.VISIBLE);
						audioSet.add(iFileMessage);
					} else if (iFileMessage.getDownloadState() == YWMessageType.DownloadState.fail) {
						audioViewHolder.downloadAudioFail.setVisibility(View.VISIBLE);
					} else if (!isPlaying) {
						audioViewHolder.leftAudioNotplaying.setVisibility(View.VISIBLE);
					} else if (isPlaying && position != getCurrentAudioPosition()) {
						audioViewHolder.leftAudioNotplaying.setVisibility(View.VISIBLE);
					}
				}
				// This branch assumes a template was found; the source label is shown only when
				// non-empty and hidden otherwise so recycled rows don't keep an old one.
				String leftFrom = baseTemplateMsg.getFrom();
				if (!TextUtils.isEmpty(leftFrom)) {
					audioViewHolder.leftFrom.setText(leftFrom);
					audioViewHolder.leftFrom.setVisibility(View.VISIBLE);
				} else {
					audioViewHolder.leftFrom.setVisibility(View.GONE);
				}
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (currentViewFlipper != null) {
			currentViewFlipper.setVisibility(View.GONE);
		}
		if (currentImageView != null) {
			currentImageView.setVisibility(View.VISIBLE);
		}

		currentAudioPosition = -1;
		if (!isPlaySynth() && currentViewFlipper != null && currentViewFlipper.isFlipping()) {
			currentViewFlipper.stopFlipping();
			currentViewFlipper.setDisplayedChild(0);

			// MediaPlayer.create returns null when the resource can't be opened, so the cue is
			// then skipped.
			if (completePlayer == null && mContext != null) {
				completePlayer = MediaPlayer.create(mContext, YWChannel.getIdByName("raw", "play_completed"));
			}
			if (completePlayer != null) {
				completePlayer.setLooping(false);
				completePlayer.start();
			}
		}
		// Reset after each completion so a completion not preceded by playAudio plays no cue.
		setPlaySynth(true);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == YWChannel.getIdByName("id", "content_layout")) {
			WxLog.d("test",view.getId()+"");
			Object tagObject = view.getTag(YWChannel.getIdByName("id", "pubplat_list_position"));
			if (tagObject != null && tagObject instanceof Integer) {
				int position = (Integer) tagObject;
				if (mMsgList!=null
						&& position >= 0 && position < mMsgList.size()) {
					YWMessage iMessage = mMsgList.get(position);
					playAudio(iMessage,view,position);
				}
			}
		}
	}

	/**
	 * Returns false before the first play, when no player exists yet.
	 */
	public boolean isPlaying() {
		return player!=null?player.isPlaying():false;
	}

	/**
	 * Trims the queue with IMUtil.removeLinkedHashSet(audioSet, 10), then starts a load task for
	 * each audio template message whose URL is non-empty and not already loading. The task gets
	 * the remote URL, not the local path used by playAudio.
	 */
	public void refreshAudio() {
		if (audioSet.size() > 0) {
			IMUtil.removeLinkedHashSet(audioSet, 10);
			for (IFileMessage msg :audioSet) {
				BaseTemplateMsg baseTemplateMsg = null;
				try {
					if (msg instanceof TemplateMessage) {
						TemplateMessage templateMessage = (TemplateMessage) msg;
						baseTemplateMsg = templateMessage.getTemplateMsg();

					}
					if (baseTemplateMsg instanceof AudioTemplateMsg){
						AudioTemplateMsg audioTemplateMsg = (AudioTemplateMsg) baseTemplateMsg;

						String path = audioTemplateMsg.getAudioUrl();

						WxLog.d("AudioViewManagerLOAD_URL ", path);
						if(msg != null && !TextUtils.isEmpty(path)&& !AsyncLoadFileTask.isPathInLoading(path)) {
							new AsyncLoadFileTask((IWwAsyncBaseAdapter) mAdapter, (com.alibaba.mobileim.lib.model.message.Message)msg).execute(path);
						}
					}
				} catch (RejectedExecutionException e) {
					WxLog.w("AudioViewManager", e);
				}
			}
			// Emptied even for skipped or refused entries; they are queued again only when their
			// row is bound again in the init state.
			audioSet.clear();
		}
	}

	/**
	 * Index compared against each bound row in handleAudioView; -1 after stop or completion.
	 */
	public int getCurrentAudioPosition() {
		return currentAudioPosition;
	}
}
