package tb;

/** The context of an image effect as the tip window names it: the bitmap supplier that the effect draws into. */
public class ImageTransformContext extends DefaultBitmapSupplier {
}
