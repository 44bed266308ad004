/*
 * Runs a two-panel login guide screen: the first panel offers quick social and mobile sign-in, and
 * a "more" panel adds social, single sign-on and registration buttons. The isGuide1 flag records
 * which panel is showing, and the close, back and more actions move between the panels. Every
 * click goes through onClick by view id, usually logs a UT control hit, and then hands off to
 * SNSAuth, SsoLogin, the host activity's navigation or NavigatorService. A local broadcast
 * receiver is registered in initViews and unregistered in onDestroy; it finishes the host activity
 * when a login success broadcast arrives. The host must be a UserLoginActivity, because several
 * methods cast mAttachedActivity to it.
 */
package com.taobao.login4android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.htao.android.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * The fragment is its own click listener for every button on both panels.
 */
public class LiteGuideFragment extends BaseFragment implements View.OnClickListener {

    protected RelativeLayout mContainer;
    protected LinearLayout mCancelView;
    protected ImageButton mGoogle1;
    protected ImageButton mFacebook1;

    protected ImageButton mMobile1;
    protected ImageButton mMobile2;
    
    protected TextView mMore1;
    protected TextView mLogin1;

    /**
     * First panel, visible at start; mGuide2 below is the second panel, and the code keeps only
     * one of the two visible.
     */
    protected View mGuide1;

    protected RelativeLayout mGuide2;
    protected ImageButton mGoogle2;
    protected ImageButton mFacebook2;
    protected ImageButton mLine2;
    protected ImageButton mTao2;
    protected ImageButton mReg2;
    
    /**
     * Close control on the second panel, handled by onCloseClick; mCancelView sits on the first
     * panel and leaves the screen through onCancel.
     */
    protected LinearLayout mCloseLayout;

    /**
     * Set in initViews, onCloseClick and onMoreClick; onBackPressed reads it to choose between
     * leaving the screen and going back to the first panel.
     */
    public boolean isGuide1 = true;

    /**
     * Used as app_id in the SNSConfig built for PLATFORM_LINE in initSNS.
     */
    public static final String CHANNEL_ID_DEBUG ="YOUR_LINE_CHANNEL_ID";
    
    /**
     * Passed as the second argument when initSNS initializes PLATFORM_GOOGLE.
     */
    public static final String googleServerClientID = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Stays null until initViews runs, which is why onDestroy checks it before unregistering.
     */
    private BroadcastReceiver mLoginReceiver;

    /**
     * Hides the action bar only when one exists, then gives the activity container the first
     * panel's colour; onCloseClick applies the same colour again.
     */
    private void setSystemBar() {
        //去掉标题栏
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        mAttachedActivity.setContainerBackground(R.color.lite_bg_color);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // "Page_Login4" is also the page name on every control hit in this class; pageDisAppear in
        // onPause closes this page view.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "Page_Login4");
    }

    @Override
    public void onPause() {
        super.onPause();
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
    }
    
    /**
     * Finds the views, starts on the first panel, wires the listeners, registers the receiver and
     * sets up SNS. The final cast throws ClassCastException if the host is not a
     * UserLoginActivity.
     */
    @Override
    protected void initViews(View root) {
        mContainer = (RelativeLayout)root.findViewById(R.id.ali_guide_container);
        mGuide1 = root.findViewById(R.id.ali_user_sso_guide_1);
        mGuide1.setVisibility(View.VISIBLE);
        mCancelView = (LinearLayout)root.findViewById(R.id.ali_user_guide_close_layout1);
        
        mGoogle1 = (ImageButton)root.findViewById(R.id.ali_user_guide_google_login_btn);
        mFacebook1 = (ImageButton)root.findViewById(R.id.ali_user_guide_fb_login_btn);
        mMobile1 = (ImageButton)root.findViewById(R.id.ali_user_guide_account_mobile_btn1);
        mMobile2 = (ImageButton)root.findViewById(R.id.ali_user_guide_account_mobile_btn2);

        mMore1 = (TextView) root.findViewById(R.id.ali_user_guide_more);
        mLogin1 = (TextView) root.findViewById(R.id.ali_user_guide_login);

        mGuide2 = (RelativeLayout)root.findViewById(R.id.ali_user_sso_guide_2);
        mGuide2.setVisibility(View.GONE);
        isGuide1 = true;
        
        mGoogle2 = (ImageButton)root.findViewById(R.id.ali_user_guide_google_login_btn2);
        mFacebook2 = (ImageButton)root.findViewById(R.id.ali_user_guide_fb_login_btn2);
        mLine2 = (ImageButton)root.findViewById(R.id.ali_user_guide_line_login_btn2);
        mTao2 = (ImageButton) root.findViewById(R.id.ali_user_guide_tao_login_btn2);
        // If the support check throws, the exception is only printed and mTao2 keeps its layout
        // visibility.
        try{
            if (SsoLogin.isSupportTBSsoV2(mAttachedActivity)) {
                mTao2.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        mReg2 = (ImageButton)root.findViewById(R.id.ali_user_guide_account_reg_btn2);

        mCloseLayout = (LinearLayout) root.findViewById(R.id.ali_user_guide_close_layout);
        // setOnClickListener skips null entries, so an id that is not in the layout does not crash
        // here.
        setOnClickListener(mCancelView, mGoogle1, mGoogle2, mFacebook1, mFacebook2, mMobile1, mMobile2, mReg2, mLine2, mTao2, mLogin1, mMore1, mCloseLayout);

        mLoginReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finishing the host activity ends the whole login flow as soon as any part of the
                // app broadcasts success locally.
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    if(mAttachedActivity != null){
                        mAttachedActivity.finish();
                    }
                }
            }
        };
        
