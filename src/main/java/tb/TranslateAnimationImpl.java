package tb;

/**
 * The AMap 3D SDK's move of a marker to a point.
 */
public class TranslateAnimationImpl implements TranslateAnimation {
    protected final LatLng target;

    public TranslateAnimationImpl(LatLng target) {
        this.target = target;
    }
}
