package tb;

/** A view that serves a mini app page once the page is attached to it. */
public interface PageAttachable {
    void attachPage(TriverPage page);
}
