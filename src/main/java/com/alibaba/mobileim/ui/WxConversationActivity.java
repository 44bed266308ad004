/*
 * Hosts the chat conversation list for the logged-in account. onCreate sets the theme and layout
 * and shows a progress view. It can switch the top account type from an intent extra, then checks
 * login. With a user already logged in it builds the fragment at once. Otherwise it asks the
 * registered login state listener and builds the fragment on success or closes on error.
 * createFragment picks the fragment class by account type, passes it the intent extras plus the
 * account type, and adds it to the container view.
 */
package com.alibaba.mobileim.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.OpenConversationFragment;
import com.alibaba.mobileim.kit.TBConversationFragment;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.utility.ResourceLoader;

public class WxConversationActivity extends IMBaseActivity {
    private static final String TAG = WxConversationActivity.class.getSimpleName();
    /**
     * Set by createFragment to the fragment most recently added to the container.
     */
    private IMBaseFragment mCurrentFrontFragment;
    private View mWxConversationContainer;
    /**
     * Created with the activity, so posted runnables run on the thread that built it, normally the
     * main thread.
     */
    private final Handler handler = new Handler();
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Under IMUtility.isTrip a restored instance is closed instead of rebuilt;
    	// super.onCreate(null) still runs because Android requires super.onCreate before
    	// finishing.
    	if(IMUtility.isTrip(this)) {
    		if(savedInstanceState != null) {
    			super.onCreate(null);
    			this.finish();
    			WxLog.d(TAG, "trip workaround");
    			return;
    		}
    	}
    	// The theme is applied before super.onCreate and setContentView so the inflated views pick
    	// it up.
    	setTheme(YWChannel.getIdByName("style", "Aliwx_ConverationStyle_default"));

        super.onCreate(savedInstanceState);
        WxLog.d(TAG, "onCreate");
        setNeedTBS(true);
        createPage("MessageTab");

        // FLAG_HARDWARE_ACCELERATED only exists from API 11 (HONEYCOMB), hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
        	 getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); 
        } 

        setContentView(ResourceLoader.getIdByName(this, "layout", "aliwx_message_layout"));
        final View progress = findViewById(ResourceLoader.getIdByName(this, "id", "progress"));
        mWxConversationContainer = findViewById(ResourceLoader.getIdByName(this, "id", "wx_conversation_container"));
        progress.setVisibility(View.VISIBLE);
        // A restored bundle with the "onSaveInstanceState" flag true closes the activity; bundles
        // lacking the key default to false and continue.
        if(savedInstanceState != null){
		boolean isKilled = savedInstanceState.getBoolean("onSaveInstanceState", false);
		if(isKilled){
			finish();
			return;
		}
	}
		
        // The extra is keyed by the simple class name; 0 means absent and leaves the top account
        // type unchanged, but 0 is still passed on to createFragment.
        final int accountType = getIntent().getIntExtra(YWAccountType.class.getSimpleName(), 0);
        if (accountType != 0) {
            WXAPI.getInstance().changeTopAccountType(YWAccountType.valueOf(accountType));
        }
        String userId = WXAPI.getInstance().getLoginUserId();
        if (TextUtils.isEmpty(userId)) {
        	WxLog.i(TAG, "user not login");
        	if(WXAPI.getInstance().getLoginStateListener() != null){
        		WXAPI.getInstance().getLoginStateListener().checkLoginState(this, new IWxCallback() {
                    
                    @Override
                    public void onSuccess(Object... result) {    
                        // Posting through the handler moves the view changes and fragment
                        // transaction onto the handler's thread, whatever thread delivers the
                        // callback.
                        handler.post(new Runnable() {
                            public void run() {
                                progress.setVisibility(View.GONE);
                                progress.setVisibility(View.GONE);
                                createFragment(getIntent(), accountType);
                            }
                        });
                    }
                    
                    @Override
                    public void onProgress(int progress) {
                        
                    }
                    
                    @Override
                    public void onError(int code, String info) {
                        // A failed login check leaves nothing to show, so the activity closes.
                        finish();                        
                    }
                });
        	}
        } else { 
        	progress.setVisibility(View.GONE);
        	createFragment(getIntent(), accountType);
        }
           
        WxLog.i(TAG, "oncreate");
    }
    
    private void createFragment(Intent intent, int accountType) {
        mWxConversationContainer.setVisibility(View.VISIBLE);
        // Only the open account type gets OpenConversationFragment; any other value, including 0,
        // gets TBConversationFragment.
        if (accountType == YWAccountType.open.getValue()) {
            mCurrentFrontFragment = new OpenConversationFragment();
        } else {
            mCurrentFrontFragment = new TBConversationFragment();
        }
        Bundle bundle = getIntent().getExtras();
        // An intent without extras gets a fresh Bundle so the account type can still be stored as
        // an argument.
        if(bundle == null) bundle = new Bundle();
        bundle.putInt(YWAccountType.class.getSimpleName(), accountType);
        mCurrentFrontFragment.setArguments(bundle);
        // Uses commitAllowingStateLoss because this can run from the asynchronous login callback
        // after state is saved or the activity is destroyed, where commit() would throw.
        getSupportFragmentManager().beginTransaction().add(ResourceLoader.getIdByName(this, "id", "wx_conversation_container"), mCurrentFrontFragment).commitAllowingStateLoss();
        WxLog.d(TAG, "createFragment");
    }

  
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WxLog.d(TAG, "onWindowFocusChanged");
    }
    
}
