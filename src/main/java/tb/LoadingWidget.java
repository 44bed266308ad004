package tb;

/**
 * The bar that a mini app shows while it loads, as the app load proxy finds it again by its view's id: the title view
 * itself, with its title, logo and actions.
 */
public interface LoadingWidget extends TriverTitleBar {

    /** An action that the bar gave (getAction) is one of its own, and so a TriverAction. */
    default void removeAction(WidgetAction action) {
        removeAction((TriverAction) action);
    }
}
