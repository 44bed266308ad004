/*
 * Shows an invite-code card and a share/benefit entry, each switched by a flag in MGMComponent.
 * onBind toggles the two sections, fills their texts and the share icon, stores shareUrl and wires
 * the listeners. Submitting the code, by button or by the keyboard's done action, runs
 * bindInviteCode, which validates input and starts BindInviteCodeTask. The task reports start and
 * end to the ActionListener as Boolean TRUE and FALSE. It sends the request synchronously in the
 * background, then toasts the outcome and hides the invite card on success. The task holds the
 * holder weakly.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.biz.MGMComponent;
import com.taobao.htao.android.mytaobao.network.BindInviteCodeRequest;
import com.taobao.login4android.api.Login;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MGMViewHolder extends AbsViewHolder<View, MGMComponent> implements View.OnClickListener{

    private static final String TAG = MGMViewHolder.class.getSimpleName();
    /**
     * Last bound component; onBindSuccess clears its codeFlag, so a later bind of the same object
     * keeps the invite card hidden.
     */
    private MGMComponent data;

    private View mMGMContainer;
    private CardView mMGMInviteContainer;
    private View mMGMShareContainer;

    private TextView mgmInviteDescription;
    private EditText mgmInviteCode;
    private TextView mgmInviteSubmit;
    private TUrlImageView mgmShareIcon;
    private TextView mgmShareTitleTv;
    private TextView mgmBenefitMoreTv;

    /**
     * Updated only when showFlag is true, so a bind with showFlag false leaves the previous value
     * in place.
     */
    private String shareUrl;

    private View rootView;

    public MGMViewHolder(@NonNull Context context, Class<? extends MGMComponent> dataClass) {
        super(context, dataClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        rootView = mLayoutInflater.inflate(R.layout.mytaobao_view_mgm, parent, false);
        return rootView;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mMGMContainer = view.findViewById(R.id.mgm_container_ll);
        mMGMInviteContainer = (CardView) view.findViewById(R.id.mgm_invite_container_cv);
        mMGMShareContainer = view.findViewById(R.id.mgm_share_container_ll);

        mgmInviteDescription = (TextView) view.findViewById(R.id.mgm_invite_content_tv);
        mgmInviteCode = (EditText) view.findViewById(R.id.mgm_invite_input_et);
        mgmInviteSubmit = (TextView) view.findViewById(R.id.mgm_invite_submit_tv);

        mgmShareIcon = (TUrlImageView) view.findViewById(R.id.mgm_share_icon);
        mgmShareTitleTv = (TextView) view.findViewById(R.id.mgm_share_title_tv);
        mgmBenefitMoreTv = (TextView) view.findViewById(R.id.mgm_benefit_more_tv);

        // Before Lollipop, the invite card's elevation is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mMGMInviteContainer.setCardElevation(0);
        }
    }


    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    protected void onBind(MGMComponent mgmComponent) {
        if (mgmComponent != null) {
            data = mgmComponent;
            if (!mgmComponent.showFlag){
                mMGMShareContainer.setVisibility(View.GONE);
            }else{
                mMGMShareContainer.setVisibility(View.VISIBLE);
                setShareIcon(mgmComponent);
                mgmShareTitleTv.setText(mgmComponent.shareTitle);
                mgmBenefitMoreTv.setText(mgmComponent.waitEarnBenefit);
                shareUrl = mgmComponent.shareUrl;
            }

            if (!mgmComponent.codeFlag){
                mMGMInviteContainer.setVisibility(View.GONE);
            }else{
                mMGMInviteContainer.setVisibility(View.VISIBLE);
                mgmInviteDescription.setText(mgmComponent.invitationDescription);
            }

            // The listener is replaced on every bind. Returning true consumes every editor action,
            // not only done.
            mgmInviteCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Submit the code when the keyboard's "done" action is pressed
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        bindInviteCode();
                    }
                    return true;
                }
            });

            mgmInviteSubmit.setOnClickListener(this);
            mMGMShareContainer.setOnClickListener(this);
        }
    }

    /**
     * Same source rules as the label icon: a URL is loaded remotely, a drawable name is resolved,
     * and the icon is hidden when empty or unresolved.
     */
    private void setShareIcon(MGMComponent mgmComponent) {
        if (!TextUtils.isEmpty(mgmComponent.shareIcon)) {
            if (isHttpUrl(mgmComponent.shareIcon)) {
                mgmShareIcon.setVisibility(View.VISIBLE);
                mgmShareIcon.setImageUrl(mgmComponent.shareIcon);
            } else {
                int resId = mContext.getResources().getIdentifier(mgmComponent.shareIcon, "drawable", mContext.getPackageName());
                if (resId == 0) {
                    mgmShareIcon.setVisibility(View.GONE);
                } else {
                    mgmShareIcon.setVisibility(View.VISIBLE);
                    mgmShareIcon.setImageResource(resId);
                }
            }
        } else {
            mgmShareIcon.setVisibility(View.GONE);
        }
    }

    private static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//"));
    }

    @Override
    public void onClick(View view) {
        // The submit button binds the code; a tap on the share container opens the benefit page.
        if(view.getId() == R.id.mgm_invite_submit_tv){
            bindInviteCode();

        }else if(R.id.mgm_share_container_ll == view.getId()){
            navMoreBenefit();
        }
    }


    /**
     * Both a typed code and a logged-in user id are required; if either is missing, the same
     * empty-code toast is shown.
     */
    private void bindInviteCode(){
        String code = mgmInviteCode.getText().toString();
        String userId = Login.getUserId();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(userId)){
            showToast(mContext, mContext.getString(R.string.mytaobao_mgm_code_empty));
        }else{
            // Arguments are passed as userId then code, and the task reads the code from index 1.
            new BindInviteCodeTask(MGMViewHolder.this).execute(userId, code);
        }
    }

    /**
     * Does nothing when no share URL has been stored.
     */
    private void navMoreBenefit(){
        if (!TextUtils.isEmpty(shareUrl)){
            Nav.from(mContext).toUri(shareUrl);
        }
    }

    /**
     * Short toast centered on screen; static so the task can call it without a holder.
     */
    private static void showToast(Context context, String txt){
            Toast toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
    }

    /**
     * Defaults to failure with no message; it stays that way when the response is missing,
     * unsuccessful or throws.
     */
    private static class BindResult{
        public boolean isSuccess = false;
        public String errMsg;
    }

    private static class BindInviteCodeTask extends AsyncTask<String, Void, BindResult> {

        /**
         * A weak reference lets the holder be collected while the request is still running; every
         * callback checks for null.
         */
        private final WeakReference<MGMViewHolder> mHolder;

        BindInviteCodeTask(MGMViewHolder holder) {
            mHolder = new WeakReference<>(holder);
        }

        @Override
        protected BindResult doInBackground(String... params) {
            BindResult result = null;
            if (params != null && params.length != 0) {
                result = new BindResult();
                try {
                    // Index 1 holds the invite code, matching execute(userId, code).
                    String code = params[1];
                    BindInviteCodeRequest bindInviteCodeRequest = new BindInviteCodeRequest();
                    bindInviteCodeRequest.setInviteCode(code);
                    // syncRequest blocks until the response arrives, which is acceptable here
                    // because doInBackground runs off the main thread.
                    MtopResponse response = MtopBusiness.build(bindInviteCodeRequest).syncRequest();
                    if (response != null && response.isApiSuccess()) {
                        JSONObject dataObj = response.getDataJsonObject();
                        // Success comes from the boolean "result" in the response data; optString
                        // gives an empty string when "bizErrorMsg" is missing, which leads to the
                        // default error toast.
                        result.isSuccess = dataObj.optBoolean("result");
                        result.errMsg = dataObj.optString("bizErrorMsg");
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "bind invite code request failed", e);

                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request; TRUE tells the listener a bind is
            // starting, passing the invite card as the view.
            final MGMViewHolder mgmViewHolder = mHolder.get();
            if (mgmViewHolder != null) {
                if (mgmViewHolder.mListener != null) {
                    mgmViewHolder.mListener.onAction(mgmViewHolder.mPos, mgmViewHolder.mMGMInviteContainer, Boolean.TRUE);
                }
            }
        }

        @Override
        protected void onPostExecute(BindResult result) {
            MGMViewHolder mgmViewHolder = mHolder.get();
            if (mgmViewHolder != null) {
                if (mgmViewHolder.mListener != null) {
                    // FALSE tells the listener the request finished, whatever its outcome.
                    mgmViewHolder.mListener.onAction(mgmViewHolder.mPos, mgmViewHolder.mMGMInviteContainer, Boolean.FALSE);
                }
                // The keyboard is hidden and focus cleared so the input no longer holds the
                // cursor.
                mgmViewHolder.hideSoftKeyboard(mgmViewHolder.mgmInviteCode);
                mgmViewHolder.mgmInviteCode.clearFocus();
            }

            // Toasts use the application context, so they still show if the holder has been
            // collected.
            if (result.isSuccess) {
                showToast(Globals.getApplication(),Globals.getApplication().getString(R.string.mytaobao_mgm_bind_success));
                onBindSuccess();
            } else {
                String showMsg = TextUtils.isEmpty(result.errMsg) ? Globals.getApplication().getString(R.string.mytaobao_mgm_bind_default_error) : result.errMsg;
                showToast(Globals.getApplication(), showMsg);
            }
        }

        /**
         * Hides the invite card and records codeFlag as false on the bound component.
         */
        private void onBindSuccess() {
            MGMViewHolder mgmViewHolder = mHolder.get();
            if (mgmViewHolder != null) {
                mgmViewHolder.data.codeFlag = false;
                mgmViewHolder.mMGMInviteContainer.setVisibility(View.GONE);
            }
        }
    }

    public static class Factory implements IViewHolderFactory<View, MGMComponent, MGMViewHolder> {

        @Override
        public MGMViewHolder create(Context context) {
            // Binds holders to MGMComponent so bind rejects any other data type.
            return new MGMViewHolder(context, MGMComponent.class);
        }
    }
}
