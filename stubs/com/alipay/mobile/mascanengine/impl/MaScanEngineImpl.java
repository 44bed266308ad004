/*
 * Stand-in for the mPaaS code engine (com.alipay.mobile.mascanengine.impl.MaScanEngineImpl): reads
 * bar codes and QR codes from the luminance plane of a preview frame with ZXing and reports what it
 * read to its MaScanCallback on the main thread. A frame without a readable code reports nothing.
 */
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Each decoded frame is reported as a result holding exactly one code, unlike the mPaaS engine,
 * whose MultiMaScanResult can carry several codes read from one frame; a caller that expects more
 * than one entry in maScanResults never gets it here.
 */
public class MaScanEngineImpl extends BQCScanEngine {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MaScanCallback callback;
    private volatile BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.DEFAULT;

    @Override
    public void setResultCallback(EngineCallback engineCallback) {
        callback = engineCallback instanceof MaScanCallback ? (MaScanCallback) engineCallback : null;
    }

    @Override
    public void setEngineType(BQCCameraParam.MaEngineType type) {
        engineType = type != null ? type : BQCCameraParam.MaEngineType.DEFAULT;
    }

    @Override
    public boolean process(byte[] data, int width, int height, Rect region) {
        Rect crop = new Rect(0, 0, width, height);
        if (region != null && !region.isEmpty() && !crop.intersect(region)) {
            return false;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (engineType == BQCCameraParam.MaEngineType.QRCODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        } else if (engineType == BQCCameraParam.MaEngineType.BAR) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.complementOf(EnumSet.of(BarcodeFormat.QR_CODE)));
        }
        final Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException | IllegalArgumentException e) {
            return false;
        }
        final MaScanCallback target = callback;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onResultMa(new MultiMaScanResult(new MaScanResult[]{new MaScanResult(result.getText())}));
                }
            });
        }
        return true;
    }
}
