/*
 * Drives the red-packet grab overlay shown over a chat screen. When a packet message is clicked,
 * handleHongbaoClick checks a per-user enable flag in preferences and sends the sender's own
 * packets and reward/care packets straight to a detail activity or dialog. Otherwise it lazily
 * inflates the overlay views from ViewStubs, shows a progress view and asks the server for the
 * packet's status. That status selects one of three window layouts (normal, all taken, timed out);
 * each is filled by handleShowNameAndHead and faded in by showRedPackageWindow. In the normal
 * layout, tapping the coin spins it and calls tryGetHongbao, whose status again picks a layout or
 * opens the detail activity. Network callbacks post to handlers before touching views, and every
 * view field is set only by checkOrInitRedPackageWindow, which must run before any show or fill
 * method.
 */
package com.alibaba.mobileim.lib.presenter.hongbao;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomUI;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoStatusResponse;
import com.alibaba.mobileim.lib.model.hongbao.TryGetHongbaoResponse;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 抢红包界面的控制类
 */
public class HongbaoMediator {
    private String TAG = "HongbaoMediator";
    /**
     * Stays null until checkOrInitRedPackageWindow runs, and that method uses it as its "already
     * inflated" flag.
     */
    private RelativeLayout mRedPackageWindow;//抢红包页面的布局
    /**
     * Activity from the first init call only. Toasts, onUnpackageHongbaoSuccess and the status-2
     * query branch use it even when later clicks pass a different activity.
     */
    private Activity mContext;
    private RelativeLayout mRedPackageProgress;//抢红包进度提示
    /**
     * Full-screen layer behind the window; any touch on it fades the window out.
     */
    private View mRedPackageWindowWholeCover;
    private View mContentView;
    /**
     * Set once by the first init. setShowName's null check reads it, and the id and appkey passed
     * to the layout methods come from it.
     */
    private UserContext mUserContext;
    /**
     * Short nick of the sender last shown by handleShowNameAndHead; handleAsyncSetheadView reads
     * it when it starts its contact lookup.
     */
    private String mHongbaoUserNick;
    private WXNetworkImageView mRedPackagePic;
    private TextView mRedPackageShowName;
    private TextView mRedPackageDescription;
    private TextView mRedPackageNote;
    private TextView mRedPackageInfo1;
    private TextView mRedPackageInfo2;
    private ImageView mRedPackageCoin;
    private TextView mViewAllTv;
    /**
     * True while the fade-out started by hideRedPackageWindow runs, so cover touches, the close
     * icon and back presses do not stack a second fade.
     */
    private boolean hidingRedPackageWindow;
    /**
     * Cached at init; setShowName falls back to the raw id while it is null.
     */
    private IYWContactService contactService;
    /**
     * The coin spin currently running; replaced on each coin tap and cancelled by
     * stopHongbaoGetAnimation.
     */
    private ObjectAnimator mAnimation;
    /**
     * Bound to the main looper, so work posted from network callbacks runs on the UI thread
     * whatever thread the callback used.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Bound to the looper of the thread that constructs the mediator; the onError paths post their
     * toasts here.
     */
    private Handler handler = new Handler();
    /**
     * 添加红包窗口布局和遮盖层
     *
     * @param contentView
     * @param activity
     */
    public void checkOrInitRedPackageWindow(ViewGroup contentView, final Activity activity, final UserContext userContext) {
        // ViewStub.inflate works only once because the stub removes itself from the layout. This
        // guard therefore skips every later call, and later calls with another contentView,
        // activity or user context keep the first call's objects.
        if (mRedPackageWindow ==null ) {
            mContentView = contentView;
            mContext = activity;
            mUserContext = userContext;
            ViewStub redPackageWindowStub = (ViewStub) contentView.findViewById(R.id.redpackage_window_stub);
            mRedPackageWindow = (RelativeLayout) redPackageWindowStub.inflate();
            // An empty listener makes the window clickable, so taps inside it are consumed instead
            // of reaching views beneath.
            mRedPackageWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ViewStub mRedPackageProgressStub = (ViewStub) contentView.findViewById(R.id.redpackage_progress_stub);
            mRedPackageProgress = (RelativeLayout) mRedPackageProgressStub.inflate();
            ViewStub mRedPackageWindowWholeCoverStub = (ViewStub) contentView.findViewById(R.id.redpackage_window_whole_cover_stub);
            mRedPackageWindowWholeCover = mRedPackageWindowWholeCoverStub.inflate();
            // Any touch on the cover starts the animated hide. Returning false leaves the event
            // unconsumed.
            mRedPackageWindowWholeCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (IMChannel.DEBUG) {
                        WxLog.d(TAG + "@contact", "mRedPackageWindowWholeCover onTouch! ");
                    }
                    hideRedPackageWindow();
                    return false;
                }
            });
            mRedPackagePic = (WXNetworkImageView) mRedPackageWindow.findViewById(R.id.aliwx_pic);
            ImageView redPackageBg = (ImageView) mRedPackageWindow.findViewById(R.id.aliwx_redpocket_bg_iv);

            //尝试红包UI自定义
            HongbaoCustomUI hongbaoCustomUI = HongbaoCustomManager.getInstance().getHongbaoCustomUI();
            // A custom background applies only when a custom UI is registered and returns a
            // positive resource id; 0 or a negative id keeps the layout's own image.
            if(hongbaoCustomUI != null ){
                int customBgId = hongbaoCustomUI.getRedPocketBg();
                if(customBgId > 0 ){
                    redPackageBg.setImageResource(customBgId);
                }
            }

            mRedPackageCoin = (ImageView) mRedPackageWindow.findViewById(R.id.aliwx_coin);
            mRedPackageCoin.setImageResource(R.drawable.aliwx_coin);
            mRedPackageShowName = (TextView) mRedPackageWindow.findViewById(R.id.aliwx_showname);
            mRedPackageDescription = (TextView) mRedPackageWindow.findViewById(R.id.aliwx_package_type_desc);
            mRedPackageNote = (TextView) mRedPackageWindow.findViewById(R.id.aliwx_note);
            mRedPackageInfo1 = (TextView) mRedPackageWindow.findViewById(R.id.aliwx_info1);
            mRedPackageInfo2 = (TextView) mRedPackageWindow.findViewById(R.id.aliwx_info2);
            mViewAllTv = (TextView) mRedPackageWindow.findViewById(R.id.aliwx_view_all_tv);
            // The close icon uses the same animated hide as the cover and the back key.
            mRedPackageWindow.findViewById(R.id.hongbao_close_icon_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRedPackageWindow();
                }
            });

            contactService = mUserContext.getIMCore().getContactService();
        }
    }

    public void showRedPackageProgress() {
        if (mRedPackageProgress != null && mRedPackageProgress.getVisibility() != View.VISIBLE) {
            mRedPackageProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the window at once, with no fade, unlike showRedPackageWindow. Does nothing before
     * init or when the window is already visible.
     */
    public void showRedPackageWindowDirectly() {
        if (mRedPackageWindow != null && mRedPackageWindow.getVisibility() != View.VISIBLE) {
            mRedPackageWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cover at once; showRedPackageWindow also shows it, at the start of its fade.
     */
    public void showRedPackageWindowCoverDirectly() {
        if (mRedPackageWindowWholeCover != null && mRedPackageWindowWholeCover.getVisibility() != View.VISIBLE) {
            mRedPackageWindowWholeCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param context
     * @param user_nick
     * @param shortUserId
     * @param appkey
     * @param note
     * @param hongbaoType
     */
    public void showRedPackageTimout(Activity context, String user_nick, String shortUserId, String appkey, String note, final int hongbaoType) {
        // Timed-out layout: info1 shows and info2 hides, and the coin is gone, so no grab can
        // start from it. The caller binds mViewAllTv's click before this call.
        hideRedPackageProgress();
        mRedPackageInfo1.setVisibility(View.VISIBLE);
        mRedPackageInfo2.setVisibility(View.GONE);
        mRedPackageDescription.setVisibility(View.INVISIBLE);
        mRedPackageCoin.setVisibility(View.GONE);
        // The "view all" link hides only for type 0, which the handleHongbaoClick Javadoc calls
        // one-to-one chat; types 1 and 2 show it.
        if(hongbaoType == 0) {
            mViewAllTv.setVisibility(View.GONE);
        } else {
            mViewAllTv.setVisibility(View.VISIBLE);
        }
        // handleShowNameAndHead puts note on the note line and shows that line. The next lines
        // copy the same text into the description and hide the note line, so the text appears
        // once.
        handleShowNameAndHead(context, user_nick, note);
        mRedPackageDescription.setText(note);
        mRedPackageDescription.setVisibility(View.VISIBLE);
        mRedPackageNote.setVisibility(View.GONE);
        showRedPackageWindow();
    }


    /**
     *
     * @param context
     * @param user_nick
     * @param shortUserId
     * @param appkey
     * @param note
     * @param hongbaoType
     */
    public void showRedPackageAllUnpackaged(Activity context, String user_nick, String shortUserId, String appkey, String note, final int hongbaoType) {
        // All-taken layout: the same as the timed-out one except that info2 shows instead of
        // info1. The note line gets "" and stays hidden.
        hideRedPackageProgress();
        mRedPackageInfo1.setVisibility(View.GONE);
        mRedPackageInfo2.setVisibility(View.VISIBLE);
        mRedPackageNote.setVisibility(View.GONE);
        mRedPackageDescription.setVisibility(View.INVISIBLE);
        mRedPackageCoin.setVisibility(View.GONE);
        handleShowNameAndHead(context, user_nick, "");
        mRedPackageDescription.setText(note);
        mRedPackageDescription.setVisibility(View.VISIBLE);
        if(hongbaoType == 0) {
            mViewAllTv.setVisibility(View.GONE);
        } else {
            mViewAllTv.setVisibility(View.VISIBLE);
        }
        showRedPackageWindow();
    }

    /**
     *
     * @param context
     * @param shortUserId
     * @param appkey
     * @param note
     * @param user_nick
     * @param account
     */
    public void showRedPackageNormal(final Activity context, final String shortUserId, String appkey, String note, String validNote, final String unique_id, final String user_nick, final Account account, final int hongbaoType, final int openStatus, boolean isOtherTryGetAll, final String extraUtPageName) {
        // Normal layout with the coin visible. Callers pass the type hint from getHongbaoNote as
        // note and the message's own note as validNote, so the description shows the hint and the
        // note line shows the sender's text.
        hideRedPackageProgress();
        mRedPackageInfo1.setVisibility(View.GONE);
        mRedPackageInfo2.setVisibility(View.GONE);
        mRedPackageDescription.setVisibility(View.VISIBLE);
        mRedPackageCoin.setVisibility(View.VISIBLE);
        mRedPackageDescription.setText(note);
        handleShowNameAndHead(context, user_nick, validNote);
        // handleHongbaoClick passes true only when the current user sent the packet, and binds
        // mViewAllTv's click before this call.
        if(isOtherTryGetAll) {
            mViewAllTv.setVisibility(View.VISIBLE);
        } else {
            mViewAllTv.setVisibility(View.GONE);
        }

        // The listener is replaced on every call. It captures this packet's id, nick and account,
        // so a coin tap never acts on an earlier packet.
        mRedPackageCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap while IMClickManager reports the coin's id as not clickable, so a
                // quick second tap does not send a second grab request.
                if(!IMClickManager.getInstance().isClickable700ms(v.getId())){
                    return;
                }
                // The spin starts before the request and is stopped by the success and error
                // callbacks below.
                startHongbaoGetAnimation();
                UTWrapper.controlClick("", "Hongbao_Open");
                HongbaoKitProcesser.tryGetHongbao(account, user_nick, unique_id, new IWxCallback() {

                    @Override
                    public void onSuccess(final Object... result) {
                        // The callback may arrive off the UI thread, so every view change goes
                        // through mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only a single-element TryGetHongbaoResponse is acted on.
                                if (result != null && result.length == 1 && result[0] instanceof TryGetHongbaoResponse) {
                                    TryGetHongbaoResponse resp = (TryGetHongbaoResponse) result[0];
                                    int status = resp.getStatus();
                                    // Status 2 drops the progress view, window and cover without a
                                    // fade, then opens the detail activity with status 2 through
                                    // onUnpackageHongbaoSuccess.
                                    if (status == 2) {
                                        hideRedPackageProgress();
                                        hideRedPackageWindowDirectly();
                                        hideRedPackageWindowCoverDirectly();
                                        onUnpackageHongbaoSuccess(unique_id, user_nick, hongbaoType, status);
                                        stopHongbaoGetAnimation();
                                    }else if(status == 3){
                                        // For 3 and 4 the open window is refilled in place. The
                                        // "view all" click is rebound first, so it opens the
                                        // detail activity with mode 1. This local validNote hides
                                        // the method parameter of the same name.
                                        String validNote = getHongbaoNote(hongbaoType);
                                        mViewAllTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hideRedPackageWindowDirectly();
                                                hideRedPackageWindowCoverDirectly();
                                                HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, unique_id, context, mUserContext, hongbaoType, 1);
                                            }
                                        });
                                        showRedPackageAllUnpackaged(context, user_nick, mUserContext.getShortUserId(), mUserContext.getAppkey(), validNote, hongbaoType);
                                    }else if (status == 4) {
                                        String validNote = getHongbaoNote(hongbaoType);
                                        mViewAllTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hideRedPackageWindowDirectly();
                                                hideRedPackageWindowCoverDirectly();
                                                HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, unique_id, context, mUserContext, hongbaoType, 1);
                                            }
                                        });
                                        showRedPackageTimout(context, user_nick, mUserContext.getShortUserId(), mUserContext.getAppkey(), validNote, hongbaoType);
                                    }
                                    // Runs for every status in a handled response, including
                                    // values other than 2, 3 and 4, which leave the layout
                                    // unchanged.
                                    UTWrapper.controlClick("", "Hongbao_Received");
                                    stopHongbaoGetAnimation();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String info) {
                        // On error the window and coin stay up, so another tap retries. The toast
                        // uses the server's info, or a fixed string resource when info is empty.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideRedPackageProgress();
                                if(TextUtils.isEmpty(info)){
                                    Toast.makeText(mContext, mContext.getString(R.string.aliwx_hongbao_query_hongbao_get_fail), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mContext,info,Toast.LENGTH_SHORT).show();
                                }
                                String errorInfo = "tryGetHongbao@RemoteAPI onError >> code = " + code + "; info = " + info;
                                stopHongbaoGetAnimation();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        });
        showRedPackageWindow();
    }


    /**
     * Callers pass the packet's user_nick here, despite the parameter's name. getUserIdAndAppkey
     * splits it for the display-name lookup, and getShortSnick gives the key for the avatar
     * lookup. A stored contact with a non-empty avatar path sets the picture at once; otherwise
     * the picture is fetched asynchronously.
     */
    public void handleShowNameAndHead(final Activity context, final String shortUserId, String note) {
        mRedPackageNote.setVisibility(View.VISIBLE);
        mRedPackageNote.setText(note);
        String[] user_nickSplit = HongbaoKitProcesser.getUserIdAndAppkey(shortUserId, mUserContext);
        mHongbaoUserNick = AccountUtils.getShortSnick(shortUserId);
        IYWContact wximContact = null;
        // getIMCore is dereferenced without a check; only the contact service may be null here.
        if(mUserContext != null && mUserContext.getIMCore().getContactService() != null  ) {
            wximContact = mUserContext.getIMCore().getContactService().getWXIMContact(mHongbaoUserNick);
        }
        if (wximContact != null) {
            String avatarPath = wximContact.getAvatarPath();
            if (!TextUtils.isEmpty(avatarPath)) {
                mRedPackagePic.setIMImageUrl(avatarPath);
            } else {
                handleAsyncSetheadView();
            }
        } else {
            //联系人都不存在
            handleAsyncSetheadView();
        }
        // Uses elements 0 and 1 of the split, so getUserIdAndAppkey has to return at least two
        // entries.
        setShowName(mRedPackageShowName, user_nickSplit[0], user_nickSplit[1]);
    }

    /**
     * Looks up the contact by mHongbaoUserNick and the user context's appkey. A result that is a
     * single Contact sets the picture on the main thread; errors are ignored, so the picture keeps
     * what it showed.
     */
    private void handleAsyncSetheadView() {
        final IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                if (result != null && result.length == 1 && result[0] instanceof Contact) {
                    final Contact contact = (Contact) result[0];
                    if (contact != null) {
                        WxLog.d(TAG, "getAvatarPath:" + contact.getAvatarPath());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRedPackagePic.setIMImageUrl(contact.getAvatarPath());
                            }
                        });

                    }
                }
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int progress) {

            }
        };
        // Without a contact service no lookup is made and the picture is left unchanged.
        if(mUserContext != null && mUserContext.getIMCore().getContactService() != null  ) {
            mUserContext.getIMCore().getContactService().getWXIMContact(new YWAppContactImpl(new YWAppContactImpl.YWAppContactImplBuilder(mHongbaoUserNick, mUserContext.getAppkey())), callback);
        }

    }

    private void startHongbaoGetAnimation() {
        // Turns the coin 0 to 360 degrees around its vertical axis, so it looks like it flips,
        // until stopHongbaoGetAnimation cancels it.
        mAnimation = ObjectAnimator.ofFloat(mRedPackageCoin, "rotationY", 0.0f, 360.0f);
        //动画时间500ms
        mAnimation.setDuration(500);
        //动画重复播放
        mAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        //不断在0~360之间重复，不存在迟滞现象
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.start();
    }

    /**
     * cancel leaves rotationY at whatever angle the spin reached, so it is set back to 0 to show
     * the coin's face.
     */
    private void stopHongbaoGetAnimation() {
        if(mAnimation != null) {
            mAnimation.cancel();
        }
        if(mRedPackageCoin != null ) {
            mRedPackageCoin.clearAnimation();
            mRedPackageCoin.setRotationY(0);
        }
    }



    /**
     * Display name chain: a profile from contactService with a non-empty show name wins. Otherwise
     * the raw id is shown, as when mUserContext or contactService is null, or the profile is
     * missing or unnamed.
     */
    private void setShowName(final TextView view, String shortUserId, String appkey) {
        if (mUserContext != null) {
            if (contactService != null) {
                IYWContact contact = contactService.getContactProfileInfo(shortUserId, appkey);
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    view.setText(contact.getShowName());
                } else {
                    view.setText(shortUserId);
                }
            } else {
                view.setText(shortUserId);
            }
        } else {
            view.setText(shortUserId);
        }
    }

    /**
     * 模拟调用服务端抢红包接口<br>
     * 测试代码，以服务端接口为准<br/>
     * @param openHongbaoId
     * @param shortUserId
     */
    private void mockOpenHongbao(final String openHongbaoId, final String shortUserId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideRedPackageProgress();
                hideRedPackageWindowDirectly();
                hideRedPackageWindowCoverDirectly();
                onUnpackageHongbaoSuccess(openHongbaoId, shortUserId, 0, 1);
            }
        }, 1000);
    }

    /**
     * Always uses mContext and mUserContext from the first init, not the activity of the current
     * click.
     */
    private void onUnpackageHongbaoSuccess(String openHongbaoId, String shortUserId, final int hongbaoType, int status) {
        HongbaoKitProcesser.startOpenHongbaoActivity(shortUserId, openHongbaoId, mContext, mUserContext, hongbaoType, status);
    }

    /**
     * Idempotent: does nothing before init or when the view is not VISIBLE; the other hide methods
     * below follow the same rule.
     */
    public void hideRedPackageProgress() {
        if (mRedPackageProgress != null && mRedPackageProgress.getVisibility() == View.VISIBLE) {
            mRedPackageProgress.setVisibility(View.GONE);
        }
    }

    public void hideRedPackageWindowDirectly() {
        if (mRedPackageWindow != null && mRedPackageWindow.getVisibility() == View.VISIBLE) {
            mRedPackageWindow.setVisibility(View.GONE);
        }
    }

    public void hideRedPackageWindowCoverDirectly() {
        if (mRedPackageWindowWholeCover != null && mRedPackageWindowWholeCover.getVisibility() == View.VISIBLE) {
            mRedPackageWindowWholeCover.setVisibility(View.GONE);
        }
    }

    /**
     * Fades alpha to 0 over 300 ms and then sets the window GONE. A listener is set on each call
     * because the view's ViewPropertyAnimator keeps the last listener it was given.
     */
    public void hideRedPackageWindow() {
        if (mRedPackageWindow != null && mRedPackageWindow.getVisibility() == View.VISIBLE) {
            if (!hidingRedPackageWindow) {
                mRedPackageWindow.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The cover hides when the fade starts, so no further touches reach it
                        // during the fade.
                        mRedPackageWindowWholeCover.setVisibility(View.GONE);
                        hidingRedPackageWindow = true;
                        mRedPackageWindow.setEnabled(false);
                        mRedPackageWindow.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both clear the flag and set the window GONE, so no path
                        // leaves it half-faded with the flag stuck.
                        hidingRedPackageWindow = false;
                        mRedPackageWindow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        hidingRedPackageWindow = false;
                        mRedPackageWindow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    /**
     * Fades the window in over 300 ms. The start callback shows the cover and window, enables the
     * window and sets alpha to 0, so the fade always begins from transparent.
     */
    public void showRedPackageWindow() {
        if (mRedPackageWindow != null) {
            mRedPackageWindow.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mRedPackageWindowWholeCover.setVisibility(View.VISIBLE);
                    mRedPackageWindow.setEnabled(true);
                    mRedPackageWindow.setAlpha(0);
                    mRedPackageWindow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancel does nothing here, so an interrupted fade-in can leave the window
                    // partly transparent but visible.
                    mRedPackageWindow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * 处理红包信息点击
     *
     * @param contentView
     * @param user_nick
     * @param openHongbaoId
     * @param note
     * @param hongbaoType             0代表单聊，1代表群聊
     * @param hongbaoResourceActivity
     * @param utPageName              做ut的页面名称
     */
    public void handleHongbaoClick(final ViewGroup contentView, final String user_nick, final String openHongbaoId, final String note, final int hongbaoType,
                                   final Activity hongbaoResourceActivity, final UserContext hongbaoUserContext, String utPageName) {
        // Delegates with openMode 0, which the later checks treat as neither reward nor care, so
        // those packets take the ordinary paths.
        handleHongbaoClick(contentView, user_nick, openHongbaoId, note, hongbaoType, 0, hongbaoResourceActivity, hongbaoUserContext, utPageName);
    }

    /**
     * 处理红包信息点击
     *
     * @param contentView
     * @param user_nick
     * @param openHongbaoId
     * @param note
     * @param hongbaoType             0代表单聊，1代表群聊
     * @param openMode                1或2代表打赏/关怀红包
     * @param hongbaoResourceActivity
     * @param utPageName              做ut的页面名称
     */
    public void handleHongbaoClick(final ViewGroup contentView, final String user_nick, final String openHongbaoId, final String note, final int hongbaoType, final int openMode,
                                   final Activity hongbaoResourceActivity, final UserContext hongbaoUserContext, final String utPageName) {
        // Every click records either the personal or the group event, then the generic message
        // event.
        if (hongbaoType == 0) {
            UTWrapper.controlClick(utPageName, "ClickPersonalHongbaoMessage");
        } else {
            UTWrapper.controlClick(utPageName, "ClickGroupHongbaoMessage");
        }
        UTWrapper.controlClick(utPageName, "ClickHongbaoMessage");
        // Preference keys start with the user's short id. For an id "u1" the key is
        // "u1HongbaoServerPickEnableState". The default of 1 lets grabbing proceed until some
        // other value is stored.
        SharedPreferences sp = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs");
        int enableState = sp.getInt(hongbaoUserContext.getShortUserId() + "HongbaoServerPickEnableState", 1);

        if (enableState != 1) {
            String pickMsgState = sp.getString(hongbaoUserContext.getShortUserId() + "HongbaoServerPickMsgState", "");
            // A stored server message for this user is shown if present; otherwise the
            // function_will_open string is shown.
            if (!TextUtils.isEmpty(pickMsgState)) {
                Toast.makeText(hongbaoResourceActivity, pickMsgState, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(hongbaoResourceActivity, SysUtil.getApplication().getString(R.string.function_will_open), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null nick returns with no feedback. This check runs only once grabbing is enabled.
            if (user_nick == null) {
                return;
            }
            if (hongbaoUserContext != null) {
                // Stores true under "HONGBAO_ENABLE_STATE" plus the user id. commit writes
                // synchronously on this thread.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("HONGBAO_ENABLE_STATE" + hongbaoUserContext.getShortUserId(), true);
                editor.commit();
            }

            //如果是自己发的单聊红包
            if (hongbaoType == 0 && AccountUtils.getShortSnick(user_nick).equals(hongbaoUserContext.getShortUserId())) {
                // The sender's own one-to-one packet never shows the grab window. Modes 1 and 2
                // open the care dialog, which needs a FragmentActivity; any other activity or mode
                // opens the detail activity with mode 1.
                if(openMode == 1 || openMode == 2) {
                    if(hongbaoResourceActivity instanceof FragmentActivity) {
                        HongbaoKitProcesser.showCareHongbaoDialogFragment(user_nick, openHongbaoId, (FragmentActivity) hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1, openMode);
                    } else {
                        WxLog.i(TAG, "打赏/关怀红包必须使用fragmentActivity");
                        HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);
                    }
                } else {
                    HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);
                }
                return;
            }
            //如果是个人抢打赏/关怀红包
            if (hongbaoType == 0 && !AccountUtils.getShortSnick(user_nick).equals(hongbaoUserContext.getShortUserId()) && ( openMode == 1 || openMode == 2) ) {
                if(hongbaoResourceActivity instanceof FragmentActivity) {
                    //进入打赏/关怀账号
                    HongbaoKitProcesser.showCareHongbaoDialogFragment(user_nick, openHongbaoId, (FragmentActivity) hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1, openMode);
                    return;
                } else {
                    WxLog.i(TAG, "打赏/关怀红包必须使用fragmentActivity");
                }
            }
            //如果不满足上述条件, 进入正常抢红包逻辑
            checkOrInitRedPackageWindow(contentView, hongbaoResourceActivity, hongbaoUserContext);
            // After lazy init, the progress view shows and any window left from an earlier packet
            // hides at once while the status query runs.
            showRedPackageProgress();
            hideRedPackageWindowDirectly();
            //query接口，用户是否可以抢红包
            HongbaoKitProcesser.queryHongbaoStatus(hongbaoUserContext.getIMCore().getWxAccount(), openHongbaoId, user_nick, new IWxCallback() {
                @Override
                public void onSuccess(final Object... result) {
                    // Only a QueryHongbaoStatusResponse as the first element is acted on; further
                    // elements are ignored.
                    if (result != null && result.length > 0 && result[0] instanceof QueryHongbaoStatusResponse) {
                        QueryHongbaoStatusResponse queryHongbaoStatusResponse = (QueryHongbaoStatusResponse) result[0];
                        final int status = queryHongbaoStatusResponse.getStatus();
                        // Status 0 shows only a toast; the window was already hidden above and is
                        // not shown.
                        if (status == 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideRedPackageProgress();
                                    Toast.makeText(mContext, SysUtil.getApplication().getString(R.string.forbidden_grab), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (status == 1) {
                            // Status 1 opens the normal grab layout. The "view all" link is bound
                            // and shown only when the current user sent the packet.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String validNote = getHongbaoNote(hongbaoType);
                                    if(AccountUtils.getShortSnick(user_nick).equals(hongbaoUserContext.getShortUserId())) {
                                        mViewAllTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hideRedPackageWindowDirectly();
                                                hideRedPackageWindowCoverDirectly();
                                                HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);
                                            }
                                        });
                                        // The id and appkey come from mUserContext of the first
                                        // init, while the account used for the grab comes from
                                        // this click's hongbaoUserContext.
                                        showRedPackageNormal(hongbaoResourceActivity, mUserContext.getShortUserId(), mUserContext.getAppkey(), validNote, note, openHongbaoId, user_nick, hongbaoUserContext.getIMCore().getWxAccount(), hongbaoType, status, true, utPageName);
                                    } else {
                                        showRedPackageNormal(hongbaoResourceActivity, mUserContext.getShortUserId(), mUserContext.getAppkey(), validNote, note, openHongbaoId, user_nick, hongbaoUserContext.getIMCore().getWxAccount(), hongbaoType, status, false, utPageName);
                                    }
                                }
                            });
                        } else if (status == 2) {
                            //自己是否拿过该红包
                            mHandler.post(new Runnable() {
                                // Status 2: the progress view hides on the main thread, but the
                                // detail activity is started straight from this callback, with
                                // mContext, mUserContext and status 2.
                                @Override
                                public void run() {
                                    hideRedPackageProgress();
                                }
                            });
                            HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, mContext, mUserContext, hongbaoType, status);
                        } else if (status == 3) {//红包全部被抢完
                            // Status 3: the sender goes straight to the detail activity in mode 1;
                            // anyone else gets the all-taken layout with "view all" bound to the
                            // same activity.
                            if(AccountUtils.getShortSnick(user_nick).equals(hongbaoUserContext.getShortUserId())) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideRedPackageProgress();
                                        HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);

                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String validNote = getHongbaoNote(hongbaoType);
                                        mViewAllTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hideRedPackageWindowDirectly();
                                                hideRedPackageWindowCoverDirectly();
                                                HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);
                                            }
                                        });
                                        showRedPackageAllUnpackaged(hongbaoResourceActivity, user_nick, mUserContext.getShortUserId(), mUserContext.getAppkey(), validNote, hongbaoType);
                                    }
                                });

                            }
                        } else if (status == 4) {//红包已过期
                            //红包本人
                            if(AccountUtils.getShortSnick(user_nick).equals(hongbaoUserContext.getShortUserId())) {
                                // Status 4 splits the same way as 3, but others get the timed-out
                                // layout.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideRedPackageProgress();
                                        HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);

                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String validNote = getHongbaoNote(hongbaoType);
                                        mViewAllTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                hideRedPackageWindowDirectly();
                                                hideRedPackageWindowCoverDirectly();
                                                HongbaoKitProcesser.startOpenHongbaoActivity(user_nick, openHongbaoId, hongbaoResourceActivity, hongbaoUserContext, hongbaoType, 1);
                                            }
                                        });
                                        showRedPackageTimout(hongbaoResourceActivity, user_nick, mUserContext.getShortUserId(), mUserContext.getAppkey(), validNote, hongbaoType);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(final int code, final String info) {
                   // A failed query hides the progress view and toasts the server's info, or
                   // server_busy when info is empty; the window is not shown.
                   handler.post(new Runnable() {
                       @Override
                       public void run() {
                           hideRedPackageProgress();
                           if(TextUtils.isEmpty(info)){
                               Toast.makeText(mContext,R.string.server_busy,Toast.LENGTH_SHORT).show();
                           }else{
                               Toast.makeText(mContext,info,Toast.LENGTH_SHORT).show();
                           }
                           String errorInfo = "queryHongbaoStatus@RemoteAPI onError >> code = " + code + "; info = " + info;
                       }
                   });
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * 获取红包类型描述
     *
     * @param hongbaoType
     * @return
     */
    public String getHongbaoNote(int hongbaoType) {
        // Maps 0, 1 and 2 to three string resources; any other type returns "", which the layouts
        // then show as an empty description.
        String grabAllHint = "";
        if (hongbaoType == 0) {
            grabAllHint = SysUtil.getApplication().getString(R.string.send_a_hongbao);
        } else if (hongbaoType == 1) {
            grabAllHint = SysUtil.getApplication().getString(R.string.send_a_hongbao_equivalent);
        } else if (hongbaoType == 2) {
            grabAllHint = SysUtil.getApplication().getString(R.string.send_a_hongbao_random);
        }
        return grabAllHint;
    }
    
    private boolean isChildAccount(String accountId){
        return !accountId.isEmpty() && accountId.contains(":");
    }

    //当抢红包的情况为弹出抢红包框后，按手机返回键，直接关闭抢红包框，不退出该会话界面。
    public boolean onBackPressed() {
        // Returns true while the window is VISIBLE, including during a fade-out (which
        // hideRedPackageWindow then leaves alone), so the caller can skip its own back handling.
        boolean dealed = false;
        if (mRedPackageWindow != null && mRedPackageWindow.getVisibility() == View.VISIBLE) {
            dealed = true;
            hideRedPackageWindow();
        }
        return dealed;
    }
}
