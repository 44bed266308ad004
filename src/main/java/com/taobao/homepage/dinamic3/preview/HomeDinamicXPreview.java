/*
 * Registers home-page widget builders and expression parsers on the object passed to
 * previewEngineDidInitialized. Each registration is a call to that object's a method with a fixed
 * long key and a new DXTnHomepage Builder or a new parser instance. The class holds no state, so a
 * second call builds new objects and repeats the same calls in the same order. A static block also
 * passes three int constants to ComponentRegistry.register when the class is first loaded, before
 * any instance exists.
 */
package com.taobao.homepage.dinamic3.preview;

import com.taobao.android.dinamicx.ah;
import com.taobao.android.preview.DXTemplatePreviewActivity;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;
import tb.DXCancelTimerWithSourceParser;
import tb.DXConvertFrontImageProtoParser;
import tb.DXDinamicXPerformanceParser;
import tb.DXHandOverParser;
import tb.DXHomeAESDecodeParser;
import tb.DXHomeDataParser;
import tb.DXHomeMD5ParseDataParser;
import tb.DXHomeOnItemClickParser;
import tb.DXHomePageJumpTBUrlParser;
import tb.DXHomePageOpenURLParser;
import tb.DXOclDataParser;
import tb.DXOpenURLFromPaaSParser;
import tb.DXPostOnMainThreadParser;
import tb.DXRegisterTimerWithSourceParser;
import tb.DXSendNotifyParser;
import tb.DXSetOnConfigurationChangedParser;
import tb.DXSwitchStatusParser;
import tb.DXTnHomepageImageTextView;
import tb.DXTnHomepageItemTag;
import tb.DXTnHomepageLongTextTag;
import tb.DXTnHomepageOlinExpView;
import tb.DXTnHomepageShortTitle;
import tb.DXTnHomepageTextAndImageView;
import tb.DXTnHomepageTextTag;
import tb.DXTnHomepageTwoIconsView;
import tb.DXUserTrackParser;
import tb.DXUtPgAppearParser;
import tb.DXUtPgDisAppearParser;
import tb.DXUtPgInitParser;
import tb.DXUtPgLeaveParser;
import tb.DXUtPgPauseParser;
import tb.DXUtPgResumeParser;

/**
 * Only previewEngineDidInitialized is implemented, so all work happens there and in the static
 * initializer.
 */
public class HomeDinamicXPreview implements DXTemplatePreviewActivity.DXPreviewInterface, IMTOPDataObject {

    static {
        // Runs once per class load, before the constructor or any method, so these registrations
        // take place even if previewEngineDidInitialized is never called.
        ComponentRegistry.register(-1087094212);
        ComponentRegistry.register(1293529562);
        ComponentRegistry.register(-350052935);
    }

    /**
     * Each a call pairs one long key with exactly one new object. The first group supplies widget
     * Builder instances and the group after the existing comment supplies parser instances. The
     * key values are written out here and are not computed by this method.
     */
    @Override
    public void previewEngineDidInitialized(ah dinamicXEngine) {
        dinamicXEngine.a(1202423593942681808L, new DXTnHomepageOlinExpView.Builder());

        dinamicXEngine.a(-7577370574697348630L,new DXTnHomepageTextAndImageView.Builder());
        dinamicXEngine.a(-7752096208734590680L,new DXTnHomepageLongTextTag.Builder());

        dinamicXEngine.a(-8690577844899785500L,new DXTnHomepageTwoIconsView.Builder());

        dinamicXEngine.a(-6240570111658900479L,new DXTnHomepageItemTag.Builder());

        dinamicXEngine.a(-3771791355023224372L,new DXTnHomepageShortTitle.Builder());
        dinamicXEngine.a(-2045923102355577993L,new DXTnHomepageTextTag.Builder());
        dinamicXEngine.a(1379123674947745576L,new DXTnHomepageImageTextView.Builder());


        //组件注册
        dinamicXEngine.a(34696035233L, new DXUtPgPauseParser());
        // Each call in this list uses its own key. Adding a parser means one more a call with a
        // key that no entry here already uses.
        dinamicXEngine.a(6059943712458877965L,new DXSetOnConfigurationChangedParser());
        dinamicXEngine.a(-7592334874485799076L,new DXPostOnMainThreadParser());
        dinamicXEngine.a(6140188888042682953L,new DXHomePageJumpTBUrlParser());
        dinamicXEngine.a(37581716043L,new DXHomeOnItemClickParser());
        dinamicXEngine.a(6136827152325085276L,new DXUserTrackParser());
        dinamicXEngine.a(2748961177288412132L,new DXOpenURLFromPaaSParser());
        dinamicXEngine.a(7692775057794692532L, new DXConvertFrontImageProtoParser());
        dinamicXEngine.a(9154471899285610208L, new DXUtPgAppearParser());
        dinamicXEngine.a(-1980042490983877383L,new DXUtPgLeaveParser());
        dinamicXEngine.a(-4629410644348754929L, new DXUtPgDisAppearParser());
        dinamicXEngine.a(8916728467450932660L,new DXSendNotifyParser());
        dinamicXEngine.a(9117524505440374676L,new DXHomeAESDecodeParser());
        dinamicXEngine.a(8520638904096683930L,new DXHomePageOpenURLParser());
        dinamicXEngine.a(9422011105736515L,new DXHandOverParser());
        dinamicXEngine.a(-6282407101778452425L,new DXRegisterTimerWithSourceParser());
        dinamicXEngine.a(6493947592854724253L,new DXCancelTimerWithSourceParser());
        dinamicXEngine.a(-3345730451001032950L,new DXHomeMD5ParseDataParser());
        dinamicXEngine.a(-8921102620643851301L, new DXSwitchStatusParser());
        dinamicXEngine.a(2628258857601624166L, new DXOclDataParser());
        dinamicXEngine.a(7598383176175623821L, new DXHomeDataParser());
        dinamicXEngine.a(-5348504102650243981L, new DXDinamicXPerformanceParser());
        dinamicXEngine.a(9860385864900610L,new DXUtPgResumeParser());
        dinamicXEngine.a(1466861815985736590L,new DXUtPgInitParser());

    }

}
