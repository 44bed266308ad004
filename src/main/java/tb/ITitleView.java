package tb;

/** A mini app page's title bar as the kit's page load proxy makes it and the page's title bar bridges find it. */
public interface ITitleView extends TitleBar {
}
