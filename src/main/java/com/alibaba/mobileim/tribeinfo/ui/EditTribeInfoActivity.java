/*
 * Lets the user edit either the tribe's name or their own nickname in that tribe, then returns the
 * saved value to the caller. init reads the tribe id, operation, current nickname and UserContext
 * from the launching Intent, and finishes at once if the tribe service has no such tribe. The
 * title bar's save action is enabled only while the text is non-empty and differs from the
 * starting value. Tapping save checks the network, shows a progress dialog and calls the matching
 * tribe-service method. On success the new value is put in the result Intent and the activity
 * finishes. A tribe-change listener registered in init is removed in onDestroy.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.ui.action.TextAndDrawableAction;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

/**
 * 编辑群名称和我的群昵称页面
 * 
 */
public class EditTribeInfoActivity extends TribeBaseActivity {

	/**
	 * Maximum input length passed to the edit component, both when the view is built and again
	 * after the starting text is set.
	 */
	private static final int COUNT_LIMIT = 16;

	private long mTribeId;// 群id
	private String mTribeOp;// 操作，是编辑群名称还是编辑我的群昵称
	private YWTribe mTribe;
	private String mTribeName;
	private String mMyNick;
	/**
	 * Baseline for the save button: the watcher keeps save disabled while the text equals this
	 * value.
	 */
	private String mEditInfo; //修改之前的名字,或者nick
	private InputMethodManager imm;
	
    private CoTitleBar coTitleBar;
    private TitleTextAction textAction;
    private TextAndDrawableAction leftAction;
    private UserContext mUserContext;

	// 群管理组件
	private IYWTribeService mTribeService;
	private IYWTribeChangeListener mTribeChangeListener;

