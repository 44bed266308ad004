/*
 * Records 2D canvas drawing calls as a compact text command stream and hands it to native code
 * through a handle. Each drawing method appends one command to a shared StringBuilder: an opcode
 * character, then comma-separated arguments, then a closing semicolon. Nothing reaches native code
 * until flushCommand or one of the swap methods passes that text along and clears the buffer.
 * Calls that need a native answer, such as measuring text, reading or writing pixels and binding
 * images, first flush the buffer so earlier commands are sent before they run. A handle of zero,
 * set by detach, turns every native call into a no-op or a default result while commands keep
 * queueing.
 */
package com.taobao.gcanvas.view;

import android.graphics.Color;

import java.util.List;

public class GCanvas2DContext {
    /**
     * Native canvas pointer passed to every native call. Zero means none is attached or detach has
     * run, and each method that reaches native code checks it first.
     */
    private long mNativeHandle = 0;
    /**
     * queued drawing commands, sent to native code on flush
     */
    private StringBuilder mCommand = new StringBuilder();
    /**
     * 是否加载完成
     **/
    private volatile boolean mIsReady = false;

    /**
     * Escape pairs used by replaceText. Each delimiter in embedded text is prefixed with '!', so
     * '!' becomes "!!", ',' becomes "!," and ';' becomes "!;".
     */
    private String escapeBang = "!!";//!
    private String escapeComma = "!,";//,
    private String escapeSemicolon = "!;";//;

    public GCanvas2DContext(long nativeHandle) {
        this.mNativeHandle = nativeHandle;
    }

    /**
     * Clears only the handle, without sending or discarding queued commands. They stay buffered,
     * and later flushes send nothing while the handle is zero.
     */
    void detach() {
        mNativeHandle = 0;
    }

    /**
     * mIsReady is volatile, so a flag set here on one thread is seen by measureText and
     * getImageData on another. putImageData and the flush methods do not consult it.
     */
    void setReadyFlag(boolean flag) {
        mIsReady = flag;
    }

    boolean isReady() {
        return mIsReady;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    /*======================================== 2d render context api =======================================*/

    /**
     * Sets the color used to fill the drawing（ of a rectangle）
     *
     * @param color CSS color value
     */
    public void setFillStyle(String color) {
        // setFillStyle("#ff0000") queues "F#ff0000;". The color string is written as given,
        // without the escaping replaceText applies to text.
        mCommand.append('F')
                .append(color).append(';');
    }

    /**
     * 绘制矩形
     *
     * @param x      start point
     * @param y      start point
     * @param width  rectangle width
     * @param height rectangle height
     */
    public void fillRect(int x, int y, int width, int height) {
        // Integer arguments are appended without a decimal part, so fillRect(10, 20, 30, 40)
        // queues "n10,20,30,40;". clearRect, rect and strokeRect use the same layout with opcodes
        // 'c', 'w' and 's'.
        mCommand.append('n')
                .append(x).append(',')
                .append(y).append(',')
                .append(width).append(',')
                .append(height)
                .append(';');
    }

    public void clearRect(int x, int y, int width, int height) {
        mCommand.append('c')
                .append(x).append(',')
                .append(y).append(',')
                .append(width).append(',')
                .append(height)
                .append(';');
    }

    public void rect(int x, int y, int width, int height) {
        mCommand.append('w')
                .append(x).append(',')
                .append(y).append(',')
                .append(width).append(',')
                .append(height)
                .append(';');
    }

    public void setStrokeStyle(String color) {
        mCommand.append('S')
                .append(color).append(';');
    }

    public void strokeRect(int x, int y, int width, int height) {
        mCommand.append('s')
                .append(x).append(',')
                .append(y).append(',')
                .append(width).append(',')
                .append(height).append(';');
    }

    /**
     * Commands without arguments, such as fill, stroke, beginPath, closePath and clip, are just
     * the opcode and the terminating semicolon, e.g. "L;".
     */
    public void fill() {
        mCommand.append('L').append(';');
    }

    public void stroke() {
        mCommand.append('x').append(';');
    }

    public void beginPath() {
        mCommand.append('b').append(';');
    }

    public void moveTo(float x, float y) {
        // Float arguments use StringBuilder's float formatting, so moveTo(5f, 7.5f) queues
        // "g5.0,7.5;".
        mCommand.append('g')
                .append(x).append(',')
                .append(y).append(';');
    }

    public void closePath() {
        mCommand.append('o').append(';');
    }

    public void lineTo(float x, float y) {
        mCommand.append('i')
                .append(x).append(',')
                .append(y).append(';');
    }

    public void clip() {
        mCommand.append('p').append(';');
    }

    public void quadraticCurveTo(float cpx, float cpy, float x, float y) {
        mCommand.append('u')
                .append(cpx).append(',')
                .append(cpy).append(',')
                .append(x).append(',')
                .append(y).append(';');

    }

    public void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        mCommand.append('z')
                .append(cp1x).append(',')
                .append(cp1y).append(',')
                .append(cp2x).append(',')
                .append(cp2y).append(',')
                .append(x).append(',')
                .append(y).append(';');
    }

