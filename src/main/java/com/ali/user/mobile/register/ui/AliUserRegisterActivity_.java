/*
 * Extends the register activity so that its view fields are bound automatically and its methods
 * run on the right threads. onCreate runs init_, then the superclass onCreate, then sets the
 * register layout. Every setContentView overload then looks up the view fields by id and calls
 * init(). The five UI-update methods post their superclass versions to a main-thread Handler. The
 * four fetch methods run their superclass versions on BackgroundExecutor. IntentBuilder_ builds an
 * Intent aimed at this class and starts it.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.utils.BackgroundExecutor;

public final class AliUserRegisterActivity_ extends AliUserRegisterActivity {

    /**
     * Android constructs activities on the main thread, so this Handler is tied to the main
     * looper. Work posted from background threads therefore runs on the UI thread.
     */
    private Handler handler_ = new Handler();

    /**
     * The layout is set after super.onCreate. As a result, view fields are bound and init() runs
     * only once the superclass setup has finished.
     */
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali_user_register);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * Every field is assigned before init() is called, so init() sees the bound views. If an id is
     * missing from the layout, findViewById returns null and that field stays null.
     */
    private void afterSetContentView_() {
        mCheckBox = ((AUCheckboxWithLinkText) findViewById(R.id.register_CheckboxWithLinkText));
        mChoiceRegion = ((AUAbsTableView) findViewById(R.id.choiceRegionTableView));
        mTaobaoProtocol = ((TextView) findViewById(R.id.taobao_protocol));
        mTaobaoProtocolTip = ((TextView) findViewById(R.id.taobao_protocol_tip));
        mAlipayProtocol = ((TextView) findViewById(R.id.alipay_protocol));
        mInputBox = ((AUInputBox) findViewById(R.id.phoneInputBox));
        mRegisterTitle = ((AUTitleBar) findViewById(R.id.register_title));
        mBindConfirm = ((Button) findViewById(R.id.bindConfirm));
        mRegisterView = findViewById(R.id.aliuser_register);
        mCheckCode = ((AUCheckCodeGetter) findViewById(R.id.registerCheckCodeGetter));
        init();
    }

    /**
     * Each overload rebinds the fields and runs init() again, so calling setContentView twice
     * repeats that setup.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    /**
     * A typical call chain is intent(context).flags(f).start(), or get() to obtain the Intent
     * without starting it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private final Intent intent_;
        private Context context_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, AliUserRegisterActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags already on the Intent rather than adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * If the context is not an Activity, the code falls back to a plain start. The requestCode
         * is then dropped and no result is delivered.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

    /**
     * The superclass body runs later on the main thread, so this method returns before the UI
     * changes. tRes is captured for the posted Runnable.
     */
    public void afterDoPreSms(final MtopRegisterCheckMobileResponseData tRes) {
        handler_.post(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.afterDoPreSms(tRes);
            }
        });
    }

    public void afterSetImage(final Drawable drawable) {
        handler_.post(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.afterSetImage(drawable);
            }
        });
    }

    public void afterCountryCode(final MtopRegisterInitcontextResponseData codeRes) {
        handler_.post(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.afterCountryCode(codeRes);
            }
        });
    }

    /**
     * Like the other posted methods, this can be called from any thread. The effect happens once
     * the main looper reaches the posted Runnable.
     */
    public void stopAnimation() {
        handler_.post(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.stopAnimation();
            }
        });
    }

    public void changeButtonStatus(final boolean hasCheckcode) {
        handler_.post(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.changeButtonStatus(hasCheckcode);
            }
        });
    }

    /**
     * This returns at once, and the superclass body runs on a BackgroundExecutor thread, not the
     * calling thread.
     */
    public void getCountryCode() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.getCountryCode();
            }
        });
    }

    public void doPreSms() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.doPreSms();
            }
        });
    }

    /**
     * url is final so the background Runnable can capture it. That Runnable runs the superclass
     * fetch off the calling thread.
     */
    public void getCheckCodeImage(final String url) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.getCheckCodeImage(url);
            }
        });
    }

    public void getCheckCodeUrl() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                AliUserRegisterActivity_.super.getCheckCodeUrl();
            }
        });
    }

}
