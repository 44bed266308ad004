package tb;

/** The base of the pub title bars' own actions (back, more, favour): a title bar action (TriverAction). */
public abstract class BaseAction extends TriverAction {
}