    public void arc(float x, float y, float radius, float sAngle, float eAngle, boolean antiClockwise) {
        // The direction flag is written as 1 or 0, so arc(50, 50, 10, 0, 3.14f, true) queues
        // "y50.0,50.0,10.0,0.0,3.14,1;".
        mCommand.append('y')
                .append(x).append(',')
                .append(y).append(',')
                .append(radius).append(',')
                .append(sAngle).append(',')
                .append(eAngle).append(',')
                .append(antiClockwise ? 1 : 0)
                .append(';');
    }

    public void arcTo(float x1, float y1, float x2, float y2, float radius) {
        mCommand.append('h')
                .append(x1).append(',')
                .append(y1).append(',')
                .append(x2).append(',')
                .append(y2).append(',')
                .append(radius).append(';');
    }

    /**
     * Adds scaling transformation to the canvas units horizontally and/or vertically
     *
     * @param scalewidth  Scaling factor for the X dimension
     * @param scaleheight Scaling factor for the Y dimension
     */
    public void scale(float scalewidth, float scaleheight) {
        mCommand.append('k')
                .append(scalewidth).append(',')
                .append(scaleheight)
                .append(';');
    }

    /*
     * Adds rotation to the transformation matrix.
   *
   * @param angle Rotation angle, in radians
   */
    public void rotate(float angle) {
        mCommand.append('r')
                .append(angle)
                .append(';');
    }

    /**
     * Adds a translation transformation to the current matrix.
     *
     * @param x Distance to move in the x direction
     * @param y Distance to move in the y direction
     */
    public void translate(float x, float y) {
        mCommand.append('l')
                .append(x).append(',')
                .append(y)
                .append(';');
    }

    /**
     * Multiplies the current transformation with the matrix described by the arguments of this method
     */
    public void transform(float a, float b, float c, float d, float e, float f) {
        // Shares its six-value layout with setTransform; only the opcode differs, 'f' here and 't'
        // there.
        mCommand.append('f')
                .append(a).append(',')
                .append(b).append(',')
                .append(c).append(',')
                .append(d).append(',')
                .append(e).append(',')
                .append(f)
                .append(';');
    }


    /**
     * 重置当前变形为单位矩阵，然后运行transform
     */
    public void setTransform(float a, float b, float c, float d, float e, float f) {
        mCommand.append('t')
                .append(a).append(',')
                .append(b).append(',')
                .append(c).append(',')
                .append(d).append(',')
                .append(e).append(',')
                .append(f)
                .append(';');
    }

    /**
     * The fill and stroke variants of each gradient and pattern setter share one builder method.
     * The stroke form is marked only by a trailing ",1" argument.
     */
    public void setFillStyle(GLinearGradient gradient) {
        setShaderLineGradient(gradient, false);
    }

    public void setStrokeStyle(GLinearGradient gradient) {
        setShaderLineGradient(gradient, true);
    }

