/*
 * Base class for the kit's fragments. It resolves the current account and forwards every lifecycle
 * step to listeners registered in a static set shared by all fragments. In onCreate it reads the
 * UserContext from the fragment arguments, falling back to the host activity's intent. Each
 * onResume rebuilds a gesture detector for the logged-in user and attaches it to the root view.
 * Subclasses supply onBackPressed and onShow, and must call super in every overridden lifecycle
 * method or the registered listeners miss that step.
 */
package com.alibaba.mobileim.kit.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.kit.gesture.CustomGestureDetector;
import com.alibaba.mobileim.kit.gesture.CustomOnGestureListener;
import com.alibaba.mobileim.utility.FragmentLifeCycleCallback;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.alibaba.mobileim.utility.UserContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Fragment 基类
 *
 */
public abstract class IMBaseFragment extends Fragment {
	
	/**
	 * Filled by the first fragment that calls getDisplayMetrics and then shared by all
	 * fragments. It is refreshed on each call made while an activity is attached.
	 */
	private static DisplayMetrics sDm;
	/**
	 * Host activity, captured in onResume just before setupGesture reads it to build the gesture
	 * listener and detector.
	 */
	private FragmentActivity mContext;
	/**
	 * Replaced on every resume together with mViewTouchListener, so the detector always belongs to
	 * the latest activity and logged-in user id.
	 */
	private CustomGestureDetector mGestureDetector;
	private View.OnTouchListener mViewTouchListener;
	
	/**
	 * 页面名字
	 */
	protected String mPageName;

	/**
	 * 当前帐号：取自参数或打开页面的intent里的"user_context"
	 */
	protected UserContext mUserContext;
	
	/**
	 * 设置页面名字
	 * @param pageName 页面名字
	 */
	public UserContext getUserContext() {
		// Null until onCreate has run. Also null when neither the arguments nor the activity
		// intent carry a "user_context" parcelable.
		return mUserContext;
	}

	/**
	 * Stores the page name for subclasses; no method of this class reads mPageName.
	 */
	protected void createPage(String pageName){
		mPageName = pageName;
	}

	/**
	 * This method will be called when the user push Back key in current view. If you want to handle
	 * this event, return true. Otherwise, return false.
	 * 
	 * @return
	 */
	public abstract boolean onBackPressed();

	/**
	 * Fragment 显示时调用
	 */
	public abstract void onShow();

