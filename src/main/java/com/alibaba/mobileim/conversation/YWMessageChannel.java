/*
 * Builds outgoing chat messages through static factories. Most factories create a Message or a
 * subclass, give it a fresh UUID id from WXUtil, set a numeric subtype, fill the content fields
 * and return it as YWMessage. Still images go through one private builder. The 0xd7 tribe card
 * wraps its payload with a JSON packer. Video and merged-forward messages are delegated to utility
 * classes. cloneMessage rebuilds supported messages by calling the same factories again. No
 * mutable state is shared between calls; the only static members are constants.
 */
package com.alibaba.mobileim.conversation;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IVideoMsg;
import com.alibaba.mobileim.channel.message.share.IShareMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.message.IImageMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.ProfileCardMessage;
import com.alibaba.mobileim.lib.model.message.ShareMessage;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMMergedForwardMsgUtil;
import com.alibaba.mobileim.utility.ShortVideoCoreProcesser;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息构建<br>
 * 每种类型的消息都要通过调用静态工厂方法生成<br>
 */
public class YWMessageChannel {

    /**
     * Log tag used by the debug output in createWithdrawMessage.
     */
    private static final String TAG = "YWMessageChannel";

    /**
     * The constructor is protected, so messages are made through the static methods while
     * subclasses can still extend the class.
     */
    protected YWMessageChannel() {
    }

