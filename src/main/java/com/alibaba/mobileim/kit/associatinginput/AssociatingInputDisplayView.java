/*
 * Shows up to three suggested questions for the text typed in a single chat and sends the one the
 * user taps. The constructor registers this object as the request callback and as the reply bar's
 * send listener, and may start a first request with an empty keyword. Each response passes through
 * onAssociatingInputRequestRsp, which may open a first-use guide and then fills the container only
 * if the response still matches the typed text and the chat account. A flag set when suggestions
 * are shown lets exactly one later send, click or cancel settle it, and only sends and clicks are
 * reported. onDestroy unregisters the callback.
 */
package com.alibaba.mobileim.kit.associatinginput;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputDataCache;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputManager;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputRequestCallback;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.kit.selfhelpmenu.TBSMenuEvent;
import com.alibaba.mobileim.lib.model.associatinginput.AssociatingInputBean;
import com.alibaba.mobileim.ui.AssociatingInputGuideFragment;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssociatingInputDisplayView implements AssociatingInputRequestCallback, ChattingReplayBar.OnMessageSendListener {
    private ChattingFragment chattingFragment;
    private LinearLayout associatingInputContainer;//智能提示显示的View
    private String pageName;
    /**
     * Only gates whether the guide fragment is actually shown; the reply bar is hidden and
     * re-initialised either way.
     */
    private boolean showGuide = true;
    private final UserContext userContext;
    /**
     * Main-account form of the chat partner, used for the preference check, the cache lookup,
     * requests and every reported event.
     */
    private final String mainAccountToChat;
    TextOnClickListener textOnClickListener = new TextOnClickListener();
    private ChattingReplayBar chattingReplayBar;
    /**
     * True from the moment a batch of suggestions is drawn until a send, a cancel or a suggestion
     * click reports or discards that batch.
     */
    private boolean hasInputNotifyShow;

    public AssociatingInputDisplayView(final ChattingFragment chattingFragment, final View topView, final UserContext userContext,
                                       final String sellerToChat) {
        this.chattingFragment = chattingFragment;
        this.chattingReplayBar = chattingFragment.getChattingReplyBar();
        this.userContext = userContext;

        mainAccountToChat = AccountUtils.getMainAccouintId(sellerToChat);
        associatingInputContainer = (LinearLayout) topView.findViewById(R.id.associating_input_container);

        // The manager holds a single callback, so creating this view replaces any earlier one
        // until onDestroy clears it.
        AssociatingInputManager.getInstance().setRequestCallback(this);
        requestForShowAssociatingInputGuide();

        // The reply bar is given the raw partner id here, while showAssociatingInputGuide later
        // passes the main-account id.
        chattingReplayBar.initAssociatingInput(sellerToChat, this);
        chattingReplayBar.setOnMessageSendListener(this);
    }

    /**
     * 请求是否显示智能提示浮层
     */
    private void requestForShowAssociatingInputGuide() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(chattingFragment.getContext());
        // The flag is stored per logged-in user, so each account sees the guide independently;
        // showAssociatingInputGuide reads the same key.
        String keyShowedAssociatingInput = userContext.getLongUserId() + "_AssociatingInputGuide";
        boolean firstUseAssociatingInput = pref.getBoolean(keyShowedAssociatingInput, false);
        // A request is made only for accounts of the two checked kinds, and only if the guide flag
        // is unset or the cache has no entry for this account.
        if ((AccountUtils.isCnhHupanUserId(mainAccountToChat) || AccountUtils.isCnTaobaoUserId(mainAccountToChat))
                && (!firstUseAssociatingInput || AssociatingInputDataCache.getInstance().getItem(mainAccountToChat) == null)) {
            // An empty keyword matches the empty input box, so the response can pass the keyword
            // check in onAssociatingInputRequestRsp.
            AssociatingInputManager.getInstance().asyncRequest(mainAccountToChat, "");
        }
    }

    @Override
    public void onAssociatingInputRequestRsp(AssociatingInputBean associatingInputBean) {
        // A null response clears any suggestions left from an earlier keyword.
        if (associatingInputBean == null) {
            // 还原成没有数据的状态
            associatingInputContainer.setVisibility(View.GONE);
            return;
        } else {
            // The guide check runs for every non-null response, even one that the keyword test
            // below will discard.
            showAssociatingInputGuide();
        }
        String currentInput = chattingReplayBar.getInputEditTextView().getText().toString();
        // 当前的提示词与关键字相同，且单聊账号相同,才显示智能提示的浮层
        if (TextUtils.equals(associatingInputBean.getKeyword(), currentInput)
                && TextUtils.equals(associatingInputBean.getSellerNick(), mainAccountToChat)) {
            // 数据列表中问题为空的情况
            if (associatingInputBean != null
                    && (associatingInputBean.getAssociatingInputList() == null || associatingInputBean.getAssociatingInputList().size() == 0)) {
                associatingInputContainer.setVisibility(View.GONE);
                return;
            }

            int paddingHorizontal = DensityUtil.dip2px(chattingFragment.getContext(), 10);
            int paddingVertical = DensityUtil.dip2px(chattingFragment.getContext(), 15);
            associatingInputContainer.setVisibility(View.VISIBLE);
            // Old rows are removed so each response fully replaces the list instead of adding to
            // it.
            associatingInputContainer.removeAllViews();
            associatingInputContainer.setBackgroundColor(Color.parseColor("#f4ffffff"));
            int index = 0;
            int position = -1;
            hasInputNotifyShow = true;
            for (AssociatingInputBean.Question bean : associatingInputBean.getAssociatingInputList()) {
                // The position is advanced before the empty-content skip, so it stays the index
                // into the full list that onClick uses for selID.
                position++;
                if (TextUtils.isEmpty(bean.getContent())) {
                    continue;
                }
                TextView view = new TextView(chattingFragment.getContext());
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextColor(Color.parseColor("#666666"));
                // Parts of the suggestion that match the response's analysis terms are drawn with
                // the highlight style.
                view.setText(generateHilightText(associatingInputBean, bean.getContent()));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                view.setOnClickListener(textOnClickListener);
                // onClick reads the list position and the bean back from these two keys, so the keys
                // must match there.
                view.setTag(305419896, position);
                view.setTag(305419897, associatingInputBean);
                associatingInputContainer.addView(view);

                index++;
                // The loop stops after three shown rows or when the count reaches the list size; a
                // divider goes between rows. Example: 5 questions give rows 1, 2, 3 with 2
                // dividers; 2 questions give 2 rows with 1 divider.
                if (index == 3 || index == associatingInputBean.getAssociatingInputList().size()) {
                    // 最多3条
                    break;
                } else {
                    View lineView = new View(chattingFragment.getContext());
                    lineView.setBackgroundColor(Color.parseColor("#19000000"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = paddingHorizontal;
                    associatingInputContainer.addView(lineView, params);
                }
            }

            // A show event is logged once per drawn batch, not once per row.
            TBSMenuEvent.doCustomClickEvent(pageName, "Page_Message_Button-Smartinput-Show", AccountUtils.getShortSnick(mainAccountToChat));
        }
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    /**
     * Runs only while the per-user guide flag is unset, and stops if the fragment or its activity
     * can no longer host a dialog.
     */
    private void showAssociatingInputGuide() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        String keyShowedAssociatingInput = userContext.getLongUserId() + "_AssociatingInputGuide";
        boolean firstUseAssociatingInput = pref.getBoolean(keyShowedAssociatingInput, false);
        // 未标记过时显示新手引导浮层
        if (!firstUseAssociatingInput) {
            if (chattingFragment == null
                    || chattingFragment.getActivityWrapper().isFinishing()
                    || !chattingFragment.isAdded())
                return;
            // An existing guide fragment is looked up by tag and reused, so repeated responses do
            // not stack several guides.
            AssociatingInputGuideFragment mAssociatingInputGuideFragment = (AssociatingInputGuideFragment) chattingFragment.getActivityWrapper().getSupportFragmentManager()
                    .findFragmentByTag("AssociatingInputGuideFragment");// 浮层
            if (mAssociatingInputGuideFragment == null) {
                mAssociatingInputGuideFragment = AssociatingInputGuideFragment.newInstance(userContext);
            }
            mAssociatingInputGuideFragment.setPageName(pageName);
            // A guide that is already added is dismissed first, so the show call below starts from
            // a clean state.
            if (mAssociatingInputGuideFragment.isAdded()) {
                mAssociatingInputGuideFragment.dismiss();
            }
            // The reply bar and keyboard are hidden so the guide is not covered by the input area.
            chattingReplayBar.hideReplyBar();
            chattingReplayBar.hideKeyBoard();

            mAssociatingInputGuideFragment.setSellerNick(AccountUtils.getShortSnick(mainAccountToChat));
            mAssociatingInputGuideFragment.setPageName(chattingFragment.getExtraUtPageName());
            if (showGuide) {
                mAssociatingInputGuideFragment.show(chattingFragment.getActivityWrapper().getSupportFragmentManager(),
                        "AssociatingInputGuideFragment");
            }

            chattingReplayBar.initAssociatingInput(mainAccountToChat, this);
        }
    }


    public void hideAssociatingInputContainer() {
        if (associatingInputContainer != null) {
            associatingInputContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Must be called when the chat closes, or the manager keeps calling back into this view.
     */
    public void onDestroy() {
        AssociatingInputManager.getInstance().setRequestCallback(null);
    }

    /**
     * <br>
     * <p>
     * 功能描述: 当用户输入的关键字和智能提示重合的地方设置文本高亮显示
     * </p>
     *
     * @param associatingInputBean 智能提示 Bean
     * @param content              智能提示语
     * @return 设置了高亮的文本
     */
    private SpannableString generateHilightText(AssociatingInputBean associatingInputBean, String content) {
        SpannableString spannableString = new SpannableString(content);

        String highlightString = "";
        // The analysis terms are quoted and joined with "|", so terms ["a","b"] become the pattern
        // \Qa\E|\Qb\E and regex characters in a term match literally.
        for (int i = 0; i < associatingInputBean.getAnalysis().size(); i++) {
            if (i < associatingInputBean.getAnalysis().size() - 1) {
                highlightString += Pattern.quote(String.valueOf(associatingInputBean.getAnalysis().get(i))) + "|";
            } else {
                highlightString += Pattern.quote(String.valueOf(associatingInputBean.getAnalysis().get(i)));
            }
        }

        Pattern p = Pattern.compile(highlightString);
        Matcher m = p.matcher(content);
        while (m.find()) {
            // Each match gets its own span, so a term appearing twice in the suggestion is
            // highlighted twice.
            spannableString.setSpan(new TextAppearanceSpan(chattingFragment.getContext(), R.style.blue_text_style_large),
                    m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onMessageSend(String msgContent) {
        // Only the first send after a batch is reported, and empty messages are ignored; the flag
        // is cleared so later sends are not counted.
        if (hasInputNotifyShow && !TextUtils.isEmpty(msgContent)) {
            hasInputNotifyShow = false;
            Properties props = new Properties();
            props.put("sellerNick", YWDnickUtil.getDnickIfCan(userContext.getLongUserId(), mainAccountToChat));
            props.put("userId", userContext.getShortUserId());
            props.put("msgContent", msgContent);
            TBSMenuEvent.doCustomClickEvent(pageName, "Page_Message_Button-Smartinput-HasTips", props);
        }
    }

    @Override
    public void onMessageSendingCancel() {
        // A cancelled send ends the batch without reporting it.
        hasInputNotifyShow = false;
    }

    class TextOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                // The typed text is read before the box is cleared below, so the events report
                // what the user had typed, not the chosen suggestion.
                String currentInput = chattingFragment.getInputEditTextView().getText().toString();
                associatingInputContainer.setVisibility(View.GONE);

                // The row's own text is sent, so any highlight spans are lost and only the plain
                // string goes out.
                YWMessage message = YWMessageChannel.createTextMessage(((TextView) v).getText().toString());
                chattingReplayBar.getEditText().setText("");
                chattingFragment.sendMessage(message);

                // The position and bean stored on the row by onAssociatingInputRequestRsp are read
                // back here; the position indexes the full list, including skipped empty entries.
                int index = (Integer) v.getTag(305419896);
                AssociatingInputBean associatingInputBean = (AssociatingInputBean) v.getTag(305419897);

                Properties props = new Properties();
                props.put("nick", AccountUtils.getShortSnick(mainAccountToChat));
                props.put("inputText", currentInput);

                StringBuilder msgIdsBuilder = new StringBuilder();
                msgIdsBuilder.append("[");
                // Message ids of every question in the response are joined with ";" inside
                // brackets, so ids 11, 12, 13 give "[11;12;13]", even if only three rows were
                // shown.
                for (int i = 0; i < associatingInputBean.getAssociatingInputList().size(); i++) {
                    AssociatingInputBean.Question temp = associatingInputBean.getAssociatingInputList().get(i);
                    if (i < associatingInputBean.getAssociatingInputList().size() - 1) {
                        msgIdsBuilder.append(temp.getMsgId() + ";");
                    } else {
                        msgIdsBuilder.append(temp.getMsgId());
                    }
                }
                msgIdsBuilder.append("]");
                props.put("msgIDs", msgIdsBuilder.toString());
                // selID looks the list up by the clicked entry's list position.
                props.put("selID", associatingInputBean.getAssociatingInputList().get(index).getMsgId() + "");
                TBSMenuEvent.doCustomClickEvent(pageName, "Page_Message_Button-Smartinput-Click", props);

                // The click reports the batch, so hasInputNotifyShow is cleared here.
                hasInputNotifyShow = false;
                Properties hasTipsProps = new Properties();
                hasTipsProps.put("sellerNick", AccountUtils.getShortSnick(mainAccountToChat));
                hasTipsProps.put("userId", userContext.getShortUserId());
                hasTipsProps.put("msgContent", currentInput);
                // The has-tips event is sent here with the typed text, since the message sent
                // above would otherwise never be linked to this batch.
                TBSMenuEvent.doCustomClickEvent(pageName, "Page_Message_Button-Smartinput-HasTips", hasTipsProps);
            }
        }
    }
}
