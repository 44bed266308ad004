/*
 * Builds a request packet for each tribe operation and sends it through the SocketChannel
 * singleton, keyed by the name() of a WXTribeOperation constant. Every operation except
 * sendTribeMessage wraps the caller's callback in CommonCallback. CommonCallback passes a response
 * on as success only when it is an ImRspTribe with return code 0, or 1 for list fetches, and turns
 * anything else into onError. Several operations add a second, anonymous CommonCallback that
 * reduces an accepted response to onSuccess(true). All members are static and the class holds no
 * state.
 */
package com.alibaba.mobileim.gingko.presenter.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeInfoPacker;
import com.alibaba.mobileim.channel.itf.tribe.TribeMembersPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.gingko.model.tribe.CloseTribePacker;
import com.alibaba.mobileim.gingko.model.tribe.CreateTribePacker;
import com.alibaba.mobileim.gingko.model.tribe.ExpelTribeMemberPacker;
import com.alibaba.mobileim.gingko.model.tribe.InviteTribePacker;
import com.alibaba.mobileim.gingko.model.tribe.JoinTribePacker;
import com.alibaba.mobileim.gingko.model.tribe.MemberLevelSettingPacker;
import com.alibaba.mobileim.gingko.model.tribe.ModifyTribeInfoPacker;
import com.alibaba.mobileim.gingko.model.tribe.QuitTribePacker;
import com.alibaba.mobileim.gingko.model.tribe.TribeInvitePacker;
import com.alibaba.mobileim.gingko.model.tribe.TribeListPacker;

import java.util.List;

public class TribeOperationMgr {



    /**
     * Sends lastModified inside a TribeListPacker. A return code of 1 still reaches the caller's
     * onSuccess, because CommonCallback accepts it for getTribeList.
     */
    public static void getTribeList(EgoAccount context, IWxCallback callback,
                                    int lastModified) {
        int[] tribeTypes = new int[]{0, 1};
        TribeListPacker list = new TribeListPacker();
        list.setLastModified(lastModified);
        // When the app id is 2 the tribe types are never set, so the packer sends whatever it
        // holds by default.
        if (YWChannel.getAppId() != 2) {
            list.setTribeType(tribeTypes);
        }
        SocketChannel.getInstance().doTribeOperation(context,
                new CommonCallback(callback),
                WXTribeOperation.getTribeList.name(), list.packData(), null);
    }




    /**
     * Wraps the tribe id and infoModifyTime in a Tribe object, because TribeInfoPacker takes a
     * whole Tribe rather than separate fields.
     */
    public static void getTribeInfo(EgoAccount context, IWxCallback callback,
                                    long tribeId, int infoModifyTime) {
        TribeInfoPacker info = new TribeInfoPacker();
        Tribe tribe = new Tribe();
        tribe.setTid(tribeId);
        tribe.setInfolastModified(infoModifyTime);
        info.setTribe(tribe);

        SocketChannel.getInstance().doTribeOperation(context,
                new CommonCallback(callback),
                WXTribeOperation.getTribeInfo.name(), info.packData(), null);
    }

    /**
     * Uses the getMembers operation name, which is why CommonCallback also accepts return code 1
     * for this request.
     */
    public static void getTribeMemberList(EgoAccount context,
                                          IWxCallback callback, long tribeId, int lastSynTime) {
        TribeMembersPacker list = new TribeMembersPacker();
        list.setLastModified(lastSynTime);
        list.setTid(tribeId);
        SocketChannel.getInstance().doTribeOperation(
                context,
                new CommonCallback(callback),
                WXTribeOperation.getMembers.name(), list.packData(), null);
    }


    /**
     * Hands the callback straight to the channel without a CommonCallback, so socketCallback gets
     * the raw results and no return-code check is applied.
     */
    public static void sendTribeMessage(EgoAccount context, IWxCallback socketCallback, long tribeId,
                                        IMsg msg) {
        SocketChannel.getInstance().sendTribeMessage(context, socketCallback, tribeId, msg, 10);
    }


