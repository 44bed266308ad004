package tb;

import java.util.HashMap;
import java.util.List;

/** Pictures that a mini app's canvas asks to have loaded ahead: their urls, the canvas session, extras (the page) and whether the answer may come later. */
public class ImageLoadRequest {
    public List<String> urls;
    public String session;
    public HashMap<String, Object> extras;
    public boolean async;
}
