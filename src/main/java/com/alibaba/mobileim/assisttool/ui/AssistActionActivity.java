/*
 * Lists the developer diagnostic operations registered with AssistToolManager for the current user
 * and sends the chosen operation's command. start() packs the UserContext and conversation id into
 * the intent, and onCreate reads them back, registers a response listener and builds the list.
 * initData turns each map entry into a row and fills operationIndex in the same loop, so a list
 * position maps back to its map key. onItemClick turns that key into an action code: send a null
 * operand, open a message-id input dialog, or show an on/off menu for the arrival monitor. The
 * menu's choice is kept in enable and written to preferences only once a successful server
 * response arrives, after which the list is rebuilt on the main thread.
 */
package com.alibaba.mobileim.assisttool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.alibaba.mobileim.assisttool.AssistResponseListener;
import com.alibaba.mobileim.assisttool.AssistToolManager;
import com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation;
import com.alibaba.mobileim.assisttool.model.DiagnoseAssistBean;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoMenuDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能助手诊断工具操作列表页
 */
public class AssistActionActivity extends Activity implements AdapterView.OnItemClickListener{

    /**
     * Extra keys shared by start() and onCreate; both sides must use the same strings.
     */
    private static final String EXTRA_USER_CONTEXT = "user_context";
    private static final String EXTRA_CVS_ID = "user_cvs_id";

    private ListView listView;
    private SimpleAdapter adapter;
    private CoTitleBar coTitleBar;
    /**
     * from and to pair by index: "name" goes to operation_name and "desc" goes to operation_desc
     * in each row.
     */
    private String[] from = {"name", "desc"};
    private int[] to = {R.id.operation_name, R.id.operation_desc};

    private UserContext userContext;

    private String cvsId;
    /**
     * Map keys in row order, so operationIndex[position] is the key of the clicked row. It is
     * rebuilt on every initData call.
     */
    private String[] operationIndex;
    /**
     * Last choice in the arrival-monitor menu: true for the first item (open), false for the
     * second (close). It is persisted only when the server confirms.
     */
    private boolean enable;

    /**
     * Prefixes currently chosen in the dialog spinners, prepended to non-empty from/to ids.
     */
    private String fromPrefix,toPrefix;

	public static void start(Context context, UserContext userContext, YWConversation conversation) {
	    Intent intent = new Intent(context, AssistActionActivity.class);
        intent.putExtra(EXTRA_USER_CONTEXT, userContext);
        // conversation must be non-null here, because only its id is passed on.
        intent.putExtra(EXTRA_CVS_ID, conversation.getConversationId());
        context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ContentOverlay_default);
        setContentView(R.layout.activity_assist_action);
        // The UserContext extra must be present, because getLongUserId is called on it right
        // below.
        userContext = getIntent().getParcelableExtra(EXTRA_USER_CONTEXT);
        cvsId = getIntent().getStringExtra(EXTRA_CVS_ID);

