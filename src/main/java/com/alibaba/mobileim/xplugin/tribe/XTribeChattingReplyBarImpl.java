/*
 * Manages @-mentions in the tribe chat input box. mAtMembers records the mentioned member ids and
 * their nicknames, or "all" mapped to "all", as they arrive from the member picker or from
 * handleAtMsg. handleAtMembers appends "@nick " text to the edit box and records the entries,
 * handleTribeDeleteCaseAtText drops an entry when its text is deleted, and createTribeTextMessage
 * uses prepareAtTarget to build an at-all message, an at-members message or a plain text message.
 * All UI work is delegated to the reply bar passed to init, which must be called before anything
 * else.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingReplyBar;
import com.alibaba.wxlib.util.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XTribeChattingReplyBarImpl implements IXTribeChattingReplyBar {

    private UserContext mUserContext;
    private String mUserLongId;
    private Activity context;
    /**
     * Keeps entries in the order they were added, which is the order prepareAtTarget copies into
     * the target; entries stay until their text is deleted or clearTribeAtDatas runs.
     */
    private LinkedHashMap<String, String> mAtMembers = new LinkedHashMap<String, String>();
    /**
     * Rebuilt from mAtMembers on every prepareAtTarget call.
     */
    private List<TribeAtMember> atMembersWithNick = new ArrayList<TribeAtMember>();
    private IChattingReplyBar mChattingReplayBar;
    private String TAG = "XTribeChattingReplyBarImpl";

    @Override
    public void init(IChattingReplyBar mChattingReplayBar, String mUserLongId, Activity context, UserContext mUserContext) {
        this.mChattingReplayBar = mChattingReplayBar;
        this.mUserLongId = mUserLongId;
        this.context = context;
        this.mUserContext = mUserContext;
    }

    @Override
    public AtTarget prepareAtTarget(String text) {
        AtTarget atTarget = new AtTarget();
        // @所有人
        Pattern p = Pattern.compile("@all ");
        Matcher m = p.matcher(text);
        boolean isFound = false;
        while (m.find()) {
            isFound = true;
        }

        // At-all needs both the typed "@all " and an "all" entry. Otherwise every entry of
        // mAtMembers, including any "all" entry, is sent as an individual member.
        if (isFound && mAtMembers.containsKey("all")) {
            atTarget.atAll = true;
        } else {
            // 对部分群成员@
            atMembersWithNick.clear();
            // Member entries are not checked against the text, so a recorded member is included
            // even if its "@nick" is no longer typed.
            for (String atLongId : mAtMembers.keySet()) {
                atMembersWithNick.add(new TribeAtMember(atLongId, mAtMembers.get(atLongId)));
            }
            atTarget.getAtMembers().addAll(atMembersWithNick);
            WxLog.d(TAG + "@tribe", "atTarget.getAtMembersWithNick():" + atTarget.getAtMembers());
        }
        return atTarget;
    }


    /**
     * @param clearText 是否先去掉当前文本的最后一个字符再追加@文本
     */
    @Override
    public void handleAtMembers(UserContext context, Map<String, String> atTextsMaps, boolean clearText) {
        // A null map is ignored and leaves both the text and the state unchanged.
        if (atTextsMaps == null)
            return;
        // A copy is filtered so the caller's map is never modified.
        LinkedHashMap<String, String> addMap = new LinkedHashMap<String, String>(atTextsMaps);
        String content = this.getCurrentEditText().getText().toString();
        for (Map.Entry<String, String> entry : atTextsMaps.entrySet()) {
            // An entry is skipped only when it is already recorded and its nickname already
            // appears in the box; picking Bob again while "@Bob " is present adds nothing.
            if (mAtMembers.containsKey(entry.getKey()) && content.contains(entry.getValue()))
                addMap.remove(entry.getKey());
        }

        mAtMembers.putAll(addMap);
        if (addMap.size() > 0) {
            this.addAtTexts(addMap, clearText);
            this.setContentText();
        } else if (addMap.size() == 0 && atTextsMaps.size() > 0) {
            EditText editText = this.getCurrentEditText();
            CharSequence content1 = editText.getText();
            if (content1.length() > 0 && content1.charAt(content1.length() - 1) == '@') {
                content1 = content1.subSequence(0, content1.length() - 1);
            }
            editText.setText(content1);
            editText.setSelection(content1.length());
        }
    }

    public void addAtTexts(HashMap<String, String> atTextMaps, boolean clearText) {
        EditText edittext = this.getCurrentEditText();
        this.mChattingReplayBar.setMaxLines(this.getEdittextMaxLines());
        // A null current text is treated as empty, so the substring below cannot fail.
        if (this.getCurrentText() == null)
            this.setCurrentText("");
        if (clearText) {
            // Trims only when there is text to trim and at least one mention to add.
            if (this.getCurrentText().length() > 0 && atTextMaps.size() > 0)
                setCurrentText(this.getCurrentText().substring(0, this.getCurrentText().length() - 1));
            edittext.setText(this.getCurrentText());
        }
        // Starts from the edit box contents, which include the trim above only when clearText is
        // set.
        StringBuilder atTexts = new StringBuilder(this.getCurrentEditText().getText());
        for (Map.Entry<String, String> entry : atTextMaps.entrySet()) {
            atTexts.append("@");
            atTexts.append(entry.getValue());
            atTexts.append(" ");
        }
        this.getCurrentEditText().setText(atTexts.toString());
    }

    @Override
    public void handleMemberSelectRequestCode(UserContext context, Intent data) {
        // The picker returns either an atAll flag or a serialized list of members.
        if (data.getBooleanExtra("atAll", false)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("all", "all");
            this.handleAtMembers(context, map, true);
        } else {
            @SuppressWarnings("unchecked")
            ArrayList<YWTribeMember> list = (ArrayList<YWTribeMember>) data.getSerializableExtra("atMemberMap");
            WxLog.d(TAG, "atMembersMap:" + list);
            if (list != null) {
                // Duplicate uids keep the last nickname, and picker order is preserved.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                for (YWTribeMember tribeMember : list) {
                    map.put(((IXTribeMember) tribeMember).getUid(), tribeMember.getTribeNick());
                }
                this.handleAtMembers(context, map, true);
            }
        }
        // 延迟弹出键盘
        UIHandler.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 弹出键盘
                showKeyboard();
            }
        }, 150);
    }

    @Override
    public void handleAtMsg(UserContext context, String p1Name, HashMap<String, String> atMembers) {

        // Passes clearText as false, so no character is trimmed before the mentions are appended;
        // the input is then switched to text mode and the record window hidden.
        if (atMembers == null) {
            return;
        }
        this.handleAtMembers(context, atMembers, false);
        this.setCurrentTextInput(true);
        this.hideRecordWindow();
    }

    @Override
    public void handleTribeAtSpan(UserContext context, SpannableStringBuilder ssb, int index, int count, int before) {
        // The first branch runs when nothing was replaced, when the replaced length is at most the
        // inserted count, or when count is not positive, and passes before minus 20dp in pixels
        // minus index. Otherwise count minus index is passed; for example, before=3 and count=1
        // takes the second branch.
        if (before == 0 || before <= count || count <= 0) {
            IMUtility.generateAtSpans(context, ssb, this.context, 0, mAtMembers,
                    before - DensityUtil.dip2px(this.context, 20) - index);
        } else {
            IMUtility.generateAtSpans(context, ssb, this.context, 0, mAtMembers,
                    count - index);
        }
    }

    @Override
    public YWMessage createTribeTextMessage(String content) {
        AtTarget target = this.prepareAtTarget(content);
        YWMessage message;
        // At-all messages carry a null member list with type 2, and the at flag is set to 2 when
        // the message is a Message instance.
        if (target.atAll) {
            // atAll消息不带成员列表
            message = YWMessageChannel.createTribeAtMessage(content, null, 2);
            if (message instanceof Message) {
                ((Message) message).setAtFlag(2);
            }
        } else if (target.getAtMembers().size() > 0) {
            // Type 1 with the member list; with no mentions at all, a plain text message is built.
            message = YWMessageChannel.createTribeAtMessage(content, target.getAtMembers(), 1);
        } else {
            message = YWMessageChannel.createTextMessage(content);
        }
        return message;
    }

    @Override
    public void handleTribeDeleteCaseAtText(Editable text, int oldLength, String inputAfterText, boolean isBefore) {
        int newLength = text.length();
        // Acts only when the text shrank and isBefore is set. inputAfterText must be the earlier
        // text of at least oldLength characters, because its tail past newLength is taken as the
        // deleted part.
        if (newLength < oldLength && isBefore) {
            String deletedStr = inputAfterText.substring(newLength, oldLength);
            // For "hi @Bob " (8 characters) shrinking to "hi " (3), the deleted "@Bob " ends in a
            // space; dropping its first and last characters gives "Bob", which is then looked up.
            if (deletedStr.length() > 0 && deletedStr.charAt(deletedStr.length() - 1) == ' ' && deletedStr.length() > 1) {
                deletedStr = deletedStr.substring(1, deletedStr.length() - 1);
                String atDeleteUid = "";
                // If several ids share the nickname, only the last one matched is removed.
                for (Map.Entry<String, String> entry : mAtMembers.entrySet()) {
                    if (deletedStr.equals(entry.getValue()))
                        atDeleteUid = entry.getKey();
                }
                if (!TextUtils.isEmpty(atDeleteUid))
                    mAtMembers.remove(atDeleteUid);
            }
        }
    }

    @Override
    public void clearTribeAtDatas() {
        mAtMembers.clear();
        atMembersWithNick.clear();
    }

    @Override
    public boolean checkSelectPeople(String currentText, boolean fromTimer) {
        // Returns false unless the text ends with '@'.
        if (currentText == null || TextUtils.isEmpty(currentText) || !currentText.endsWith("@"))
            return false;
        // A lone "@" returns true, regardless of fromTimer.
        if (TextUtils.isEmpty(currentText) || currentText.length() < 2)
            return true;
        // Looks at the character before the '@'; an ASCII letter or digit suppresses the picker,
        // so "a@" gives false and "hi @" gives true.
        String end = currentText.substring(currentText.length() - 2, currentText.length() - 1);
        char charEnd = end.charAt(0);
        boolean show = true;
        if (Character.isDigit(charEnd))
            show = false;
        if ((charEnd >= 'A' && charEnd <= 'Z') || (charEnd >= 'a' && charEnd <= 'z'))
            show = false;
        if (!currentText.endsWith("@"))
            show = false;
        // When fromTimer is set the result is always false, so a timer call opens the picker only
        // for the lone "@" case above.
        return (show && fromTimer) ? false : show;
    }

    /**
     * This and the methods below forward directly to the reply bar supplied in init.
     */
    @Override
    public EditText getCurrentEditText() {
        return this.mChattingReplayBar.getCurrentEditText();
    }

    @Override
    public void listScrollToBottom() {
        this.mChattingReplayBar.listScrollToBottom();
    }

    @Override
    public void setContentText() {
        this.mChattingReplayBar.setContentText();
    }

    @Override
    public void showKeyboard() {
        this.mChattingReplayBar.showKeyboard();
    }

    @Override
    public void hideRecordWindow() {
        this.mChattingReplayBar.hideRecordWindow();
    }

    public String getCurrentText() {
        return this.mChattingReplayBar.getCurrentText();
    }

    public void setCurrentText(String text) {
        this.mChattingReplayBar.setCurrentText(text);
    }

    public void setCurrentTextInput(boolean isShow) {
        this.mChattingReplayBar.setCurrentTextInput(isShow);
    }

    public int getEdittextMaxLines() {
        return this.mChattingReplayBar.getEdittextMaxLines();
    }

}