        // Registered with the application context's LocalBroadcastManager; onDestroy must
        // unregister it from that same manager.
        LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).registerReceiver(mLoginReceiver, new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        setSystemBar();
        initSNS();
        // The cast needs a UserLoginActivity host; the flag set on the next line is read by that
        // activity.
        UserLoginActivity activity = (UserLoginActivity)mAttachedActivity;
        activity.supportTaobaoOrAlipay = true;
    }

    /**
     * LINE is set up through an SNSConfig carrying app_id, Facebook with no ids, and Google with
     * the server client id. This must run before onClick calls SNSAuth.signIn, which is why
     * initViews calls it.
     */
    private void initSNS() {
        SNSConfig config = new SNSConfig();

        config.app_id = CHANNEL_ID_DEBUG;
        config.platform = SNSPlatform.PLATFORM_LINE;
        SNSAuth.init(config);
        
        SNSAuth.init(SNSPlatform.PLATFORM_FACEBOOK, null, null);
        SNSAuth.init(SNSPlatform.PLATFORM_GOOGLE, googleServerClientID, null);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.ali_lite_guide;
    }

    /**
     * setClickable(true) lets plain TextView and LinearLayout targets react to taps as well as
     * buttons; null views are ignored.
     */
    protected void setOnClickListener(View... views) {
        for(View view : views) {
            if(view != null) {
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        // Dispatches on view id, and paired buttons on the two panels share a branch. The social
        // sign-in branches send no UT hit, and an id that matches no branch does nothing.
        int viewId = view.getId();
        if (viewId == R.id.ali_user_guide_close_layout) {
            onCloseClick();
        } else if (viewId == R.id.ali_user_guide_tao_login_btn2) {
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login4", "Button-TaoSSO");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            onTbLoginClick(view);
        } else if (viewId == R.id.ali_user_guide_login) {
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login4", "Button-PwdLogin");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            onAccountLoginClick(view);
        } else if (viewId == R.id.ali_user_guide_account_mobile_btn1 || viewId == R.id.ali_user_guide_account_mobile_btn2 ) {
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_Login4", "Button-Mobile");
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            onMobileLoginClick();
        } else if (viewId == R.id.ali_user_guide_more) {
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_Login4", "Button-More");
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            onMoreClick(view);
        } else if (viewId == R.id.ali_user_guide_account_reg_btn2) {
            // Registration logs through UserTrackAdapter, not a hit builder, and opens the
            // register page with the data provider's site.
            UserTrackAdapter.sendControlUT("Page_Login4", "Button-Reg");
            RegistParam registParam = new RegistParam();
            registParam.registSite = DataProviderFactory.getDataProvider().getSite();
            ServiceFactory.getService(NavigatorService.class).openRegisterPage(mAttachedActivity, registParam);
        } else if (viewId == R.id.ali_user_guide_google_login_btn || viewId == R.id.ali_user_guide_google_login_btn2){
            // Passing the fragment lets the sign-in result come back through onActivityResult.
            SNSAuth.signIn(SNSPlatform.PLATFORM_GOOGLE, this);
        } else if (viewId == R.id.ali_user_guide_fb_login_btn || viewId == R.id.ali_user_guide_fb_login_btn2) {
            SNSAuth.signIn(SNSPlatform.PLATFORM_FACEBOOK, this);
        } else if (viewId == R.id.ali_user_guide_line_login_btn2) {
            SNSAuth.signIn(SNSPlatform.PLATFORM_LINE, this);
        } else if (viewId == R.id.ali_user_guide_close_layout1) {
            onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result goes to all three platforms whatever the request code; SNSAuth decides
        // which platform acts on it.
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_LINE, requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_GOOGLE, requestCode, resultCode, data);
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_FACEBOOK, requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is null if initViews never ran.
        if(mLoginReceiver!=null){
            LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    /**
     * Any exception while launching single sign-on is treated as a network error: a NETWORK_ERROR
     * local broadcast is sent and a toast is shown with the application context.
     */
    protected void onTbLoginClick(View view){
        try{
            SsoLogin.launchTao(mAttachedActivity, getSsoRemoteParam());
        } catch (Exception e) {
            e.printStackTrace();
            //发起SSO异常时按网络问题处理，发送广播
            Intent intent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
            BroadCastHelper.sendLocalBroadCast(intent);
            Toast.makeText(DataProviderFactory.getApplicationContext(), DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each getter reads from its provider when it is called, not when this object is created.
     */
    private ISsoRemoteParam getSsoRemoteParam(){
        return new ISsoRemoteParam(){

            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            @Override
            public String getImei() {
                return DataProviderFactory.getDataProvider().getImei();
            }

            @Override
            public String getImsi() {
               return DataProviderFactory.getDataProvider().getImsi();
            }

            @Override
            public String getServerTime() {
                // No server time is supplied to the SSO launch.
                return null;
            }

            @Override
            public String getDeviceId() {
                return DataProviderFactory.getDataProvider().getDeviceId();
            }

            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getAtlas() {
                // Returns "daily" only when getEnvType() equals 1; for any other value it returns
                // null.
                return (DataProviderFactory.getDataProvider().getEnvType() == 1 ? "daily" : null);
            }
        };
    }

    /**
     * An empty Intent is passed; the activity decides between the password and SMS fragments.
     */
    protected void onAccountLoginClick(View view) {
        //goto pwd or sms login fragment
        UserLoginActivity activity = (UserLoginActivity)mAttachedActivity;
        Intent intent = new Intent();
        activity.goPwdOrSMSFragment(intent);
    }

    protected void onMobileLoginClick() {
        //goto mobile login fragment
        UserLoginActivity activity = (UserLoginActivity)mAttachedActivity;
        Intent intent = new Intent();
        activity.gotoMobileLoginFragment(intent);
    }

    /**
     * The first panel's cancel control behaves the same as pressing back on that panel.
     */
    protected void onCancel() {
        onBack();
    }

    /**
     * Restores the first panel: its visibility, isGuide1, the container drawable and the activity
     * colour, reversing onMoreClick. Both the close control and back on the second panel call it.
     */
    protected void onCloseClick() {
        UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login4","Button-GuideClose");
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        mGuide1.setVisibility(View.VISIBLE);
        mGuide2.setVisibility(View.GONE);
        isGuide1 = true;
        if(mContainer != null){
            mContainer.setBackgroundResource(R.drawable.lite_bg);
        }
        mAttachedActivity.setContainerBackground(R.color.lite_bg_color);
    }

    /**
     * Shows the second panel and checks single sign-on support again each time, hiding mTao2 when
     * it is unsupported. If the check throws, mTao2 keeps its earlier visibility.
     */
    protected void onMoreClick(View view) {
        mGuide2.setVisibility(View.VISIBLE);
        mGuide1.setVisibility(View.GONE);
        try{
            if (SsoLogin.isSupportTBSsoV2(mAttachedActivity)) {
                mTao2.setVisibility(View.VISIBLE);
            }else{
                mTao2.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        isGuide1 = false;
        if(mContainer != null){
            mContainer.setBackgroundColor(getResources().getColor(R.color.aliuser_color_white));
        }
        mAttachedActivity.setContainerBackground(R.color.aliuser_color_white);
    
    }

    /**
     * Always returns true, so the back press is consumed. On the second panel it returns to the
     * first panel instead of leaving.
     */
    @Override
    public boolean onBackPressed() {
        if(isGuide1){
            onBack();
        }else{
            onCloseClick();
        }

        return true;
    }
    
    /**
     * Logs Button-Back, then sends a CANCEL local broadcast so listeners learn that login was
     * abandoned, and only then finishes the host activity.
     */
    private void onBack(){
    
        UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login4","Button-Back");
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
        
        Intent intent = new Intent("com.ali.user.sdk.login.CANCEL");
        BroadCastHelper.sendLocalBroadCast(intent);
        mAttachedActivity.finish();
    }
}