    private void setShaderLineGradient(GLinearGradient gradient, boolean isStroke) {
        // Layout is x0,y0,x1,y1, then the position count, the positions, the colors and an
        // optional stroke marker. Positions [0, 1] with colors red and blue from (0,0) to (100,0)
        // give "D0.0,0.0,100.0,0.0,2,0.0,1.0,red,blue;".
        mCommand.append('D')
                .append(gradient.mX0).append(',')
                .append(gradient.mY0).append(',')
                .append(gradient.mX1).append(',')
                .append(gradient.mY1).append(',');
        List<Float> positions = gradient.mPositions;
        // Only the number of positions is written; the colors follow the positions without a count
        // of their own.
        mCommand.append(positions.size());
        for (Float position : positions) {
            mCommand.append(',').append(position);
        }
        List<String> colors = gradient.mColors;
        for (String cl : colors) {
            mCommand.append(',').append(cl);
        }
        if (isStroke) {
            mCommand.append(",1");
        }
        mCommand.append(';');
    }

    public void setFillStyle(GPattern pattern) {
        setShaderPattern(pattern, false);
    }

    public void setStrokeStyle(GPattern pattern) {
        setShaderPattern(pattern, true);
    }

    private void setShaderPattern(GPattern pattern, boolean isStroke) {
        // A positive logicTextureId on the pattern is used as is. Otherwise the image goes through
        // bindImage, which returns a cached id or uploads the image, flushing queued commands
        // first.
        int logicTextureId = pattern.logicTextureId;
        if (logicTextureId <= 0) {
            logicTextureId = bindImage(pattern.mImage);
        }
        // Image width and height are written as 0 when the pattern has no image.
        mCommand.append('G')
                .append(logicTextureId).append(',')
                .append(pattern.mImage != null ? pattern.mImage.mBitmap.getWidth() : 0).append(',')
                .append(pattern.mImage != null ? pattern.mImage.mBitmap.getHeight() : 0).append(',')
                .append(pattern.mMode);
        if (isStroke) {
            mCommand.append(",1");
        }
        mCommand.append(';');
    }

    public void drawImage(GImage image, float dx, float dy) {
        // Draws the whole bitmap at its own size. For a 64x32 bitmap, drawImage(img, 10, 20)
        // becomes source 0,0,64,32 and destination 10,20,64,32.
        drawImage(image, dx, dy, image.mBitmap.getWidth(), image.mBitmap.getHeight());
    }

    public void drawImage(GImage image, float dx, float dy, float dWidth, float dHeight) {
        // Uses the whole bitmap as the source rectangle and scales it to the given destination
        // size.
        drawImage(image, 0f, 0f, image.mBitmap.getWidth(), image.mBitmap.getHeight(), dx, dy, dWidth, dHeight);
    }

    public void drawImage(GImage image, float sx, float sy, float sWidth, float sHeight,
                          float dx, float dy, float dWidth, float dHeight) {
        // Binding happens before the 'd' command is appended. A first-time bind therefore flushes
        // only the commands queued before this draw.
        int id = bindImage(image);
        drawImage(id, image.mBitmap.getWidth(), image.mBitmap.getHeight(), sx, sy, sWidth, sHeight,
                dx, dy,
                dWidth, dHeight);
    }

    /**
     * Low-level form for callers that already hold a texture id. width and height are the full
     * texture size, separate from the source rectangle.
     */
    public void drawImage(int id, float width,float height, float sx, float sy, float sWidth, float sHeight,
                          float dx, float dy, float dWidth, float dHeight) {
        mCommand.append('d')
                .append(id).append(',')
                .append(width).append(',')//width
                .append(height).append(',')//height
                .append(sx).append(',')
                .append(sy).append(',')
                .append(sWidth).append(',')
                .append(sHeight).append(',')
                .append(dx).append(',')
                .append(dy).append(',')
                .append(dWidth).append(',')
                .append(dHeight)
                .append(';');
    }

    /**
     * @return logic texture id or 0 if fail
     */
    public int getImageTextureId(GImage image) {
        // Lookup only: returns the id cached for this handle without binding. An image never bound
        // to this context, a null image or a detached context all give 0.
        int id = 0;
        if (mNativeHandle != 0) {
            if (image != null && image.mTextureIdMap.containsKey(mNativeHandle)) {
                id = image.mTextureIdMap.get(mNativeHandle);
            }
        }
        return id;
    }