    /**
     * Two CommonCallbacks are nested, the outer one with error type 0. The outer one turns a
     * non-zero code into onError with no table text, for example "tribe operation:quitTribe
     * retCode=3 ". Only a code-0 response reaches the inner override, which reports
     * onSuccess(true) rather than the response itself.
     */
    public static void quitTribe(EgoAccount context, IWxCallback callback, long tribeId) {
        QuitTribePacker packer = new QuitTribePacker();
        packer.setTid(tribeId);
        SocketChannel.getInstance().doTribeOperation(context, new CommonCallback(new CommonCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                if (super.mCallback != null) {
                    if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                        ImRspTribe rsp = (ImRspTribe)result[0];
                        if (rsp.getRetcode() == 0) {
                            super.mCallback.onSuccess(true);
                        } else {
                            super.mCallback.onError(rsp.getRetcode(), "rsp error");
                        }
                    } else {
                        super.mCallback.onError(0, " rsp error");
                    }
                }
            }
        }), WXTribeOperation.quitTribe.name(), packer.packData(), null);
    }


    /**
     * Calls onProgress(0) before it checks anything, so a request rejected here still sees
     * progress 0 and then onError(0, ...). A null or empty name is rejected, and so is a null
     * member list. An empty member list and a null msg are passed through as they are.
     */
    public static void createTribe(EgoAccount context, IWxCallback callback, String name, String msg, List<String> tribeMembers, int tribetype,int checkMode) {

        if(callback != null){
            callback.onProgress(0);
        }
        if(TextUtils.isEmpty(name)){
            if(callback != null){
                callback.onError(0, "tribe Name must not be null");
            }
        }else if(tribeMembers == null){
            if(callback != null){
                callback.onError(0, "tribe userList must not be null");
            }
        }else{
            CreateTribePacker createPacker = new CreateTribePacker();
            createPacker.setMembers(tribeMembers);
            createPacker.setName(name);
            createPacker.setNotice(msg);
            createPacker.setTribeType(tribetype);
            createPacker.setCheckmode(checkMode);
            // Error type 2, so a failure message ends with the getErrInfo2 text for the code.
            SocketChannel.getInstance().doTribeOperation(context,
                    new CommonCallback(callback,2),
                    WXTribeOperation.create.name(), createPacker.packData(), null);
        }
    }

    /**
     * Rejects a null or empty user list with onError(0, ...) and sends nothing. Otherwise it sends
     * the list with the tribe type fixed at 1, and errors are described from getErrInfo2.
     */
    public static void inviteTribeUsers(EgoAccount context,IWxCallback callback,long tribeId,List<String> users){
        if(users != null && !users.isEmpty()) {
            InviteTribePacker inviteTribePacker = new InviteTribePacker();
            inviteTribePacker.setTribeId(tribeId);
            inviteTribePacker.setTribeMembers(users);
            inviteTribePacker.setTribeType(1);
            SocketChannel.getInstance().
                    doTribeOperation(context,new CommonCallback(callback,2),
                            WXTribeOperation.invite.name(),inviteTribePacker.packData(),null);
        }else{
            if(callback!=null){
                callback.onError(0,"user must not be null");
            }
        }
    }

    /**
     * Sends an empty vinfo and a check mode of 0 for every join. Errors are described from
     * getErrInfo2.
     */
    public static void joinTribe(EgoAccount context, IWxCallback callback, long tribeId) {
        JoinTribePacker packer = new JoinTribePacker();
        packer.setTid(tribeId);
        packer.setVinfo("");
        packer.setCheckMode(0);
        SocketChannel.getInstance().doTribeOperation(context,
                new CommonCallback(callback, 2),
                WXTribeOperation.join.name(), packer.packData(), null);
    }

    /**
     * Nests CommonCallbacks like quitTribe, but the outer one has error type 2. A failed expel
     * therefore ends its message with getErrInfo2 text, such as " 没有权限操作" for code 3, and a
     * success reaches the caller as onSuccess(true).
     */
    public static void expelTribeMember(EgoAccount context,IWxCallback callback,long tid,String userId){
        ExpelTribeMemberPacker packer = new ExpelTribeMemberPacker();
        packer.setTid(tid);
        packer.setUsers(userId);
        SocketChannel.getInstance().doTribeOperation(context,new CommonCallback(new CommonCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                if (super.mCallback != null) {
                    if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                        ImRspTribe rsp = (ImRspTribe)result[0];
                        if (rsp.getRetcode() == 0) {
                            super.mCallback.onSuccess(true);
                        } else {
                            super.mCallback.onError(rsp.getRetcode(), "rsp error");
                        }
                    } else {
                        super.mCallback.onError(0, " rsp error");
                    }
                }
            }
        },2)
                , WXTribeOperation.expel.name(),packer.packData(),null);
    }


    public static void modifyTribeInfo(EgoAccount context,IWxCallback callback,long tribeId,String name,String msg,int checkmode){
        // Rejected only when both name and msg are empty. If just one is empty, it is still put in
        // the packet unchanged alongside the other.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(msg)) {
            if(callback != null){
                callback.onError(0, "illegal param ,tribeName and announce can't be both null");
            }
        }else{
            ModifyTribeInfoPacker packer = new ModifyTribeInfoPacker();
            packer.setTid(tribeId);
            packer.setName(name);
            packer.setBulletin(msg);
            packer.setCheckmode(checkmode);
            SocketChannel.getInstance().doTribeOperation(context,new CommonCallback(callback,2)
                    ,WXTribeOperation.updateInfo.name(),packer.packData(),null);
        }

    }


    /**
     * A single CommonCallback with error type 0 overrides onSuccess directly. A non-zero code
     * therefore reaches the caller as onError(code, "rsp error") with no table text, and code 0 as
     * onSuccess(true).
     */
    public static void closeTribe(EgoAccount context,IWxCallback callback,long tribeid){
        CloseTribePacker closeTribePacker = new CloseTribePacker();
        closeTribePacker.setTid(tribeid);
        SocketChannel.getInstance().doTribeOperation(context, new CommonCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                if (super.mCallback != null) {
                    if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                        ImRspTribe rsp = (ImRspTribe)result[0];
                        if (rsp.getRetcode() == 0) {
                            super.mCallback.onSuccess(true);
                        } else {
                            super.mCallback.onError(rsp.getRetcode(), "rsp error");
                        }
                    } else {
                        super.mCallback.onError(0, " rsp error");
                    }
                }
            }
        }, WXTribeOperation.closeTribe.name(), closeTribePacker.packData(), null);
    }


    /**
     * Same single-callback pattern as closeTribe: code 0 gives onSuccess(true), any other code
     * gives onError(code, "rsp error"), and a response that is not an ImRspTribe gives onError(0,
     * " rsp error").
     */
    public static void setMemberLevel(EgoAccount context,long tribeId,String tribeMemberId,int level,IWxCallback callback){
        MemberLevelSettingPacker memberLevelSettingPacker = new MemberLevelSettingPacker();
        memberLevelSettingPacker.setLevel(level);
        memberLevelSettingPacker.setTid(tribeId);
        memberLevelSettingPacker.setUserId(tribeMemberId);
        SocketChannel.getInstance().doTribeOperation(context, new CommonCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                if (super.mCallback != null) {
                    if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                        ImRspTribe rsp = (ImRspTribe)result[0];
                        if (rsp.getRetcode() == 0) {
                            super.mCallback.onSuccess(true);
                        } else {
                            super.mCallback.onError(rsp.getRetcode(), "rsp error");
                        }
                    } else {
                        super.mCallback.onError(0, " rsp error");
                    }
                }
            }
        }, WXTribeOperation.setMemberLevel.name(), memberLevelSettingPacker.packData(), null);
    }


    /**
     * The outer CommonCallback uses error type 1, so a failure such as code 4 ends with "
     * validecode不对" from getErrInfo1. Only a code-0 response reaches the inner override, which
     * reports onSuccess(true).
     */
    public static void agreeTribeInviter(EgoAccount context,long tid,String managerId,String recommender,String validatecode,IWxCallback callback){
        TribeInvitePacker packer = new TribeInvitePacker();
        packer.setTid(tid);
        packer.setManagerId(managerId);
        packer.setRecommender(recommender);
        packer.setValidtecode(validatecode);
        SocketChannel.getInstance().doTribeOperation(context, new CommonCallback(new CommonCallback(callback) {
            @Override
		public void onSuccess(Object... result) {
                if (super.mCallback != null) {
                    if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                        ImRspTribe rsp = (ImRspTribe)result[0];
                        if (rsp.getRetcode() == 0) {
                            super.mCallback.onSuccess(true);
                        } else {
                            super.mCallback.onError(rsp.getRetcode(), "rsp error");
                        }
                    } else {
                        super.mCallback.onError(0, " rsp error");
                    }
                }
            }
        }, 1), WXTribeOperation.onInviteTribe.name(), packer.packData(), null);
    }



    /**
     * Adapter between the channel and the caller. onError and onProgress are forwarded unchanged,
     * and onSuccess is filtered by the response's return code.
     */
    static private class CommonCallback implements IWxCallback {

        /**
         * May be null. Every method then drops the event silently, and the anonymous subclasses
         * above make the same check through super.mCallback.
         */
        private IWxCallback mCallback;
        // 1: 使用 getErrInfo1 的错误描述，2: 使用 getErrInfo2 的错误描述
        private int mErrInfoType;

        /**
         * Leaves mErrInfoType at 0, so error messages get no table text, only the single space
         * mErrInfo starts with.
         */
        public CommonCallback(IWxCallback callback) {
            mCallback = callback;
        }

        public CommonCallback(IWxCallback callback,int errInfoType) {
            mCallback = callback;
            mErrInfoType = errInfoType;
        }

        @Override
        public void onError(int errCode, String description) {
            if (mCallback != null) {
                mCallback.onError(errCode, description);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mCallback != null) {
                mCallback.onProgress(progress);
            }
        }

        /**
         * Code 0 forwards the whole result array unchanged. Code 1 is also forwarded when
         * rsp.getOperation() equals the getTribeList or getMembers constant name. Any other code
         * becomes onError carrying the same code.
         */
        @Override
        public void onSuccess(Object... result) {
            if (mCallback != null) {
                if (result != null && result.length > 0 && result[0] instanceof ImRspTribe) {
                    ImRspTribe rsp = (ImRspTribe)result[0];
                    if (rsp.getRetcode() == 0) {
                        mCallback.onSuccess(result);
                    } else {
                        // 获取群列表或成员列表时返回码 1 仍按成功处理
                        if ((WXTribeOperation.getTribeList.name().equals(rsp.getOperation())
                                || WXTribeOperation.getMembers.name().equals(rsp.getOperation()))
                                && rsp.getRetcode() == 1) {
                            mCallback.onSuccess(result);
                        } else {
                            // The leading space separates the code from the table text. For a
                            // create call with code 6 and type 2 the message is "tribe
                            // operation:create retCode=6 用户已经存在".
                            String mErrInfo =" ";
                            if(mErrInfoType==1){
                                mErrInfo+=TribeErrInfo.getErrInfo1(rsp.getRetcode());
                            }else if(mErrInfoType==2)
                            {
                                mErrInfo+=TribeErrInfo.getErrInfo2(rsp.getRetcode());
                            }
                            mCallback.onError(rsp.getRetcode(),
                                    "tribe operation:" + rsp.getOperation() + " retCode="
                                            + rsp.getRetcode()+mErrInfo);
                        }
                    }
                } else {
                    // Reached for a null or empty result, or when the first element is not an
                    // ImRspTribe. The error code is then 0, not a server code.
                    mCallback.onError(0, " rsp error");
                }
            }
        }
    }

    /**
     * The constants' name() strings are what doTribeOperation receives and what CommonCallback
     * compares against rsp.getOperation(). Renaming a constant changes the string sent, and for
     * getTribeList and getMembers it also changes whether return code 1 counts as success.
     */
    public static enum WXTribeOperation{
        create,
        getTribeList,
        getTribeInfo,
        closeTribe,
        getTribeBulletin,
        getMembers,
        sendTribeMsg,
        onInviteTribe,
        sysMsg,
        tribeMsg,
        tribeKill,
        tribeAck,
        quitTribe,
        updateInfo, //修改群信息(1. 名称 ｜2.群公告  )
        invite,
        join,
        expel,
        setMemberLevel
    }
}