	/**
	 * 生命周期 Fragment生成时此方法被调用
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A context passed in the arguments takes precedence; the intent is consulted only when
		// the arguments hold none.
		if (getArguments() != null) {
			mUserContext = getArguments().getParcelable("user_context");
		}
		// getActivity can be null here, so the intent fallback is skipped rather than
		// dereferenced.
		if (mUserContext == null && getActivity() != null) {
			mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
		}
       // The set stays null until the first registration, so fragments created before any listener
       // registers notify nobody; listeners run after mUserContext is resolved.
       if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentCreate(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment绘制界面活动时此方法被调用
	 * 
	 * @param savedInstanceState
	 */
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Listeners are told before any view exists; a subclass that inflates its own view without
        // calling super skips this notification.
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentCreateView(this);
            }
        }
        // The support Fragment's default implementation returns null, so subclasses are expected
        // to return their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentViewCreated(this);
            }
        }
    }

    /**
	 * 生命周期 所属Activity创建完毕时此回调被调用
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentActivityCreated(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment显示前此方法被调用
	 */
	@Override
	public void onStart() {
		super.onStart();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentStart(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment停止显示前此方法被调用
	 */
	@Override
	public void onStop() {
		super.onStop();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentStop(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment触发Detachactivity时此方法被调用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentDetach(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment被删除需要销毁时此方法被调用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentDestroyView(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment面临销毁时此方法被调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentDestroy(this);
            }
        }
        // The fragment is handed to the leak watcher only after every listener has seen the
        // destroy, so listeners may still touch it.
        LeakCanaryHandler.getInstance().watch(this);
	}

	/**
	 * 生命周期 Fragment停止活动时此方法被调用
	 */
	@Override
	public void onPause() {
		super.onPause();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentPause(this);
            }
        }
	}

	/**
	 * 生命周期 Fragment继续活动时此方法被调用
	 */
	@Override
	public void onResume() {
		super.onResume();
        if (fragmentLifeCycleCallbackSet != null) {
            for (FragmentLifeCycleCallback fragmentLifeCycleCallback : fragmentLifeCycleCallbackSet) {
                fragmentLifeCycleCallback.onFragmentResume(this);
            }
        }
		// Must precede setupGesture, which builds its gesture listener and detector from mContext.
		mContext = getActivity();
		setupGesture(WXAPI.getInstance().getLongLoginUserId());
		// When the fragment has no view, no touch listener is attached and gestures are not
		// detected for this resume.
		View view = getView();
		if(view != null){
			view.setOnTouchListener(mViewTouchListener);
		}
	}

	/**
	 * 获取有关设备的描述信息，诸如屏幕的大小、密度、字体缩放等
	 * @return DisplayMetrics
	 */
    protected DisplayMetrics getDisplayMetrics() {
		// The first call must come while an activity is attached; later calls refresh the shared
		// metrics when one is attached and otherwise return the last values.
		if (sDm == null) {
			sDm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(sDm);
		} else if (getActivity() != null) {
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(sDm);
		}
		return sDm;
	}

    /**
     * 默认点进来，finish掉Activity
     * @param button
     */
	protected void setBackListener(View button) {
		// A null button is ignored; otherwise it is made visible even if the layout hid it.
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs before finish so the activity's currently focused view can still be
					// looked up.
					hideKeyBoard();
					getActivity().finish();
				}
			});
		}
	}

    /**
     * 隐藏输入键盘
     */
    protected void hideKeyBoard() {
		// With no focused view there is no window token to pass, so the keyboard is left as is.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getActivity().getSystemService("input_method"))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
    
	/**
	 * 点击指定的View时列表回到顶部
	 * @param aListView 要回到顶部的列表
	 * @param v 包含按钮的View
	 * @param buttonId 按钮的id
	 */
	protected void setBackToListTop(final AbsListView aListView, View v , int buttonId) {
		View view = v.findViewById(buttonId);
		if (null != view) {
			view.setOnClickListener(new View.OnClickListener() {
				@TargetApi(11)
				@Override
				public void onClick(View v) {
					// The list or adapter may be gone when the click arrives; selecting position 0
					// only happens when both exist.
					if (null != aListView && null != aListView.getAdapter()) {
						aListView.setSelection(0);
					}
				}
			});
		}
	}

	/**
	 * 判断Activity是否可用
	 * @return Activity为空、正在结束或界面未绘制时返回true
	 */
	protected boolean isFinished() {
		// True when the fragment is detached, its activity is finishing, or its view is not yet
		// created or already destroyed; callers use it to skip UI work.
		Activity activity = getActivity();
		View view = getView();
		if (activity == null || activity.isFinishing() || view == null) {
			return true;
		}
		return false;
	}

	/**
	 * 处理新的intent
	 * @return boolean true表示处理了
	 */
	public boolean onNewIntent(Intent intent){
		// Default declines the intent; subclasses return true once they have handled it.
		return false;
	}
	
	/**
	 * The same listener object serves as gesture and double-tap listener, so both kinds of event
	 * go through one handler bound to the given account.
	 */
	private void setupGesture(String accountId) {
		CustomOnGestureListener mOnGestureListener = new CustomOnGestureListener(mContext,
				accountId);
		mGestureDetector = new CustomGestureDetector(mContext, mOnGestureListener);
		mGestureDetector.setOnDoubleTapListener(mOnGestureListener);
		
		mViewTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				// Returns the detector's verdict, so the touch is consumed only when the detector
				// acted on it.
				return mGestureDetector.onTouchEvent(event);
			}
		};
	}

    /**
     * Static and shared across all fragment instances; every registered callback receives every
     * fragment's lifecycle events.
     */
    private static Set<FragmentLifeCycleCallback> fragmentLifeCycleCallbackSet;


    /**
     * 注册Fragment事件回调
     * @param fragmentLifeCycleCallback 回调接口
     */
    public static void registerFragmentLifeCycleCallback(FragmentLifeCycleCallback fragmentLifeCycleCallback) {
        // Created lazily on first registration. Being a HashSet, registering an equal callback
        // twice stores it once, and iteration order is unspecified.
        if (fragmentLifeCycleCallbackSet == null) {
            fragmentLifeCycleCallbackSet = new HashSet<FragmentLifeCycleCallback>();
        }
        fragmentLifeCycleCallbackSet.add(fragmentLifeCycleCallback);
    }

}
