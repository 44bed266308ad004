/*
 * Stand-in for the code-scan SDK's decoder (com.taobao.ma.analyze.api.MaAnalyzeAPI): decodes the
 * luminance plane of a camera frame with ZXing inside the given region and hands the symbol to the
 * registered parsers; the first parser whose kind was asked for gives the result. A frame without a
 * readable code gives null.
 */
package com.taobao.ma.analyze.api;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.common.parser.MaResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaAnalyzeAPI {
    private static final Map<Class<?>, MaResultParser> PARSERS = new LinkedHashMap<>();

    public static synchronized void registerResultParser(MaResultParser parser) {
        PARSERS.put(parser.getClass(), parser);
    }

    public static MaResult decode(YuvImage image, Rect region, MaType... types) {
        int width = image.getWidth();
        int height = image.getHeight();
        Rect crop = new Rect(0, 0, width, height);
        if (region != null && !crop.intersect(region)) {
            return null;
        }
        Result raw;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getYuvData(), width, height,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            raw = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
        List<MaType> wanted = Arrays.asList(types);
        synchronized (MaAnalyzeAPI.class) {
            for (MaResultParser parser : PARSERS.values()) {
                MaResult result = parser.decode(raw);
                if (result != null && (wanted.isEmpty() || wanted.contains(result.getType()))) {
                    return result;
                }
            }
        }
        return null;
    }
}
