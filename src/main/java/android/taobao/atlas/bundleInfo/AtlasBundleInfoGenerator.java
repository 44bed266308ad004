/*
 * Assembles a fixed catalogue of thirteen bundle descriptions and returns it as one BundleListing,
 * with nothing read from disk, network or arguments. The single static method creates each
 * BundleInfo and wires fresh empty collections into its fields. It then records an opaque tag, a
 * package name, two true flags and usually an application class name, and fills the component maps
 * with fully qualified class names. Finally it stores the bundle in an insertion-ordered map keyed
 * by its package name. No static or shared state exists, so every call yields a new, independent
 * object graph that the caller may change without affecting later calls.
 */
package android.taobao.atlas.bundleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no fields and no instance methods; the class only namespaces the static factory, so
 * nothing has to be constructed or initialised before calling it.
 */
public class AtlasBundleInfoGenerator {

    /**
     * Repeats one fixed recipe thirteen times, once per bundle, and returns a listing whose
     * bundles map holds exactly thirteen entries in the order they were put. For each bundle the
     * recipe allocates a BundleInfo, seven maps and one list, assigns them to the fields, sets the
     * scalar fields, adds names, and puts the bundle under its pkgName. Across all bundles the
     * puts total 107 activity names, 32 service names and 6 receiver names, and every value put is
     * false.
     */
    public static BundleListing generateBundleInfo(){
        // The listing is the only object returned; everything built below is reachable solely
        // through its bundles field.
        BundleListing listing = new BundleListing();
        // A LinkedHashMap keeps iteration in insertion order, so a caller walking the bundles sees
        // BundleInfo0 first and BundleInfo12 last; putting an existing key again would replace the
        // value but keep the original slot.
        LinkedHashMap<String,BundleListing.BundleInfo> bundleinfolist = new LinkedHashMap<String,BundleListing.BundleInfo>();
        // Attaching the map before it is filled works because the field holds the same reference;
        // every later put into bundleinfolist is visible through listing.bundles.
        listing.bundles = bundleinfolist;

        // The first bundle block sets the recipe that each later block copies. Later blocks differ
        // only in their string values, in whether applicationName is set, and in which collections
        // receive entries.
        BundleListing.BundleInfo BundleInfo0 = new BundleListing.BundleInfo();
        // Component maps key a fully qualified class name to a Boolean. A HashMap has no defined
        // order, so the order of the put calls below does not survive iteration, and a repeated
        // class name would silently overwrite rather than add a second entry.
        HashMap<String,Boolean> activities0 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services0 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers0 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders0 = new HashMap<String,Boolean>();
        // The three String-to-String maps are allocated for every bundle but receive no entry
        // anywhere in this method, so every bundle exposes them as empty, non-null maps.
        HashMap<String,String> remote_fragment0 = new HashMap<String,String>();
        HashMap<String,String> remote_view0 = new HashMap<String,String>();
        // This is the map assigned to remoteTransactors below, whatever its local name says; like
        // the other two String maps it stays empty.
        HashMap<String,String> broadcast_actions0 = new HashMap<String,String>();
        // The dependency list is an ArrayList, so unlike the maps it keeps order and allows
        // duplicates; its entries are package names of other bundles, not class names.
        List<String> dependency0 = new ArrayList<String>();
        // The fields are wired before any names are added, so the puts that follow land in the
        // bundle directly through the shared references, and none of these eight fields is left
        // null.
        BundleInfo0.activities = activities0;
        BundleInfo0.services = services0;
        BundleInfo0.receivers = receivers0;
        BundleInfo0.contentProviders = contentproviders0;
        BundleInfo0.remoteFragments = remote_fragment0;
        BundleInfo0.remoteViews = remote_view0;
        BundleInfo0.remoteTransactors = broadcast_actions0;
        BundleInfo0.dependency = dependency0;
        // The tag is an opaque string stored as-is; nothing here parses or checks it, and each of
        // the thirteen bundles gets a different value.
        BundleInfo0.unique_tag = "hxt44sqk3rtw";
        // pkgName must be set before the put at the end of the block, because that put reads it as
        // the map key; putting earlier would index the bundle under whatever pkgName held after
        // construction.
        BundleInfo0.pkgName = "com.taobao.weappplus";
        // Both flags are set to true for this bundle and for every other one in the listing; no
        // block assigns false to either.
        BundleInfo0.isInternal = true;
        BundleInfo0.isMBundle = true;
        // The application name is a fully qualified class name stored as a plain string; eleven of
        // the thirteen bundles set it, while BundleInfo2 and BundleInfo7 leave it untouched.
        BundleInfo0.applicationName = "com.taobao.weex.WXApplication";
        // Every value put into a component map in this method is false, so in practice the maps
        // act as sets of declared class names with a flag that no entry turns on.
        activities0.put("com.taobao.weex.WXActivity",false);
        activities0.put("com.taobao.weex.WXMultipleActivity",false);
        activities0.put("com.taobao.weex.WxBriefWvActivity",false);
        // After this put BundleInfo0 holds 3 activities and 1 service, and its receivers,
        // contentProviders and dependency collections stay empty.
        services0.put("com.taobao.windvane.plugins.DynamicJsBridge",false);
        // The bundle is stored only after all its fields are filled, under the pkgName set above;
        // the thirteen package names are all distinct, so no put in this method replaces an
        // earlier entry.
        bundleinfolist.put(BundleInfo0.pkgName,BundleInfo0);

        // Second bundle: 1 activity, 14 services and 1 receiver, with no dependencies.
        BundleListing.BundleInfo BundleInfo1 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities1 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services1 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers1 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders1 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment1 = new HashMap<String,String>();
        HashMap<String,String> remote_view1 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions1 = new HashMap<String,String>();
        List<String> dependency1 = new ArrayList<String>();
        BundleInfo1.activities = activities1;
        BundleInfo1.services = services1;
        BundleInfo1.receivers = receivers1;
        BundleInfo1.contentProviders = contentproviders1;
        BundleInfo1.remoteFragments = remote_fragment1;
        BundleInfo1.remoteViews = remote_view1;
        BundleInfo1.remoteTransactors = broadcast_actions1;
        BundleInfo1.dependency = dependency1;
        BundleInfo1.unique_tag = "ang4ntpa6f55";
        BundleInfo1.pkgName = "com.taobao.passivelocation";
        BundleInfo1.isInternal = true;
        BundleInfo1.isMBundle = true;
        BundleInfo1.applicationName = "com.taobao.passivelocation.PassiveLocationApplication";
        activities1.put("com.taobao.mocklocation.MockActivity",false);
        // Service names start here; fourteen puts with distinct keys run to the end of the service
        // lines, so services1.size() is 14 afterwards.
        services1.put("com.amap.api.location.APSService",false);
        services1.put("com.taobao.activelocation.service.aidl.TBLocationServiceImpl",false);
        services1.put("com.taobao.activelocation.report.service.ActiveReportService",false);
        services1.put("com.taobao.passivelocation.service.UserSwitchControlService",false);
        services1.put("com.taobao.geofence.aidl.FenceServiceImpl",false);
        services1.put("com.taobao.passivelocation.gathering.service.LocationGatheringService",false);
        services1.put("com.taobao.passivelocation.report.service.LocationReportService",false);
        services1.put("com.taobao.geofence.service.GeofenceService",false);
        services1.put("com.taobao.collection.receiver.AccCollectionService",false);
        services1.put("com.taobao.passivelocation.aidl.PassiveLocationServiceImpl",false);
        services1.put("com.taobao.nativefence.service.NativeFenceService",false);
        services1.put("com.taobao.nativefence.service.NativeFenceIntentService",false);
        // The dollar sign separates the outer and nested class in Java's binary class name, the
        // form Class.forName accepts; with a dot in its place the string would not be the nested
        // class's binary name.
        services1.put("com.taobao.nativefence.service.NativeFenceService$NativeFenceInnerService",false);
        services1.put("com.tmall.wireless.spatial.windvane.SpatialService",false);
        // This is the bundle's only receiver; ten of the thirteen bundles leave receivers empty,
        // and BundleInfo1, BundleInfo8 and BundleInfo12 are the exceptions.
        receivers1.put("com.taobao.passivelocation.gathering.receiver.LocationChangedReceiver",false);

        // Second insertion, so iteration over listing.bundles reaches this entry right after
        // BundleInfo0.
        bundleinfolist.put(BundleInfo1.pkgName,BundleInfo1);

        // Third bundle: one activity, no services or receivers, no dependencies and no
        // applicationName.
        BundleListing.BundleInfo BundleInfo2 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities2 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services2 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers2 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders2 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment2 = new HashMap<String,String>();
        HashMap<String,String> remote_view2 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions2 = new HashMap<String,String>();
        List<String> dependency2 = new ArrayList<String>();
        BundleInfo2.activities = activities2;
        BundleInfo2.services = services2;
        BundleInfo2.receivers = receivers2;
        BundleInfo2.contentProviders = contentproviders2;
        BundleInfo2.remoteFragments = remote_fragment2;
        BundleInfo2.remoteViews = remote_view2;
        BundleInfo2.remoteTransactors = broadcast_actions2;
        BundleInfo2.dependency = dependency2;
        BundleInfo2.unique_tag = "25g4zfjit8p8t";
        BundleInfo2.pkgName = "com.taobao.taobao.cashdesk";
        BundleInfo2.isInternal = true;
        BundleInfo2.isMBundle = true;
        // Because this block never assigns applicationName, the bundle keeps whatever value that
        // field has after BundleInfo is constructed.
        activities2.put("com.taobao.tao.alipay.cashdesk.CashDeskActivity",false);

        bundleinfolist.put(BundleInfo2.pkgName,BundleInfo2);

        // Fourth bundle: it declares no components at all, only an applicationName and one
        // dependency, so all four component maps stay empty.
        BundleListing.BundleInfo BundleInfo3 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities3 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services3 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers3 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders3 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment3 = new HashMap<String,String>();
        HashMap<String,String> remote_view3 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions3 = new HashMap<String,String>();
        List<String> dependency3 = new ArrayList<String>();
        BundleInfo3.activities = activities3;
        BundleInfo3.services = services3;
        BundleInfo3.receivers = receivers3;
        BundleInfo3.contentProviders = contentproviders3;
        BundleInfo3.remoteFragments = remote_fragment3;
        BundleInfo3.remoteViews = remote_view3;
        BundleInfo3.remoteTransactors = broadcast_actions3;
        BundleInfo3.dependency = dependency3;
        BundleInfo3.unique_tag = "3aitbpastfmqp";
        BundleInfo3.pkgName = "com.taobao.taobao.alipay";
        BundleInfo3.isInternal = true;
        BundleInfo3.isMBundle = true;
        BundleInfo3.applicationName = "com.taobao.tao.TaoApplication";
        // The dependency string equals the pkgName of BundleInfo12, which is put into the map
        // last; the listing's insertion order therefore does not place a bundle's dependencies
        // before the bundle itself.
        dependency3.add("com.taobao.android.capsule");

        // The bundle is stored even though every component map is empty, so having no components
        // does not keep a bundle out of the listing.
        bundleinfolist.put(BundleInfo3.pkgName,BundleInfo3);

        // Fifth bundle: 23 activities, no services or receivers, and the same single dependency as
        // BundleInfo3.
        BundleListing.BundleInfo BundleInfo4 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities4 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services4 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers4 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders4 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment4 = new HashMap<String,String>();
        HashMap<String,String> remote_view4 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions4 = new HashMap<String,String>();
        List<String> dependency4 = new ArrayList<String>();
        BundleInfo4.activities = activities4;
        BundleInfo4.services = services4;
        BundleInfo4.receivers = receivers4;
        BundleInfo4.contentProviders = contentproviders4;
        BundleInfo4.remoteFragments = remote_fragment4;
        BundleInfo4.remoteViews = remote_view4;
        BundleInfo4.remoteTransactors = broadcast_actions4;
        BundleInfo4.dependency = dependency4;
        BundleInfo4.unique_tag = "2wr71cagwxi1a";
        BundleInfo4.pkgName = "com.taobao.android.newtrade";
        BundleInfo4.isInternal = true;
        BundleInfo4.isMBundle = true;
        BundleInfo4.applicationName = "com.taobao.android.newtrade.NewTradeApplication";
        // Twenty-three activity puts follow; some names end in an underscore, and each string is
        // stored exactly as written, so a lookup must match that trailing underscore too.
        activities4.put("com.taobao.trade.debug.TradeDebugActivity",false);
        activities4.put("com.taobao.trade.debug.TradeSettingActivity",false);
        activities4.put("com.taobao.trade.debug.TradeLogActivity",false);
        activities4.put("com.taobao.android.address.wrapper.activity.AddressEditorWrapperActivity_",false);
        activities4.put("com.taobao.android.address.wrapper.activity.AddressAddNewWrapperActivity_",false);
        activities4.put("com.taobao.android.address.wrapper.activity.AddressPickerWrapperActivity_",false);
        activities4.put("com.taobao.android.address.wrapper.activity.AddressBookWrapperActivity_",false);
        activities4.put("com.taobao.android.address.core.webview.AddressWebViewActivity",false);
        activities4.put("com.taobao.android.ultron.common.UltronSwitchActivity",false);
        activities4.put("com.taobao.android.purchase.TBPurchaseActivity",false);
        activities4.put("com.taobao.tao.purchase.activity.PurchaseActivity",false);
        activities4.put("com.taobao.android.trade.cart.CartTabActivity",false);
        activities4.put("com.taobao.android.trade.cart.CartActivity",false);
        activities4.put("com.taobao.android.trade.cart.addon.CartAddOnActivity",false);
        activities4.put("com.taobao.android.trade.cart.crossshop.CrossShopActivity",false);
        activities4.put("com.taobao.order.list.OrderCoreListActivity",false);
        activities4.put("com.taobao.order.detail.ui.OrderCoreDetailActivity",false);
        activities4.put("com.taobao.order.list.OrderCoreSearchResultActivity",false);
        activities4.put("com.taobao.order.list.OrderListActivity",false);
        activities4.put("com.taobao.order.detail.ui.OrderDetailActivity",false);
        activities4.put("com.taobao.refundorder.RefundOrderListActivity",false);
        activities4.put("com.taobao.order.search.OrderSearchActivity",false);
        activities4.put("com.taobao.order.list.OrderSearchResultActivity",false);
        // Two bundles now list the same dependency; each has its own ArrayList, so the name
        // appears in both lists rather than in one shared list.
        dependency4.add("com.taobao.android.capsule");

        // Fifth insertion; the map now holds five entries under distinct package names.
        bundleinfolist.put(BundleInfo4.pkgName,BundleInfo4);

        // Sixth bundle: 19 activities and 2 services, with no receivers and no dependencies.
        BundleListing.BundleInfo BundleInfo5 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities5 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services5 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers5 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders5 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment5 = new HashMap<String,String>();
        HashMap<String,String> remote_view5 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions5 = new HashMap<String,String>();
        List<String> dependency5 = new ArrayList<String>();
        BundleInfo5.activities = activities5;
        BundleInfo5.services = services5;
        BundleInfo5.receivers = receivers5;
        BundleInfo5.contentProviders = contentproviders5;
        BundleInfo5.remoteFragments = remote_fragment5;
        BundleInfo5.remoteViews = remote_view5;
        BundleInfo5.remoteTransactors = broadcast_actions5;
        BundleInfo5.dependency = dependency5;
        BundleInfo5.unique_tag = "1i2dmnul7rp1";
        BundleInfo5.pkgName = "com.taobao.login4android";
        BundleInfo5.isInternal = true;
        BundleInfo5.isMBundle = true;
        BundleInfo5.applicationName = "com.taobao.login4android.LoginApplication";
        // Activity names with many different package prefixes sit in one bundle; grouping follows
        // this block, not the class-name prefix, so a name's package does not tell which bundle
        // holds it.
        activities5.put("com.facebook.FacebookActivity",false);
        activities5.put("com.facebook.CustomTabActivity",false);
        activities5.put("com.taobao.htao.android.ResultActivity",false);
        activities5.put("com.taobao.login4android.activity.LoginProxyActivity",false);
        activities5.put("com.google.android.gms.common.api.GoogleApiActivity",false);
        activities5.put("com.linecorp.linesdk.auth.internal.LineAuthenticationActivity",false);
        activities5.put("com.linecorp.linesdk.auth.internal.LineAuthenticationCallbackActivity",false);
        activities5.put("com.ali.user.mobile.login.ui.UserLoginActivity",false);
        activities5.put("com.ali.user.mobile.login.ui.H5ContainerActivity",false);
        activities5.put("com.ali.user.mobile.webview.WebViewActivity",false);
        activities5.put("com.ali.user.mobile.webview.AliUserRegisterWebviewActivity",false);
        activities5.put("com.ali.user.mobile.webview.HtmlActivity",false);
        activities5.put("com.ali.user.mobile.register.ui.AliUserRegisterActivity",false);
        activities5.put("com.ali.user.mobile.register.ui.AliUserRegisterChoiceRegionActivity",false);
        activities5.put("com.ali.user.mobile.ui.AliUserVerificationActivity",false);
        activities5.put("com.ali.user.mobile.bind.NewAccountBindActivity",false);
        activities5.put("com.taobao.android.sns4android.bind.AuthMiddleActivity",false);
        activities5.put("com.taobao.android.login.AuthActivity",false);
        activities5.put("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",false);
        // The two service names go into services5 only; activities and services live in separate
        // maps, so the same string could appear in both without colliding.
        services5.put("com.taobao.login4android.aidl.LoginService",false);
        services5.put("com.google.android.gms.auth.api.signin.RevocationBoundService",false);

        // Sixth insertion, placed after BundleInfo4 and before BundleInfo6 in iteration order.
        bundleinfolist.put(BundleInfo5.pkgName,BundleInfo5);

        // Seventh bundle: two activities and an application class, nothing else.
        BundleListing.BundleInfo BundleInfo6 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities6 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services6 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers6 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders6 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment6 = new HashMap<String,String>();
        HashMap<String,String> remote_view6 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions6 = new HashMap<String,String>();
        List<String> dependency6 = new ArrayList<String>();
        BundleInfo6.activities = activities6;
        BundleInfo6.services = services6;
        BundleInfo6.receivers = receivers6;
        BundleInfo6.contentProviders = contentproviders6;
        BundleInfo6.remoteFragments = remote_fragment6;
        BundleInfo6.remoteViews = remote_view6;
        BundleInfo6.remoteTransactors = broadcast_actions6;
        BundleInfo6.dependency = dependency6;
        BundleInfo6.unique_tag = "1x61w08ug6e0n";
        BundleInfo6.pkgName = "com.taobao.htao.android.homepage";
        BundleInfo6.isInternal = true;
        BundleInfo6.isMBundle = true;
        BundleInfo6.applicationName = "com.taobao.htao.android.homepage.HomepageApplication";
        // The two activity names differ only by a trailing digit; as HashMap keys they are
        // distinct, so activities6 ends with a size of 2.
        activities6.put("com.taobao.htao.android.homepage.HomepageActivity",false);
        activities6.put("com.taobao.htao.android.homepage.HomepageActivity2",false);

        bundleinfolist.put(BundleInfo6.pkgName,BundleInfo6);

        // Eighth bundle: one activity and, like BundleInfo2, no applicationName assignment.
        BundleListing.BundleInfo BundleInfo7 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities7 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services7 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers7 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders7 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment7 = new HashMap<String,String>();
        HashMap<String,String> remote_view7 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions7 = new HashMap<String,String>();
        List<String> dependency7 = new ArrayList<String>();
        BundleInfo7.activities = activities7;
        BundleInfo7.services = services7;
        BundleInfo7.receivers = receivers7;
        BundleInfo7.contentProviders = contentproviders7;
        BundleInfo7.remoteFragments = remote_fragment7;
        BundleInfo7.remoteViews = remote_view7;
        BundleInfo7.remoteTransactors = broadcast_actions7;
        BundleInfo7.dependency = dependency7;
        BundleInfo7.unique_tag = "18kqthdl4wflc";
        BundleInfo7.pkgName = "com.taobao.htao.android.scanner";
        BundleInfo7.isInternal = true;
        BundleInfo7.isMBundle = true;
        activities7.put("com.taobao.htao.android.scanner.ScannerActivity",false);

        bundleinfolist.put(BundleInfo7.pkgName,BundleInfo7);

        // Ninth bundle and the largest: 29 activities, 6 services and 4 receivers, 39 component
        // names in all.
        BundleListing.BundleInfo BundleInfo8 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities8 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services8 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers8 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders8 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment8 = new HashMap<String,String>();
        HashMap<String,String> remote_view8 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions8 = new HashMap<String,String>();
        List<String> dependency8 = new ArrayList<String>();
        BundleInfo8.activities = activities8;
        BundleInfo8.services = services8;
        BundleInfo8.receivers = receivers8;
        BundleInfo8.contentProviders = contentproviders8;
        BundleInfo8.remoteFragments = remote_fragment8;
        BundleInfo8.remoteViews = remote_view8;
        BundleInfo8.remoteTransactors = broadcast_actions8;
        BundleInfo8.dependency = dependency8;
        BundleInfo8.unique_tag = "3kh3k7beyy826";
        BundleInfo8.pkgName = "com.taobao.htao.android.wangxin";
        BundleInfo8.isInternal = true;
        BundleInfo8.isMBundle = true;
        BundleInfo8.applicationName = "com.taobao.htao.wangxin.WangXinApplication";
        // Activities with two different package prefixes share this map; its size after the block
        // is 29 because no key repeats.
        activities8.put("com.taobao.htao.wangxin.WangXinGatewayActivity",false);
        activities8.put("com.alibaba.mobileim.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity",false);
        activities8.put("com.alibaba.mobileim.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity",false);
        activities8.put("com.alibaba.mobileim.expressionpkg.expressionpkgdetail.ExpressionPkgDetailActivity",false);
        activities8.put("com.alibaba.mobileim.customexpression.CustomExpressionManageActivity",false);
        activities8.put("com.alibaba.mobileim.ui.hongbao.SendHongbaoActivity",false);
        activities8.put("com.alibaba.mobileim.ui.hongbao.OpenHongbaoActivity",false);
        activities8.put("com.alibaba.mobileim.ui.hongbao.MyHongbaoActivity",false);
        activities8.put("com.alibaba.mobileim.ui.WxChattingActvity",false);
        activities8.put("com.alibaba.mobileim.ui.WxViewMergedForwardMsgActivity",false);
        activities8.put("com.alibaba.mobileim.ui.chat.MultiImageActivity",false);
        activities8.put("com.alibaba.mobileim.kit.imageviewer.ShowImageActivity",false);
        activities8.put("com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity",false);
        activities8.put("com.alibaba.mobileim.ui.FeedbackActvity",false);
        activities8.put("com.alibaba.mobileim.login.WaitProgresssActivity",false);
        activities8.put("com.alibaba.mobileim.kit.chat.EnlargeChattingTextActivity",false);
        activities8.put("com.alibaba.tcms.service.MonitorActivity",false);
        activities8.put("com.alibaba.mobileim.kit.video.IMPlayVideoDetailActivity",false);
        activities8.put("com.alibaba.mobileim.ui.web.CustomHybridActivity",false);
        activities8.put("com.alibaba.mobileim.ui.web.DrawerActivity",false);
        activities8.put("com.alibaba.mobileim.ui.web.DrawerHybridActivity",false);
        activities8.put("com.alibaba.mobileim.appmonitor.floatview.FloatViewActivity",false);
        activities8.put("com.alibaba.mobileim.kit.imageviewer.ChattingPicBrowserActivity",false);
        activities8.put("com.alibaba.mobileim.ui.PrivacyProtectionActivity",false);
        activities8.put("com.alibaba.mobileim.kit.photodeal.PhotoDealActivity",false);
        activities8.put("com.alibaba.mobileim.filetransfer.filetransferdetail.FileTransferDetailActivity",false);
        activities8.put("com.alibaba.mobileim.vchat.ui.VideoChatActivity",false);
        activities8.put("com.alibaba.mobileim.vchat.ui.VoiceChatActivity",false);
        activities8.put("com.alibaba.mobileim.ui.WxConversationActivity",false);
        // Six service puts follow, kept apart from the activities above in their own map.
        services8.put("com.alibaba.tcms.service.KeepAliveService",false);
        services8.put("com.alibaba.tcms.service.XPushMessageHandleService",false);
        services8.put("com.alibaba.tcms.service.TCMSService",false);
        // Another nested-class binary name; the part after the dollar sign is the inner class, and
        // the whole string, dollar sign included, is the key.
        services8.put("com.alibaba.tcms.service.TCMSService$TCMSKernalService",false);
        services8.put("com.alibaba.dumptool.DumpToolService",false);
        services8.put("com.alibaba.tcms.service.ListenerService",false);
        // Four receivers, the most of any bundle; with one each from BundleInfo1 and BundleInfo12
        // they make up the six receiver entries in the listing.
        receivers8.put("com.taobao.htao.wangxin.LoginReceiver",false);
        receivers8.put("com.alibaba.tcms.mipush.MiPushBroadcastReceiver",false);
        receivers8.put("com.alibaba.tcms.TcmsCommonBroadcastReceiver",false);
        receivers8.put("com.alibaba.tcms.PushMessageReceiver",false);

        bundleinfolist.put(BundleInfo8.pkgName,BundleInfo8);

        // Tenth bundle: 8 activities, 1 service and the only two-element dependency list in the
        // listing.
        BundleListing.BundleInfo BundleInfo9 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities9 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services9 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers9 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders9 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment9 = new HashMap<String,String>();
        HashMap<String,String> remote_view9 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions9 = new HashMap<String,String>();
        List<String> dependency9 = new ArrayList<String>();
        BundleInfo9.activities = activities9;
        BundleInfo9.services = services9;
        BundleInfo9.receivers = receivers9;
        BundleInfo9.contentProviders = contentproviders9;
        BundleInfo9.remoteFragments = remote_fragment9;
        BundleInfo9.remoteViews = remote_view9;
        BundleInfo9.remoteTransactors = broadcast_actions9;
        BundleInfo9.dependency = dependency9;
        BundleInfo9.unique_tag = "2vbjiq188f1p5";
        BundleInfo9.pkgName = "com.taobao.shop";
        BundleInfo9.isInternal = true;
        BundleInfo9.isMBundle = true;
        BundleInfo9.applicationName = "com.taobao.android.shop.application.ShopApplication";
        // Eight activity puts with distinct keys, so activities9.size() is 8 once they finish.
        activities9.put("com.taobao.android.shop.activity.ShopHomePageActivity",false);
        activities9.put("com.taobao.android.shop.activity.ShopRenderActivity",false);
        activities9.put("com.taobao.android.shop.activity.ShopUrlRouterActivity",false);
        activities9.put("com.taobao.android.shop.activity.ShopCategoryActivity",false);
        activities9.put("com.taobao.tao.combo.ShopComboActivity",false);
        activities9.put("com.taobao.android.shop.activity.ShopWeexActivity",false);
        activities9.put("com.taobao.android.shop.activity.ShopLoftActivity",false);
        activities9.put("com.taobao.android.shop.activity.AllWeexShopLoftActivity",false);
        services9.put("com.taobao.android.shop.weex.ShopWeexRegisterService",false);
        // The ArrayList keeps insertion order, so index 0 is the pkgName of BundleInfo10 and index
        // 1 is the pkgName of BundleInfo12; both of those bundles are inserted into the map after
        // this one.
        dependency9.add("com.taobao.search");
        dependency9.add("com.taobao.android.capsule");

        // Tenth insertion; at this point neither dependency named by this bundle is yet a key in
        // bundleinfolist.
        bundleinfolist.put(BundleInfo9.pkgName,BundleInfo9);

        // Eleventh bundle: 11 activities and 2 services; its pkgName matches the first element of
        // BundleInfo9's dependency list.
        BundleListing.BundleInfo BundleInfo10 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities10 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services10 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers10 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders10 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment10 = new HashMap<String,String>();
        HashMap<String,String> remote_view10 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions10 = new HashMap<String,String>();
        List<String> dependency10 = new ArrayList<String>();
        BundleInfo10.activities = activities10;
        BundleInfo10.services = services10;
        BundleInfo10.receivers = receivers10;
        BundleInfo10.contentProviders = contentproviders10;
        BundleInfo10.remoteFragments = remote_fragment10;
        BundleInfo10.remoteViews = remote_view10;
        BundleInfo10.remoteTransactors = broadcast_actions10;
        BundleInfo10.dependency = dependency10;
        BundleInfo10.unique_tag = "3965be2h5zff3";
        BundleInfo10.pkgName = "com.taobao.search";
        BundleInfo10.isInternal = true;
        BundleInfo10.isMBundle = true;
        BundleInfo10.applicationName = "com.taobao.search.common.SearchApplication";
        // Eleven activity puts; activities whose names suggest testing are registered the same way
        // as the rest, and nothing in the listing marks them apart.
        activities10.put("com.taobao.search.sf.MainSearchResultActivity",false);
        activities10.put("com.taobao.search.sf.NxResultActivity",false);
        activities10.put("com.taobao.search.searchdoor.SearchDoorActivity",false);
        activities10.put("com.taobao.search.common.SearchInShopRouteActivity",false);
        activities10.put("com.taobao.search.sf.InshopResultActivity",false);
        activities10.put("com.taobao.search.mmd.onesearch.OnesearchNxActivity",false);
        activities10.put("com.taobao.search.coupon.CouponSearchDoorActivity",false);
        activities10.put("com.taobao.search.common.chitu.ChituPanelActivity",false);
        activities10.put("com.taobao.search.inshopsearch.InShopSearchDoorActivty",false);
        activities10.put("com.taobao.search.weex.SearchWeexTestActivity",false);
        activities10.put("com.taobao.search.sf.taobaoexperence.SearchTaobaoExperienceBrowserActivity",false);
        // Two services complete this bundle, which has no receivers or dependencies.
        services10.put("com.taobao.search.common.jsbridge.ChiTuJSBridgeService",false);
        services10.put("com.taobao.search.weex.service.SearchWeexComponentService",false);

        // Once this put runs, BundleInfo9's first dependency string matches a key in the map.
        bundleinfolist.put(BundleInfo10.pkgName,BundleInfo10);

        // Twelfth bundle: 5 activities plus an application class, with every other collection
        // empty.
        BundleListing.BundleInfo BundleInfo11 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities11 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services11 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers11 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders11 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment11 = new HashMap<String,String>();
        HashMap<String,String> remote_view11 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions11 = new HashMap<String,String>();
        List<String> dependency11 = new ArrayList<String>();
        BundleInfo11.activities = activities11;
        BundleInfo11.services = services11;
        BundleInfo11.receivers = receivers11;
        BundleInfo11.contentProviders = contentproviders11;
        BundleInfo11.remoteFragments = remote_fragment11;
        BundleInfo11.remoteViews = remote_view11;
        BundleInfo11.remoteTransactors = broadcast_actions11;
        BundleInfo11.dependency = dependency11;
        BundleInfo11.unique_tag = "r50yz1ehxsrf";
        BundleInfo11.pkgName = "com.cyrarex.feimagesearch";
        BundleInfo11.isInternal = true;
        BundleInfo11.isMBundle = true;
        BundleInfo11.applicationName = "com.cyrarex.feimagesearch.FEISApplication";
        // All five activity names share this bundle's pkgName as their package prefix, unlike the
        // bundles above whose names mix prefixes.
        activities11.put("com.cyrarex.feimagesearch.FEISCaptureActivity",false);
        activities11.put("com.cyrarex.feimagesearch.IrpActivity",false);
        activities11.put("com.cyrarex.feimagesearch.FEISAlbumActivity",false);
        activities11.put("com.cyrarex.feimagesearch.FEISJSBridgeEnterActivity",false);
        activities11.put("com.cyrarex.feimagesearch.FEISHistoryActivity",false);

        bundleinfolist.put(BundleInfo11.pkgName,BundleInfo11);

        // Last bundle: 4 activities, 6 services and 1 receiver; its pkgName is the dependency
        // named by BundleInfo3, BundleInfo4 and BundleInfo9, which makes it the key depended on
        // most.
        BundleListing.BundleInfo BundleInfo12 = new BundleListing.BundleInfo();
        HashMap<String,Boolean> activities12 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> services12 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> receivers12 = new HashMap<String,Boolean>();
        HashMap<String,Boolean> contentproviders12 = new HashMap<String,Boolean>();
        HashMap<String,String> remote_fragment12 = new HashMap<String,String>();
        HashMap<String,String> remote_view12 = new HashMap<String,String>();
        HashMap<String,String> broadcast_actions12 = new HashMap<String,String>();
        List<String> dependency12 = new ArrayList<String>();
        BundleInfo12.activities = activities12;
        BundleInfo12.services = services12;
        BundleInfo12.receivers = receivers12;
        BundleInfo12.contentProviders = contentproviders12;
        BundleInfo12.remoteFragments = remote_fragment12;
        BundleInfo12.remoteViews = remote_view12;
        BundleInfo12.remoteTransactors = broadcast_actions12;
        BundleInfo12.dependency = dependency12;
        BundleInfo12.unique_tag = "3vxq7ue7r7mof";
        BundleInfo12.pkgName = "com.taobao.android.capsule";
        BundleInfo12.isInternal = true;
        BundleInfo12.isMBundle = true;
        BundleInfo12.applicationName = "com.taobao.android.capsule.CapsuleApplication";
        // Four activity names with three different package prefixes go into this bundle's map.
        activities12.put("com.alipay.android.phone.inside.commonbiz.login.uniformity.AccountUniformityActivity",false);
        activities12.put("com.alipay.android.phone.inside.commonbiz.login.expire.LoginExpireActivity",false);
        activities12.put("com.alipay.android.phone.inside.wallet.JumpAlipaySchemeCallback",false);
        activities12.put("com.taobao.android.guidescene.tracker.TrackerDebugActivity",false);
        // Three service keys below share the same simple class name but differ in package, which
        // is why full names serve as keys; simple names would overwrite one another in this
        // HashMap.
        services12.put("com.alipay.android.phone.inside.InteractionService",false);
        services12.put("com.taobao.rewardservice.sdk.plugin.DynamicJsbridgeService",false);
        services12.put("com.taobao.android.favsdk.favtaobaouse.FavDynamicJsbridgeService",false);
        services12.put("com.taobao.calendar.bridge.service.CalendarServiceImpl",false);
        services12.put("com.taobao.calendar.bridge.jsbridge.DynamicJsbridgeService",false);
        services12.put("com.taobao.android.tracker.wvplugin.DynamicJsbridgeService",false);
        receivers12.put("com.taobao.calendar.receiver.CalendarReceiver",false);

        // After this final put the map holds all thirteen entries, so listing.bundles.size() is 13
        // on return.
        bundleinfolist.put(BundleInfo12.pkgName,BundleInfo12);

        // The returned listing and every collection inside it can be changed; since each call
        // builds a new graph, changes a caller makes cannot reach the result of another call.
        return listing;
    }
}
