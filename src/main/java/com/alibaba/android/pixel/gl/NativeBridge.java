/*
 * Static JNI facade for the native effect engine, plus Java helpers: loading textures from files
 * or assets, reading asset text and dumping GL pixels to a PNG. The native methods cover surface
 * setup, input, drawing, effect history and output size, while renderToBitmap turns the native
 * RGBA buffer into a Bitmap. setContext must be called first; without a context createTexture
 * returns 0 and getAssetContent returns null. RotationMode packs a quarter-turn count in the high
 * nibble and a vertical flip in the low nibble, the form setInput receives.
 */
package com.alibaba.android.pixel.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tb.ClassLoadMarker;

/**
 * JNI interface
 *
 */

public class NativeBridge {

    static {
        ClassLoadMarker.mark(-538670880);
    }
	
    private static final String TAG = "NativeBridge";
    
    /**
     * Shared by all static helpers for asset and content access; it stays held until setContext
     * replaces it.
     */
    private static Context sContext = null;

    private static int sTexture = 0;
    private static int sTextureHeight = 0;
    private static int sTextureWidth = 0;
    private static int sBitmapHash = 0;

    public static void setContext(Context context) {
        NativeBridge.sContext = context;
    }

    /**
     * Returns a GL texture name, or 0 when the context is missing, the stream cannot be opened or
     * the image cannot be decoded. A path starting with "/" is read from the file system through
     * the content resolver; any other path is opened as an asset.
     */
    public static int createTexture(String imagePathStr) {
        if (NativeBridge.sContext == null) return 0;
        try {
            // If listing the assets fails, the exception is printed and the original path is used.
            imagePathStr = reLocationPath(NativeBridge.sContext, imagePathStr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int texture = 0;
        InputStream is = null;
        try {
            if(imagePathStr.startsWith("/"))
                is = NativeBridge.sContext.getContentResolver().openInputStream(Uri.fromFile(new File(imagePathStr)));
            else
                is = NativeBridge.sContext.getAssets().open(imagePathStr);
        	if (is != null) {
                // Names ending in .pkm go to the ETC1 loader as a raw stream; anything else is
                // decoded to a Bitmap, uploaded and recycled right after the upload.
                if (!imagePathStr.endsWith(".pkm")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    GLHelper.checkGlError("createTexture " + imagePathStr);

                    if (bitmap != null) {
                        texture = GLHelper.makeBitmapTexture(bitmap);
                        bitmap.recycle();
                    }
                } else {
                    texture = GLHelper.makeETC1Texture(is);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "createTexture Failed to open input stream:" + imagePathStr, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "createTexture Failed to close input stream:" + imagePathStr, e);
                }
            }
        }
        return texture;
    }

    /**
     * Only names ending in .png, in any letter case, can be redirected. If the parent asset folder
     * lists the name (ignoring case) the path is kept as given; otherwise a public_png folder next
     * to the parent is checked. Example: effects/blur/mask.png missing from effects/blur becomes
     * effects/public_png/mask.png if that folder lists mask.png, else the original path is
     * returned.
     */
    private static String reLocationPath(Context context, String path) throws IOException {
        final File file = new File(path);
        final String name = file.getName();
        if (!name.toLowerCase().endsWith(".png")) {
            return path;
        }
        final String[] files = context.getAssets().list(file.getParent());
        for (final String f : files) {
            if (f.equalsIgnoreCase(name)) return path;
        }
        final String newPath = file.getParentFile().getParentFile().getPath()
                                  + "/public_png/" + name;
        final File newFile = new File(newPath);
        final String[] newFiles = context.getAssets().list(newFile.getParent());
        for (final String f : newFiles) {
            if (f.equalsIgnoreCase(name)) return newPath;
        }
        return path;
    }

    /**
     * Reads tex_width by tex_height pixels from the framebuffer bound for reading, starting at its
     * lower-left corner, so a current GL context is needed on the calling thread. The pixels are
     * reordered from RGBA to ARGB and saved as desc_yyyyMMdd_HHmmss.png in the public
     * Pictures/pixel folder.
     */
    public static void dumpTexture(int texture, int tex_width, int tex_height, String desc) {
        // One int per pixel, e.g. 512x512 needs 262,144 ints.
        int[] buf = new int[tex_width * tex_height];
        GLES20.glReadPixels(0, 0, tex_width, tex_height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                IntBuffer.wrap(buf));

        Bitmap img = Bitmap.createBitmap(GLHelper.convertRGBA_8888toARGB_8888(buf),
                tex_width, tex_height, Bitmap.Config.ARGB_8888);

        File photoDir;
        photoDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "pixel");

        // Nothing is written if the folder neither exists nor can be created; write failures are
        // only printed.
        if (photoDir.exists() || photoDir.mkdirs()) {
            String photoFileName = photoDir.getPath() + File.separator
                    + desc + "_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
                    + ".png";
            File photoFile = new File(photoFileName);
            try {
                FileOutputStream fos = new FileOutputStream(photoFile);
                img.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    
    /**
     * 读取相应的Assets的内容
     * @return 获取到的文件内容
     */
    public static String getAssetContent(String filepath){
		// Reads the whole asset as text in 1024-char chunks, using the platform default charset
		// since none is given to the reader.
		if(null == NativeBridge.sContext) return null;
		StringWriter sw = new StringWriter();
		InputStreamReader isr = null;
		try{
			isr = new InputStreamReader(NativeBridge.sContext.getAssets().open(filepath));
			char[] buffer = new char[1024];
			int len = -1;
			while(-1 != (len = isr.read(buffer))){
				sw.write(buffer, 0, len);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// filepath doubles as a success flag: nulling it here makes the method return null
			// instead of partial text.
			filepath = null;
		}
		finally{
			if(null != isr){
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(null != filepath){
			filepath = sw.toString();
		}
		return filepath;
	}

    /**
     * @class Size
     * @brief public member variable only for internal use
     */
    public static class Size {
    	/**
    	 * renderToBitmap passes this object to native code and afterwards sizes the bitmap from
    	 * these fields.
    	 */
    	public int width;
    	public int height;

        static {
            ClassLoadMarker.mark(34645349);
        }

    	public Size(int w, int h) {
    		width = w;
    		height = h;
    	}
    }

    /**
     * @class Rect
     * @brief public member variable only for internal use
     */
    public static class Rect {
    	/**
    	 * Edge coordinates as returned by getLastOutputRect; EngineController copies them without
    	 * change.
    	 */
    	public int left;
    	public int top;
    	public int right;
    	public int bottom;

        static {
            ClassLoadMarker.mark(34611016);
        }

    	public Rect(int left, int top, int right, int bottom) {
    		this.left = left;
    		this.top = top;
    		this.right = right;
    		this.bottom = bottom;
    	}
    }
    
    /**
     * @enum RotationMode
     * @brief Defines a type-safe set of angles of rotation of output buffer
     */
    public enum RotationMode {

        /**
         * Each value packs quarter turns in bits 4 to 7 (0x10 per 90 degrees) and a vertical flip
         * in bit 0. UnknowRotation is -1 and is also what fromValue returns for unmatched values.
         */
        UnknowRotation(-1),   // unknow rotation
        Rotate0(0x0),   // 0
        Rotate90(0x10), // 90
        Rotate180(0x20),// 180
        Rotate270(0x30),// 270
        Rotate0FlipV(0x01),   // 0
        Rotate90FlipV(0x11), // 90
        Rotate180FlipV(0x21),// 180
        Rotate270FlipV(0x31);// 270

        private final int mValue;

        RotationMode(int value) {
            mValue = value;
        }

        /// return rotation degree over a 360 period of time.
        public int getRotation() {
            // High nibble times 90, e.g. Rotate270FlipV (0x31) gives 3*90 = 270; for
            // UnknowRotation (-1) the mask keeps every bit, giving 15*90 = 1350.
            return ((mValue & 0xF0) >> 4) * 90;
        }

        /// return whether the buffer is flipped vertically or not.
        public int getFlipVertical() {
            // Low nibble: 1 for the FlipV constants and 0 for the other named rotations.
            return (mValue & 0x0F);
        }

        public boolean isFlipVertical() {
            return ((mValue & 0x0F) == 1);
        }

        public int getValue() {
            return mValue;
        }

        /**
         * When left is flipped, right's turn is subtracted rather than added, and 360 is added
         * first so the sum stays non-negative before % 360; the flips combine by XOR. Example:
         * left Rotate90FlipV (0x11), right Rotate270 (0x30): (90 + 360 - 270) % 360 / 90 = 2, so
         * 0x20 | 1 gives Rotate180FlipV.
         */
        public static RotationMode merge(RotationMode left, RotationMode right) {
            int rotation = ((left.getRotation() + 360 +
                    (left.getFlipVertical() == 1 ? -right.getRotation() : right.getRotation())) %
                    360 / 90) << 4;
            int flip = (left.getFlipVertical() ^ right.getFlipVertical());
            return fromValue(rotation | flip);
        }

        /**
         * Linear search over the constants; a value not listed, such as 0x12, yields
         * UnknowRotation rather than an exception.
         */
        public static RotationMode fromValue(int value) {
            for (RotationMode fm : values()) {
                if (fm.mValue == value) {
                    return fm;
                }
            }

            return UnknowRotation;
        }
    }

    /**
     * EngineController polls this to drop low-priority requests while the engine is busy.
     */
    public static native boolean isBusy();
    
    public static native void onSurfaceCreated();

    public static native void onSurfaceChanged(int width, int height);

    /**
     * Draw a frame.
     */
    public static native void onDrawFrame();

    /**
     * Destroy all resources.
     */
    public static native void destroy();

    /**
     * rotation is the packed RotationMode value, not degrees.
     */
    public static native void setInput(int texture, int width, int height, int rotation);

    /**
     * @param size - Expect output image size
     * @return render output ByteBuffer in RGBA_8888 format
     */
    private static native ByteBuffer renderToByteBuffer(Size size);
    
    /**
     * @param expectedWidth  Expect output image width
     * @param expectedHeight Expect output image height
     * @return render output Bitmap transform from ByteBuffer
     */
    public static Bitmap renderToBitmap(int expectedWidth, int expectedHeight) {
    	// Returns null if the native side gives no buffer. Otherwise the buffer must hold at least
    	// width*height*4 bytes for the final size, e.g. 1080x1920 needs 8,294,400, and
    	// copyPixelsFromBuffer copies those bytes into the ARGB_8888 bitmap as they are.
    	Size size = new Size(expectedWidth, expectedHeight);
    	ByteBuffer buffer = renderToByteBuffer(size);
    	if (buffer == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            return null;
        }
        result.copyPixelsFromBuffer(buffer);
        return result;
    }
    
    /**
     * @param list effects for load
     */
    public static native void loadEffects(String[] list);

    /**
     * @param effectName - required effect name
     * @param action     - required action for the effect
     */
    public static native void doEffect(String effectName, String action);

    public static native void redoEffect();

    /**
     * undo the effect that used before sequentially
     */
    public static native void undoEffect();

    /**
     * @param apply - true,completely apply the parameter changes
     */
    public static native void finishEffect(boolean apply);
    
    public static native void replaceCurrentUseEffect(String name, String kwargsStr);

    public static native boolean canUndoEffect();

    public static native boolean canRedoEffect();

    public static native boolean canReplaceEffect();

    public static native void doItWithParams(String jSonObjectStr);

    public static native void undoIt();

    public static native void redoIt();
    
    /**
     * EngineController.getLastDrawRect reads this and dereferences the result directly.
     */
    public static native Rect getLastOutputRect();
}