    /**
     * Returns the texture id cached for this handle, or uploads the bitmap and caches the new id.
     * The cache is keyed by native handle, so one GImage can hold ids for several contexts.
     */
    public int bindImage(GImage image) {
        int textureId = 0;
        if (mNativeHandle != 0) {
            if (image.mTextureIdMap.containsKey(mNativeHandle)) {
                textureId = image.mTextureIdMap.get(mNativeHandle);
            } else {
                // Queued commands are sent first, so drawing recorded before this bind runs before
                // the native upload.
                flushCommand();
                // Any exception, such as a failing getPixels, is swallowed. textureId then stays
                // 0, nothing is cached, and the next call tries again.
                try {
                    // One int per pixel, whatever the bitmap's pixel format.
                    int[] pixels = new int[image.mBitmap.getWidth() * image.mBitmap.getHeight()];
                    image.mBitmap.getPixels(pixels, 0, image.mBitmap.getWidth(), 0, 0, image.mBitmap.getWidth(), image.mBitmap.getHeight());
                    //BGRA convert
                    for (int i = 0; i < pixels.length; i++) {
                        pixels[i] = Color.argb(Color.alpha(pixels[i]), Color.blue(pixels[i]), Color.green(pixels[i]), Color.red(pixels[i]));
                    }
                    textureId = bindImage(mNativeHandle, pixels, image.mBitmap.getWidth(), image.mBitmap.getHeight());
                    // Stores the id under this handle, so later calls for the same context skip
                    // the upload.
                    image.mTextureIdMap.put(mNativeHandle, textureId);
                } catch (Exception ignored) {
                }
            }
        }
        return textureId;
    }

    public void setFillStyle(GRadialGradient gradient) {
        setShaderRadialStyle(gradient, false);
    }

    public void setStrokeStyle(GRadialGradient gradient) {
        setShaderRadialStyle(gradient, true);
    }

    private void setShaderRadialStyle(GRadialGradient gradient, boolean isStroke) {
        // Same layout as the linear gradient with both radii added: x0,y0,r0,x1,y1,r1, then the
        // count, the positions, the colors and the optional ",1" stroke marker.
        mCommand.append('H')
                .append(gradient.mX0).append(',')
                .append(gradient.mY0).append(',')
                .append(gradient.mR0).append(',')
                .append(gradient.mX1).append(',')
                .append(gradient.mY1).append(',')
                .append(gradient.mR1).append(',');
        List<Float> positions = gradient.mPositions;
        mCommand.append(positions.size());
        for (Float position : positions) {
            mCommand.append(',').append(position);
        }
        List<String> colors = gradient.mColors;
        for (String cl : colors) {
            mCommand.append(',').append(cl);
        }
        if (isStroke) {
            mCommand.append(",1");
        }
        mCommand.append(';');
    }

    public void setLineCap(String argCode) {
        mCommand.append('C')
                .append(argCode).append(';');
    }

    public void setLineJoin(String argCode) {
        mCommand.append('J')
                .append(argCode).append(';');
    }

    public void setLineWidth(float lineWidth) {
        mCommand.append('W')
                .append(lineWidth).append(';');
    }

    /**
     * 设置lineDash的数组，数组的值必须全部为float，不可以有int的值在内
     *
     * @param dash line dash array
     */
    public void setLineDash(float[] dash) {
        // The array length comes first, then each value, so dash {4, 2} queues "I2,4.0,2.0;". A
        // null array throws NullPointerException.
        mCommand.append('I')
                .append(dash.length);
        for (Float f : dash) {
            mCommand.append(',').append(f);
        }
        mCommand.append(';');
    }


    public void setLineDashOffset(float dashOffset) {
        mCommand.append('N')
                .append(dashOffset).append(';');
    }

    public void setMiterLimit(float miterLimit) {
        mCommand.append('M')
                .append(miterLimit).append(';');
    }

    public void setFont(String fontdef) {
        // Font strings are escaped because CSS font-family lists contain commas that would
        // otherwise split the command.
        String font = replaceText(fontdef);
        mCommand.append('j')
                .append(font).append(';');
    }

