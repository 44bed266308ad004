/*
 * Builds and drives the item detail page from a root view, a toolbar and one detail response. The
 * caller must call setmToolbarView, then setView, then setData: initViews reads the toolbar
 * background and creates the section holders that handleDataResponse fills. The instance is also
 * the callback target for three things: share clicks from the description holder, service-bar
 * clicks from the services holder, and scroll events that fade in the toolbar background. Sharing
 * goes through five channels: the clipboard, the Facebook share plugin, the Messenger dialog, and
 * plain-text send intents for two chat apps.
 */
package com.taobao.htao.android.bundle.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.shareframework.ShareFrameworkService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.facebook.FacebookPlugin;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.taobao.htao.android.bundle.detail.holder.CommentViewHolder;
import com.taobao.htao.android.bundle.detail.holder.ItemDescViewHolder;
import com.taobao.htao.android.bundle.detail.holder.ItemServicesViewHolder;
import com.taobao.htao.android.bundle.detail.holder.OnCommentBarClickListener;
import com.taobao.htao.android.bundle.detail.holder.OnShareClickListener;
import com.taobao.htao.android.bundle.detail.holder.SellerViewHolder;
import com.taobao.htao.android.bundle.detail.model.DetailItemInfo;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponseData;
import com.taobao.htao.android.bundle.detail.view.HtaoServiceDetailDialog;
import com.taobao.htao.android.common.dialog.TCommonDialog;
import com.taobao.htao.android.uikit.scroll.ObservableScrollView;
import com.taobao.htao.android.uikit.scroll.ObservableScrollViewCallbacks;
import com.taobao.htao.android.uikit.scroll.ScrollState;

