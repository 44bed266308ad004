/*
 * Finds title bar views in a given root view by resource name, then either shows the default title
 * bar or replaces the layout's contents with the fragment's custom title view. It acts as the
 * IStateTitleView for a StateTitlePresenter it creates, so the presenter shows or hides the
 * network warning as the network and connection state change, and helperOnrefresh asks the
 * presenter for a fresh check. The title text and left-button setters act only when no custom
 * title view exists. Tapping the warning opens the system wireless settings, and recycle detaches
 * the presenter's listeners.
 */
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.ResourceLoader;

/**
 * 网络错误、标题栏相关信息
 */
public class StateTitleHelper implements View.OnClickListener,IStateTitleView {

	private View netWarn;
	private TextView titleView;
	private RelativeLayout titleBarLayout;
	private Context context;
	private StateTitlePresenter presenter;
	private View mReceiverLayout; // 正在接受消息时显示的layout
	private AspectConversationFragment mFragment;
	private View mCustomView;//开发者自定义
	private RelativeLayout titleBar;//默认title
	private TextView leftButton;
	
	/**
	 * netWarn is used without a null check, and so is leftButton when no custom title is given, so
	 * v is expected to contain those views.
	 */
	public StateTitleHelper(AspectConversationFragment fragment, View v,
			Context context,boolean addAccoutListener) {
		mFragment = fragment;
		titleBarLayout = (RelativeLayout) v.findViewById(ResourceLoader
				.getIdByName(context, "id", "title_bar_layout"));
		if(mFragment.needHideTitleView(mFragment)){
			titleBarLayout.setVisibility(View.GONE);
		}
		titleBar = (RelativeLayout) v.findViewById(ResourceLoader
				.getIdByName(context, "id", "title_bar"));
		titleView = (TextView) v.findViewById(ResourceLoader.getIdByName(
				context, "id", "title_self_title"));
		leftButton = (TextView) v.findViewById(ResourceLoader.getIdByName(context, "id", "left_button"));
		netWarn = v.findViewById(ResourceLoader.getIdByName(context, "id",
				"net_warn"));
		netWarn.setOnClickListener(this);
		this.context = context;
		// The presenter subscribes to network changes in its own constructor whatever
		// addAccoutListener says; the flag only adds the connection listener.
		presenter = new StateTitlePresenter(this,context);
		mReceiverLayout = v.findViewById(ResourceLoader.getIdByName(context, "id", "update_message_layout"));
		if(mReceiverLayout!=null)
			mReceiverLayout.setVisibility(View.GONE);
		if(addAccoutListener){
			presenter.registerListener();
		}
		// A custom title hides the default bar and the fragment's title shadow, and clearing the
		// layout first leaves the custom view as its only child.
		mCustomView = fragment.getCustomConversationListTitle();
		if(mCustomView!=null && titleBarLayout!=null){
			if(titleBar!=null){
				titleBar.setVisibility(View.GONE);
			}
			titleBarLayout.removeAllViews();
			if(fragment!=null && fragment.getView()!=null){
				View view = fragment.getView().findViewById(ResourceLoader.getIdByName(context, "id",
						"title_bar_shadow_view"));
				if(view!=null){
					view.setVisibility(View.GONE);
				}
			}
			// A custom view without layout params gets full width and the aliwx_title_bar_height
			// dimension as its height; otherwise its own params are kept.
			if(mCustomView.getLayoutParams()==null){
				int height = (int) context.getResources().getDimension(
						ResourceLoader.getIdByName(context, "dimen",
								"aliwx_title_bar_height"));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						height);
				titleBarLayout.addView(mCustomView,params);
			}else{
				titleBarLayout.addView(mCustomView);
			}
			
		}else{
			if(titleBar!=null){
				titleBar.setVisibility(View.VISIBLE);
			}
			// In the default title the left button starts hidden until setLeftButtonVisibility or
			// a caller shows it.
			leftButton.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 显示正在更新消息时的layout
	 */
	public void showReceiverLayout(boolean bool){
		// Without an update_message_layout nothing happens, even with a custom title; with a
		// custom title the progress display is handed to the fragment, otherwise the receiver
		// layout and the title text swap visibility so only one shows.
		if(mReceiverLayout!=null){
			if(bool){
				if(mCustomView!=null)
					mFragment.setCustomTitleProgressBar(mCustomView, bool);
				else{
					mReceiverLayout.setVisibility(View.VISIBLE);
					titleView.setVisibility(View.GONE);
					}
				}else{
					if(mCustomView!=null)
						mFragment.setCustomTitleProgressBar(mCustomView, bool);
					else{
						mReceiverLayout.setVisibility(View.GONE);
						titleView.setVisibility(View.VISIBLE);
					}
				}
		}
	}
	
	/**
	 * Re-checks the network through the presenter, which then shows or hides the warning.
	 */
	public void helperOnrefresh(){
		presenter.loadInfo();
	}
	
	public void setName(String name) {
		// A custom title ignores names, since titleView belongs to the hidden default bar.
		if(mCustomView == null){
			titleView.setText(name);
		}
	}
	
	public TextView getTitleView(){
		return titleView;
	}

	public void setImage(Bitmap image) {
	}

	public void setContent(String content) {
	}

	@Override
	public void onClick(View v) {
		// Registered only on netWarn; if no settings screen can be started, the exception is
		// logged instead of thrown.
		try{
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}catch(Exception e){
			WxLog.e("StateTitleHelper","onClick e="+e.getMessage());
		}
	}

	@Override
	public void showNetWarn() {
		// The fragment may suppress the warning, while hiding it is never suppressed.
		if(!mFragment.needHideNullNetWarn(mFragment))
			netWarn.setVisibility(View.VISIBLE);
	}

	@Override
	public void hiderNetWarn() {
		netWarn.setVisibility(View.GONE);
	}
	
	/**
	 * Must be called when the title is discarded, or the presenter keeps receiving network and
	 * connection callbacks.
	 */
	public void recycle(){
		if(presenter!=null){
			presenter.recycle();
		}
	}

	@Override
	public void setLeftButtonVisibility(int visibility) {
		// Like setLeftButtonListener below, this does nothing when a custom title replaced the
		// default bar.
		if(mCustomView == null){
			leftButton.setVisibility(visibility);
		}
	}

	@Override
	public void setLeftButtonListener(String text,
			View.OnClickListener listener) {
		if(mCustomView == null){
			leftButton.setText(text);
			leftButton.setOnClickListener(listener);
		}
	}
}
