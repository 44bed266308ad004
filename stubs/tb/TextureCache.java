package tb;

/**
 * Stand-in for the GL particle renderer's texture cache: no GL textures are made, so release has
 * nothing to free.
 */
public class TextureCache {

    private static final TextureCache INSTANCE = new TextureCache();

    public static TextureCache getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
