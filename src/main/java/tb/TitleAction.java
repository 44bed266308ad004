package tb;

/** A title bar action under the name that the shop and pub title bars give it (the same base as TriverAction). */
public abstract class TitleAction extends TriverAction {
}
