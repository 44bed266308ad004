package tb;

/**
 * The AMap 3D SDK's scale animation of a marker, from and to a scale on each axis.
 */
public class ScaleAnimationImpl implements ScaleAnimation {
    protected final float fromX;
    protected final float toX;
    protected final float fromY;
    protected final float toY;

    public ScaleAnimationImpl(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }
}