    /**
     * 创建文本消息
     *
     * @param text 文本消息文本
     * @return 创建的文本消息
     */
    public static YWMessage createTextMessage(String text) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        // Subtype 0 marks plain text; cloneMessage dispatches on this same value to rebuild text
        // messages.
        msg.setSubType(0);
        msg.setContent(text);
        return msg;
    }

    /**
     * 创建本地系统提醒消息<br>
     *
     * @param message 本地系统提醒文本
     * @return 创建的提醒消息
     */
    public static YWMessage createLocalSystemMessage(String message) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        // The sender is the literal "local" instead of an account id, the same marker
        // createTradeFocusMessage uses.
        msg.setSubType(-1);
        msg.setContent(message);
        msg.setFrom("local");
        return msg;
    }

    /**
     * 创建gif图片消息
     *
     * @param filePath 图片内容
     * @param url      图片预览url
     * @param width    图片宽
     * @param height   图片高
     * @param size     图片大小
     * @return 生成的gif图片消息
     */
    public static YWMessage createGifImageMessage(String filePath, String url, int width, int height, int size) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setWidth(width);
        msg.setHeight(height);
        // Subtype 4 is shared with createTBGifMessage and is the value cloneMessage routes back to
        // this method.
        msg.setSubType(4);
        msg.setMimeType("gif");
        msg.setFileSize(size);
        msg.setContent(filePath);
        msg.setPreviewUrl(url);
        // GIF messages always get the big-image resolution type; unlike the seven-argument
        // createImageMessage there is no parameter to choose it.
        msg.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
        return msg;
    }

    /**
     * 创建图片消息
     *
     * @param filePath                图片内容
     * @param url                     图片预览url
     * @param width                   图片宽度
     * @param height                  图片高度
     * @param size                    图片大小
     * @param mimeType                MIME类型
     * @param sendImageResolutionType 发送的图片数据类型
     * @return 生成的图片消息
     */
    public static YWMessage createImageMessage(String filePath, String url, int width, int height,
                                               int size, String mimeType, YWEnum.SendImageResolutionType sendImageResolutionType) {
        // Builds the subtype-1 base through createMessage and then adds the resolution type, which
        // the six-argument overloads leave unset; cloneMessage uses this overload so the copy
        // keeps the original's resolution.
        Message msg = createMessage(filePath, url, width, height, size, mimeType);
        msg.setSendImageResolutionType(sendImageResolutionType);
        return msg;
    }

    /**
     * 创建图片消息
     *
     * @param filePath 图片内容
     * @param url      图片预览url
     * @param width    图片宽度
     * @param height   图片高度
     * @param size     图片大小
     * @param mimeType MIME类型
     * @return 生成的图片消息
     */
    public static YWMessage createImageMessage(String filePath, String url, int width, int height,
                                               int size, String mimeType) {
        // Delegates to createImageMessag, so both six-argument spellings produce identical
        // messages without a resolution type.
        return createImageMessag(filePath, url, width, height, size, mimeType);

    }

    /**
     * 创建图片消息
     *
     * @param filePath 图片内容
     * @param url      图片预览url
     * @param width    图片宽度
     * @param height   图片高度
     * @param size     图片大小
     * @param mimeType MIME类型
     * @return 生成的图片消息
     */
    public static YWMessage createImageMessag(String filePath, String url, int width, int height,
                                              int size, String mimeType) {
        return createMessage(filePath, url, width, height, size, mimeType);
    }

    /**
     * Shared builder for still images with subtype 1; only callers that have a resolution type add
     * one afterwards.
     */
    private static Message createMessage(String filePath, String url, int width, int height,
                                         int size, String mimeType) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setWidth(width);
        msg.setHeight(height);
        // The original size is recorded as a rectangle anchored at the origin; for example width
        // 640 and height 480 give Rect(0, 0, 640, 480).
        msg.setOriImageSize(new Rect(0, 0, width, height));
        msg.setFileSize(size);
        msg.setMimeType(mimeType);
        msg.setSubType(1);
        msg.setContent(filePath);
        msg.setPreviewUrl(url);
        return msg;
    }

    /**
     * 创建语音消息
     *
     * @param content  语音消息内容
     * @param time     语音消息时长
     * @param size     语音消息大小
     * @param mimeType MIME类型
     * @return 生成的语音消息
     */
    public static YWMessage createAudioMessage(String content, int time, int size, String mimeType) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        // Subtype 2; the duration goes into playTime and the content string is stored exactly as
        // given.
        msg.setSubType(2);
        msg.setContent(content);
        msg.setFileSize(size);
        msg.setMimeType(mimeType);
        msg.setPlayTime(time);
        return msg;
    }

    /**
     * 创建视频消息。
     *
     * @param vedioPath 视频的本地存储路径
     * @param imgPath   视频预览图片的本地存储路径
     * @param duration  视频播放时间
     * @param size      视频文件大小
     * @param picW      视频预览图片的宽度
     * @param picH      视频预览图片的高度
     * @return 生成的视频消息
     */
    public static YWMessage createShortVideoMessage(String vedioPath, String imgPath, int duration, int size, int picW, int picH, boolean isMD5) {
        // Building is delegated entirely to ShortVideoCoreProcesser, including the isMD5 flag;
        // cloneMessage passes false for it.
        return ShortVideoCoreProcesser.buildShortVideoMessage(vedioPath, imgPath, duration, size, picW, picH, isMD5);
    }

    /**
     * 创建淘宝gif表情消息
     *
     * @param content 图片相对地址路径
     * @return 生成的淘宝gif图片消息
     */
    public static YWMessage createTBGifMessage(String content) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(4);
        msg.setContent(content);
        // The relative path is used both as content and as preview URL, so the two fields hold the
        // same string.
        msg.setPreviewUrl(content);
        msg.setMimeType("gif");
        // Height and width both come from GIF_WIDTH, giving a fixed 80 by 80 size whatever the
        // real image is.
        msg.setHeight(GIF_WIDTH);
        msg.setWidth(GIF_WIDTH);
        // The local from-type "TaoGif" tags these apart from createGifImageMessage results, which
        // share subtype 4 and mime type gif.
        msg.setLocalMessageFromType("TaoGif");
        return msg;
    }

    /**
     * Edge length used for both dimensions of createTBGifMessage messages.
     */
    public static final int GIF_WIDTH = 80;

    /**
     * 创建地理位置消息。
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param text      地理位置简介
     * @return 创建的地理位置消息
     */
    public static YWMessage createGeoMessage(double latitude, double longitude, String text) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        // Subtype 8; the coordinates go into their own fields and the text into the content, which
        // cloneMessage reads back the same way.
        msg.setSubType(8);
        msg.setLatitude(latitude);
        msg.setLongitude(longitude);
        msg.setContent(text);
        return msg;
    }

    /**
     * 创建自定义消息
     *
     * @param body 自定义消息体
     * @return 创建的自定义消息
     */
    public static YWMessage createCustomMessage(YWMessageBody body) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(66);
        // Merged-forward bodies go into the internal body slot and every other body into the
        // public message body; both cases use subtype 66.
        if (body.isMergedForwardMsg()) {
            msg.setInternalMessageBody(body);
        } else {
            msg.setMessageBody(body);
        }
        return msg;
    }

    /**
     * 以内部消息体创建自定义消息
     *
     * @param body 消息体
     * @return 创建的自定义消息
     */
    public static YWMessage createInternalCustomMessage(YWMessageBody body) {
        // Unlike createCustomMessage, the body is always placed in the internal slot whatever
        // isMergedForwardMsg reports.
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(66);
        msg.setInternalMessageBody(body);
        return msg;
    }

    /**
     * @hide
     */
    public static YWMessage createTribeCustomMessage(YWMessageBody body) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(17);
        // Subtype 17. The body is first set as the message body, and merged-forward bodies are
        // also stored as the internal body, so they end up in both slots.
        msg.setMessageBody(body);
        if (body.isMergedForwardMsg()) {
            msg.setInternalMessageBody(body);
        } else {
            msg.setMessageBody(body);
        }
        return msg;
    }

    /**
     * 创建0xd7格式的群卡片消息
     *
     * @hide
     */
    public static YWMessage createTribeCustomMessage2(YWMessageBody body) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        // 215 is the 0xd7 of the Javadoc; the body stays as the message body while the content is
        // replaced by the packed JSON below.
        msg.setSubType(215);
        msg.setMessageBody(body);
        // jval carries only the body's summary under "title"; the packed entry's inner sub_type is
        // 115.
        JSONObject jval = new JSONObject();
        try {
            jval.put("title", body.getSummary());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getContent is read before this method sets any content, so value is whatever the new
        // Message holds, turned into "" by the packer if null; if packing fails, the content
        // becomes null.
        String packedMsg = pack0xd7Msg(115, msg.getContent(), "", jval.toString());
        msg.setContent(packedMsg);
        return msg;
    }

    /**
     * Wraps one entry as {"message_list":[{"sub_type","value","degrade_text","jval"}]}, turning
     * null strings into "". jval is stored as a JSON string, not a nested object, so the title
     * JSON appears escaped inside it. Returns null only when a JSONException is caught.
     */
    private static String pack0xd7Msg(long subtype, String value, String degradeText, String jval) {


        JSONObject root = new JSONObject();
        JSONArray msgArray = new JSONArray();
        JSONObject msg = new JSONObject();
        String tryText = degradeText == null ? "" : degradeText;
        try {
            jval = jval == null ? "" : jval;
            value = value == null ? "" : value;
            msg.put("sub_type", subtype);
            msg.put("value", value);
            msg.put("degrade_text", tryText);
            msg.put("jval", jval);
            msgArray.put(msg);
            root.put("message_list", msgArray);

            return root.toString();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * 生成关注商品的消息
     *
     * @param items 商品Id
     * @return 生成的关注消息
     */
    public static YWMessage createGoodsFocusMessage(String items) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(9);
        // Subtype 9 with an "itemsId=" prefix; for example items "123" gives the content
        // "itemsId=123".
        String msgContent = "itemsId=" + items;
        msg.setContent(msgContent);
        return msg;
    }

    /**
     * 生成关注订单商品的消息
     *
     * @param items 商品Id
     * @return 生成的关注消息
     */
    public static YWMessage createOrderFocusMessage(String items) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(9);
        // Shares subtype 9 with createGoodsFocusMessage and differs only in the prefix: items
        // "123" gives "$bizOrder.itemID:123".
        String msgContent = "$bizOrder.itemID:" + items;
        msg.setContent(msgContent);
        return msg;
    }

    /**
     * 创建自动回复返回消息
     *
     * @hide
     */
    public static YWMessage createAutoReplyRsp(String serviceType, JSONObject data, String fromId, String toId) {
        // No message id is assigned here, unlike most of the factories.
        Message msg = new Message();
        JSONObject czrsp = new JSONObject();
        try {
            // 服务类型
            czrsp.put("serviceType", serviceType);
            // 服务会话中传递的数据
            czrsp.put("data", data);
            czrsp.put("fromId", fromId);
            czrsp.put("toId", toId);

            // 构建自动回复返回类型
            msg.setSubType(67);
            // 保存回复数据
            msg.setContent(czrsp.toString());
        } catch (JSONException e) {
            WxLog.e("WxException", e.getMessage(), e);
        }

        return msg;
    }

    /**
     * 创建profile card 卡片消息
     *
     * @param userId    用户的id
     * @param avatarUrl 用户的头像URL
     * @param signature 用户的签名
     */
    public static YWMessage createProfileCardMessage(String userId, String avatarUrl, String signature, String showName, String shopId,
                                                     int profileType) {
        ProfileCardMessage profileCardMessage = new ProfileCardMessage();
        profileCardMessage.setMsgId(WXUtil.getUUID());
        // Subtype 52; the card data lives in the ProfileCardMessage fields, not in the content
        // string.
        profileCardMessage.setSubType(52);
        profileCardMessage.setProfileCardUserId(userId);
        profileCardMessage.setProfileCardAvatarUrl(avatarUrl);
        profileCardMessage.setProfileCardSignature(signature);
        profileCardMessage.setProfileCardShowName(showName);
        profileCardMessage.setShopId(shopId);
        profileCardMessage.setProfileType(profileType);
        return profileCardMessage;
    }


    /**
     * 创建分享消息
     *
     * @param shareMsg 消息体
     * @return YWMessage
     */
    public static YWMessage createShareMessage(IShareMsg shareMsg) {
        ShareMessage localMsg = new ShareMessage();
        localMsg.setMsgId(WXUtil.getUUID());
        // Subtype 55; each share field is copied through its getter and setter pair, so shareMsg
        // must be non-null.
        localMsg.setSubType(55);
        localMsg.setText(shareMsg.getText());
        localMsg.setTitle(shareMsg.getTitle());
        localMsg.setShareMsgSubtype(shareMsg.getShareMsgSubtype());
        localMsg.setImage(shareMsg.getImage());
        localMsg.setLink(shareMsg.getLink());
        localMsg.setShareMsgItems(shareMsg.getShareMsgItems());
        localMsg.setImgHeight(shareMsg.getImgHeight());
        localMsg.setImgWidth(shareMsg.getImgWidth());
        localMsg.setFeedId(shareMsg.getFeedId());
        localMsg.setSnsId(shareMsg.getSnsId());
        localMsg.setOriginalType(shareMsg.getOriginalType());
        return localMsg;
    }

    /**
     * 创建TradeFocus消息
     *
     * @param message        消息内容
     * @param appAlibabaId   appAlibabaId
     * @param cntaobaoId     cntaobaoId
     * @param messageSubType messageSubType
     * @param messageSever   messageSever
     * @hide
     */
    public static Message createTradeFocusMessage(String message, String appAlibabaId, String cntaobaoId, int messageSubType, long messageSever) {
        Message msg = new Message();
        msg.setMsgId(WXUtil.getUUID());
        // Unlike the other factories, the subtype, author, conversation id and time all come from
        // the caller, and the sender is marked "local" as in createLocalSystemMessage.
        msg.setSubType(messageSubType);
        msg.setContent(message);
        msg.setAuthorId(appAlibabaId);
        msg.setConversationId(cntaobaoId);
        msg.setFrom("local");
        // messageSever is stored as the message time without conversion.
        msg.setTime(messageSever);
        return msg;
    }

    /**
     * 创建群@ 消息
     *
     * @param text     内容
     * @param atMember atMember
     * @param atFlag   atFlag，消息的at属性，1：只at部分人，2：at所有人
     * @hide
     */
    public static YWMessage createTribeAtMessage(String text,
                                                 List<TribeAtMember> atMember, int atFlag) {

        // Starts from a plain subtype-0 text message and only adds the at-fields to it.
        YWMessage ywMsg = createTextMessage(text);
        if (ywMsg != null) {
            // atFlag 2 needs no member list: only the flag is set, and the read count, unread
            // count and member list keep their defaults.
            if (atFlag == 2) {//atFlag == AT_ALL_TAG
                if (ywMsg instanceof Message) {
                    ((Message) ywMsg).setAtFlag(atFlag);
                }
            } else if (atMember != null && atMember.size() > 0) {
                if (atFlag == 1) {//1表示AT_PART_TAG
                    if (ywMsg instanceof Message) {
                        Message msg = ((Message) ywMsg);
                        msg.setAtFlag(atFlag);
                        // Read starts at zero and unread at the number of mentioned members; for
                        // example three members give read 0 and unread 3.
                        msg.setReadCount(0);
                        msg.setUnreadCount(atMember.size());
                        msg.setAtMemberList(atMember);

                    }
                }

            }

        }

        return ywMsg;
    }

    /**
     * 生成群@消息<br>
     * 该接口会根据appkey拼接前缀<br>
     *
     * @param members 被@的群成员
     * @param text    @消息需要显示的文本
     * @param atFlag  atFlag，消息的at属性，1：只at部分人，2：at所有人
     */
    public static YWMessage createTribeAtMessageWithNick(List<YWTribeMember> members, String text, int atFlag) {

        // Same flow as createTribeAtMessage, but YWTribeMember entries are first converted into
        // TribeAtMember objects.
        YWMessage ywMsg = createTextMessage(text);
        if (ywMsg != null) {
            if (atFlag == 2) {//atFlag == AT_ALL_TAG
                if (ywMsg instanceof Message) {
                    ((Message) ywMsg).setAtFlag(atFlag);
                }
            } else if (members != null && members.size() > 0) {
                if (atFlag == 1) {//1表示AT_PART_TAG
                    List<TribeAtMember> atMembers = new ArrayList<TribeAtMember>(members.size());
                    for (YWTribeMember atmember : members) {
                        // Null entries are skipped, so the stored list can be shorter than
                        // members.
                        if (atmember != null) {
                            TribeAtMember atMember = new TribeAtMember();
                            atMember.setTribeNick(atmember.getTribeNick());
                            // The user id gets the account prefix for the member's own app key.
                            // When that prefix is empty, the prefix for the current YWAPI app key
                            // is used instead, so prefix P and user id U give P followed by U.
                            String prefix = AccountInfoTools.getPrefix(atmember.getAppKey());
                            if (TextUtils.isEmpty(prefix)) {
                                prefix = AccountInfoTools.getPrefix(YWAPI.getInstance().getAppKey());
                            }
                            atMember.setUserId(prefix + atmember.getUserId());
                            atMembers.add(atMember);
                        }
                    }
                    if (ywMsg instanceof Message) {
                        Message msg = ((Message) ywMsg);
                        msg.setAtFlag(atFlag);
                        msg.setReadCount(0);
                        msg.setUnreadCount(members.size());
                        msg.setAtMemberList(atMembers);

                    }
                }

            }

        }

        return ywMsg;
    }

    /**
     * 构造模板消息
     *
     * @param content  消息正文
     * @param mimeType 模板类型
     * @return 生成的消息
     */
    public static YWMessage createTemplateMessage(String content, String mimeType) {
        // No message id is set; subtype 65 and the template type carried in mimeType are what mark
        // this message.
        Message err = new Message();
        err.setSubType(65);
        err.setContent(content);
        err.setMimeType(mimeType);

        return err;
    }

    /**
     * 消息克隆
     *
     * @hide
     */
    public static YWMessage cloneMessage(YWMessage message) {
        // Clones by rebuilding through the matching factory, so the copy gets a new msgId and only
        // the fields that factory accepts, plus the show type copied explicitly.
        if (message.getSubType() == 0) {
            YWMessage ywMessage = createTextMessage(message.getContent());
            ((IMsg) ywMessage).setShowType(((IMsg) message).getShowType());
            return ywMessage;
        } else if (message.getSubType() == 1) {
            IImageMessage msg = (IImageMessage) message;
            YWMessage ywMessage = createImageMessage(msg.getContent(), msg.getImagePreUrl(),
                    msg.getWidth(), msg.getHeight(), msg.getFileSize(), msg.getMimeType(), msg.getSendImageResolutionType());
            ((IMsg) ywMessage).setShowType(((IMsg) message).getShowType());
            return ywMessage;
        } else if (message.getSubType() == 4) {
            IImageMessage msg = (IImageMessage) message;
            YWMessage ywMessage = createGifImageMessage(msg.getContent(), msg.getImagePreUrl(),
                    msg.getWidth(), msg.getHeight(), msg.getFileSize());
            ((IMsg) ywMessage).setShowType(((IMsg) message).getShowType());
            return ywMessage;
        } else if (message.getSubType() == 3) {
            IVideoMsg msg = (IVideoMsg) message;
            // Video clones always pass isMD5 as false.
            YWMessage ywMessage = createShortVideoMessage(msg.getResource(), msg.getPic(),
                    msg.getDuration(), msg.getSize(), msg.getPicW(), msg.getPicH(), false);
            ((IMsg) ywMessage).setShowType(((IMsg) message).getShowType());
            return ywMessage;
        } else if (message.getSubType() == 8) {
            IGeoMsg msg = (IGeoMsg) message;
            YWMessage ywMessage = createGeoMessage(msg.getLatitude(), msg.getLongitude(), msg.getContent());
            ((IMsg) ywMessage).setShowType(((IMsg) message).getShowType());
            return ywMessage;
        } else {
            // Unsupported subtypes throw in debug builds and return null otherwise, so release
            // callers must handle null.
            if (SysUtil.isDebug()) {
                throw new RuntimeException("currently don't support clone msg of type:" + message.getSubType());
            }
            return null;
        }
    }

    /**
     * 创建合并转发消息给某个群<br>
     *
     * @param Msgs     用户选择进行合并转发的消息
     * @param descTxt  除转发消息外，额外添加的描述
     * @return 返回构建的新的消息
     */
    public static YWMessage createMergedForwardMsgToTribe(List<YWMessage> Msgs, String descTxt) {
        // The final flag selects the tribe variant here; createMergedForwardMsgToP2p passes false.
        return IMMergedForwardMsgUtil.createMergedForwardMsg(Msgs, descTxt, true);
    }

    /**
     * 创建合并转发消息给某个对端号<br>
     *
     * @param Msgs     用户选择进行合并转发的消息
     * @param descTxt  除转发消息外，额外添加的描述
     * @return 返回构建的新的消息
     */
    public static YWMessage createMergedForwardMsgToP2p(List<YWMessage> Msgs, String descTxt) {
        return IMMergedForwardMsgUtil.createMergedForwardMsg(Msgs, descTxt, false);
    }

    /**
     * 消息撤回<br>
     *
     * @param msg, 需要撤回的消息msg
     */
    public static YWMessage createWithdrawMessage(YWMessage msg) {
        // Builds a subtype-65360 message whose content is JSON identifying the message to
        // withdraw: sender, receiver, id and send time.
        JSONObject jsonObject = new JSONObject();
        try {
            //发送者
            jsonObject.put("fromid", AccountUtils.hupanIdToTbId(msg.getAuthorId()));
            //接受者
            String conversationId = msg.getConversationId();
            // Tribe conversation ids carry a 5-character "tribe" prefix that is stripped before id
            // conversion, so "tribe12345" becomes "12345".
            if (conversationId.startsWith("tribe")) {
                conversationId = conversationId.substring(5);
            }
            jsonObject.put("toid", AccountUtils.hupanIdToTbId(conversationId));
            // The real server id is preferred and a zero value falls back to the local msgId; the
            // cast requires msg to be a Message.
            long withdrawMsgId = ((Message) msg).getRealMsgId();
            if (withdrawMsgId == 0) {
                withdrawMsgId = msg.getMsgId();
            }
            WxLog.d(TAG, "withDrawMsgId:" + withdrawMsgId);
            //要撤回的消息msgId
            jsonObject.put("msgid", withdrawMsgId);
            //消息发送时间
            jsonObject.put("second", msg.getTime());
            // millisecond is written only when it is nonzero, while second is always written.
            if (((Message) msg).getMillisecondTime() != 0) {
                jsonObject.put("millisecond", ((Message) msg).getMillisecondTime());
            }
        } catch (JSONException e) {

        }
        // Any JSONException was swallowed above, so the message is still built with whatever
        // fields had already been put.
        Message withDrawMessage = new Message();
        withDrawMessage.setMsgId(WXUtil.getUUID());
        withDrawMessage.setSubType(65360);
        withDrawMessage.setContent(jsonObject.toString());
        // The original subtype and content are kept on the withdraw message itself, outside the
        // JSON.
        withDrawMessage.setOriginalMsgType(msg.getSubType());
        withDrawMessage.setMemTempString(msg.getContent());
        return withDrawMessage;
    }

}
