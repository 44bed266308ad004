package tb;

/** A mini app page's title bar under its other name, as the brand zone's bar implements it: with the title it shows over a translucent bar. */
public interface NavigatorBar extends ITitleView {
    String getTransparentTitle();
}
