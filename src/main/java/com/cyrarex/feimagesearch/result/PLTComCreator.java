package com.cyrarex.feimagesearch.result;

import android.app.Activity;
import android.view.View;

import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureHeaderComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GuideTipComponent;
import com.cyrarex.feimagesearch.cip.capture.components.IPLTBaseComponent;
import com.cyrarex.feimagesearch.cip.net.ICipNetManager;
import com.cyrarex.feimagesearch.detect.DetectResultRenderHandler;
import com.cyrarex.feimagesearch.model.CipParamModel;

/**
 * Creates a tab of the capture page (registered by name with FEISCaptureController.register) from
 * the page's shared parts: its params, camera, header, detect layer, hint, root view and net manager.
 */
public interface PLTComCreator {

    IPLTBaseComponent create(Activity activity, CipParamModel cipParamModel, FEISCameraRenderer cameraRenderer,
                             CaptureHeaderComponent headerComponent, DetectResultRenderHandler detectResultHandler,
                             GuideTipComponent guideTipComponent, View rootView, ICipNetManager netManager);
}
