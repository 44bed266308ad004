package tb;

/**
 * The host's switch for the source (prompt) row at the top of a package's trace card.
 */
public interface GuoguoViewListener {
    boolean isGuoguoViewEnabled();
}
