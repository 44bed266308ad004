/*
 * Opens a debug screen that accepts only the "hotChange" type from its intent extras; any other
 * type shows a toast and closes the screen. For "hotChange" it hands itself and a message handler
 * to a HotChangeTask through attach, which stores both and then calls onAttach. The task reports
 * back with messages built by createMessage. The handler hides the loading view, shows a normal
 * toast for what 0 or an error toast for what 1, and finishes the activity unless the message
 * carries autoClose false.
 */
package com.alibaba.triver.tools.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.HotChangeTask;

public class TriverDebugActivity extends AppCompatActivity {

    /**
     * Assigned only for the "hotChange" type, so it stays null when the activity rejects the
     * intent.
     */
    private DebugTask task;
    /**
     * Looked up only after task.attach returns, so any setLoading call made during onAttach finds
     * it still null and is ignored.
     */
    private View loadingView;

    static {
        ComponentRegistry.register(-1629316444);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(this, true);
        DebugHandler handler = new DebugHandler(this);
        String type = getIntent().getStringExtra("type");
        // Calling equals on the literal sends a missing "type" extra (null) to the rejection
        // branch as well.
        if (!"hotChange".equals(type)) {
            ToastUtils.showToast(this, "当前debug工具只支持热替换，其他类型暂不支持");
            finish();
            // Returning here stops a task from being created once finish has been requested.
            return;
        }
        task = new HotChangeTask();
        task.attach(this, handler);
        loadingView = findViewById(R.id.loading);
    }

    public void setLoading(boolean showLoading) {
        // Without a loading view, for example before the lookup in onCreate, the call has no
        // effect.
        if (loadingView == null) {
            return;
        }
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Built in onCreate with the no-argument Handler constructor, so it uses the looper of the
     * thread that runs onCreate.
     */
    private static class DebugHandler extends Handler {

        private TriverDebugActivity activity;

        static {
            ComponentRegistry.register(1364535357);
        }

        private DebugHandler(TriverDebugActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle messageData = msg.getData();
            if (messageData == null) {
                // Falling back to an empty bundle makes the lookups below give autoClose true and
                // a null message.
                messageData = new Bundle();
            }
            // Defaults to true, so a message without the key closes the activity after its toast.
            boolean autoClose = messageData.getBoolean("autoClose", true);
            String message = messageData.getString("message");
            // Any what other than 0 or 1 shows no toast and leaves the loading view as it is, but
            // still reaches the autoClose check.
            switch (msg.what) {
                case 0:
                    activity.setLoading(false);
                    ToastUtils.showToast(activity, message);
                    break;
                case 1:
                    activity.setLoading(false);
                    ToastUtils.showErrorToast(activity, message);
                    break;
            }
            if (autoClose) {
                activity.finish();
            }
        }
    }

    /**
     * 热替换等任务触发入口，提供变量获取和UI刷新的方法
     */
    public abstract static class DebugTask {

        protected Handler handler;

        protected TriverDebugActivity activity;

        static {
            ComponentRegistry.register(-2118514641);
        }

        /**
         * 触发入口，开始热替换操作
         *
         * @param activity DebugActivity引用
         * @param handler  用于发送消息修改UI
         */
        protected void attach(TriverDebugActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
            onAttach(activity, handler);
        }

        protected abstract void onAttach(TriverDebugActivity activity, Handler handler);

        /**
         * Handler工具方法，便于构建Message消息
         *
         * @param isError      是否报错信息
         * @param autoClose    是否自动关闭窗口
         * @param string       提示字符串
         * @param extraMessage 其他参数
         * @return 构建好的消息
         */
        protected Message createMessage(boolean isError, boolean autoClose, String string, Bundle extraMessage) {
            // Reads the handler field set by attach, so attach must run first; the message is
            // bound to that handler and can be sent with sendToTarget.
            Message message = handler.obtainMessage();
            if (isError) {
                // 1 selects the error-toast branch of DebugHandler and 0 selects the plain toast.
                message.what = 1;
            } else {
                message.what = 0;
            }
            Bundle messageData = new Bundle();
            messageData.putString("message", string);
            messageData.putBoolean("autoClose", autoClose);
            // putAll runs after the explicit keys, so an extra bundle holding "autoClose" false
            // overrides an autoClose argument of true.
            if (extraMessage != null) {
                messageData.putAll(extraMessage);
            }
            message.setData(messageData);
            return message;
        }

        /**
         * activity的Handler，便于子类重写
         */
        protected Handler getHandler() {
            return handler;
        }

        protected TriverDebugActivity getActivity() {
            return this.activity;
        }


    }
}