    public void setTextAlign(String align) {
        int alignCode;
        // Unknown values map to 0, the same code as "start". A null string throws
        // NullPointerException from the string switch.
        switch (align) {
            case "start":
                alignCode = 0;
                break;
            case "end":
                alignCode = 1;
                break;
            case "left":
                alignCode = 2;
                break;
            case "center":
                alignCode = 3;
                break;
            case "right":
                alignCode = 4;
                break;
            default:
                alignCode = 0;
                break;
        }
        mCommand.append('A')
                .append(alignCode).append(';');
    }

    public void setTextBaseline(String baseline) {
        int baselineCode;
        // Unknown values map to 0, the same code as "alphabetic"; null throws as in setTextAlign.
        switch (baseline) {
            case "alphabetic":
                baselineCode = 0;
                break;
            case "middle":
                baselineCode = 1;
                break;
            case "top":
                baselineCode = 2;
                break;
            case "hanging":
                baselineCode = 3;
                break;
            case "bottom":
                baselineCode = 4;
                break;
            case "ideographic":
                baselineCode = 5;
                break;
            default:
                baselineCode = 0;
                break;
        }
        mCommand.append('E')
                .append(baselineCode).append(';');
    }

    public void fillText(String text, float x, float y, float maxWidth) {
        // Text is escaped first so delimiters inside it do not split the command. fillText("a,b",
        // 1, 2, 100) queues "Ta!,b,1.0,2.0,100.0;".
        String value = replaceText(text);
        mCommand.append('T')
                .append(value).append(',')
                .append(x).append(',')
                .append(y).append(',')
                .append(maxWidth).append(';');
    }

    /**
     * Without a maxWidth, Float.MAX_VALUE is sent as the width limit, written as "3.4028235E38".
     */
    public void fillText(String text, float x, float y) {
        String value = replaceText(text);
        mCommand.append('T')
                .append(value).append(',')
                .append(x).append(',')
                .append(y).append(',')
                .append(Float.MAX_VALUE).append(';');
    }

    // escapes the command delimiters so text can be embedded in a command
    private String replaceText(String text) {
        // '!' must be replaced first; doing it later would double the '!' just placed in front of
        // commas and semicolons. For example, "a,b;c!" becomes "a!,b!;c!!".
        String value = text.replace("!", escapeBang).replace(",", escapeComma).replace(";", escapeSemicolon);
        return value;
    }

    /**
     * Mirrors fillText with opcode 'U', including the escaping and the Float.MAX_VALUE default in
     * the overload below.
     */
    public void strokeText(String text, float x, float y, float maxWidth) {
        String value = replaceText(text);
        mCommand.append('U')
                .append(value).append(',')
                .append(x).append(',')
                .append(y).append(',')
                .append(maxWidth).append(';');
    }


    public void strokeText(String text, float x, float y) {
        String value = replaceText(text);
        mCommand.append('U')
                .append(value).append(',')
                .append(x).append(',')
                .append(y).append(',')
                .append(Float.MAX_VALUE).append(';');
    }

    public float measureText(String text) {
        // Flushes so queued commands such as setFont reach native code before the measurement.
        // Returns 0 when the context is not ready or is detached.
        flushCommand();
        return mIsReady && mNativeHandle != 0 ? measureText(mNativeHandle, text) : 0;
    }

    public GImageData getImageData(int x, int y, int width, int height) {
        // Returns null, not an empty GImageData, when the context is not ready or has no handle.
        // The pixels field receives the native byte array as returned.
        GImageData imageData = null;
        flushCommand();
        if (mIsReady && mNativeHandle != 0) {
            imageData = new GImageData();
            imageData.width = width;
            imageData.height = height;
            imageData.pixels = getImageData(mNativeHandle, x, y, width, height);
        }
        return imageData;
    }

    public void putImageData(GImageData imgData, int dx, int dy) {
        // Writes the whole image at (dx, dy) by passing 0,0,width,height as the dirty rectangle.
        // Unlike getImageData, mIsReady is not checked.
        flushCommand();
        if (mNativeHandle != 0) {
            putImageData(mNativeHandle, imgData.pixels, imgData.width, imgData.height, dx, dy, 0, 0, imgData.width, imgData.height);
        }
    }

