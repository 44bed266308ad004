package tb;

/**
 * The interactive SDK's default adapter, which a Weex page's immersive video element registers
 * (tb.AdapterRegistry) before its video list starts; none of its services is asked for by the
 * pages of this app.
 */
public class DefaultIctAdapter {
}
