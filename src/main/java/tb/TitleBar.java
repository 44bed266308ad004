package tb;

/** A mini app page's title bar under the name that the kit's bars implement: the kit's ITitleView. */
public interface TitleBar extends ITitleView {
}
