/*
 * Keyword search over the user's contacts. prepareData builds the candidate list from cached
 * contacts plus one-to-one conversation partners, skipping any contact whose lid ends with the
 * robot suffix string. doSearchImpl matches the keyword against the show name, tribe nick and its
 * spellings, user id and pinyin. inflateView renders a result row, and onItemClick opens a chat
 * through the chatting presenter. prepareData must run before a search; otherwise initDataContact
 * is null and findMatched returns an empty list.
 */
package com.alibaba.mobileim.search.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.search.SearchResultData;
import com.alibaba.mobileim.search.task.tool.PinYinMatchHelper;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactSearchTask extends BaseSearchTask {
    /**
     * Candidate items, rebuilt by each prepareData call and scanned by findMatched.
     */
    protected List<SearchResultData> initDataContact;
    protected Context mContext;
    protected UserContext mUserContext;
    /**
     * Row-text buffer created lazily on first use and cleared before each reuse.
     */
    private StringBuilder tempSB;
    protected YWIMCore mYWIMCore;
    /**
     * Stays null when no chatting plugin factory is registered, in which case item clicks do
     * nothing.
     */
    private IXChattingPresenter chattingPresenter;

    public ContactSearchTask() {
        super();
        title = SysUtil.getApplication().getResources().getString(R.string.aliyw_contact_title);
    }

    @Override
    public void prepareData(UserContext userContext, Context context) {
        mUserContext = userContext;
        mYWIMCore = mUserContext.getIMCore();
        mContext = context;
        IXChattingPresenterFactory chattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance()
                .getPluginFactory();
        if (chattingPresenterFactory != null) {
            chattingPresenter = chattingPresenterFactory.createChattingPresenter(mUserContext);
        }
        initDataContact = new ArrayList<SearchResultData>();
        List<AbstractContact> abstractContacts = new ArrayList<AbstractContact>();
        List<String> contact = new ArrayList<String>();
        // Cached contacts are only added when both the core and its contact manager exist.
        if (mYWIMCore != null && mYWIMCore.getContactManager() != null) {
            List<IYWDBContact> contactsList = mYWIMCore.getContactService().getContactsFromCache();
            for (IYWDBContact c : contactsList) {
                AbstractContact aContact = (AbstractContact) c;
                // Contacts whose lid ends with the aliwx_robot_xiaowang string are left out of the
                // candidates.
                if (!TextUtils.isEmpty(aContact.getLid())
                        && aContact.getLid().endsWith(SysUtil.getApplication().getString(R.string.aliwx_robot_xiaowang))) {
                    continue;
                }
                abstractContacts.add(aContact);
                // Records cached user ids so conversation partners already present from the cache
                // are not added again below.
                contact.add(c.getUserId());
            }
        }

        // Without a core the list is empty, so the loop below never dereferences mYWIMCore.
        List<YWConversation> conversationList = mYWIMCore != null
                ? mYWIMCore.getConversationService().getConversationList() : new ArrayList<YWConversation>();
        // Reverse iteration combined with insertion at index 0 puts conversation partners ahead of
        // cached contacts in list order; for conversations [A, B] and cache [C], the list becomes
        // [B, C] and then [A, B, C].
        for (int i = conversationList.size() - 1; i >= 0; i--) {
            Conversation conver = (Conversation) conversationList.get(i);
            if (conver.isP2PConversation()) {
                String userId = AccountUtils.getShortSnick(conver.getConversationId());
                if (mYWIMCore.getContactManager() != null) {
                    AbstractContact aContact = (AbstractContact) mYWIMCore.getContactManager()
                            .getWXIMContact(userId);
                    // This applies the same robot-suffix filter as the cached-contact loop.
                    if (TextUtils.isEmpty(aContact.getLid())
                            || !aContact.getLid().endsWith(SysUtil.getApplication().getString(R.string.aliwx_robot_xiaowang))) {
                        if (!contact.contains(aContact.getUserId())) {
                            abstractContacts.add(0, aContact);
                        }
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

    @Override
    public List<SearchResultData> doSearchImpl() {
        SearchParam param = getSearchParam();
        return doSearch(param);
    }

    private List<SearchResultData> doSearch(SearchParam searchParam) {
        List<SearchResultData> resultList = new ArrayList<SearchResultData>();

        findMatched(resultList, initDataContact, searchParam.getKeyword());

        return resultList;
    }

    private void findMatched(List<SearchResultData> resultList, List<? extends SearchResultData> datas, String key) {
        // A null or empty candidate list, or a keyword that is empty or only whitespace, yields no
        // results.
        if (null == datas || datas.isEmpty() || TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return;
        }

        String showName;
        String matchShowName;
        String tribeNick;
        String matchTribeNick;
        String matchShortTribeNick;
        String userId;
        String[] fullSpell;
        String[] shortSpell;
        // Items are de-duplicated by getId, so only the first occurrence of each id is considered
        // and a contact matches at most once.
        Set<Object> id = new HashSet<Object>();

        for (SearchResultData data : datas) {
            ISearchable searchable = data.getSearchable();
            if (id.contains(searchable.getId())) {
                continue;
            }
            id.add(searchable.getId());
            showName = searchable.getShowName();
            // Only the show name is lowercased, with the default locale; the keyword is compared
            // exactly as given.
            matchShowName = (showName != null) ? searchable.getShowName().toLowerCase(Locale.getDefault()) : "";
            tribeNick = "";
            matchTribeNick = "";
            matchShortTribeNick = "";
            userId = "";
            if (searchable instanceof Contact) {
                Contact contact = (Contact) searchable;
                tribeNick = contact.getTribeNick();
                matchTribeNick = contact.getTribeNickSpell();
                matchShortTribeNick = contact.getShortTribeNickSpell();
                userId = contact.getUserId();
                // Spellings are generated when no pinyin exists yet, so the pinyin arrays read
                // just below are populated.
                if ((searchable.getPinyins() == null) || (searchable.getPinyins().length == 0)) {
                    contact.generateSpell();
                }
            }
            fullSpell = null;
            shortSpell = null;
            if (searchable.getShortPinyins() != null) {
                shortSpell = searchable.getShortPinyins();
            }
            if (searchable.getPinyins() != null) {
                fullSpell = searchable.getPinyins();
            }
            // Checks run in a fixed order and the first hit adds the item once: show name, tribe
            // nick, full nick spelling, short nick spelling, user id, then pinyin. For example,
            // key "li" matches show name "Li Lei" through its lowercase form "li lei".
            if (matchShowName.contains(key)) {
                resultList.add(data);
            } else if (!TextUtils.isEmpty(tribeNick) && tribeNick.contains(key)) {
                resultList.add(data);
            } else if (!TextUtils.isEmpty(matchTribeNick) && matchTribeNick.contains(key)) {
                resultList.add(data);
            } else if (!TextUtils.isEmpty(matchShortTribeNick) && matchShortTribeNick.contains(key)) {
                resultList.add(data);
            } else if (userId.contains(key)) {
                resultList.add(data);
            } else {
                // The helper decides on its own whether to append the item to resultList.
                PinYinMatchHelper.findPinYinsMatch(shortSpell, fullSpell, key, resultList, data);
            }
        }
    }

    @Override
    public View inflateView(View convertview, ViewGroup parent, int position, SearchResultData resultData) {
        // The layout inflater comes from mContext, so prepareData must have run before views are
        // requested.
        convertview = initView(convertview, parent, (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        setupViewContent(convertview, position, resultData);
        return convertview;
    }

    /**
     * A view is only inflated when none is passed in; a recycled view must come from this method
     * so that its tag holds a ViewHolder.
     */
    public View initView(View convertview, ViewGroup parent, LayoutInflater inflate) {
        if (convertview == null) {
            convertview = inflate.inflate(R.layout.fts_search_result_contact_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.headView = (WXNetworkImageView) convertview.findViewById(R.id.head);
            holder.middleContent = (TextView) convertview.findViewById(R.id.middle_content);
            convertview.setTag(holder);
        }
        return convertview;
    }

    public View setupViewContent(View convertview, int position, SearchResultData resultData) {
        ViewHolder holder = (ViewHolder) convertview.getTag();
        // Every result item here is assumed to wrap a Contact.
        Contact contact = (Contact) resultData.getSearchable();
        // The preference defaults to true, so the tribe nick is shown unless it has been turned
        // off.
        boolean showTribeMemberNick = IMPrefsTools.getBooleanPrefs(mContext, "showTribeMemberNick", true);
        holder.headView.setTag(contact);
        holder.headView.setIMImageUrl(contact.getAvatarPath());
        if (showTribeMemberNick) {
            if (!TextUtils.isEmpty(contact.getTribeNick())) {
                if (tempSB == null) {
                    tempSB = new StringBuilder();
                } else {
                    tempSB.delete(0, tempSB.length());
                }
                // A nick that differs from the short id shows both, for example nick "Tom" and id
                // "tom01" give "Tom(tom01)"; a nick equal to the id shows only once.
                if (!contact.getTribeNick().equals(contact.getShortUserid())) {
                    tempSB.append(contact.getTribeNick()).append("(").append(contact.getShortUserid()).append(")");
                } else {
                    tempSB.append(contact.getTribeNick());
                }
                holder.middleContent.setText(tempSB.toString());
            } else {
                // With no tribe nick, the row falls back to the show name passed through
                // matcherSearchTitle.
                holder.middleContent.setText(resultData.matcherSearchTitle(contact.getShowName()));
            }
        } else {
            holder.middleContent.setText(resultData.matcherSearchTitle(contact.getShowName()));
        }
        return convertview;
    }

    @Override
    public void onItemClick(SearchResultData resultData) {
        // 跳转到单聊聊天界面
        Contact contact = (Contact) resultData.getSearchable();
        // Without a chatting presenter from prepareData, clicks are ignored.
        if (chattingPresenter == null) {
            return;
        }
        // The chat opens through the context given to prepareData.
        Intent intent = chattingPresenter.getChattingActivityIntent(contact.getUserId(), mUserContext.getAppkey());
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private WXNetworkImageView headView;
        private TextView middleContent;
    }
}
