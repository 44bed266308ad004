package tb;

/**
 * The courier app host's business of the logistics pages: registered (ListenerManager) only when
 * the pages run inside that app, which takes the users' package error reports.
 */
public interface GuoguoBusiness {
}
