package tb;

/** The title view that a bar's actions sit in, as the favour action names it (the kit's TRiverTitleView). */
public interface TitleBarView {
}
