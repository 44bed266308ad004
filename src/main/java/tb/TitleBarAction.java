package tb;

/** An action (a button) of a mini app page's title bar under its other name: the kit's TriverAction is one. */
public interface TitleBarAction extends WidgetAction {
    void attatchPage(TriverPage page);
}
