package tb;

/** The actions of a page's title bar, found by their type. */
public interface TitleBarActions {
    <T> T getAction(Class<T> actionClazz);
}
