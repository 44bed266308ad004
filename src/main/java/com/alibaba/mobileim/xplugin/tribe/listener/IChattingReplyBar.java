/*
 * Describes the chat input bar for the tribe plugin: reading and replacing the draft text, the
 * EditText and its line limit, inserting at-mentions of chosen members or an at-message with its
 * id map, and controls for the keyboard, the record window and scrolling.
 */
package com.alibaba.mobileim.xplugin.tribe.listener;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public interface IChattingReplyBar {
    public String getCurrentText();
    public void setCurrentText(String text);
    public void setCurrentTextInput(boolean text);
    public void setContentText();
    public int getEdittextMaxLines();
    public void setMaxLines(int maxLines);
    public void listScrollToBottom();
    public EditText getCurrentEditText();
    public void handleAtMembers(Map<String, String> selectedTribeMember, boolean addAt);
    public void handleAtMsg(String atMsg, HashMap<String, String> atMuidAndMsgId);
    void showKeyboard();
    void hideRecordWindow();
    int getCurrentCvsType();
}