	/**
	 * Edit component holding the text being edited; its content is read when save is tapped.
	 */
	private EditComponent mTribeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.activity_edit_tribe_nick);
		
		setTitleTheme();
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing, and the lookup below then decides whether the
		// screen stays open.
		mTribeId = intent.getLongExtra("tribe_id", 0);
		mTribeOp = intent.getStringExtra("tribe_op");
		mMyNick = intent.getStringExtra("tribe_my_nick");// 我的群昵称
		mUserContext = intent.getParcelableExtra("user_context");
		mTribeService = mUserContext.getIMCore().getTribeService();
		mTribe = mTribeService.getTribe(mTribeId);
		// With no cached tribe there is nothing to edit, so the activity closes before any
		// listener or view setup.
		if (mTribe == null) {
			finish();
			return;
		}
		initTribeChangeListener();
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
	    initTitle();
	    
		mTribeInfo = (EditComponent) findViewById(R.id.tribe_info_edit_component);
        mTribeInfo.setMaxLength(COUNT_LIMIT, true);
		mTribeInfo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enables save only for a non-empty value that differs from the original, so
				// clearing the field or typing the old value back disables it again.
				if (s.length() != 0 && !(s.toString().equals(mEditInfo))) {
	                // Only for this one app id is the save text colour switched to white before
	                // enabling.
	                if(mUserContext.getAppid() == 164738){
	                    textAction.setTextColor(R.color.aliwx_white);
	                }
					textAction.setEnabled(true);
				} else {
					textAction.setEnabled(false);
				}
			}
		});
		// Runs after initTitle, because updateView sets the title on coTitleBar, which initTitle
		// creates.
		updateView();
	}

    private void initTitle() {
        YWTitleViewTool.initSystemBarForActivity(null, this,mUserContext);
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);

        textAction = new TitleTextAction(R.string.aliyw_common_save);
        leftAction = new TextAndDrawableAction(R.string.aliyw_common_cancel,R.drawable.ic_mxdc_return);
        coTitleBar.setBackActionVisible(false);
        
        coTitleBar.addLeftAction(leftAction);
        leftAction.switchStatus(1);
        leftAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coTitleBar.addRightAction(textAction);
        textAction.setHighlighted(true);
        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the progress dialog, so an offline tap only shows
                // a toast and leaves no dialog open.
                if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, EditTribeInfoActivity.this);
                    return;
                }
                baseShowProgressDialog();
                if (mTribeOp.equals("edit_my_nick")) {
                    // The field is updated before the request, so the success callback returns
                    // exactly the text that was sent under the "edit_my_nick" extra.
                    mMyNick = mTribeInfo.getText().toString();
                    mTribeService.modifyTribeUserNick(mTribeId,mUserContext.getAppkey(),mUserContext.getShortUserId(),mMyNick, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            baseDismissProgressDialog();
                            Intent intent = new Intent();
                            intent.putExtra("edit_my_nick", mMyNick);
                            EditTribeInfoActivity.this.setResult(Activity.RESULT_OK, intent);
                            EditTribeInfoActivity.this.finish();
                        }

                        @Override
                        public void onError(int code, String info) {
                            // On failure the dialog is dismissed and the activity stays open, so
                            // the user can retry.
                            baseDismissProgressDialog();
                            TribeErrorToast.show(EditTribeInfoActivity.this,getResources().getString(R.string.modify_my_tribe_nick), code);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                    });
                } else {
                    // Every operation other than "edit_my_nick" takes this branch and saves the
                    // text as the tribe name.
                    mTribeName = mTribeInfo.getText().toString();
                    mTribeService.modifyTribeInfo(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            baseDismissProgressDialog();
                            Intent intent = new Intent();
                            // The success toast depends on the tribe type. A type outside these
                            // four shows no toast but still returns the name and finishes.
                            if (mTribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
                                IMNotificationUtils.getInstance().showToast(getString(R.string.kit_update_discussion_group_name_success),EditTribeInfoActivity.this);
                            } else if (mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE ) {
                                IMNotificationUtils.getInstance().showToast(getString(R.string.kit_update_tribe_name_success),
                                        EditTribeInfoActivity.this);
                            } else if(mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE){
                                IMNotificationUtils.getInstance().showToast(getString(R.string.kit_update_enterprise_tribe_name_success),
                                        EditTribeInfoActivity.this);
                            } else if (mTribe.getTribeType() == YWTribeType.CHATTING_WORK) {
                                IMNotificationUtils.getInstance().showToast(getString(R.string.kit_update_job_tribe_name_success),
                                        EditTribeInfoActivity.this);
                            }
                            intent.putExtra("edit_tribe_name", mTribeName);
                            EditTribeInfoActivity.this.setResult(Activity.RESULT_OK, intent);
                            EditTribeInfoActivity.this.finish();
                        }

                        @Override
                        public void onError(int code, String info) {
                            baseDismissProgressDialog();
                            // The error message is likewise picked per tribe type, and the
                            // activity stays open after any failure.
                            if(mTribe.getTribeType() == YWTribeType.CHATTING_GROUP){
                                TribeErrorToast.show(EditTribeInfoActivity.this,getResources().getString(R.string.modify_group_name), code);
                            }else if(mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE ){
                                TribeErrorToast.show(EditTribeInfoActivity.this, getResources().getString(R.string.modify_tribe_name), code);
                            }else if(mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE){
                                TribeErrorToast.show(EditTribeInfoActivity.this, getResources().getString(R.string.modify_enterprise_tribe_name), code);
                            }else if (mTribe.getTribeType() == YWTribeType.CHATTING_WORK) {
                                TribeErrorToast.show(EditTribeInfoActivity.this, getString(R.string.kit_update_job_tribe_name), code);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    }, mTribeId, mTribeName, "");
                }
            }
        });
    }

    private void initTribeChangeListener() {
		mTribeChangeListener = new IYWTribeChangeListener(){
			@Override
			public void onInvite(YWTribe tribe, YWTribeMember inviter) {
				
			}

			@Override
			public void onUserJoin(YWTribe tribe, YWTribeMember user) {
				
			}

			@Override
			public void onUserQuit(YWTribe tribe, YWTribeMember user) {
				
			}

			@Override
			public void onUserRemoved(YWTribe tribe, YWTribeMember opreator) {
				// The service reports events for any tribe, so events for other tribes are ignored
				// here.
				if(tribe.getTribeId() != mTribeId)
					return;
				// Shows a kick dialog using the tribe's name in the formatted message.
				String kickMsg = String.format(getResources().getString(R.string.tribe_been_kickoff), tribe.getTribeName());
				TribeErrorToast.showKickDialog(EditTribeInfoActivity.this, kickMsg);
			}

			@Override
			public void onTribeDestroyed(YWTribe tribe) {
				if(tribe.getTribeId() != mTribeId)
					return;
				String dismissMsg = String.format(getResources().getString(R.string.tribe_been_disbanded), tribe.getTribeName());
				TribeErrorToast.showKickDialog(EditTribeInfoActivity.this, dismissMsg);
			}

			@Override
			public void onTribeManagerChanged(YWTribe tribe, YWTribeMember operator) {
				
			}

			@Override
			public void onTribeInfoUpdated(YWTribe tribe) {
				
			}

			@Override
			public void onTribeRoleChanged(YWTribe tribe, YWTribeMember member) {
				if(tribe.getTribeId() != mTribeId)
					return;
				String loginUser = mUserContext.getLongUserId();
				// Joins the member's app key and user id and passes the result through getPrefix,
				// so it can be compared with the logged-in user's long id.
				String memberId = AccountInfoTools.getPrefix(member.getAppKey()+member.getUserId());
				// Acts only when the changed member is the current user and the new role value is
				// 4. It then shows a toast and closes the editor.
				if(loginUser.equals(memberId) && member.getTribeRole() == 4){
					// 当前账号的管理员身份被取消
					IMNotificationUtils.getInstance().showToast(R.string.tribe_manager_been_canceled, EditTribeInfoActivity.this);
					finish();
				}
			}

		};
		// Must be paired with removeTribeListener in onDestroy, or the service keeps calling into
		// this finished activity.
		mTribeService.addTribeListener(mTribeChangeListener);
	}

	/**
	 * 数据变化刷新界面
	 */
	private void updateView() {
		if (mTribeOp.equals("edit_tribe_name")) {
			// The baseline is assigned before the text is set, so the starting value counts as
			// unchanged.
			mEditInfo = mTribe.getTribeName(); 
			mTribeInfo.setText(mTribe.getTribeName());
			if(mTribe.getTribeType() == YWTribeType.CHATTING_GROUP){
				coTitleBar.setTitle(getString(R.string.aliyw_tribe_edit_group_name));
			}else if(mTribe.getTribeType() == YWTribeType.CHATTING_TRIBE){
				coTitleBar.setTitle(getResources().getString(R.string.aliyw_tribe_edit_tribe_name));
			}else if(mTribe.getTribeType() == YWTribeType.CHATTING_ENTERPRISE){
				coTitleBar.setTitle(getResources().getString(R.string.aliyw_tribe_edit_tribe_name));
			}else if(mTribe.getTribeType() == YWTribeType.CHATTING_WORK){
				coTitleBar.setTitle(getResources().getString(R.string.aliyw_tribe_edit_tribe_name));
			}
		} else {
			// Every operation other than "edit_tribe_name" edits the user's own nickname, starting
			// from the nickname passed in the Intent.
			mEditInfo = mMyNick;
			mTribeInfo.setText(mMyNick);
			coTitleBar.setTitle(getString(R.string.aliyw_tribe_edit_tribe_my_ncik));
		}
		// 设置光标到编辑框最后
		int len = 0;
		// A null text leaves len at 0, so the cursor is placed at the start instead of causing an
		// error.
		if (mTribeInfo.getText() != null)
			len = mTribeInfo.getText().length();
		mTribeInfo.getEditText().setSelection(len);
		mTribeInfo.setMaxLength(COUNT_LIMIT, true);
		// Focus and the soft keyboard are posted 500 ms later on the main looper, so they run
		// after onCreate has returned.
		Handler handlerShow = new Handler(Looper.getMainLooper());
		handlerShow.postDelayed(new Runnable() {

			@Override
			public void run() {
				mTribeInfo.setFocusable(true);
				mTribeInfo.setFocusableInTouchMode(true);
				mTribeInfo.requestFocus();
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(mTribeInfo, 0);
			}
		}, 500);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Also dismisses any progress dialog left open by a pending save.
		baseDismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTribeService.removeTribeListener(mTribeChangeListener);
		baseDismissProgressDialog();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, including success callbacks and role loss, uses this
		// slide-out-to-bottom exit animation.
		overridePendingTransition(0, R.anim.aliwx_slide_bottom_out);
	}
}
