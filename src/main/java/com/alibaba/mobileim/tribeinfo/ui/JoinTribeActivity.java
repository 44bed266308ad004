/*
 * Screen for joining a tribe whose ID and user context arrive in the launching Intent. initView
 * reads the extras and shows a "cannot join" panel for a zero ID or a foreign enterprise.
 * Otherwise it renders the locally known tribe and also fetches the tribe from the server,
 * rendering again via setViews when that arrives. setViews picks the check mode, which decides
 * whether a verification field and the join button appear. joinTribe validates input, sends the
 * request with showProgress/cancelProgress around it, then opens the tribe chat or reports the
 * error code.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.ui.hongbao.YScrollView;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class JoinTribeActivity extends TribeBaseActivity {

    private CoTitleBar coTitleBar;
	private EditComponent mVerifyInfoEditComponent;
    private LinearLayout rootLayout;
	private TextView mJoinTribeButton;
	/**
	 * Shared by setViews and joinTribe; it stays NOBODY_JOIN until setViews copies the mode from a
	 * loaded tribe.
	 */
	private YWTribeCheckMode mTribeCheckMode = YWTribeCheckMode.NOBODY_JOIN;
	private IYWTribeService mTribeService;
	private long mTribeId;
	private YWTribe mTribe;
	private ProgressDialog mProgressView;
	private UserContext mUserContext;
    private RelativeLayout mTribeNotPossibleToJoin;
    private TextView tribe_not_possible_to_join1;
    private TextView tribe_not_possible_to_join2;
    private YScrollView scrollView;
    private boolean isEnterprise;
    private boolean isSameEnterprise;
    private boolean isQianniu;
    private ImageView hint_image;
    /**
     * Bound to the main looper so the server fetch result can be rendered on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the inflated layout picks up this theme.
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.aliwx_join_tribe_activity);
        setTitleTheme();
		initView();
	}

	private void initView() {
		coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);
        rootLayout = (LinearLayout)findViewById(R.id.join_tribe_root_view);
        scrollView = (YScrollView)findViewById(R.id.scroll_view);
		Intent intent = getIntent();
		mUserContext = (UserContext) getIntent().getParcelableExtra("user_context");
		mTribeService = mUserContext.getIMCore().getTribeService();
		// 获取群ID
		mTribeId = intent.getLongExtra("tribe_id", 0);
        isEnterprise = intent.getBooleanExtra("isEnterprise", false);
        isQianniu = intent.getBooleanExtra("isQianniu", false);
        // Defaults to true, so only an explicit false combined with isEnterprise blocks joining.
        isSameEnterprise = intent.getBooleanExtra("isSameEnterprise", true);
        mTribeNotPossibleToJoin = (RelativeLayout) findViewById(R.id.tribe_not_possible_to_join_layout);
        tribe_not_possible_to_join1 = (TextView) findViewById(R.id.tribe_not_possible_to_join1);
        tribe_not_possible_to_join2 = (TextView) findViewById(R.id.tribe_not_possible_to_join2);
        hint_image = (ImageView) findViewById(R.id.hint_image);
        if(isQianniu)
            hint_image.setImageResource(R.drawable.qn_hint);
        else
            hint_image.setImageResource(R.drawable.aliwx_room_head_default);

        // Returns before any service call, leaving the not-found panel as the only content and no
        // join button wired.
        if(mTribeId == 0){
            tribe_not_possible_to_join1.setText(R.string.aliyw_tribe_trb_tribe_not_exist);
            tribe_not_possible_to_join2.setText(R.string.search_tribe_not_found_message);
            mTribeNotPossibleToJoin.setVisibility(View.VISIBLE);
            return;
        }
        if(isEnterprise && !isSameEnterprise){
            tribe_not_possible_to_join1.setText(R.string.enterprise_tribe_not_possible_to_join1);
            tribe_not_possible_to_join2.setText(R.string.enterprise_tribe_not_possible_to_join2);
            mTribeNotPossibleToJoin.setVisibility(View.VISIBLE);
            return;
        }
		// The local copy renders immediately below; the server fetch may replace it and call
		// setViews a second time.
		mTribe = mTribeService.getTribe(mTribeId);
		mTribeService.getTribeFromServer(new IWxCallback() {
            @Override
			public void onSuccess(final Object... result) {
                // An error or a null result leaves whatever the local copy rendered, or nothing if
                // there was none.
                if(result != null && result[0] != null){
                    JoinTribeActivity.this.mTribe = (YWTribe) result[0];
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setViews();
                        }
                    });
                }
			}

            @Override
			public void onProgress(int progress) {
			}

            @Override
			public void onError(int code, String info) {

			}}, mTribeId);
        if (mTribe != null)
            setViews();
        ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Compares the root view height with this layout's height; e.g. 1920 - 1200 = 720
                // exceeds 150, so the scroll view jumps to its bottom, while a difference of 100
                // does nothing.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if(heightDiff > 150){
                    if(scrollView != null){
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }

            }
        });
	}

	/**
	 * May run twice (local tribe, then server tribe), so each call resets every view it controls
	 * instead of relying on earlier state.
	 */
	private void setViews() {
        // Cleared first because NOBODY_JOIN below is the only mode that shows this panel again.
        mTribeNotPossibleToJoin.setVisibility(View.GONE);
	    if(mTribe.getTribeType() == YWTribeType.CHATTING_GROUP)
	        coTitleBar.setTitle(getString(R.string.kit_join_group));
        else if(mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE)
            coTitleBar.setTitle(getString(R.string.aliyw_tribe_join_tribe));
        else if(mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE)
            coTitleBar.setTitle(getString(R.string.kit_join_enterprise_tribe));
        else if(mTribe.getTribeType() == YWTribeType.CHATTING_WORK)
            coTitleBar.setTitle(getString(R.string.kit_join_job_tribe));

		final WXNetworkImageView headView = (WXNetworkImageView) findViewById(R.id.tribe_icon_iv);
        // On success the image is loaded from the URL with the default head as placeholder and
        // error image; on failure the parser's own bitmap is shown.
        new ContactHeadParser(this, null, 0, 4, mUserContext).parse(mTribe,new ContactHeadParser.ContactHeadParserCallback(){
            @Override
            public void onSuccess(String imgUrl,boolean isRound) {
                headView.setDefaultImageResId(R.drawable.aliwx_head_default);
                headView.setIMErrorImageResId(R.drawable.aliwx_head_default);
                headView.setIMImageUrl(imgUrl);
            }

            @Override
            public void onError(Bitmap bitmap) {
                headView.setImageBitmap(bitmap);
            }
        });

		if (mTribe != null) {
			TextView tribeNameTv = (TextView) findViewById(R.id.tribe_name_tv);
			tribeNameTv.setText(mTribe.getTribeName());
		}
		// Group-type tribes hide the ID line; the other three types show the label followed by
		// mTribeId, e.g. label + 12345.
		if(mTribe.getTribeType() == YWTribeType.CHATTING_GROUP){
			TextView tribeIdTv = (TextView) findViewById(R.id.tribeid_tv);
            tribeIdTv.setVisibility(View.GONE);
		} else if(mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE){
			TextView tribeIdTv = (TextView) findViewById(R.id.tribeid_tv);
			tribeIdTv.setText(getResources().getString(R.string.join_tribe_tribeid)+mTribeId);
            tribeIdTv.setVisibility(View.VISIBLE);
		}else if(mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE){
            TextView tribeIdTv = (TextView) findViewById(R.id.tribeid_tv);
            tribeIdTv.setText(getResources().getString(R.string.join_tribe_tribeid)+mTribeId);
            tribeIdTv.setVisibility(View.VISIBLE);
        }else if(mTribe.getTribeType() == YWTribeType.CHATTING_WORK){
            TextView tribeIdTv = (TextView) findViewById(R.id.tribeid_tv);
            tribeIdTv.setText(getResources().getString(R.string.join_tribe_tribeid)+mTribeId);
            tribeIdTv.setVisibility(View.VISIBLE);
        }
		mVerifyInfoEditComponent = (EditComponent) findViewById(R.id.join_tribe_pwd_edit_component);
		mJoinTribeButton = (TextView) findViewById(R.id.join_tribe_tv);
		// The listener is attached only here, so joining is possible only after a tribe has been
		// rendered.
		mJoinTribeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				joinTribe();
			}
		});
		if (mTribe != null)
			mTribeCheckMode = mTribe.getTribeCheckMode();
		// Both controls start hidden so a second call with a different mode does not leave stale
		// controls visible.
		mJoinTribeButton.setVisibility(View.GONE);
		mVerifyInfoEditComponent.setVisibility(View.GONE);
		switch (mTribeCheckMode) {
		case NO_VERIFICATION:
			mJoinTribeButton.setVisibility(View.VISIBLE);
			break;
		// Password mode shows the edit field with a 20-character limit; joinTribe enforces the 6
		// to 20 length.
		case PWD_VERIFICATION: 
			mVerifyInfoEditComponent.setHint(R.string.join_tribe_pwd_verification);
			mVerifyInfoEditComponent.setMaxLength(20, false);
			mVerifyInfoEditComponent.setVisibility(View.VISIBLE);
			mJoinTribeButton.setVisibility(View.VISIBLE);
			break;
		// ID mode also relabels the button; its text is never reset, so it stays if a later call
		// switches modes.
		case ID_VERIFICATION:
			mVerifyInfoEditComponent.setHint(R.string.join_tribe_id_verification);
			mVerifyInfoEditComponent.setMaxLength(20, true);
			mVerifyInfoEditComponent.setVisibility(View.VISIBLE);
            mJoinTribeButton.setText(R.string.join_tribe_button_need_id_verification);
			mJoinTribeButton.setVisibility(View.VISIBLE);
			break;
		// Hides the first line and reuses the panel with the forbidden message; no join control is
		// shown.
		case NOBODY_JOIN:
            tribe_not_possible_to_join1.setVisibility(View.GONE);
            tribe_not_possible_to_join2.setText(R.string.join_tribe_forbidden);
            mTribeNotPossibleToJoin.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

    /**
     * Disabling the button keeps a second tap from sending another request while one is pending.
     */
    public void showProgress() {
    	mJoinTribeButton.setEnabled(false);
        // The dialog is built once; its message comes from the tribe type at first creation and is
        // reused afterwards.
        if (mProgressView == null) {
            mProgressView = new ProgressDialog(this);
            if(mTribe.getTribeType() == YWTribeType.CHATTING_GROUP)
            	mProgressView.setMessage(getResources().getString(R.string.join_group_progress));
            else if(mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE)
            	mProgressView.setMessage(getResources().getString(R.string.join_tribe_progress));
            else if(mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE)
                mProgressView.setMessage(getResources().getString(R.string.join_enterprise_tribe_progress));
            else if(mTribe.getTribeType() == YWTribeType.CHATTING_WORK)
                mProgressView.setMessage(getResources().getString(R.string.join_work_tribe_progress));
         	
            mProgressView.setIndeterminate(true);
            // Back can close the dialog, but the button stays disabled until a callback reaches
            // cancelProgress.
            mProgressView.setCancelable(true);
            mProgressView.setCanceledOnTouchOutside(false);
        }
        mProgressView.show();
    }

    /**
     * Called from both join callbacks on the main thread; it re-enables the button even if the
     * dialog was already closed.
     */
    public void cancelProgress() {

    	mJoinTribeButton.setEnabled(true);
        if (mProgressView != null && mProgressView.isShowing()) {
            mProgressView.dismiss();
        }
    }

	/**
	 * Only password mode is validated locally; ID mode sends whatever text was typed, and
	 * no-verification mode sends the initial value.
	 */
	private void joinTribe() {
		String verifyContent = "";
		switch (mTribeCheckMode) {
		case NO_VERIFICATION:
			break;
		case PWD_VERIFICATION:
			verifyContent = mVerifyInfoEditComponent.getText();
			// Example: "abc" has length 3, so the format toast appears and no request is sent; an
			// empty field gets its own prompt first.
			int count = verifyContent.length();
			if(count == 0){
				Toast.makeText(this, R.string.input_tribe_password, Toast.LENGTH_SHORT).show();
				return;
			}
			if(count < 6 || count > 20){
				Toast.makeText(this, R.string.tribe_password_format_notify, Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		// Falls through to default with no length check.
		case ID_VERIFICATION:
			verifyContent = mVerifyInfoEditComponent.getText();
		default:
			break;
		}
		showProgress();
		mTribeService.joinTribe(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... result) {
				// Posted to the main looper because the callback's thread is not known and the
				// next steps touch views and start an activity.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						cancelProgress();
						IXChattingPresenterFactory pluginFactory = ChattingPluginKitFactoryMgr
								.getInstance().getPluginFactory();
						// If no chatting plugin or presenter is available the progress is cleared
						// but the screen stays open.
						if (pluginFactory == null) {
							return;
						}
						IXChattingPresenter presenter = pluginFactory
								.createChattingPresenter(mUserContext);
						if (presenter == null) {
							return;
						}
						Intent intent = presenter
								.getTribeChattingActivityIntent(mTribeId);
						// Opens the chat for this tribe and closes the join screen so Back does
						// not return to it.
						startActivity(intent);
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int progress) {
				
			}
			
			@Override
			public void onError(final int code, String info) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						cancelProgress();
						// Code 11 is handled as an outcome that ends the screen: it shows the
						// tribe_join_request_send message and finishes.
						if (code == 11) {
							Toast.makeText(JoinTribeActivity.this,
									R.string.tribe_join_request_send,
									Toast.LENGTH_SHORT).show();
							finish();
						} else if (code == 8 && mTribeCheckMode == YWTribeCheckMode.PWD_VERIFICATION){
							Toast.makeText(JoinTribeActivity.this,
									R.string.tribe_password_error,
									Toast.LENGTH_SHORT).show();
						} else
							TribeErrorToast.show(JoinTribeActivity.this,
									getString(R.string.aliyw_tribe_join_tribe),
									code);
					}
				});
			}
		},mTribeId, mTribeCheckMode, verifyContent);
	}

}