public class DetailPageHolder implements ItemServicesViewHolder.OnSkuChoiceBarListener,
        OnShareClickListener, ObservableScrollViewCallbacks {

    private static final String TAG = "DetailPageHolder";
    private TAppCompatActivity activity;
    private View mainView;

    private ObservableScrollView mScrollView;
    private ItemDescViewHolder itemDescViewHolder;
    private SellerViewHolder itemSellerHolder;
    private CommentViewHolder commentViewHolder;
    private ItemServicesViewHolder itemServicesHolder;
    private MtopHtaoGetItemDetailInfoResponseData mData;
    /**
     * Scroll distance over which the toolbar background goes from transparent to opaque; initViews
     * sets it to the device width in pixels.
     */
    private int mParallaxImageHeight;

    private Toolbar mToolbarView;
    private ShareFrameworkService mShareFrameworkService;

    public DetailPageHolder(TAppCompatActivity activity) {
        this.activity = activity;
        // The comment holder is created here rather than in initViews, so
        // setCommentBarClickCallback works even before setView.
        commentViewHolder = new CommentViewHolder();
    }

    /**
     * Called only from setView, so mainView is set; mToolbarView must already be set or the first
     * line fails.
     */
    protected void initViews () {
        // Starts the toolbar fully transparent, which matches onScrollChanged at scrollY 0.
        mToolbarView.getBackground().setAlpha(0);
        mScrollView = (ObservableScrollView) mainView.findViewById(R.id.detail_scroll_view);
        mScrollView.setScrollViewCallbacks(this);

        View descView = mainView.findViewById(R.id.detail_desc_container);
        View serviceView = mainView.findViewById(R.id.detail_services);

        itemDescViewHolder = new ItemDescViewHolder(getTActivity());
        itemDescViewHolder.setView(descView);
        itemDescViewHolder.setShareListener(this);

        itemServicesHolder = new ItemServicesViewHolder();
        itemServicesHolder.setView(serviceView);
        itemServicesHolder.setmListenner(this);

        commentViewHolder.setView(mainView.findViewById(R.id.detail_comment_preview));

        itemSellerHolder = new SellerViewHolder();
        View sellerView = mainView.findViewById(R.id.detail_services_seller);
        itemSellerHolder.setView(sellerView);

        mParallaxImageHeight = ScreenUtil.getDeviceWidthPixels(getTActivity());

        //register share plugins below
        mShareFrameworkService = new ShareFrameworkService();

        // This is the only plugin registered; shareViaFaceBook selects it by the key
        // "plugin_facebook", so it needs initViews to have run.
        mShareFrameworkService.registerSharePlugin(new FacebookPlugin(getTActivity()));
    }

    /**
     * A null response leaves every section as it was. Each section is bound only when its part of
     * the response is present. The entrance and coupon need resource.entrance, and the seller and
     * Tmall tag need seller. The comment section is either hidden by feature.hideComments or bound
     * with rate as given.
     */
    private void handleDataResponse(MtopHtaoGetItemDetailInfoResponseData data) {
        if (data != null) {
            mData = data;
            itemDescViewHolder.bindData(data);
            if (mData.resource != null && mData.resource.entrance != null) {
                itemServicesHolder.setEntranceInfo(mData.resource.entrance);
                itemServicesHolder.bindCoupponUrl(data);
            }
            if (data.guarantee != null) {
                itemServicesHolder.bindData(data.guarantee);
            }
            if (mData.feature != null && mData.feature.hideComments) {
                commentViewHolder.hideComments();
            } else {
                commentViewHolder.bindData(data.rate);
            }
            if (data.seller != null) {
                itemSellerHolder.bindData(data.seller);
                if (data.item.itemType == DetailItemInfo.TYPE_TMALL) {
                    itemSellerHolder.enableTmallTag();
                }
            }
        }
    }

    public void clearData() {

    }

    /**
     * Passes title, link, image and a fixed description string to the share service under the
     * Facebook plugin key.
     */
    private void shareViaFaceBook(String title, String contentUrl, String picUrl) {

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.mTitle = title;
        shareInfo.mUrl = contentUrl;
        shareInfo.mImageUrl = picUrl;
        shareInfo.mContent = activity.getString(R.string.share_facebook_text);
        mShareFrameworkService.share("plugin_facebook", shareInfo, getTActivity(), new IShareCallback() {
            @Override
            public void onSharePrepare() {

            }

            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareFinish() {

            }

            @Override
            public void onShareFail(int code) {

            }
        });
    }

    /**
     * Builds a Facebook link card and opens the Messenger share dialog; both the link and the
     * picture strings go through Uri.parse.
     */
    private void shareViaMessenger (String title, String contentUrl, String picUrl) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setContentTitle(title)
                .setContentDescription(activity.getString(R.string.share_facebook_text))
                .setImageUrl(Uri.parse(picUrl))
                .build();
        MessageDialog.show(activity, content);
    }

    private void shareViaWhatsapp (String title, String contentUrl) {

        // The text is share_text formatted with the title, with the URL appended directly and no
        // separator. setPackage limits the send intent to one app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, title)+contentUrl);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        activity.startActivity(sendIntent);
    }

    private void shareViaLine (String title, String contentUrl) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, title)+contentUrl);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("jp.naver.line.android");
        activity.startActivity(sendIntent);
    }

    private void shareViaCopy (String title, String contentUrl) {

        // Puts the same title-plus-URL text as the intent shares on the clipboard, with an empty
        // label, then confirms with a long toast.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", activity.getString(R.string.share_text, title)+contentUrl);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, R.string.share_dialog_copy_success, Toast.LENGTH_LONG).show();
    }

    /**
     * shareVia 0 copies, 1 shares through Facebook, 2 uses Messenger, 3 and 4 use the two chat-app
     * intents, and any other value does nothing. picUrl is used only by cases 1 and 2.
     */
    @Override
    public void onShareClick(String title, String contentUrl, String picUrl, int shareVia) {

        switch (shareVia) {
            case 0:
                shareViaCopy(title, contentUrl);
                break;
            case 1:
                shareViaFaceBook(title, contentUrl, picUrl);
                break;
            case 2:
                shareViaMessenger(title, contentUrl, picUrl);
                break;
            case 3:
                shareViaWhatsapp(title, contentUrl);
                break;
            case 4:
                shareViaLine(title, contentUrl);
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Alpha is scrollY divided by mParallaxImageHeight, capped at 1. With a width of 1080,
        // scrollY 540 gives 0.5 and a background alpha of 127; scrollY 1080 or more gives 255.
        // Math.abs turns a negative scrollY into a positive alpha, so -108 gives 25.
        final float alpha =  Math.min (1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.getBackground().setAlpha(Math.abs( (int) (alpha * 255)));
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onServiceBarClick() {
        // Opens the service detail dialog, passing it the province string resource.
        TCommonDialog dialog = new HtaoServiceDetailDialog(getTActivity(), R.string.detail_service_htao_province);
        dialog.show();
    }

    public TAppCompatActivity getTActivity () {
        return activity;
    }

    /**
     * setView must come first, because the holders used by handleDataResponse are created in
     * initViews.
     */
    public void setData(MtopHtaoGetItemDetailInfoResponseData data) {
        this.mData = data;
        handleDataResponse(data);
    }

    /**
     * Set the toolbar first: initViews reads its background straight away.
     */
    public void setView(View view) {
        this.mainView = view;
        initViews();
    }

    public void setmToolbarView(Toolbar mToolbarView) {
        this.mToolbarView = mToolbarView;
    }

    public void setCommentBarClickCallback(OnCommentBarClickListener onCommentBarClick) {
        commentViewHolder.setOnComentBarClick(onCommentBarClick);
    }

    public void gotoTop() {
        // Needs setView to have run, since mScrollView is assigned in initViews.
        mScrollView.scrollVerticallyTo(0);
    }
}
