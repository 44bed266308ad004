package com.alibaba.mobileim.lib.presenter.contact.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;

import java.util.List;

/**
 * 联系人列表同步后，把这些联系人的缓存资料写入联系人表，完成后通知联系人监听者同步完成
 */
public class AsyncUpdateUserTask extends AsyncTask<Void, Void, Void> {

	private final Account mAccount;
	private final List<String> mIds;
	private final ContactsCache mCache;
	private final ContactManager mContactManager;

	public AsyncUpdateUserTask(Account account, List<String> ids, ContactsCache cache, ContactManager contactManager) {
		mAccount = account;
		mIds = ids;
		mCache = cache;
		mContactManager = contactManager;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ContentValues[] values = new ContentValues[mIds.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = mCache.getUserinfoOrNewOne(mIds.get(i)).getContentValues();
		}
		if (values.length > 0) {
			DataBaseUtils.replaceValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI,
					mAccount.getLid(), values, true);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mContactManager.onSyncContactsComplete();
	}
}
