/*
 * Runs the phone-number registration screen: it validates a mobile number against the server and
 * sends the user on to an SMS step with a session token. Country codes load in the background at
 * creation and feed a region picker. Two paths start from the next button, picked by the
 * provider's isRegisterMachineCheckDegrade flag: an image check code path through doPreSms and
 * checkMobile, or a captcha path through checkCaptcha that may detour through a web page. Network
 * calls run on BackgroundExecutor and results come back to the UI through MainThreadExecutor. The
 * fields mToken, mCheckCodeUrl and getCheckcodeStauts are shared across these threads.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.register.RegisterUtil;
import com.ali.user.mobile.register.TaoUrlSpan;
import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.RegisterReturnValue;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also listens to its own text inputs, so typing a number can start a check code fetch in the
 * background before the user presses next.
 */
public class AliUserRegisterActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = "login.AliUserRegisterActivity";

    //regex to check mobile
    public static String mPattern = "^(86){0,1}1\\d{10}$";

    /**
     * Page name passed to every SecurityGuardManagerWraper call in initRDS, so all tracked
     * controls report under the same page.
     */
    public final static String PAGE_NAME = "P_reg_reg";

    protected Button mBindConfirm;
    protected AUCheckCodeGetter mCheckCode;
    protected EditText mPhoneInput;
    protected EditText mCheckCodeInput;
    protected AUInputBox mInputBox;
    /**
     * Enables mBindConfirm only when every registered view has text: the phone input from the
     * start, and the check code input once a check code image is shown.
     */
    protected EditTextHasNullChecker mHasNullChecker;
    protected AUCheckboxWithLinkText mCheckBox;
    protected AUAbsTableView mChoiceRegion;  //选择地区的按钮

    /**
     * Stays null until afterCountryCode gets a country code list from the server;
     * canStartRegionChoiceActivity relies on that null.
     */
    private ArrayList<RegionInfo> mList; //code,cn,en列表

    protected TextView mTaobaoProtocolTip;

    protected TextView mTaobaoProtocol;

    protected TextView mAlipayProtocol;

    /**
     * Region picked on the region screen; while it is null, every request and the SMS screen fall
     * back to "CN" and "+86".
     */
    private RegionInfo mRegionInfo;

    /**
     * Filled together with mList by RegisterUtil.fillData and passed unchanged to the region
     * screen as the "letter" extra.
     */
    private HashMap<String, Integer> mLetterMap = new HashMap<String, Integer>();

    /**
     * Also filled by RegisterUtil.fillData; an empty list is treated as "country data not loaded
     * yet".
     */
    private ArrayList<String> mLetterList = new ArrayList<String>();

    /**
     * Optional input from the launching intent; its registAccount, when present, pre-fills the
     * phone box.
     */
    private RegistParam mRegistParam;

    private AUCheckCodeGetter.CheckCodeGetCallback mCheckCodeGetCallback;

    /**
     * Session id from the server, reused as the token for the next check code, mobile check and
     * SMS request; it is saved across instance state and cleared in onResume on the check code
     * path.
     */
    private String mToken;

    /**
     * Image address from the last successful getCheckCodeUrl; while it is null or empty, a refresh
     * fetches a new address instead of reloading the image.
     */
    private String mCheckCodeUrl;

    protected AUTitleBar mRegisterTitle;
    /**
     * FAILURE is the only state that lets afterTextChanged start a fetch, so a fetch in flight
     * (DOING) or a finished one (SUCCESS) blocks repeated requests while the user types.
     */
    private GetCheckcodeStatus getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
    enum GetCheckcodeStatus{

        SUCCESS,FAILURE,DOING
    }
    protected View mRegisterView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees it during its own setup.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        TBS.Ext.commitEvent("Page_Reg", 2001,"");
        AppMonitor.Alarm.commitSuccess("Page_EmailReg", "EnterEmailReg");

        // initData must run first because it creates mHasNullChecker, which init uses through
        // initViewChain.
        initData();
        // Only schedules the fetch; the list arrives later on the main thread through
        // afterCountryCode, by which time the views are bound.
        getCountryCode();
        setContentView(R.layout.ali_user_register);

        afterSetContentView();

    }

    /**
     * Binds every view before init runs, because init and its helpers use these fields without
     * null checks.
     */
    private void afterSetContentView(){
        mChoiceRegion = (AUAbsTableView) findViewById(R.id.choiceRegionTableView);
        mCheckCode = (AUCheckCodeGetter) findViewById(R.id.registerCheckCodeGetter);
        mRegisterView = findViewById(R.id.aliuser_register);
        mBindConfirm = (Button) findViewById(R.id.bindConfirm);//下一步
        mCheckBox = (AUCheckboxWithLinkText) findViewById(R.id.register_CheckboxWithLinkText);//复选框、协议连接
        mRegisterTitle = (AUTitleBar)findViewById(R.id.register_title);
        mInputBox = (AUInputBox) findViewById(R.id.phoneInputBox);
        mTaobaoProtocolTip = (TextView) findViewById(R.id.taobao_protocol_tip);
        mTaobaoProtocol = (TextView) findViewById(R.id.taobao_protocol);
        mAlipayProtocol =(TextView)findViewById(R.id.alipay_protocol);
        init();
    }

    @Override
    protected void onResume() {
	    UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_Reg");
        super.onResume();
        // On the check code path, returning to the screen drops the old token and resets the
        // status to FAILURE. The next typed number then fetches a fresh check code with a new
        // session.
        if (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider
            && ((TaobaoAppProvider) DataProviderFactory.getDataProvider()).isRegisterMachineCheckDegrade()) {
            mToken = null;
            getCheckcodeStauts =  GetCheckcodeStatus.FAILURE;
        }

    }

    @Override
    protected void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }

    void init() {
        mRegisterTitle.setBackButtonListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initRegisterTips();
        mPhoneInput = mInputBox.getEtContent();
        mCheckCodeInput = mCheckCode.getCheckCodeInput().getEtContent();
        initViewListeners();
        initViewChain();
        // Pre-fills the phone box; the text watcher added just before this may react to the text.
        if (mRegistParam != null) {
            mInputBox.setText(mRegistParam.registAccount);
        }

        // Tapping refresh on the check code widget reloads the image when an address is known;
        // otherwise it asks the server for a new address off the main thread, because
        // getCheckCodeUrl makes a blocking call.
        mCheckCodeGetCallback = new AUCheckCodeGetter.CheckCodeGetCallback() {

            @Override
            public void onRefresh() {
                if (canShowCheckCode()) {
                    getCheckCodeImage(mCheckCodeUrl);
                } else {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            getCheckCodeUrl();
                        }
                    });
                }
            }

        };
        mCheckCode.setCheckCallback(mCheckCodeGetCallback);
        initRDS();
        // mCheckCodeUrl is usually still null here, and getCheckCodeImage does nothing for an
        // empty address.
        getCheckCodeImage(mCheckCodeUrl);
        showInputMethodPannel(mPhoneInput);
        // The check code widget stays hidden until changeButtonStatus(true) shows it after an
        // address is received.
        mCheckCode.setVisibility(View.GONE);
    }

    private boolean canShowCheckCode() {
        return mCheckCodeUrl != null && mCheckCodeUrl.length() > 0;
    }

    /**
     * Builds the agreement texts: the tip is HTML, and each link text gets a TaoUrlSpan for its
     * address plus a ClickableSpan that colours it without underline. Both spans cover the whole
     * string.
     */
    private void initRegisterTips() {

        mTaobaoProtocolTip.setText(Html.fromHtml(getString(R.string.aliuser_taobao_pro)));

        String url = getResources().getString(R.string.aliuser_taobao_protocol);
        SpannableString sp = new SpannableString(url);
        sp.setSpan(new TaoUrlSpan("http://www.taobao.com/go/chn/member/agreement.php"), 0, url.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorTaobao));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTaobaoProtocol.setText(sp);
        // LinkMovementMethod is needed for taps on the spans to reach them at all.
        mTaobaoProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        String url2 = getResources().getString(R.string.aliuser_alipay_protocol);
        SpannableString sp2 = new SpannableString(url2);
        sp2.setSpan(new TaoUrlSpan("http://ab.alipay.com/agreement/contract.htm"), 0, url2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorTaobao));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
            }
        }, 0, url2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAlipayProtocol.setText(sp2);
        mAlipayProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Registers the phone input, the next button and the whole page with the security wrapper
     * under PAGE_NAME, so key, focus, click and touch events are recorded for this page.
     */
    private void initRDS() {
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        SecurityGuardManagerWraper.onKeyDown(mInputBox.getEtContent(), PAGE_NAME, "rr_mobi");
        SecurityGuardManagerWraper.onFocusChange(mInputBox.getEtContent(), PAGE_NAME, "rr_mobi");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rr_mobi");
        SecurityGuardManagerWraper.onFocusChange(mBindConfirm, PAGE_NAME, "rr_next");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "rr_next");
        SecurityGuardManagerWraper.onTouchScreen(mRegisterView, PAGE_NAME, "rr_container");
    }

    /**
     * Both inputs feed afterTextChanged. Only the phone input is required at first;
     * changeButtonStatus adds the check code input later.
     */
    private void initViewChain() {
        mInputBox.addTextChangedListener(this); // 输入变化时按需获取验证码
        mCheckCodeInput.addTextChangedListener(this);
        mCheckBox.setVisibility(View.GONE);
        mHasNullChecker.addNeedEnabledButton(mBindConfirm);
        mHasNullChecker.addNeedCheckView(mPhoneInput);
    }

    /**
     * getCountryCode only schedules a background fetch, so when data is missing the second check
     * normally still fails. The picker opens on a later tap, once afterCountryCode has filled the
     * lists.
     */
    private void goChocieRegion() {
        Intent tRegion = new Intent(AliUserRegisterActivity.this, AliUserRegisterChoiceRegionActivity.class);

        if (!canStartRegionChoiceActivity()) {
            getCountryCode();
        }
        if (canStartRegionChoiceActivity()) {
            tRegion.putParcelableArrayListExtra("region", mList);
            tRegion.putExtra("letter", mLetterMap);
            tRegion.putStringArrayListExtra("letter_str", mLetterList);
            // Request code 1 is matched in onActivityResult to read the chosen region.
            startActivityForResult(tRegion, 1);
        }
    }

    private boolean canStartRegionChoiceActivity() {
        // mLetterMap is created at field declaration and never reassigned in this class, so in
        // practice mList and mLetterList decide the result.
        return mList != null && mLetterMap != null && !mLetterList.isEmpty();
    }

    private void initViewListeners() {
        mChoiceRegion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goChocieRegion();
            }
        });
        // Logs the click, then picks the flow: with the degrade flag set, doPreSms checks the
        // number together with the typed check code; otherwise checkCaptcha runs the captcha check
        // first. The progress dialog opened here is closed by whichever after-method handles the
        // reply.
        mBindConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TBS.Page.buttonClicked("Button_next");
                TBS.Ext.commitEvent("Page_Reg",2101,"Page_Reg-Button-Next");
                if (checkRegionPhone()) {
                    showProgress("");
                    if (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider
                        && ((TaobaoAppProvider) DataProviderFactory.getDataProvider()).isRegisterMachineCheckDegrade()) {
                        doPreSms();
                    } else {
                        checkCaptcha();
                    }
                }
            }
        });
        // Opens the help portal in the in-app web view, passing the address under the "UrlKey"
        // extra.
        mRegisterTitle.setRightButtonListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String url = "https://ihelp.taobao.com/pocket/visitorServicePortal.htm?from=n_registration_inputphone";
                Intent intent = new Intent(AliUserRegisterActivity.this, WebViewActivity.class);
                intent.putExtra("UrlKey", url);
                startActivity(intent);
            }
        });
    }

    private boolean checkRegionPhone() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns from the region screen; a null intent (for example, when the user
        // backs out) leaves the current region unchanged.
        if (requestCode == 1) {
            // 从地区返回页面选择地区后回到该页面
            if (data != null) {
                mRegionInfo = (RegionInfo) data.getParcelableExtra("region");
                if (mRegionInfo != null) {
                    // Shown as name, a space, then the dialling number, for example "China +86".
                    mChoiceRegion.setRightText(mRegionInfo.mRegionName + " " + mRegionInfo.mRegionNumber);
                }
            }
        }else if(requestCode == 13 && resultCode == 908){
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkMobile();
                    } catch (RpcException e) {
                        dismissAlertDialog();
                        SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                    }
                }
            });
        }
    }
    private void alert(String memo, String buttonText) {
        alert("", memo, buttonText, null, "", null);
    }

    /**
     * Hands the SMS screen the entered phone, the region's letter code and display number (or the
     * "CN" and "+86" defaults), and the current session token.
     */
    private void goSmsActivity() {
        Intent tIntent = new Intent(AliUserRegisterActivity.this, AliUserRegisterSMSActivity.class);
        tIntent.putExtra("mobileForSms", mInputBox.getInputedText());
        if (mRegionInfo != null) {
            tIntent.putExtra("countryCodeForSms", mRegionInfo.mDomain);// 国家字母简称，电话国家区号
            tIntent.putExtra("displayCountryCode", mRegionInfo.mRegionNumber);
        } else {
            tIntent.putExtra("countryCodeForSms", "CN");// 国家字母简称，电话国家区号
            tIntent.putExtra("displayCountryCode", "+86");
        }
        tIntent.putExtra("token", mToken);
        startActivity(tIntent);
    }

    /**
     * 在主线程处理获取到的国家编号
     */
    private void getCountryCodeReq(final MtopRegisterInitcontextResponseData mixCore) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                afterCountryCode(mixCore);
            }
        });
    }

    /**
     * Runs countryCodeRes off the main thread and hands the reply to afterCountryCode. On an
     * RpcException, stopAnimation closes the progress UI on the main thread before the shared
     * handler reports the error.
     */
    void getCountryCode() {

        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Called from the background thread, so showProgress runs off the main thread
                    // here.
                    startAnimation();
                    final MtopRegisterInitcontextResponseData regMixRes = UserRegisterServiceImpl.getInstance()
                            .countryCodeRes();

                    getCountryCodeReq(regMixRes);
                } catch (RpcException exception) {
                    stopAnimation();
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(exception);
                }
            }
        });
    }

    void startAnimation() {
        showProgress("");
    }

    /**
     * Posts to the main thread because it is called from background catch blocks.
     */
    void stopAnimation() {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                mCheckCode.stopAnimation();
            }
        });
    }

    /**
     * 远程获取国家编号返回
     */
    void afterCountryCode(MtopRegisterInitcontextResponseData response) {
        // Closes the progress dialog shown by getCountryCode, whatever the reply holds.
        dismissProgressDialog();
        mCheckCode.stopAnimation();
        // A null reply or null returnValue is ignored silently; a reply without countrycodes shows
        // its message as a toast for 3000 ms.
        if (response != null && response.returnValue != null) {
            if (null != response.returnValue.countrycodes) {
                mList = RegisterUtil.fillData(response.returnValue.countrycodes, mLetterMap, mLetterList);
            } else {
                toast(response.message, 3000);
            }
        }
    }

    /**
     * 校验手机号与人机验证
     */
    private void checkCaptcha() {

        // Sends the phone and the region letter code (default "CN") to verifyMobileAndCaptcha in
        // the background, then posts the reply to afterCheckCaptcha on the main thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String region = "CN";
                    if (mRegionInfo != null) {
                        region = mRegionInfo.mDomain;
                    }
                    final MtopRegisterCheckMobileResponseData captchaResponse = UserRegisterServiceImpl.getInstance()
                            .verifyMobileAndCaptcha(mInputBox.getInputedText(), region);

                    MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            afterCheckCaptcha(captchaResponse);
                        }
                    });
                } catch (RpcException exception) {
                    dismissProgressDialog();
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(exception);
                }

            }
        });

    }
    
    /**
     * Check code path: fetches a check code session first when no token exists yet, then checks
     * the number in the same background task, so checkMobile always runs after that fetch returns.
     */
    void doPreSms() {
        BackgroundExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (mToken == null) {
                        getCheckCodeUrl();
                    }
                    
                    checkMobile();
                } catch (RpcException exception) {
                    dismissProgressDialog();
                    SDKExceptionHelper.getInstance().rpcExceptionHandler(exception);
                }
            }
        });
    }

    /**
     * Blocking call that must run off the main thread. It sends token, phone, region letter code
     * (default "CN") and the typed check code, then posts the reply to afterDoPreSms. An
     * RpcException goes to the caller's catch.
     */
    private void checkMobile(){
        final MtopRegisterCheckMobileResponseData tRes;
        if (mRegionInfo != null) {
            tRes = UserRegisterServiceImpl.getInstance().verifyMobileAndCheckCode(
                    mToken,
                    mInputBox.getInputedText(), mRegionInfo.mDomain, mCheckCodeInput
                            .getText().toString());
        } else {
            tRes = UserRegisterServiceImpl.getInstance().verifyMobileAndCheckCode(
                    mToken,
                    mInputBox.getInputedText(), "CN",
                    mCheckCodeInput.getText().toString());
        }
        
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                afterDoPreSms(tRes);
            }
        });
    }
    
    /**
     * Reads actionType: SUCCESS with a returnValue stores its sessionId as mToken. If that value
     * carries a url, the captcha web page opens for result 13; otherwise a confirm dialog asks
     * before goSmsActivity. ALERT shows the message in a dialog, and any other value shows it as a
     * toast. A null reply only closes the progress dialog.
     */
    private void afterCheckCaptcha(MtopRegisterCheckMobileResponseData checkResponse) {
        dismissProgressDialog();
        if (checkResponse != null) {
            if (StringUtil.equals(checkResponse.actionType, "SUCCESS")) {
                RegisterReturnValue registerReturn = checkResponse.returnValue;
                if(registerReturn != null){
                    // The token must be stored before the web page opens, because the 908 result
                    // path calls checkMobile with mToken.
                    mToken = checkResponse.returnValue.sessionId;
                    if(!TextUtils.isEmpty(registerReturn.url)){
                        Intent intent = new Intent(AliUserRegisterActivity.this, AliUserRegisterWebview.class);
                        intent.putExtra("UrlKey", registerReturn.url);
                        startActivityForResult(intent, 13);
                    }else if (StringUtil.equals(checkResponse.actionType, "SUCCESS")) {
                        // 预注册，发送短信
                        alert(getResources().getString(R.string.confirm_phone_title), getResources().getString(R.string.confirm_phone_msg) + mInputBox.getInputedText(),
                                getResources().getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        goSmsActivity();
                                    }
                                }, getResources().getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                    }
                                });
                    }
                }

            } else if (StringUtil.equals(checkResponse.actionType, "ALERT")) {
                alert(checkResponse.message, getResources().getString(R.string.confirm));
            } else {
                toast(checkResponse.message, 3000);
            }
        }
    }
    
    private void openHelpPage(String pageName){
        String url = "https://ihelp.taobao.com/pocket/visitorServicePortal.htm?from=" + pageName;
        Intent intent = new Intent(AliUserRegisterActivity.this, WebViewActivity.class);
        intent.putExtra("UrlKey", url);
        startActivity(intent);
    }

    /**
     * Reloads the check code image from the current address after every mobile check, whether it
     * passed or not. The reply is handled like afterCheckCaptcha: SUCCESS asks for confirmation
     * and then opens the SMS screen, ALERT shows a dialog, and anything else shows a toast.
     */
    protected void afterDoPreSms(MtopRegisterCheckMobileResponseData tRes) {
        dismissProgressDialog();
        getCheckCodeImage(mCheckCodeUrl);
        if (tRes != null) {
            if (StringUtil.equals(tRes.actionType, "SUCCESS")) {
                // 预注册，发送短信
                alert(getResources().getString(R.string.confirm_phone_title), getResources().getString(R.string.confirm_phone_msg) + mInputBox.getInputedText(),
                        getResources().getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                goSmsActivity();
                            }
                        }, getResources().getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                            }
                        });
            } else if (StringUtil.equals(tRes.actionType, "ALERT")) {
                alert(tRes.message, getResources().getString(R.string.confirm));
            } else {
                toast(tRes.message, 3000);
            }
        }
    }

    /**
     * 取得验证码图片
     */
    protected void getCheckCodeImage(final String url) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    final Drawable drawable = DrawableUtil.getDrawableFromUrl(url);
                    MainThreadExecutor.execute(new Runnable() {
                        public void run() {
                            afterSetImage(drawable);
                        }
                    });
                }
            }
        });
    }

    /**
     * A new image clears the typed code so it can't be sent against the new picture. A null
     * drawable shows a network error toast, and in both cases the refresh animation stops.
     */
    protected void afterSetImage(Drawable drawable) {
        if (drawable != null) {
            mCheckCode.setCheckCodeImg(drawable);
            mCheckCodeInput.setText("");
        } else {
            toast(getResources().getString(R.string.network_error), 3000);
        }
        mCheckCode.stopAnimation();
    }

    /**
     * Fires for both inputs. Once the text has at least five characters, on the check code path
     * and only in FAILURE state, it marks DOING and fetches the check code address off the main
     * thread. Later keystrokes then start no second fetch.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 输入达到一定长度且尚未获取验证码时，后台获取验证码
        if(s.length() >= 5){
            if(GetCheckcodeStatus.FAILURE.equals(getCheckcodeStauts)
                && DataProviderFactory.getDataProvider().isRegisterMachineCheckDegrade()){
                getCheckcodeStauts = GetCheckcodeStatus.DOING;
                BackgroundExecutor.execute(new Runnable(){

                    @Override
                    public void run() {
                        getCheckCodeUrl();
                    }							
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }


    /**
     * Called from getCheckCodeUrl on a background thread, so it posts the view changes to the main
     * thread. Showing the widget also makes its input required before next is enabled.
     */
    protected void changeButtonStatus(final boolean hasCheckcode) {
        MainThreadExecutor.execute(new Runnable(){

            @Override
            public void run() {
                if (hasCheckcode) {
                    mCheckCode.setVisibility(View.VISIBLE);
                    mHasNullChecker.addNeedCheckView(mCheckCodeInput);
                } else {
                    mCheckCode.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs from onCreate and again from onNewIntent. It replaces the null checker, resets the
     * status to FAILURE and rereads registParam, which stays unchanged when the intent is null.
     */
    private void initData() {
        mHasNullChecker = new EditTextHasNullChecker();
        getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
        Intent intent = getIntent();
        if (intent != null) {
            mRegistParam = (RegistParam) intent.getParcelableExtra("registParam");
        }
    }

    /**
     * Blocking and run off the main thread. It requests a check code with the current token. On
     * SUCCESS it stores the image address and the new session id, starts the image download, marks
     * SUCCESS and shows the widget when the address is not empty. A non-SUCCESS or null reply, or
     * an RpcException, sets FAILURE so typing can trigger another try.
     */
    protected void getCheckCodeUrl() {
        try {
            getCheckcodeStauts = GetCheckcodeStatus.DOING;
            MtopRegisterImageCheckCodeResponseData regPreVerifyRes = UserRegisterServiceImpl.getInstance()
                    .getCheckCodeUrl(mToken);
            if (regPreVerifyRes != null
                    && StringUtil.equals(regPreVerifyRes.actionType, "SUCCESS")) {
                // Assumes a SUCCESS reply always carries returnValue; a null one would throw here,
                // outside the RpcException catch.
                mCheckCodeUrl = regPreVerifyRes.returnValue.imageUrl;
                mToken = regPreVerifyRes.returnValue.sessionId;
                getCheckCodeImage(mCheckCodeUrl);
                if (Debuggable.isDebug()) {
                    Log.e(TAG, "getCheckCodeUrlThread() mCheckCodeUrl = " + mCheckCodeUrl);
                }
                getCheckcodeStauts = GetCheckcodeStatus.SUCCESS;
                changeButtonStatus(!TextUtils.isEmpty(mCheckCodeUrl));
            } else {
                getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
                AliUserLog.e(TAG, "getCheckCodeUrl() reponse is null");
            }
        } catch (RpcException e) {
            getCheckcodeStauts = GetCheckcodeStatus.FAILURE;
            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
        }
    }

    /**
     * A new launch intent on the running screen resets the registration data and clears the phone
     * box; the chosen region and token stay as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
        if (mInputBox != null) {
            mInputBox.setText("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves only a non-null token; it is stored as a Serializable, and because the value is a
        // String, getString reads it back in onRestoreInstanceState.
        if (mToken != null) {
            outState.putSerializable("aliusersdk_register_token", mToken);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without the key sets mToken to null, which makes doPreSms fetch a new session
        // first.
        if(savedInstanceState != null){
            mToken = savedInstanceState.getString("aliusersdk_register_token");
        }
    }

}