    /**
     * The dirty rectangle selects which part of imgData is written. Queued commands are flushed
     * first so earlier drawing reaches native code before the pixels.
     */
    public void putImageData(GImageData imgData, int dx, int dy, int dirtyX, int dirtyY, int dirtyWidth, int dirtyHeight) {
        flushCommand();
        if (mNativeHandle != 0) {
            putImageData(mNativeHandle, imgData.pixels, imgData.width, imgData.height, dx, dy, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
        }
    }

    public void setGlobalAlpha(float alpha) {
        mCommand.append('a')
                .append(alpha).append(';');
    }

    public void setGlobalCompositeOperation(String globalCompositeOperation) {
        mCommand.append('V')
                .append(globalCompositeOperation).append(';');
    }

    /**
     * save and restore are queued like any other command ('v' and 'e'), so they keep their order
     * relative to the surrounding drawing commands.
     */
    public void save() {
        mCommand.append('v').append(';');
    }

    public void restore() {
        mCommand.append('e').append(';');
    }

    public void setShadowColor(String shadowColor) {
        mCommand.append('K')
                .append(shadowColor).append(';');
    }


    /**
     * The blur is an int, so it is written without a decimal part.
     */
    public void setShadowBlur(int blurValue) {
        mCommand.append('Z')
                .append(blurValue).append(';');
    }

    public void setShadowOffsetX(float offsetX) {
        mCommand.append('X')
                .append(offsetX).append(';');
    }

    public void setShadowOffsetY(float offsetY) {
        mCommand.append('Y')
                .append(offsetY).append(';');
    }

    public void drawCanvas(String id, float... args) {
        // The id is written unescaped, followed by each extra float. drawCanvas("c1", 1f, 2f)
        // queues "Rc1,1.0,2.0;", and with no floats it is just "Rc1;".
        mCommand.append('R')
                .append(id);
        for (float num :
                args) {
            mCommand.append(',').append(num);
        }
        mCommand.append(';');
    }

    /**
     * reset command, if has unflushed command data, it will be discard
     */
    public void setCommand(String command) {
        // Replaces the whole queue; commands not yet flushed are dropped.
        mCommand.setLength(0);
        mCommand.append(command);
    }

    /**
     * Returns the queued text without clearing it.
     */
    public String getCommand() {
        return mCommand.toString();
    }

    public void flushCommand() {
        // When detached, nothing is sent and the buffer is not cleared, so it keeps growing with
        // later commands.
        if (mNativeHandle != 0) {
            command(mNativeHandle, mCommand.toString());
            // The buffer is cleared after sending, so each command is sent only once.
            mCommand.setLength(0);
        }
    }

    /**
     * flush queued commands and then swap buffer
     */
    public void flushCommandAndSwap() {
        // Sends the queued text in the same native call as the swap, rather than as a separate
        // flush.
        setCommandAndSwap(mCommand.toString());
    }

    /**
     * flush specified command and then swap buffer
     */
    public void setCommandAndSwap(String command) {
        if (mNativeHandle != 0) {
            // After any native command-and-swap, the buffer is cleared even when the given command
            // was different text. Queued commands not included in it are dropped.
            nCommandAndSwap(mNativeHandle, command);
            if (mCommand.length() > 0) {
                mCommand.setLength(0);
            }
        }
    }

    public boolean hasClip() {
        // A detached context reports no clip without calling native code.
        return mNativeHandle == 0 ? false : nHasClip(mNativeHandle);
    }

    public String getCanvasStateString() {
        // Returns an empty string when detached.
        return mNativeHandle == 0 ? "" : nGetCanvasStateString(mNativeHandle);
    }

    /**
     * The native entry points are static and take the handle explicitly. The Java methods above
     * check that it is nonzero before calling them.
     */
    private static native float measureText(long nativeHandle, String text);

    private static native byte[] getImageData(long nativeHandle, int x, int y, int width, int height);

    private static native int bindImage(long nativeHandle, int[] pixels, int width, int height);

    private static native void putImageData(long nativeHandle, byte[] bytes, int dataWidth, int dataHeight, int dx, int dy, int sx, int sy, int swidth, int sheight);

    private static native void nCommandAndSwap(long nativeHandle, String command);

    private static native void command(long nativeHandle, String command);

    private static native boolean nHasClip(long nativeHandle);

    private static native String nGetCanvasStateString(long nativeHandle);


}
