package com.taobao.htao.android.scanner;

import android.content.Context;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.impl.MaScanEngineImpl;

/**
 * Drives the scan service for the scanner screen: registers the code engine with the result
 * callback that the screen makes, picks the scan type and turns recognition on and off.
 */
public class ScanHandler {

    public static final String ENGINE_MA = "MA";

    private MPaasScanService bqcScanService;
    private Context context;
    private ScanResultCallbackProducer producer;

    public void setBqcScanService(MPaasScanService service) {
        this.bqcScanService = service;
    }

    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.producer = producer;
    }

    public void removeContext() {
        this.context = null;
        this.producer = null;
    }

    /**
     * Registers the code engine; does nothing before setContext, since the result callback comes
     * from the screen.
     */
    public void registerAllEngine() {
        if (bqcScanService == null || producer == null) {
            return;
        }
        bqcScanService.regScanEngine(ENGINE_MA, MaScanEngineImpl.class, producer.makeScanResultCallback(ENGINE_MA));
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        if (bqcScanService != null) {
            bqcScanService.setScanType(type, engineType);
        }
    }

    public void enableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(false);
        }
    }

    /**
     * Stops recognition; the next resume starts it again.
     */
    public void reset() {
        disableScan();
    }

    public void destroy() {
        disableScan();
        bqcScanService = null;
    }

    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(String type);
    }
}
