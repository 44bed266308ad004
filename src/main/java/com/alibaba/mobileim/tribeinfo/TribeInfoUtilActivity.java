/*
 * Routes the creation of a temporary group (room) or a tribe, choosing the path from the launching
 * Intent's action. onCreate either opens CreateTribeActivity directly, starts the friend-select
 * plugin for a result, or shows a dialog whose two options do the same. onActivityResult then
 * turns the chosen contact ids into a map and opens CreateRoomActivity or CreateTribeActivity.
 * mType is read once in onCreate and forwarded to each tribe-creation Intent when it was supplied.
 * The activity finishes itself after handing off, on cancel, or when the action is missing or
 * unknown.
 */
package com.alibaba.mobileim.tribeinfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribeinfo.ui.CreateRoomActivity;
import com.alibaba.mobileim.tribeinfo.ui.CreateTribeActivity;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据action进入临时群或群的创建流程，必要时先打开选人界面，再跳到对应的创建页面.
 */
public class TribeInfoUtilActivity extends TribeBaseActivity {
	/**
	 * Actions accepted by onCreate; they are matched ignoring case, and any other action finishes
	 * the activity at once.
	 */
	public static final String ACTION_SHOW_CREATE_DIALOG = "action_show_create_dialog";
	public static final String ACTION_CREATE_ROOM = "action_create_room";
	public static final String ACTION_CREATE_TRIBE = "action_create_tribe";

