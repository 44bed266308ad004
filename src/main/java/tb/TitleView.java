package tb;

/** The title view that a title bar's actions sit in (the kit's TRiverTitleView). */
public interface TitleView extends TriverTitleBar {
}
