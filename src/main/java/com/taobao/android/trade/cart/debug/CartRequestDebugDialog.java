/*
 * A debug dialog that logs cart network traffic. The RequestDebug callbacks pass each request
 * object and each parsed response object here. Each one is turned into JSON with fastjson,
 * re-indented by formatJsonString, and sent through the handler, so the text view is only updated
 * on the handler's thread. Every entry is placed above the earlier ones, and the dialog is then
 * shown. The buttons can clear the log, clear it and close the dialog, or copy it to the
 * clipboard.
 */
package com.taobao.android.trade.cart.debug;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.protocol.RequestDebug;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public class CartRequestDebugDialog extends Dialog implements RequestDebug {
    private Context mContext;
    private View contentView;
    private TextView tvRequestParams;
    private TextView tvClose;
    private TextView tvClean;
    private TextView tvClip;

    /**
     * A Handler built without a Looper is bound to the looper of the thread that constructs the
     * dialog. Callbacks made on other threads therefore reach the text view and show() on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String paramsJson = msg.getData().getString("ParamsJson");

            // init normally sets this field already; the lookup is only a fallback against the
            // dialog's content view.
            if (tvRequestParams == null) {
                tvRequestParams = (TextView) findViewById(R.id.tv_cart_request_debug_params_content);
            }

            StringBuilder content = new StringBuilder();
            // Every backslash is removed, escape backslashes included, so the JSON text "a\"b" is
            // shown as a"b.
            content.append(paramsJson.replace("\\", ""));
            content.append('\n');
            content.append("=============================");
            content.append('\n');
            // The newest entry goes first, then a separator line, then all earlier text, so the
            // log reads newest to oldest.
            content.append(tvRequestParams.getText());

            tvRequestParams.setText(content);
            // 打开对话框
            CartRequestDebugDialog.this.show();
        }

    };

    public CartRequestDebugDialog(Context context) {
        super(context, R.style.Cart_Debug_Dialog);
        init(context);
    }

    /**
     * Inflates the layout and wires the buttons. It also sizes the window from the screen metrics
     * taken from mContext, so it must run before the dialog is first shown.
     */
    public void init(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.cart_dialog_request_debug, null);
        setContentView(contentView);
        tvRequestParams = (TextView) contentView.findViewById(R.id.tv_cart_request_debug_params_content);
        tvClose = (TextView) contentView.findViewById(R.id.tv_cart_request_debug_close);
        tvClip = (TextView) contentView.findViewById(R.id.tv_cart_request_debug_clip);
        tvClean = (TextView) contentView.findViewById(R.id.tv_cart_request_debug_clean);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close clears the log before dismissing, so the next time the dialog is shown it
                // holds only new entries.
                tvRequestParams.setText("");
                dismiss();
            }
        });

        tvClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRequestParams.setText("");
            }
        });

        tvClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when there is text; with an empty log, nothing is copied and no
                // toast is shown.
                if (tvRequestParams != null && !TextUtils.isEmpty(tvRequestParams.getText())) {
                    ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text", tvRequestParams.getText());
                    clipboard.setPrimaryClip(clipData);

                    Toast mt = Toast.makeText(mContext, "已复制到粘贴板", Toast.LENGTH_SHORT);
                    mt.setGravity(Gravity.CENTER, 0, 0);
                    mt.show();
                }
            }
        });

        Window dialogWindow = getWindow();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 90% of the screen width and 80% of its height, truncated; for example, a
        // 1080x1920 screen gives 972x1536.
        lp.width = (int)(display.widthPixels * 0.9);
        lp.height = (int)(display.heightPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onRequestStart(IMTOPDataObject imtopDataObject) {
        // Logs the outgoing request object.
        formatMtopObject(imtopDataObject);
    }

    @Override
    public void onResponseBack(int requestType, MtopResponse response, BaseOutDo baseOutDo) {
        // Logs only the parsed output object, not the raw MtopResponse.
        formatMtopObject(baseOutDo);
    }

    /**
     * If serialization or formatting throws, the exception is swallowed and paramsJson stays
     * empty. An empty entry with its separator is still posted to the handler.
     */
    private void formatMtopObject(IMTOPDataObject mtopRequestObject) {
        String paramsJson = "";
        try {
            paramsJson = JSON.toJSONString(mtopRequestObject);
            paramsJson = formatJsonString(paramsJson);
        } catch (Exception e) {

        }

        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("ParamsJson", paramsJson);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Pretty-prints JSON with tabs in one pass. Outside string values, an opening brace or bracket
     * is followed by a line break at one more level of indent. A closing one is put on its own
     * line one level lower, and each comma ends the line. For example, {"a":[1,2]} becomes {, then
     * tab "a":[, then two tabs 1, and two tabs 2, then tab ], then }.
     */
    private String formatJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        char last = '\0';
        char current = '\0';
        int indent = 0;
        boolean isInQuotationMarks = false;
        boolean isEscaped = false;

        for (int i = 0; i < json.length(); i++) {
            last = current;
            current = json.charAt(i);
            boolean escaped = isEscaped;
            // Only an unescaped backslash inside a string marks the next character as escaped. In
            // the text "\\" the second backslash escapes nothing, so a quote after it still closes
            // the string.
            isEscaped = !escaped && isInQuotationMarks && current == '\\';
            switch (current) {
                case '"':
                    // A quote escaped by a backslash is an escaped quote inside a string value,
                    // so it does not end the string.
                    if (!escaped) {
                        isInQuotationMarks = !isInQuotationMarks;
                    }
                    result.append(current);
                    break;
                case '{':
                case '[':
                    result.append(current);
                    if (!isInQuotationMarks) {
                        result.append('\n');
                        indent++;
                        addIndentBlank(result, indent);
                    }
                    break;
                case '}':
                case ']':
                    if (!isInQuotationMarks) {
                        result.append('\n');
                        indent--;
                        addIndentBlank(result, indent);
                    }
                    result.append(current);
                    break;
                case ',':
                    result.append(current);
                    if (last != '\\' && !isInQuotationMarks) {
                        result.append('\n');
                        addIndentBlank(result, indent);
                    }
                    break;
                default:
                    result.append(current);
            }
        }

        return result.toString();
    }

    /**
     * Appends one tab per level; zero or a negative indent appends nothing.
     */
    private void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

}
