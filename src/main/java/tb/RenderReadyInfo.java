package tb;

/** What the render tells the template snapshot point when a page's first render is ready. */
public class RenderReadyInfo {
}