        // A new listener is registered on each onCreate. It reacts only to responses for the
        // "msg.arrive.monitor" opcode.
        AssistToolManager.getInstance(userContext.getLongUserId()).addAssistResponseListener(new AssistResponseListener() {
            @Override
            public void onResponse(DiagnoseAssistBean responseBean) {
                //处理后台结果
                if (TextUtils.equals(responseBean.opcode, "msg.arrive.monitor")){
                    JSONObject result = responseBean.result;
                    try {
                        // Only a result carrying a "result" key counts as success. Anything
                        // thrown, such as a null result, is swallowed, and then nothing is stored
                        // and the list is not refreshed.
                        if (result.has("result")){
                            //结果成功下发结果
                            IMPrefsTools.setBooleanPrefs(AssistActionActivity.this, cvsId + "_enable_monitor_per_msg_arrive", enable);
                            // initData replaces the ListView adapter, so it is posted to the main
                            // looper instead of running on the callback's thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initData();
                                }
                            });
                        }
                    }catch (Exception e){
                        // 结果异常时忽略
                    }
                }
            }
        });

        initViews();
        initData();

        listView.setOnItemClickListener(this);
    }

    private void initViews() {
        coTitleBar = (CoTitleBar)findViewById(R.id.cotitle);
        listView = (ListView)findViewById(R.id.operation_list);
        coTitleBar.setTitle(getString(R.string.aliwx_diagnostic_tools));
    }

    private void initData() {
        // The map must be non-null. Its size fixes both the row list and operationIndex, so the
        // two arrays stay the same length.
        final Map<String, DeveloperOperation> map = AssistToolManager.getInstance(userContext.getLongUserId()).getDeveloperOperationMap();
        List<Map<String, String>> mapList = new ArrayList<>(map.size());
        operationIndex = new String[map.size()];

        int i = 0;
        // The map's iteration order sets the row order. Filling operationIndex in the same pass
        // keeps position i pointing at the key of row i.
        for (Map.Entry<String, DeveloperOperation> entry : map.entrySet()) {
            Map<String, String> listItemMap = new HashMap<>();
            // The visible name is the handler's class simple name, not the map key.
            listItemMap.put("name", entry.getValue().getClass().getSimpleName());
            listItemMap.put("desc", entry.getValue().getOperationDesc());
            mapList.add(listItemMap);
            operationIndex[i] = entry.getKey();
            i++;
        }
        adapter = new SimpleAdapter(this, mapList, R.layout.assist_tool_dev_oper_item, from, to);
        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String operation = operationIndex[position];
        // Stays -1 for any key not matched below, which sends it down the generic path after the
        // second switch.
        int action = -1;
        switch (operation) {
            case "app.config":
                action = 0;
                break;
            case "im.config":
                action = 1;
                break;
            case "device.config":
                action = 2;
                break;
            case "log.upload":
                action = 3;
                break;
            case "msg.structuredlog":
                action = 4;
                break;
            case "msg.arrive.monitor":
                action = 5;
                break;
        }

        // Cases 0–3 send a null operand and return; case 4 opens the input dialog and returns.
        // Case 5 shows the menu and returns; its command is sent only once a menu item is chosen.
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Assumes the key is still in the map. These four operations take no operand.
                AssistToolManager.getInstance(userContext.getLongUserId()).getDeveloperOperationMap().get(operation).sendCommand(null);
                return;
            case 4:
                //手动上传消息结构化日志
                showInputMsgIdDialog("msg.structuredlog");
                return;
            case 5:
                CoMenuDialog.create().setTitle(getString(R.string.aliwx_arrival_rate_msg))
                        .setItems(new String[] { getString(R.string.aliwx_open), getString(R.string.aliyw_common_close)})
                        .setOnMenuSelectListener(new CoMenuDialog.OnMenuSelectListener() {
                            @Override
                            public void onSelectMenu(int position) {
                                // Position 0 (open) sets enable to true and sends "1"; position 1
                                // (close) sets enable to false and sends "0".
                                enable = position == 0;
                                AssistToolManager.getInstance(userContext.getLongUserId()).getDeveloperOperationMap().get(operation).sendCommand(String.valueOf(1 - position));

                            }
                        })
                        .setContext(this)
                        .show();
                return;
            default:
        }
        //统一接口定义
        DeveloperOperation developerOperation = AssistToolManager.getInstance(userContext.getLongUserId()).getDeveloperOperationMap().get(operation);
        if (developerOperation != null){
            developerOperation.sendCommand(developerOperation.getOperand());
        }
    }

    /**
     * Builds a dialog with a message-id field and two rows, each a prefix spinner followed by an
     * id field. On confirm, it sends a JSON operand to the handler registered under opcode.
     */
    private void showInputMsgIdDialog(final String opcode) {
        WxAlertDialog.Builder inputDialog = new WxAlertDialog.Builder(this);
        final EditText et = new EditText(this);

        final EditText fromEt = new EditText(this);
        final EditText toEt = new EditText(this);


        Spinner fromSpinner = new Spinner(this);
        Spinner toSpinner = new Spinner(this);
        // The resource array must have at least one entry, because element 0 is the default for
        // both spinners and both prefix fields.
        final String[] prefixs = getResources().getStringArray(R.array.prefix);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, prefixs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner.setAdapter(adapter);
        fromSpinner.setSelection(0);
        toSpinner.setAdapter(adapter);
        toSpinner.setSelection(0);

        et.setHint(R.string.msg_id_input_notify);
        fromEt.setHint(R.string.msg_from_id_notify);
        toEt.setHint(R.string.msg_to_id_notify);


        LinearLayout vertical = new LinearLayout(this);
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setPadding(16,16,16,16);

        vertical.addView(et);

        LinearLayout hfrom = new LinearLayout(this);
        hfrom.addView(fromSpinner);
        hfrom.addView(fromEt);
        LinearLayout hto = new LinearLayout(this);
        hto.addView(toSpinner);
        hto.addView(toEt);
        vertical.addView(hfrom);
        vertical.addView(hto);

        // Reset on every dialog open to match setSelection(0), so a prefix chosen in an earlier
        // dialog does not carry over.
        fromPrefix = prefixs[0];
        toPrefix = prefixs[0];

        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fromPrefix = prefixs[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toPrefix = prefixs[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        inputDialog.setTitle(getString(R.string.msg_info_input_notify))
                .setNegativeButton(R.string.aliyw_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or non-digit input only clears the field, and no command is sent.
                        if (TextUtils.isEmpty(et.getText()) || !TextUtils.isDigitsOnly(et.getText())) {
                            // 输入无效时清空
                            et.setText("");
                        }else{
                            long msgId;
                            try {
                                // Digits-only text can still overflow a long; for example, a
                                // 20-digit id throws NumberFormatException, which clears the field
                                // and sends nothing.
                                msgId = Long.parseLong(et.getText().toString());
                            } catch (NumberFormatException e) {
                                et.setText("");
                                return;
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                String fromsmt = fromEt.getText().toString();
                                String tosmt = toEt.getText().toString();
                                jsonObject.put("msgId", msgId);
                                // An empty id becomes "" with no prefix; otherwise prefix and id
                                // are joined, so prefix "p" and id "123" give "p123".
                                jsonObject.put("from",TextUtils.isEmpty(fromsmt)? "" :fromPrefix+fromEt.getText().toString());
                                jsonObject.put("to",TextUtils.isEmpty(tosmt)? "" : toPrefix +toEt.getText().toString());
                            } catch (JSONException e) {
                                // A JSON error is only printed, and the partly filled object is
                                // still sent below.
                                e.printStackTrace();
                            }
                            AssistToolManager.getInstance(userContext.getLongUserId()).getDeveloperOperationMap().get(opcode).sendCommand(jsonObject.toString());
                        }
                    }
                }).setView(vertical);
        final AlertDialog dialog = inputDialog.create();
        dialog.show();
        // Posted so that it runs after show() has set up the dialog window; before that, getWindow
        // may not yet reflect the shown dialog's flags.
        et.post(new Runnable() {
            @Override
            public void run() {
                Window window = dialog.getWindow();
                if (window != null) {
                    // 允许对话框中的输入框弹出软键盘
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
    }
}
