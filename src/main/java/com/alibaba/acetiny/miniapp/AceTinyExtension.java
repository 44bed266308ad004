/*
 * Hooks into the mini-app page lifecycle, but only page exit does any work. It walks every
 * embedded view the page's embed view manager reports and destroys each one whose type string
 * equals AceTinyView's type, so AceTiny views are torn down when their page closes. The enter,
 * resume and pause handlers and the extension's initialized and finalized callbacks are empty.
 */
package com.alibaba.acetiny.miniapp;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;

import java.util.List;

import tb.ModuleInitializer;

@Keep
public class AceTinyExtension
        implements PageEnterPoint,
        PageExitPoint,
        PagePausePoint,
        PageResumePoint
{
    static
    {
        ModuleInitializer.register(2026235438);
        ModuleInitializer.register(-1695853470);
        ModuleInitializer.register(-924649468);
        ModuleInitializer.register(-1090905127);
        ModuleInitializer.register(-164479224);
    }

    @Override
    public void onInitialized()
    {

    }

    @Override
    public void onFinalized()
    {

    }

    @Override
    public void onPageEnter(Page page)
    {
    }

    @Override
    public void onPageResume(Page page)
    {
    }

    @Override
    public void onPagePause(Page page)
    {
    }

    @Override
    public void onPageExit(Page page)
    {

        List<IEmbedView> views = page.getPageContext().getEmbedViewManager().findAllEmbedView();
        for (int i = 0; i < views.size(); i++)
        {
            // Matching on AceTinyView.Type limits the teardown to views of this module; embedded
            // views of other types on the same page are left alone.
            if (views.get(i).getType().equals(AceTinyView.Type))
            {
                // A matching type means the view is an AceTinyView, which extends BaseEmbedView,
                // so the cast holds; it is needed to reach getViewId, which destroyView takes.
                BaseEmbedView embed = (BaseEmbedView)(views.get(i));
                page.getPageContext().getEmbedViewManager().destroyView(embed.getViewId());
            }
        }
    }
}
