/*
 * Page-level widget that creates the search result page's child widgets and decides where each
 * child's view goes in the page view. Header and list views go into the coordinator at fixed
 * indices, and the ChiTu and error views are appended to the root frame. Each create method stores
 * its child in a field and returns it. The presenter calls these methods in order from its init,
 * and later code reads the stored children back through the getters.
 */
package com.taobao.android.searchbaseframe.business.srp.page;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.header.IBaseSrpHeaderWidget;
import com.taobao.android.searchbaseframe.business.srp.singletab.BaseSrpSingleChildWidget;
import com.taobao.android.searchbaseframe.business.srp.singletab.IBaseSrpSingleChildWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.BaseSrpViewPagerWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.IBaseSrpViewPagerWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.IFragmentHolder;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.chitu.ChiTuWidget;
import com.taobao.android.searchbaseframe.config.PluginVisitor;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

import java.util.ArrayList;
import java.util.List;

public class BaseSrpPageWidget
    extends BaseSrpWidget<FrameLayout, IBaseSrpPageView,
    IBaseSrpPagePresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void>
    implements IBaseSrpPageWidget {

  private static final String LOG_TAG = BaseSrpPageWidget.class.getSimpleName();

  private IBaseSrpHeaderWidget  mHeaderWidget;
  private IBaseSrpViewPagerWidget   mViewPagerWidget;
  private IBaseSrpSingleChildWidget mSinglePageWidget;
  private ChiTuWidget           mChiTuWidget;
  private IWidget               mErrorWidget;


  public BaseSrpPageWidget(
          @NonNull Activity activity,
          @NonNull IWidgetHolder parent,
          @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap,
          @Nullable ViewGroup container,
          @Nullable ViewSetter setter
  ) {
    super(activity, parent, baseSearchResultWrap, container, setter);
    // Holder backed by a plain list: fragments are kept in the order they are saved, duplicates
    // are allowed, and getFragments returns the live list itself.
    setFragmentHolder(new IFragmentHolder() {
      private List<Fragment> mFragments = new ArrayList<>();

      @Override
      public void saveFragment(Fragment fragment) {
        mFragments.add(fragment);
      }

      @Override
      public void clearFragments() {
        mFragments.clear();
      }

      @Override
      public List<Fragment> getFragments() {
        return mFragments;
      }
    });

    getCore().pluginForEach(new PluginVisitor() {

    });
  }

  @Override
  public IBaseSrpHeaderWidget createHeaderWidget() {
    // The header comes from the configured factory, built from this widget's creator parameters
    // with the page view as its container.
    mHeaderWidget = getCore().factory().page().headerWidget.create(getCreatorParam()
        .setContainer(getView())
        .setSetter(new ViewSetter() {
          @Override
          public void onAddView(@NonNull View componentView) {
            // If the header view is added while the coordinator is empty, index 1 is clamped to 0.
            // A list view added later at index 0 then sits before it, which leaves the header at
            // index 1.
            getIView().addViewInCoordinator(componentView, 1);
          }

          @Override
          public void onRemoveView(@NonNull View componentView) {
            // Header, list and ChiTu views are never meant to leave the page, so a remove request
            // fails fast instead of being ignored.
            throw new IllegalStateException("can't remove header from page?");
          }
        }));
    return mHeaderWidget;
  }


  @Override
  @NonNull
  public IBaseSrpHeaderWidget getHeaderWidget() {
    return mHeaderWidget;
  }

  @Override
  public IBaseSrpViewPagerWidget createViewPagerWidget() {
    // Unlike the header and error widgets, the view pager is created through its own CREATOR
    // rather than the configured page factory.
    mViewPagerWidget = BaseSrpViewPagerWidget.CREATOR.create(getCreatorParam()
        .setContainer(getView())
        .setSetter(new ViewSetter() {
          @Override
          public void onAddView(@NonNull View componentView) {
            getIView().addViewInCoordinator(componentView, 0);
          }

          @Override
          public void onRemoveView(@NonNull View componentView) {
            throw new IllegalStateException("can't remove list from page");
          }
        }));
    return mViewPagerWidget;
  }

  @Override
  public IBaseSrpSingleChildWidget createSingleChildWidget() {
    // Built directly with a constructor, using the same model as this page cast to the raw adapter
    // type. Its view goes to coordinator index 0, the same slot the view pager would use.
    mSinglePageWidget = new BaseSrpSingleChildWidget(
        mActivity,
        this,
        (WidgetModelAdapter) getModel(),
        getView(),
        new ViewSetter() {
          @Override
          public void onAddView(@NonNull View componentView) {
            getIView().addViewInCoordinator(componentView, 0);
          }

          @Override
          public void onRemoveView(@NonNull View componentView) {
            throw new IllegalStateException("can't remove list from page");
          }
        });
    return mSinglePageWidget;
  }

  @Override
  @NonNull
  public ChiTuWidget createChituWidget() {
    // The ChiTu widget gets no container, and its view is appended to the root frame above the
    // coordinator.
    mChiTuWidget = new ChiTuWidget(getActivity(), this, null, new ViewSetter() {
      @Override
      public void onAddView(@NonNull View componentView) {
        getIView().addViewInFrame(componentView);
      }

      @Override
      public void onRemoveView(@NonNull View componentView) {
        throw new IllegalStateException("can't remove");
      }
    });
    return mChiTuWidget;
  }

  @Override
  public IWidget createErrorWidget() {
    BaseSrpParamPack paramPack = getCreatorParam()
        .setContainer(getView())
        .setSetter(new ViewSetter() {
          @Override
          public void onAddView(@NonNull View componentView) {
            getIView().addViewInFrame(componentView);
          }

          @Override
          public void onRemoveView(@NonNull View componentView) {

          }
        });

    mErrorWidget = getCore().factory().page().errorWidget.create(paramPack);

    return mErrorWidget;
  }

  @Override
  protected IBaseSrpPagePresenter createIPresenter() {
    // Presenter and view both come from the configured page factory, each created with a null
    // parameter.
    return getCore().factory().page().pagePresenter.create(null);
  }

  @Override
  protected IBaseSrpPageView createIView() {
    return getCore().factory().page().pageView.create(null);
  }

  @Override
  protected String getLogTag() {
    return LOG_TAG;
  }

  @Override
  @Nullable
  public String getScopeTag() {
      // Returns a fixed scope tag for this page.
      return "udrRsltPg";
  }

  /**
   * Forwards the holder only when the view-pager widget already exists; otherwise the call has no
   * effect.
   */
  public void setFragmentHolder(IFragmentHolder holder) {
    if (mViewPagerWidget != null) {
      mViewPagerWidget.setFragmentHolder(holder);
    }
  }

  public IBaseSrpViewPagerWidget getViewPagerWidget() {
    return mViewPagerWidget;
  }
}
