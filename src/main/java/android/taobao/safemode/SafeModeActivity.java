/*
 * Shows the safe-mode screen and drives a SafeModeBusiness built from the intent's launch flag and
 * version. For a launch crash it also starts the async report. The fix starts at once, and either
 * its onFinish callback or the skip button restarts the app through launch. mLaunched lets the
 * first of these win and turns later ones into no-ops.
 */
package android.taobao.safemode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.htao.android.R;

/**
 * 安全模式页：崩溃后由 SafeModeCrashListener 打开，清理并拉取修复包，完成（或超时、跳过）后重新启动应用
 */
public class SafeModeActivity extends Activity {
    /** 是否为启动期崩溃 */
    public static final String LAUNCH_KEY = "launch";
    /**
     * Intent extra holding the version string handed to SafeModeBusiness; it is null when absent.
     */
    public static final String LAUNCH_VERSION = "version";

    private SafeModeBusiness mBusiness;
    private boolean mLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safemode_activity);
        boolean launch = getIntent().getBooleanExtra(LAUNCH_KEY, false);
        mBusiness = new SafeModeBusiness(this, getIntent().getStringExtra(LAUNCH_VERSION), launch);
        if (launch) {
            mBusiness.startCommitUTAsync();
        }
        findViewById(R.id.safemode_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skip true tells startLauncher the user skipped, as opposed to a finished fix,
                // which passes false.
                launch(true);
            }
        });
        mBusiness.startFixAsync(new SafeModeCallback() {
            @Override
            public void onFinish() {
                launch(false);
            }
        });
    }

    /** 修复完成和超时都会回调，只重启一次 */
    private void launch(boolean skip) {
        if (mLaunched) {
            return;
        }
        mLaunched = true;
        mBusiness.startLauncher(skip);
        finish();
    }
}
