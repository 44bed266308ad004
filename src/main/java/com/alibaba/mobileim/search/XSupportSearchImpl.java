/*
 * Searches the contacts behind the user's recent one-to-one conversations for a keyword and
 * returns them as lightweight contact values. searchContactFromRecentConversation builds a private
 * ContactSearchTask subclass whose prepareData loads only P2P conversation partners. It sets the
 * keyword and runs doSearchImpl on the calling thread, then copies each match's show name, icon
 * and shortened id, plus the caller's appkey, into a ResultContact. The task must get init before
 * prepareData, and the keyword must be set before searching, because doSearchImpl reads both from
 * the task's SearchParam.
 */
package com.alibaba.mobileim.search;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.search.task.ContactSearchTask;
import com.alibaba.mobileim.search.task.SearchParam;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.ftssearch.interfacex.IXSupportSearch;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class XSupportSearchImpl implements IXSupportSearch {

    @Override
    public List<IYWContact> searchContactFromRecentConversation(UserContext userContext, String keyword) {
        // A null user context or an empty keyword throws in debug builds; otherwise the caller
        // gets an empty list instead.
        if (null == userContext || TextUtils.isEmpty(keyword)) {
            if (IMChannel.DEBUG) {
                throw new IllegalArgumentException("userContext=" + userContext + " keyword=" + keyword);
            } else {
                return new ArrayList<>(0);
            }
        }

        ConversationSearchTask searchTask = new ConversationSearchTask();
        // init must come first because it creates the SearchParam that receives the keyword below;
        // a null notify means no listener is held.
        searchTask.init(new SearchParam(), null);
        searchTask.prepareData(userContext, SysUtil.sApp);
        searchTask.getSearchParam().setKeyword(keyword);
        // doSearchImpl is called directly rather than through startSearch or syncSearch, so the
        // search runs on the caller's thread, sends no callbacks and stores nothing in
        // SearchResultManager.
        List<SearchResultData> result = searchTask.doSearchImpl();
        List<IYWContact> contacts = new ArrayList<>();
        if (null == result) {
            return contacts;
        }

        for (SearchResultData data : result) {
            ResultContact contact = new ResultContact();
            contact.appkey = userContext.getAppkey();
            contact.showName = data.getSearchable().getShowName();
            contact.avatarPath = data.getSearchable().getIcon();
            // The searchable id is cast to String and shortened with getShortSnick, the same form
            // prepareData uses to look contacts up.
            contact.userId = AccountUtils.getShortSnick((String) data.getSearchable().getId());
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Narrows the candidates to recent P2P conversation partners only; unlike the parent it skips
     * the cached contact list, the chatting presenter and the robot-name filter.
     */
    private static class ConversationSearchTask extends ContactSearchTask {
        @Override
        public void prepareData(UserContext userContext, Context context) {
            mUserContext = userContext;
            mYWIMCore = mUserContext.getIMCore();
            mContext = context;
            initDataContact = new ArrayList<SearchResultData>();
            List<AbstractContact> abstractContacts = new ArrayList<AbstractContact>();
            List<String> contact = new ArrayList<String>();
            List<YWConversation> conversationList = mYWIMCore.getConversationService().getConversationList();
            // Walking from the last conversation to the first while inserting at index 0 leaves
            // abstractContacts in the same order as the conversation list.
            for (int i = conversationList.size() - 1; i >= 0; i--) {
                Conversation conver = (Conversation) conversationList.get(i);
                if (conver.isP2PConversation()) {
                    String userId = AccountUtils.getShortSnick(conver.getConversationId());
                    if (mYWIMCore.getContactManager() != null) {
                        AbstractContact aContact = (AbstractContact) mYWIMCore.getContactManager()
                            .getWXIMContact(userId);
                        if (!contact.contains(aContact.getUserId())) {
                            abstractContacts.add(0, aContact);
                        }
                    }
                }
            }

            SearchResultData data;
            for (AbstractContact ic : abstractContacts) {
                data = new SearchResultData(getTaskMark(), (ISearchable) ic);
                initDataContact.add(data);
            }
        }
    }

    /**
     * Plain value object whose public fields are filled directly by
     * searchContactFromRecentConversation.
     */
    private static class ResultContact implements IYWContact {

        public String userId;
        public String appkey;
        public String showName;
        public String avatarPath;

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getAppKey() {
            return appkey;
        }

        @Override
        public String getAvatarPath() {
            return avatarPath;
        }

        @Override
        public String getShowName() {
            return showName;
        }
    }
}
