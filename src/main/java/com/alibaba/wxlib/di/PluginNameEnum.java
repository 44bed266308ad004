/*
 * Maps each plugin key to the fully qualified class name of its factory as a fixed string. Only
 * the string is held; nothing here loads or checks the class. Callers read the name through
 * getClsName and resolve it themselves.
 */
package com.alibaba.wxlib.di;

/**
 * 插件命名管理，格式：类名 = 包名 + "." + 类名
 */
public enum PluginNameEnum {

    /**
     * 群插件Factory
     */
    TribePluginWxSdkFactory("com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactory"),

    /**
     * 客服插件Factory
     */
    SupportPluginWxSdkFactory("com.alibaba.mobileim.xplugin.support.SupportPluginWxSdkFactory"),

    /**
     * 群插件中core Factory
     */
    TribePluginCoreFactory("com.alibaba.mobile.xplugin.tribe.TribePluginCoreFactoryImpl"),

    /**
     * 客服插件中core Factory名称
     */
    SupportPluginCoreFactory("com.alibaba.mobileim.xplugin.support.SupportPluginCoreFactoryImpl"),

    /**
     * 群插件中kit Factory
     */
    TribePluginKitFactory("com.alibaba.mobileim.xplugin.tribe.XTribePluginKitFactoryImpl"),

    /**
     * 客服插件中kit Factory
     */
    SupportPluginKitFactory("com.alibaba.mobileim.xplugin.support.XSupportPluginKitFactoryImpl"),

    /**
     * 音视频插件中kit Factory
     */
    VideoChatPluginKitFactory("com.alibaba.mobileim.xplugin.videochat.XVideoChatPluginKitFactoryImpl"),

    /**
     * 表情包插件
     */
    ExpressionPkgPluginFactory("com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgPluginFactoryImpl"),
    
    /**
     * 文件传输插件
     */
    FileTransferPluginFactory("com.alibaba.mobileim.xplugin.filetransfer.XFileTransferPluginFactoryImpl"),

    /**
     * mi 推送插件
     */
    MiPushPluginFactory("com.alibaba.mipush.MiPushManagerPluginFactoryImpl"),

    /**
     * 华为推送插件
     */
    HWPushPluginFactory("com.alibaba.hwpush.HWPushManagerPluginFactoryImpl"),

    /**
     * 通用底层SDK插件core
     */
    AmpSdkPluginCoreFactory("com.alibaba.ampsdk.AmpSdkPluginCoreFactoryImpl"),

    /**
     * 通用底层SDK插件kit
     */
    AmpSdkPluginKitFactory("com.alibaba.taobaotribe.XAmpTribePluginKitFactoryImpl"),
    /**
     * openSDK audio to text 插件
     */
    Audio2TextPluginCoreFactory("android.media.XAudio2TextPluginFactoryImpl"),

    /**
     * GIF表情包插件
     */
    GifSearchPluginKitFactory("com.alibaba.mobileim.kit.gifseach.presenter.GifSearchPresenterFactory"),

    /**
     * VideoPlayer插件
     */
    VideoPlayerPluginKitFactory("com.alibaba.mobileim.kit.videoplayer.VideoPlayerPluginFactoryImpl"),

    /**
     * 图片处理插件
     */
    PhotoDealerPluginKitFactory("com.alibaba.mobileim.kit.photodeal.PhotoDealPluginFactoryImpl"),

    /**
     * 全文搜索Presenter插件
     */
    FtsSearchPluginKitFactory("com.alibaba.mobileim.search.FtsSearchPresenterFactory"),

    /**
     * flexGrid页面数据解析插件
     */
    FlexGridInflaterPluginKitFactory("com.alibaba.mobileim.flexgrid.inflater.FlexGridInflaterFactoryImp"),

    /**
     * 选择联系人界面插件
     */
    FriendSelectPluginKitFactory("com.alibaba.mobileim.ui.selectfriend.IMFriendSelectFactoryImp"),

    /**
     * 联系人列表界面工具类插件
     */
    ContactsHelperPluginKitFactory("com.alibaba.mobileim.contacts.ContactsHelperFactoryImp"),

    /**
     * 单聊，群聊界面插件
     */
    ChattingPluginKitFactory("com.alibaba.mobileim.ChattingPresenterFactoryImp"),

    /**
     * 会话列表界面插件
     */
    ConversationPluginKitFactory("com.alibaba.mobileim.ConversationPresenterFatoryImp"),

    /**
     * 红包插件
     */
    HongbaoPluginKitFactory("com.alibaba.mobileim.hongbao.HongbaoPresenterFactoryImp");

    /**
     * Set once by the constructor and never reassigned, so each constant always returns the same
     * name.
     */
    private String clsName;

    /**
     * Enum constructors are implicitly private and run once per constant when the enum is first
     * initialized, each receiving the string written next to that constant above.
     */
    private PluginNameEnum(String clsName){
        this.clsName = clsName;
    }

    /**
     * Returns the string exactly as declared. Whether a class of that name exists in the build is
     * not checked here, so any code that turns it into a class must handle the case where it is
     * absent.
     */
    public String getClsName(){
        return this.clsName;
    }
}
