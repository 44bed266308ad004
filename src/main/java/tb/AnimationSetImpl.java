package tb;

/**
 * The AMap 3D SDK's animation set of a marker.
 */
public class AnimationSetImpl implements AnimationSet {
    protected final boolean shareInterpolator;

    public AnimationSetImpl(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }
}
