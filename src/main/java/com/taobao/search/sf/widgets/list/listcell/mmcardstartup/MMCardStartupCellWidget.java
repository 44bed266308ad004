/*
 * Renders a search-list card from an MMCardStartupBean and reports its exposure. The constructor
 * inflates the layout and calls initViews. initViews finds the picture and text views and installs
 * the click handler. Depending on the list style fixed at construction, it also sizes the picture
 * and adds a load-success listener that rescales the bitmap. onBind then fills the picture and
 * texts for each item, and expose commits an ifs exposure once per bean, keeping the done flag on
 * the bean itself.
 */
package com.taobao.search.sf.widgets.list.listcell.mmcardstartup;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;
import com.taobao.tao.Globals;

public class MMCardStartupCellWidget extends WidgetViewHolder<MMCardStartupBean, CommonModelAdapter> implements ExposableCard{

    private static final String TAG = "MMCardStartupCellWidget";
    private SearchUrlImageView mMainPic;
    private TextView mHeadTitle;
    private TextView mMainTitle;
    private TextView mSubTitle;
    private TextView mButton;

    public MMCardStartupCellWidget(@LayoutRes int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                       ViewGroup parentView, @NonNull ListStyle listStyle,
                                       int boundType, CommonModelAdapter commonModelAdapter) {
        // The layout is inflated without attaching it to parentView; initViews must run after
        // super because it reads itemView and getListStyle.
        super(LayoutInflater.from(activity).inflate(layoutId, parentView, false), activity, parent, listStyle, boundType, commonModelAdapter);
        initViews();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onBind(int position, MMCardStartupBean mmCardStartupBean) {
        String picUrl;
        // Waterfall and list layouts take different source pictures, and any style other than LIST
        // uses wfPic.
        if (getListStyle() == ListStyle.LIST) {
            picUrl = mmCardStartupBean.listPic;
        } else {
            picUrl = mmCardStartupBean.wfPic;
        }
        mMainPic.setImageUrl(picUrl);
        // An empty head title hides the view but keeps its space (INVISIBLE), whereas an empty
        // button text below removes the button from the layout (GONE).
        if (TextUtils.isEmpty(mmCardStartupBean.headTitle)) {
            mHeadTitle.setVisibility(View.INVISIBLE);
        } else {
            mHeadTitle.setVisibility(View.VISIBLE);
            mHeadTitle.setText(mmCardStartupBean.headTitle);
        }
        if (TextUtils.isEmpty(mmCardStartupBean.buttonText)) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(mmCardStartupBean.buttonText);
        }
        // Every bind rewrites the picture and all text views, so a reused holder keeps nothing
        // from its previous item; null titles become empty strings.
        mMainTitle.setText(mmCardStartupBean.mainTitle != null ? mmCardStartupBean.mainTitle : "");
        mSubTitle.setText(mmCardStartupBean.subTitle != null ? mmCardStartupBean.subTitle : "");
    }

    /**
     * 初始化 view
     */
    private void initViews() {
        mMainPic = itemView.findViewById(R.id.imv_main_pic);
        mHeadTitle = itemView.findViewById(R.id.tv_head_title);
        mMainTitle = itemView.findViewById(R.id.tv_main_title);
        mSubTitle = itemView.findViewById(R.id.tv_sub_title);
        mButton = itemView.findViewById(R.id.tv_button);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no bound data or an empty eurl does nothing; otherwise the URL is
                // handed to Nav with this holder's activity.
                if (getData() != null && !TextUtils.isEmpty(getData().eurl)) {
                    Nav.from(getActivity()).toUri(getData().eurl);
                }
            }
        });
        // Automatic sizing is switched off before the fixed height and matrix scaling below are
        // set up.
        mMainPic.setSkipAutoSize(true);
        if (getListStyle() == ListStyle.WATERFALL) {
            // Half of the screen width left after the waterfall margins, using integer division: a
            // 1080 px screen and a 40 px margin give 520 px. This value is both the view height
            // and the target bitmap width.
            final int picHeight = (ScreenAdaptUtil.getScreenWidth() - AuctionMarginUtil.getMainWaterfallTotalMargin()) / 2;
            mMainPic.getLayoutParams().height = picHeight;
            mMainPic.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    if (drawable != null) {
                        int bWidth = drawable.getIntrinsicWidth();
                        int vWidth = picHeight;
                        // The bitmap is scaled uniformly so its width matches picHeight; a 260 px
                        // wide bitmap with picHeight 520 gets scale 2.0, and equal widths skip the
                        // matrix.
                        if (vWidth != bWidth) {
                            Matrix matrix = new Matrix();
                            float scale = (float) vWidth / (float) bWidth;
                            matrix.postScale(scale, scale);
                            mMainPic.setImageMatrix(matrix);
                        }
                    }
                    return true;
                }
            });
        } else {
            mMainPic.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    if (drawable != null) {
                        int bHeight = drawable.getIntrinsicHeight();
                        // In list style the target is a height of 140 dp converted to pixels; if
                        // that is 420 px and the bitmap is 210 px tall, the scale is 2.0, applied
                        // to both axes.
                        int vHeight = SearchDensityUtil.dip2px(140);
                        if (vHeight != bHeight) {
                            Matrix matrix = new Matrix();
                            float scale = (float) vHeight / (float) bHeight;
                            matrix.postScale(scale, scale);
                            mMainPic.setImageMatrix(matrix);
                        }
                    }
                    return true;
                }
            });
        }

    }

    @Override
    public void expose() {
        // The flag lives on the bean, not the holder, so rebinding the same item or calling expose
        // repeatedly commits the exposure only once.
        if (getData() == null || getData().mExposed) {
            return;
        }
        SearchLog.logD("ThemeSearchBusiness", "Exposed, position:" + getDataPosition());
        AlimamaAdvertising.instance().buildIfsExposure(Globals.getApplication(), getData().ifs)
                .withArgPid(getData().pid)
                .withArgNamespace("tb_search_zhutisou")
                .commit();
        // The flag is set only after commit returns, so if building or committing throws, a later
        // call tries again.
        getData().mExposed = true;
    }
}
