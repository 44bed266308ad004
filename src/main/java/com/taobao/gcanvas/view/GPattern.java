package com.taobao.gcanvas.view;

/**
 * A pattern of an image the engine already holds (its texture id) or of a GImage, with its repeat
 * mode ("repeat", "repeat-x", "repeat-y", "no-repeat").
 */
public class GPattern {
    int logicTextureId;
    GImage mImage;
    String mMode;

    public GPattern(int logicTextureId, String mode) {
        this.logicTextureId = logicTextureId;
        this.mMode = mode;
    }
}
