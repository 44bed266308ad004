/*
 * DialogFragment that lets a user pick a reward amount and submit it. onCreate copies campaign,
 * order and amount values from the arguments bundle into fields, and onViewCreated wires the views
 * and shows either the preset amount or a random one. Switching to free input hands validation to
 * two pieces: an InputFilter limits what can be typed, and a TextWatcher enables the action button
 * and shows the tip. Pressing the action button turns the shown or typed amount into hundredths
 * and passes it to aReward, which builds a new RSSDK from the fields. Results delivered to
 * onActivityResult go to that SDK and to the registered callback.
 */
package com.taobao.rewardservice.sdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.rewardservice.sdk.common.callback.RSCallBack;
import com.taobao.rewardservice.sdk.common.constant.RS;
import com.taobao.rewardservice.sdk.common.util.PluginUtils;
import com.taobao.rewardservice.sdk.core.RSSDK;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DSDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Bounds for typed amounts in whole units: the watcher disables the action button at or below
     * AMOUNT_MIN and above AMOUNT_MAX, and above AMOUNT_MAX it also shows the tip.
     */
    private static int AMOUNT_MAX = 50;
    private static int AMOUNT_MIN = 0;
    private DSButton action;
    private ImageView close;
    private DSLabel otherMoney;// 其他金额
    private DSLabel randomMoney;// 随机金额
    private DSLabel tip;// 温馨提示
    private DSLabel money;// 具体金额
    private DSEditBox inputMoney;
    private String randomMoneyStr;
    private RSSDK sdk;

    private RSCallBack callBack;// 结果回调
    /**
     * Amount in hundredths: seeded from the arguments, replaced by each random draw, and replaced
     * again by the fee passed to aReward.
     */
    public long amount;
    public String message;
    public String bizOrderId;
    public String bizScopeId;
    public String outOrderId;

    private String activityId;
    private String appKey;
    private long campaignId;
    public long talentId;

    private String tradeNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing long keys read as 0 and missing string keys as empty, except activityId,
            // which stays null.
            campaignId = bundle.getLong(RS.BundleKey.CAMPAIGN_ID);
            appKey = bundle.getString(RS.BundleKey.APP_KEY, "");
            activityId = bundle.getString(RS.BundleKey.ACTIVITY_ID);
            talentId = bundle.getLong(RS.BundleKey.TALENT_ID, 0);
            amount = bundle.getLong(RS.BundleKey.AMOUNT, 0);
            bizOrderId = bundle.getString(RS.BundleKey.BIZ_ORDER_ID, "");
            bizScopeId = bundle.getString(RS.BundleKey.BIZ_SCOPE_ID, "");
            message = bundle.getString(RS.BundleKey.MESSAGE, "");
            outOrderId = bundle.getString(RS.BundleKey.OUT_ORDER_ID, "");

            // A missing style key reads as 0, which keeps the default dialog style; every other
            // value applies the DSDialog style.
            int pageStyle = bundle.getInt(RS.BundleKey.PAGE_STYLE);
            switch (pageStyle) {
                case 0:
                    break;
                case 1:
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.DSDialog);
                    break;
                default:
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.DSDialog);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutRes();
        // Subclasses can supply another layout by overriding getLayoutRes; a result of 0 is
        // rejected here.
        if (layoutId == 0) {
            throw new IllegalArgumentException("getLayoutRes() returned 0, "
                + "which is not allowed. If you don't want to use getLayoutRes() but "
                + "implement your own view for this fragment manually, "
                + "then you have to override onCreateView();");
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        action = (DSButton)view.findViewById(R.id.ds_action);
        action.setOnClickListener(this);
        close = (ImageView)view.findViewById(R.id.ds_close);
        close.setOnClickListener(this);
        otherMoney = (DSLabel)view.findViewById(R.id.ds_othermoney);
        otherMoney.setOnClickListener(this);
        randomMoney = (DSLabel)view.findViewById(R.id.ds_randommoney);
        randomMoney.setOnClickListener(this);
        tip = (DSLabel)view.findViewById(R.id.ds_tips);

        // 金额最大500，小数部分最多2位
        inputMoney = (DSEditBox)view.findViewById(R.id.ds_editbox);
        // setFilters replaces any filters already set on the view, including ones declared in the
        // layout.
        InputFilter[] filters = new InputFilter[] {new EditInputFilter()};
        inputMoney.setFilters(filters);
        setAwardRegion(inputMoney);
        money = (DSLabel)view.findViewById(R.id.ds_money);
        // A non-zero preset amount is shown as given; otherwise a random amount is drawn and
        // stored in amount.
        if (amount != 0) {
            moneyStatus();
        } else {
            randMommeyStatus();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Status "9000" reports success to the callback, syncs the order with 0 and closes the
        // dialog. Status "8000" syncs with 1 and leaves the dialog open, and any other status
        // syncs with 2. sdk is assigned only in aReward, so a result must follow an aReward call.
        String resultStatus = data.getStringExtra("resultStatus");
        data.getStringExtra("memo");
        data.getStringExtra("result");
        if (TextUtils.equals(resultStatus, "9000")) {
            if (callBack != null) {
                callBack.onSucess(new JSONObject());
            }
            sdk.doSyncExchangeOrder(0L);
            dismiss();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            sdk.doSyncExchangeOrder(1L);
        } else {
            sdk.doSyncExchangeOrder(2L);
        }
    }

    public void registerCallBack(RSCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Draws a value in [0, 1), replaces anything under 0.01 with 1, rounds to hundredths and
     * stores that in amount, so amount ranges from 1 to 100. For 0.4567, amount becomes
     * round(45.67) = 46 and the text is "0.46"; for 0.004, amount becomes 100 and the text is "1".
     * The text uses the default locale's number format.
     */
    private String getDoubleRandom() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        double randNum = Math.random();
        if (randNum < 0.01) {
            randNum = 1;
        }
        amount = Math.round(randNum * 100);
        randNum = amount / 100.0;
        randomMoneyStr = numberFormat.format(randNum);
        return numberFormat.format(randNum);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callBack != null) {
            callBack.onCancel(dialog);
        }
        // dismissAllowingStateLoss does not throw if the fragment state was already saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callBack != null) {
            callBack.onDismiss(dialog);
        }
    }

    protected int getLayoutRes() {
        return R.layout.dialog;
    }

    @Override
    public void onClick(View v) {
        if (R.id.ds_close == v.getId()) {
            hideSoftInput(v);
            dismiss();
        } else if (R.id.ds_randommoney == v.getId()) {
            hideSoftInput(v);
            randMommeyStatus();
            tip.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(PluginUtils.dpToPx(222), PluginUtils.dpToPx(45));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, PluginUtils.dpToPx(25), 0, 0);
            action.setLayoutParams(params);
        } else if (R.id.ds_othermoney == v.getId()) {
            // Clearing the box fires the watcher with empty text, and setDsButtonStatus then also
            // finds it empty, so the button starts disabled until a valid amount is typed.
            inputMoney.setVisibility(View.VISIBLE);
            money.setVisibility(View.GONE);
            randomMoney.setVisibility(View.VISIBLE);
            otherMoney.setVisibility(View.GONE);
            inputMoney.getEditableText().clear();
            inputMoney.requestFocus();
            showSoftInput(inputMoney);
            setDsButtonStatus();
        } else if (R.id.ds_action == v.getId()) {
            long fee = 0;
            // A visible amount label means preset or random mode, where amount is already in
            // hundredths. Otherwise the typed text is scaled: "12.34" gives 1234, and "0.29",
            // which scales to 28.999..., rounds to 29.
            if (money.getVisibility() == View.VISIBLE) {
                fee = amount;
            } else {
                // 输入金额可带两位小数，换算为分
                fee = Math.round(Double.parseDouble(inputMoney.getEditableText().toString()) * 100);
            }
            aReward(fee);
        }
    }

    private void moneyStatus() {
        inputMoney.setVisibility(View.GONE);
        otherMoney.setVisibility(View.VISIBLE);
        randomMoney.setVisibility(View.GONE);
        money.setVisibility(View.VISIBLE);
        // Double.toString formats here, so 150 shows as "1.5" and 100 as "1.0", whereas the random
        // text would show "1".
        money.setText(new StringBuilder("¥ ").append(amount / 100.0 + ""));
        action.setEnabled(true);
    }

    private void randMommeyStatus() {
        inputMoney.setVisibility(View.GONE);
        otherMoney.setVisibility(View.VISIBLE);
        randomMoney.setVisibility(View.GONE);
        money.setVisibility(View.VISIBLE);
        money.setText("¥ " + getDoubleRandom());
        action.setEnabled(true);
    }

    /**
     * Enables the button only for a non-empty value within [AMOUNT_MIN, AMOUNT_MAX], both ends
     * included; the watcher, which runs on each edit, disables at AMOUNT_MIN itself.
     */
    private void setDsButtonStatus() {
        if (inputMoney == null || inputMoney.getEditableText() == null) {
            setButtonDimStatus(false);
            return;
        }
        String dsStr = inputMoney.getEditableText().toString();
        if (TextUtils.isEmpty(dsStr)) {
            setButtonDimStatus(false);
            return;
        }
        double dsValue = Double.valueOf(inputMoney.getEditableText().toString().trim());

        if (dsValue > AMOUNT_MAX || dsValue < AMOUNT_MIN) {
            setButtonDimStatus(false);
        } else {
            setButtonDimStatus(true);
        }

    }

    private void setButtonDimStatus(boolean isEnable) {
        action.setEnabled(isEnable);
    }

    /**
     * Filter for typed amounts. A deletion passes unchanged, a second '.' is refused, '.' typed
     * into an empty box is refused, and '0' cannot follow a lone '0'. The value is judged as if
     * the new text were appended at the end: above 500, or exactly 500 followed by '.', the input
     * is refused. Returning dest.subSequence(dstart, dend) for an insertion yields an empty
     * string, which drops the input.
     */
    private class EditInputFilter implements InputFilter {
        public static final int PONTINT_LENGTH = 2;
        public static final int MAX_VALUE = 500;
        Pattern pattern = Pattern.compile("[0-9]*");

        public EditInputFilter() {}

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String oldtext = dest.toString();
            if (TextUtils.isEmpty(source.toString())) {
                return null;
            }
            Matcher matcher = pattern.matcher(source);
            if (oldtext.contains(".")) {
                if (!matcher.matches()) {
                    return "";
                }
            } else {
                if (!matcher.matches() && !TextUtils.equals(source, ".")) {
                    return null;
                }
            }

            if ((TextUtils.isEmpty(oldtext) && TextUtils.equals(source, "."))) {
                return "";
            }
            if (TextUtils.equals(oldtext, "0") && TextUtils.equals(source, "0")) {
                return "";
            }

            if (!source.toString().equals("")) {
                double dold = Double.parseDouble(oldtext + source.toString());
                if (dold > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                }
                if (dold == MAX_VALUE && source.toString().equals(".")) {
                    return dest.subSequence(dstart, dend);
                }
            }

            if (oldtext.contains(".")) {
                int index = oldtext.indexOf(".");
                // len counts the characters between the dot and the edit point. For "1.23" with
                // the cursor at the end, dend 4 minus index 1 gives 3, so a third decimal is
                // refused; "1.2" gives 2 and accepts one more digit.
                int len = dend - index;
                if (len > 2) {
                    return dest.subSequence(dstart, dend);
                }
            }
            return dest.subSequence(dstart, dend) + source.toString();
        }
    }

    private void setAwardRegion(DSEditBox box) {
        // Runs after each edit, and unparsable text counts as 0. Above AMOUNT_MAX the button is
        // disabled, the tip is shown and the button moves up to a 13dp top margin. At or below
        // AMOUNT_MIN the button is only disabled. Otherwise it is enabled, and if the tip layout
        // is showing, the tip is hidden and the 25dp margin restored. With AMOUNT_MAX at 50,
        // typing "60" shows the tip and deleting back to "6" hides it.
        box.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable input) {
                if (input != null && !TextUtils.isEmpty(input.toString())) {
                    double markVal = 0d;
                    try {
                        markVal = Double.valueOf(input.toString());
                    } catch (NumberFormatException exception) {
                    }
                    if (markVal > AMOUNT_MAX) {
                        setButtonDimStatus(false);
                        tip.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(PluginUtils.dpToPx(222), PluginUtils.dpToPx(45));
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, PluginUtils.dpToPx(13), 0, 0);
                        action.setLayoutParams(params);
                        return;
                    } else if (markVal <= AMOUNT_MIN) {
                        setButtonDimStatus(false);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)action.getLayoutParams();
                        // The 13dp top margin set above serves as the marker that the tip layout
                        // is active.
                        if (params.topMargin == PluginUtils.dpToPx(13) && tip.getVisibility() == View.VISIBLE) {
                            tip.setVisibility(View.GONE);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            params.setMargins(0, PluginUtils.dpToPx(25), 0, 0);
                            action.setLayoutParams(params);
                        }
                        setButtonDimStatus(true);
                    }
                } else {
                    setButtonDimStatus(false);
                }

            }
        });
    }

    /**
     * Builds a fresh RSSDK on every call from the dialog's fields, with the fee in hundredths as
     * the amount, replacing any earlier sdk that onActivityResult would use. Without an outOrderId
     * it calls generateOutorderId; otherwise it creates the task with the given id.
     */
    private void aReward(long money) {
        amount = money;
        sdk = new RSSDK.Builder(getActivity()).campaignId(campaignId).appkey(appKey).activityId(activityId)
            .talentId(talentId).amount(amount).bizOrderId(bizOrderId).bizScopeId(bizScopeId).message(message)
            .handleAlipay(true).build();
        // 创建返现单
        if (TextUtils.isEmpty(outOrderId)) {
            sdk.generateOutorderId();
        } else {
            sdk.createCashRewardTaskWithOutorderId(outOrderId);

        }
    }

    /**
     * Keeps the text before the first "||", so "timeout||E01" gives "timeout"; null or empty input
     * is returned as is.
     */
    private String getErrorMsg(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            String[] error = errorMessage.split("\\|\\|");
            if (error != null && error.length > 0) {
                errorMessage = error[0];
            }
        }
        return errorMessage;
    }

    private void invokeAlipay(String orderInfo) {
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        intent.setAction("com.alipay.mobilepay.android");
        intent.putExtra("order_info", orderInfo);
        startActivityForResult(intent, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Hides the keyboard for the window of the given view, and only when the input method is
     * active.
     */
    public void hideSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(editText, 0);
        }
    }
}
