package tb;

/** The base of a title bar's widget actions (the favour button): a title bar action (TriverAction). */
public abstract class AbsWidgetAction extends TriverAction {
}
