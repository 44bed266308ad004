/*
 * Turns the asynchronous response of a tribe-list request into a single GetTribeListner.onFinish
 * call. On success the ImRspTribe payload is unpacked with TribeListPacker and the tribes are
 * passed on; on error the code and description are forwarded unchanged.
 */
package com.alibaba.mobileim.tribe.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeListPacker;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.ArrayList;
import java.util.List;

public class GetTribeCallback implements IWxCallback {
    private GetTribeListner mCallback;
    private Account mAccount;

    public GetTribeCallback(Account account, GetTribeListner callback) {
        mAccount = account;
        mCallback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        // Exactly one result element is expected; a null or differently sized array is reported as
        // failure with the "object is null" description.
        if(result != null && result.length == 1) {
            if(result[0] instanceof ImRspTribe) {
                ImRspTribe imRspTribe = (ImRspTribe) result[0];
                TribeListPacker packer = new TribeListPacker();
                packer.unpackData(imRspTribe.getRspData());
                ArrayList<Tribe> tribes = packer.getTribes();
                // A null list from the packer is reported as failure with error code 0 and an
                // empty description.
                if(tribes == null) {
                    mCallback.onFinish(false, null, 0, "");
                    return;
                }
                mCallback.onFinish(true, tribes, 0, "");
            }
        } else {
            mCallback.onFinish(false, null, 0, "object is null");
        }
    }

    @Override
    public void onError(int errCode, String description) {
        mCallback.onFinish(false, null, errCode, description);
    }

    @Override
    public void onProgress(int progress) {
    }

    public interface GetTribeListner {
        void onFinish(boolean result, List<Tribe> tribes, int errCode, String errorDesc);
    }
}
