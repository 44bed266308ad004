/*
 * Turns a JSON batch of canvas drawing commands into calls on a GCanvas 2D context.
 * execCanvasJsonCommands pulls out the "actions" array. Each entry is either an action with args,
 * looked up by name in drawCallMap and run by a numbered switch case, or a property/value pair
 * that is rerouted as a setProperty action. Gradients and patterns are built by their create
 * commands and kept in shaderObjectMap under the command's callId, so a later fillStyle or
 * strokeStyle value can refer to them by id. Arguments are unpacked by name through one reused
 * buffer, and a whole batch ends with a single buffer swap on the canvas object.
 */
package com.alibaba.mobile.canvas.misc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GImageData;
import com.taobao.gcanvas.view.GLinearGradient;
import com.taobao.gcanvas.view.GPattern;
import com.taobao.gcanvas.view.GRadialGradient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasCommandParser {
    /**
     * Key of an entry that names a method call; it is checked before PROPERTY, so an entry that
     * has both keys is treated as a call.
     */
    private static final String ACTION = "action";
    private static final String ARGS = "args";
    /**
     * Upper bound, checked after negative sizes are flipped, on each side of a getImageData
     * request.
     */
    private static final int MAX_GET_IMAGE_SIZE = 8192;
    /**
     * Key in a create command that gives the id its gradient or pattern is stored under in
     * shaderObjectMap.
     */
    private static final String NEST_CALL_ID = "callId";
    /**
     * The only nested action invokeNestedApiCall acts on.
     */
    public static final String ADD_COLOR_STOP = "addColorStop";
    public static final String TINY_NEST_CALL_ID = "callId";
    /**
     * Key of the array of follow-up calls attached to a create command.
     */
    public static final String NESTED = "nested";
    private static final String PROPERTY = "property";
    /**
     * Source of the 2D context and receiver of swapBuffer and flushCommands.
     */
    private GCanvasObject canvasObject;
    private GCanvas2DContext gCanvas2DContext;
    /**
     * Gradients and patterns keyed by callId; a repeated id replaces the earlier entry, and no
     * shown code removes entries.
     */
    private Map<String, Object> shaderObjectMap;
    /**
     * Scratch array handed to CanvasUtil.parseParams on every call; it starts at 24 slots and
     * grows only in parseParams.
     */
    private Object[] actionParamsBuffer;
    /**
     * Maps each supported command name to its case number in invokeCanvasCommand; any name not in
     * this map is dropped there.
     */
    private Map<String, Integer> drawCallMap;
    private StringBuilder tempStringBuilder;

    /**
     * The context is fetched once here, so every command in the parser's life draws on that same
     * context; canvasObject must not be null.
     */
    public CanvasCommandParser(GCanvasObject canvasObject) {
        this.canvasObject = canvasObject;
        gCanvas2DContext = canvasObject.getCanvas2DContext();
        init();
    }

    private void init() {
        actionParamsBuffer = new Object[24];
        shaderObjectMap = new HashMap<>();
        // The numbers are only switch labels, and an entry without its own case label falls to the
        // default branch and does nothing.
        drawCallMap = new HashMap<>();
        drawCallMap.put("setProperty", 0);
        drawCallMap.put("fillRect", 1);
        drawCallMap.put("clearRect", 2);
        drawCallMap.put("rect", 3);
        drawCallMap.put("strokeRect", 4);
        drawCallMap.put("fill", 5);
        drawCallMap.put("stroke", 6);
        drawCallMap.put("beginPath", 7);
        drawCallMap.put("moveTo", 8);
        drawCallMap.put("closePath", 9);
        drawCallMap.put("lineTo", 10);
        drawCallMap.put("clip", 11);
        drawCallMap.put("quadraticCurveTo", 12);
        drawCallMap.put("bezierCurveTo", 13);
        drawCallMap.put("arc", 14);
        drawCallMap.put("arcTo", 15);
        drawCallMap.put("scale", 16);
        drawCallMap.put("rotate", 17);
        drawCallMap.put("translate", 18);
        drawCallMap.put("transform", 19);
        drawCallMap.put("setTransform", 20);
        drawCallMap.put("fillText", 21);
        drawCallMap.put("strokeText", 22);
        drawCallMap.put("measureText", 23);
        drawCallMap.put("getImageData", 24);
        drawCallMap.put("putImageData", 25);
        drawCallMap.put("toTempFilePath", 26);
        drawCallMap.put("drawImage", 27);
        drawCallMap.put("save", 28);
        drawCallMap.put("restore", 29);
        drawCallMap.put("createLinearGradient", 30);
        drawCallMap.put("createRadialGradient", 31);
        drawCallMap.put("createPattern", 32);
        drawCallMap.put("setLineDash", 33);
        drawCallMap.put("drawCanvas", 35);
        drawCallMap.put("toDataURL", 36);
        tempStringBuilder = new StringBuilder();
    }

    /**
     * Only an "actions" value that is a JSONArray is run; a missing key does nothing and any other
     * value type is only logged. isFromReset is passed through and decides whether the context is
     * cleared first.
     */
    @SuppressWarnings("unchecked")
    public void execCanvasJsonCommands(Map<String, Object> jsonMap, boolean isFromReset) {
        if (jsonMap.containsKey("actions")) {
            Object actionsObj = jsonMap.get("actions");
            if (actionsObj instanceof JSONArray) {
                execCanvasJsonArrayCommands((JSONArray) actionsObj, isFromReset);
            } else {
                CLog.w("GCanvas", "invalid actions");
            }
        }
    }

    /**
     * 执行Json命令的时候，如果是调用Canvas的API时
     * action: 表示具体的方法调用
     * 如果是设置Canvas的属性值
     * property:  表示具体的属性设置
     * value: 表示属性设置的具体值
     */
    private void execCanvasJsonArrayCommands(JSONArray jsonArray, boolean isFromReset) {
        // An empty array returns at once, so it neither clears the canvas nor swaps the buffer.
        if (jsonArray.size() > 0) {
            if (!isFromReset) {
                // Each fresh batch starts from a cleared context, while a replay after a reset
                // keeps what is already there.
                gCanvas2DContext.clear();
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                Object obj = jsonArray.get(i);
                // Entries that are not objects, or that have neither key, are skipped without a
                // log.
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (jsonObject.containsKey(ACTION)) {
                        Object args = jsonObject.get(ARGS);
                        String apiName = jsonObject.getString(ACTION);
                        // Any value the call returns, such as a measureText width, is dropped on
                        // this path.
                        invokeCanvasCommand(apiName, args, jsonObject);
                    } else if (jsonObject.containsKey(PROPERTY)) {
                        String propName = jsonObject.getString(PROPERTY);
                        Object val = jsonObject.get("value");
                        // The pair is packed as {name, value} so parseParams can read it
                        // positionally under the names "name" and "value".
                        Object[] args = new Object[2];
                        args[0] = propName;
                        if (val instanceof String) {
                            args[1] = CanvasUtil.toStr(val);
                        } else {
                            if (null == val) {
                                // A missing value becomes an empty string, which the string-valued
                                // setters in callSetProperty then skip.
                                val = "";
                            }
                            args[1] = val;
                        }
                        invokeCanvasCommand("setProperty", args, null);
                    }
                }
            }
            // One swap after the whole loop puts the batch on screen together rather than command
            // by command.
            swapBuffer();
        }
    }

    /**
     * Returns a result only for measureText (a Float width) and getImageData (a Map); every other
     * command returns null. nestJsonObject is the full command entry, which the create cases need
     * for their callId and nested list.
     */
    private Object invokeCanvasCommand(String apiName, Object args, JSONObject nestJsonObject) {
        Object result = null;
        int len = 0;
        // unknown draw calls are skipped
        if (TextUtils.isEmpty(apiName) || !drawCallMap.containsKey(apiName)) {
            return null;
        }
        // len counts the supplied arguments and is read only by drawImage and drawCanvas to pick
        // an overload; it stays 0 when args is null or of another type.
        if (args != null) {
            if (args instanceof JSONArray) {
                len = ((JSONArray) args).size();
            } else if (args instanceof Object[]) {
                len = ((Object[]) args).length - 1;
            }
        }
        switch (drawCallMap.get(apiName)) {
            case 0:
            /*setProperty*/ {
                Object[] params = parseParams(args, "name", "value");
                callSetProperty((String) params[0], params[1]);
            }
            break;
            case 1:
            /*fillRect*/ {
                Object[] params = parseParams(args, "x", "y", "width", "height");
                // Rectangle coordinates are converted to int, so fractions are lost here, unlike
                // the path commands below, which take floats.
                int x = toInteger(params[0]);
                int y = toInteger(params[1]);
                int width = toInteger(params[2]);
                int height = toInteger(params[3]);
                gCanvas2DContext.fillRect(x, y, width, height);
            }
            break;
            case 2:
            /*clearRect*/ {
                Object[] params = parseParams(args, "x", "y", "width", "height");
                int width = toInteger(params[2]);
                int height = toInteger(params[3]);
                gCanvas2DContext.clearRect(toInteger(params[0]), toInteger(params[1]), width, height);
            }
            break;
            case 3:
            /*rect*/ {
                Object[] params = parseParams(args, "x", "y", "width", "height");
                gCanvas2DContext.rect(toInteger(params[0]), toInteger(params[1]), toInteger(params[2]), toInteger(params[3]));
            }
            break;
            case 4:
            /*strokeRect*/ {
                Object[] params = parseParams(args, "x", "y", "width", "height");
                gCanvas2DContext.strokeRect(toInteger(params[0]), toInteger(params[1]), toInteger(params[2]), toInteger(params[3]));
            }
            break;
            case 5:
            /*fill*/ {
                gCanvas2DContext.fill();
            }
            break;
            case 6:
            /*stroke*/ {
                gCanvas2DContext.stroke();
            }
            break;
            case 7:
            /*beginPath*/ {
                gCanvas2DContext.beginPath();
            }
            break;
            case 8:
            /*moveTo*/ {
                Object[] params = parseParams(args, "x", "y");
                gCanvas2DContext.moveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 9:
            /*closePath*/ {
                gCanvas2DContext.closePath();
            }
            break;
            case 10:
            /*lineTo*/ {
                Object[] params = parseParams(args, "x", "y");
                gCanvas2DContext.lineTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 11:
            /*clip*/ {
                gCanvas2DContext.clip();
            }
            break;
            case 12:/*quadraticCurveTo*/ {
                Object[] params = parseParams(args, "cpx", "cpy", "x", "y");
                gCanvas2DContext.quadraticCurveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]));
            }
            break;
            case 13:/*bezierCurveTo*/ {
                Object[] params = parseParams(args, "cp1x", "cp1y", "cp2x", "cp2y", "x", "y");
                gCanvas2DContext.bezierCurveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
            }
            break;
            case 14:/*arc*/ {
                Object[] params = parseParams(args, "x", "y", "r", "sAngle", "eAngle", "antiClockwise");
                // Boolean.valueOf is true only for the text "true" in any letter case, so any
                // other value, or none, draws clockwise.
                gCanvas2DContext.arc(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]),
                        Boolean.valueOf(toStr(params[5])));
            }
            break;
            case 15:/*arcTo*/ {
                Object[] params = parseParams(args, "x1", "y1", "x2", "y2", "r");
                gCanvas2DContext.arcTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
            }
            break;
            case 16:/*scale*/ {
                Object[] params = parseParams(args, "scaleWidth", "scaleHeight");
                gCanvas2DContext.scale(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 17:/*rotate*/ {
                Object[] params = parseParams(args, "rotate");
                gCanvas2DContext.rotate(CanvasUtil.toFloat(params[0]));
            }
            break;
            case 18:/*translate*/ {
                Object[] params = parseParams(args, "x", "y");
                gCanvas2DContext.translate(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
            }
            break;
            case 19:/*transform*/ {
                Object[] params = parseParams(args, "a", "b", "c", "d", "e", "f");
                gCanvas2DContext.transform(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
            }
            break;
            case 20:/*setTransform*/ {
                Object[] params = parseParams(args, "a", "b", "c", "d", "e", "f");
                gCanvas2DContext.setTransform(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
            }
            break;
            case 21:/*fillText*/ {
                Object[] params = parseParams(args, "text", "x", "y", "maxWidth");
                // A maxWidth that converts to a value at or below zero selects the overload
                // without a width limit, which keeps the text from being squeezed to nothing.
                float width = CanvasUtil.toFloat(params[3]);
                if (width > 0) {
                    gCanvas2DContext.fillText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), width);
                } else {
                    gCanvas2DContext.fillText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]));
                }
            }
            break;
            case 22:/*strokeText*/ {
                Object[] params = parseParams(args, "text", "x", "y", "maxWidth");
                if (CanvasUtil.toFloat(params[3]) > 0) {
                    float width = CanvasUtil.toFloat(params[3]);
                    gCanvas2DContext.strokeText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), width);
                } else {
                    gCanvas2DContext.strokeText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]));
                }
            }
            break;
            case 23:/*measureText*/ {
                Object[] params = parseParams(args, "text", "font");
                float width = 0f;
                // The font is set inside save/restore, so measuring does not change the font later
                // drawing commands use.
                gCanvas2DContext.save();
                gCanvas2DContext.setFont(toStr(params[1]));
                String text = toStr(params[0]);
                // Empty text is not measured and reports a width of 0.
                if (!TextUtils.isEmpty(text)) {
                    width = gCanvas2DContext.measureText(text);
                    if (width <= 0) {
                        CLog.i("GCanvas", "measureText return 0:" + width + "," + text);
                    }
                }
                result = width;
                gCanvas2DContext.restore();
                // Queued commands are flushed before returning, since this call hands a value
                // straight back to the caller.
                canvasObject.flushCommands();
                return result;
            }
            case 24:/*getImageData*/ {
                Object[] params = parseParams(args, "x", "y", "width", "height");
                int sx = toInteger(params[0]);
                int sy = toInteger(params[1]);
                int sw = toInteger(params[2]);
                int sh = toInteger(params[3]);

                Map<String, Object> map = new HashMap<>();
                result = map;
                // A negative width moves the origin to the left edge, e.g. x=10, width=-4 becomes
                // x=6, width=4; height is handled the same way.
                if (sw < 0) {
                    sx = sx + sw;
                    sw = Math.abs(sw);
                }
                if (sh < 0) {
                    sy = sy + sh;
                    sh = Math.abs(sh);
                }

                // Requests wider or taller than the limit get an error map instead of pixels.
                if (sw <= MAX_GET_IMAGE_SIZE && sh <= MAX_GET_IMAGE_SIZE) {
                    GImageData imageData = gCanvas2DContext.getImageData(sx, sy, sw, sh);
                    Map<String, Object> imgdate = map;
                    if (null != imageData) {
                        imgdate.put("width", imageData.width);
                        imgdate.put("height", imageData.height);
                        int[] ints = new int[imageData.pixels.length];
                        for (int i = 0; i < imageData.pixels.length; i++) {
                            // Masking turns each signed byte into 0..255, so a byte of -1 is
                            // reported as 255.
                            ints[i] = imageData.pixels[i] & 0xff;
                        }
                        imgdate.put("data", ints);
                    } else {
                        // A null result replaces the map with a fresh one holding only an error
                        // message.
                        map = new HashMap<>();
                        result = map;
                        map.put("error", "get fail: pixels is empty");
                        CLog.i("GCanvas", "getImageData fail: pixels is empty");
                    }
                } else {
                    map = new HashMap<>();
                    result = map;
                    map.put("error", "size exceed " + MAX_GET_IMAGE_SIZE);
                }
            }
            return result;
            case 25:/*putImageData*/ {
                Object[] params = parseParams(args, "x", "y", "width", "height", "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight");
                byte[] data = null;
                List<Object> objList = null;
                // The pixel list is read straight from args under "data", apart from the named
                // parameters parsed above.
                if (args instanceof JSONObject) {
                    objList = ((JSONObject) args).getJSONArray("data");
                } else if (args instanceof Map) {
                    Map<String, Object> dataMap = (Map<String, Object>) args;
                    if (dataMap.get("data") instanceof List) {
                        objList = (List<Object>) dataMap.get("data");
                    }
                }
                if (objList != null) {
                    data = new byte[objList.size()];
                    for (int i = 0; i < objList.size(); i++) {
                        Object object = objList.get(i);
                        byte d = 0;
                        // Characters and the first char of a string are narrowed to a byte, and
                        // Integers are cast, so 255 is stored as -1 and 256 as 0; any other
                        // element type is stored as 0.
                        if (object instanceof Character) {
                            d = (byte) ((Character) object).charValue();
                        } else if (object instanceof String) {
                            d = (byte) ((String) object).charAt(0);
                        } else if (object instanceof Integer) {
                            d = (byte) ((int) (Integer) object);
                        }
                        data[i] = d;
                    }
                }
                if (data != null) {
                    int x = toInteger(params[0]);
                    int y = toInteger(params[1]);
                    int width = toInteger(params[2]);
                    int height = toInteger(params[3]);
                    int dirtyX = toInteger(params[4]);
                    int dirtyY = toInteger(params[5]);
                    int dirtyWidth = toInteger(params[6]);
                    int dirtyHeight = toInteger(params[7]);
                    // A dirty size that is zero or negative defaults to the full image size.
                    dirtyWidth = dirtyWidth > 0 ? dirtyWidth : width;
                    dirtyHeight = dirtyHeight > 0 ? dirtyHeight : height;
                    // The byte count must cover width*height*4; the product is taken in long so
                    // large sizes cannot wrap, e.g. a 2x2 image needs at least 16 bytes.
                    if (width <= 0 || height <= 0 || (long) width * (long) height * 4L > data.length) {
                        CLog.i("GCanvas", "putImageData fail: data length does not match size");
                        break;
                    }
                    // A negative dirty origin is moved to 0 and the width shrinks by the same
                    // amount, e.g. dirtyX=-3, dirtyWidth=5 gives dirtyX=0, dirtyWidth=2.
                    if (dirtyX < 0) {
                        dirtyWidth += dirtyX;
                        dirtyX = 0;
                    }
                    if (dirtyY < 0) {
                        dirtyHeight += dirtyY;
                        dirtyY = 0;
                    }
                    // The dirty area is clipped to the image, e.g. width=10, dirtyX=8,
                    // dirtyWidth=5 gives dirtyWidth=2.
                    if ((long) dirtyX + dirtyWidth > width) {
                        dirtyWidth = width - dirtyX;
                    }
                    if ((long) dirtyY + dirtyHeight > height) {
                        dirtyHeight = height - dirtyY;
                    }
                    // Nothing is drawn when clipping leaves an empty region.
                    if (dirtyWidth <= 0 || dirtyHeight <= 0) {
                        break;
                    }
                    GImageData imageData = new GImageData();
                    imageData.pixels = data;
                    imageData.width = width;
                    imageData.height = height;
                    gCanvas2DContext.putImageData(imageData, x, y, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
                    // The put is shown at once with its own swap, apart from the swap at the end
                    // of the batch.
                    swapBuffer();
                }
            }
            break;
            case 27:/*drawImage*/ {
                // The argument count picks the form: 3 places the image at its own size, 5 also
                // scales it to a target size, and 9 also crops a source rectangle; any other count
                // draws nothing.
                if (len == 3) {
                    Object[] params = parseParams(args, "imageResource", "dx", "dy");
                    drawImage(toStr(params[0]), 0, 0, 0, 0, CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), 0, 0);
                } else if (len == 5) {
                    Object[] params = parseParams(args, "imageResource", "dx", "dy", "dWidth", "dHeight");
                    drawImage(params[0], 0, 0, 0, 0, CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
                } else if (len == 9) {
                    Object[] params = parseParams(args, "imageResource", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawImage(params[0], CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]), CanvasUtil.toFloat(params[6]), CanvasUtil.toFloat(params[7]), CanvasUtil.toFloat(params[8]));
                }
            }
            break;
            case 28:/*save*/ {
                gCanvas2DContext.save();
            }
            break;
            case 29:/*restore*/
                gCanvas2DContext.restore();
                break;
            case 30:/*createLinearGradient*/
                // Gradient and pattern creation draws nothing; it only stores an object for later
                // style lookups.
                createLinearGradient(args, nestJsonObject);
                break;
            case 31:/*createRadialGradient*/
                handleCreateRadialGradient(args, nestJsonObject);
                break;
            case 32:/*createPattern*/
                performCreatePattern(args, nestJsonObject);
                break;
            case 33:/*setLineDash*/ {
                Object[] params = parseParams(args, "lineDashes");
                // Only a non-empty JSONArray changes the dash pattern; each entry is turned into a
                // float interval.
                if ((params[0] instanceof JSONArray)) {
                    JSONArray array = (JSONArray) params[0];
                    if (array.size() > 0) {
                        float[] intervals = new float[array.size()];
                        for (int i = 0, len1 = array.size(); i < len1; i++) {
                            intervals[i] = CanvasUtil.toFloat(array.get(i));
                        }
                        gCanvas2DContext.setLineDash(intervals);
                    }
                }
            }
            break;
            case 35:/*drawCanvas*/ {
                // Same count-based dispatch as drawImage, with the source canvas given by id.
                if (len == 3) {
                    Object[] params = parseParams(args, "id", "dx", "dy");
                    drawCanvas(gCanvas2DContext, toStr(params[0]), 0, 0, 0, 0, CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), 0, 0);
                } else if (len == 5) {
                    Object[] params = parseParams(args, "id", "dx", "dy", "dWidth", "dHeight");
                    drawCanvas(gCanvas2DContext, toStr(params[0]), 0, 0, 0, 0, CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
                } else if (len == 9) {
                    Object[] params = parseParams(args, "id", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawCanvas(gCanvas2DContext, toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]), CanvasUtil.toFloat(params[6]), CanvasUtil.toFloat(params[7]), CanvasUtil.toFloat(params[8]));
                }
            }
            break;
            default:
                break;
        }
        return null;
    }

    private void swapBuffer() {
        canvasObject.swapBuffer();
    }

    /**
     * Each property is routed to one setter, and any exception is logged rather than passed on, so
     * one bad value does not stop the rest of the batch. A null name throws on the switch and
     * lands in that catch as well.
     */
    private void callSetProperty(String propertyName, Object valueObj) {
        try {
            // valueStr is filled only for String values, so the string-valued properties below
            // ignore any non-string value.
            String valueStr = "";
            if (valueObj instanceof String) {
                valueStr = (String) valueObj;
            }
            switch (propertyName) {
                case "fillStyle":
                /*fillStyle*/
                    setFillStyle(valueObj);
                    break;
                case "strokeStyle":
                /*strokeStyle*/
                    setStrokeStyle(valueObj);
                    break;
                case "lineWidth":
                /*lineWidth*/
                    gCanvas2DContext.setLineWidth(toFloat(valueObj));
                    break;
                case "lineCap":
                /*lineCap*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setLineCap(valueStr);
                    }
                    break;
                case "lineJoin":
                /*lineJoin*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setLineJoin(valueStr);
                    }
                    break;
                case "miterLimit":
                /*miterLimit*/
                    gCanvas2DContext.setMiterLimit(toFloat(valueObj));
                    break;
                case "lineDashOffset":
                /*lineDashOffset*/
                    gCanvas2DContext.setLineDashOffset(toFloat(valueObj));
                    break;
                case "font":
                /*font*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setFont(valueStr);
                    }
                    break;
                case "textAlign":
                /*textAlign*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setTextAlign(valueStr);
                    }
                    break;
                case "textBaseline":
                /*textBaseline*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setTextBaseline(valueStr);
                    }
                    break;
                case "globalAlpha":
                /*globalAlpha*/
                    gCanvas2DContext.setGlobalAlpha(toFloat(valueObj));
                    break;
                case "globalCompositeOperation":
                /*globalCompositeOperation*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setGlobalCompositeOperation(valueStr);
                    }
                    break;
                case "shadowColor":
                /*shadowColor*/
                    if (!isEmptyValue(valueStr)) {
                        gCanvas2DContext.setShadowColor(valueStr);
                    }
                    break;
                case "shadowBlur":
                /*shadowBlur*/
                    gCanvas2DContext.setShadowBlur(toInteger(valueObj));
                    break;
                case "shadowOffsetX":
                /*shadowOffsetX*/
                    gCanvas2DContext.setShadowOffsetX(toFloat(valueObj));
                    break;
                case "shadowOffsetY":
                /*shadowOffsetY*/
                    gCanvas2DContext.setShadowOffsetY(toFloat(valueObj));
                    break;
                // Unknown property names are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            CLog.e("GCanvas", e);
        }
    }

    /**
     * Treats null, an empty string and any letter case of "null" as empty, e.g. "NULL" is empty.
     */
    private boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals("null", value.toLowerCase());
    }

    /**
     * A JSONObject value refers to a stored gradient or pattern by its "$callId", which must match
     * a callId used earlier by a create command in this parser's life; a String value is a plain
     * color.
     */
    private void setFillStyle(Object callObj) {
        if (callObj instanceof JSONObject) {
            String callId = ((JSONObject) callObj).getString("$callId");
            if (!TextUtils.isEmpty(callId)) {
                Object object = shaderObjectMap.get(callId);
                if (object != null) {
                    if (object instanceof GLinearGradient) {
                        gCanvas2DContext.setFillStyle((GLinearGradient) object);
                    } else if (object instanceof GRadialGradient) {
                        gCanvas2DContext.setFillStyle((GRadialGradient) object);
                    } else if (object instanceof GPattern) {
                        gCanvas2DContext.setFillStyle((GPattern) object);
                    }
                } else {
                    CLog.i("GCanvas", "invalid setFillStyle: callId=" + callId + " not found");
                }
            } else {
                CLog.i("GCanvas", "invalid setFillStyle: nest callId isEmpty");
            }
        } else if (callObj instanceof String) {
            String fillStyle = (String) callObj;
            if (!TextUtils.isEmpty(fillStyle)) {
                // Color strings longer than 64 characters are logged and not applied.
                if (fillStyle.length() <= 64) {
                    gCanvas2DContext.setFillStyle(fillStyle);
                } else {
                    CLog.i("GCanvas", "invalid setFillStyle:" + fillStyle);
                }
            }
        }
    }

    /**
     * Works like setFillStyle but logs nothing: a missing id or an unknown id is simply skipped,
     * and so are color strings over 64 characters.
     */
    private void setStrokeStyle(Object callObj) {
        if (callObj instanceof JSONObject) {
            String callId = ((JSONObject) callObj).getString("$callId");
            Object object = shaderObjectMap.get(callId);
            if (object != null) {
                if (object instanceof GLinearGradient) {
                    gCanvas2DContext.setStrokeStyle((GLinearGradient) object);
                } else if (object instanceof GRadialGradient) {
                    gCanvas2DContext.setStrokeStyle((GRadialGradient) object);
                } else if (object instanceof GPattern) {
                    gCanvas2DContext.setStrokeStyle((GPattern) object);
                }
            }
        } else if (callObj instanceof String) {
            String strokeStyle = (String) callObj;
            if (!TextUtils.isEmpty(strokeStyle)) {
                if (strokeStyle.length() <= 64) {
                    gCanvas2DContext.setStrokeStyle(strokeStyle);
                }
            }
        }
    }

    /**
     * The coordinates are read before invokeNestedApiCall parses the nested arguments, and the
     * gradient is stored only after its color stops are added.
     */
    private void createLinearGradient(Object params, JSONObject jsonObject) {
        // jsonObject is the command entry itself; a command without a callId creates nothing,
        // since it could never be referenced.
        String callId = jsonObject.getString(NEST_CALL_ID);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] callArgs = parseParams(params, "x0", "y0", "x1", "y1");
        float x0 = CanvasUtil.toFloat(callArgs[0]);
        float y0 = CanvasUtil.toFloat(callArgs[1]);
        float x1 = CanvasUtil.toFloat(callArgs[2]);
        float y1 = CanvasUtil.toFloat(callArgs[3]);
        GLinearGradient linearGradient = new GLinearGradient(x0, y0, x1, y1);
        invokeNestedApiCall(linearGradient, jsonObject);
        shaderObjectMap.put(callId, linearGradient);
    }

    /**
     * Same flow as createLinearGradient, with a start and end circle given by centre and radius.
     */
    private void handleCreateRadialGradient(Object params, JSONObject jsonObject) {
        String callId = jsonObject.getString(NEST_CALL_ID);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] callArgs = parseParams(params, "x0", "y0", "r0", "x1", "y1", "r1");
        float x0 = CanvasUtil.toFloat(callArgs[0]);
        float y0 = CanvasUtil.toFloat(callArgs[1]);
        float r0 = CanvasUtil.toFloat(callArgs[2]);
        float x1 = CanvasUtil.toFloat(callArgs[3]);
        float y1 = CanvasUtil.toFloat(callArgs[4]);
        float r1 = CanvasUtil.toFloat(callArgs[5]);
        GRadialGradient radialGradient = new GRadialGradient(x0, y0, r0, x1, y1, r1);
        invokeNestedApiCall(radialGradient, jsonObject);
        shaderObjectMap.put(callId, radialGradient);
    }

    /**
     * tempPath is parsed as a decimal integer file descriptor, so it must arrive as a String of
     * digits; no nested calls are applied to patterns.
     */
    private void performCreatePattern(Object args, JSONObject jsonObject) {
        String callId = jsonObject.getString(NEST_CALL_ID);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] argObjs = parseParams(args, "tempPath", "mode");
        Object filePath = argObjs[0];
        String repeatType = toStr(argObjs[1]);
        // Integer.valueOf throws on non-numeric text, and the cast throws if the value is not a
        // String.
        int fileDescriptor = Integer.valueOf((String) filePath);
        GPattern gPattern = new GPattern(fileDescriptor, repeatType);
        shaderObjectMap.put(callId, gPattern);
    }

    /**
     * Applies each addColorStop entry in order to the gradient; other nested actions are skipped,
     * and a missing nested array adds no stops.
     */
    private void invokeNestedApiCall(Object callingObject, JSONObject jsonObject) {
        JSONArray nestArray = jsonObject.getJSONArray(NESTED);
        for (int i = 0; nestArray != null && i < nestArray.size(); i++) {
            JSONObject nestApiObj = nestArray.getJSONObject(i);
            if (TextUtils.equals(ADD_COLOR_STOP, nestApiObj.getString(ACTION))) {
                // A stop is given as a position and a color string, read positionally from the
                // nested args array.
                Object[] params = parseParams(nestApiObj.getJSONArray(ARGS), "pos", "color");
                if (callingObject instanceof GLinearGradient) {
                    ((GLinearGradient) callingObject).addColorStop(toFloat(params[0]), toStr(params[1]));
                } else if (callingObject instanceof GRadialGradient) {
                    ((GRadialGradient) callingObject).addColorStop(toFloat(params[0]), toStr(params[1]));
                }
            }
        }
    }


    /**
     * Draws the named image resource; any failure, such as a resource that is not a String, is
     * logged as a warning instead of being thrown.
     */
    private void drawImage(Object imageResource, float sx, float sy, float sWidth, float sHeight,
                           float dx, float dy, float dWidth, float dHeight) {
        try {
            gCanvas2DContext.drawImage((String) imageResource, 0f, 0f,
                    sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight);
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }


    /**
     * The eight floats are passed in the order sx, sy, sWidth, sHeight, dx, dy, dWidth, dHeight,
     * with zeros for the parts a shorter form leaves out.
     */
    private void drawCanvas(GCanvas2DContext context, String imageResource,
                            float... otp) {
        context.drawCanvas(imageResource, otp);
    }

    private String toStr(Object obj) {
        return CanvasUtil.toStr(obj);
    }

    private int toInteger(Object obj) {
        return CanvasUtil.toInteger(obj);
    }

    /**
     * A value that cannot be converted becomes 0.
     */
    private float toFloat(Object obj) {
        return toFloat(obj, 0);
    }

    private float toFloat(Object obj, float defaultValue) {
        return CanvasUtil.toFloat(obj, defaultValue);
    }

    /**
     * The shared buffer grows to twice the number of names when it is too small, e.g. 30 names
     * give 60 slots; the longest name list used here has 9, so the starting 24 slots are enough.
     */
    private Object[] parseParams(Object arg, String... names) {
        if (actionParamsBuffer.length < names.length) {
            actionParamsBuffer = null;
            actionParamsBuffer = new Object[names.length << 1];
        }
        return CanvasUtil.parseParams(actionParamsBuffer, arg, names);
    }
}