	/**
	 * Request codes passed to startActivityForResult, so onActivityResult knows whether the
	 * returned contacts seed a tribe or a room.
	 */
	public static final int GET_CREATE_TRIBE_IDS = 1001;
	public static final int GET_CREATE_ROOM_IDS = 1002;
	/**
	 * Extras read in onCreate: contact ids to preselect in the picker, and whether tribe creation
	 * goes through the picker first (false when absent).
	 */
	public static final String PRESELECTED_LIST = "preselected_list";
	public static final String NEED_CHOOSE_TRIBE_MEMBER = "need_choose_tribe_member";
    /**
     * Stays -1 when the launching Intent has no CREATE_TRIBE_TYPE extra, and in that case no type
     * is forwarded to CreateTribeActivity.
     */
    private int mType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 请求Window没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before super.onCreate and setContentView, because
		// window features must be set before any content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_info_util);
		Intent intent = getIntent();
		String action = intent.getAction();
		ArrayList<String> selectedList = getIntent().getStringArrayListExtra(PRESELECTED_LIST);
		boolean needChooseTribeMember = getIntent().getBooleanExtra(NEED_CHOOSE_TRIBE_MEMBER, false);
        if(getIntent()!=null&&getIntent().hasExtra("CREATE_TRIBE_TYPE")){
            mType = getIntent().getIntExtra("CREATE_TRIBE_TYPE", YWTribeType.CHATTING_TRIBE.type);
        }
		// With no action there is nothing to route, so the activity closes before showing
		// anything.
		if (action == null){
			finish();
			return;
		}
		// Room creation always goes through the member picker, so a missing plugin factory throws
		// with the manager's hint.
		if (action.equalsIgnoreCase(ACTION_CREATE_ROOM)) {
			IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
			if (pluginFactory == null) {
				throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
			}
			IXFriendSelect select = pluginFactory.createFriendSelector();
			if (select == null) {
				return;
			}
			Intent selectIntent = select.getSelectFriendsActivityIntent(this);
			// Picker setup: multiple choice on, tribes hidden, and the action flag asks it to
			// return the selected friends; the preselected list is passed only when it is
			// non-empty.
			selectIntent.putExtra("user_context", mUserContext);
			selectIntent.putExtra("action_param_flag",
					"actionGetSelectedFriends");
			selectIntent.putExtra("show_tribe", false);
			selectIntent.putExtra("needMultiChoose", true);
			if (selectedList != null && selectedList.size() > 0) {
				selectIntent.putStringArrayListExtra("pre_select_ids",
						selectedList);
			}
			startActivityForResult(selectIntent, GET_CREATE_ROOM_IDS);
			// The picker slides in from the bottom; 0 gives this activity no exit animation.
			overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
		} else if (action.equalsIgnoreCase(ACTION_CREATE_TRIBE)) {
			// Without member selection the tribe page opens directly and this activity finishes,
			// since no result is awaited.
			if (!needChooseTribeMember){
				Intent createTribe = new Intent(this, CreateTribeActivity.class);
				createTribe.putExtra("user_context", mUserContext);
                if (mType != -1) {
                    createTribe.putExtra("CREATE_TRIBE_TYPE", mType);
                }
				startActivity(createTribe);
				finish();
			} else {
				IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr
						.getInstance().getPluginFactory();
				if (pluginFactory == null) {
					throw new IllegalStateException(
							FriendSelectPluginKitFactoryMgr.getInstance()
									.getPluginNotFoundHint());
				}
				IXFriendSelect select = pluginFactory.createFriendSelector();
				if (select == null) {
					return;
				}
				Intent selectIntent = select.getSelectFriendsActivityIntent(this);
				selectIntent.putExtra("action_param_flag",
						"actionGetSelectedFriends");
				selectIntent.putExtra("show_tribe", false);
				selectIntent.putExtra("needMultiChoose", true);
				selectIntent.putExtra("user_context", mUserContext);
				if (selectedList != null && selectedList.size() > 0) {
					selectIntent.putStringArrayListExtra(
							"pre_select_ids", selectedList);
				}
				// Same picker setup as the room branch, but the result comes back under
				// GET_CREATE_TRIBE_IDS, so it later opens CreateTribeActivity.
				startActivityForResult(selectIntent, GET_CREATE_TRIBE_IDS);
				overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
			}
		} else if (action.equalsIgnoreCase(ACTION_SHOW_CREATE_DIALOG)) {
			showChooseDialog(selectedList, needChooseTribeMember);
		} else {
			finish();
			return;
		}
	}

	/**
	 * Shows a title-less choice dialog whose two options repeat the matching onCreate branches.
	 * Back or a touch outside cancels it, and the cancel listener finishes the activity so it does
	 * not stay open with nothing on screen.
	 */
	private void showChooseDialog(final ArrayList preSelectedIds, final boolean needChooseTribeMember) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.aliwx_create_tribe_choose_dialog, null);
		final View roomLayout = view.findViewById(R.id.room_layout);
		final View tribeLayout = view.findViewById(R.id.tribe_layout);
		final Dialog dialog = new Dialog(this);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.setContentView(view);
		if (!dialog.isShowing())
			dialog.show();

		roomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
				if (pluginFactory == null) {
					throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
				}
				IXFriendSelect select = pluginFactory.createFriendSelector();
				if (select == null) {
					return;
				}
				Intent selectIntent = select.getSelectFriendsActivityIntent(TribeInfoUtilActivity.this);
				selectIntent.putExtra("user_context", mUserContext);
				selectIntent.putExtra("action_param_flag",
						"actionGetSelectedFriends");
				selectIntent.putExtra("show_tribe", false);
				selectIntent.putExtra("needMultiChoose", true);
				if (preSelectedIds != null && preSelectedIds.size() > 0) {
					selectIntent.putStringArrayListExtra("pre_select_ids",
							preSelectedIds);
				}
				startActivityForResult(selectIntent, GET_CREATE_ROOM_IDS);
				overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);

				// dismiss() does not fire the cancel listener, so choosing an option keeps the
				// activity alive to receive the picker result.
				dialog.dismiss();
			}
		});

		tribeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needChooseTribeMember) {
					IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
					if (pluginFactory == null) {
						throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
					}
					IXFriendSelect select = pluginFactory.createFriendSelector();
					if (select == null) {
						return;
					}
					Intent selectIntent = select.getSelectFriendsActivityIntent(TribeInfoUtilActivity.this);
					selectIntent.putExtra("action_param_flag",
							"actionGetSelectedFriends");
					selectIntent.putExtra("show_tribe", false);
					selectIntent.putExtra("needMultiChoose", true);
					selectIntent.putExtra("user_context", mUserContext);
					if (preSelectedIds != null && preSelectedIds.size() > 0) {
						selectIntent.putStringArrayListExtra(
								"pre_select_ids", preSelectedIds);
					}
					startActivityForResult(selectIntent, GET_CREATE_TRIBE_IDS);
					overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
				} else {
					Intent createTribe = new Intent(TribeInfoUtilActivity.this,
							CreateTribeActivity.class);
					createTribe.putExtra("user_context", mUserContext);
					if (mType != -1) {
						createTribe.putExtra("CREATE_TRIBE_TYPE", mType);
					}
					startActivity(createTribe);
					finish();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Only RESULT_OK continues; any other result, such as backing out of the picker, just closes
	 * the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_CREATE_TRIBE_IDS:
				Intent intent = new Intent(TribeInfoUtilActivity.this,
						CreateTribeActivity.class);
				// The picker returns ids under contactList, and each id is mapped to its position
				// in the list; a duplicate id keeps its last position, so [a, b, a] gives {a=2,
				// b=1}.
				ArrayList<String> contactIds = data
						.getStringArrayListExtra("contactList");
				data.getStringArrayListExtra("tribeList");
				HashMap<String, Integer> selectedMap = new HashMap<String, Integer>();
				intent.putExtra("user_context", mUserContext);
				if (mType != -1) {
					intent.putExtra("CREATE_TRIBE_TYPE", mType);
				}
				if (contactIds != null) {
					for (int i = 0; i < contactIds.size(); i++) {
						selectedMap.put(contactIds.get(i), i);
					}
				}
				// The creation page opens only when at least one contact was chosen; in either
				// case the activity finishes.
				if (selectedMap.size() > 0) {
					intent.putExtra("pre_selected_ids", selectedMap);
					startActivity(intent);
				}
				finish();
				break;
			case GET_CREATE_ROOM_IDS:
				// Same conversion as the tribe case, but the map goes to CreateRoomActivity and no
				// tribe type is forwarded.
				ArrayList<String> contactIds2 = data
						.getStringArrayListExtra("contactList");
				data.getStringArrayListExtra("tribeList");
				Intent intent2 = new Intent(TribeInfoUtilActivity.this,
						CreateRoomActivity.class);
				intent2.putExtra("user_context", mUserContext);
				HashMap<String, Integer> selectedMap2 = new HashMap<String, Integer>();
				if (contactIds2 != null) {
					for (int i = 0; i < contactIds2.size(); i++) {
						selectedMap2.put(contactIds2.get(i), i);
					}
				}
				if (selectedMap2.size() > 0) {
					intent2.putExtra("pre_selected_ids", selectedMap2);
					startActivity(intent2);
				}
				finish();
				break;
			}
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
